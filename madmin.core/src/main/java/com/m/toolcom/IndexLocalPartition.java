package com.m.toolcom;

/**
 * One partition of a LOCAL partitioned index: its name and tablespace.
 */
public class IndexLocalPartition {

	private String partitionName;
	private String tablespaceName;

	public IndexLocalPartition(String partitionName) {
		this.partitionName = partitionName;
	}

	public void setTablespaceName(String tablespaceName) {
		this.tablespaceName = tablespaceName;
	}

	/**
	 * "PARTITION "P1" TABLESPACE "USERS"".
	 */
	String getDdlStmt(boolean removeDoubleQuotation) {
		StringBuffer sb = new StringBuffer("PARTITION ").append(IndexPartition.name(partitionName, removeDoubleQuotation));
		if (tablespaceName != null) {
			sb.append(" TABLESPACE ").append(IndexPartition.name(tablespaceName, removeDoubleQuotation));
		}
		return sb.toString();
	}
}
