package com.m.madmin.core.manager.tibero.tb3;

import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.oracle.SchemaQueryMgr;
import com.m.madmin.core.manager.oracle.TableQueryMgr;

/**
 * Table details for the tibero families: index columns in ALL_IDX_COLUMNS, partitions in
 * ALL_TBL_PARTITIONS, grants in ALL_TBL_PRIVS, and column encryption from ALL_ENCRYPTED_COLUMNS.
 */
public class TableQueryMgrTB3 extends TableQueryMgr {

	protected String getIndexColumnView() {
		return "ALL_IDX_COLUMNS";
	}

	protected String getTablePartitionQuery() {
		return "SELECT PARTITION_NAME, BOUND FROM ALL_TBL_PARTITIONS WHERE OWNER = ? AND TABLE_NAME = ? ORDER BY PARTITION_NO";
	}

	protected SchemaQueryMgr createSchemaQueryMgr() {
		return new SchemaQueryMgrTB3();
	}

	/**
	 * Encrypted columns get encrypt Y with their algorithm and salt flag; the others N.
	 */
	protected void setEncryption(IDatabase database, String schema, String tableName, ColumnInfo[] infos) throws DataException {
		for (ColumnInfo info : infos) {
			String[] row = selectRow(database, "SELECT ENCRYPTION_ALG, SALT FROM ALL_ENCRYPTED_COLUMNS"
					+ " WHERE OWNER = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?", schema, tableName, info.getColumnName());
			info.setEncrypt(row == null ? "N" : "Y");
			info.setAlgorithm(row == null ? null : row[0]);
			info.setIsSalt(row != null && "YES".equals(row[1]) ? "Y" : "N");
		}
	}
}
