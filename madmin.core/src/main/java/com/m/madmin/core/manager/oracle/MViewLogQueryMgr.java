package com.m.madmin.core.manager.oracle;

import java.util.List;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.MViewLogInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IMViewLogQueryMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.toolcom.PhysAttr;
import com.m.toolcom.dbobject.MaterializedViewLog;

/**
 * A materialized view log's details from ALL_MVIEW_LOGS and its log table, and the statements
 * that create and change one. The browser names a log by its log table and the edit dialogs by
 * its master table, so the lookups take either.
 */
public class MViewLogQueryMgr extends QueryMgr implements IMViewLogQueryMgr {

	/**
	 * The Oracle edit dialog reads these by position: 4 degree, 5 instances, 6 logging, 7 cache,
	 * 8 rowids, 9 primary key, 10 object id, 12 sequence, 13 INCLUDING or EXCLUDING new values.
	 */
	public ParameterInfo[] getMViewLogProperties(IDatabase database, String schema, String tableName) throws DataException {
		return selectParameters(database, "SELECT l.LOG_OWNER, l.MASTER, l.LOG_TABLE, l.LOG_TRIGGER, TRIM(t.DEGREE) AS DEGREE,"
				+ " TRIM(t.INSTANCES) AS INSTANCES, t.LOGGING, TRIM(t.CACHE) AS CACHE, l.ROWIDS, l.PRIMARY_KEY, l.OBJECT_ID,"
				+ " l.FILTER_COLUMNS, l.SEQUENCE,"
				+ " CASE WHEN l.INCLUDE_NEW_VALUES = 'YES' THEN 'INCLUDING' ELSE 'EXCLUDING' END AS INCLUDE_NEW_VALUES"
				+ " FROM ALL_MVIEW_LOGS l LEFT OUTER JOIN ALL_TABLES t ON t.OWNER = l.LOG_OWNER AND t.TABLE_NAME = l.LOG_TABLE"
				+ " WHERE l.LOG_OWNER = ? AND (l.MASTER = ? OR l.LOG_TABLE = ?)", schema, tableName, tableName);
	}

