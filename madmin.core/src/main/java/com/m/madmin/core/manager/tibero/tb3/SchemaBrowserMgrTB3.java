package com.m.madmin.core.manager.tibero.tb3;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.oracle.SchemaBrowserMgr;

/**
 * The schema browser's lists for the tibero families; only index partitions live in a view of
 * another name (ALL_IDX_PARTITIONS, keyed by OWNER and ordered by PARTITION_NO).
 */
public class SchemaBrowserMgrTB3 extends SchemaBrowserMgr {

	public ObjectInfo[] getIndexPartitionList(IDatabase database, String schema, String indexName) throws DataException {
		ObjectInfo[] infos = selectObjects(database, "SELECT PARTITION_NAME, OWNER, 'INDEX PARTITION' FROM ALL_IDX_PARTITIONS"
				+ " WHERE OWNER = ? AND INDEX_NAME = ? ORDER BY PARTITION_NO", schema, indexName);
		for (int i = 0; i < infos.length; i++) {
			infos[i].setParentObjName(indexName);
		}
		return infos;
	}
}
