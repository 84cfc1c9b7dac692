/*
 * Adds one active transaction sample per pass to a single chart series, sleeping the monitor's
 * interval in seconds between passes, e.g. 5 gives 5000 ms.
 */
package com.m.madmin.ui.chart.thread.internal;

import com.m.madmin.ui.chart.Composite.ChartComposite;
import com.m.madmin.ui.chart.item.ChartItem;
import com.m.madmin.ui.chart.thread.AbstractChartThread;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.InstanceMonitorView;

public class ActTransThread extends AbstractChartThread {

	private InstanceMonitorView monitor;
	private ChartComposite chart;
	private ChartItem chartItem;
	private int interval;
	
	public ActTransThread(InstanceMonitorView monitor, ChartComposite composite) {
		this.monitor = monitor;
		this.chart = composite;
	}
	
	/**
	 * get interval
	 * @return interval
	 */
	public int getInterval() {
		return interval;
	}
	
	/**
	 * set interval
	 * @param interval
	 */
	public void setInterval(int interval) {
		this.interval = interval;
	}
	
	@Override
	public void run() {
		while(!isInterrupted()) {
			try {
				// Toolbar widgets are read on the display thread through syncExec; the interval is
				// copied only while the toolbar's apply button is disabled.
				Util.getActiveWorkbenchShell().getDisplay().syncExec(new Runnable() {
					public void run() {
						if(!monitor.getToolbar().isIntervalEnable())
							setInterval(monitor.getInterval());
					}
				});
				
				chartItem = new ChartItem("Transactions", monitor.getData().getSysdate(), 
						new Long(monitor.getData().getActiveTransaction()));
				chart.addData(chartItem);
				
				sleep(new Long(interval).longValue() * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// A thrown sleep clears the interrupt flag, so it is set again to make the loop
				// test fail and end the thread.
				interrupt();
			}
		}
	}
}
