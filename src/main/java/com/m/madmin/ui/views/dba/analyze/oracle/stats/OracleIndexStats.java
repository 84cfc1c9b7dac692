/*
 * Holds optimizer statistics for one Oracle index, read from one row of DBA_INDEXES, and exposes
 * them to a table viewer as labelled properties. Both queries return the column set init expects.
 * They select NULL under the partition_name and subpartition_name labels so that init can read
 * those labels from an index-level row. init copies the row into fields, and get resolves a label
 * to a field through its precomputed hash. columnProperties and propertyNames describe which
 * labels the viewer lists. The partitioned flag drives both isPartitioned and hasChildren, and set
 * discards writes.
 */
package com.m.madmin.ui.views.dba.analyze.oracle.stats;

import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.general.stats.IndexStats;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.swt.SWT;

public class OracleIndexStats extends IndexStats {

	/**
	 * Binds owner, then table name; the owner value is matched against the index owner column, not
	 * table_owner, and one row is returned per matching index on that table.
	 */
	public static String SQL_STATS_BY_ONWER_AND_TABLE_NAME = 
			"SELECT owner, index_name, last_analyzed, blevel, leaf_blocks, distinct_keys, "+
					"avg_leaf_blocks_per_key, avg_data_blocks_per_key, clustering_factor, "+
					"uniqueness, table_owner, table_name, partitioned, null partition_name, null subpartition_name, tablespace_name, status, "+
                    "num_rows, sample_size, global_stats, user_stats "+
                    "FROM DBA_INDEXES "+
                    "WHERE owner = ? "+
                    "AND table_name = ? ";
	/**
	 * Takes the owner only and returns every index that schema owns, across all its tables.
	 */
	public static String SQL_STATS_BY_ONWER = 
			"SELECT owner, index_name, last_analyzed, blevel, leaf_blocks, distinct_keys, "+
					"avg_leaf_blocks_per_key, avg_data_blocks_per_key, clustering_factor, "+
					"uniqueness, table_owner, table_name, partitioned, null partition_name, null subpartition_name, tablespace_name, status, "+
                    "num_rows, sample_size, global_stats, user_stats "+
                    "FROM DBA_INDEXES "+
                    "WHERE owner = ? ";
	
	/**
	 * Name and Index Name both resolve to indexName in get; Name is the label of the first column
	 * descriptor.
	 */
	public static final String NAME 				= "Name";
	public static final String OWNER 				= "Owner";
	public static final String INDEX_NAME 			= "Index Name";
	public static final String LAST_ANALYZED 		= "Last Analyzed";
	public static final String BTREE_LEVEL 		= "BLevel";
	public static final String LEAF_BLOCKS 		= "Leaf Blocks";
	public static final String DISTINCT_KEYS 		= "Distinct Keys";
	public static final String AVG_LEAF_BLOCKS_PER_KEY= "Avg Leaf Blocks Per Key";
	public static final String AVG_DATA_BLOCKS_PER_KEY= "Avg Data Blocks Per Key";
	public static final String CLUSTER_FACTOR 		= "Cluster Factor";
	public static final String UNIQUENESS 			= "Uniqueness";
	public static final String TABLE_OWNER 		= "Table Owner";
	public static final String TABLE_NAME 			= "Table Name";
	public static final String TABLESPACE_NAME 	= "Tablespace Name";
	public static final String PARTITIONED 		= "Partitioned";
	public static final String PARTITION_NAME     	= "Partition Name";
	public static final String SUBPARTITION_NAME  	= "Subpart. Name";
	public static final String STATUS 				= "Status";
	public static final String NUM_ROWS            = "Num. Rows";
	public static final String SAMPLE_SIZE         = "Sample Size";
	public static final String GLOBAL_STATS        = "Global Stats";
	public static final String USER_STATS          = "User Stats";
	
