package com.m.toolcom;

import java.util.ArrayList;
import java.util.List;

/**
 * The partitioning of an index: LOCAL, with one IndexLocalPartition per table partition, or
 * GLOBAL PARTITION BY RANGE or HASH on its key columns, with IndexGlobalPartition entries.
 */
public class IndexPartition {

	public static final int LOCAL = 1;
	public static final int GLOBAL = 2;

	public static final int RANGE = 1;
	public static final int LIST = 2;
	public static final int HASH = 3;

	private final int locality;
	private final int partitionType;
	private boolean removeDoubleQuotation;
	private List partKeyColList = new ArrayList();
	private List partitionDesc = new ArrayList();

	/**
	 * @param locality LOCAL (1) or GLOBAL (2)
	 * @param partitionType RANGE (1), LIST (2), HASH (3), or 4 for another type
	 */
	public IndexPartition(int locality, int partitionType) {
		this.locality = locality;
		this.partitionType = partitionType;
	}

	/**
	 * Whether names lose their double quotes in the DDL.
	 */
	public void setRemoveDoubleQuotation(boolean removeDoubleQuotation) {
		this.removeDoubleQuotation = removeDoubleQuotation;
	}

	/**
	 * @param partKeyColList the key column names (String) of a global partitioning
	 */
	public void setPartKeyColList(List partKeyColList) {
		this.partKeyColList = partKeyColList == null ? new ArrayList() : partKeyColList;
	}

	/**
	 * The partition entries (IndexLocalPartition or IndexGlobalPartition), in partition order. The
	 * list is the one held here, so entries may be added to it.
	 */
	public List getPartitionDesc() {
		return partitionDesc;
	}

	public void setPartitionDesc(List partitionDesc) {
		this.partitionDesc = partitionDesc == null ? new ArrayList() : partitionDesc;
	}

	/**
	 * "LOCAL (PARTITION ..., ...)" or "GLOBAL PARTITION BY RANGE (cols) (PARTITION ..., ...)". A
	 * LOCAL index without entries gives just LOCAL.
	 */
	public String getDdlStmt() {
		StringBuffer sb = new StringBuffer();
		if (locality == LOCAL) {
			sb.append("LOCAL");
		} else {
			sb.append("GLOBAL PARTITION BY ").append(typeName(partitionType)).append(" (");
			for (int i = 0; i < partKeyColList.size(); i++) {
				sb.append(i == 0 ? "" : ", ").append(name((String) partKeyColList.get(i), removeDoubleQuotation));
			}
			sb.append(")");
		}
		if (!partitionDesc.isEmpty()) {
			sb.append("\n(");
			for (int i = 0; i < partitionDesc.size(); i++) {
				Object desc = partitionDesc.get(i);
				String entry = desc instanceof IndexLocalPartition
						? ((IndexLocalPartition) desc).getDdlStmt(removeDoubleQuotation)
						: ((IndexGlobalPartition) desc).getDdlStmt(removeDoubleQuotation);
				sb.append(i == 0 ? "" : ",").append("\n  ").append(entry);
			}
			sb.append("\n)");
		}
		return sb.toString();
	}

	static String typeName(int partitionType) {
		switch (partitionType) {
		case RANGE:
			return "RANGE";
		case LIST:
			return "LIST";
		default:
			return "HASH";
		}
	}

	static String name(String name, boolean removeDoubleQuotation) {
		return removeDoubleQuotation ? Util.unquote(name) : Util.quoteName(name);
	}
}
