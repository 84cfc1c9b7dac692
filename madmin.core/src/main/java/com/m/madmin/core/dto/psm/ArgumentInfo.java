package com.m.madmin.core.dto.psm;

/**
 * An argument of a stored procedure or function, as the dictionary lists it. A function's
 * return value is the row without an argument name. type is the direction: IN, OUT or IN_OUT.
 */
public class ArgumentInfo {

	public static final int IN = 0;
	public static final int OUT = 1;
	public static final int IN_OUT = 2;

	private String owner;
	private String packageName;
	private String objectName;
	private int overload;
	private String argumentName;
	private int type;
	private String dataType;
	private String dataLength;
	private String value;

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public int getOverload() {
		return overload;
	}

	public void setOverload(int overload) {
		this.overload = overload;
	}

	public String getArgumentName() {
		return argumentName;
	}

	public void setArgumentName(String argumentName) {
		this.argumentName = argumentName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDataLength() {
		return dataLength;
	}

	public void setDataLength(String dataLength) {
		this.dataLength = dataLength;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTypeString() {
		switch (type) {
		case OUT:
			return "OUT";
		case IN_OUT:
			return "IN/OUT";
		default:
			return "IN";
		}
	}

	/**
	 * The name of the local variable a generated call block declares for this argument. It is
	 * qualified by the object and overload, since one block calls several objects; a function's
	 * return row is named RETURN.
	 */
	public String getFullArgumentName() {
		return objectName + "_" + overload + "_" + (argumentName == null ? "RETURN" : argumentName);
	}

	/**
	 * The value as a PL/SQL literal: NULL when empty, quoted (with quotes doubled) for the
	 * character and date types, as typed otherwise.
	 */
	public String getLiteralValue() {
		if (value == null || value.length() == 0) {
			return "NULL";
		}
		if (dataType != null && (dataType.indexOf("CHAR") >= 0 || dataType.indexOf("CLOB") >= 0
				|| dataType.equals("DATE") || dataType.startsWith("TIMESTAMP") || dataType.equals("RAW"))) {
			return "'" + value.replace("'", "''") + "'";
		}
		return value;
	}
}
