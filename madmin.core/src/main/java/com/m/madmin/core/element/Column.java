/*
 * Describes one table column: its type, size, nullability, default and remarks are final and fixed
 * at construction, while the three key flags stay false until same-package code calls setKeys. The
 * owning Table does the real work: getReferenceColumn asks it for foreign key refs, and getContent
 * forwards reads to it with this column as the target.
 */
package com.m.madmin.core.element;

import com.m.madmin.core.IColumnPair;
import com.m.madmin.core.IContentFilter;
import com.m.madmin.core.IContentObserver;
import com.m.madmin.core.IForeignKeyRef;
import com.m.madmin.core.exception.DataException;

import org.eclipse.core.runtime.IProgressMonitor;

public class Column extends DbElement implements IColumn {

	private final Table table;
	private final String typeName;
	private final int dataType;
	private final int length;
	private final int scale;
	private final boolean nullable;
	private final String defaultValue;
	private final String remarks;
	private boolean primaryKey;
	private boolean foreignKey;
	private boolean unique;

	public Column(Table table, String name, String typeName, int dataType, int length, int scale, boolean nullable,
			String defaultValue, String remarks) {
		// The same table is passed to DbElement as the container and also kept in the table field
		// for the Table-specific calls.
		super(512, name, table);
		this.table = table;
		this.typeName = typeName;
		this.dataType = dataType;
		this.length = length;
		this.scale = scale;
		this.nullable = nullable;
		this.defaultValue = defaultValue;
		this.remarks = remarks;
	}

	/**
	 * Package-private, so only code in this package can change the key flags after construction.
	 */
	void setKeys(boolean primaryKey, boolean foreignKey, boolean unique) {
		this.primaryKey = primaryKey;
		this.foreignKey = foreignKey;
		this.unique = unique;
	}

	public ITable getTable() {
		return table;
	}

	public int getDataType() {
		return dataType;
	}

	public String getTypeName() {
		return typeName;
	}

	public int getLength() {
		return length;
	}

	public int getScale() {
		return scale;
	}

	public boolean isNullable() {
		return nullable;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getRemarks() {
		return remarks;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public boolean isForeignKey() {
		return foreignKey;
	}

	public boolean isUnique() {
		return unique;
	}

	/**
	 * Returns null at once when the foreign key flag is off, without asking the table; otherwise
	 * it scans every ref and pair and returns the origin of the first pair whose referrer is this
	 * exact object, compared with == rather than equals.
	 */
	public IColumn getReferenceColumn(IProgressMonitor monitor) throws DataException {
		if (!foreignKey)
			return null;
		IForeignKeyRef[] refs = table.getForeignKeyRefs(monitor);
		for (int i = 0; i < refs.length; i++) {
			IColumnPair[] pairs = refs[i].getPairs();
			for (int j = 0; j < pairs.length; j++) {
				if (pairs[j].getReferrer() == this)
					return pairs[j].getOrigin();
			}
		}
		// Also reached when the flag is set but no pair's referrer is this column.
		return null;
	}

	/**
	 * Reads the (distinct) values of this column in order, one Object[] per value.
	 */
	public void getContent(IContentObserver observer, IContentFilter filter, boolean distinct, int fromIndex,
			int toIndex, int[] sortIndexes, boolean[] ascendings, int maxRowCount, boolean maxRowEnabled, boolean async) {
		// Forwards to the owning table with this column as the first argument; this class reads
		// nothing itself.
		table.getColumnContent(this, observer, filter, distinct, fromIndex, toIndex, maxRowCount, maxRowEnabled, async);
	}
}
