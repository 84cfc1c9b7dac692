/*
 * Holds one Tibero index's statistics row for the analyze views. Both SQL strings select every
 * label that init reads, and init copies the row into public fields. The viewer takes its layout
 * from getColumnProperties and fetches cell values with get. get matches an id by comparing its
 * hashCode with the HASH_ constants. hasChildren is true only when isPartitioned finds a
 * partitioned value of YES, although doGetChildren here loads no children itself.
 */
package com.m.madmin.ui.views.dba.analyze.tibero.stats;

import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.general.stats.IndexStats;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.swt.SWT;

/**
 * Index statistics from DBA_INDEXES. The first query binds owner, then table name.
 */
public class TiberoIndexStats extends IndexStats{

	/**
	 * SQL Statements
	 */
	public static String SQL_STATS_BY_ONWER_AND_TABLE_NAME =
		"SELECT owner, index_name, " +
		"last_analyzed, " +
		"blevel, " +
		"leaf_blocks, " +
		"distinct_keys, " +
		"'avg_leaf_blocks_per_key', " +
		"'avg_data_blocks_per_key', " +
		"'clustering_factor', " +
		"uniqueness, " +
		"table_owner, " +
		"table_name, " +
		"partitioned, " +
		"'partition_name', " +
		"'subpartition_name', " +
		"tablespace_name, " +
		"status, " +
		"num_rows, " +
		"'sample_size', " +
		"'global_stats', " +
		"'user_stats' " +
		"FROM DBA_INDEXES " +
		"WHERE owner = ? " +
		"AND table_name = ? ";
	
	/**
	 * Binds only owner and returns every index in that schema. The partition and subpartition
	 * names are selected as literal nulls.
	 */
	public static String SQL_STATS_BY_ONWER =
		"SELECT owner, index_name, " +
		"last_analyzed, " +
		"blevel, " +
		"leaf_blocks, " +
		"distinct_keys, " +
		"'avg_leaf_blocks_per_key', " +
		"'avg_data_blocks_per_key', " +
		"'clustering_factor', " +
		"uniqueness, " +
		"table_owner, " +
		"table_name, " +
		"partitioned, " +
		"null partition_name, " +
		"null subpartition_name, " +
		"tablespace_name, " +
		"status, " +
		"num_rows, " +
		"'sample_size', " +
		"'global_stats', " +
		"'user_stats' " +
		"FROM DBA_INDEXES " +
		"WHERE owner = ? ";
	
	/**
	 * The leading space lets it be appended directly to either query. Ordering by owner first
	 * groups the rows by schema, then by index name.
	 */
	public final static String POSTFIX_ORDER_BY = " ORDER BY owner, index_name";
	
	
	/**
	 * 속성 컬럼명
	 */
	public static final String NAME = "Name";							//Index Name
	/**
	 * Each string is both a property id for get and the first argument of a columnProperties
	 * entry. NAME and INDEX_NAME both resolve to indexName in get.
	 */
	public static final String OWNER = "Owner";							//Owner
	public static final String INDEX_NAME = "Index Name";				//Index Name
	public static final String LAST_ANALYZED = "Last Analyzed";			//Last Analyzed					
	public static final String BTREE_LEVEL = "BLevel";					//Blevel
	public static final String LEAF_BLOCKS = "Leaf Blocks";				//Leaf Blocks 
	public static final String DISTINCT_KEYS = "Distinct Keys";			//Distinct Keys
	public static final String AVG_LEAF_BLOCKS_PER_KEY = "Avg Leaf Blocks Per Key";		//Avg Leaf Blocks Per Key
	public static final String AVG_DATA_BLOCKS_PER_KEY = "Avg Data Blocks Per Key";		//Avg Data Blocks Per Key
	public static final String CLUSTER_FACTOR = "Cluster Factor";		//Cluster Factor
	public static final String UNIQUENESS = "Uniqueness";				//Uniqueness
	public static final String TABLE_OWNER = "Table Owner";				//Table Owner
	public static final String TABLE_NAME = "Table Name";				//Table Name
	public static final String TABLESPACE_NAME = "Tablespace Name";		//Tablespace Name
	public static final String PARTITIONED = "Partitioned";				//Partitioned
	public static final String PARTITION_NAME = "Partition Name";		//Partition Name
	public static final String SUBPARTITION_NAME = "Subpart. Name";		//Subpartition Name
	public static final String STATUS = "Status";						//Status
	public static final String NUM_ROWS = "Num. Rows";					//Num. Rows
	public static final String SAMPLE_SIZE = "Sample Size";				//Sample Size 
	public static final String GLOBAL_STATS = "Global Stats";			//Global Stats
	public static final String USER_STATS = "User Stats";				//User Stats
	
