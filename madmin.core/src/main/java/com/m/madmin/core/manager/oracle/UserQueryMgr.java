/*
 * Reads a user's properties, segments, extents, role grants, system privileges and object
 * privileges from the DBA_ views. Role and system privilege queries share GRANT_READER, which
 * reads five columns by position, so each query fills the shape with a literal type and, where
 * needed, a NULL. Object privileges received and made both go through getObjGrants, which differs
 * only in the column it filters on. Segments and extents reuse the inherited helpers, filtered by
 * OWNER.
 */
package com.m.madmin.core.manager.oracle;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.ExtentsInfo;
import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.dto.schema.object.ObjGrantInfo;
import com.m.madmin.core.dto.schema.object.ObjectsInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AdminQueryMgr;
import com.m.madmin.core.manager.IUserQueryMgr;

/**
 * User queries on DBA_USERS, DBA_SEGMENTS, DBA_EXTENTS and the privilege views. The property
 * list of Oracle names each value by its DBA_USERS column.
 */
public class UserQueryMgr extends AdminQueryMgr implements IUserQueryMgr {

	public ParameterInfo[] getUserInfoList(IDatabase database, String userName) throws DataException {
		return queryParameters(database, "SELECT USERNAME, USER_ID, ACCOUNT_STATUS, LOCK_DATE, EXPIRY_DATE,"
				+ " DEFAULT_TABLESPACE, TEMPORARY_TABLESPACE, CREATED, PROFILE, EXTERNAL_NAME"
				+ " FROM DBA_USERS WHERE USERNAME = ?", new Object[] { userName });
	}

	public ObjectsInfo[] getUserObjects(IDatabase database, String userName) throws DataException {
		return getSegments(database, "OWNER", userName);
	}

	public ExtentsInfo[] getUserExtents(IDatabase database, String userName) throws DataException {
		return getExtents(database, "OWNER", userName);
	}

	public GrantInfo[] getRoleGrantsList(IDatabase database, String userName) throws DataException {
		// The literal 'ROLE' becomes the type of every row; the grantee is the user asked about.
		String sql = "SELECT GRANTED_ROLE, GRANTEE, ADMIN_OPTION, DEFAULT_ROLE, 'ROLE' FROM DBA_ROLE_PRIVS"
				+ " WHERE GRANTEE = ? ORDER BY GRANTED_ROLE";
		return toGrantInfos(query(database, sql, new Object[] { userName }, GRANT_READER));
	}

	public GrantInfo[] getSysPrivList(IDatabase database, String userName) throws DataException {
		// System privileges have no default role, so NULL fills the fourth column that
		// GRANT_READER reads.
		String sql = "SELECT PRIVILEGE, GRANTEE, ADMIN_OPTION, NULL, 'SYSTEM PRIVILEGE' FROM DBA_SYS_PRIVS"
				+ " WHERE GRANTEE = ? ORDER BY PRIVILEGE";
		return toGrantInfos(query(database, sql, new Object[] { userName }, GRANT_READER));
	}

	public ObjGrantInfo[] getGrantsReceived(IDatabase database, String userName) throws DataException {
		// The column name is a fixed literal from the callers and is put into the SQL text; only
		// the user name is bound.
		return getObjGrants(database, "GRANTEE", userName);
	}

	public ObjGrantInfo[] getGrantsMade(IDatabase database, String userName) throws DataException {
		return getObjGrants(database, "OWNER", userName);
	}

	public List getColumns(IDatabase database, String grantee, String tableName) throws DataException {
		// TABLE_NAME is wrapped in double quotes before the comparison, so tableName has to come
		// quoted, for example "EMP" with its quotes. DISTINCT keeps a column once even when it has
		// several privileges or grantors.
		return selectColumn(database, "SELECT DISTINCT COLUMN_NAME FROM DBA_COL_PRIVS"
				+ " WHERE GRANTEE = ? AND '\"' || TABLE_NAME || '\"' = ? ORDER BY COLUMN_NAME", grantee, tableName);
	}

