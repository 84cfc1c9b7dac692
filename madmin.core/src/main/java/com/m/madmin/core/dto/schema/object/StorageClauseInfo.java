/*
 * Holds the storage values that tables and indexes share, as strings. TableInfo and IndexInfo
 * extend it and add their own fields, and its clone, built on Object.clone, copies the runtime
 * subclass, so a dialog gets a full copy of whichever object it loaded. Values are kept exactly as
 * set, with no checks on range or format.
 */
package com.m.madmin.core.dto.schema.object;

/**
 * The storage clause that tables and indexes share. A clone copies every field of the subclass too.
 */
public class StorageClauseInfo implements Cloneable {

	/**
	 * pctFree and pctUsed are percentages kept as strings; parse them before comparing or adding.
	 */
	private String pctFree;
	private String pctUsed;
	private String iniTrans;
	private String maxTrans;
	/**
	 * No initial extent is held here: subclasses keep it themselves (TableInfo.initExtent,
	 * IndexInfo.initialExtent).
	 */
	private String nextExtent;
	private String minExtents;
	private String maxExtents;
	private String pctIncrease;
	private String freelists;
	private String freelistGroups;
	private String bufferPool;

	public String getPctFree() {
		return pctFree;
	}

	public void setPctFree(String pctFree) {
		this.pctFree = pctFree;
	}

	public String getPctUsed() {
		return pctUsed;
	}

	public void setPctUsed(String pctUsed) {
		this.pctUsed = pctUsed;
	}

	public String getIniTrans() {
		return iniTrans;
	}

	public void setIniTrans(String iniTrans) {
		this.iniTrans = iniTrans;
	}

	public String getMaxTrans() {
		return maxTrans;
	}

	public void setMaxTrans(String maxTrans) {
		this.maxTrans = maxTrans;
	}

	public String getNextExtent() {
		return nextExtent;
	}

	public void setNextExtent(String nextExtent) {
		this.nextExtent = nextExtent;
	}

	public String getMinExtents() {
		return minExtents;
	}

	public void setMinExtents(String minExtents) {
		this.minExtents = minExtents;
	}

	public String getMaxExtents() {
		return maxExtents;
	}

	public void setMaxExtents(String maxExtents) {
		this.maxExtents = maxExtents;
	}

	public String getPctIncrease() {
		return pctIncrease;
	}

	public void setPctIncrease(String pctIncrease) {
		this.pctIncrease = pctIncrease;
	}

	public String getFreelists() {
		return freelists;
	}

	public void setFreelists(String freelists) {
		this.freelists = freelists;
	}

	public String getFreelistGroups() {
		return freelistGroups;
	}

	public void setFreelistGroups(String freelistGroups) {
		this.freelistGroups = freelistGroups;
	}

	public String getBufferPool() {
		return bufferPool;
	}

	public void setBufferPool(String bufferPool) {
		this.bufferPool = bufferPool;
	}

	/**
	 * A copy the edit dialogs keep as the loaded state, to see what the user changed.
	 */
	public Object clone() throws CloneNotSupportedException {
		// Object.clone builds an object of the runtime class, so cloning a TableInfo yields a
		// TableInfo; because all fields are Strings, the shallow copy is independent. The throws
		// clause remains even though a Cloneable class never triggers it.
		return super.clone();
	}
}