	/**
	 * Each hash is precomputed from the label above it so get can compare ints; changing a label
	 * string changes the key get answers to.
	 */
	public static final int HASH_NAME 				= NAME.hashCode();
	public static final int HASH_OWNER 			= OWNER.hashCode();
	public static final int HASH_INDEX_NAME 		= INDEX_NAME.hashCode();
	public static final int HASH_LAST_ANALYZED		= LAST_ANALYZED.hashCode();
	public static final int HASH_BTREE_LEVEL 		= BTREE_LEVEL.hashCode();
	public static final int HASH_LEAF_BLOCKS 		= LEAF_BLOCKS.hashCode();
	public static final int HASH_DISTINCT_KEYS 	= DISTINCT_KEYS.hashCode();
	public static final int HASH_AVG_LEAF_BLOCKS_PER_KEY= AVG_LEAF_BLOCKS_PER_KEY.hashCode();
	public static final int HASH_AVG_DATA_BLOCKS_PER_KEY= AVG_DATA_BLOCKS_PER_KEY.hashCode();
	public static final int HASH_CLUSTER_FACTOR 	= CLUSTER_FACTOR.hashCode();
	public static final int HASH_UNIQUENESS 		= UNIQUENESS.hashCode();
	public static final int HASH_TABLE_OWNER 		= TABLE_OWNER.hashCode();
	public static final int HASH_TABLE_NAME 		= TABLE_NAME.hashCode();
	public static final int HASH_TABLESPACE_NAME  	= TABLESPACE_NAME.hashCode();
	public static final int HASH_PARTITIONED 		= PARTITIONED.hashCode();
	public static final int HASH_PARTITION_NAME 	= PARTITION_NAME.hashCode();
	public static final int HASH_SUBPARTITION_NAME	= SUBPARTITION_NAME.hashCode();
	public static final int HASH_STATUS			= STATUS.hashCode();
	public static final int HASH_NUM_ROWS			= NUM_ROWS.hashCode();
	public static final int HASH_SAMPLE_SIZE 		= SAMPLE_SIZE.hashCode();
	public static final int HASH_GLOBAL_STATS 		= GLOBAL_STATS.hashCode();
	public static final int HASH_USER_STATS 		= USER_STATS.hashCode();
	
	/**
	 * Twenty-one labels in the order propertyNames returns them; Name is left out, although get
	 * answers it.
	 */
	private static final String[] propertyNames = new String[] { 
		OWNER, INDEX_NAME, LAST_ANALYZED, BTREE_LEVEL, LEAF_BLOCKS, DISTINCT_KEYS, AVG_LEAF_BLOCKS_PER_KEY,
		AVG_DATA_BLOCKS_PER_KEY, CLUSTER_FACTOR, UNIQUENESS, TABLE_OWNER, TABLE_NAME, TABLESPACE_NAME, 
		PARTITIONED, PARTITION_NAME, SUBPARTITION_NAME, STATUS, NUM_ROWS, SAMPLE_SIZE, GLOBAL_STATS, USER_STATS};

