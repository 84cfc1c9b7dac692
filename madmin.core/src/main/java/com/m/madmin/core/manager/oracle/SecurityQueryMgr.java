/*
 * Reads users, roles, profiles, granted roles and system privileges, tablespace quotas and the
 * name lists behind the security screens' combo boxes, each from one dictionary query. Detail
 * lookups bind the name as a parameter, build their value object in a RowReader and return the
 * first row or null. List methods return the rows of select or the names of selectColumn as they
 * come. Two methods reshape their rows: the profile limits are pivoted into a single row, and
 * quota rows get "" in place of a missing megabyte value.
 */
package com.m.madmin.core.manager.oracle;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.security.DbaProfileDetailInfoVO;
import com.m.madmin.core.dto.security.DbaRoleDetailInfoVO;
import com.m.madmin.core.dto.security.DbaUserDetailInfoVO;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AdminQueryMgr;
import com.m.madmin.core.manager.ISecurityQueryMgr;
import com.m.madmin.core.util.Logger;
import com.m.madmin.internal.core.IConfiguration;

/**
 * The security manager's queries on DBA_USERS, DBA_ROLES, DBA_PROFILES, DBA_ROLE_PRIVS,
 * DBA_SYS_PRIVS and DBA_TS_QUOTAS, views Oracle and Tibero share.
 */
public class SecurityQueryMgr extends AdminQueryMgr implements ISecurityQueryMgr {

	/**
	 * One ObjectInfo per role, holding only its name, in role-name order.
	 */
	public ObjectInfo[] getRoleList(IDatabase database) throws DataException {
		return toObjectInfos(selectColumn(database, "SELECT ROLE FROM DBA_ROLES ORDER BY ROLE"));
	}

	/**
	 * DBA_PROFILES holds one row per resource of a profile, so DISTINCT is needed to list each
	 * profile once.
	 */
	public ObjectInfo[] getProfileList(IDatabase database) throws DataException {
		return toObjectInfos(selectColumn(database, "SELECT DISTINCT PROFILE FROM DBA_PROFILES ORDER BY PROFILE"));
	}

	public DbaUserDetailInfoVO getDbaUserDetailInfoVO(IDatabase database, String userName) throws DataException {
		String sql = "SELECT USERNAME, PASSWORD, EXTERNAL_NAME, ACCOUNT_STATUS,"
				+ " TO_CHAR(LOCK_DATE, 'YYYY-MM-DD HH24:MI:SS'), TO_CHAR(EXPIRY_DATE, 'YYYY-MM-DD HH24:MI:SS'),"
				+ " DEFAULT_TABLESPACE, TEMPORARY_TABLESPACE, TO_CHAR(CREATED, 'YYYY-MM-DD HH24:MI:SS'), PROFILE"
				+ " FROM DBA_USERS WHERE USERNAME = ?";
		// The user tab shows and changes the profile and temporary tablespace of Oracle users only
		// (database type 3); for the others they stay empty, so the alter script leaves them alone.
		final boolean oracle = database.getConfiguration().getDatabaseType() == IConfiguration.ORACLE;
		// The reader maps the ten columns by position, so their order in the SELECT above has to
		// stay as it is.
		List list = query(database, sql, new Object[] { userName }, new RowReader() {
			public Object read(ResultSet rs, int rowNo) throws SQLException {
				DbaUserDetailInfoVO vo = new DbaUserDetailInfoVO();
				vo.setName(rs.getString(1));
				vo.setPassword(rs.getString(2));
				vo.setExternal_name(rs.getString(3));
				vo.setAccount_status(rs.getString(4));
				vo.setLock_date(rs.getString(5));
				vo.setExpiry_date(rs.getString(6));
				vo.setDefault_tablespace(rs.getString(7));
				if (oracle)
					vo.setTemporary_tablespace(rs.getString(8));
				vo.setCreate_date(rs.getString(9));
				if (oracle)
					vo.setProfile(rs.getString(10));
				return vo;
			}
		});
		// The first matching row is returned; an unknown user gives null rather than an exception.
		return list.isEmpty() ? null : (DbaUserDetailInfoVO) list.get(0);
	}

