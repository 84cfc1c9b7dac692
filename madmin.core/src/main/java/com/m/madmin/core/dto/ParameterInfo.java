/*
 * Holds one name/value pair for display, with an optional category. Each field stays null until a
 * constructor or setter fills it.
 */
package com.m.madmin.core.dto;

/**
 * A named value of an object's properties or statistics, optionally in a category (gubun).
 */
public class ParameterInfo {

	private String gubun;
	private String parameter;
	private String value;

	public ParameterInfo() {
	}

	/**
	 * Leaves gubun null.
	 */
	public ParameterInfo(String parameter, String value) {
		this.parameter = parameter;
		this.value = value;
	}

	/**
	 * Takes its arguments in the order category, name, value. Swapping the first two would still
	 * compile, since all three are strings.
	 */
	public ParameterInfo(String gubun, String parameter, String value) {
		this.gubun = gubun;
		this.parameter = parameter;
		this.value = value;
	}

	public String getGubun() {
		return gubun;
	}

	public void setGubun(String gubun) {
		this.gubun = gubun;
	}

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