	/**
	 * 속성 컬럼명 해시값
	 */
	public static final int HASH_NAME = NAME.hashCode();	
	/**
	 * get compares only against these hashes, testing them in the order its if statements are
	 * written. The first equal hash decides which field is returned.
	 */
	public static final int HASH_OWNER = OWNER.hashCode();	
	public static final int HASH_INDEX_NAME = INDEX_NAME.hashCode();			
	public static final int HASH_LAST_ANALYZED = LAST_ANALYZED.hashCode();			
	public static final int HASH_BTREE_LEVEL = BTREE_LEVEL.hashCode();				
	public static final int HASH_LEAF_BLOCKS = LEAF_BLOCKS.hashCode();			
	public static final int HASH_DISTINCT_KEYS = DISTINCT_KEYS.hashCode();		
	public static final int HASH_AVG_LEAF_BLOCKS_PER_KEY = AVG_LEAF_BLOCKS_PER_KEY.hashCode();	
	public static final int HASH_AVG_DATA_BLOCKS_PER_KEY = AVG_DATA_BLOCKS_PER_KEY.hashCode();	
	public static final int HASH_CLUSTER_FACTOR = CLUSTER_FACTOR.hashCode();	
	public static final int HASH_UNIQUENESS = UNIQUENESS.hashCode();			
	public static final int HASH_TABLE_OWNER = TABLE_OWNER.hashCode();			
	public static final int HASH_TABLE_NAME = TABLE_NAME.hashCode();			
	public static final int HASH_TABLESPACE_NAME = TABLESPACE_NAME.hashCode();	
	public static final int HASH_PARTITIONED = PARTITIONED.hashCode();			
	public static final int HASH_PARTITION_NAME = PARTITION_NAME.hashCode();	
	public static final int HASH_SUBPARTITION_NAME = SUBPARTITION_NAME.hashCode();	
	public static final int HASH_STATUS = STATUS.hashCode();					
	public static final int HASH_NUM_ROWS = NUM_ROWS.hashCode();					
	public static final int HASH_SAMPLE_SIZE = SAMPLE_SIZE.hashCode();			
	public static final int HASH_GLOBAL_STATS = GLOBAL_STATS.hashCode();		
	public static final int HASH_USER_STATS = USER_STATS.hashCode();	
	
	
	