	/** The authentication is PASSWORD when the role requires a password, NONE when not. */
	public DbaRoleDetailInfoVO getDbaRoleDetailInfoVO(IDatabase database, String roleName) throws DataException {
		// DECODE maps YES to PASSWORD and NO to NONE, and any other PASSWORD_REQUIRED value is
		// passed through unchanged.
		String sql = "SELECT ROLE, PASSWORD_REQUIRED,"
				+ " DECODE(PASSWORD_REQUIRED, 'YES', 'PASSWORD', 'NO', 'NONE', PASSWORD_REQUIRED)"
				+ " FROM DBA_ROLES WHERE ROLE = ?";
		List list = query(database, sql, new Object[] { roleName }, new RowReader() {
			public Object read(ResultSet rs, int rowNo) throws SQLException {
				DbaRoleDetailInfoVO vo = new DbaRoleDetailInfoVO();
				vo.setName(rs.getString(1));
				vo.setRequired(rs.getString(2));
				vo.setAuthentication(rs.getString(3));
				// a role's password can't be read back
				vo.setPassword("");
				return vo;
			}
		});
		// null when no role has this name.
		return list.isEmpty() ? null : (DbaRoleDetailInfoVO) list.get(0);
	}

	public DbaProfileDetailInfoVO getDbaProfileDetailInfoVO(IDatabase database, String profile) {
		// Each name becomes one column of the query in this order, and PROFILE_READER reads them
		// as columns 2 to 17, so adding or moving a resource means changing both.
		String[] resources = { "COMPOSITE_LIMIT", "SESSIONS_PER_USER", "CPU_PER_SESSION", "CPU_PER_CALL",
				"LOGICAL_READS_PER_SESSION", "LOGICAL_READS_PER_CALL", "IDLE_TIME", "CONNECT_TIME", "PRIVATE_SGA",
				"FAILED_LOGIN_ATTEMPTS", "PASSWORD_LIFE_TIME", "PASSWORD_REUSE_TIME", "PASSWORD_REUSE_MAX",
				"PASSWORD_VERIFY_FUNCTION", "PASSWORD_LOCK_TIME", "PASSWORD_GRACE_TIME" };
		// DBA_PROFILES has one row per profile and resource; MAX(CASE ...) puts the LIMIT of each
		// resource in its own column and NULL elsewhere, so GROUP BY folds the rows into one. For
		// a profile with SESSIONS_PER_USER 3 and IDLE_TIME 30, column 3 holds 3 and column 8 holds
		// 30.
		StringBuffer sql = new StringBuffer("SELECT PROFILE");
		for (int i = 0; i < resources.length; i++)
			sql.append(", MAX(CASE WHEN RESOURCE_NAME = '").append(resources[i]).append("' THEN LIMIT END)");
		sql.append(" FROM DBA_PROFILES WHERE PROFILE = ? GROUP BY PROFILE");
		List list;
		// This method declares no DataException: a failed query is logged and the caller gets
		// null, the same result as for an unknown profile.
		try {
			list = query(database, sql.toString(), new Object[] { profile }, PROFILE_READER);
		} catch (DataException e) {
			Logger.error(e);
			return null;
		}
		return list.isEmpty() ? null : (DbaProfileDetailInfoVO) list.get(0);
	}

	/** Reads the profile name and the limits in the order of getDbaProfileDetailInfoVO's query. */
	private static final RowReader PROFILE_READER = new RowReader() {
		// Column 1 is the profile name and columns 2 to 17 follow the resource array of
		// getDbaProfileDetailInfoVO.
		public Object read(ResultSet rs, int rowNo) throws SQLException {
			DbaProfileDetailInfoVO vo = new DbaProfileDetailInfoVO();
			vo.setName(rs.getString(1));
			vo.setComposite_limit(rs.getString(2));
			vo.setSessions_per_user(rs.getString(3));
			vo.setCpu_per_session(rs.getString(4));
			vo.setCpu_per_call(rs.getString(5));
			vo.setLogical_reads_per_session(rs.getString(6));
			vo.setLogical_reads_per_call(rs.getString(7));
			vo.setIdle_time(rs.getString(8));
			vo.setConnect_time(rs.getString(9));
			vo.setPrivate_sga(rs.getString(10));
			vo.setFailed_login_attempts(rs.getString(11));
			vo.setPassword_life_time(rs.getString(12));
			vo.setPassword_reuse_time(rs.getString(13));
			vo.setPassword_reuse_max(rs.getString(14));
			vo.setPassword_verify_function(rs.getString(15));
			vo.setPassword_lock_time(rs.getString(16));
			vo.setPassword_grace_time(rs.getString(17));
			return vo;
		}
	};

