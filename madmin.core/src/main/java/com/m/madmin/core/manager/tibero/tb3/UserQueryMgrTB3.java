package com.m.madmin.core.manager.tibero.tb3;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.oracle.UserQueryMgr;

/**
 * User queries of Tibero; its property list names the values with labels ("Default
 * Tablespace", ...), which the Tibero user dialog looks for.
 */
public class UserQueryMgrTB3 extends UserQueryMgr {

	public ParameterInfo[] getUserInfoList(IDatabase database, String userName) throws DataException {
		return queryParameters(database, "SELECT USERNAME \"User Name\", USER_ID \"User ID\","
				+ " ACCOUNT_STATUS \"Account Status\", LOCK_DATE \"Lock Date\", EXPIRY_DATE \"Expiry Date\","
				+ " DEFAULT_TABLESPACE \"Default Tablespace\", TEMPORARY_TABLESPACE \"Temporary Tablespace\","
				+ " CREATED \"Created\" FROM DBA_USERS WHERE USERNAME = ?", new Object[] { userName });
	}
}
