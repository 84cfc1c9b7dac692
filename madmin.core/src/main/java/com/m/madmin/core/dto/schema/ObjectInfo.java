package com.m.madmin.core.dto.schema;

/**
 * A schema object as the object lists show it: name, owner, type, status, and for a partition the name of the object it belongs to.
 */
public class ObjectInfo {

	private String name;
	private String owner;
	private String type;
	private String status;
	private String parentObjName;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getParentObjName() {
		return parentObjName;
	}

	public void setParentObjName(String parentObjName) {
		this.parentObjName = parentObjName;
	}
}
