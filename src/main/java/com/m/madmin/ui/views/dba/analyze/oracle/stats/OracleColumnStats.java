/*
 * Holds optimizer statistics for one table column, read from one row of Oracle's dba_tab_columns
 * view, and exposes them to a table viewer as labelled properties. The two parameterised queries
 * return rows in the shape init reads, and the ResultSet constructor or init copies one row into
 * fields. get resolves a label to a field by comparing its precomputed hash code. columnProperties
 * and propertyNames tell the viewer which labels to list. The object is a read-only leaf: set
 * ignores writes and hasChildren is false.
 */
package com.m.madmin.ui.views.dba.analyze.oracle.stats;

import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.general.stats.ColumnStats;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.swt.SWT;

public class OracleColumnStats extends ColumnStats {

	/**
	 * Binds owner first, then table name, and returns one row per column of that table.
	 */
	public static String SQL_STATS_BY_OWNER_AND_TABLE_NAME =
			"SELECT owner, table_name, column_name, column_id, num_distinct, density, num_nulls, "+
					"num_buckets, data_type, nullable, last_analyzed, sample_size, global_stats, "+
					"user_stats, avg_col_len "+
					"FROM dba_tab_columns WHERE owner = ? "+
					"AND table_name = ? ";
	/**
	 * Takes one bind parameter, the owner, and returns the columns of every table that owner has
	 * in dba_tab_columns.
	 */
	public static String SQL_STATS_BY_OWNER= 
			"SELECT owner, table_name, column_name, column_id, num_distinct, density, num_nulls, "+
					"num_buckets, data_type, nullable, last_analyzed, sample_size, global_stats, "+
					"user_stats, avg_col_len "+
					"FROM dba_tab_columns WHERE owner = ?";
	/**
	 * Begins with a space, so it can be appended straight onto either query, including
	 * SQL_STATS_BY_OWNER, which ends without one; rows are sorted by table, then by column
	 * position.
	 */
	public static String POSTFIX_ORDER_BY = " ORDER BY table_name, column_id";

	/**
	 * Label for the row caption; get maps it to columnName, the same value Column Name returns.
	 */
	public static final String NAME 				= "Name";

	public static final String OWNER 				= "Owner";
	public static final String COLUMN_NAME 		= "Column Name";
	public static final String TABLE_NAME 			= "Table Name";	
	public static final String NUM_DISTINCT		= "NUM Distinct";
	public static final String DENSITY 			= "Density";
	public static final String NUM_NULLS 			= "Num Nulls";
	public static final String NUM_BUCKETS 		= "Num Buckets";
	public static final String DATA_TYPE 			= "Data Type";
	public static final String NULLABLE 			= "Nullable";
	public static final String LAST_ANALYZED 		= "Last Analyzed";
	public static final String SAMPLE_SIZE 		= "Sample Size";
	public static final String GLOBAL_STATS 		= "Global Stats";
	public static final String USER_STATS 			= "User Stats";
	public static final String AVG_COL_LEN 		= "Avg Col Len";

	

	/**
	 * Each hash is derived from the label above it, so get compares one int per label, and
	 * renaming a label changes the key get answers to.
	 */
	public static final int HASH_NAME 				= NAME.hashCode();
	public static final int HASH_OWNER 			= OWNER.hashCode();
	public static final int HASH_COLUMN_NAME 		= COLUMN_NAME.hashCode();
	public static final int HASH_TABLE_NAME		= TABLE_NAME.hashCode();	
	public static final int HASH_NUM_DISTINCT		= NUM_DISTINCT.hashCode();
	public static final int HASH_DENSITY 			= DENSITY.hashCode();
	public static final int HASH_NUM_NULLS 		= NUM_NULLS.hashCode();
	public static final int HASH_NUM_BUCKETS 		= NUM_BUCKETS.hashCode();
	public static final int HASH_DATA_TYPE 		= DATA_TYPE.hashCode();
	public static final int HASH_NULLABLE 			= NULLABLE.hashCode();
	public static final int HASH_LAST_ANALYZED 	= LAST_ANALYZED.hashCode();
	public static final int HASH_SAMPLE_SIZE 		= SAMPLE_SIZE.hashCode();
	public static final int HASH_GLOBAL_STATS 		= GLOBAL_STATS.hashCode();
	public static final int HASH_USER_STATS 		= USER_STATS.hashCode();
	public static final int HASH_AVG_COL_LEN 		= AVG_COL_LEN.hashCode();

	/**
	 * Fourteen labels returned by propertyNames; Name is not among them, although get answers it.
	 */
	private static final String[] propertyNames = new String[] {
		OWNER, COLUMN_NAME, TABLE_NAME, NUM_DISTINCT,  
		DENSITY, NUM_NULLS, NUM_BUCKETS,  DATA_TYPE, NULLABLE, 
		LAST_ANALYZED, SAMPLE_SIZE, GLOBAL_STATS, USER_STATS, AVG_COL_LEN};

