package com.m.madmin.core.manager.tibero.tb3;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.oracle.SchemaQueryMgr;

/**
 * Grants and servers for the tibero families: object grants are in ALL_TBL_PRIVS and the
 * column grants keyed by OWNER; data file servers in SYS._VT_CTRLF_SVR.
 */
public class SchemaQueryMgrTB3 extends SchemaQueryMgr {

	protected String getGrantQuery() {
		return "SELECT GRANTEE, GRANTOR, PRIVILEGE, NULL, GRANTABLE FROM ALL_TBL_PRIVS WHERE OWNER = ? AND TABLE_NAME = ?"
				+ " UNION ALL SELECT GRANTEE, GRANTOR, PRIVILEGE, COLUMN_NAME, GRANTABLE FROM ALL_COL_PRIVS"
				+ " WHERE OWNER = ? AND TABLE_NAME = ? ORDER BY 1, 3, 4";
	}

	public ObjectInfo[] getServerList(IDatabase database) throws DataException {
		return selectObjects(database, "SELECT NAME FROM SYS._VT_CTRLF_SVR ORDER BY SVR_ID");
	}
}
