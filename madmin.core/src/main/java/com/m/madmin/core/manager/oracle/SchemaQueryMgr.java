package com.m.madmin.core.manager.oracle;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.object.ObjectPrivInfo;
import com.m.madmin.core.dto.schema.object.UseInfo;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.Table;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaQueryMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.util.DbUtil;

/**
 * Grants, dependencies and data of any schema object, from the Oracle dictionary.
 */
public class SchemaQueryMgr extends QueryMgr implements ISchemaQueryMgr {

	/** How deep the dependency trees go; dependencies can loop through packages. */
	private static final int MAX_DEPTH = 10;

	/**
	 * The grants on an object and on its columns (grantee, grantor, privilege, column,
	 * grantable); binds owner, name, owner, name.
	 */
	protected String getGrantQuery() {
		return "SELECT GRANTEE, GRANTOR, PRIVILEGE, NULL, GRANTABLE FROM ALL_TAB_PRIVS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?"
				+ " UNION ALL SELECT GRANTEE, GRANTOR, PRIVILEGE, COLUMN_NAME, GRANTABLE FROM ALL_COL_PRIVS"
				+ " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? ORDER BY 1, 3, 4";
	}

	public ObjectPrivInfo[] getGrantList(IDatabase database, String schema, String objectName) throws DataException {
		List<String[]> rows = select(database, getGrantQuery(), schema, objectName, schema, objectName);
		ObjectPrivInfo[] infos = new ObjectPrivInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			String[] row = rows.get(i);
			infos[i] = new ObjectPrivInfo();
			infos[i].setGrantee(row[0]);
			infos[i].setGrantor(row[1]);
			infos[i].setPrivilege(row[2]);
			infos[i].setColumnName(row[3]);
			infos[i].setGrantable(row[4]);
		}
		return infos;
	}

	public UseInfo[] getUseInfoList(IDatabase database, String schema, String objectName, String objectType) throws DataException {
		return getDependencyTree(database, schema, objectName, objectType, true);
	}

	public UseInfo[] getUsedInfoList(IDatabase database, String schema, String objectName, String objectType) throws DataException {
		return getDependencyTree(database, schema, objectName, objectType, false);
	}

	/**
	 * The dependency tree below the object, walked level by level through ALL_DEPENDENCIES:
	 * what it references (uses) or what references it. Each row names its parent both by id and
	 * by owner, name and type, and comes after its parent; the object itself is not a row. An
	 * object already in the tree is not listed again, so loops end.
	 */
	protected UseInfo[] getDependencyTree(IDatabase database, String schema, String objectName, String objectType,
			boolean uses) throws DataException {
		String sql = uses
				? "SELECT REFERENCED_OWNER, REFERENCED_NAME, REFERENCED_TYPE FROM ALL_DEPENDENCIES"
						+ " WHERE OWNER = ? AND NAME = ? AND TYPE = ? ORDER BY 1, 2, 3"
				: "SELECT OWNER, NAME, TYPE FROM ALL_DEPENDENCIES"
						+ " WHERE REFERENCED_OWNER = ? AND REFERENCED_NAME = ? AND REFERENCED_TYPE = ? ORDER BY 1, 2, 3";
		List<UseInfo> infos = new ArrayList<UseInfo>();
		List<UseInfo> level = new ArrayList<UseInfo>();
		UseInfo root = new UseInfo();
		root.setOwner(schema);
		root.setName(objectName);
		root.setType(objectType);
		level.add(root);
		Set<String> seen = new HashSet<String>();
		seen.add(schema + "." + objectName + "." + objectType);
		for (int depth = 0; depth < MAX_DEPTH && !level.isEmpty(); depth++) {
			List<UseInfo> next = new ArrayList<UseInfo>();
			for (UseInfo parent : level) {
				for (String[] row : select(database, sql, parent.getOwner(), parent.getName(), parent.getType())) {
					if (!seen.add(row[0] + "." + row[1] + "." + row[2])) {
						continue;
					}
					UseInfo info = new UseInfo();
					info.setId(String.valueOf(infos.size()));
					info.setParentId(parent == root ? null : parent.getId());
					info.setOwner(row[0]);
					info.setName(row[1]);
					info.setType(row[2]);
					if (parent != root) {
						info.setParentOwner(parent.getOwner());
						info.setParentName(parent.getName());
						info.setParentType(parent.getType());
					}
					infos.add(info);
					next.add(info);
				}
			}
			level = next;
		}
		return infos.toArray(new UseInfo[infos.size()]);
	}

	/**
	 * Servers belong to the tibero families' data files; Oracle has none to offer.
	 */
	public ObjectInfo[] getServerList(IDatabase database) throws DataException {
		return new ObjectInfo[0];
	}

	/**
	 * The object's rows: the table of the object with SELECT * over it open as its content.
	 */
	public Table getData(Database database, String schema, String objectName) throws DataException {
		String sql = "SELECT * FROM " + qualify(schema, objectName);
		Statement stmt = null;
		try {
			stmt = getConnection(database).createStatement();
			return newResultTable(database, schema, objectName, sql, stmt, stmt.executeQuery(sql), -1);
		} catch (SQLException e) {
			DbUtil.closeQuietly(stmt);
			throw new DataException(e.getMessage(), e, sql);
		}
	}
}
