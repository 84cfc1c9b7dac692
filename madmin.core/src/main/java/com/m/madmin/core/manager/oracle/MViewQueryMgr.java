/*
 * Reads a materialized view's definition and properties from the Oracle dictionary, rebuilds a
 * CREATE MATERIALIZED VIEW statement from them, and describes the columns any query would return.
 * The dictionary methods each run one query through the inherited QueryMgr helpers, with owner and
 * view name passed as bind values. getColumnList instead opens its own statement on the connection
 * from getConnection and closes it itself. No state is kept between calls.
 */
package com.m.madmin.core.manager.oracle;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IMViewQueryMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.util.DbUtil;

/**
 * A materialized view's details from ALL_MVIEWS and its container table.
 */
public class MViewQueryMgr extends QueryMgr implements IMViewQueryMgr {

	/**
	 * The columns the query returns, read from the result description of the query run with no
	 * rows.
	 */
	public List<ColumnInfo> getColumnList(IDatabase database, String sql) throws DataException {
		// Wrapping the query as an inline view with a false predicate makes the server parse and
		// describe it without fetching any row; "SELECT a, b FROM t" becomes "SELECT * FROM
		// (SELECT a, b FROM t) WHERE 1 = 0". The text must be a single query without a trailing
		// semicolon, or the wrapped statement does not parse.
		String probe = "SELECT * FROM (" + sql + ") WHERE 1 = 0";
		List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		Statement stmt = null;
		try {
			// Only the statement is held, so the finally block can close it whether the query
			// succeeds or throws.
			stmt = getConnection(database).createStatement();
			ResultSetMetaData meta = stmt.executeQuery(probe).getMetaData();
			// JDBC numbers result columns from 1, hence the loop runs from 1 up to and including
			// the count.
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				ColumnInfo column = new ColumnInfo();
				// The label is taken rather than the name, so a column alias in the query is what
				// appears.
				column.setColumnName(meta.getColumnLabel(i));
				column.setDataType(meta.getColumnTypeName(i));
				// Size, precision and scale are kept as strings; a NUMBER(10,2) column is reported
				// with precision 10 and scale 2, stored as "10" and "2".
				column.setSize(String.valueOf(meta.getColumnDisplaySize(i)));
				column.setPrecision(String.valueOf(meta.getPrecision(i)));
				column.setScale(String.valueOf(meta.getScale(i)));
				// Only a definite columnNoNulls gives "N"; both columnNullable and
				// columnNullableUnknown give "Y".
				column.setNullAble(meta.isNullable(i) == ResultSetMetaData.columnNoNulls ? "N" : "Y");
				columns.add(column);
			}
		} catch (SQLException e) {
			// The wrapped probe text, not the caller's query, travels with the exception, since
			// that is the statement the server rejected.
			throw new DataException(e.getMessage(), e, probe);
		} finally {
			DbUtil.closeQuietly(stmt);
		}
		return columns;
	}

	/**
	 * The dialogs read these by position: 9 rewrite enabled, 11 refresh mode, 12 refresh method,
	 * 13 build mode, 27 PCT_FREE and 28 INI_TRANS of the container table.
	 */
	public ParameterInfo[] getMViewProperties(IDatabase database, String schema, String mviewName) throws DataException {
		// The positions in the doc comment count from 0 in this select list, so adding or
		// reordering a column shifts every later index the dialogs read. The outer join keeps the
		// view's row, with the table columns null, when ALL_TABLES shows no container table.
		return selectParameters(database, "SELECT m.OWNER, m.MVIEW_NAME, m.CONTAINER_NAME, m.QUERY, m.QUERY_LEN, m.UPDATABLE,"
				+ " m.UPDATE_LOG, m.MASTER_ROLLBACK_SEG, m.MASTER_LINK, m.REWRITE_ENABLED, m.REWRITE_CAPABILITY,"
				+ " m.REFRESH_MODE, m.REFRESH_METHOD, m.BUILD_MODE, m.FAST_REFRESHABLE, m.LAST_REFRESH_TYPE,"
				+ " m.LAST_REFRESH_DATE, m.STALENESS, m.COMPILE_STATE, t.TABLESPACE_NAME, t.LOGGING, t.CACHE, t.DEGREE,"
				+ " t.INITIAL_EXTENT, t.NEXT_EXTENT, t.MIN_EXTENTS, t.MAX_EXTENTS, t.PCT_FREE, t.INI_TRANS, t.PCT_USED,"
				+ " t.MAX_TRANS FROM ALL_MVIEWS m LEFT OUTER JOIN ALL_TABLES t ON t.OWNER = m.OWNER"
				+ " AND t.TABLE_NAME = m.CONTAINER_NAME WHERE m.OWNER = ? AND m.MVIEW_NAME = ?", schema, mviewName);
	}

	/**
	 * Owner and name are bound as given, so they must match the dictionary's stored case to find
	 * the view.
	 */
	public String getMViewQuery(IDatabase database, String schema, String mviewName) throws DataException {
		return selectString(database, "SELECT QUERY FROM ALL_MVIEWS WHERE OWNER = ? AND MVIEW_NAME = ?", schema, mviewName);
	}

	/**
	 * Comments come from ALL_MVIEW_COMMENTS, keyed by the same owner and name pair as the other
	 * lookups.
	 */
	public String getCommentInfo(IDatabase database, String schema, String mviewName) throws DataException {
		return selectString(database, "SELECT COMMENTS FROM ALL_MVIEW_COMMENTS WHERE OWNER = ? AND MVIEW_NAME = ?",
				schema, mviewName);
	}

	/**
	 * CREATE MATERIALIZED VIEW with its build mode, refresh clause and query rewrite.
	 */
	public String getMViewScript(IDatabase database, String schema, String mviewName) throws DataException {
		// The order of this select list fixes row[0] to row[4] used below: build mode, refresh
		// method, refresh mode, rewrite flag, query.
		String[] row = selectRow(database, "SELECT BUILD_MODE, REFRESH_METHOD, REFRESH_MODE, REWRITE_ENABLED, QUERY"
				+ " FROM ALL_MVIEWS WHERE OWNER = ? AND MVIEW_NAME = ?", schema, mviewName);
		// A null row means no matching view; this method throws, whereas the rollback segment
		// script returns an empty string instead.
		if (row == null) {
			throw new DataException("Materialized view not found: " + schema + "." + mviewName);
		}
		StringBuffer sb = new StringBuffer("CREATE MATERIALIZED VIEW ").append(qualify(schema, mviewName));
		// PREBUILT is spelled as ON PREBUILT TABLE in the DDL; any other build mode, such as
		// IMMEDIATE or DEFERRED, follows BUILD, and a null mode leaves the clause out.
		if ("PREBUILT".equals(row[0]))
			sb.append("\nON PREBUILT TABLE");
		else if (row[0] != null)
			sb.append("\nBUILD ").append(row[0]);
		// A refresh method of NEVER becomes NEVER REFRESH; otherwise FORCE with mode DEMAND gives
		// "REFRESH FORCE ON DEMAND", and a null mode drops the ON part.
		if ("NEVER".equals(row[1]))
			sb.append("\nNEVER REFRESH");
		else if (row[1] != null)
			sb.append("\nREFRESH ").append(row[1]).append(row[2] == null ? "" : " ON " + row[2]);
		// Only "Y" adds the rewrite clause; any other value leaves the statement without it.
		if ("Y".equals(row[3]))
			sb.append("\nENABLE QUERY REWRITE");
		// The stored query is trimmed and closed with a semicolon; a null query still yields "AS"
		// followed by a lone ";".
		sb.append("\nAS\n").append(row[4] == null ? "" : row[4].trim()).append(";\n");
		return sb.toString();
	}
}
