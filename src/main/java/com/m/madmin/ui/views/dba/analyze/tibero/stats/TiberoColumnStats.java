/*
 * Wraps one row of Tibero column statistics so it can be shown in the analyze views. Both SQL
 * strings name their result columns with the labels that init reads, so a row from either query
 * can be passed to the constructor. init copies that row into public fields. The table viewer
 * takes its column layout from getColumnProperties and fetches each cell by calling get with a
 * property name. get finds the property by comparing the name's hashCode with the precomputed
 * HASH_ constants. A column-statistics row is always a leaf: hasChildren is false and
 * doGetChildren loads nothing.
 */
package com.m.madmin.ui.views.dba.analyze.tibero.stats;

import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.general.stats.ColumnStats;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.swt.SWT;

public class TiberoColumnStats extends ColumnStats{

	/**
	 * Binds two parameters in order, owner and then table name. Several columns are selected as
	 * literal nulls under the same aliases the owner-only query uses, so both queries return the
	 * same column list in the same order.
	 */
	public static String SQL_STATS_BY_OWNER_AND_TABLE_NAME =
		"SELECT table_owner, " +
		"table_name, column_name, null column_id, " +
		"num_distinct, density, num_nulls, num_buckets, " +
		"null data_type, null nullable, " +
		"last_analyzed, sample_size, null global_stats, null user_stats, " +
		"avg_col_len FROM dba_tab_col_statistics " +
		"WHERE table_owner = ? " +
		"AND table_name = ? ";
	
	/**
	 * Binds only owner. The owner column is aliased to table_owner because that is the label init
	 * reads.
	 */
	public static String SQL_STATS_BY_OWNER =
		"SELECT owner table_owner, " +
		"table_name, column_name, column_id, " +
		"num_distinct, density, num_nulls, num_buckets, " +
		"data_type, nullable, " +
		"last_analyzed, sample_size, null global_stats, null user_stats, " +
		"avg_col_len FROM dba_tab_col_statistics " +
		"WHERE owner = ?";
	
	/**
	 * The leading space lets it be appended directly to either query. For example,
	 * SQL_STATS_BY_OWNER + POSTFIX_ORDER_BY ends in "WHERE owner = ? ORDER BY table_name,
	 * column_id".
	 */
	public static String POSTFIX_ORDER_BY = 
		" ORDER BY table_name, column_id";
	
	
	/**
	 * 속성 컬럼명
	 */
	public static final String NAME = "Name";				
	/**
	 * Each of these strings is both an id accepted by get and the first argument of a
	 * columnProperties entry. Renaming one changes the lookup key as well as the layout entry.
	 */
	public static final String OWNER = "Owner";				
	public static final String COLUMN_NAME = "Column Name";	
	public static final String TABLE_NAME = "Table Name";
	public static final String NUM_DISTINCT = "NUM Distinct";
	public static final String DENSITY = "Density";
	public static final String NUM_NULLS = "Num Nulls";
	public static final String NUM_BUCKETS = "Num Buckets";
	public static final String DATA_TYPE = "Data Type";
	public static final String NULLABLE = "Nullable";
	public static final String LAST_ANALYZED = "Last Analyzed";
	public static final String SAMPLE_SIZE = "Sample Size";
	public static final String GLOBAL_STATS = "Global Stats";
	public static final String USER_STATS = "User Stats";
	public static final String AVG_COL_LEN = "Avg Col Len";
	
	/**
	 * 속성 컬럼명 해시값
	 */
	public static final int HASH_NAME = NAME.hashCode();				
	/**
	 * These are computed once from the name strings when the class loads. get matches ids only by
	 * these values, so any id string whose hash equals one of them resolves to that property.
	 */
	public static final int HASH_OWNER = OWNER.hashCode();				
	public static final int HASH_COLUMN_NAME = COLUMN_NAME.hashCode();	
	public static final int HASH_TABLE_NAME = TABLE_NAME.hashCode();
	public static final int HASH_NUM_DISTINCT = NUM_DISTINCT.hashCode();
	public static final int HASH_DENSITY = DENSITY.hashCode();
	public static final int HASH_NUM_NULLS = NUM_NULLS.hashCode();
	public static final int HASH_NUM_BUCKETS = NUM_BUCKETS.hashCode();
	public static final int HASH_DATA_TYPE = DATA_TYPE.hashCode();
	public static final int HASH_NULLABLE = NULLABLE.hashCode();
	public static final int HASH_LAST_ANALYZED = LAST_ANALYZED.hashCode();
	public static final int HASH_SAMPLE_SIZE = SAMPLE_SIZE.hashCode();
	public static final int HASH_GLOBAL_STATS = GLOBAL_STATS.hashCode();
	public static final int HASH_USER_STATS = USER_STATS.hashCode();
	public static final int HASH_AVG_COL_LEN = AVG_COL_LEN.hashCode();
	
