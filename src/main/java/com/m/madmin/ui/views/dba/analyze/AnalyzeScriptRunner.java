/*
 * Runs a list of SQL scripts one by one on a dedicated connection. Each step is reported twice: as
 * work units on an optional Eclipse progress monitor and as task and subtask text on an
 * ITaskMonitor. Every script runs with DBMS output enabled, and its collected output becomes the
 * subtask's end message. A script is committed on success and rolled back on SQLException. A
 * failing script is reported and the loop moves on, so one bad script does not stop the rest.
 */
package com.m.madmin.ui.views.dba.analyze;

import com.m.madmin.core.IDedicatedConnectionProvider;
import com.m.madmin.core.dto.sqleditor.DbmsOutputInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.ui.session.tibero.Messages;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.ViewsMessages;
import com.m.madmin.ui.views.dba.ITaskMonitor;

import java.lang.reflect.InvocationTargetException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

/**
 * runs scripts.
 * 
 *
 */
public class AnalyzeScriptRunner implements IRunnableWithProgress {
	IDedicatedConnectionProvider provider;
	ITaskMonitor appender;
	List<String> scripts = new ArrayList<String>();
	String method;

	/**
	 * 생성자.
	 * 
	 * @param connectionProvider
	 *            - IDedicatedConnectionProvider provider
	 * @param monitor
	 *            -
	 * @param method
	 *            -
	 * @param scripts
	 *            - scripts to run
	 */
	public AnalyzeScriptRunner(
			final IDedicatedConnectionProvider connectionProvider,
			final ITaskMonitor monitor, final String method,
			final List<String> scripts) {
		provider = connectionProvider;
		appender = monitor;
		this.method = method;
		// Copies the given scripts into the runner's own list, so later changes to the caller's
		// list do not alter what run executes.
		this.scripts.addAll(scripts);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public void run(final IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		if (monitor != null) {
			// The total is two units per script plus two. For 3 scripts that is 8 units: one after
			// getting the connection, one before and one after each script, and one after endTask.
			monitor.beginTask(ViewsMessages.getString("AnalyzeScriptRunner.Analyzing"),
					scripts.size() * 2 + 2);
		}
		try {
			Connection conn = provider.getDedicatedConnection(
					provider.getDatabase());
			if (monitor != null) monitor.worked(1);
			appender.beginTask(ViewsMessages.getString("AnalyzeScriptRunner.TaskRunningScripts.label"),
					ViewsMessages.getString("AnalyzeScriptRunner.TaskRunningScriptMethod") + method);
			String message = "";
			for (int i = 0; i < scripts.size(); i++) {
				String script = scripts.get(i);
				if (monitor != null) monitor.subTask(script);
				String subTaskName = null;
				// A single script gets a fixed subtask label; several scripts each get a label
				// followed by their zero-based index and a colon, e.g. index 2 for the third.
				if (scripts.size() == 1) {
					subTaskName = ViewsMessages.getString("AnalyzeScriptRunner.SubtaskSingleScript");
				} else {
					subTaskName = ViewsMessages.getString("AnalyzeScriptRunner.SubtaskMultiScript") + i + ":";
				}

				try {
					appender.beginSubtask(subTaskName, script);
					if (monitor != null) monitor.worked(1);
					message = runAScript(conn, script);
					appender.endSubtask(subTaskName, message);
				} catch (Exception se) {
					// Only an error whose message contains JDBC-8033 also opens a user error
					// dialog. It is posted with asyncExec because this method may run outside the
					// UI thread, and the loop continues without waiting for it.
					if (se.getMessage().contains("JDBC-8033")) {
						Display.getDefault().asyncExec(new Runnable() {

							@Override
							public void run() {
								Util
										.openUserError(
												Util.getActiveWorkbenchShell(),
												Messages.getString("SessionListCompTB3.MessageTitle"), Messages.getString("RequiredDBAPreviliege"));
							}
						});
					}
					message = ViewsMessages.getString("AnalyzeScriptRunner.SubtaskExceptionOccurred.label") + se.getMessage();
					appender.endSubtask(subTaskName, message);
				}
				if (monitor != null) monitor.worked(1);
			}
			appender.endTask(ViewsMessages.getString("AnalyzeScriptRunner.TaskEnd.label"), "");
			if (monitor != null) monitor.worked(1);
		} catch (DataException de) {
			de.printStackTrace();
		}
		if (monitor != null) monitor.done();
	}

	/**
	 * dbms_output에 쌓인 줄들을 모두 읽어 반환한다.
	 * 
	 * @param conn
	 *            -
	 * @return -
	 * @throws SQLException
	 *             -
	 */
	public static String getDBMSOutput(final Connection conn)
			throws SQLException {
		String sql = "{ BEGIN dbms_output.get_line(?,?); END }";
		CallableStatement cstmt = conn.prepareCall(sql);
		cstmt.registerOutParameter(1, Types.VARCHAR);
		cstmt.registerOutParameter(2, Types.INTEGER);
		StringBuilder sb = new StringBuilder();
		// Calls get_line until the status out-parameter is 1, appending each returned line with a
		// newline; the same statement is reused for every call.
		while (true) {
			cstmt.execute();
			int status = cstmt.getInt(2);
			if (status == 1) {
				break;
			}
			sb.append(cstmt.getString(1)).append('\n');
		}
		return sb.toString();
	}

	/**
	 * run a script. It returns dbms output if any.
	 * 
	 * @param conn
	 *            - working connection.
	 * @param script
	 *            - script to run
	 * 
	 * @return - returns dbms output
	 * @throws SQLException
	 *             -
	 */
	private String runAScript(final Connection conn, final String script)
			throws SQLException {
		StringBuffer result = new StringBuffer();

		// Output capture is switched on before the script runs and off in finally, so it is reset
		// even when execution fails.
		DbUtil.beginDBMSOutput(conn);
		try {
			Statement stmt = conn.createStatement();
			stmt.execute(script);
			stmt.close();
			List lines = DbUtil.getDBMSOutput(conn);
			for (int i = 0; i < lines.size(); i++) {
				DbmsOutputInfo inf = (DbmsOutputInfo) lines.get(i);
				result.append(inf.getMessage());
				result.append('\n');
			}
			conn.commit();
		} catch (SQLException se) {
			// The transaction is rolled back and the exception rethrown so run reports it as a
			// failed subtask.
			conn.rollback();
			se.printStackTrace();

			throw se;
		} finally {
			DbUtil.endDBMSOutput(conn);
		}
		// A script that printed nothing yields the success message instead of an empty end
		// message.
		if (result == null || result.length() == 0) {
			return ViewsMessages.getString("AnalyzeScriptRunner.MessageSuccess");
		} else {
			return result.toString();
		}
	}
}
