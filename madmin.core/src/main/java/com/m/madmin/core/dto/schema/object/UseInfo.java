/*
 * Plain holder for one dependency node with no logic: every field starts null and each setter
 * stores its argument as given, null included. The parent is recorded in two forms, parentId plus
 * the parent's own owner, name and type, and nothing in this class keeps the two in step.
 */
package com.m.madmin.core.dto.schema.object;

/**
 * One node of an object dependency tree.
 */
public class UseInfo {

	private String id;
	/**
	 * Set independently of id; a node whose parentId is never set keeps null here.
	 */
	private String parentId;
	private String owner;
	private String name;
	private String type;
	private String parentOwner;
	private String parentName;
	private String parentType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getParentOwner() {
		return parentOwner;
	}

	public void setParentOwner(String parentOwner) {
		this.parentOwner = parentOwner;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getParentType() {
		return parentType;
	}

	public void setParentType(String parentType) {
		this.parentType = parentType;
	}

}
