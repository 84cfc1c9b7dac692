/*
 * Reads an Oracle index's attributes, columns and partitions from the dictionary and builds a
 * CREATE INDEX script from them. The view names, owner and order columns and partition column
 * lists come from small protected methods whose results are spliced into the SQL text, so
 * overriding one changes every query that uses it. getIndexScript combines getIndexInfo, for the
 * index-level attributes, with getIndexColumnList, for the ordered columns. The three partition
 * tab methods each pick one column list and share a single query builder.
 */
package com.m.madmin.core.manager.oracle;

import java.util.List;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.IndexColumnInfo;
import com.m.madmin.core.dto.schema.object.IndexInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IIndexQueryMgr;
import com.m.madmin.core.manager.QueryMgr;

/**
 * An index's details from the Oracle dictionary (ALL_INDEXES, ALL_IND_COLUMNS,
 * ALL_IND_PARTITIONS).
 */
public class IndexQueryMgr extends QueryMgr implements IIndexQueryMgr {

	/** The index column view of the family. */
	protected String getIndexColumnView() {
		// Spliced into the FROM clause of getColumnQuery and of the partition queries rather than
		// bound, because a view name cannot be a bind parameter.
		return "ALL_IND_COLUMNS";
	}

	/** The index partition view of the family. */
	protected String getIndexPartitionView() {
		return "ALL_IND_PARTITIONS";
	}

	/**
	 * Returns null when the index does not exist; the row indexes below follow the SELECT list, so
	 * the two must change together.
	 */
	public IndexInfo getIndexInfo(IDatabase database, String schema, String indexName) throws DataException {
		String[] row = selectRow(database, "SELECT TABLE_NAME, TABLESPACE_NAME, UNIQUENESS, INDEX_TYPE, LOGGING, PCT_FREE,"
				+ " INI_TRANS, MAX_TRANS, INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, PCT_INCREASE,"
				+ " FREELISTS, FREELIST_GROUPS, BUFFER_POOL FROM ALL_INDEXES WHERE OWNER = ? AND INDEX_NAME = ?",
				schema, indexName);
		if (row == null) {
			return null;
		}
		IndexInfo info = new IndexInfo();
		info.setTableName(row[0]);
		info.setTablespaceName(row[1]);
		info.setUniqueness(row[2]);
		info.setIndexType(row[3]);
		info.setLogging(row[4]);
		info.setPctFree(row[5]);
		info.setIniTrans(row[6]);
		info.setMaxTrans(row[7]);
		info.setInitialExtent(row[8]);
		info.setNextExtent(row[9]);
		info.setMinExtents(row[10]);
		info.setMaxExtents(row[11]);
		info.setPctIncrease(row[12]);
		info.setFreelists(row[13]);
		info.setFreelistGroups(row[14]);
		info.setBufferPool(row[15]);
		return info;
	}

	/**
	 * A plain property listing of ALL_INDEXES columns, bound by owner and index name.
	 */
	public ParameterInfo[] getIndexDetailInfo(IDatabase database, String schema, String indexName) throws DataException {
		return selectParameters(database, "SELECT INDEX_NAME, INDEX_TYPE, TABLE_OWNER, TABLE_NAME, UNIQUENESS, STATUS,"
				+ " TABLESPACE_NAME, BLEVEL, LEAF_BLOCKS, DISTINCT_KEYS, AVG_LEAF_BLOCKS_PER_KEY, AVG_DATA_BLOCKS_PER_KEY,"
				+ " CLUSTERING_FACTOR, NUM_ROWS, SAMPLE_SIZE, LAST_ANALYZED, PARTITIONED"
				+ " FROM ALL_INDEXES WHERE OWNER = ? AND INDEX_NAME = ?", schema, indexName);
	}