	/**
	 * 프로퍼티 컬럼명 배열
	 */
	private static final String[] propertyNames = {OWNER, INDEX_NAME, LAST_ANALYZED, BTREE_LEVEL, LEAF_BLOCKS,
												   DISTINCT_KEYS, AVG_LEAF_BLOCKS_PER_KEY, AVG_DATA_BLOCKS_PER_KEY, CLUSTER_FACTOR, UNIQUENESS,
												   TABLE_OWNER, TABLE_NAME, TABLESPACE_NAME, PARTITIONED, PARTITION_NAME, SUBPARTITION_NAME, 
												   STATUS, NUM_ROWS, SAMPLE_SIZE, GLOBAL_STATS, USER_STATS
												   };
	
	
	/**
	 * Table Column's Properties 
	 */
	static ExtTableColumnProperties[] columnProperties = {
		new ExtTableColumnProperties(NAME, ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 1, new ColumnPixelData(48)),
		new ExtTableColumnProperties(LAST_ANALYZED, ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 2, new ColumnPixelData(48)),
		new ExtTableColumnProperties(BTREE_LEVEL, ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 3, new ColumnPixelData(32)),
		new ExtTableColumnProperties(LEAF_BLOCKS, ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true, true, true, true, 4, new ColumnPixelData(48)),
		new ExtTableColumnProperties(DISTINCT_KEYS, ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true, true, true, true, 5, new ColumnPixelData(64)),
		new ExtTableColumnProperties(AVG_LEAF_BLOCKS_PER_KEY, ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true, true, true, true, 6, new ColumnPixelData(72)),
		new ExtTableColumnProperties(AVG_DATA_BLOCKS_PER_KEY, ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true, true, true, true, 7, new ColumnPixelData(64)),
		new ExtTableColumnProperties(CLUSTER_FACTOR, ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true, true, true, true, 8, new ColumnPixelData(256)),
		new ExtTableColumnProperties(UNIQUENESS, ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true, true, true, true, 9, new ColumnPixelData(48)),
		new ExtTableColumnProperties(TABLE_OWNER, ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true, true, true, true, 10, new ColumnPixelData(64)),
		new ExtTableColumnProperties(TABLE_NAME, ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 11, new ColumnPixelData(72)),
		new ExtTableColumnProperties(TABLESPACE_NAME, ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 12, new ColumnPixelData(64)),
		new ExtTableColumnProperties(STATUS, ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 13, new ColumnPixelData(256)),
		new ExtTableColumnProperties(NUM_ROWS, ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 14, new ColumnPixelData(256)),
		new ExtTableColumnProperties(SAMPLE_SIZE, ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 15, new ColumnPixelData(256)),
		new ExtTableColumnProperties(GLOBAL_STATS, ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 16, new ColumnPixelData(256)),
		new ExtTableColumnProperties(USER_STATS, ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 17, new ColumnPixelData(256))
		};
	
	
	/**
	 * 일자 정보
	 */
	public Date lastAnalyzed;				//LAST_ANALYZED
	
	/**
	 * 통계정보
	 */
	public int bTreeLevel;					//BLEVEL
	public int leafBlocks;					//LEAF_BLOCKS	
	public int distinctKeys;				//DISTINCT_KEYS
	public int averageLeafBlocksPerKey;		//AVG_LEAF_BLOCKS_PER_KEY
	public int averageDataBlocksPerKey;		//AVG_DATA_BLOCKS_PER_KEY
	public int clusteringFactor;			//CLUSTERING_FACTOR
	/**
	 * Read with getInt, so a NULL num_rows shows as 0, the same as an empty index.
	 */
	public int numberOfRows;				//NUM. ROWS
	public int sampleSize;					//SAMPLE_SIZE
	
	/**
	 * 인덱스 속성 및 상태
	 */
	public String uniqueness;				//UNIQUENESS
	public String tableOwner;				//TABLE_OWNER
	public String tableName;				//TABLE_NAME
	public String tableSpaceName;			//TABLESPACE_NAME
	public String partitionName;			//PARTITION_NAME
	public String subpartitionName;			//SUBPARTITION_NAME
	public String status;					//STATUS
	public String globalStats;				//GLOBAL_STATS
	public String userStats;				//USER_STATS
	
	
	/**
	 * 생성자
	 */
	public TiberoIndexStats() {}
	public TiberoIndexStats(ResultSet rs) throws SQLException{
		super(rs);
	}

	
	/**
	 * 초기화
	 * 생성자 또는 구조변경시 공통적으로 호출
	 * 
	 * @param rs
	 * @throws SQLException
	 */
	@Override
	public void init(ResultSet rs) throws SQLException {
		// Every label read here is selected by both SQL strings, so a row from either query can be
		// passed in. A label missing from the result makes the getter throw SQLException.
		this.owner = rs.getString("owner");
		this.indexName = rs.getString("index_name");
		// getTimestamp yields null for a NULL last_analyzed. get then hands that null to
		// formatDate.
		this.lastAnalyzed = rs.getTimestamp("last_analyzed");
		this.bTreeLevel = rs.getInt("blevel");
		this.leafBlocks = rs.getInt("leaf_blocks");
		this.distinctKeys = rs.getInt("distinct_keys");
		this.uniqueness = rs.getString("uniqueness");
		this.tableOwner = rs.getString("table_owner");
		this.tableName = rs.getString("table_name");
		this.tableSpaceName = rs.getString("tablespace_name");
		// partitioned, like owner and indexName, is an inherited field. isPartitioned, and through
		// it hasChildren, depend on this value.
		this.partitioned = rs.getString("partitioned");
		this.status = rs.getString("status");
		this.numberOfRows = rs.getInt("num_rows");
	}


