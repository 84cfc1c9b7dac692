package com.m.madmin.core.manager.oracle;

import java.util.ArrayList;
import java.util.List;

import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AdminQueryMgr;
import com.m.madmin.core.manager.ISysPrivQueryMgr;

/**
 * System privilege queries on DBA_SYS_PRIVS and DBA_ROLE_PRIVS, which Oracle and Tibero share.
 */
public class SysPrivQueryMgr extends AdminQueryMgr implements ISysPrivQueryMgr {

	/**
	 * The direct grantees of the privilege, each followed by those who receive it through a role:
	 * a grantee of a role has the role as parent grantee, and a parent always comes before its
	 * children (the grantee tree is built in this order).
	 */
	public GrantInfo[] getGranteesList(IDatabase database, String sysPrivName) throws DataException {
		String typeColumn = ", CASE WHEN R.ROLE IS NULL THEN 'USER' ELSE 'ROLE' END";
		List<String[]> direct = select(database, "SELECT P.GRANTEE, P.ADMIN_OPTION" + typeColumn
				+ " FROM DBA_SYS_PRIVS P LEFT OUTER JOIN DBA_ROLES R ON R.ROLE = P.GRANTEE"
				+ " WHERE P.PRIVILEGE = ? ORDER BY P.GRANTEE", sysPrivName);
		List<String[]> rolePrivs = select(database, "SELECT P.GRANTED_ROLE, P.GRANTEE, P.ADMIN_OPTION,"
				+ " P.DEFAULT_ROLE" + typeColumn + " FROM DBA_ROLE_PRIVS P LEFT OUTER JOIN DBA_ROLES R ON R.ROLE = P.GRANTEE"
				+ " ORDER BY P.GRANTEE");

		List<GrantInfo> result = new ArrayList<GrantInfo>();
		for (String[] row : direct)
			result.add(newGrantInfo(sysPrivName, row[0], null, row[1], null, row[2]));
		// breadth first over the roles found so far; a role already expanded is not expanded again
		List<String> expanded = new ArrayList<String>();
		for (int i = 0; i < result.size(); i++) {
			GrantInfo parent = result.get(i);
			if (!"ROLE".equals(parent.getType()) || expanded.contains(parent.getGrantee()))
				continue;
			expanded.add(parent.getGrantee());
			for (String[] row : rolePrivs)
				if (row[0].equals(parent.getGrantee()))
					result.add(newGrantInfo(sysPrivName, row[1], parent.getGrantee(), row[2], row[3], row[4]));
		}
		return result.toArray(new GrantInfo[result.size()]);
	}

	/** One GRANT statement per direct grantee of the privilege. */
	public String getSysPrivScript(IDatabase database, String sysPrivName) throws DataException {
		List<String[]> rows = select(database, "SELECT GRANTEE, ADMIN_OPTION FROM DBA_SYS_PRIVS"
				+ " WHERE PRIVILEGE = ? ORDER BY GRANTEE", sysPrivName);
		StringBuffer script = new StringBuffer();
		for (String[] row : rows) {
			script.append("GRANT ").append(sysPrivName).append(" TO ").append(quote(row[0]));
			if ("YES".equals(row[1]))
				script.append(" WITH ADMIN OPTION");
			script.append(";\n");
		}
		return script.toString();
	}

	private static GrantInfo newGrantInfo(String name, String grantee, String parentGrantee, String admin,
			String defaultRole, String type) {
		GrantInfo info = new GrantInfo();
		info.setName(name);
		info.setGrantee(grantee);
		info.setParentGrantee(parentGrantee);
		info.setAdmin(admin);
		info.setDefaultRole(defaultRole);
		info.setType(type);
		return info;
	}
}
