package com.m.madmin.core.manager.oracle;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IDbLinkQueryMgr;
import com.m.madmin.core.manager.QueryMgr;

/**
 * A database link's details from ALL_DB_LINKS, and the statement that creates one.
 */
public class DbLinkQueryMgr extends QueryMgr implements IDbLinkQueryMgr {

	public ParameterInfo[] getDbLinkProperties(IDatabase database, String schema, String dbLinkName) throws DataException {
		return selectParameters(database, "SELECT OWNER, DB_LINK, USERNAME, HOST, CREATED FROM ALL_DB_LINKS"
				+ " WHERE OWNER = ? AND DB_LINK = ?", schema, dbLinkName);
	}

	/**
	 * The CREATE statement of an existing link. The password cannot be read back, so it is left
	 * as a placeholder to fill in.
	 */
	public String getDbLinkScript(IDatabase database, String schema, String dbLinkName) throws DataException {
		String[] row = selectRow(database, "SELECT USERNAME, HOST FROM ALL_DB_LINKS WHERE OWNER = ? AND DB_LINK = ?",
				schema, dbLinkName);
		if (row == null) {
			throw new DataException("Database link not found: " + schema + "." + dbLinkName);
		}
		return getDbLinkScript(database, dbLinkName, "PUBLIC".equals(schema), row[0], "<password>", row[1]);
	}

	/**
	 * CREATE [PUBLIC] DATABASE LINK name [CONNECT TO user IDENTIFIED BY password] USING 'host'.
	 */
	public String getDbLinkScript(IDatabase database, String dbLinkName, boolean isPublic, String userName, String password,
			String hostName) throws DataException {
		StringBuffer sb = new StringBuffer("CREATE ");
		if (isPublic)
			sb.append("PUBLIC ");
		sb.append("DATABASE LINK ").append(dbLinkName);
		if (userName != null && userName.length() > 0)
			sb.append("\n\tCONNECT TO ").append(userName).append(" IDENTIFIED BY ").append(password);
		sb.append("\n\tUSING '").append(hostName == null ? "" : hostName.replace("'", "''")).append("'");
		return sb.toString();
	}
}
