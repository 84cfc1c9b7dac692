package com.m.madmin.core.manager.tibero.tb3;

import com.m.madmin.core.manager.oracle.IndexQueryMgr;

/**
 * Index details for the tibero families: the index columns and partitions are in
 * ALL_IDX_COLUMNS and ALL_IDX_PARTITIONS (keyed by OWNER, ordered by PARTITION_NO, with BOUND).
 */
public class IndexQueryMgrTB3 extends IndexQueryMgr {

	protected String getIndexColumnView() {
		return "ALL_IDX_COLUMNS";
	}

	protected String getIndexPartitionView() {
		return "ALL_IDX_PARTITIONS";
	}

	protected String getPartitionOwnerColumn() {
		return "OWNER";
	}

	protected String getPartitionOrderColumn() {
		return "PARTITION_NO";
	}

	/**
	 * General: name, number, bound, tablespace; storage: the physical attributes; statistics:
	 * every column the server keeps for the partition.
	 */
	protected String[] getPartitionColumns() {
		return new String[] { "PARTITION_NAME, PARTITION_NO, BOUND, TABLESPACE_NAME",
				"TABLESPACE_NAME, PCT_FREE, INI_TRANS", "*" };
	}
}
