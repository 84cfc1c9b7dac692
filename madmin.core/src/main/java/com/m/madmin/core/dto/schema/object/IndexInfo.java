package com.m.madmin.core.dto.schema.object;

/**
 * An index and its storage clause, as the index edit dialogs load it.
 */
public class IndexInfo implements Cloneable {

	private String tableName;
	private String tablespaceName;
	private String uniqueness;
	private String indexType;
	private String logging;
	private String pctFree;
	private String pctUsed;
	private String iniTrans;
	private String maxTrans;
	private String initialExtent;
	private String nextExtent;
	private String minExtents;
	private String maxExtents;
	private String pctIncrease;
	private String freelists;
	private String freelistGroups;
	private String bufferPool;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTablespaceName() {
		return tablespaceName;
	}

	public void setTablespaceName(String tablespaceName) {
		this.tablespaceName = tablespaceName;
	}

	public String getUniqueness() {
		return uniqueness;
	}

	public void setUniqueness(String uniqueness) {
		this.uniqueness = uniqueness;
	}

	public String getIndexType() {
		return indexType;
	}

	public void setIndexType(String indexType) {
		this.indexType = indexType;
	}

	public String getLogging() {
		return logging;
	}

	public void setLogging(String logging) {
		this.logging = logging;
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

	public String getInitialExtent() {
		return initialExtent;
	}

	public void setInitialExtent(String initialExtent) {
		this.initialExtent = initialExtent;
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
		return super.clone();
	}
}
