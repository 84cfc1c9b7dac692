package com.m.madmin.core;

import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Builds SQL for a database. Expression operators: 1 and, 2 or, 3 equal, 4 not equal, 5 greater,
 * 6 less, 7 is null, 8 like (the value is the pattern), 9 contains (like '%value%').
 */
public interface IQueryBuilder {

	int AND = 1;
	int OR = 2;
	int EQUAL = 3;
	int NOT_EQUAL = 4;
	int GREATER = 5;
	int LESS = 6;
	int IS_NULL = 7;
	int LIKE = 8;
	int CONTAINS = 9;

	String buildCreateTableStatement(ITable table, boolean withPrimaryKey, boolean withForeignKeys, boolean quoted,
			IProgressMonitor monitor) throws DataException;

	String buildInsertStatement(ITable table, Object[] values, boolean quoted, boolean withColumnNames,
			boolean withTerminator) throws DataException;

	/**
	 * column operator value; with quoted the column name is quoted.
	 */
	IExpression createExpression(IColumn column, Object value, int operator, boolean quoted);

	/**
	 * As above for searching, the value taken as the search type (1 char, 2 integer, 4 binary,
	 * 8 floating point, 16 date); without caseSensitive both sides are compared in upper case.
	 */
	IExpression createExpression(IColumn column, Object value, int operator, int typeMask, boolean caseSensitive,
			boolean exactMatch, boolean quoted);

	/**
	 * left operator right (AND or OR), in parentheses when bracket; a null side gives the other.
	 */
	IExpression createExpression(IExpression left, IExpression right, int operator, boolean bracket);
}
