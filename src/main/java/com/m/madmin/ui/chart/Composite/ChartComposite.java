/*
 * SWT composite that shows a JFreeChart time-series line chart inside an embedded AWT frame.
 * create() builds the dataset, axes, renderer, plot, chart and panel, so it must run before the
 * methods that touch them. addData queues ChartItem objects onto the Swing event thread, where add
 * finds or creates a series by name and stores each point keyed by its second. New series hold at
 * most MAX_ITEM_COUNT points unless setMaxCount later changes existing ones. clear empties the
 * points only, while clearAllSeries also drops the series, the name index and the range axis.
 */
package com.m.madmin.ui.chart.Composite;

import com.m.madmin.ui.chart.ChartUtils;
import com.m.madmin.ui.chart.item.ChartItem;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.text.DefaultCaret;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class ChartComposite extends Composite {

	/**
	 * Cap for each new series; because points are keyed by Second, 60 items span 60 distinct
	 * seconds.
	 */
	private final static int MAX_ITEM_COUNT = 60;

	/**
	 * Count of series created since the last clearAllSeries; its value becomes the index stored
	 * for a new name.
	 */
	private int seriesCount;
	private Map<String, Integer> seriesTable = new Hashtable<>();
	protected Frame frame;
	protected ChartPanel chartPanel;
	protected XYPlot plot;
	protected JFreeChart chart;
	protected XYLineAndShapeRenderer xyItemRenderer;
	protected TimeSeriesCollection timeSeriesCollection;
	protected List<Integer> rangAxisIndice = new ArrayList<>();
	private NumberAxis numberAxis;
	private DateAxis dateAxis;
	private String title;

	public ChartComposite(Composite parent, String title) {
		// SWT.EMBEDDED is required for SWT_AWT.new_Frame(this) in create to host the AWT frame.
		super(parent, SWT.EMBEDDED | SWT.BORDER);
		this.title = title;
		setLayout(new GridLayout());
	}

	public void create() {
		timeSeriesCollection = new TimeSeriesCollection();
		dateAxis = new DateAxis();
		dateAxis.setVerticalTickLabels(true);
		dateAxis.setTickLabelFont(getTickLabelFont());
		// Tick labels show HH:mm:ss, matching the whole-second keys that add uses.
		dateAxis.setDateFormatOverride(new SimpleDateFormat(getDateTimeFormat()));
		numberAxis = new NumberAxis();
		numberAxis.setTickLabelFont(getTickLabelFont());
		xyItemRenderer = new XYLineAndShapeRenderer(true, true);
		// DefaultCaret extends java.awt.Rectangle, so it serves as the point shape: size 3 at
		// offset -1 spans -1 to 1 around each data point.
		DefaultCaret shape = new DefaultCaret();
		shape.setSize(3, 3);
		shape.setLocation(-1, -1);
		xyItemRenderer.setBaseShape(shape);
		// With auto-populate off, every series draws the base shape instead of a per-series shape.
		xyItemRenderer.setAutoPopulateSeriesShape(false);
		xyItemRenderer.setBaseItemLabelFont(getBaseItemLabelFont());
		xyItemRenderer.setBaseItemLabelsVisible(getItemLableVisible());
		// In the pattern, {0} is the series name, {1} the x value as a medium time and {2} the y
		// value, giving for example "[10:15:30 AM] cpu : 42".
		xyItemRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator("[{1}] {0} : {2}",
				DateFormat.getTimeInstance(DateFormat.MEDIUM), NumberFormat
						.getInstance()));
		xyItemRenderer.setBaseItemLabelsVisible(true);

		plot = new XYPlot(timeSeriesCollection, dateAxis, numberAxis, xyItemRenderer); 
		plot.setNoDataMessageFont(getNoDataMessageFont());
		plot.setNoDataMessagePaint(Color.GRAY);
		
		frame = SWT_AWT.new_Frame(this); 
		chart = new JFreeChart(plot);

		TextTitle textTitle = new TextTitle(title);
		// Arial Unicode MS is the same family setTitle uses, so non-Latin title text can render.
		textTitle.setFont(new java.awt.Font("Arial Unicode MS", Font.PLAIN,12));

		chart.setTitle(textTitle);
		// The JFreeChart(plot) constructor creates a legend, so getLegend returns one here.
		chart.getLegend().setFrame(BlockBorder.NONE);
		chart.getLegend().setItemFont(getLegentFont());
		chart.setBackgroundPaint(java.awt.Color.white);
		chart.setAntiAlias(false);
		chart.setTextAntiAlias(true);

		chartPanel = new ChartPanel(chart); 
		// Zero minimums stop the panel from drawing at a larger size and scaling down when the
		// composite is small.
		chartPanel.setMinimumDrawHeight(0);
		chartPanel.setMinimumDrawWidth(0);
		
		// A null popup menu removes the panel's right-click menu.
		chartPanel.setPopupMenu(null); 
		frame.add(chartPanel);
	}

	private Font getTickLabelFont() {
		return ChartUtils.getJFaceDefaultFont();
	}

	private Font getBaseItemLabelFont() {
		return ChartUtils.getJFaceDefaultFont();
	}

	private Font getNoDataMessageFont() {
		return ChartUtils.getJFaceHeaderFont();
	}

	@SuppressWarnings("unused")
	private Font getTitleFont() {
		return ChartUtils.getJFaceHeaderFont();
	}

	private Font getLegentFont() {
		return ChartUtils.getJFaceDefaultFont(); 
	}

	private boolean getItemLableVisible() {
		return true;
	}

	private String getDateTimeFormat() {
		return "HH:mm:ss";
	}

	public void setTitle(String title) {
		this.title = title;

		// 特殊处理chart的title的font 使其支持中文显示
		java.awt.Font labelFont = chart.getTitle().getFont();
		chart.getTitle().setFont(
				new java.awt.Font("Arial Unicode MS", labelFont.getStyle(),
						labelFont.getSize()));

		chart.setTitle(title);
	}

	public synchronized void clear() {
		// Series, their names and their indexes are kept; only their points are removed.
		List list = timeSeriesCollection.getSeries();
		for (Iterator lterator = list.iterator(); lterator.hasNext();) {
			TimeSeries series = (TimeSeries) lterator.next();
			series.clear();
		}
	}

	public synchronized void clearAllSeries() {
		List list = timeSeriesCollection.getSeries();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			TimeSeries series = (TimeSeries) iterator.next();
			series.clear(); 
		}
		// After the points are cleared, the series themselves are removed, the name index is reset
		// and a fresh range axis replaces the old one.
		timeSeriesCollection.removeAllSeries();

		seriesTable.clear();
		seriesCount = 0;

		rangAxisIndice.clear();
		plot.setRangeAxis(new NumberAxis());
	}

	/**
	 * Only series that already exist get the new cap; series created later still start at
	 * MAX_ITEM_COUNT.
	 */
	public void setMaxCount(int maxCount) {
		List list = timeSeriesCollection.getSeries();
		for (Iterator lterator = list.iterator(); lterator.hasNext();) {
			TimeSeries series = (TimeSeries) lterator.next();
			series.setMaximumItemCount(maxCount);
		}
	}

	public void addData(final ChartItem item) {
		// The dataset change itself runs later on the Swing event dispatch thread.
		if (item == null || item.getXValue() == null)
			return;
		SwingUtilities.invokeLater(new Runnable() {
			public synchronized void run() {
				add(item);
			}
		});
	}

	public void addData(final ChartItem[] items) {
		if (timeSeriesCollection == null || items == null || items.length == 0)
			return;

		SwingUtilities.invokeLater(new Runnable() {
			public synchronized void run() {
				// Notification is paused so a batch of N items ends with one chart change event
				// instead of N.
				chart.setNotify(false);
				int itemsLength = items.length;
				for (int i = 0; i < itemsLength; i++) {
					add(items[i]);
				}
				chart.setNotify(true);
			}
		});
	}

	private synchronized void add(ChartItem item) {
		// The checks are repeated here because addData(ChartItem) does not check for the dataset.
		if (timeSeriesCollection == null || item == null || item.getXValue() == null)
			return;

		TimeSeries series = getSerise(item.getSeriesName());
		// The x value must be a Date, or the cast throws; Second truncates it, so points at
		// 10:00:00.2 and 10:00:00.8 leave one point holding the later y value.
		series.addOrUpdate(new Second((Date) item.getXValue()), item.getYValue());
	}

	private synchronized TimeSeries getSerise(String seriesName) {
		TimeSeries series = timeSeriesCollection.getSeries(seriesName);

		if (series == null) { 
			series = new TimeSeries(seriesName, Second.class);
			series.setMaximumItemCount(MAX_ITEM_COUNT);
			timeSeriesCollection.addSeries(series);
			
			// The index is recorded only the first time a name appears, while seriesCount grows
			// for every new series.
			if (seriesTable.get(seriesName) == null)
				seriesTable.put(seriesName, new Integer(seriesCount));

			seriesCount++;

			System.out.println("Range axis count = " + plot.getRangeAxisCount());

		}

		return series;
	}

}