	/**
	 * 프로퍼티 컬럼명 배열
	 */
	private static final String[] propertyNames = {OWNER, COLUMN_NAME, TABLE_NAME, 
												   NUM_DISTINCT, DENSITY, NUM_NULLS, 
												   NUM_BUCKETS, DATA_TYPE, NULLABLE, 
												   LAST_ANALYZED, SAMPLE_SIZE, GLOBAL_STATS,
												   USER_STATS, AVG_COL_LEN};
	/**
	 * Table Column's Properties 
	 */
	static ExtTableColumnProperties[] columnProperties = {
		new ExtTableColumnProperties(NAME, ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 0, new ColumnPixelData(64)),
		new ExtTableColumnProperties(LAST_ANALYZED, ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 1, new ColumnPixelData(96)),
		new ExtTableColumnProperties(NUM_DISTINCT, ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true, true, true, true, 2, new ColumnPixelData(32)),
		new ExtTableColumnProperties(DENSITY, ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true, true, true, true, 3, new ColumnPixelData(32)),
		new ExtTableColumnProperties(NUM_NULLS, ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true, true, true, true, 4, new ColumnPixelData(32)),
		new ExtTableColumnProperties(NUM_BUCKETS, ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true, true, true, true, 5, new ColumnPixelData(32)),
		new ExtTableColumnProperties(DATA_TYPE, ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 6, new ColumnPixelData(48)),
		new ExtTableColumnProperties(NULLABLE, ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 7, new ColumnPixelData(32)),
		new ExtTableColumnProperties(SAMPLE_SIZE, ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true, true, true, true, 8, new ColumnPixelData(32)),
		new ExtTableColumnProperties(GLOBAL_STATS, ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 9, new ColumnPixelData(32)),
		new ExtTableColumnProperties(USER_STATS, ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 10, new ColumnPixelData(32)),
		new ExtTableColumnProperties(AVG_COL_LEN, ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true, true, true, true, 11, new ColumnPixelData(32))
		};
	
	
	/**
	 * 통계정보
	 */
	public int numberOfDistinctValues;
	/**
	 * Numeric statistics come from ResultSet.getInt (density from getDouble), which yield 0 for SQL
	 * NULL, so a missing value reads the same as a real 0.
	 */
	public double density;
	public int numberOfNulls;
	public int numberOfBuckets;
	/**
	 * Filled from getTimestamp, so it holds a java.sql.Timestamp, or null when last_analyzed is
	 * NULL. get passes it through formatDate instead of returning it raw.
	 */
	public Date lastAnalyzed;
	public int sampleSize;
	public String globalStats;
	public String userStats;
	public int averageColumnLength;
	
	
	/**
	 * 생성자
	 */
	public TiberoColumnStats() {}
	/**
	 * Fills the column-derived fields from the row the ResultSet currently points at. The
	 * ResultSet must already be positioned on a row, or the getters inside init throw
	 * SQLException.
	 */
	public TiberoColumnStats(ResultSet rs) throws SQLException {
		this.init(rs);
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
		// Columns are read by label, so their order in the query does not matter. Each label must
		// exist in the result, or the getter throws SQLException.
		this.owner = rs.getString("table_owner");
		this.tableName = rs.getString("table_name");
		this.columnName = rs.getString("column_name");
		this.numberOfDistinctValues = rs.getInt("num_distinct");
		this.density = rs.getDouble("density");
		this.numberOfNulls = rs.getInt("num_nulls");
		this.numberOfBuckets = rs.getInt("num_buckets");
		// Unlike the numeric getters, getTimestamp returns null for NULL, so lastAnalyzed can be
		// null.
		this.lastAnalyzed = rs.getTimestamp("last_analyzed");
		this.sampleSize = rs.getInt("sample_size");
		this.averageColumnLength = rs.getInt("avg_col_len");
	}
	
	
	/**
	 * 컬럼 통계는 자식을 갖지 않는다
	 * 
	 * @param analyzer
	 */
	@Override
	protected void doGetChildren(IAnalyzeManager analyzer) {
	}
	
	
	/**
	 * 속성값을 리턴
	 * 속성이 없으면 Null값을 리턴 
	 * 
	 * @param id
	 * @return Object 
	 */
	@Override
	public Object get(String id){
		// A null id throws NullPointerException here. Ids are compared by hash only and the first
		// match wins, so Name and Column Name both give columnName.
		int hashName = id.hashCode();
		
		if( hashName == HASH_NAME )				return this.columnName;
		if( hashName == HASH_OWNER)				return this.owner;			
		if( hashName == HASH_COLUMN_NAME)		return this.columnName;	
		if( hashName == HASH_TABLE_NAME)		return this.tableName;
		// The int and double fields are autoboxed to Integer and Double when returned as Object.
		if( hashName == HASH_NUM_DISTINCT)		return this.numberOfDistinctValues;
		if( hashName == HASH_DENSITY)			return this.density;
		if( hashName == HASH_NUM_NULLS)			return this.numberOfNulls;
		if( hashName == HASH_NUM_BUCKETS)		return this.numberOfBuckets;
		if( hashName == HASH_DATA_TYPE)			return this.dataType;
		if( hashName == HASH_NULLABLE)			return this.nullable;
		if( hashName == HASH_SAMPLE_SIZE)		return this.sampleSize;
		// Last Analyzed is returned as formatDate's result, not as the Date itself, so the cell
		// holds the formatted value.
		if( hashName == HASH_LAST_ANALYZED)		return formatDate(this.lastAnalyzed);
		if( hashName == HASH_GLOBAL_STATS)		return this.globalStats;
		if( hashName == HASH_USER_STATS)		return this.userStats;
		if( hashName == HASH_AVG_COL_LEN)		return this.averageColumnLength;
		
		// An id whose hash matches none of the constants above gives null.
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
		// Every instance returns this one static array, so changes by a caller reach them all.
		// Owner, Column Name and Table Name have no column here.
		return columnProperties;
	}
	
	
	/**
	 * 해당 오브젝트가 자식을 갖는지 여부를 리턴 
	 * 
	 * @return 
	 */
	@Override
	public boolean hasChildren() {
		// Agrees with the empty doGetChildren: a column-statistics row never reports children.
		return false;
	}
	
	
	/**
	 * 프로퍼티 컬럼명을 리턴 
	 *  
	 * @return String[]
	 */
	@Override
	public String[] propertyNames(){
		// Returns the shared static array of 14 names, starting with Owner. Every name in it is
		// answered by get, while Name appears only in columnProperties.
		return propertyNames;
	}
}
