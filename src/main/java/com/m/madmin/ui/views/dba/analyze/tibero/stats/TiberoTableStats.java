/*
 * Holds one table's statistics read from DBA_TABLES and exposes them to a column-based viewer by
 * property label. init copies a result row into public fields. get maps a label to a field by
 * comparing hash codes with precomputed constants, while propertyNames and getColumnProperties
 * describe the labels and columns, and hasChildren marks partitioned tables as expandable. One
 * query lists every table of an owner and the other reads a single named table.
 */
package com.m.madmin.ui.views.dba.analyze.tibero.stats;

import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.general.stats.TableStats;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.swt.SWT;

public class TiberoTableStats extends TableStats {
	
	/**
	 * Binds only owner. Besides the partition names, it selects empty text for chain_cnt,
	 * avg_row_len, user_stats, global_stats and monitoring, so those five are not read from
	 * DBA_TABLES in this listing. Only the single-table query below reads the real columns.
	 */
	public static String STATS_BY_ONWER =
			"SELECT table_name, "								+
			"owner, "											+
			"last_analyzed, "									+
			"partitioned, "										+
			"'' partition_name, "								+
			"'' subpartition_name, "							+
			"tablespace_name, "									+
			"sample_size, "										+
			"num_rows, "										+
			"blocks, "											+
			"null empty_blocks, "								+
			"null avg_space, "									+
			"'' chain_cnt,"										+
			"'' avg_row_len,"									+
			"'' user_stats,"									+
			"'' global_stats," 									+
			"'' monitoring "
			
			+ "FROM DBA_TABLES "
			+ "WHERE  owner = ? ";

	/**
	 * Binds owner, then table name. empty_blocks and avg_space are selected as null here and in
	 * the by-owner query, and ResultSet.getInt returns 0 for SQL NULL, so init leaves both fields
	 * at 0 for rows from either query.
	 */
	public static String STATS_BY_ONWER_AND_TABLE_NAME =
			"SELECT table_name, "								+
			"owner, "											+
			"last_analyzed, "									+
			"partitioned, "										+
			"'' partition_name, "								+
			"'' subpartition_name, "							+
			"tablespace_name, "									+
			"sample_size, "										+
			"num_rows, "										+
			"blocks, "											+
			"null empty_blocks, "								+
			"null avg_space, "									+
			"chain_cnt,"										+
			"avg_row_len,"										+
			"user_stats,"										+
			"global_stats," 									+
			"monitoring "
			
			+ "FROM DBA_TABLES "
			+ "WHERE  owner = ? "
			+ "AND table_name = ?";

	/**
	 * Labels double as property keys: get, propertyNames and columnProperties all use these
	 * strings, so changing a label changes what callers must pass.
	 */
	public static final String NAME = "Name";
	public static final String OWNER = "Owner";
	public static final String TABLE_NAME = "Table Name";
	public static final String LAST_ANALYZED = "Last Analyzed";
	public static final String PARTITIONED = "Partitioned";
	public static final String SAMPLE_SIZE = "Sample Size";
	public static final String NUM_ROWS = "Num. Rows";
	public static final String BLOCKS = "Blocks";
	public static final String EMPTY_BLOCKS = "Empty Blocks";
	public static final String AVG_SPACE = "AVG Space";
	public static final String CHAIN_COUNT = "Chain Cnt";
	public static final String AVG_ROW_LEN = "Avg Row Len";
	public static final String PARTITION_NAME = "Partition Name";
	public static final String SUBPARTITION_NAME = "Subpart. Name";
	public static final String TABLESPACE_NAME = "Tablespace Name";
	public static final String GLOBAL_STATS = "Global Stats";
	public static final String USER_STATS = "User Stats";
	public static final String MONITORING = "Monitoring";
	