	/** Index columns with the column's type; binds owner, index. */
	private String getColumnQuery() {
		// The outer join to ALL_TAB_COLUMNS keeps index columns that have no matching table
		// column, with a null DATA_TYPE, instead of dropping them. The index-level UNIQUENESS and
		// INDEX_TYPE repeat on every row.
		return "SELECT c.INDEX_OWNER, c.INDEX_NAME, c.TABLE_OWNER, c.TABLE_NAME, c.COLUMN_NAME, c.COLUMN_POSITION,"
				+ " c.COLUMN_LENGTH, c.DESCEND, t.DATA_TYPE, i.UNIQUENESS, i.INDEX_TYPE"
				+ " FROM " + getIndexColumnView() + " c JOIN ALL_INDEXES i ON i.OWNER = c.INDEX_OWNER AND i.INDEX_NAME = c.INDEX_NAME"
				+ " LEFT OUTER JOIN ALL_TAB_COLUMNS t ON t.OWNER = c.TABLE_OWNER AND t.TABLE_NAME = c.TABLE_NAME"
				+ " AND t.COLUMN_NAME = c.COLUMN_NAME"
				+ " WHERE c.INDEX_OWNER = ? AND c.INDEX_NAME = ? ORDER BY c.COLUMN_POSITION";
	}