	/**
	 * Table-level (type TABLE) and column-level (type COLUMN) object privileges whose column
	 * (GRANTEE or OWNER) has the value; admin and granted are Y/N as the edit dialogs keep them.
	 */
	protected ObjGrantInfo[] getObjGrants(IDatabase database, String column, String value) throws DataException {
		// Table and column privileges are merged into one list. In the DBA_OBJECTS subquery,
		// MIN(OBJECT_TYPE) leaves one type per owner and name, so that a name shared by several
		// objects does not multiply the grant rows; object types matching BODY or PARTITION, and
		// indexes and triggers, are left out. DECODE turns YES into Y and any other GRANTABLE
		// value into N.
		String sql = "SELECT P.OWNER, P.TABLE_NAME, O.OBJECT_TYPE, P.COLUMN_NAME, P.GRANTEE, P.GRANTOR, P.PRIVILEGE,"
				+ " P.PRIV_TYPE, DECODE(P.GRANTABLE, 'YES', 'Y', 'N') FROM"
				+ " (SELECT OWNER, TABLE_NAME, NULL COLUMN_NAME, GRANTEE, GRANTOR, PRIVILEGE, GRANTABLE, 'TABLE' PRIV_TYPE FROM DBA_TAB_PRIVS"
				+ " UNION ALL SELECT OWNER, TABLE_NAME, COLUMN_NAME, GRANTEE, GRANTOR, PRIVILEGE, GRANTABLE, 'COLUMN' FROM DBA_COL_PRIVS) P"
				+ " LEFT OUTER JOIN (SELECT OWNER, OBJECT_NAME, MIN(OBJECT_TYPE) OBJECT_TYPE FROM DBA_OBJECTS WHERE OBJECT_TYPE NOT LIKE '%BODY'"
				+ " AND OBJECT_TYPE NOT LIKE '%PARTITION' AND OBJECT_TYPE NOT IN ('INDEX', 'TRIGGER') GROUP BY OWNER, OBJECT_NAME) O"
				+ " ON O.OWNER = P.OWNER AND O.OBJECT_NAME = P.TABLE_NAME"
				+ " WHERE P." + column + " = ? ORDER BY P.OWNER, P.TABLE_NAME, P.PRIVILEGE, P.COLUMN_NAME";
		List list = query(database, sql, new Object[] { value }, new RowReader() {
			public Object read(ResultSet rs, int rowNo) throws SQLException {
				ObjGrantInfo info = new ObjGrantInfo();
				info.setOwner(rs.getString(1));
				info.setObjName(rs.getString(2));
				info.setObjType(rs.getString(3));
				info.setColName(rs.getString(4));
				info.setGrantee(rs.getString(5));
				info.setGrantor(rs.getString(6));
				info.setPrivilege(rs.getString(7));
				info.setType(rs.getString(8));
				info.setAdmin(rs.getString(9));
				// Every row read is an existing grant, so granted is always Y.
				info.setGranted("Y");
				return info;
			}
		});
		return (ObjGrantInfo[]) list.toArray(new ObjGrantInfo[list.size()]);
	}

	/** Reads name, grantee, admin option, default role and type. */
	protected static final RowReader GRANT_READER = new RowReader() {
		// Columns 1 to 5 map in order onto name, grantee, admin option, default role and type, so
		// every query using this reader has to select them in that order.
		public Object read(ResultSet rs, int rowNo) throws SQLException {
			GrantInfo info = new GrantInfo();
			info.setName(rs.getString(1));
			info.setGrantee(rs.getString(2));
			info.setAdmin(rs.getString(3));
			info.setDefaultRole(rs.getString(4));
			info.setType(rs.getString(5));
			return info;
		}
	};

	/**
	 * The list has to hold only GrantInfo objects; any other element makes toArray throw
	 * ArrayStoreException.
	 */
	protected static GrantInfo[] toGrantInfos(List list) {
		return (GrantInfo[]) list.toArray(new GrantInfo[list.size()]);
	}
}