	/**
	 * Hash codes of the labels are computed once, so get compares ints rather than strings. Any
	 * other string with an equal hash code selects the same branch.
	 */
	public static final int HASH_NAME = NAME.hashCode();
	public static final int HASH_OWNER = OWNER.hashCode();
	public static final int HASH__TABLE_NAME = TABLE_NAME.hashCode();
	public static final int HASH_LAST_ANALYZED = LAST_ANALYZED.hashCode();
	public static final int HASH_PARTITIONED = PARTITIONED.hashCode();
	public static final int HASH_SAMPLE_SIZE = SAMPLE_SIZE.hashCode();
	public static final int HASH_NUM_ROWS = NUM_ROWS.hashCode();
	public static final int HASH_BLOCKS = BLOCKS.hashCode();
	public static final int HASH_EMPTY_BLOCKS = EMPTY_BLOCKS.hashCode();
	public static final int HASH_AVG_SPACE = AVG_SPACE.hashCode();
	public static final int HASH_CHAIN_COUNT = CHAIN_COUNT.hashCode();
	public static final int HASH_AVG_ROW_LEN = AVG_ROW_LEN.hashCode();
	public static final int HASH_PARTITION_NAME = PARTITION_NAME.hashCode();
	public static final int HASH_SUBPARTITION_NAME = SUBPARTITION_NAME.hashCode();
	public static final int HASH_TABLESPACE_NAME = TABLESPACE_NAME.hashCode();
	public static final int HASH_GLOBAL_STATS = GLOBAL_STATS.hashCode();
	public static final int HASH_USER_STATS = USER_STATS.hashCode();
	public static final int HASH_MONITORING = MONITORING.hashCode();

	/**
	 * Seventeen keys in display order. Unlike columnProperties, which has fourteen entries, this
	 * list also holds OWNER, PARTITION_NAME and SUBPARTITION_NAME.
	 */
	private static final String[] propertyNames = {
			OWNER, NAME, LAST_ANALYZED,
			PARTITIONED, SAMPLE_SIZE, NUM_ROWS,
			BLOCKS, EMPTY_BLOCKS, AVG_SPACE,
			CHAIN_COUNT, AVG_ROW_LEN, PARTITION_NAME,
			SUBPARTITION_NAME, TABLESPACE_NAME, GLOBAL_STATS,
			USER_STATS, MONITORING,
	};
	
	/**
	 * One entry per displayed property. The index argument runs 0 to 13 in array order. Numeric
	 * fields pass TYPE_INTEGER as the type and text fields pass TYPE_STRING.
	 */
	static ExtTableColumnProperties[] columnProperties = {
			new ExtTableColumnProperties(NAME, ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 0, new ColumnPixelData(64)),
			new ExtTableColumnProperties(LAST_ANALYZED, ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 1, new ColumnPixelData(96)),
			new ExtTableColumnProperties(PARTITIONED, ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 2, new ColumnPixelData(32)),
			new ExtTableColumnProperties(SAMPLE_SIZE, ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true, true, true, true, 3, new ColumnPixelData(32)),
			new ExtTableColumnProperties(NUM_ROWS, ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true, true, true, true, 4, new ColumnPixelData(32)),
			new ExtTableColumnProperties(BLOCKS, ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true, true, true, true, 5, new ColumnPixelData(32)),
			new ExtTableColumnProperties(EMPTY_BLOCKS, ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true, true, true, true, 6, new ColumnPixelData(32)),
			new ExtTableColumnProperties(AVG_SPACE, ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true, true, true, true, 7, new ColumnPixelData(32)),
			new ExtTableColumnProperties(CHAIN_COUNT, ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true, true, true, true, 8, new ColumnPixelData(32)),
			new ExtTableColumnProperties(AVG_ROW_LEN, ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true, true, true, true, 9, new ColumnPixelData(32)),
			new ExtTableColumnProperties(TABLESPACE_NAME, ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 10, new ColumnPixelData(64)),
			new ExtTableColumnProperties(GLOBAL_STATS, ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 11, new ColumnPixelData(32)),
			new ExtTableColumnProperties(USER_STATS, ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 12, new ColumnPixelData(32)),
			new ExtTableColumnProperties(MONITORING, ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 13, new ColumnPixelData(32)),
		};

	/**
	 * Values of one row as set by init. The int fields are read through getInt, so a NULL
	 * statistic appears as 0 rather than as a missing value.
	 */
	public Date lastAnalyzed;
	public String partitioned;
	public int sampleSize;
	public int numberOfRows;
	public int blocks;
	public int emptyBlocks;
	public int averageSpace;
	public int chainCount;
	public int averageRowLength;
	public String partitionName;
	public String subpartitionName;
	public String tableSpaceName;
	public String globalStats;
	public String userStats;
	public String monitoring;