	/**
	 * Gives one entry per index column in COLUMN_POSITION order, which getIndexScript writes as it
	 * stands; an unknown index gives an empty array.
	 */
	public IndexColumnInfo[] getIndexColumnList(IDatabase database, String schema, String indexName) throws DataException {
		List<String[]> rows = select(database, getColumnQuery(), schema, indexName);
		IndexColumnInfo[] infos = new IndexColumnInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			String[] row = rows.get(i);
			IndexColumnInfo info = new IndexColumnInfo();
			info.setIndexOwner(row[0]);
			info.setIndexName(row[1]);
			info.setTableOwner(row[2]);
			info.setTableName(row[3]);
			info.setColumn(row[4]);
			info.setPosition(row[5]);
			info.setLegnth(row[6]);
			info.setOrder(row[7]);
			info.setType(row[8]);
			info.setUnique(row[9]);
			// Collapses INDEX_TYPE into YES or NO by substring: a type containing RTREE gives YES,
			// while NORMAL or a null type gives NO.
			info.setRtree(row[10] != null && row[10].indexOf("RTREE") >= 0 ? "YES" : "NO");
			infos[i] = info;
		}
		return infos;
	}

	/**
	 * The same rows as getIndexColumnList; the edit dialog reads the column, order, type and
	 * R-tree flag.
	 */
	public IndexColumnInfo[] getIndexColumnListForEditIndex(IDatabase database, String schema, String indexName) throws DataException {
		// Delegating here means any change to the column query or its mapping also reaches the
		// edit dialog.
		return getIndexColumnList(database, schema, indexName);
	}

	/** The owner and order columns of the partition view. */
	protected String getPartitionOwnerColumn() {
		// Used with the partition view name in the WHERE and ORDER BY clauses, so these hooks must
		// all describe the same view.
		return "INDEX_OWNER";
	}

	protected String getPartitionOrderColumn() {
		return "PARTITION_POSITION";
	}

	/** The columns of the partition's general, storage and statistics tabs. */
	protected String[] getPartitionColumns() {
		// Three comma-separated column lists used by position: 0 for the general tab, 1 for
		// storage and 2 for statistics. Each is pasted into a SELECT as it stands.
		return new String[] {
			"PARTITION_NAME, PARTITION_POSITION, HIGH_VALUE, STATUS, TABLESPACE_NAME, LOGGING, COMPOSITE, SUBPARTITION_COUNT",
			"TABLESPACE_NAME, PCT_FREE, INI_TRANS, MAX_TRANS, INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENT, MAX_EXTENT,"
					+ " PCT_INCREASE, FREELISTS, FREELIST_GROUPS, BUFFER_POOL",
			"BLEVEL, LEAF_BLOCKS, DISTINCT_KEYS, AVG_LEAF_BLOCKS_PER_KEY, AVG_DATA_BLOCKS_PER_KEY, CLUSTERING_FACTOR,"
					+ " NUM_ROWS, SAMPLE_SIZE, LAST_ANALYZED" };
	}

	/**
	 * Returns names only, in partition order; the tab methods take one of these names to look up a
	 * single partition.
	 */
	public List<String> getIndexPartitionList(IDatabase database, String schema, String indexName) throws DataException {
		return selectColumn(database, "SELECT PARTITION_NAME FROM " + getIndexPartitionView() + " WHERE "
				+ getPartitionOwnerColumn() + " = ? AND INDEX_NAME = ? ORDER BY " + getPartitionOrderColumn(), schema, indexName);
	}

	public ParameterInfo[] getIndexPartitionGeneralInfo(IDatabase database, String schema, String indexName,
			String partitionName) throws DataException {
		return getPartitionInfo(database, getPartitionColumns()[0], schema, indexName, partitionName);
	}

	public ParameterInfo[] getIndexPartitionStorageInfo(IDatabase database, String schema, String indexName,
			String partitionName) throws DataException {
		return getPartitionInfo(database, getPartitionColumns()[1], schema, indexName, partitionName);
	}

	public ParameterInfo[] getIndexPartitionStatsInfo(IDatabase database, String schema, String indexName,
			String partitionName) throws DataException {
		return getPartitionInfo(database, getPartitionColumns()[2], schema, indexName, partitionName);
	}

	private ParameterInfo[] getPartitionInfo(IDatabase database, String columns, String schema, String indexName,
			String partitionName) throws DataException {
		// Only the column list varies between the three tabs; owner, index and partition names are
		// bound, not spliced.
		return selectParameters(database, "SELECT " + columns + " FROM " + getIndexPartitionView() + " WHERE "
				+ getPartitionOwnerColumn() + " = ? AND INDEX_NAME = ? AND PARTITION_NAME = ?", schema, indexName, partitionName);
	}

	/**
	 * CREATE [UNIQUE|BITMAP] INDEX on the table's columns, in the index's tablespace.
	 */
	public String getIndexScript(IDatabase database, String schema, String indexName) throws DataException {
		// Unlike getIndexInfo's null, a missing index is an error here, so no script is built for
		// it.
		IndexInfo index = getIndexInfo(database, schema, indexName);
		if (index == null) {
			throw new DataException("Index not found: " + schema + "." + indexName);
		}
		IndexColumnInfo[] columns = getIndexColumnList(database, schema, indexName);
		StringBuffer sb = new StringBuffer("CREATE ");
		// UNIQUE is checked first, so a unique index never gets BITMAP; otherwise a BITMAP type
		// adds that keyword and any other type gives a plain CREATE INDEX.
		if ("UNIQUE".equals(index.getUniqueness()))
			sb.append("UNIQUE ");
		else if ("BITMAP".equals(index.getIndexType()))
			sb.append("BITMAP ");
		sb.append("INDEX ").append(qualify(schema, indexName)).append(" ON ");
		// The table owner comes from the first column row, falling back to the index schema when
		// there are no column rows. For example, column A ascending and column B with DESCEND =
		// DESC give (A, B DESC), each name passed through quote.
		sb.append(qualify(columns.length == 0 ? schema : columns[0].getTableOwner(), index.getTableName())).append(" (");
		for (int i = 0; i < columns.length; i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(quote(columns[i].getColumn()));
			if ("DESC".equals(columns[i].getOrder()))
				sb.append(" DESC");
		}
		sb.append(')');
		// The tablespace clause is written only when TABLESPACE_NAME is not null.
		if (index.getTablespaceName() != null)
			sb.append("\nTABLESPACE ").append(quote(index.getTablespaceName()));
		sb.append(";\n");
		return sb.toString();
	}
}
