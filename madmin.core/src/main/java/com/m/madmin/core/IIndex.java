package com.m.madmin.core;

import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ITable;

/**
 * An index of a table. The index type is a java.sql.DatabaseMetaData tableIndex code, or 9 for
 * the index of the primary key.
 */
public interface IIndex extends IDbElement {

	short PRIMARY_KEY_INDEX = 9;

	ITable getTable();

	IIndexColumn[] getColumns();

	boolean isUnique();

	short getIndexType();

	int getCardinality();

	int getPages();

	String getFilterCond();

	/**
	 * A column of an index; the sort sequence is 'A' (ascending), 'D' (descending) or ' '.
	 */
	interface IIndexColumn extends IDbElement {

		short getPosition();

		char getSortSequence();

		IColumn getReferringColumn();
	}
}
