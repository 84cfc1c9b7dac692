package com.m.madmin.parser.ast;

/**
 * A table named in a FROM clause, a join, or as the target of INSERT, UPDATE or DELETE. Its source
 * range covers the name and the alias.
 */
public interface ITableReference extends IQualifiedName {

	/**
	 * Returns the alias the statement gives the table, or null.
	 */
	IIdentifier getAlias();
}
