package com.m.madmin.core.model.sqlparameter;

import java.sql.Types;

/**
 * A bind variable of a statement: name, direction (0 IN, 1 OUT, 2 IN OUT), data type and value.
 * The data type is chosen by its index in getDataTypeStrings (0 is NULL, which binds no value);
 * getDataType gives its java.sql.Types code.
 */
public class SQLParameter {

	private static final String[] IN_OUT_STRINGS = { "IN", "OUT", "IN OUT" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private static final String[] DATA_TYPE_STRINGS = { "NULL", "CHAR", "VARCHAR", "NCHAR", "NVARCHAR", "NUMERIC", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"INTEGER", "DATE", "TIMESTAMP" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private static final int[] DATA_TYPES = { Types.NULL, Types.CHAR, Types.VARCHAR, Types.NCHAR, Types.NVARCHAR,
			Types.NUMERIC, Types.INTEGER, Types.DATE, Types.TIMESTAMP };

	private final String name;
	private final String operator;
	private int inOut;
	private int comboDataType;
	private Object value;
	private int valueLength;

	public SQLParameter(String name, int comboDataType) {
		this(name, comboDataType, null);
	}

	public SQLParameter(String name, int comboDataType, String operator) {
		this.name = name;
		this.operator = operator;
		setDataType(comboDataType);
	}

	public static String[] getInOutStrings() {
		return IN_OUT_STRINGS.clone();
	}

	public static String[] getDataTypeStrings() {
		return DATA_TYPE_STRINGS.clone();
	}

	public String getName() {
		return name;
	}

	/**
	 * The text before the variable in the statement (e.g. ":" or "&"), as the parser found it.
	 */
	public String getOperator() {
		return operator;
	}

	public int getInOut() {
		return inOut;
	}

	public void setInOut(int inOut) {
		this.inOut = inOut;
	}

	public String getInOutString() {
		return inOut >= 0 && inOut < IN_OUT_STRINGS.length ? IN_OUT_STRINGS[inOut] : ""; //$NON-NLS-1$
	}

	public int getComboDataType() {
		return comboDataType;
	}

	/**
	 * Sets the data type by its index in getDataTypeStrings.
	 */
	public void setDataType(int comboDataType) {
		if (comboDataType >= 0 && comboDataType < DATA_TYPES.length)
			this.comboDataType = comboDataType;
	}

	public int getDataType() {
		return DATA_TYPES[comboDataType];
	}

	public String getDataTypeString() {
		return DATA_TYPE_STRINGS[comboDataType];
	}

	public Object getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getValueLength() {
		return valueLength;
	}

	public void setValueLength(int valueLength) {
		this.valueLength = valueLength;
	}

	/**
	 * The value padded with blanks to the value length, as a CHAR of that length holds it.
	 */
	public String getPaddingValue() {
		String s = value == null ? null : String.valueOf(value);
		if (s == null || s.length() >= valueLength)
			return s;
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < valueLength)
			sb.append(' ');
		return sb.toString();
	}
}