	/**
	 * 인덱스가 Partitioned인지 여부를 리턴 
	 * 
	 * @return
	 */
	@Override
	public boolean isPartitioned() {
		// Putting the literal first means a NULL partitioned column gives false instead of
		// throwing. "yes" and "YES" give true; "NO" gives false.
		return "YES".equalsIgnoreCase(this.partitioned);
	}
	
	
	/**
	 * 자식 Element를 조회하지 않는다.
	 * 
	 * @param analyzer
	 */
	@Override
	protected void doGetChildren(IAnalyzeManager analyzer) {
	}
	
	
	/**
	 * 속성값을 리턴
	 * 
	 * @return Object
	 */
	@Override
	public Object get(String id){
		// A null id throws NullPointerException here, and matching is by hash only.
		int hashName = id.hashCode();
	
		if( hashName == HASH_OWNER)					return this.owner;
		// Name and Index Name both map to indexName, so the Name column repeats the index name.
		if( hashName == HASH_NAME)					return this.indexName;							
		if( hashName == HASH_INDEX_NAME)			return this.indexName;			
		// Returns formatDate's result rather than the Date, so this cell holds the formatted
		// value.
		if( hashName == HASH_LAST_ANALYZED)			return formatDate(this.lastAnalyzed);			
		// The int statistics are autoboxed to Integer when returned as Object.
		if( hashName == HASH_BTREE_LEVEL)			return this.bTreeLevel;				
		if( hashName == HASH_LEAF_BLOCKS)			return this.leafBlocks;			
		if( hashName == HASH_DISTINCT_KEYS)			return this.distinctKeys;		
		if( hashName == HASH_AVG_LEAF_BLOCKS_PER_KEY)	return this.averageLeafBlocksPerKey;	
		if( hashName == HASH_AVG_DATA_BLOCKS_PER_KEY)	return this.averageDataBlocksPerKey;	
		if( hashName == HASH_CLUSTER_FACTOR)		return this.clusteringFactor;	
		if( hashName == HASH_UNIQUENESS)			return this.uniqueness;			
		if( hashName == HASH_TABLE_OWNER)			return this.tableOwner;			
		if( hashName == HASH_TABLE_NAME)			return this.tableName;			
		if( hashName == HASH_TABLESPACE_NAME)		return this.tableSpaceName;	
		if( hashName == HASH_PARTITIONED)			return this.partitioned;			
		if( hashName == HASH_PARTITION_NAME)		return this.partitionName;	
		if( hashName == HASH_SUBPARTITION_NAME)		return this.subpartitionName;	
		if( hashName == HASH_STATUS)				return this.status;					
		if( hashName == HASH_NUM_ROWS)				return this.numberOfRows;					
		if( hashName == HASH_SAMPLE_SIZE)			return this.sampleSize;			
		if( hashName == HASH_GLOBAL_STATS)			return this.globalStats;		
		if( hashName == HASH_USER_STATS)			return this.userStats;			
		
		// An id matching none of the 22 hashes above gives null.
		return null;
	}
	
	
	/**
	 * 속성값을 세팅
	 * 
	 * @param id
	 * @param value
	 */
	@Override
	public void set(String id, Object value){
		
	}
	
	/**
	 *  컬럼속성값을 리턴 
	 *  
	 * @return
	 */
	@Override
	public ExtTableColumnProperties[] getColumnProperties(){
		// Every instance returns this one static array, so a caller that changes it changes the
		// layout for all of them. Its 17 entries, at positions 1 to 17, cover Name and the
		// statistics. They leave out Owner, Index Name, Partitioned, Partition Name and Subpart.
		// Name.
		return columnProperties;
	}
	
	
	/**
	 * 해당 오브젝트가 자식을 갖는지 여부를 리턴 
	 * 
	 * @return 
	 */
	@Override
	public boolean hasChildren() {
		// Children are reported exactly when isPartitioned is true. For example, partitioned =
		// "YES" gives true, while "NO" or NULL make the row a leaf.
		return this.isPartitioned();
	}
	
	
	/**
	 * 프로퍼티 컬럼명을 리턴 
	 *  
	 * @return String[]
	 */
	@Override
	public String[] propertyNames(){
		// Returns the shared array of 21 names, which starts with Owner and leaves out Name.
		return propertyNames;
	}
}
