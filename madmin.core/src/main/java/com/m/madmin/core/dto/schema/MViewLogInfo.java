/*
 * Carries the options a materialized view log edit dialog gathers to whatever builds the
 * statement. It holds three kinds of field: on/off options as Boolean wrappers, degree and
 * instance settings as text, and a list of column names. The storage figures are all kept as
 * strings. Nothing is validated or converted here: numbers stay as the text typed, and every field
 * starts null.
 */
package com.m.madmin.core.dto.schema;

import java.util.ArrayList;

/**
 * The options of a materialized view log as its edit dialog sets them. A flag left null was not changed, and an alter script leaves it out.
 */
public class MViewLogInfo {

	/**
	 * A Boolean wrapper rather than boolean, so each flag can be TRUE, FALSE or null.
	 */
	private Boolean bLogging;
	private Boolean bCache;
	private Boolean bParallel;
	/**
	 * Degree and instance are free text next to bParallel. They are stored whatever bParallel
	 * holds.
	 */
	private String strDegree;
	private String strInstance;
	private Boolean bNewValue;
	private Boolean bIncluding;
	private Boolean bEnableRowMovement;
	/**
	 * Row id, primary key, object id and sequence are separate flags, so any mix of them can be
	 * set together.
	 */
	private Boolean bRowId;
	private Boolean bPrimaryKey;
	private Boolean bObjectId;
	private Boolean bSequence;
	/**
	 * The column names, in the order the list holds them; null until setCols is called.
	 */
	private ArrayList<String> cols;
	private String tablespace;
	/**
	 * The storage settings from here on are strings, so an empty value and null are both possible.
	 * Any check that a value is numeric must happen before or after this object.
	 */
	private String pctFree;
	private String pctUsed;
	private String iniTrans;
	private String maxTrans;
	private String initExtent;
	private String nextExtent;
	private String pctIncrease;
	private String minExtents;
	private String maxExtents;
	private String freelists;
	private String freelistGroups;
	/**
	 * Kept as text, not limited to a fixed set of names.
	 */
	private String bufferPool;

	public Boolean getBLogging() {
		return bLogging;
	}

	public void setBLogging(Boolean bLogging) {
		this.bLogging = bLogging;
	}

	public Boolean getBCache() {
		return bCache;
	}

	public void setBCache(Boolean bCache) {
		this.bCache = bCache;
	}

	public Boolean getBParallel() {
		return bParallel;
	}

	public void setBParallel(Boolean bParallel) {
		this.bParallel = bParallel;
	}

	public String getStrDegree() {
		return strDegree;
	}

	public void setStrDegree(String strDegree) {
		this.strDegree = strDegree;
	}

	public String getStrInstance() {
		return strInstance;
	}

	public void setStrInstance(String strInstance) {
		this.strInstance = strInstance;
	}

	public Boolean getBNewValue() {
		return bNewValue;
	}

	public void setBNewValue(Boolean bNewValue) {
		this.bNewValue = bNewValue;
	}

	public Boolean getBIncluding() {
		return bIncluding;
	}

	public void setBIncluding(Boolean bIncluding) {
		this.bIncluding = bIncluding;
	}

	public Boolean getBEnableRowMovement() {
		return bEnableRowMovement;
	}

	public void setBEnableRowMovement(Boolean bEnableRowMovement) {
		this.bEnableRowMovement = bEnableRowMovement;
	}

	public Boolean getBRowId() {
		return bRowId;
	}

	public void setBRowId(Boolean bRowId) {
		this.bRowId = bRowId;
	}

	public Boolean getBPrimaryKey() {
		return bPrimaryKey;
	}

	public void setBPrimaryKey(Boolean bPrimaryKey) {
		this.bPrimaryKey = bPrimaryKey;
	}

	public Boolean getBObjectId() {
		return bObjectId;
	}

	public void setBObjectId(Boolean bObjectId) {
		this.bObjectId = bObjectId;
	}

	public Boolean getBSequence() {
		return bSequence;
	}

	public void setBSequence(Boolean bSequence) {
		this.bSequence = bSequence;
	}

	/**
	 * Returns the list itself, so adding or removing names through it changes this object.
	 */
	public ArrayList<String> getCols() {
		return cols;
	}

	/**
	 * Stores the caller's list without copying, so later changes the caller makes to it show here
	 * too.
	 */
	public void setCols(ArrayList<String> cols) {
		this.cols = cols;
	}

	public String getTablespace() {
		return tablespace;
	}

	public void setTablespace(String tablespace) {
		this.tablespace = tablespace;
	}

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

	public String getInitExtent() {
		return initExtent;
	}

	public void setInitExtent(String initExtent) {
		this.initExtent = initExtent;
	}

	public String getNextExtent() {
		return nextExtent;
	}

	public void setNextExtent(String nextExtent) {
		this.nextExtent = nextExtent;
	}

	public String getPctIncrease() {
		return pctIncrease;
	}

	public void setPctIncrease(String pctIncrease) {
		this.pctIncrease = pctIncrease;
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
}
