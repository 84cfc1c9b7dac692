package com.m.madmin.core.manager.tibero.tb3;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.oracle.MViewLogQueryMgr;

/**
 * Materialized view logs for the tibero families, whose logs have no object id, instances or
 * cache settings.
 */
public class MViewLogQueryMgrTB3 extends MViewLogQueryMgr {

	/** The toolcom code of the tibero families. */
	private static final int TIBERO = 1;

	/**
	 * The tibero edit dialog reads these by position: 1 master, 4 degree, 5 logging, 6 rowids,
	 * 7 primary key, 9 sequence, 10 INCLUDING or EXCLUDING new values.
	 */
	public ParameterInfo[] getMViewLogProperties(IDatabase database, String schema, String tableName) throws DataException {
		return selectParameters(database, "SELECT l.LOG_OWNER, l.MASTER, l.LOG_TABLE, l.LOG_TRIGGER, TRIM(t.DEGREE) AS DEGREE,"
				+ " t.LOGGING, l.ROWIDS, l.PRIMARY_KEY, l.FILTER_COLUMNS, l.SEQUENCE,"
				+ " CASE WHEN l.INCLUDE_NEW_VALUES = 'YES' THEN 'INCLUDING' ELSE 'EXCLUDING' END AS INCLUDE_NEW_VALUES"
				+ " FROM ALL_MVIEW_LOGS l LEFT OUTER JOIN ALL_TABLES t ON t.OWNER = l.LOG_OWNER AND t.TABLE_NAME = l.LOG_TABLE"
				+ " WHERE l.LOG_OWNER = ? AND (l.MASTER = ? OR l.LOG_TABLE = ?)", schema, tableName, tableName);
	}

	protected int getDbObjectType() {
		return TIBERO;
	}
}
