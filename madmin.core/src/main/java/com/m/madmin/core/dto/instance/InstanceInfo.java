/*
 * Holds one sample of instance figures as plain fields. A caller fills it through the setters and
 * reads it through the getters. Nothing is computed or checked, so a figure never set reads as 0,
 * and sysdate as null. The sample time is kept as text, as it was given.
 */
package com.m.madmin.core.dto.instance;

/**
 * One sample of the instance monitor's figures.
 */
public class InstanceInfo {

	private String sysdate;
	/**
	 * The only figure held as an int; the others are longs.
	 */
	private int bufferHitRatio;
	/**
	 * Total and free are stored separately, and no used figure is kept.
	 */
	private long sharedPoolSizeTotal;
	private long sharedPoolSizeFree;
	private long redoLogSize;
	private long redoWrite;
	private long connSession;
	private long runningSessions;
	private long activeTransaction;
	/**
	 * The capitalised names carry into the accessors, which are getIOBlockLogical and
	 * setIOBlockLogical.
	 */
	private long IOBlockLogical;
	private long IOBlockPhysical;

	public String getSysdate() {
		return sysdate;
	}

	public void setSysdate(String sysdate) {
		this.sysdate = sysdate;
	}

	public int getBufferHitRatio() {
		return bufferHitRatio;
	}

	/**
	 * Stored as given, with no range check.
	 */
	public void setBufferHitRatio(int bufferHitRatio) {
		this.bufferHitRatio = bufferHitRatio;
	}

	public long getSharedPoolSizeTotal() {
		return sharedPoolSizeTotal;
	}

	public void setSharedPoolSizeTotal(long sharedPoolSizeTotal) {
		this.sharedPoolSizeTotal = sharedPoolSizeTotal;
	}

	public long getSharedPoolSizeFree() {
		return sharedPoolSizeFree;
	}

	public void setSharedPoolSizeFree(long sharedPoolSizeFree) {
		this.sharedPoolSizeFree = sharedPoolSizeFree;
	}

	public long getRedoLogSize() {
		return redoLogSize;
	}

	public void setRedoLogSize(long redoLogSize) {
		this.redoLogSize = redoLogSize;
	}

	public long getRedoWrite() {
		return redoWrite;
	}

	public void setRedoWrite(long redoWrite) {
		this.redoWrite = redoWrite;
	}

	public long getConnSession() {
		return connSession;
	}

	public void setConnSession(long connSession) {
		this.connSession = connSession;
	}

	public long getRunningSessions() {
		return runningSessions;
	}

	public void setRunningSessions(long runningSessions) {
		this.runningSessions = runningSessions;
	}

	public long getActiveTransaction() {
		return activeTransaction;
	}

	public void setActiveTransaction(long activeTransaction) {
		this.activeTransaction = activeTransaction;
	}

	public long getIOBlockLogical() {
		return IOBlockLogical;
	}

	public void setIOBlockLogical(long IOBlockLogical) {
		this.IOBlockLogical = IOBlockLogical;
	}

	public long getIOBlockPhysical() {
		return IOBlockPhysical;
	}

	public void setIOBlockPhysical(long IOBlockPhysical) {
		this.IOBlockPhysical = IOBlockPhysical;
	}

}
