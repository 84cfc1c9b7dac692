package com.m.madmin.ui.chart.Composite.toolbar;

import com.m.madmin.ui.views.InstanceMonitorView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Toolbar row holding the auto-refresh checkbox, the interval label, the interval text and the
 * apply button, in that order.
 */
public class ChartToolbar extends Composite {

	private Label refreshInterval;
	private Label timeRange;
	private Button autoCheck;
	private Button applyInterval;
	@SuppressWarnings("unused")
	private Button applyTimeRange;
	@SuppressWarnings("unused")
	private Button scrollbarCheck;
	private Text refreshText;
	private Text timeRangeText;
	private Combo timeRangeCombo;
	
	private InstanceMonitorView monitorView;
	
	public ChartToolbar(Composite parent, int style, InstanceMonitorView monitorView) {
		super(parent, SWT.NONE);
		
		this.monitorView = monitorView;
		
		// Four columns match the four controls created in createControls, so they all sit on one
		// row.
		GridLayout layout = new GridLayout(4, false);
		this.setLayout(layout);
		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
		this.setLayoutData(layoutData);
		
		createControls(this);
	}
	
	/**
	 * Create Controls
	 * @param parent Composite
	 */
	private void createControls(Composite parent) {
		
		autoCheck = new Button(parent, SWT.CHECK);
		autoCheck.setText(Messages.getString("ChartToolbar.AutoRefreshLabel"));
		autoCheck.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// While auto refresh is checked, apply stays disabled, and the chart threads then
				// take the view's interval on every pass.
				if(autoCheck.getSelection())
					applyInterval.setEnabled(false);
				else
					applyInterval.setEnabled(true);
				// Every toggle of the checkbox also runs the view's auto refresh action once.
				monitorView.getAutoRefeshAction().run();
			}
		});
		
		refreshInterval = new Label(parent, SWT.FLAT);
		refreshInterval.setText(Messages.getString("ChartToolbar.RefreshIntervalLabel"));
		
		GridData gridData = new GridData();
		gridData.widthHint = 50;
		refreshText = new Text(parent, SWT.BORDER);
		refreshText.setLayoutData(gridData);
		refreshText.setSize(refreshText.getSize().x * 4, refreshText.getSize().y);
		// Digits only and at most three of them, so the field holds 0 to 999 or is empty.
		refreshText.setTextLimit(3);
		refreshText.setText("1");
		refreshText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Any edit re-enables apply, which marks the typed value as not yet applied.
				applyInterval.setEnabled(true);
			}
		});
		refreshText.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
			      // Accept only digits; deletions pass
			      e.doit = e.text.matches("\\d*");
			}
		});
		
		applyInterval = new Button(parent, SWT.NONE);
		applyInterval.setText(Messages.getString("ChartToolbar.ApplyIntervalLabel"));
		applyInterval.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Disabling apply is the signal the chart threads poll: from their next pass they
				// copy monitor.getInterval().
				applyInterval.setEnabled(false);
			}
		});
	}
	
	/**
	 * return auto refresh
	 * @return isActive
	 */
	public boolean isActive() {
		return autoCheck.getSelection();
	}
	
	/**
	 * get time range
	 * @return time range
	 */
	public int getTimeRange() {
		// The text is in minutes when the combo's first entry is selected and in hours otherwise;
		// the result is seconds, e.g. 5 gives 300 or 18000. This row has no time range text or
		// combo, so the range follows the refresh interval, as isTimeRngEnable follows its apply.
		if(timeRangeText == null || timeRangeCombo == null)
			return getRefreshInterval();
		int time = Integer.parseInt(timeRangeText.getText());
		if(timeRangeCombo.getSelectionIndex() == 0)
			time = (time * 60);
		else
			time = (time * 60) * 60;
		return time;
	}
	
	/**
	 * get refresh interval
	 * @return interval
	 */
	public int getRefreshInterval() {
		// Empty text makes Integer.parseInt throw NumberFormatException.
		return Integer.parseInt(refreshText.getText());
	}
	
	/**
	 * return whether interval button is enabled
	 * @return isInterval
	 */
	public boolean isIntervalEnable() {
		// True while a typed interval is pending; threads keep their current interval until apply
		// is pressed.
		return applyInterval.getEnabled();
	}
	
	/**
	 * return whether interval button is enabled
	 * @return isTimeRng
	 */
	public boolean isTimeRngEnable() {
		return applyInterval.getEnabled();
	}
	
}
