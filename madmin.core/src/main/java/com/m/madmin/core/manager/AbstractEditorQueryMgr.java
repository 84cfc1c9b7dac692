package com.m.madmin.core.manager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import com.m.madmin.core.dto.psm.ArgumentInfo;
import com.m.madmin.core.dto.psm.PSMDebugInfo;
import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.sqleditor.DbmsOutputInfo;
import com.m.madmin.core.dto.sqleditor.ExecutionPlan;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.Table;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

/**
 * The SQL and PSM editors' work: running statements and calls, editing result rows, reading
 * DBMS_OUTPUT, plans and the objects named in a statement. The family gives the execution plan.
 */
public abstract class AbstractEditorQueryMgr extends QueryMgr {

	/** The type code of a REF CURSOR out parameter in the drivers. */
	private static final int CURSOR = -10;

	private volatile boolean running;
	private volatile boolean error;

	/**
	 * The execution plan of the statement, steps in id order.
	 */
	public abstract ExecutionPlan[] getExecutionList(IDatabase database, String sql) throws DataException;

	/**
	 * Runs the prepared statement. Its rows become the table's content: a table of the owner
	 * when owner and objectName name the one table the statement reads (so its rows can be
	 * edited), else a table of the statement itself. Without rows the table holds the update
	 * count.
	 */
	public Table executeAndGetResultTable(Database database, PreparedStatement pstmt, String owner, String objectName)
			throws DataException {
		try {
			if (pstmt.execute()) {
				return newResultTable(database, owner, objectName, "", pstmt, pstmt.getResultSet(), -1);
			}
			return newResultTable(database, owner, objectName, "", pstmt, null, pstmt.getUpdateCount());
		} catch (SQLException e) {
			throw new DataException(e.getMessage(), e);
		}
	}

	public void executeCallableQuery(CallableStatement cstmt) throws DataException {
		try {
			cstmt.execute();
		} catch (SQLException e) {
			throw new DataException(e.getMessage(), e);
		}
	}

	/**
	 * Runs a query on the given statement and returns its result set (left open).
	 */
	public ResultSet executeStmt(Statement stmt, String sql) throws DataException {
		try {
			return stmt.executeQuery(sql);
		} catch (SQLException e) {
			throw new DataException(e.getMessage(), e, sql);
		}
	}

	/**
	 * Runs a query on the database's connection and returns its result set (left open).
	 */
	public ResultSet getResultFromSQL(IDatabase database, String sql) throws DataException {
		Statement stmt = null;
		try {
			stmt = getConnection(database).createStatement();
			return stmt.executeQuery(sql);
		} catch (SQLException e) {
			DbUtil.closeQuietly(stmt);
			throw new DataException(e.getMessage(), e, sql);
		}
	}

	/**
	 * Inserts the values as a new row of the table; returns the number of rows inserted.
	 */
	public int insertRow(Table table, Object[] newValues, ArrayList<String> formats) throws DataException {
		table.insertRow(newValues, formats);
		return table.getUpdateCount();
	}

	/**
	 * Sets each column whose value changed, finding the row by its values as they stand after
	 * the columns already set; returns the number of rows the last change touched.
	 */
	public int updateRow(Table table, Object[] newValues, Object[] oldValues, ArrayList<String> formats) throws DataException {
		Object[] row = oldValues.clone();
		int count = 0;
		for (int i = 0; i < newValues.length && i < row.length; i++) {
			if (newValues[i] == null ? row[i] == null : newValues[i].equals(row[i])) {
				continue;
			}
			table.update(i, row, newValues[i], formats);
			count = table.getUpdateCount();
			row[i] = newValues[i];
		}
		return count;
	}

	/**
	 * Deletes the row; returns the number of rows deleted.
	 */
	public int deleteRow(Table table, Object[] oldValues) throws DataException {
		table.deleteRow(oldValues);
		return table.getUpdateCount();
	}

	/**
	 * The object a DESCRIBE names: a table, view, synonym, sequence or stored program of the
	 * owner, else a public synonym of that name; null when there is none.
	 */
	public ObjectInfo getObjectInfoForDescribe(IDatabase database, String owner, String objectName) throws DataException {
		String sql = "SELECT OBJECT_NAME, OWNER, OBJECT_TYPE, STATUS FROM ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ?"
				+ " AND OBJECT_TYPE IN ('TABLE', 'VIEW', 'SYNONYM', 'SEQUENCE', 'MATERIALIZED VIEW', 'PROCEDURE', 'FUNCTION',"
				+ " 'PACKAGE', 'TYPE') ORDER BY OBJECT_TYPE";
		ObjectInfo[] infos = selectObjects(database, sql, owner, objectName);
		if (infos.length == 0) {
			infos = selectObjects(database, sql, "PUBLIC", objectName);
		}
		return infos.length == 0 ? null : infos[0];
	}

	/**
	 * The object the synonym stands for (owner, name, and type when it is local), or null when
	 * there is no such synonym. A synonym of the owner is looked for before a public one.
	 */
	public ObjectInfo getSynonymInfo(IDatabase database, String owner, String synonymName) throws DataException {
		String sql = "SELECT s.TABLE_NAME, s.TABLE_OWNER, (SELECT MIN(o.OBJECT_TYPE) FROM ALL_OBJECTS o WHERE o.OWNER = s.TABLE_OWNER"
				+ " AND o.OBJECT_NAME = s.TABLE_NAME AND o.OBJECT_TYPE NOT IN ('PACKAGE BODY', 'TYPE BODY'))"
				+ " FROM ALL_SYNONYMS s WHERE s.OWNER = ? AND s.SYNONYM_NAME = ?";
		ObjectInfo[] infos = selectObjects(database, sql, owner, synonymName);
		if (infos.length == 0 && !"PUBLIC".equalsIgnoreCase(owner)) {
			infos = selectObjects(database, sql, "PUBLIC", synonymName);
		}
		return infos.length == 0 ? null : infos[0];
	}

