package com.m.madmin.core;

/**
 * Narrows what a table's content query reads: the select list (null: all columns) and the
 * where clause (null: all rows).
 */
public interface IContentFilter {

	String getColumnList();

	String getWhereClause();
}
