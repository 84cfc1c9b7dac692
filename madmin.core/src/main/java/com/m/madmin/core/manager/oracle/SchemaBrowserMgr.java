/*
 * Supplies the schema browser's object lists and counts, each read from an Oracle dictionary view
 * through the inherited QueryMgr helpers. Most lists select four columns in the order name, owner,
 * type and status, which selectObjects turns into ObjectInfo values, and most counts repeat the
 * list's filter so that a count matches its list. Types kept in ALL_OBJECTS share the OBJECTS and
 * OBJECT_COUNT queries through getObjects and getObjectCount, while indexes, constraints,
 * synonyms, jobs and the rest query their own views. Grant lists go through getGrantMarks instead.
 * No state is kept between calls.
 */
package com.m.madmin.core.manager.oracle;

import java.util.List;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.QueryMgr;

/**
 * The schema browser's lists from the dictionary. Each list gives name, owner, type and status;
 * the matching count counts the same rows.
 */
public class SchemaBrowserMgr extends QueryMgr implements ISchemaBrowserMgr {

	/** Objects of one type in one schema: name, owner, type, status. */
	protected static final String OBJECTS = "SELECT OBJECT_NAME, OWNER, OBJECT_TYPE, STATUS FROM ALL_OBJECTS"
			+ " WHERE OWNER = ? AND OBJECT_TYPE = ? ORDER BY OBJECT_NAME";
	/**
	 * Uses the same filter as OBJECTS, so each type's count equals the length of its list.
	 */
	protected static final String OBJECT_COUNT = "SELECT COUNT(*) FROM ALL_OBJECTS WHERE OWNER = ? AND OBJECT_TYPE = ?";

	/**
	 * The type string must equal ALL_OBJECTS.OBJECT_TYPE exactly, space included, as in
	 * "MATERIALIZED VIEW"; any other spelling returns an empty list.
	 */
	protected ObjectInfo[] getObjects(IDatabase database, String schema, String objectType) throws DataException {
		return selectObjects(database, OBJECTS, schema, objectType);
	}

	protected int getObjectCount(IDatabase database, String schema, String objectType) throws DataException {
		return selectInt(database, OBJECT_COUNT, schema, objectType);
	}

	/**
	 * UNION merges the PUBLIC row with the user names and removes duplicates, and ORDER BY 1 sorts
	 * PUBLIC among them rather than putting it last.
	 */
	public SchemaInfo[] getSchemaList(IDatabase database) throws DataException {
		// PUBLIC holds the public synonyms and database links: the tree shows it as a schema
		List<String> names = selectColumn(database, "SELECT USERNAME FROM ALL_USERS UNION SELECT 'PUBLIC' FROM DUAL ORDER BY 1");
		SchemaInfo[] infos = new SchemaInfo[names.size()];
		for (int i = 0; i < infos.length; i++) {
			infos[i] = new SchemaInfo();
			infos[i].setSchemaName(names.get(i));
		}
		return infos;
	}

	public ObjectInfo[] getTableList(IDatabase database, String schema) throws DataException {
		return getObjects(database, schema, "TABLE");
	}

	public int getTableCount(IDatabase database, String schema) throws DataException {
		return getObjectCount(database, schema, "TABLE");
	}

	public ObjectInfo[] getViewList(IDatabase database, String schema) throws DataException {
		return getObjects(database, schema, "VIEW");
	}

	public int getViewCount(IDatabase database, String schema) throws DataException {
		return getObjectCount(database, schema, "VIEW");
	}

	/**
	 * This overload filters on the index owner; the per-table overload filters on TABLE_OWNER, so
	 * an index that another schema owns on this schema's table appears there but not here.
	 */
	public ObjectInfo[] getIndexList(IDatabase database, String schema) throws DataException {
		return selectObjects(database, "SELECT INDEX_NAME, OWNER, 'INDEX', STATUS FROM ALL_INDEXES"
				+ " WHERE OWNER = ? ORDER BY INDEX_NAME", schema);
	}

	public ObjectInfo[] getIndexList(IDatabase database, String schema, String tableName) throws DataException {
		return selectObjects(database, "SELECT INDEX_NAME, OWNER, 'INDEX', STATUS FROM ALL_INDEXES"
				+ " WHERE TABLE_OWNER = ? AND TABLE_NAME = ? ORDER BY INDEX_NAME", schema, tableName);
	}

