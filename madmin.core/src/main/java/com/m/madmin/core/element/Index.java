/*
 * Holds one index of a table with its uniqueness, type code, cardinality and page count fixed at
 * construction. Its columns are appended one at a time through addColumn, each wrapped in an
 * IndexColumn with its position and sort sequence. Table.getIndexes calls addColumn in column
 * position order with 'A' or 'D' as the sort sequence.
 */
package com.m.madmin.core.element;

import com.m.madmin.core.IIndex;

import java.util.ArrayList;
import java.util.List;

public class Index extends DbElement implements IIndex {

	private final Table table;
	private final boolean unique;
	private final short indexType;
	private final int cardinality;
	private final int pages;
	/**
	 * Kept in the order addColumn was called, which is the order getColumns reports.
	 */
	private final List<IIndexColumn> columns = new ArrayList<IIndexColumn>();

	public Index(Table table, String name, boolean unique, short indexType, int cardinality, int pages) {
		super(1024, name, table);
		this.table = table;
		this.unique = unique;
		this.indexType = indexType;
		this.cardinality = cardinality;
		this.pages = pages;
	}

	void addColumn(String name, IColumn column, short position, char sortSequence) {
		// The column may be null when Table.find found no table column of that name.
		columns.add(new IndexColumn(this, name, column, position, sortSequence));
	}

	public ITable getTable() {
		return table;
	}

	public IIndexColumn[] getColumns() {
		// Hands out a new array, so callers cannot change the index's own list.
		return columns.toArray(new IIndexColumn[columns.size()]);
	}

	public boolean isUnique() {
		return unique;
	}

	public short getIndexType() {
		return indexType;
	}

	public int getCardinality() {
		return cardinality;
	}

	public int getPages() {
		return pages;
	}

	public String getFilterCond() {
		return null;
	}

	static class IndexColumn extends DbElement implements IIndexColumn {

		private final IColumn column;
		private final short position;
		private final char sortSequence;

		IndexColumn(Index index, String name, IColumn column, short position, char sortSequence) {
			super(32768, name, index.table);
			this.column = column;
			this.position = position;
			this.sortSequence = sortSequence;
		}

		public short getPosition() {
			return position;
		}

		public char getSortSequence() {
			return sortSequence;
		}

		public IColumn getReferringColumn() {
			return column;
		}
	}
}
