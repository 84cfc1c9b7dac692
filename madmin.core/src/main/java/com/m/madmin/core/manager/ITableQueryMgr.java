/*
 * Declares the queries behind a table's detail pages. Each one locates the table by database,
 * schema and table name and reports a failure as a DataException; QueryFactory picks an Oracle or
 * a TB3 implementation.
 */
package com.m.madmin.core.manager;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.dto.schema.object.ConstraintInfo;
import com.m.madmin.core.dto.schema.object.IndexColumnInfo;
import com.m.madmin.core.dto.schema.object.ObjectPrivInfo;
import com.m.madmin.core.dto.schema.object.TableInfo;
import com.m.madmin.core.dto.schema.object.TablePartitionInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/**
 * Details of a table: columns, indexes, references, grants, partitions, statistics and script.
 */
public interface ITableQueryMgr {

	ColumnInfo[] getColumnList(IDatabase database, String schema, String tableName) throws DataException;

	/**
	 * A plain count, where getColumnList returns the column rows themselves.
	 */
	int getColumnCount(IDatabase database, String schema, String tableName) throws DataException;

	TableInfo getTableInfo(IDatabase database, String schema, String tableName) throws DataException;

	/**
	 * Statistics come back as parameter/value rows, not as a typed object like getTableInfo's.
	 */
	ParameterInfo[] getTableStatInfo(IDatabase database, String schema, String tableName) throws DataException;

	IndexColumnInfo[] getIndexColumnList(IDatabase database, String schema, String tableName) throws DataException;

	/**
	 * The index is given by its own owner and name, passed apart from the table's schema and name.
	 */
	ParameterInfo[] getIndexDetailInfo(IDatabase database, String schema, String tableName, String indexOwner, String indexName) throws DataException;

	/** The foreign keys of the table and the keys they reference. */
	ConstraintInfo[] getReferTableList(IDatabase database, String schema, String tableName) throws DataException;

	/** The foreign keys of other tables that reference the table. */
	ConstraintInfo[] getReferedTableList(IDatabase database, String schema, String tableName) throws DataException;

	ObjectPrivInfo[] getGrantList(IDatabase database, String schema, String tableName) throws DataException;

	TablePartitionInfo[] getTablePartitionList(IDatabase database, String schema, String tableName) throws DataException;

	String getTableScript(IDatabase database, String schema, String tableName) throws DataException;
}
