package com.m.madmin.core.element;

import com.m.madmin.core.IContentFilter;
import com.m.madmin.core.IContentObserver;
import com.m.madmin.core.IForeignKeyRef;
import com.m.madmin.core.IIndex;
import com.m.madmin.core.IPrimaryKeyRef;
import com.m.madmin.core.exception.DataException;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A table, view or synonym, or (dynamic) the result of a query. Table types: 1 table, 2 view,
 * 3 synonym, 4 system table, 8 materialized view, 33 public synonym.
 */
public interface ITable extends IContainer {

	IDatabase getDatabase();

	String getCatalogName();

	String getSchemaName();

	int getTableType();

	String getRemarks();

	/**
	 * A dynamic table is a query result; its rows can be changed only once it is named owner.object.
	 */
	boolean isDynamic();

	IColumn[] getColumns() throws DataException;

	IColumn[] getColumns(IProgressMonitor monitor) throws DataException;

	IIndex[] getIndexes() throws DataException;

	IIndex[] getIndexes(IProgressMonitor monitor) throws DataException;

	IPrimaryKeyRef[] getPrimaryKeyRefs(IProgressMonitor monitor) throws DataException;

	IForeignKeyRef[] getForeignKeyRefs(IProgressMonitor monitor) throws DataException;

	/**
	 * Reads rows and hands each (an Object[] of column values) to the observer. fromIndex and
	 * toIndex (1-based, -1 for open) bound the rows; sortIndexes/ascendings order them; with
	 * maxRowEnabled at most maxRowCount rows are read. With async the rows are read on a
	 * background thread and this call returns at once.
	 */
	void getContent(IContentObserver observer, IContentFilter filter, boolean distinct, int fromIndex, int toIndex,
			int[] sortIndexes, boolean[] ascendings, int maxRowCount, boolean maxRowEnabled, boolean async);

	boolean hasContent();

	/**
	 * The number of rows of the last getContent's query, also those it did not read.
	 */
	int getRowCount();

	/**
	 * The number of rows the last insert, update or delete changed.
	 */
	int getUpdateCount();

	/**
	 * Releases the statement and result set the last getContent kept open.
	 */
	void flush();

	/**
	 * formats holds the date, timestamp and time formats used for values of those types.
	 */
	void insertRow(Object[] values, ArrayList<String> formats) throws DataException;

	void update(int columnIndex, Object[] row, Object value, ArrayList<String> formats) throws DataException;

	void deleteRow(Object[] row) throws DataException;

	/**
	 * Drops the table from the database.
	 */
	void delete() throws DataException;
}