	/**
	 * Whether the package declares a procedure or function of that name (a failed lookup is
	 * logged and counts as no).
	 */
	public boolean isProcOfPackage(IDatabase database, String owner, String packageName, String procName) {
		if (procName == null || procName.trim().length() == 0) {
			return false;
		}
		try {
			return selectInt(database, "SELECT COUNT(*) FROM ALL_PROCEDURES WHERE OWNER = ? AND OBJECT_NAME = ?"
					+ " AND PROCEDURE_NAME = ?", owner, packageName, procName.trim().toUpperCase()) > 0;
		} catch (DataException e) {
			Logger.error(e);
			return false;
		}
	}

	/**
	 * Runs a PSM call on the database's connection and returns what it printed and returned.
	 */
	public List<DbmsOutputInfo> getDbmsOutputList(IDatabase database, String sqlText, int bufferSize, ArgumentInfo[] parameters)
			throws DataException {
		try {
			return getDbmsOutputList(database, getConnection(database), sqlText, bufferSize, parameters, null);
		} catch (SQLException e) {
			throw new DataException(e.getMessage(), e, sqlText);
		}
	}

	/**
	 * Runs a PSM call on the connection. Each ? of the call is one parameter in order: an IN
	 * value is bound from the argument's value, an OUT one registered and read back. The result
	 * holds one entry per DBMS_OUTPUT line, then one per OUT value ("NAME = value"), a cursor
	 * giving a result table instead; the first entry carries the run time. With debug info the
	 * session is made a debug target first (a failure there fails the call). isRunning is true while the call runs (a debugged
	 * call runs until the debugger lets it go), isError after a failed call.
	 */
	public List<DbmsOutputInfo> getDbmsOutputList(IDatabase database, Connection connection, String sqlText, int bufferSize,
			ArgumentInfo[] parameters, PSMDebugInfo debugInfo) throws DataException, SQLException {
		List<DbmsOutputInfo> infos = new ArrayList<DbmsOutputInfo>();
		CallableStatement cstmt = null;
		boolean cursorOpen = false;
		error = false;
		try {
			if (debugInfo != null) {
				startDebugTarget(connection, debugInfo);
			}
			CallableStatement enable = connection.prepareCall("{call DBMS_OUTPUT.ENABLE(?)}");
			try {
				if (bufferSize > 0)
					enable.setInt(1, bufferSize);
				else
					enable.setNull(1, Types.INTEGER);
				enable.execute();
			} finally {
				DbUtil.closeQuietly(enable);
			}
			cstmt = connection.prepareCall(sqlText);
			for (int i = 0; parameters != null && i < parameters.length; i++) {
				ArgumentInfo arg = parameters[i];
				if (arg.getType() != ArgumentInfo.OUT && arg.getArgumentName() != null) {
					cstmt.setString(i + 1, arg.getValue());
				}
				if (arg.getType() != ArgumentInfo.IN || arg.getArgumentName() == null) {
					cstmt.registerOutParameter(i + 1, isCursor(arg) ? CURSOR : Types.VARCHAR);
				}
			}
			running = true;
			long start = System.nanoTime();
			cstmt.execute();
			double time = (System.nanoTime() - start) / 1000000d;
			infos.addAll(DbUtil.getDBMSOutput(connection));
			for (int i = 0; parameters != null && i < parameters.length; i++) {
				ArgumentInfo arg = parameters[i];
				if (arg.getType() == ArgumentInfo.IN && arg.getArgumentName() != null) {
					continue;
				}
				DbmsOutputInfo info = new DbmsOutputInfo();
				if (isCursor(arg)) {
					info.setMessage(arg.getFullArgumentName());
					info.setResultTable(newResultTable((Database) database, null, null, arg.getFullArgumentName(), cstmt,
							(ResultSet) cstmt.getObject(i + 1), -1));
					cursorOpen = true;
				} else {
					arg.setValue(cstmt.getString(i + 1));
					info.setMessage(arg.getFullArgumentName() + " = " + arg.getValue());
				}
				infos.add(info);
			}
			if (!infos.isEmpty()) {
				infos.get(0).setExecuteTime(time);
			}
			return infos;
		} catch (SQLException e) {
			error = true;
			throw new DataException(e.getMessage(), e, sqlText);
		} finally {
			// A cursor's rows are read from the statement later, so it stays open then.
			if (!cursorOpen)
				DbUtil.closeQuietly(cstmt);
			running = false;
		}
	}

	/**
	 * Makes the connection's session a debug target: the id DBMS_DEBUG.INITIALIZE gives goes to
	 * the debug info for the debugger to attach to, and DEBUG_ON makes the next call wait for it.
	 */
	private static void startDebugTarget(Connection connection, PSMDebugInfo debugInfo) throws SQLException {
		CallableStatement cstmt = connection.prepareCall("BEGIN ? := DBMS_DEBUG.INITIALIZE(); DBMS_DEBUG.DEBUG_ON(); END;");
		try {
			cstmt.registerOutParameter(1, Types.VARCHAR);
			cstmt.execute();
			debugInfo.setDebugSessionId(cstmt.getString(1));
		} finally {
			DbUtil.closeQuietly(cstmt);
		}
	}

	private static boolean isCursor(ArgumentInfo arg) {
		return arg.getDataType() != null && arg.getDataType().indexOf("CURSOR") >= 0;
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isError() {
		return error;
	}
}
