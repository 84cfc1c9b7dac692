/*
 * Executes a prepared statement through the database's editor query manager on a separate thread.
 * It stores the returned table, its update count and the parsed owner and object name in the
 * shared SQLResult. When the manager fails with a message starting "JDBC-8026:Invalid
 * identifier.", the original SQL is run again on the same statement to tell a rowid-selection
 * failure apart from a genuinely bad query. Other errors are stored on the result. After the
 * thread ends, isSuccess, getResultTable and getResult expose the outcome.
 */
package com.m.madmin.ui.util;

import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.Table;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AbstractEditorQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.util.Logger;
import com.m.madmin.ui.sqleditor.runner.SQLResult;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ExecuteAndGetResultTableThread extends Thread {
	private PreparedStatement pstmt;
	private SQLResult result;
	private IDatabase database;
	private AbstractEditorQueryMgr editorQueryMgr;
	private boolean isSuccess = false;
	private Table resultTable = null;

	/**
	 * @param dabase
	 * @param stmt
	 * @param result
	 */
	public ExecuteAndGetResultTableThread(IDatabase dabase,
			PreparedStatement stmt, SQLResult result) {
		this.database = dabase;
		this.pstmt = stmt;
		this.result = result;
		editorQueryMgr = QueryFactory
				.getEditorQueryManager(this.database);
	}

	public void run() {
		try {
			resultTable = editorQueryMgr.executeAndGetResultTable(
					(Database) database, pstmt, result.getOwner(), result
							.getObjectName());
			result.setResultTable(resultTable);
			result.setAffectedRows(resultTable.getUpdateCount());
			result.getOwnerAndObjectName(result.getSQL());
		} catch (DataException e) {
			if ((e.getMessage() != null)
					&& (e.getMessage().startsWith("JDBC-8026:Invalid identifier."))) {
				// IOT tables don't support selecting tableName.rowId,
				// so the original SQL is executed to check it
				boolean success;
				try {
					// execute returns true when the original SQL yields a result set, so the query
					// itself is valid and the IOT rowid message is reported; false keeps the first
					// error.
					success = pstmt.execute(result.getOriginalSQL());
					if (success) {
						result
								.setException(new Exception(
										com.m.madmin.ui.sqleditor.runner.Messages
												.getString("ExecuteAndGetResultTable.IOTInvalidRowidMessage")));
					} else {
						result.setException(e);
					}
				} catch (SQLException e1) {
					// log
					Logger.error(e1);
					result.setException(e1);
				}
			} else {
				result.setException(e);
			}
		} catch (Exception e) {
			// log
			Logger.error(e);
			result.setException(e);
		}

		// Success depends only on a table having been returned, so if a later step such as
		// getOwnerAndObjectName throws, isSuccess is true while the result also holds an
		// exception.
		if (resultTable != null) {
			isSuccess = true;
		}
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	/**
	 * @return Returns the resultTable.
	 */
	public Table getResultTable() {
		return resultTable;
	}

	/**
	 * @return Returns the result.
	 */
	public SQLResult getResult() {
		return result;
	}

}
