/*
 * Adds logical and physical I/O block samples as two series of one chart per pass, sleeping the
 * monitor's interval in seconds between passes.
 */
package com.m.madmin.ui.chart.thread.internal;

import com.m.madmin.ui.chart.Composite.ChartComposite;
import com.m.madmin.ui.chart.item.ChartItem;
import com.m.madmin.ui.chart.thread.AbstractChartThread;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.InstanceMonitorView;

public class IOBlockThread extends AbstractChartThread {

	private InstanceMonitorView monitor;
	private ChartComposite chart;
	private ChartItem[] chartItem = new ChartItem[2];
	private int interval;
	
	public IOBlockThread(InstanceMonitorView monitor, ChartComposite composite) {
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
				// syncExec reads the toolbar on the display thread; the interval is copied only
				// while the apply button is disabled.
				Util.getActiveWorkbenchShell().getDisplay().syncExec(new Runnable() {
					public void run() {
						if(!monitor.getToolbar().isIntervalEnable())
							setInterval(monitor.getInterval());
					}
				});
				
				// The same two-element array is refilled on each pass, and each value comes from
				// its own getData call.
				chartItem[0] = new ChartItem("Logical", monitor.getData().getSysdate(), 
						new Long(monitor.getData().getIOBlockLogical()));
				chartItem[1] = new ChartItem("Physical", monitor.getData().getSysdate(),
						new Long(monitor.getData().getIOBlockPhysical()));
				chart.addData(chartItem);
				
				// The interval is in seconds, e.g. 4 gives 4000 ms.
				sleep(new Long(interval).longValue() * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Sleep clears the interrupt flag when it throws, so it is set again to end the
				// loop.
				interrupt();
			}
		}
	}
}
