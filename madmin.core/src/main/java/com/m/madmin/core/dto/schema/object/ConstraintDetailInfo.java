package com.m.madmin.core.dto.schema.object;

/**
 * One property of a constraint, as a name and its value.
 */
public class ConstraintDetailInfo {

	private String parameter;
	private String value;

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
