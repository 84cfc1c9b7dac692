package com.m.madmin.core.dto.sqleditor;

/**
 * A schema object name the SQL editor offers for completion.
 */
public class SchemaObject {

	private String name;
	private String owner;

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
}
