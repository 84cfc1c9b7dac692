package com.m.madmin.core.dto.psm;

/**
 * A variable of the stored program under debugging and its current value.
 */
public class PSMVariableInfo {

	private String varName;
	private String value;

	public String getVarName() {
		return varName;
	}

	public void setVarName(String varName) {
		this.varName = varName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
