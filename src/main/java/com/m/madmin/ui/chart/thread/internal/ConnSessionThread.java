/*
 * Adds one connected session sample per pass to a single chart series named Total, sleeping the
 * monitor's interval in seconds, e.g. 10 gives 10000 ms.
 */
package com.m.madmin.ui.chart.thread.internal;

import com.m.madmin.ui.chart.Composite.ChartComposite;
import com.m.madmin.ui.chart.item.ChartItem;
import com.m.madmin.ui.chart.thread.AbstractChartThread;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.InstanceMonitorView;

public class ConnSessionThread extends AbstractChartThread {

	private InstanceMonitorView monitor;
	private ChartComposite chart;
	private ChartItem chartItem;
	private int interval;
	
	public ConnSessionThread(InstanceMonitorView monitor, ChartComposite composite) {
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
				// The toolbar is read on the display thread through syncExec; the interval is
				// copied only while the apply button is disabled.
				Util.getActiveWorkbenchShell().getDisplay().syncExec(new Runnable() {
					public void run() {
						if(!monitor.getToolbar().isIntervalEnable())
							setInterval(monitor.getInterval());
					}
				});
				
				chartItem = new ChartItem("Total", monitor.getData().getSysdate(), 
						new Long(monitor.getData().getConnSession()));
				chart.addData(chartItem);
				
				sleep(new Long(interval).longValue() * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// A thrown sleep clears the interrupt flag, so it is set again to end the loop.
				interrupt();
			}
		}
	}
}
