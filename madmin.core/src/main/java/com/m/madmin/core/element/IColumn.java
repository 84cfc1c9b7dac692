package com.m.madmin.core.element;

import com.m.madmin.core.IContentFilter;
import com.m.madmin.core.IContentObserver;
import com.m.madmin.core.exception.DataException;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IColumn extends IDbElement {

	ITable getTable();

	/**
	 * A java.sql.Types code.
	 */
	int getDataType();

	String getTypeName();

	int getLength();

	int getScale();

	boolean isNullable();

	String getDefaultValue();

	String getRemarks();

	boolean isPrimaryKey();

	boolean isForeignKey();

	boolean isUnique();

	/**
	 * The column a foreign key on this column refers to, or null.
	 */
	IColumn getReferenceColumn(IProgressMonitor monitor) throws DataException;

	/**
	 * Reads the values of this column as ITable.getContent reads rows, in the column's order.
	 */
	void getContent(IContentObserver observer, IContentFilter filter, boolean distinct, int fromIndex, int toIndex,
			int[] sortIndexes, boolean[] ascendings, int maxRowCount, boolean maxRowEnabled, boolean async);
}
