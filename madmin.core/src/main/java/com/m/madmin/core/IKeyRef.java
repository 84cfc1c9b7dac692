package com.m.madmin.core;

import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A key constraint seen from one table. The rules and deferrability are the
 * java.sql.DatabaseMetaData importedKey codes.
 */
public interface IKeyRef extends IContainer {

	ITable getTable();

	IColumnPair[] getPairs();

	short getUpdateRule();

	short getDeleteRule();

	short getDeferrability();

	/**
	 * The table on the other side of a key reference, with the column pairs that join them.
	 */
	interface IRefTable extends IContainer {

		ITable getTable();

		IColumnPair[] getColumnPairs();
	}
}
