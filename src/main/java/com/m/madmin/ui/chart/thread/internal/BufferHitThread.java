/*
 * Adds one buffer hit ratio sample per pass to a single chart series, sleeping the monitor's
 * interval in seconds between passes, e.g. 2 gives 2000 ms.
 */
package com.m.madmin.ui.chart.thread.internal;

import com.m.madmin.ui.chart.Composite.ChartComposite;
import com.m.madmin.ui.chart.item.ChartItem;
import com.m.madmin.ui.chart.thread.AbstractChartThread;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.InstanceMonitorView;

public class BufferHitThread extends AbstractChartThread {

	private InstanceMonitorView monitor;
	private ChartComposite chart;
	private ChartItem chartItem;
	private int interval;
	
	public BufferHitThread(InstanceMonitorView monitor, ChartComposite composite) {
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
				// syncExec reads the toolbar on the display thread; a new interval is taken only
				// while the apply button is disabled, otherwise the last one stays.
				Util.getActiveWorkbenchShell().getDisplay().syncExec(new Runnable() {
					public void run() {
						if(!monitor.getToolbar().isIntervalEnable())
							setInterval(monitor.getInterval());
					}
				});
				
				chartItem = new ChartItem("Hit Ratio", monitor.getData().getSysdate(), 
						new Integer(monitor.getData().getBufferHitRatio()));
				chart.addData(chartItem);
				
				sleep(new Long(interval).longValue() * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Sleep clears the interrupt flag when it throws, so it is set again here to end
				// the loop.
				interrupt();
			}
		}
	}
}
