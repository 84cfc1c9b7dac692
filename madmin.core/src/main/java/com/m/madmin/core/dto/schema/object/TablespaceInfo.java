/*
 * Carries one tablespace's settings and state as strings, one field per column read, with no
 * conversion. clone returns a shallow copy, which is independent because all fields are Strings.
 */
package com.m.madmin.core.dto.schema.object;

/**
 * A tablespace row of DBA_TABLESPACES.
 */
public class TablespaceInfo implements Cloneable {

	private String name;
	/**
	 * A numeric string; parse it before comparing, because as text "16384" sorts before "8192".
	 */
	private String blockSize;
	private String initialExtent;
	private String nextExtent;
	/**
	 * minExtents, maxExtents and pctIncrease are kept as read, like the extent sizes above; parse
	 * them before any arithmetic.
	 */
	private String minExtents;
	private String maxExtents;
	private String pctIncrease;
	private String status;
	private String contents;
	/**
	 * logging and forceLogging are text flags exactly as read, not booleans.
	 */
	private String logging;
	private String forceLogging;
	/**
	 * extentManagement and segmentSpaceManagement are kept as read; nothing here checks them
	 * against the extent fields.
	 */
	private String extentManagement;
	private String segmentSpaceManagement;
	private String encrypted;
	/**
	 * Stays null unless set; nothing here ties it to encrypted, so a caller sets each one
	 * separately.
	 */
	private String encryptionAlgorithm;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBlockSize() {
		return blockSize;
	}

	public void setBlockSize(String blockSize) {
		this.blockSize = blockSize;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getLogging() {
		return logging;
	}

	public void setLogging(String logging) {
		this.logging = logging;
	}

	public String getForceLogging() {
		return forceLogging;
	}

	public void setForceLogging(String forceLogging) {
		this.forceLogging = forceLogging;
	}

	public String getExtentManagement() {
		return extentManagement;
	}

	public void setExtentManagement(String extentManagement) {
		this.extentManagement = extentManagement;
	}

	public String getSegmentSpaceManagement() {
		return segmentSpaceManagement;
	}

	public void setSegmentSpaceManagement(String segmentSpaceManagement) {
		this.segmentSpaceManagement = segmentSpaceManagement;
	}

	public String getEncrypted() {
		return encrypted;
	}

	public void setEncrypted(String encrypted) {
		this.encrypted = encrypted;
	}

	public String getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}

	public void setEncryptionAlgorithm(String encryptionAlgorithm) {
		this.encryptionAlgorithm = encryptionAlgorithm;
	}

	/**
	 * Object.clone cannot fail for a Cloneable class, but the throws clause still makes callers
	 * catch CloneNotSupportedException, unlike the unchecked clone in GrantInfo.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