	/**
	 * Twelve column descriptors for the viewer, starting with Name; Owner, Column Name and Table
	 * Name have values in get but no descriptor here. getColumnProperties hands out this one
	 * static array to every instance.
	 */
	@SuppressWarnings("restriction")
	static ExtTableColumnProperties[] columnProperties = { 
		/* Name 				*/	new ExtTableColumnProperties(NAME, 	ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true, 		 true,  true, 0, new ColumnPixelData(64)),
		/* Last Analyzed		*/	new ExtTableColumnProperties(LAST_ANALYZED, 	ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true, 		 true,  true, 1, new ColumnPixelData(96)),		
		/* NUM Distinct */   new ExtTableColumnProperties(NUM_DISTINCT, 		ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true,  true, 		 true,  true, 2, new ColumnPixelData(32)),		
		/* Density */  new ExtTableColumnProperties(DENSITY, 		ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true,  true, 		 true,  true, 3, new ColumnPixelData(32)),		
		/* Num Nulls */  new ExtTableColumnProperties(NUM_NULLS, 		ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true,  true, 		 true,  true, 4, new ColumnPixelData(32)),		
		/* Num Buckets */  new ExtTableColumnProperties(NUM_BUCKETS,		ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true,  true, 		 true,  true, 5, new ColumnPixelData(32)),
		/* Data Type */  new ExtTableColumnProperties(DATA_TYPE,		ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true, 		 true,  true, 6, new ColumnPixelData(48)),
		/* Nullable */  new ExtTableColumnProperties(NULLABLE,		ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true, 		 true,  true, 7, new ColumnPixelData(32)),
		/* Sample Size */  new ExtTableColumnProperties(SAMPLE_SIZE,		ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true,  true, 		 true,  true, 8, new ColumnPixelData(32)),
		/* Global Stats */  new ExtTableColumnProperties(GLOBAL_STATS,		ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true, 		 true,  true, 9, new ColumnPixelData(32)),
		/* User Stats */  new ExtTableColumnProperties(USER_STATS,		ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true, 		 true,  true, 10, new ColumnPixelData(32)),
		/* AVG Col Len */  new ExtTableColumnProperties(AVG_COL_LEN,		ExtTableColumnProperties.TYPE_INTEGER, -1, SWT.LEFT, true,  true, 		 true,  true, 11, new ColumnPixelData(32))		
	};

	/**
	 * Numbers are read with getInt or getDouble, so a NULL in the view arrives as 0 and cannot be
	 * told apart from a real zero.
	 */
	public int numberOfDistinctValues;
	public double density;
	public int numberOfNulls;
	public int numberOfBuckets;
	/**
	 * Holds the java.sql.Timestamp returned by getTimestamp, or null when last_analyzed is NULL.
	 */
	public Date lastAnalyzed;
	public int sampleSize;
	public String globalStats;
	public String userStats;
	public int averageColumnLength;

	public OracleColumnStats() {}
	
	/**
	 * The result set must already be on a row, for example after next(); init reads only that row
	 * and does not move the cursor.
	 */
	public OracleColumnStats(ResultSet rs) throws SQLException {
		super();
		init(rs);
	}

	@Override
	public void init(ResultSet rs) throws SQLException {
		owner = rs.getString("owner"); 
		tableName = rs.getString("table_name");
		columnName = rs.getString("column_name"); 
		numberOfDistinctValues = rs.getInt("num_distinct"); 
		density = rs.getDouble("density"); 
		numberOfNulls = rs.getInt("num_nulls"); 
		numberOfBuckets = rs.getInt("num_buckets"); 
		dataType = rs.getString("data_type"); 
		nullable = rs.getString("nullable"); 
		lastAnalyzed = rs.getTimestamp("last_analyzed"); 
		sampleSize = rs.getInt("sample_size"); 
		globalStats = rs.getString("global_stats"); 
		userStats = rs.getString("user_stats"); 
		averageColumnLength = rs.getInt("avg_col_len"); 
		
	}
	@Override
	protected void doGetChildren(IAnalyzeManager analyzeManager) {
		// no children for stats type leaf objects
	}

	@Override
	public Object get(String propertyName) {
		// A null propertyName throws NullPointerException here. The hash is compared with each
		// HASH_ constant in turn and the first match wins: get("Num Nulls") matches HASH_NUM_NULLS
		// and returns numberOfNulls boxed as an Integer. An unknown label returns null.
		int hashCode = propertyName.hashCode();
		
		// Last Analyzed is the one label that is not returned raw: it goes through the inherited
		// formatDate, so the caller gets that result instead of the Date.
		if(hashCode == HASH_NAME) 	return columnName;
		else if(hashCode == HASH_OWNER) 	return owner;
		else if(hashCode == HASH_COLUMN_NAME) 	return columnName;
		else if(hashCode == HASH_TABLE_NAME) 	return tableName;
		else if(hashCode == HASH_NUM_DISTINCT) 	return numberOfDistinctValues;
		else if(hashCode == HASH_DENSITY) 	return density;
		else if(hashCode == HASH_NUM_NULLS) 	return numberOfNulls;
		else if(hashCode == HASH_NUM_BUCKETS) 	return numberOfBuckets;
		else if(hashCode == HASH_DATA_TYPE) 	return dataType;
		else if(hashCode == HASH_NULLABLE) 	return nullable;
		else if(hashCode == HASH_SAMPLE_SIZE) 	return sampleSize;
		else if(hashCode == HASH_LAST_ANALYZED) 	return formatDate(lastAnalyzed);
		else if(hashCode == HASH_GLOBAL_STATS) 	return globalStats;
		else if(hashCode == HASH_USER_STATS) 	return userStats;
		else if(hashCode == HASH_AVG_COL_LEN) 	return averageColumnLength;
		else 
			return null;
	}

	/**
	 * Ignores every write; values change only through init.
	 */
	@Override
	public void set(String propertyName, Object value) {}

	@Override
	public ExtTableColumnProperties[] getColumnProperties() {
		return columnProperties;
	}

	/**
	 * Returns false, in line with the empty doGetChildren, so each column is reported as a leaf.
	 */
	@Override
	public boolean hasChildren() {
		return false;
	}

	/**
	 * Returns the shared static array itself, not a copy.
	 */
	@Override
	public String[] propertyNames() {
		return propertyNames;
	}
	
	
}