	/**
	 * Counts by OWNER like the schema-wide list above, so both agree.
	 */
	public int getIndexCount(IDatabase database, String schema) throws DataException {
		return selectInt(database, "SELECT COUNT(*) FROM ALL_INDEXES WHERE OWNER = ?", schema);
	}

	public int getIndexCount(IDatabase database, String schema, String tableName) throws DataException {
		return selectInt(database, "SELECT COUNT(*) FROM ALL_INDEXES WHERE TABLE_OWNER = ? AND TABLE_NAME = ?",
				schema, tableName);
	}

	/**
	 * The partitions of an index; parentObjName is the index.
	 */
	public ObjectInfo[] getIndexPartitionList(IDatabase database, String schema, String indexName) throws DataException {
		// Partitions come in PARTITION_POSITION order rather than by name, and INDEX_OWNER fills
		// the owner column.
		ObjectInfo[] infos = selectObjects(database, "SELECT PARTITION_NAME, INDEX_OWNER, 'INDEX PARTITION', STATUS"
				+ " FROM ALL_IND_PARTITIONS WHERE INDEX_OWNER = ? AND INDEX_NAME = ? ORDER BY PARTITION_POSITION",
				schema, indexName);
		// The index name is set on every partition after the query, so the browser knows which
		// index each partition belongs to.
		for (int i = 0; i < infos.length; i++) {
			infos[i].setParentObjName(indexName);
		}
		return infos;
	}

	/**
	 * CONSTRAINT_TYPE fills the type column with the dictionary's letter codes, such as P for a
	 * primary key or R for a foreign key.
	 */
	public ObjectInfo[] getConstraintList(IDatabase database, String schema) throws DataException {
		return selectObjects(database, "SELECT CONSTRAINT_NAME, OWNER, CONSTRAINT_TYPE, STATUS FROM ALL_CONSTRAINTS"
				+ " WHERE OWNER = ? ORDER BY CONSTRAINT_NAME", schema);
	}

	public ObjectInfo[] getConstraintList(IDatabase database, String schema, String tableName) throws DataException {
		return selectObjects(database, "SELECT CONSTRAINT_NAME, OWNER, CONSTRAINT_TYPE, STATUS FROM ALL_CONSTRAINTS"
				+ " WHERE OWNER = ? AND TABLE_NAME = ? ORDER BY CONSTRAINT_NAME", schema, tableName);
	}

	public int getConstraintCount(IDatabase database, String schema, String tableName) throws DataException {
		return selectInt(database, "SELECT COUNT(*) FROM ALL_CONSTRAINTS WHERE OWNER = ? AND TABLE_NAME = ?",
				schema, tableName);
	}

	public ObjectInfo[] getSequenceList(IDatabase database, String schema) throws DataException {
		return getObjects(database, schema, "SEQUENCE");
	}

	public int getSequenceCount(IDatabase database, String schema) throws DataException {
		return getObjectCount(database, schema, "SEQUENCE");
	}

