/*
 * Carries a view's name, owner, query text, comment and property flags as callers set them, with
 * no checks or derived values.
 */
package com.m.madmin.core.dto.schema.object;

/**
 * A view: its query text, comment and property bits (0x4000: read only).
 */
public class ViewInfo {

	private String name;
	private String owner;
	private String text;
	private String comment;
	/**
	 * Starts at 0, so no flag is on until set; test the read-only bit with (property & 0x4000) !=
	 * 0.
	 */
	private int property;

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

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getProperty() {
		return property;
	}

	public void setProperty(int property) {
		this.property = property;
	}
}
