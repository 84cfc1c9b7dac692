/*
 * Counts the rows a SELECT would return by wrapping it as "select count(*) from (sql)" and running
 * that on a new Statement from the workspace JDBC manager, on its own thread. When the SQL
 * mentions NEXTVAL or CURRVAL, the select list is split into columns and the dotted sequence
 * pseudo-columns are dropped before wrapping. Errors creating or running the statement are stored
 * as preprocess exceptions on the shared SQLResult, and the count goes into its selected rows. The
 * progress monitor is checked after execution so a cancelled run is not reported as successful.
 */
package com.m.madmin.ui.util;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.util.Logger;
import com.m.madmin.ui.sqleditor.runner.SQLResult;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IProgressMonitor;

public class ExecuteAndGetRowCountThread extends Thread {
	private volatile boolean isSuccess = false;

	boolean hasSeq = false;

	private IProgressMonitor monitor;

	private IDatabase database;

	private SQLResult result;

	/**
	 * True only while run is executing, so other threads can poll it through the synchronized
	 * getter.
	 */
	private volatile boolean isExecuting = false;

	private Statement stmt = null;

	private ResultSet rs = null;

	private StringBuffer completeSql = new StringBuffer();

	private final String sequenceNextString = "NEXTVAL";  //$NON-NLS-1$

	private final String sequenceCurrString = "CURRVAL"; //$NON-NLS-1$

	public ExecuteAndGetRowCountThread() {
		super();
	}

	public ExecuteAndGetRowCountThread(IProgressMonitor monitor,
			IDatabase database, String sql, SQLResult result) {
		this.monitor = monitor;
		this.result = result;
		this.database = database;
		this.completeSql = this.convertSQL(sql);
		Logger.debug(completeSql.toString());
		try {
			Connection conn = CorePlugin.getDataspace()
					.getJdbcManager().getConnection(database);
			// If the connection or statement cannot be obtained, stmt stays null and run returns
			// at once, leaving the recorded exception as the only outcome.
			stmt = conn.createStatement();
		} catch (DataException e) {
			e.printStackTrace();
			result.setPreprocessException(e);
		} catch (SQLException e) {
			e.printStackTrace();
			result.setPreprocessException(e);
		}
	}

	/**
	 * To convert sql to statement with rowCount
	 * 
	 * @param sql
	 * @return StringBuffer
	 */
	public StringBuffer convertSQL(String sql) {
		StringBuffer resultSql = new StringBuffer();
		// The check is a case-insensitive substring test, so any occurrence, even inside a literal
		// or a longer name, takes the sequence path. For example "select a from t" becomes "
		// select count(*)  from (select a from t)".
		if (!sql.toUpperCase().contains(sequenceNextString)
				&& !sql.toUpperCase().contains(sequenceCurrString)) {

			resultSql.append(" select count(*)  from ");
			resultSql.append("(");
			resultSql.append(sql);
			resultSql.append(")");
		} else {
			String[] columnNames = getSelectColumnNames(sql);
			resultSql.append(" select count(*)  from ");
			resultSql.append("(");
			resultSql.append(removeSeqFromSQL(sql, columnNames));
			resultSql.append(")");
		}
		return resultSql;
	}

	/**
	 * Remove sequence from the old sql
	 * 
	 * @param sql
	 * @param columnNames
	 * @return String
	 */
	private String removeSeqFromSQL(String sql, String[] columnNames) {
		StringBuilder resultSql = new StringBuilder();
		// Text before the first "select" is not carried into the rebuilt statement, and everything
		// from the first "from" onward is appended unchanged.
		int startIdx = sql.toLowerCase().indexOf("select"); //$NON-NLS-1$
		if (startIdx == -1) {
			return sql;
		}
		int endIdx = sql.toLowerCase().indexOf("from", startIdx); //$NON-NLS-1$
		if (endIdx == -1) {
			return sql;
		}

		resultSql.append("select "); //$NON-NLS-1$

		int seqCnt = 0;
		boolean emptyColumn = true;
		int index = 0, dotIndex = -1;
		// Undotted names are always kept; dotted names are dropped when their last segment is a
		// sequence call. For "select s.nextval, id from t" the columns are "S.NEXTVAL" and " ID ",
		// giving "select  ID  from t".
		for (; index < columnNames.length; index++) {
			dotIndex = columnNames[index].lastIndexOf('.');
			if (dotIndex == -1) {
				resultSql = addColumnName(emptyColumn, resultSql.toString(),
						columnNames[index]);
				emptyColumn = false;
			} else {
				if (isSequenceColumnName(columnNames[index])) {
					seqCnt++;
				} else {
					resultSql = addColumnName(emptyColumn, resultSql.toString(),
							columnNames[index]);
					emptyColumn = false;
				}
			}
		}

		// in case all of the columns were removed, so replace it with '*'
		if (seqCnt == columnNames.length) {
			resultSql.append(" * ");
		}
		resultSql.append(" ");
		resultSql.append(sql.substring(endIdx));
		return resultSql.toString();
	}

