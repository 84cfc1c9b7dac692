package com.m.madmin.core.util;

import com.m.madmin.core.dto.sqleditor.DbmsOutputInfo;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * JDBC helpers: quiet closing, national character binding and the server's DBMS_OUTPUT buffer.
 */
public final class DbUtil {

	private DbUtil() {
	}

	public static void closeQuietly(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
			}
		}
	}

	public static void closeQuietly(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
			}
		}
	}

	public static void setNString(PreparedStatement pstmt, int index, String value) throws SQLException {
		if (value == null)
			pstmt.setNull(index, Types.NVARCHAR);
		else
			pstmt.setNString(index, value);
	}

	public static void setNString(CallableStatement cstmt, int index, String value) throws SQLException {
		setNString((PreparedStatement) cstmt, index, value);
	}

	/**
	 * The sql with each ? replaced by the next value as a quoted literal, for the log.
	 */
	public static String bindString(String sql, String... values) {
		StringBuilder sb = new StringBuilder();
		int v = 0;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '?' && v < values.length) {
				String value = values[v++];
				sb.append(value == null ? "NULL" : "'" + value.replace("'", "''") + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Turns on the session's DBMS_OUTPUT buffer (unlimited size).
	 */
	public static void beginDBMSOutput(Connection conn) throws SQLException {
		CallableStatement cstmt = conn.prepareCall("{call DBMS_OUTPUT.ENABLE(NULL)}"); //$NON-NLS-1$
		try {
			cstmt.execute();
		} finally {
			closeQuietly(cstmt);
		}
	}

	/**
	 * Reads and empties the DBMS_OUTPUT buffer, one DbmsOutputInfo per line.
	 */
	public static List<DbmsOutputInfo> getDBMSOutput(Connection conn) throws SQLException {
		List<DbmsOutputInfo> lines = new ArrayList<DbmsOutputInfo>();
		CallableStatement cstmt = conn.prepareCall("{call DBMS_OUTPUT.GET_LINE(?, ?)}"); //$NON-NLS-1$
		try {
			cstmt.registerOutParameter(1, Types.VARCHAR);
			cstmt.registerOutParameter(2, Types.INTEGER);
			while (true) {
				cstmt.execute();
				if (cstmt.getInt(2) != 0)
					break;
				DbmsOutputInfo info = new DbmsOutputInfo();
				String line = cstmt.getString(1);
				info.setMessage(line == null ? "" : line); //$NON-NLS-1$
				lines.add(info);
			}
		} finally {
			closeQuietly(cstmt);
		}
		return lines;
	}

	public static void endDBMSOutput(Connection conn) throws SQLException {
		CallableStatement cstmt = conn.prepareCall("{call DBMS_OUTPUT.DISABLE()}"); //$NON-NLS-1$
		try {
			cstmt.execute();
		} finally {
			closeQuietly(cstmt);
		}
	}
}
