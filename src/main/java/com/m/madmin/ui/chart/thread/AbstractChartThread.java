/*
 * Base type for chart threads, forcing each subclass to define run.
 */
package com.m.madmin.ui.chart.thread;

public abstract class AbstractChartThread extends Thread {
	
	public abstract void run();
}
