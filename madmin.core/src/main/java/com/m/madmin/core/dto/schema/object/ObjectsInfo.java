/*
 * Carries one segment's owner, name, type, tablespace, header location, extent settings and size
 * as plain strings, with no conversion or checks.
 */
package com.m.madmin.core.dto.schema.object;

/**
 * A segment stored in a tablespace.
 */
public class ObjectsInfo {

	private String owner;
	private String objectName;
	private String objectType;
	private String tablespaceName;
	/**
	 * headerFile and headerBlock are numeric strings as read; parse them before comparing, as "10"
	 * sorts before "9" as text.
	 */
	private String headerFile;
	private String headerBlock;
	/**
	 * initialExt, nextExt, minExtents and maxExtents are strings as read; parse them before any
	 * arithmetic.
	 */
	private String initialExt;
	private String nextExt;
	private String minExtents;
	private String maxExtents;
	/**
	 * sizeBytes and sizeMb are separate fields, each filled on its own; nothing here derives one
	 * from the other, so setting sizeBytes to 2097152 leaves sizeMb null unless it is set too.
	 */
	private String sizeBytes;
	private String sizeMb;

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getTablespaceName() {
		return tablespaceName;
	}

	public void setTablespaceName(String tablespaceName) {
		this.tablespaceName = tablespaceName;
	}

	public String getHeaderFile() {
		return headerFile;
	}

	public void setHeaderFile(String headerFile) {
		this.headerFile = headerFile;
	}

	public String getHeaderBlock() {
		return headerBlock;
	}

	public void setHeaderBlock(String headerBlock) {
		this.headerBlock = headerBlock;
	}

	public String getInitialExt() {
		return initialExt;
	}

	public void setInitialExt(String initialExt) {
		this.initialExt = initialExt;
	}

	public String getNextExt() {
		return nextExt;
	}

	public void setNextExt(String nextExt) {
		this.nextExt = nextExt;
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

	public String getSizeBytes() {
		return sizeBytes;
	}

	public void setSizeBytes(String sizeBytes) {
		this.sizeBytes = sizeBytes;
	}

	public String getSizeMb() {
		return sizeMb;
	}

	public void setSizeMb(String sizeMb) {
		this.sizeMb = sizeMb;
	}

}