	/**
	 * Seventeen descriptors starting with Name. Owner, Index Name, Partitioned, Partition Name and
	 * Subpart. Name have values in get but no descriptor here. Every instance shares this array
	 * through getColumnProperties.
	 */
	@SuppressWarnings("restriction")
	static ExtTableColumnProperties[] columnProperties = { 
		/* Name 				*/	new ExtTableColumnProperties(NAME, 	ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true, 		 true,  true, 1, new ColumnPixelData(48)),
		/* Last Analyzed		*/	new ExtTableColumnProperties(LAST_ANALYZED, 	ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true, 		 true,  true, 2, new ColumnPixelData(48)),		
		/* BLevel */   new ExtTableColumnProperties(BTREE_LEVEL, 		ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true, 		 true,  true, 3, new ColumnPixelData(32)),		
		/* Leaf Blocks */  new ExtTableColumnProperties(LEAF_BLOCKS, 		ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true,  true, 		 true,  true, 4, new ColumnPixelData(48)),		
		/* Distinct Keys */  new ExtTableColumnProperties(DISTINCT_KEYS, 		ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true,  true, 		 true,  true, 5, new ColumnPixelData(64)),		
		/* Avg Leaf Blocks Per Key */  new ExtTableColumnProperties(AVG_LEAF_BLOCKS_PER_KEY,		ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true,  true, 		 true,  true, 6, new ColumnPixelData(72)),
		/* Avg Data Blocks Per Key */  new ExtTableColumnProperties(AVG_DATA_BLOCKS_PER_KEY,		ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true,  true, 		 true,  true, 7, new ColumnPixelData(64)),		
		/* Clustering Factor   */  new ExtTableColumnProperties(CLUSTER_FACTOR,	ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true,  true, 		 true,  true, 8, new ColumnPixelData(256)),		
		/* Uniqueness	 */  new ExtTableColumnProperties(UNIQUENESS,		ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true,  true, 		 true,  true, 9, new ColumnPixelData(48)),		
		/* Table Owner */  new ExtTableColumnProperties(TABLE_OWNER,		ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true,  true, 		 true,  true, 10, new ColumnPixelData(64)),		
		/* Table Name */  new ExtTableColumnProperties(TABLE_NAME,		ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true, 		 true,  true, 11, new ColumnPixelData(72)),	
	    /* Tablespace */  new ExtTableColumnProperties(TABLESPACE_NAME,	ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true, 		 true,  true, 12, new ColumnPixelData(64)),
		/* Status */  new ExtTableColumnProperties(STATUS,	ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true, 		 true,  true, 13, new ColumnPixelData(256)),		
		/* Num. Rows */  new ExtTableColumnProperties(NUM_ROWS,	ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true, 		 true,  true, 14, new ColumnPixelData(256)),		
		/* Sample Size*/  new ExtTableColumnProperties(SAMPLE_SIZE,	ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true, 		 true,  true, 15, new ColumnPixelData(256)),		
		/* Global Stats*/  new ExtTableColumnProperties(GLOBAL_STATS,	ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true, 		 true,  true, 16, new ColumnPixelData(256)),		
		/* User Stats*/  new ExtTableColumnProperties(USER_STATS,	ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true, 		 true,  true, 17, new ColumnPixelData(256))
		
	};

	/**
	 * Set only by init; the int fields come from getInt, so a NULL statistic shows as 0, while
	 * lastAnalyzed holds null.
	 */
	public Date lastAnalyzed;
	public int bTreeLevel;
	public int leafBlocks;
	public int distinctKeys;
	public int averageLeafBlocksPerKey;
	public int averageDataBlocksPerKey;
	public int clusteringFactor;
	public String uniqueness;
	public String tableOwner;
	public String tableName;
	public String tableSpaceName;
	/**
	 * Rows from either query in this class leave partitionName and subpartitionName null, since
	 * both queries select NULL for them.
	 */
	public String partitionName;
	public String subpartitionName;
	public String status;
	public int numberOfRows;
	public int sampleSize;
	public String globalStats;
	public String userStats;

	public OracleIndexStats() {
		super();
	}
	public OracleIndexStats(ResultSet rs) throws SQLException {
		super(rs);
	}