	private boolean isSequenceColumnName(String columnName) {
		int dotIndex = columnName.lastIndexOf('.');
		String lastSegment = columnName.substring(dotIndex + 1);
		if (lastSegment.toUpperCase().startsWith(sequenceNextString)
				|| lastSegment.toUpperCase().startsWith(sequenceCurrString)) {
			// The NEXTVAL length serves for both prefixes because CURRVAL has the same length of
			// seven.
			int nextValStringLength = sequenceNextString.length();
			if (lastSegment.length() == nextValStringLength) {
				return true;
			}
			// The character after the prefix must not continue an identifier. So "NEXTVAL " (with
			// the trailing space the tokenizer leaves) matches, while "NEXTVALUE" or "NEXTVAL_X"
			// does not.
			char ch = lastSegment.charAt(nextValStringLength);
			return (ch != '_' && !Character.isLetterOrDigit(ch));
		}
		return false;
	}

	private StringBuilder addColumnName(boolean firstColumn, String sql,
			String columnName) {
		StringBuilder resultSql = new StringBuilder(sql);
		if (firstColumn) {
			resultSql.append(columnName);
		} else {
			resultSql.append(", ").append(columnName);
		}
		return resultSql;
	}

	/**
	 * get columns in translated sql
	 * 
	 * @param literalSql
	 * @return column names of the select list
	 */
	private String[] getSelectColumnNames(String literalSql) {
		ArrayList columnNames = new ArrayList();
		int startIdx = literalSql.toLowerCase().indexOf("select"); //$NON-NLS-1$
		int endIdx = -1;
		if (startIdx >= 0) {
			endIdx = literalSql.toLowerCase().indexOf("from", startIdx); //$NON-NLS-1$
		}
		if (startIdx == -1 || endIdx == -1) {
			return (String[]) columnNames.toArray(new String[] {});
		}
		// Adding 7 skips "select" and the one character after it.
		String columns = literalSql.substring(startIdx + 7, endIdx);
		StringTokenizer sqlTokens = new StringTokenizer(columns, ","); //$NON-NLS-1$
		String token = null;
		int depth = 0;
		int index = 0, firstIdx = -1, lastIdx = -1;
		String functionName = ""; //$NON-NLS-1$
		// Splitting on every comma breaks calls with several arguments; depth tracks open
		// parentheses so the pieces are rejoined into one entry, spanning the call's first "(" to
		// its closing ")".
		int pos = 0;
		while (sqlTokens.hasMoreTokens()) {
			String rawToken = sqlTokens.nextToken();
			// pos advances past each token so a repeated token text is located at its own offset
			// rather than at an earlier copy.
			int tokenStart = columns.indexOf(rawToken, pos);
			pos = tokenStart + rawToken.length();
			token = rawToken.toUpperCase();
			int opens = countChar(token, '(');
			int closes = countChar(token, ')');

			// The token opens a call that it does not close. functionName is the uppercased text
			// before "(", leading spaces included, and firstIdx marks that "(" in the
			// original-case columns.
			if (depth == 0 && opens > closes) {
				depth = opens - closes;
				functionName = token.substring(0, token.indexOf("(")); //$NON-NLS-1$
				firstIdx = columns.indexOf("(", tokenStart); //$NON-NLS-1$
			} else if (depth > 0) {
				depth += opens - closes;
				if (depth <= 0) {
					depth = 0;
					// For "nvl(a, b), c" the tokens are "nvl(a" and " b)". The call closes at
					// offset 8, so lastIdx is 9 and the entry becomes "NVL(a, b)", with the
					// arguments in their original case.
					lastIdx = columns.lastIndexOf(")", pos - 1) + 1; //$NON-NLS-1$
					token = functionName
							+ columns.substring(firstIdx, lastIdx);
				}
			}

			// Pieces of a call that is still open are not added, so a call that never closes
			// contributes no entry.
			if (depth == 0) {// append
				columnNames.add(token);
				firstIdx = -1;
				lastIdx = -1;
				functionName = ""; //$NON-NLS-1$
			}
			index++;
		}
		return (String[]) columnNames.toArray(new String[] {});
	}

	private int countChar(String text, char ch) {
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == ch) {
				count++;
			}
		}
		return count;
	}

	public void run() {
		if (stmt == null) {
			return;
		}
		this.isExecuting = true;
		try {
			// support for sequence
			rs = QueryFactory.getEditorQueryManager(database)
					.executeStmt(stmt, completeSql.toString());
			// A count query returns a single row, so the result of next is not checked before
			// reading column 1.
			if (!this.monitor.isCanceled() && rs != null) {
				rs.next();
				result.setSelectedRows(rs.getInt(1));
			}

		} catch (DataException e) {
			result.setPreprocessException(e);
		} catch (SQLException e) {
			result.setPreprocessException(e);
		}

		// Success needs the monitor not cancelled, a result set returned and a non-negative count.
		if (!((monitor.isCanceled()) || rs == null)) {
			if (result.getSelectedRows() >= 0)
				isSuccess = true;
		}

		this.isExecuting = false;
	}

	public synchronized boolean isSuccess() {
		return isSuccess;
	}

	public Statement getStmt() {
		return stmt;
	}

	/**
	 * @return Returns the rs.
	 */
	public ResultSet getRs() {
		return rs;
	}

	/**
	 * @return Returns the isExecuting.
	 */
	public synchronized boolean isExecuting() {
		return isExecuting;
	}

}
