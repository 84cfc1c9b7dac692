package com.m.madmin.ui.sqleditor.variables;

/**
 * A host variable of a statement: its name without the leading colon, its 1-based position among
 * the statement's variables, and the comparison operator before it ("=", "!=" or null). Two
 * infos are equal when they name the same variable.
 */
public class VariableInfo {

	private String variableName;
	private int index;
	private String operator;

	public VariableInfo(String variableName, int index) {
		this(variableName, index, null);
	}

	public VariableInfo(String variableName, int index, String operator) {
		this.variableName = variableName;
		this.index = index;
		this.operator = operator;
	}

	public String getVariableName() {
		return variableName;
	}

	public int getIndex() {
		return index;
	}

	public String getOperator() {
		return operator;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof VariableInfo))
			return false;
		String other = ((VariableInfo) obj).variableName;
		return variableName == null ? other == null : variableName.equals(other);
	}

	public int hashCode() {
		return variableName == null ? 0 : variableName.hashCode();
	}
}
