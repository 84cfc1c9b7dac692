/*
 * Holds one row of the SQL monitor's statement list in public fields that callers fill directly:
 * parsing user, buffer gets, executions, their ratio, disk reads, rows processed, address, hash
 * value and statement text, with toString giving a one-line dump.
 */
package com.m.madmin.ui.views.dba.sql;

public class SQLMonitorInfo {

	/**
	 * Numbered from 1 in the same order as the nine columns the provider's list query selects,
	 * from User through SQL.
	 */
	public static final int		INDEX_USER						= 1;
	public static final int		INDEX_BUFFER_GETS				= 2;
	public static final int		INDEX_EXECUTIONS				= 3;
	public static final int		INDEX_BUFFER_GETS_OVER_EXECUTIONS	= 4;
	public static final int		INDEX_DISK_READS				= 5;
	public static final int		INDEX_ROW_PROCESSED				= 6;
	public static final int		INDEX_ADDRESS					= 7;
	public static final int		INDEX_HASH_VALUE				= 8;
	public static final int		INDEX_SQL						= 9;

	public String				user							= null;
	public long					bufferGets;
	public long					executions;
	/**
	 * Matches the query's Ratio column, where zero or null executions count as 1, so 900 gets over
	 * 0 executions gives 900.
	 */
	public long					bufferGetOverExecutions;
	public long					diskReads;
	public long					rowProcessed;
	public String				address							= null;
	public String				hashValue						= null;
	public String				SQL								= null;

	public SQLMonitorInfo() {
	}

	/*
	 * 
	 * Format of toString() is like below. {classname}-user={. . .};bufferGets={..
	 * .};executions={. . .};bufferGetOverExecutions={. . .};diskReads={. .
	 * .};rowProcessed={. . .};diskReads={. . .};address={. . .};hashValue={. . .};SQL={. . .};
	 * 
	 * 
	 */
	@Override
	public String toString() {

		// Each field ends with ';' and null strings print as "null", so a row with no statement
		// text ends in "SQL=null;".
		StringBuilder sb = new StringBuilder();

		sb.append(this.getClass().getName()).append('-');

		sb.append("user=").append(this.user).append(';');
		sb.append("bufferGets=").append(this.bufferGets).append(';');
		sb.append("executions=").append(this.executions).append(';');
		sb.append("bufferGetOverExecutions=").append(this.bufferGetOverExecutions).append(';');
		sb.append("diskReads=").append(this.diskReads).append(';');
		sb.append("rowProcessed=").append(this.rowProcessed).append(';');
		sb.append("diskReads=").append(this.diskReads).append(';');
		sb.append("address=").append(this.address).append(';');
		sb.append("hashValue=").append(this.hashValue).append(';');
		sb.append("SQL=").append(this.SQL).append(';');

		return sb.toString();
	}

}
