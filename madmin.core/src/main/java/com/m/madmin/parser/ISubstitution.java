package com.m.madmin.parser;

import com.m.madmin.parser.ast.IAst;

/**
 * A substitution variable ${name} or ${name, type} in a statement. Its source range runs from the
 * '$' to the closing brace. The value is filled in by the user before the statement runs.
 */
public interface ISubstitution extends IAst {

	String getName();

	/**
	 * Returns whether the variable names a type, as in ${age, integer}.
	 */
	boolean isTypeSpecified();

	/**
	 * Returns the named type as a java.sql.Types constant; Types.VARCHAR when none is named,
	 * Types.OTHER for a name that is no JDBC type.
	 */
	int getSQLType();

	Object getValue();

	void setValue(Object value);
}
