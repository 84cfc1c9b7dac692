/*
 * Runs a callable statement on its own thread and captures any DBMS output lines the call produced
 * into the shared SQLResult. The constructor picks the editor query manager for the database. run
 * enables output collection, executes the call, reads the collected lines, then disables
 * collection. Afterwards the caller reads isSuccess, and on a DataException the exception is
 * stored in the result instead.
 */
package com.m.madmin.ui.util;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AbstractEditorQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.ui.sqleditor.runner.SQLResult;
import com.m.madmin.ui.sqleditor.variables.VariableInfo;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CallAndGetResultThread extends Thread {
	private CallableStatement cstmt;
	private SQLResult result;
	private AbstractEditorQueryMgr editorQueryMgr;
	List<VariableInfo> hostVariables;
	private IDatabase database;
	private boolean isSuccess = false;

	/**
	 * @param database
	 * @param stmt
	 * @param hostVariables
	 * @param result
	 */
	public CallAndGetResultThread(IDatabase database, CallableStatement stmt,
			List<VariableInfo> hostVariables, SQLResult result) {
		this.database = database;
		this.cstmt = stmt;
		this.result = result;
		editorQueryMgr = QueryFactory
				.getEditorQueryManager(this.database);
		this.hostVariables = hostVariables;
	}

	public void run() {
		try {
			List DBMSOutput;
			try {
				DbUtil.beginDBMSOutput(cstmt.getConnection());
			} catch (SQLException e1) {
				// do nothing. if the dbms_output.enable failed, we treat it as
				// there is no DBMS_OUTPUT specified.
			}
			// A DataException here skips output reading and cleanup and goes straight to the outer
			// catch, so isSuccess stays false.
			editorQueryMgr.executeCallableQuery(cstmt);
			try {
				DBMSOutput = DbUtil.getDBMSOutput(cstmt.getConnection());
			} catch (SQLException e) {
				// A failed read is not fatal; an empty list is stored so the result still gets an
				// output list.
				DBMSOutput = new ArrayList();
			}
			try {
				DbUtil.endDBMSOutput(cstmt.getConnection());
			} catch (SQLException e1) {
				// don't care
			}
			result.setDbmsOutput(DBMSOutput);
			isSuccess = true;
		} catch (DataException e) {
			e.printStackTrace();
			result.setException(e);
		}
	}

	public boolean isSuccess() {
		return isSuccess;
	}
}
