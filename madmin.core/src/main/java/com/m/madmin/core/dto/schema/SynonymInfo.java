/*
 * Holds a synonym's name, owner, public flag and target as plain mutable fields with no checks; a
 * caller fills it through the setters and reads it back, and the target arrives as an ObjectInfo.
 */
package com.m.madmin.core.dto.schema;

/**
 * A synonym and the object it stands for. remoteObject: the target lies behind a database link; validOrgObject: the target exists.
 */
public class SynonymInfo {

	private String name;
	private String owner;
	private String type;
	/**
	 * Read through getIsPublic and written through setIsPublic rather than isPublic(), so the bean
	 * property is named isPublic; it is false until set.
	 */
	private boolean isPublic;
	/**
	 * Null until setTargetInfo is called; the setter stores the given reference, so the ObjectInfo
	 * is shared with the caller, not copied.
	 */
	private ObjectInfo targetInfo;
	private boolean remoteObject;
	private boolean validOrgObject;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setIsPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public ObjectInfo getTargetInfo() {
		return targetInfo;
	}

	public void setTargetInfo(ObjectInfo targetInfo) {
		this.targetInfo = targetInfo;
	}

	public boolean isRemoteObject() {
		return remoteObject;
	}

	public boolean isValidOrgObject() {
		return validOrgObject;
	}

	public boolean getIsPublic() {
		return isPublic;
	}

	public void setRemoteObject(boolean remoteObject) {
		this.remoteObject = remoteObject;
	}

	public void setValidOrgObject(boolean validOrgObject) {
		this.validOrgObject = validOrgObject;
	}

}