	@Override
	public void init(ResultSet rs) throws SQLException {
		owner 					= rs.getString("owner"); 
		indexName 				= rs.getString("index_name"); 
		lastAnalyzed 			= rs.getTimestamp("last_analyzed");
		bTreeLevel 				= rs.getInt("blevel");
		leafBlocks				= rs.getInt("leaf_blocks"); 
		distinctKeys 			= rs.getInt("distinct_keys"); 
		averageLeafBlocksPerKey = rs.getInt("avg_leaf_blocks_per_key"); 
		averageDataBlocksPerKey = rs.getInt("avg_data_blocks_per_key");
		clusteringFactor 		= rs.getInt("clustering_factor"); 
		uniqueness 				= rs.getString("uniqueness"); 
		tableOwner 				= rs.getString("table_owner"); 
		tableName 				= rs.getString("table_name"); 
		tableSpaceName 			= rs.getString("tablespace_name"); 
		partitioned 			= rs.getString("partitioned"); 
		partitionName 			= rs.getString("partition_name"); 
		subpartitionName 		= rs.getString("subpartition_name"); 
		status 					= rs.getString("status"); 
		numberOfRows 			= rs.getInt("num_rows"); 
		sampleSize 				= rs.getInt("sample_size"); 
		globalStats 			= rs.getString("global_stats"); 
		userStats 				= rs.getString("user_stats"); 	
	}

	@Override
	public boolean isPartitioned() {
		return "YES".equalsIgnoreCase(partitioned);
	}

	@Override
	protected void doGetChildren(IAnalyzeManager analyzeManager) {}

	@Override
	public Object get(String propertyName) {
		// A null label throws NullPointerException. Hashes are tried in order and the first match
		// wins: get("Leaf Blocks") matches HASH_LEAF_BLOCKS and returns leafBlocks boxed as an
		// Integer. Last Analyzed returns formatDate(lastAnalyzed) instead of the Date, and an
		// unmatched label gives null.
		int hashCode = propertyName.hashCode();

		if(hashCode == HASH_OWNER) 					return owner;
		else if(hashCode == HASH_NAME) 				return indexName;
		else if(hashCode == HASH_INDEX_NAME) 		return indexName;
		else if(hashCode == HASH_LAST_ANALYZED) 	return formatDate(lastAnalyzed);
		else if(hashCode == HASH_BTREE_LEVEL) 		return bTreeLevel;
		else if(hashCode == HASH_LEAF_BLOCKS) 		return leafBlocks;
		else if(hashCode == HASH_DISTINCT_KEYS) 	return distinctKeys;
		else if(hashCode == HASH_AVG_LEAF_BLOCKS_PER_KEY) return averageLeafBlocksPerKey;
		else if(hashCode == HASH_AVG_DATA_BLOCKS_PER_KEY) return averageDataBlocksPerKey;
		else if(hashCode == HASH_CLUSTER_FACTOR) 	return clusteringFactor;
		else if(hashCode == HASH_UNIQUENESS) 		return uniqueness;
		else if(hashCode == HASH_TABLE_OWNER) 		return tableOwner;
		else if(hashCode == HASH_TABLE_NAME) 		return tableName;
		else if(hashCode == HASH_TABLESPACE_NAME) 	return tableSpaceName;
		else if(hashCode == HASH_PARTITIONED) 		return partitioned;
		else if(hashCode == HASH_PARTITION_NAME) 	return partitionName;
		else if(hashCode == HASH_SUBPARTITION_NAME)	return subpartitionName;
		else if(hashCode == HASH_STATUS) 			return status;
		else if(hashCode == HASH_NUM_ROWS) 			return numberOfRows;
		else if(hashCode == HASH_SAMPLE_SIZE) 		return sampleSize;
		else if(hashCode == HASH_GLOBAL_STATS) 		return globalStats;
		else if(hashCode == HASH_USER_STATS) 		return userStats;
			
        else 
		return null;
	}

	/**
	 * Discards every write; only init sets values.
	 */
	@Override
	public void set(String propertyName, Object value) {}

	/**
	 * Reports children exactly when isPartitioned is true, so a change to the partitioned check
	 * also changes this result.
	 */
	@Override
	public boolean hasChildren() {
		return isPartitioned();
	}
	@Override
	public String[] propertyNames() {
		return propertyNames;
	}
	/**
	 * Returns the shared static array, not a copy, so a change made through it reaches every
	 * instance.
	 */
	@Override
	public ExtTableColumnProperties[] getColumnProperties() {
		return columnProperties;
	}
}
