package com.m.toolcom;

/**
 * One partition of a table. The first partition's type, key columns and interval make the
 * table's PARTITION BY clause; each partition gives its own PARTITION entry with its bound,
 * tablespace, PCTFREE, INITRANS and subpartitions.
 */
public class Partition {

	private String[] columns;
	private String partitioningType;
	private String name;
	private String highValue;
	private String iniTrans;
	private String pctFree;
	private String tableSpaceName;
	private String storage;
	private String interval;
	private SubPartition[] subPartition = new SubPartition[0];

	/**
	 * @param columns the partition key columns
	 * @param partitioningType RANGE, LIST or HASH
	 * @param highValue the bound: the high value of a range, the values of a list, null for hash
	 * @param storage a STORAGE clause written after the other attributes, or null
	 * @param interval the interval expression of an interval-partitioned table, or null
	 */
	public Partition(String[] columns, String partitioningType, String name, String highValue, String iniTrans,
			String pctFree, String tableSpaceName, String storage, String interval) {
		this.columns = columns;
		this.partitioningType = partitioningType;
		this.name = name;
		this.highValue = highValue;
		this.iniTrans = iniTrans;
		this.pctFree = pctFree;
		this.tableSpaceName = tableSpaceName;
		this.storage = storage;
		this.interval = interval;
	}

	public void setSubPartition(SubPartition[] subPartition) {
		this.subPartition = subPartition == null ? new SubPartition[0] : subPartition;
	}

	/**
	 * "PARTITION "P1" VALUES LESS THAN (100) TABLESPACE "USERS" PCTFREE 10 INITRANS 2", followed
	 * by its subpartitions in parentheses.
	 */
	public String getDdlStmt() {
		StringBuffer sb = new StringBuffer("PARTITION ").append(Util.quoteName(name));
		sb.append(getBoundClause(partitioningType, highValue));
		if (tableSpaceName != null) {
			sb.append(" TABLESPACE ").append(Util.quoteName(tableSpaceName));
		}
		if (pctFree != null) {
			sb.append(" PCTFREE ").append(pctFree);
		}
		if (iniTrans != null) {
			sb.append(" INITRANS ").append(iniTrans);
		}
		if (storage != null) {
			sb.append(" ").append(storage);
		}
		if (subPartition.length > 0) {
			sb.append("\n  (");
			for (int i = 0; i < subPartition.length; i++) {
				sb.append(i == 0 ? "" : ",").append("\n    ").append(subPartition[i].getDdlStmt());
			}
			sb.append("\n  )");
		}
		return sb.toString();
	}

	/**
	 * The bound of a (sub)partition by its type: " VALUES LESS THAN (b)" for RANGE, " VALUES (b)"
	 * for LIST, nothing for HASH or a missing bound. A bound that already starts with VALUES is
	 * kept as it is.
	 */
	static String getBoundClause(String type, String bound) {
		if (bound == null || bound.trim().length() == 0) {
			return "";
		}
		String text = bound.trim();
		if (text.toUpperCase().startsWith("VALUES")) {
			return " " + text;
		}
		String t = type == null ? "" : type.trim().toUpperCase();
		if (t.startsWith("RANGE")) {
			return " VALUES LESS THAN (" + text + ")";
		}
		if (t.startsWith("LIST")) {
			return " VALUES (" + text + ")";
		}
		return "";
	}

	/**
	 * The table's partitioning clause for its partitions, for example
	 * "PARTITION BY RANGE ("C1")\n(\n  PARTITION "P1" VALUES LESS THAN (10),\n  ...\n)". The
	 * SUBPARTITION BY clause takes its type and columns from the subpartition that carries them.
	 */
	public static String getPartitionClause(Partition[] partitions) {
		if (partitions == null || partitions.length == 0) {
			return "";
		}
		Partition first = partitions[0];
		StringBuffer sb = new StringBuffer("PARTITION BY ").append(first.partitioningType.trim());
		sb.append(" (").append(join(first.columns)).append(")");
		if (first.interval != null && first.interval.trim().length() > 0) {
			sb.append(" INTERVAL (").append(first.interval.trim()).append(")");
		}
		SubPartition keyed = null;
		for (int i = 0; keyed == null && i < partitions.length; i++) {
			for (int j = 0; j < partitions[i].subPartition.length; j++) {
				if (partitions[i].subPartition[j].getColumns() != null) {
					keyed = partitions[i].subPartition[j];
					break;
				}
			}
		}
		if (keyed != null) {
			sb.append("\nSUBPARTITION BY ").append(keyed.getSubPartitioningType().trim());
			sb.append(" (").append(join(keyed.getColumns())).append(")");
		}
		sb.append("\n(");
		for (int i = 0; i < partitions.length; i++) {
			sb.append(i == 0 ? "" : ",").append("\n  ").append(partitions[i].getDdlStmt());
		}
		sb.append("\n)");
		return sb.toString();
	}

	static String join(String[] names) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; names != null && i < names.length; i++) {
			sb.append(i == 0 ? "" : ", ").append(Util.quoteName(names[i]));
		}
		return sb.toString();
	}
}
