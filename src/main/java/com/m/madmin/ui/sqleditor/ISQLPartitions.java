/*
 * Names the SQL document partitioning and its content types: single-line comment, multi-line
 * comment and code.
 */
package com.m.madmin.ui.sqleditor;

public interface ISQLPartitions {
	public static final String SQL_PARTITIONING = "__sql_partitioning"; 
	public static final String SQL_SINGLELINE_COMMENT = "__sql_singleline_comment"; 
	public static final String SQL_MULTILINE_COMMENT = "__sql_multiline_comment";
	public static final String SQL_CODE = "__sql_code";
}
