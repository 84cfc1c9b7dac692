package com.m.madmin.ui.views.dba.graph;

import com.m.madmin.ui.views.dba.graph.data.ChartData;
import com.m.madmin.ui.views.dba.graph.items.ChartDescription;

/**
 * Receives a chart run's events: beginTask once, then beginIteration, handleData for each arriving
 * data item and endIteration for each iteration, and endTask last with isError set on failure.
 */
public interface IChartDataHandler 
{
	/*
	 * called when chart thread is started 
	 */
	public void beginTask(ChartDescription desc);

	/*
	 * called at the beginning of each task's iteration
	 */
	public void beginIteration(ChartDescription desc, int iteration);

	/*
	 * called as chart data is arrived from DBMS
	 */	
	public void handleData(ChartDescription desc, int iteration, ChartData data); 
		
	/*
	 * called when task reaches the end of the iteration
	 */
	public void endIteration(ChartDescription desc, int iteration);

	/*
	 * called when chart thread is ended
	 */
	public void endTask(ChartDescription desc, boolean isError);	
}
