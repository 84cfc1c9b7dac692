/*
 * Carries a tablespace data file's figures as strings and three yes/no settings as booleans, with
 * no conversion or checks. clone gives a shallow copy, and that copy is independent because each
 * field is a String or a primitive.
 */
package com.m.madmin.core.dto.schema.object;

/**
 * A data file of a tablespace.
 */
public class DatafileInfo implements Cloneable {

	private String fileNo;
	private String dataFilename;
	private String status;
	/**
	 * size, blocks, maxSize, maxBlocks, nextExtent, used and free are strings as read, with no
	 * unit fixed here; parse them before any arithmetic.
	 */
	private String size;
	private String blocks;
	private String maxSize;
	private String maxBlocks;
	private String nextExtent;
	private String used;
	private String free;
	/**
	 * Stored as given, not computed from used and size here, so it reflects only what the caller
	 * set.
	 */
	private String usedPct;
	private String mode;
	/**
	 * isReuse, autoExtOn and isMaxUnlimit default to false; getIsReuse and getIsMaxUnlimit use get
	 * prefixes, so those bean properties keep "is" in their names.
	 */
	private boolean isReuse;
	private boolean autoExtOn;
	private boolean isMaxUnlimit;

	public String getFileNo() {
		return fileNo;
	}

	public void setFileNo(String fileNo) {
		this.fileNo = fileNo;
	}

	public String getDataFilename() {
		return dataFilename;
	}

	public void setDataFilename(String dataFilename) {
		this.dataFilename = dataFilename;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getBlocks() {
		return blocks;
	}

	public void setBlocks(String blocks) {
		this.blocks = blocks;
	}

	public String getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(String maxSize) {
		this.maxSize = maxSize;
	}

	public String getMaxBlocks() {
		return maxBlocks;
	}

	public void setMaxBlocks(String maxBlocks) {
		this.maxBlocks = maxBlocks;
	}

	public String getNextExtent() {
		return nextExtent;
	}

	public void setNextExtent(String nextExtent) {
		this.nextExtent = nextExtent;
	}

	public String getUsed() {
		return used;
	}

	public void setUsed(String used) {
		this.used = used;
	}

	public String getFree() {
		return free;
	}

	public void setFree(String free) {
		this.free = free;
	}

	public String getUsedPct() {
		return usedPct;
	}

	public void setUsedPct(String usedPct) {
		this.usedPct = usedPct;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public boolean getIsReuse() {
		return isReuse;
	}

	public void setIsReuse(boolean isReuse) {
		this.isReuse = isReuse;
	}

	public boolean isAutoExtOn() {
		return autoExtOn;
	}

	public void setAutoExtOn(boolean autoExtOn) {
		this.autoExtOn = autoExtOn;
	}

	public boolean getIsMaxUnlimit() {
		return isMaxUnlimit;
	}

	public void setIsMaxUnlimit(boolean isMaxUnlimit) {
		this.isMaxUnlimit = isMaxUnlimit;
	}

	/**
	 * Object.clone copies each field and cannot fail here because the class implements Cloneable,
	 * yet the signature still makes callers catch CloneNotSupportedException.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
