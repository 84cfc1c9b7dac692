/*
 * Declares a serializable, cloneable contract for one SQL query option: SQL operator and clause
 * strings as shared constants, plus accessors for the option's name, data type, enabled flag,
 * selectable items, default value and current value.
 */
package com.m.madmin.ui.views.dba.sql;

import java.io.Serializable;

public interface ISQLOption extends Serializable, Cloneable {

	/* ----------------------------------------------------------------
	 *                        SQL Operation Types 
	 ------------------------------------------------------------------*/
	/** SQL '<' Operator. */
	public static final String LESS_THEN = "<";

	/** SQL '<=' Operator. */
	public static final String LESS_THEN_OR_EQUALS_TO = "<=";

	/** SQL '>' Operator. */
	public static final String GREATER_THEN = ">";

	/** SQL '>=' Operator. */
	public static final String GREATER_THEN_OR_EQUALS_TO = ">=";

	/** SQL '=' Operator.	 */
	public static final String EQUALS_TO = "=";

	/** SQL '<>' Operator. */
	public static final String NOT_EQUALS_TO = "<>";

	/** SQL 'BETWEEN' Clause. */
	public static final String BETWEEN = "BETWEEN";

	/** SQL 'IN' Clause. */
	public static final String IN = "IN";

	/**
	 * Single operation type of this option, held as a String like the operator constants above.
	 */
	public String getOptionType();
	
	public String getOptionName();	
	public String getOptionDisplayName();

	public int getDataType();
	public boolean getEnabled();

	public String[] getOptionTypes();
	public Object[] getItems();
	public Object getDefaultValue();

	/**
	 * Declared to throw the checked Exception, so every caller must catch or rethrow it when
	 * assigning a value.
	 */
	public void setValue(Object value) throws Exception;
	public Object getValue();
	
}
