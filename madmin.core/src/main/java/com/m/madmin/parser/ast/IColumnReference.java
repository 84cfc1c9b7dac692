package com.m.madmin.parser.ast;

/**
 * A column named in an expression, such as e.ename or ename. toString() gives the name as
 * written, qualifier included.
 */
public interface IColumnReference extends IAst {

	/**
	 * Returns what stands before the column name (a table, its alias, or schema.table), or null
	 * for an unqualified column.
	 */
	IQualifiedName getQualifier();

	IIdentifier getColumnPart();
}