	/**
	 * The synonyms of the schema, with their targets. A target behind a database link is remote;
	 * a local target that is not in ALL_OBJECTS is not valid.
	 */
	public SynonymInfo[] getSynonymList(IDatabase database, String schema) throws DataException {
		// The two scalar subqueries read the target's type and status from ALL_OBJECTS, skipping
		// package and type bodies so that a package's specification is reported; MIN reduces any
		// remaining matches to one value, and a target not found gives nulls. The columns are, in
		// order, synonym, owner, target owner, target name, link, target type and target status.
		List<String[]> rows = select(database, "SELECT s.SYNONYM_NAME, s.OWNER, s.TABLE_OWNER, s.TABLE_NAME, s.DB_LINK,"
				+ " (SELECT MIN(o.OBJECT_TYPE) FROM ALL_OBJECTS o WHERE o.OWNER = s.TABLE_OWNER"
				+ " AND o.OBJECT_NAME = s.TABLE_NAME AND o.OBJECT_TYPE NOT IN ('PACKAGE BODY', 'TYPE BODY')),"
				+ " (SELECT MIN(o.STATUS) FROM ALL_OBJECTS o WHERE o.OWNER = s.TABLE_OWNER"
				+ " AND o.OBJECT_NAME = s.TABLE_NAME AND o.OBJECT_TYPE NOT IN ('PACKAGE BODY', 'TYPE BODY'))"
				+ " FROM ALL_SYNONYMS s WHERE s.OWNER = ? ORDER BY s.SYNONYM_NAME", schema);
		SynonymInfo[] infos = new SynonymInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			String[] row = rows.get(i);
			SynonymInfo info = new SynonymInfo();
			info.setName(row[0]);
			info.setOwner(row[1]);
			info.setType("SYNONYM");
			// A synonym counts as public exactly when its owner is PUBLIC, the pseudo-schema
			// getSchemaList adds.
			info.setIsPublic("PUBLIC".equals(row[1]));
			ObjectInfo target = new ObjectInfo();
			target.setOwner(row[2]);
			target.setName(row[3]);
			target.setType(row[5]);
			target.setStatus(row[6]);
			info.setTargetInfo(target);
			info.setRemoteObject(row[4] != null);
			// A synonym whose target is in another database is taken as valid without a lookup; a
			// local one is valid only when the subquery found a type. A local synonym to a dropped
			// table has a null link and a null type, so it is marked not valid.
			info.setValidOrgObject(row[4] != null || row[5] != null);
			infos[i] = info;
		}
		return infos;
	}

	public int getSynonymCount(IDatabase database, String schema) throws DataException {
		return selectInt(database, "SELECT COUNT(*) FROM ALL_SYNONYMS WHERE OWNER = ?", schema);
	}

	/**
	 * The status is INVALID for a trigger that does not compile, else ENABLED or DISABLED.
	 */
	public ObjectInfo[] getTriggerList(IDatabase database, String schema) throws DataException {
		// The inner join with ALL_OBJECTS supplies the compile status; ALL_TRIGGERS has only
		// ENABLED or DISABLED, so INVALID overrides it. A trigger without a TRIGGER row in
		// ALL_OBJECTS drops out of the list.
		return selectObjects(database, "SELECT t.TRIGGER_NAME, t.OWNER, 'TRIGGER',"
				+ " CASE WHEN o.STATUS = 'INVALID' THEN o.STATUS ELSE t.STATUS END"
				+ " FROM ALL_TRIGGERS t, ALL_OBJECTS o WHERE t.OWNER = ? AND o.OWNER = t.OWNER"
				+ " AND o.OBJECT_NAME = t.TRIGGER_NAME AND o.OBJECT_TYPE = 'TRIGGER' ORDER BY t.TRIGGER_NAME", schema);
	}

	/**
	 * Counts TRIGGER rows in ALL_OBJECTS, the same rows the list's join requires.
	 */
	public int getTriggerCount(IDatabase database, String schema) throws DataException {
		return getObjectCount(database, schema, "TRIGGER");
	}

	public ObjectInfo[] getFuctionList(IDatabase database, String schema) throws DataException {
		return getObjects(database, schema, "FUNCTION");
	}

	public int getFuctionCount(IDatabase database, String schema) throws DataException {
		return getObjectCount(database, schema, "FUNCTION");
	}

	public ObjectInfo[] getProcedureList(IDatabase database, String schema) throws DataException {
		return getObjects(database, schema, "PROCEDURE");
	}

	public int getProcedureCount(IDatabase database, String schema) throws DataException {
		return getObjectCount(database, schema, "PROCEDURE");
	}

	public ObjectInfo[] getPackageList(IDatabase database, String schema) throws DataException {
		return getObjects(database, schema, "PACKAGE");
	}

	public int getPackageCount(IDatabase database, String schema) throws DataException {
		return getObjectCount(database, schema, "PACKAGE");
	}

	/**
	 * True when ALL_OBJECTS holds a PACKAGE BODY under the same owner and name.
	 */
	public boolean isExistPackageBody(IDatabase database, String schema, String packageName) throws DataException {
		return isExist(database, schema, packageName, "PACKAGE BODY");
	}

	public ObjectInfo[] getTypeList(IDatabase database, String schema) throws DataException {
		return getObjects(database, schema, "TYPE");
	}

	public int getTypeCount(IDatabase database, String schema) throws DataException {
		return getObjectCount(database, schema, "TYPE");
	}

	public boolean isExistTypeBody(IDatabase database, String schema, String typeName) throws DataException {
		return isExist(database, schema, typeName, "TYPE BODY");
	}

	/**
	 * The count is compared with zero, so duplicates or a single row both give true.
	 */
	protected boolean isExist(IDatabase database, String schema, String name, String objectType) throws DataException {
		return selectInt(database, "SELECT COUNT(*) FROM ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?",
				schema, name, objectType) > 0;
	}

	/**
	 * Jobs are named by their number; the status is BROKEN or VALID.
	 */
	public ObjectInfo[] getJobList(IDatabase database, String schema) throws DataException {
		// JOB is a number, so TO_CHAR makes it the name string, and the list orders by that number
		// rather than by its text.
		return selectObjects(database, "SELECT TO_CHAR(JOB), SCHEMA_USER, 'JOB',"
				+ " CASE WHEN BROKEN = 'Y' THEN 'BROKEN' ELSE 'VALID' END"
				+ " FROM ALL_JOBS WHERE SCHEMA_USER = ? ORDER BY JOB", schema);
	}

	public int getJobCount(IDatabase database, String schema) throws DataException {
		return selectInt(database, "SELECT COUNT(*) FROM ALL_JOBS WHERE SCHEMA_USER = ?", schema);
	}

	public ObjectInfo[] getLibraryList(IDatabase database, String schema) throws DataException {
		return getObjects(database, schema, "LIBRARY");
	}

	public int getLibraryCount(IDatabase database, String schema) throws DataException {
		return getObjectCount(database, schema, "LIBRARY");
	}

	public ObjectInfo[] getMViewList(IDatabase database, String schema) throws DataException {
		return getObjects(database, schema, "MATERIALIZED VIEW");
	}

	public int getMViewCount(IDatabase database, String schema) throws DataException {
		return getObjectCount(database, schema, "MATERIALIZED VIEW");
	}

	/**
	 * Materialized view logs are named by their log table.
	 */
	public ObjectInfo[] getMViewLogList(IDatabase database, String schema) throws DataException {
		// Log rows carry only three columns, with the log owner as owner and no status.
		return selectObjects(database, "SELECT LOG_TABLE, LOG_OWNER, 'MATERIALIZED VIEW LOG' FROM ALL_MVIEW_LOGS"
				+ " WHERE LOG_OWNER = ? ORDER BY LOG_TABLE", schema);
	}

	public int getMViewLogCount(IDatabase database, String schema) throws DataException {
		return selectInt(database, "SELECT COUNT(*) FROM ALL_MVIEW_LOGS WHERE LOG_OWNER = ?", schema);
	}

	public ObjectInfo[] getDbLinkList(IDatabase database, String schema) throws DataException {
		return selectObjects(database, "SELECT DB_LINK, OWNER, 'DATABASE LINK' FROM ALL_DB_LINKS"
				+ " WHERE OWNER = ? ORDER BY DB_LINK", schema);
	}

	public int getDbLinkCount(IDatabase database, String schema) throws DataException {
		return selectInt(database, "SELECT COUNT(*) FROM ALL_DB_LINKS WHERE OWNER = ?", schema);
	}

	/**
	 * Rollback segments belong to the whole database; the status is the segment's (ONLINE...).
	 */
	public ObjectInfo[] getRollSegList(IDatabase database, String schema) throws DataException {
		// Reads the database-wide DBA_ROLLBACK_SEGS with no filter; the segment's own status, such
		// as ONLINE, fills the status column.
		return selectObjects(database, "SELECT SEGMENT_NAME, OWNER, 'ROLLBACK SEGMENT', STATUS FROM DBA_ROLLBACK_SEGS"
				+ " ORDER BY SEGMENT_NAME");
	}

	public int getRollSegCount(IDatabase database, String schema) throws DataException {
		return selectInt(database, "SELECT COUNT(*) FROM DBA_ROLLBACK_SEGS");
	}

	public ObjectInfo[] getUserList(IDatabase database) throws DataException {
		// The user name is selected twice so that the owner column holds the user's own name.
		return selectObjects(database, "SELECT USERNAME, USERNAME, 'USER' FROM ALL_USERS ORDER BY USERNAME");
	}

	public int getUserCount(IDatabase database) throws DataException {
		return selectInt(database, "SELECT COUNT(*) FROM ALL_USERS");
	}

	public ObjectInfo[] getRoleList(IDatabase database) throws DataException {
		// Roles belong to no schema, so NULL fills the owner column.
		return selectObjects(database, "SELECT ROLE, NULL, 'ROLE' FROM DBA_ROLES ORDER BY ROLE");
	}

	public int getRoleCount(IDatabase database) throws DataException {
		return selectInt(database, "SELECT COUNT(*) FROM DBA_ROLES");
	}

	/**
	 * One query serves both the list and its count, so the two always agree.
	 */
	protected static final String SYS_PRIVS = "SELECT NAME FROM SYSTEM_PRIVILEGE_MAP ORDER BY NAME";

	public ObjectInfo[] getSysPrivList(IDatabase database) throws DataException {
		return selectObjects(database, SYS_PRIVS);
	}

	public int getSysPrivCount(IDatabase database) throws DataException {
		// The count is taken by fetching every privilege name and taking the list size, rather
		// than by COUNT(*).
		return select(database, SYS_PRIVS).size();
	}

	public ObjectInfo[] getTablespaceList(IDatabase database) throws DataException {
		// CONTENTS, such as PERMANENT, TEMPORARY or UNDO, fills the type column of each
		// tablespace.
		return selectObjects(database, "SELECT TABLESPACE_NAME, NULL, CONTENTS, STATUS FROM DBA_TABLESPACES"
				+ " ORDER BY TABLESPACE_NAME");
	}

	public int getTablespaceCount(IDatabase database) throws DataException {
		return selectInt(database, "SELECT COUNT(*) FROM DBA_TABLESPACES");
	}

	/**
	 * The tablespaces the connected user may choose from (for storage clauses).
	 */
	public ObjectInfo[] getUserTablespaceList(IDatabase database) throws DataException {
		// USER_TABLESPACES limits the list to what the connected user may see, unlike the DBA view
		// above.
		return selectObjects(database, "SELECT TABLESPACE_NAME, NULL, CONTENTS, STATUS FROM USER_TABLESPACES"
				+ " ORDER BY TABLESPACE_NAME");
	}

	public GrantInfo[] getUserRoleList(IDatabase database, String grantee) throws DataException {
		// The grantee test sits in the join condition, not in WHERE, so every role stays in the
		// result; a role not granted to the grantee gets N in all three marks. Admin and default
		// marks are Y only when the dictionary says YES.
		return getGrantMarks(database, "SELECT r.ROLE,"
				+ " CASE WHEN p.GRANTED_ROLE IS NULL THEN 'N' ELSE 'Y' END,"
				+ " CASE WHEN p.ADMIN_OPTION = 'YES' THEN 'Y' ELSE 'N' END,"
				+ " CASE WHEN p.DEFAULT_ROLE = 'YES' THEN 'Y' ELSE 'N' END"
				+ " FROM DBA_ROLES r LEFT OUTER JOIN DBA_ROLE_PRIVS p ON p.GRANTED_ROLE = r.ROLE AND p.GRANTEE = ?"
				+ " ORDER BY r.ROLE", grantee);
	}

	public GrantInfo[] getUserSysPrivList(IDatabase database, String grantee) throws DataException {
		// Every system privilege name is kept through the outer join; the default mark is always
		// 'N' because system privileges carry no default flag.
		return getGrantMarks(database, "SELECT m.NAME,"
				+ " CASE WHEN p.PRIVILEGE IS NULL THEN 'N' ELSE 'Y' END,"
				+ " CASE WHEN p.ADMIN_OPTION = 'YES' THEN 'Y' ELSE 'N' END, 'N'"
				+ " FROM SYSTEM_PRIVILEGE_MAP m LEFT OUTER JOIN DBA_SYS_PRIVS p ON p.PRIVILEGE = m.NAME AND p.GRANTEE = ?"
				+ " ORDER BY m.NAME", grantee);
	}

	/**
	 * Rows of name, granted (Y/N), admin (Y/N) and default (Y/N).
	 */
	protected GrantInfo[] getGrantMarks(IDatabase database, String sql, Object... params) throws DataException {
		// The varargs are passed to select as bind values in order; each row must hold at least
		// four columns for the indexes below.
		List<String[]> rows = select(database, sql, params);
		GrantInfo[] infos = new GrantInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			String[] row = rows.get(i);
			infos[i] = new GrantInfo();
			infos[i].setName(row[0]);
			// The Y/N granted mark from the second column is stored through setGrantee, so readers
			// of these GrantInfo values find it there.
			infos[i].setGrantee(row[1]);
			infos[i].setAdmin(row[2]);
			infos[i].setDefaultRole(row[3]);
		}
		return infos;
	}
}
