/*
 * Holds one initialization parameter as a row of text fields. Every field is a String, including
 * the yes/no style flags, so values are stored as given and never parsed. A field never set reads
 * as null.
 */
package com.m.madmin.core.dto.parameter;

/**
 * One initialization parameter.
 */
public class InitParamInfo {

	private String name;
	private String value;
	private String type;
	private String defaultValue;
	private String description;
	/**
	 * The is... flags and the two ...Modificable fields are text, so callers compare strings
	 * rather than booleans.
	 */
	private String isDefault;
	private String isDynamic;
	private String isOptional;
	/**
	 * The field name is spelled sessModificable, and its accessors match.
	 */
	private String sessModificable;
	private String sysModificable;
	private String isModified;
	private String isAdjusted;
	private String updateComment;

	/**
	 * Getters return the stored reference as is; null is possible for any field.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getIsDynamic() {
		return isDynamic;
	}

	public void setIsDynamic(String isDynamic) {
		this.isDynamic = isDynamic;
	}

	public String getIsOptional() {
		return isOptional;
	}

	public void setIsOptional(String isOptional) {
		this.isOptional = isOptional;
	}

	public String getSessModificable() {
		return sessModificable;
	}

	public void setSessModificable(String sessModificable) {
		this.sessModificable = sessModificable;
	}

	public String getSysModificable() {
		return sysModificable;
	}

	public void setSysModificable(String sysModificable) {
		this.sysModificable = sysModificable;
	}

	public String getIsModified() {
		return isModified;
	}

	public void setIsModified(String isModified) {
		this.isModified = isModified;
	}

	public String getIsAdjusted() {
		return isAdjusted;
	}

	public void setIsAdjusted(String isAdjusted) {
		this.isAdjusted = isAdjusted;
	}

	public String getUpdateComment() {
		return updateComment;
	}

	/**
	 * No setter checks its value, and nothing here ties updateComment to a change of value.
	 */
	public void setUpdateComment(String updateComment) {
		this.updateComment = updateComment;
	}

}