	public TiberoTableStats(){}
	
	/**
	 * Passes the row to the TableStats constructor. This class reads no columns here; init copies
	 * them all.
	 */
	public TiberoTableStats(ResultSet rs) throws SQLException {
		super(rs);
	}
	
	@Override
	public void init(ResultSet rs) throws SQLException {
		// The row must contain every column named below, whichever query produced it, or the
		// driver throws SQLException. getTimestamp returns null for a NULL last_analyzed.
		owner = rs.getString("owner");
		name = rs.getString("table_name");
		lastAnalyzed = rs.getTimestamp("last_analyzed");
		partitioned = rs.getString("partitioned");
		sampleSize = rs.getInt("sample_size");
		numberOfRows = rs.getInt("num_rows");
		blocks = rs.getInt("blocks");
		emptyBlocks = rs.getInt("empty_blocks");
		averageSpace = rs.getInt("avg_space");
		chainCount = rs.getInt("chain_cnt");
		averageRowLength = rs.getInt("avg_row_len");
		partitionName = rs.getString("partition_name");
		subpartitionName = rs.getString("subpartition_name");
		tableSpaceName = rs.getString("tablespace_name");
		globalStats = rs.getString("global_stats");
		userStats = rs.getString("user_stats");
		monitoring = rs.getString("monitoring");
	}
	
	@Override
	public boolean isPartitioned(){
		// Compares with YES ignoring case: YES or yes gives true and NO gives false. A null
		// partitioned value gives false because equalsIgnoreCase returns false for null.
		return "YES".equalsIgnoreCase(partitioned);
	}
	
	@Override
	protected void doGetChildren(IAnalyzeManager manager) {
	}

	@Override
	public Object get(String propertyName) {
		// Labels are tested in sequence and the first match is returned. A null propertyName
		// throws NullPointerException here.
		int hashCode = propertyName.hashCode();
		
		if (hashCode == HASH_NAME) {
			return name;
		}
		if (hashCode == HASH_OWNER) {
			return owner;
		}
		// Both Name and Table Name return the table name.
		if (hashCode == HASH__TABLE_NAME) {
			return name;
		}
		if (hashCode == HASH_LAST_ANALYZED) {
			// Only the date goes through formatDate. The other fields are returned as stored, with
			// ints boxed to Integer.
			return formatDate(lastAnalyzed);
		}
		if (hashCode == HASH_PARTITIONED) {
			return partitioned;
		}
		if (hashCode == HASH_SAMPLE_SIZE) {
			return sampleSize;
		}
		if (hashCode == HASH_NUM_ROWS) {
			return numberOfRows;
		}
		if (hashCode == HASH_BLOCKS) {
			return blocks;
		}
		if (hashCode == HASH_EMPTY_BLOCKS) {
			return emptyBlocks;
		}
		if (hashCode == HASH_AVG_SPACE) {
			return averageSpace;
		}
		if (hashCode == HASH_CHAIN_COUNT) {
			return chainCount;
		}
		if (hashCode == HASH_AVG_ROW_LEN) {
			return averageRowLength;
		}
		if (hashCode == HASH_PARTITION_NAME) {
			return partitionName;
		}
		if (hashCode == HASH_SUBPARTITION_NAME) {
			return subpartitionName;
		}
		if (hashCode == HASH_TABLESPACE_NAME) {
			return tableSpaceName;
		}
		if (hashCode == HASH_GLOBAL_STATS) {
			return globalStats;
		}
		if (hashCode == HASH_USER_STATS) {
			return userStats;
		}
		if (hashCode == HASH_MONITORING) {
			return monitoring;
		}
		
		// Any label not matched above yields null.
		return null;
	}

	@Override
	public void set(String propertyName, Object value) {
	}

	@Override
	public ExtTableColumnProperties[] getColumnProperties() {
		// Returns the shared static array, so a caller that edits it changes the columns for every
		// instance.
		return columnProperties;
	}

	@Override
	public boolean hasChildren() {
		return isPartitioned();
	}

	@Override
	public String[] propertyNames() {
		// Returns the same shared array to all instances, as getColumnProperties does.
		return propertyNames;
	}
}
