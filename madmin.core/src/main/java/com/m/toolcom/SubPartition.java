package com.m.toolcom;

/**
 * One subpartition of a table partition. Its type (RANGE, LIST, HASH) and, on the first
 * subpartition of a table, its key columns make the SUBPARTITION BY clause. INITRANS, PCTFREE
 * and the tablespace are written when not null.
 */
public class SubPartition {

	private String subPartitioningType;
	private String name;
	private String bound;
	private String iniTrans;
	private String pctFree;
	private String tableSpaceName;
	private String[] columns;

	/**
	 * @param columns the subpartition key columns, or null for all but the table's first
	 *            subpartition
	 */
	public SubPartition(String subPartitioningType, String name, String bound, String iniTrans, String pctFree,
			String tableSpaceName, String[] columns) {
		this.subPartitioningType = subPartitioningType;
		this.name = name;
		this.bound = bound;
		this.iniTrans = iniTrans;
		this.pctFree = pctFree;
		this.tableSpaceName = tableSpaceName;
		this.columns = columns;
	}

	public String getSubPartitioningType() {
		return subPartitioningType;
	}

	public String[] getColumns() {
		return columns;
	}

	public String getIniTrans() {
		return iniTrans;
	}

	public void setIniTrans(String iniTrans) {
		this.iniTrans = iniTrans;
	}

	public String getPctFree() {
		return pctFree;
	}

	public void setPctFree(String pctFree) {
		this.pctFree = pctFree;
	}

	public String getTableSpaceName() {
		return tableSpaceName;
	}

	public void setTableSpaceName(String tableSpaceName) {
		this.tableSpaceName = tableSpaceName;
	}

	/**
	 * "SUBPARTITION "SP1" VALUES ('A') TABLESPACE "USERS"".
	 */
	public String getDdlStmt() {
		StringBuffer sb = new StringBuffer("SUBPARTITION ").append(Util.quoteName(name));
		sb.append(Partition.getBoundClause(subPartitioningType, bound));
		if (tableSpaceName != null) {
			sb.append(" TABLESPACE ").append(Util.quoteName(tableSpaceName));
		}
		return sb.toString();
	}
}
