package com.m.toolcom;

import java.util.List;

/**
 * One partition of a GLOBAL partitioned index: its name, bound (range partitions) and
 * tablespace.
 */
public class IndexGlobalPartition {

	private final int partitionType;
	private String partitionName;
	private List tablespaceNames;
	private String bound;

	/**
	 * @param partitionType as IndexPartition: 1 RANGE, 2 LIST, 3 HASH
	 */
	public IndexGlobalPartition(int partitionType) {
		this.partitionType = partitionType;
	}

	public void setPartitionName(String partitionName) {
		this.partitionName = partitionName;
	}

	/**
	 * @param tablespaceNames tablespace names (String); the first is the partition's tablespace
	 */
	public void setTablespaceNames(List tablespaceNames) {
		this.tablespaceNames = tablespaceNames;
	}

	public void setBound(String bound) {
		this.bound = bound;
	}

	/**
	 * "PARTITION "P1" VALUES LESS THAN (100) TABLESPACE "USERS"".
	 */
	String getDdlStmt(boolean removeDoubleQuotation) {
		StringBuffer sb = new StringBuffer("PARTITION ").append(IndexPartition.name(partitionName, removeDoubleQuotation));
		sb.append(Partition.getBoundClause(IndexPartition.typeName(partitionType), bound));
		if (tablespaceNames != null && !tablespaceNames.isEmpty() && tablespaceNames.get(0) != null) {
			sb.append(" TABLESPACE ").append(IndexPartition.name((String) tablespaceNames.get(0), removeDoubleQuotation));
		}
		return sb.toString();
	}
}
