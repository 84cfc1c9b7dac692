/*
 * Carries one extent's owner, object name, segment type and location as plain strings with no
 * checks.
 */
package com.m.madmin.core.dto.schema.object;

/**
 * One extent.
 */
public class ExtentsInfo {

	private String owner;
	private String objectName;
	private String segmentType;
	/**
	 * fileId, blockId and blocks are strings as read; parse them as numbers before sorting or
	 * adding, since string order puts "10" before "9".
	 */
	private String fileId;
	private String blockId;
	private String blocks;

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

	public String getSegmentType() {
		return segmentType;
	}

	public void setSegmentType(String segmentType) {
		this.segmentType = segmentType;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getBlockId() {
		return blockId;
	}

	public void setBlockId(String blockId) {
		this.blockId = blockId;
	}

	public String getBlocks() {
		return blocks;
	}

	public void setBlocks(String blocks) {
		this.blocks = blocks;
	}

}
