/*
 * Adds redo size and redo write samples as two series of one chart per pass, sleeping the
 * monitor's interval in seconds between passes.
 */
package com.m.madmin.ui.chart.thread.internal;

import com.m.madmin.ui.chart.Composite.ChartComposite;
import com.m.madmin.ui.chart.item.ChartItem;
import com.m.madmin.ui.chart.thread.AbstractChartThread;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.InstanceMonitorView;

public class RedoThread extends AbstractChartThread {

	private InstanceMonitorView monitor;
	private ChartComposite chart;
	private ChartItem[] chartItem = new ChartItem[2];
	private int interval;
	
	public RedoThread(InstanceMonitorView monitor, ChartComposite composite) {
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
				chartItem[0] = new ChartItem("Redo Size", monitor.getData().getSysdate(), 
						new Long(monitor.getData().getRedoLogSize()));
				chartItem[1] = new ChartItem("Redo Write", monitor.getData().getSysdate(),
						new Long(monitor.getData().getRedoWrite()));
				chart.addData(chartItem);
				
				// The interval is in seconds, e.g. 6 gives 6000 ms.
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
