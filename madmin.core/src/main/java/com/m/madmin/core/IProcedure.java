package com.m.madmin.core;

import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.exception.DataException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A stored procedure or function. Procedure types: 1 unknown, 2 returns no result, 3 returns a
 * result.
 */
public interface IProcedure extends IDbElement {

	int getProcedureType();

	String getRemarks();

	IProcedureColumn[] getColumns(IProgressMonitor monitor) throws DataException;

	/**
	 * An argument of a procedure. Column types: 1 unknown, 2 in, 3 out, 4 in out, 5 return value,
	 * 6 result set.
	 */
	interface IProcedureColumn extends IDbElement {

		int getColumnType();

		int getDataType();

		String getTypeName();

		int getLength();

		int getScale();

		int getRadix();

		boolean isNullable();

		String getRemarks();
	}
}
