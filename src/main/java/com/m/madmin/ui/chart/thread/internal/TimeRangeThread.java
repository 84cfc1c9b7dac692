/*
 * Fetches fresh instance data on each pass and hands it to the monitor view, sleeping the time
 * range in seconds between fetches.
 */
package com.m.madmin.ui.chart.thread.internal;

import com.m.madmin.core.dto.instance.InstanceInfo;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.InstanceMonitorView;

public class TimeRangeThread extends Thread {

	private int timeRange;
	private InstanceMonitorView monitor;
	
	public TimeRangeThread(InstanceMonitorView monitor) {
		this.monitor = monitor;
	}
	
	/**
	 * set time range
	 * @param timeRange
	 */
	public void setTimeRange(int timeRange) {
		this.timeRange = timeRange;
	}
	
	/**
	 * get time range
	 * @return  timeRange
	 */
	public int getTimeRange() {
		return timeRange;
	}
	
	public void run() {
		while(!isInterrupted()) {
			try {
				Util.getActiveWorkbenchShell().getDisplay().syncExec(new Runnable() {
					public void run() {
						// isTimeRngEnable reports the interval apply button, so the range is
						// copied only while that button is disabled.
						if(!monitor.getToolbar().isTimeRngEnable())
							setTimeRange(monitor.getTimeRange());
					}
				});

				InstanceInfo newInfo = monitor.getData();
				monitor.setInstanceInfo(newInfo);
				
				// timeRange * 1000 is an int product, exact up to 2147483 seconds; e.g. 300 gives
				// 300000 ms.
				sleep(new Long(timeRange * 1000).longValue());
			} catch (InterruptedException e) {
				e.printStackTrace();
				interrupt();
			}
		}
	}
}
