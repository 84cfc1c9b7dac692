/*
 * Holds the owner, name and type of one object a session accesses, as three strings that start
 * null and change only through the setters.
 */
package com.m.madmin.core.dto.session;

/**
 * An object a session is accessing.
 */
public class AccessInfo {

	private String owner;
	private String object;
	private String type;

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