	/**
	 * One row per materialized view registered on the log's master: the view's owner and name,
	 * and when it last refreshed from the log.
	 */
	public ParameterInfo[] getMViewLogUsedByMView(IDatabase database, String schema, String tableName) throws DataException {
		List<String[]> rows = select(database, "SELECT r.OWNER || '.' || r.NAME, TO_CHAR(b.MVIEW_LAST_REFRESH_TIME,"
				+ " 'YYYY/MM/DD HH24:MI:SS') FROM ALL_MVIEW_LOGS l, ALL_BASE_TABLE_MVIEWS b, ALL_REGISTERED_MVIEWS r"
				+ " WHERE l.LOG_OWNER = ? AND (l.MASTER = ? OR l.LOG_TABLE = ?) AND b.OWNER = l.LOG_OWNER"
				+ " AND b.MASTER = l.MASTER AND r.MVIEW_ID = b.MVIEW_ID ORDER BY 1", schema, tableName, tableName);
		ParameterInfo[] infos = new ParameterInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			infos[i] = new ParameterInfo();
			infos[i].setParameter(rows.get(i)[0]);
			infos[i].setValue(rows.get(i)[1]);
		}
		return infos;
	}

	/**
	 * The master table of the log named by its log table.
	 */
	public String getTableName(IDatabase database, String schema, String logName) throws DataException {
		return selectString(database, "SELECT MASTER FROM ALL_MVIEW_LOGS WHERE LOG_OWNER = ? AND LOG_TABLE = ?",
				schema, logName);
	}

	/**
	 * Whether the table is an object table, whose log can record object ids.
	 */
	public boolean isObjectId(IDatabase database, String schema, String tableName) throws DataException {
		return selectInt(database, "SELECT COUNT(*) FROM ALL_OBJECT_TABLES WHERE OWNER = ? AND TABLE_NAME = ?",
				schema, tableName) > 0;
	}

	/** The toolcom database code the Oracle dialogs pass to their toolcom objects. */
	private static final int ORACLE = 2;

	/** The toolcom database code of the family. */
	protected int getDbObjectType() {
		return ORACLE;
	}

	/**
	 * The log as a toolcom object (tablespace, storage, WITH list, new values) for its script.
	 */
	public MaterializedViewLog getMViewLogScript(IDatabase database, String schema, String tableName) throws DataException {
		String[] row = selectRow(database, "SELECT l.ROWIDS, l.PRIMARY_KEY, l.SEQUENCE, l.INCLUDE_NEW_VALUES,"
				+ " t.TABLESPACE_NAME, t.PCT_FREE, t.PCT_USED, t.INI_TRANS, t.LOGGING, l.MASTER"
				+ " FROM ALL_MVIEW_LOGS l LEFT OUTER JOIN ALL_TABLES t ON t.OWNER = l.LOG_OWNER AND t.TABLE_NAME = l.LOG_TABLE"
				+ " WHERE l.LOG_OWNER = ? AND (l.MASTER = ? OR l.LOG_TABLE = ?)", schema, tableName, tableName);
		if (row == null) {
			throw new DataException("Materialized view log not found: " + schema + "." + tableName);
		}
		MaterializedViewLog log = new MaterializedViewLog(schema, row[9], getDbObjectType());
		log.setWithRowid("YES".equals(row[0]));
		log.setWithPrimaryKey("YES".equals(row[1]));
		log.setWithSequence("YES".equals(row[2]));
		log.setIncludingNewValues("YES".equals(row[3]));
		log.setTsName(row[4]);
		PhysAttr attr = new PhysAttr(getDbObjectType());
		if (row[5] != null) {
			attr.setPctFree(Integer.parseInt(row[5]));
			attr.setIvdPctFree(true);
		}
		if (row[6] != null) {
			attr.setPctUsed(Integer.parseInt(row[6]));
			attr.setIvdPctUsed(true);
		}
		if (row[7] != null) {
			attr.setIniTrans(Integer.parseInt(row[7]));
			attr.setIvdIniTrans(true);
		}
		if (row[8] != null) {
			attr.setLogging("YES".equals(row[8]));
			attr.setIvdLogging(true);
		}
		log.setPhysAttr(attr);
		return log;
	}

	/**
	 * CREATE MATERIALIZED VIEW LOG with every option of the dialog.
	 */
	public String getCreateMViewLogScript(MViewLogInfo info, String schema, String tableName) throws DataException {
		StringBuffer sb = new StringBuffer("CREATE MATERIALIZED VIEW LOG ON ").append(qualify(schema, tableName));
		if (notEmpty(info.getTablespace()))
			sb.append("\nTABLESPACE ").append(quote(info.getTablespace()));
		appendAttributes(sb, info);
		StringBuffer with = new StringBuffer();
		if (Boolean.TRUE.equals(info.getBPrimaryKey()))
			with.append(", PRIMARY KEY");
		if (Boolean.TRUE.equals(info.getBRowId()))
			with.append(", ROWID");
		if (Boolean.TRUE.equals(info.getBObjectId()))
			with.append(", OBJECT ID");
		if (Boolean.TRUE.equals(info.getBSequence()))
			with.append(", SEQUENCE");
		if (with.length() > 0 || (info.getCols() != null && !info.getCols().isEmpty()))
			sb.append("\nWITH ").append(with.length() > 0 ? with.substring(2) : "");
		appendColumns(sb, info);
		if (Boolean.TRUE.equals(info.getBNewValue()))
			sb.append(Boolean.TRUE.equals(info.getBIncluding()) ? "\nINCLUDING NEW VALUES" : "\nEXCLUDING NEW VALUES");
		return sb.toString();
	}

	/**
	 * ALTER MATERIALIZED VIEW LOG with only what the dialog changed: storage values given,
	 * flags set, and ADD for the newly chosen WITH options.
	 */
	public String getAlterMViewLogScript(MViewLogInfo info, String schema, String tableName) throws DataException {
		StringBuffer sb = new StringBuffer("ALTER MATERIALIZED VIEW LOG ON ").append(qualify(schema, tableName));
		appendAttributes(sb, info);
		StringBuffer add = new StringBuffer();
		if (Boolean.TRUE.equals(info.getBPrimaryKey()))
			add.append(", PRIMARY KEY");
		if (Boolean.TRUE.equals(info.getBRowId()))
			add.append(", ROWID");
		if (Boolean.TRUE.equals(info.getBObjectId()))
			add.append(", OBJECT ID");
		if (Boolean.TRUE.equals(info.getBSequence()))
			add.append(", SEQUENCE");
		if (add.length() > 0 || (info.getCols() != null && !info.getCols().isEmpty()))
			sb.append("\nADD ").append(add.length() > 0 ? add.substring(2) : "");
		appendColumns(sb, info);
		if (info.getBIncluding() != null)
			sb.append(info.getBIncluding().booleanValue() ? "\nINCLUDING NEW VALUES" : "\nEXCLUDING NEW VALUES");
		return sb.toString();
	}

	/** Physical attributes, storage, logging, cache, parallel and row movement, as given. */
	private void appendAttributes(StringBuffer sb, MViewLogInfo info) {
		if (notEmpty(info.getPctFree()))
			sb.append("\nPCTFREE ").append(info.getPctFree());
		if (notEmpty(info.getPctUsed()))
			sb.append("\nPCTUSED ").append(info.getPctUsed());
		if (notEmpty(info.getIniTrans()))
			sb.append("\nINITRANS ").append(info.getIniTrans());
		if (notEmpty(info.getMaxTrans()))
			sb.append("\nMAXTRANS ").append(info.getMaxTrans());
		StringBuffer storage = new StringBuffer();
		if (notEmpty(info.getInitExtent()))
			storage.append(" INITIAL ").append(info.getInitExtent());
		if (notEmpty(info.getNextExtent()))
			storage.append(" NEXT ").append(info.getNextExtent());
		if (notEmpty(info.getMinExtents()))
			storage.append(" MINEXTENTS ").append(info.getMinExtents());
		if (notEmpty(info.getMaxExtents()))
			storage.append(" MAXEXTENTS ").append(info.getMaxExtents());
		if (notEmpty(info.getPctIncrease()))
			storage.append(" PCTINCREASE ").append(info.getPctIncrease());
		if (notEmpty(info.getFreelists()))
			storage.append(" FREELISTS ").append(info.getFreelists());
		if (notEmpty(info.getFreelistGroups()))
			storage.append(" FREELIST GROUPS ").append(info.getFreelistGroups());
		if (notEmpty(info.getBufferPool()))
			storage.append(" BUFFER_POOL ").append(info.getBufferPool());
		if (storage.length() > 0)
			sb.append("\nSTORAGE (").append(storage.substring(1)).append(')');
		if (info.getBLogging() != null)
			sb.append(info.getBLogging().booleanValue() ? "\nLOGGING" : "\nNOLOGGING");
		if (info.getBCache() != null)
			sb.append(info.getBCache().booleanValue() ? "\nCACHE" : "\nNOCACHE");
		if (info.getBParallel() != null) {
			if (info.getBParallel().booleanValue()) {
				sb.append("\nPARALLEL");
				if (notEmpty(info.getStrDegree()) || notEmpty(info.getStrInstance())) {
					sb.append(" (");
					if (notEmpty(info.getStrDegree()))
						sb.append("DEGREE ").append(info.getStrDegree());
					if (notEmpty(info.getStrInstance()))
						sb.append(notEmpty(info.getStrDegree()) ? " " : "").append("INSTANCES ").append(info.getStrInstance());
					sb.append(')');
				}
			} else {
				sb.append("\nNOPARALLEL");
			}
		}
		if (Boolean.TRUE.equals(info.getBEnableRowMovement()))
			sb.append("\nENABLE ROW MOVEMENT");
	}

	/** The filter column list, after the WITH or ADD options. */
	private void appendColumns(StringBuffer sb, MViewLogInfo info) {
		if (info.getCols() == null || info.getCols().isEmpty())
			return;
		sb.append(sb.charAt(sb.length() - 1) == ' ' ? "(" : " (");
		for (int i = 0; i < info.getCols().size(); i++) {
			sb.append(i == 0 ? "" : ", ").append(quote(info.getCols().get(i)));
		}
		sb.append(')');
	}

	private static boolean notEmpty(String value) {
		return value != null && value.trim().length() > 0;
	}
}
