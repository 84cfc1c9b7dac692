/*
 * Holds one transaction row, filled by position from the monitor query; NULL numbers arrive as
 * Long.MIN_VALUE for longs and 0 for ints.
 */
package com.m.madmin.ui.views.dba.transaction;

public class TransactionMonitorInfo 
{
	public String userName;
	public long sid;
	public long serialNumber;
	public String spid;
	public String machine;
	public String status;
	public String recursive;
	public String rollbackSegmentName;
	public String module;
	public String program;
	public long duration;
	public int usedUndoBlocks;
	public int usedUndoRecords;
	public int logicalIO;
	public int physicalIO;
}
