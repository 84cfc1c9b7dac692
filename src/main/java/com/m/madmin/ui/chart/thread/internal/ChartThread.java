/*
 * Takes one instance snapshot per pass and feeds six charts: hit ratio, shared pool, redo,
 * sessions, transactions and I/O blocks. Each pass first reads the auto-refresh checkbox and the
 * interval from the toolbar on the display thread, then waits while the checkbox is clear, then
 * adds the items and sleeps the interval in seconds.
 */
package com.m.madmin.ui.chart.thread.internal;

import com.m.madmin.core.dto.instance.InstanceInfo;
import com.m.madmin.ui.chart.Composite.ChartComposite;
import com.m.madmin.ui.chart.item.ChartItem;
import com.m.madmin.ui.chart.thread.AbstractChartThread;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.InstanceMonitorView;

/**
 * chart update thread class
 *
 */
public class ChartThread extends AbstractChartThread {

	private InstanceMonitorView monitor;
	private ChartComposite[] chart;
	private ChartItem hitRatioItem;
	private ChartItem transactionItem;
	@SuppressWarnings("unused")
	private ChartItem ioBlockItem;
	private ChartItem[] sharedPoolItems = new ChartItem[2];
	private ChartItem[] redoItems = new ChartItem[2];
	private ChartItem[] ioBlockItems = new ChartItem[2];
	
	private int interval;
	/**
	 * Starts true, but the first pass overwrites it from the toolbar checkbox before any sampling.
	 */
	private boolean isActive = true;
	
	/**
	 * constructor
	 * @param monitor	Instance monitor view
	 * @param chart		Chart composite array
	 */
	public ChartThread(InstanceMonitorView monitor, ChartComposite[] chart) {
		this.monitor = monitor;
		this.chart = chart;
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
		// Session items are local to run while the other arrays are fields; all of them are
		// refilled in place on each pass.
		ChartItem[] sessionItems = new ChartItem[2];
		while(!isInterrupted()) {
			try {
				Util.getActiveWorkbenchShell().getDisplay().syncExec(new Runnable() {
					public void run() {
						setActive(monitor.getToolbar().isActive());
						if(!monitor.getToolbar().isIntervalEnable())
							setInterval(monitor.getInterval());
					}
				});
				
				// While the checkbox is clear, polls it once a second; an interrupt here leaves
				// through the outer catch and ends the thread.
				while(!isActive()) {
					sleep(1000);
					Util.getActiveWorkbenchShell().getDisplay().syncExec(new Runnable() {
						public void run() {
							setActive(monitor.getToolbar().isActive());
						}
					});
				}
				
				// One getData call per pass, so all six charts get the same sysdate x value, which
				// ChartItem parses into a Date.
				InstanceInfo instanceInfo = monitor.getData();
				String sysdate = instanceInfo.getSysdate();
				
				hitRatioItem = new ChartItem("Hit Ratio", sysdate, 
						new Integer(instanceInfo.getBufferHitRatio()));
				// The chart array must hold at least six composites, indexed 0 to 5 in the order
				// below.
				chart[0].addData(hitRatioItem);
				
				sharedPoolItems[0] = new ChartItem("Total", sysdate,
						new Long(instanceInfo.getSharedPoolSizeTotal()));
				sharedPoolItems[1] = new ChartItem("Free", sysdate,
						new Long(instanceInfo.getSharedPoolSizeFree()));
				chart[1].addData(sharedPoolItems);
				
				redoItems[0] = new ChartItem("Redo Size", sysdate,
						new Long(instanceInfo.getRedoLogSize()));
				redoItems[1] = new ChartItem("Redo Write", sysdate,
						new Long(instanceInfo.getRedoWrite()));
				chart[2].addData(redoItems);
				
				sessionItems[0] = new ChartItem("Active", sysdate,
						new Long(instanceInfo.getConnSession()));
				sessionItems[1] = new ChartItem("Running", sysdate,
						new Long(instanceInfo.getRunningSessions()));
				chart[3].addData(sessionItems);
				
				transactionItem = new ChartItem("Transactions", sysdate, 
						new Long(instanceInfo.getActiveTransaction()));
				chart[4].addData(transactionItem);	
				
				ioBlockItems[0] = new ChartItem("Logical", sysdate,
						new Long(instanceInfo.getIOBlockLogical()));
				ioBlockItems[1] = new ChartItem("Physical", sysdate,
						new Long(instanceInfo.getIOBlockPhysical()));
				chart[5].addData(ioBlockItems);
				
				// The interval is in seconds, e.g. 3 gives 3000 ms; it stays 0 until the toolbar's
				// apply button has been disabled.
				sleep(new Long(interval).longValue() * 1000);
			} catch (InterruptedException e) {
				// Restores the interrupt flag cleared by sleep so the outer loop test ends the
				// thread.
				interrupt();
			}
		}
	}

	/**
	 * get chart active status
	 * @return isActive
	 */ 
	public boolean isActive() {
		return isActive;
	}

	/**
	 * set chart active status
	 * @param  isActive
	 */
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
}