	public List<String[]> getDbaRolePrivs(IDatabase database, String grantee) throws DataException {
		// ROWNUM is taken in the outer query, after the inner ORDER BY, so the numbers follow the
		// sorted role names. For example, grants of CONNECT and DBA come back as 1 and 2.
		return select(database, "SELECT TO_CHAR(ROWNUM), GRANTED_ROLE, ADMIN_OPTION, DEFAULT_ROLE FROM"
				+ " (SELECT GRANTED_ROLE, ADMIN_OPTION, DEFAULT_ROLE FROM DBA_ROLE_PRIVS WHERE GRANTEE = ? ORDER BY GRANTED_ROLE)", grantee);
	}

	public List<String[]> getDbaSysPrivs(IDatabase database, String grantee) throws DataException {
		// Numbered the same way as getDbaRolePrivs: the privileges are sorted first, then counted
		// from 1.
		return select(database, "SELECT TO_CHAR(ROWNUM), PRIVILEGE, ADMIN_OPTION FROM"
				+ " (SELECT PRIVILEGE, ADMIN_OPTION FROM DBA_SYS_PRIVS WHERE GRANTEE = ? ORDER BY PRIVILEGE)", grantee);
	}

	/**
	 * MAX_BYTES -1 is an unlimited quota; a tablespace without a DBA_TS_QUOTAS row has none. The
	 * value is "" when there is none (the database returns NULL for an empty string).
	 */
	public List<String[]> getUserQqotas(IDatabase database, String userName) throws DataException {
		// The left outer join keeps every permanent tablespace, whether or not the user has a
		// quota row. Column 2 is <None>, Unlimited or Value. Column 3 holds whole megabytes only
		// for Value: 157286400 bytes gives 150, and 5000000 bytes gives 4 after TRUNC.
		return withEmptyValues(select(database, "SELECT T.TABLESPACE_NAME,"
				+ " CASE WHEN Q.MAX_BYTES IS NULL OR Q.MAX_BYTES = 0 THEN '<None>' WHEN Q.MAX_BYTES = -1 THEN 'Unlimited' ELSE 'Value' END,"
				+ " CASE WHEN Q.MAX_BYTES > 0 THEN TO_CHAR(TRUNC(Q.MAX_BYTES / 1048576)) END, 'M'"
				+ " FROM DBA_TABLESPACES T LEFT OUTER JOIN DBA_TS_QUOTAS Q"
				+ " ON Q.TABLESPACE_NAME = T.TABLESPACE_NAME AND Q.USERNAME = ?"
				+ " WHERE T.CONTENTS = 'PERMANENT' ORDER BY T.TABLESPACE_NAME", userName));
	}

	public List<String[]> getUserQqotas(IDatabase database) throws DataException {
		// Every permanent tablespace with no quota, in the same four columns as the per-user
		// query.
		return withEmptyValues(select(database, "SELECT TABLESPACE_NAME, '<None>', NULL, 'M' FROM DBA_TABLESPACES"
				+ " WHERE CONTENTS = 'PERMANENT' ORDER BY TABLESPACE_NAME"));
	}

	/** The quota rows with "" for a missing value, as the quota table's cells hold it. */
	private static List<String[]> withEmptyValues(List<String[]> rows) {
		// Only the megabyte column is replaced; the other columns come from literals or the
		// tablespace name.
		for (String[] row : rows)
			if (row[2] == null)
				row[2] = "";
		return rows;
	}

	public List<String[]> getUserRolePrivs(IDatabase database) throws DataException {
		// One-column rows with every role name.
		return select(database, "SELECT ROLE FROM DBA_ROLES ORDER BY ROLE");
	}

	public List<String[]> getUserSysPrivs(IDatabase database) throws DataException {
		// One-column rows with every system privilege name from SYSTEM_PRIVILEGE_MAP.
		return select(database, "SELECT NAME FROM SYSTEM_PRIVILEGE_MAP ORDER BY NAME");
	}

	public Object[] getComboProfiles(IDatabase database) throws DataException {
		// The same distinct profile names as getProfileList, returned as plain values.
		return selectColumn(database, "SELECT DISTINCT PROFILE FROM DBA_PROFILES ORDER BY PROFILE").toArray();
	}

	public Object[] getComboTablespaces(IDatabase database) throws DataException {
		// Every tablespace, permanent or not, unlike the quota lists.
		return selectColumn(database, "SELECT TABLESPACE_NAME FROM DBA_TABLESPACES ORDER BY TABLESPACE_NAME").toArray();
	}

	private static ObjectInfo[] toObjectInfos(List<String> names) {
		// The array keeps the order of the names list, so the query's ORDER BY carries through.
		ObjectInfo[] infos = new ObjectInfo[names.size()];
		for (int i = 0; i < infos.length; i++) {
			infos[i] = new ObjectInfo();
			infos[i].setName(names.get(i));
		}
		return infos;
	}
}
