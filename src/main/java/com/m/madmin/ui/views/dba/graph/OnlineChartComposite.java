/*
 * Hosts an online chart panel: the user picks a chart description through setSelectedElement, sets
 * a sampling interval and count, and presses Start, which builds a ChartDataCollector bound to
 * this composite. The collector then calls back through IChartDataHandler: beginTask resets the
 * chart, data table and progress, handleData turns each row into chart points and table rows,
 * endIteration advances the progress, and endTask re-enables Start. The shared collector and
 * chartDescription fields decide which buttons are enabled, and dispose stops a running collector.
 */
package com.m.madmin.ui.views.dba.graph;

import com.m.madmin.core.IDedicatedConnectionProvider;
import com.m.madmin.ui.chart.Composite.ChartComposite;
import com.m.madmin.ui.chart.item.ChartItem;
import com.m.madmin.ui.customs.composite.PropertyChangeEventComposite;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.views.ViewsMessages;
import com.m.madmin.ui.views.dba.graph.data.ChartData;
import com.m.madmin.ui.views.dba.graph.items.ChartDescription;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Formatter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

public class OnlineChartComposite extends PropertyChangeEventComposite 
                                  implements SelectionListener,
                                             IChartDataHandler {
	/**
	 * Labels are looked up in the message bundle once, when the class loads.
	 */
	private static String LABEL_CATEGORY 	 				  = ViewsMessages.getString("GraphAndReportView.Category.label"); 
	private static final String LABEL_ITEM 	 				  = ViewsMessages.getString("GraphAndReportView.Item.label");
	private static final String LABEL_COLLECT_DATA_OPTION 	  = ViewsMessages.getString("GraphAndReportView.Options.Group.label");
	private static final String LABEL_INTERVAL 	 			  = ViewsMessages.getString("GraphAndReportView.Interval.label");
	private static final String LABEL_COUNT 	 			  = ViewsMessages.getString("GraphAndReportView.Count.label");
	private static final String LABEL_START 	 			  = ViewsMessages.getString("GraphAndReportView.Start.label");
	private static final String LABEL_STOP 	 				  = ViewsMessages.getString("GraphAndReportView.Stop.label");

	IDedicatedConnectionProvider connectionProvider;
	/**
	 * Chart chosen by the last setSelectedElement call; while it is null both Start and Stop stay
	 * disabled and Start does nothing.
	 */
	ChartDescription 			 chartDescription;

	/**
	 * Current collector; null before the first Start and after Stop, and replaced on each Start.
	 * beginTask and endIteration read its maxCount, so it must be assigned before the collector
	 * reports back.
	 */
	ChartDataCollector			 collector = null;

	Text 				textCategory;
	Text 				textItem;
	Group 				group; 
	Spinner 			spinInterval;
	Spinner 			spinCount;
	Group 				groupControl;
	Button 				buttonStart;
	Button 				buttonStop;
	ProgressBar 		progressBar;
	Label			    labelProgress;
	ChartComposite		compositeChart;
	ChartDataComposite 	compositeData;

	public OnlineChartComposite(Composite parent, int style, IDedicatedConnectionProvider connectionProvider) {
		super(parent, style);
		this.connectionProvider = connectionProvider;
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		setLayout(layout);
		createControls();
	}
	
	/**
	 * Builds the panel in a two-column grid: a category/item row across both columns, the options
	 * group and the control group side by side, then a vertical sash holding the chart above a tab
	 * of collected rows.
	 */
	private void createControls() {
		GridLayout layout;
		GridData layoutData;
		Label label;

		// Chart Category/Item
		group = new Group(this, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 4;
		group.setLayout(layout);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalSpan = 2;
		group.setLayoutData(layoutData);

		label = new Label(group, SWT.NONE);
		label.setText(LABEL_CATEGORY);

		textCategory = new Text(group, SWT.BORDER | SWT.SINGLE);
		textCategory.setEditable(false);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		textCategory.setLayoutData(layoutData);

		label = new Label(group, SWT.NONE);
		label.setText(LABEL_ITEM);

		textItem = new Text(group, SWT.BORDER | SWT.SINGLE);
		textItem.setEditable(false);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		textItem.setLayoutData(layoutData);

		// Options
		group = new Group(this, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = true;
		group.setLayout(layout);
		group.setText(LABEL_COLLECT_DATA_OPTION);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(layoutData);

		label = new Label(group, SWT.NONE);
		label.setText(LABEL_INTERVAL);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		label.setLayoutData(layoutData);

		spinInterval = new Spinner(group, SWT.BORDER | SWT.RIGHT);
		// Default sampling settings are an interval of 5 and a count of 15; both spinners send
		// their events to widgetSelected, which ignores them.
		spinInterval.setSelection(5);
		spinInterval.setMinimum(0);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		spinInterval.setLayoutData(layoutData);
		spinInterval.addSelectionListener(this);

		label = new Label(group, SWT.NONE);
		label.setText(LABEL_COUNT);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		label.setLayoutData(layoutData);

		spinCount = new Spinner(group, SWT.BORDER | SWT.RIGHT);
		spinCount.setSelection(15);
		spinCount.setMinimum(0);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		spinCount.setLayoutData(layoutData);
		spinCount.addSelectionListener(this);

		// Control
		groupControl = new Group(this, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 6;
		groupControl.setLayout(layout);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		groupControl.setLayoutData(layoutData);

		buttonStart = new Button(groupControl, SWT.PUSH);
		buttonStart.setText(LABEL_START);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalSpan = 2;
		buttonStart.setLayoutData(layoutData);		
		buttonStart.addSelectionListener(this);

		buttonStop = new Button(groupControl, SWT.PUSH);
		buttonStop.setText(LABEL_STOP);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalSpan = 2;
		buttonStop.setLayoutData(layoutData);
		buttonStop.addSelectionListener(this);
		// Called once the buttons exist; no chart is selected yet, so both start disabled.
		setButtonEnabledSates();

		label = new Label(groupControl, SWT.NONE);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalSpan = 2;
		label.setLayoutData(layoutData);

		progressBar = new ProgressBar(groupControl, SWT.NONE);
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalSpan = 5;
		progressBar.setLayoutData(layoutData);

		labelProgress = new Label(groupControl, SWT.CENTER);
		// Initial text matches the default count of 15 until beginTask rewrites it from the
		// collector.
		labelProgress.setText("0%(0/ 15)");
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalSpan = 1;
		labelProgress.setLayoutData(layoutData);

		SashForm sashForm = new SashForm(this, SWT.NONE);
		sashForm.setOrientation(SWT.VERTICAL);
		layoutData = new GridData(GridData.FILL_BOTH);
		layoutData.horizontalSpan = 2;
		sashForm.setLayoutData(layoutData);

		// Chart Composite
		group = new Group(sashForm, SWT.NONE);
		layoutData = new GridData();
		layoutData.horizontalSpan = 2;
		group.setLayout(new GridLayout());
		group.setText(ViewsMessages.getString("OnlineChartComposite.Chart.group"));

		compositeChart = new ChartComposite(group, 
									  ViewsMessages.getString("OnlineChartComposite.NoChartSelected"));
		compositeChart.setLayoutData(new GridData(GridData.FILL_BOTH));
		compositeChart.create();

		TabFolderPageViewer tab = new TabFolderPageViewer(sashForm, SWT.BORDER | SWT.TOP);
		compositeData = new ChartDataComposite(tab.getContainer(), SWT.NONE);
		tab.addPage(ViewsMessages.getString("OnlineChartComposite.CollectedData.title"), null, compositeData);
		tab.setActivePage(0);
		// Gives the chart 70% of the sash height and the data tab 30%.
		sashForm.setWeights(new int[] {70, 30});

		compositeChart.setTitle(ViewsMessages.getString("OnlineChartComposite.NoChartSelected"));
	}
	
	/**
	 * Three states: no chart selected disables both buttons, a running collector enables only
	 * Stop, otherwise only Start is enabled.
	 */
	public void setButtonEnabledSates() {
		if(chartDescription == null) {
			buttonStart.setEnabled(false);
			buttonStop.setEnabled(false);
		} else {
			if(collector != null && collector.isRunning()) {
				buttonStart.setEnabled(false);
				buttonStop.setEnabled(true);
			} else {
				buttonStart.setEnabled(true);
				buttonStop.setEnabled(false);
			}
		}
	}
	/**
	 * 수행중인 테스크가 있으면 종료한다.
	 */
	@Override
	public void dispose() {
		System.out.println(getClass().getName() + ".dispose()");
		// A running collector is stopped before the widgets are disposed, so it is not left
		// sampling for a composite that no longer exists.
		if(collector != null && collector.isRunning()) {
			collector.stop();
			collector = null;
		}
		super.dispose();
	}
	
	@Override
	public void beginTask(ChartDescription description) {
		System.out.println(description.getName() + " - started");
		compositeChart.clear();
		compositeData.clear();
		compositeData.setChartDescription(description);
		progressBar.setMaximum(collector.maxCount);
		progressBar.setMinimum(0);
		progressBar.setSelection(0);
		StringBuilder sb = new StringBuilder();
		Formatter formatter = new Formatter(sb);
		formatter.format("%d%%(%d/%d)", 0,  0, collector.maxCount);
		labelProgress.setText(sb.toString());
		groupControl.layout();
	}
	
	@Override
	public void endTask(ChartDescription description, boolean canceled) {
		System.out.println(description.getName() + " - ended");
		// Any exception from the widget calls is swallowed, so an end reported after the buttons
		// are disposed raises no error here.
		try {
			buttonStart.setEnabled(true);
			buttonStop.setEnabled(false);
		}catch(Exception e) {}
	}
	
	@Override
	public void beginIteration(ChartDescription description, int iteration) {
	}
	
	@Override
	public void handleData(ChartDescription description, 
							int iteration, 
							ChartData data) {
		System.out.println(description.getName() + 
						   " iteration = "       + 
						   iteration             + ", - data=" + data.toString());
		// Report-only charts skip plotting, but their rows still reach the data table below.
		if(!description.getReportOnly()) {
			String domainColumnName = description.getDomainColumnName();
			String[] rangeColumnsNames = description.getRangeColumnNames();
			// The domain column must hold a Timestamp; it is formatted as the literal SYSDATE
			// followed by year, month, day, hour, minute and second, each preceded by '@', and
			// used as the x value shared by all series.
			Timestamp date = (Timestamp)data.get(domainColumnName);
			SimpleDateFormat df = new SimpleDateFormat("'SYSDATE@'yyyy'@'MM'@'dd'@'HH'@'mm'@'ss");
			String dateValue = df.format(date);

			// Adds one point per range column, built from the column name, the formatted time and
			// that column's value cast to Number.
			for(String rangeColumnName : rangeColumnsNames) {
				ChartItem item = new ChartItem(rangeColumnName,
								dateValue,
								(Number)data.get(rangeColumnName));
				compositeChart.addData(item);
			}
		}
		compositeData.add(data);
	}

	@Override
	public void endIteration(ChartDescription description, int iteration) {
		// Iterations are zero-based, so iteration 4 of maxCount 15 sets the bar to 5 and, by
		// integer division, 5 * 100 / 15 = 33, giving "33%(5/15)".
		progressBar.setSelection(iteration + 1);

		StringBuilder sb = new StringBuilder();
		Formatter formatter = new Formatter(sb);
		formatter.format("%d%%(%d/%d)", ((iteration + 1) * 100/ collector.maxCount), (iteration + 1), collector.maxCount);
		labelProgress.setText(sb.toString());
		groupControl.layout();
	}	
	/**
	 * select 된 아이템에 따라 title을 setting한다.
	 * 
	 * @param selection
	 */
	public void setSelectedElement(Object selection) {
		// Selections that are not a ChartDescription are ignored and leave the current chart,
		// title and buttons unchanged.
		if(selection instanceof ChartDescription) {
			this.chartDescription = (ChartDescription)selection;
			String categoryName = chartDescription.getCategory().getName();
			String itemName     = chartDescription.getName();
			textCategory.setText(categoryName);
			textItem.setText(itemName);
			
			compositeChart.setTitle(itemName);
			// Series from the previous chart are dropped so the new title is not shown over old
			// data.
			compositeChart.clearAllSeries();
			setButtonEnabledSates();
		}
	}
	
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		Object source = e.getSource();
		// Start first stops any collector still running, then builds a new one from the current
		// chart and spinner values, so only one collector runs per panel at a time.
		if(source == buttonStart) {
			if(chartDescription == null) {
				return;
			}
			if(collector != null && collector.isRunning()) {
				collector.stop();
			}
			collector = new ChartDataCollector(
									   connectionProvider,
									   chartDescription,
									   spinInterval.getSelection(), 
									   spinCount.getSelection(),
									   this
								    );
			collector.start();
			setButtonEnabledSates();
		} else if(source == buttonStop) {
			// Stop drops the collector reference, so the next Start always builds a fresh one.
			if(collector != null) {
				collector.stop();
				collector = null;
			}
			setButtonEnabledSates();
		}
	}
}
