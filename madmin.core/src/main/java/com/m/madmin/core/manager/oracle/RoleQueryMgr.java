package com.m.madmin.core.manager.oracle;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.dto.schema.object.ObjGrantInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IRoleQueryMgr;

/**
 * Role queries on DBA_ROLES, DBA_ROLE_PRIVS, DBA_SYS_PRIVS and the object privilege views,
 * which Oracle and Tibero share. A role receives privileges as a grantee, like a user.
 */
public class RoleQueryMgr extends UserQueryMgr implements IRoleQueryMgr {

	public ParameterInfo[] getRoleInfoList(IDatabase database, String roleName) throws DataException {
		return queryParameters(database, "SELECT ROLE \"Role\", PASSWORD_REQUIRED \"Password Required\""
				+ " FROM DBA_ROLES WHERE ROLE = ?", new Object[] { roleName });
	}

	public GrantInfo[] getRoleRcvList(IDatabase database, String roleName) throws DataException {
		return getRoleGrantsList(database, roleName);
	}

	/** Users and roles the role is granted to, with their type. */
	public GrantInfo[] getRoleMadList(IDatabase database, String roleName) throws DataException {
		String sql = "SELECT P.GRANTED_ROLE, P.GRANTEE, P.ADMIN_OPTION, P.DEFAULT_ROLE,"
				+ " CASE WHEN R.ROLE IS NULL THEN 'USER' ELSE 'ROLE' END"
				+ " FROM DBA_ROLE_PRIVS P LEFT OUTER JOIN DBA_ROLES R ON R.ROLE = P.GRANTEE"
				+ " WHERE P.GRANTED_ROLE = ? ORDER BY P.GRANTEE";
		return toGrantInfos(query(database, sql, new Object[] { roleName }, GRANT_READER));
	}

	public ObjGrantInfo[] getObjGrantList(IDatabase database, String roleName) throws DataException {
		return getGrantsReceived(database, roleName);
	}
}
