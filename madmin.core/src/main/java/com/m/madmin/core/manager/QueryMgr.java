package com.m.madmin.core.manager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.Schema;
import com.m.madmin.core.element.Table;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

/**
 * Runs statements on a database's connection. The query managers extend it and read the
 * dictionary through its select helpers, which bind the values as parameters and return every
 * column as a string. A failing statement becomes a DataException carrying the SQL.
 */
public class QueryMgr {

	protected Connection getConnection(IDatabase database) throws DataException {
		return CorePlugin.getDataspace().getJdbcManager().getConnection(database);
	}

	/**
	 * Runs one statement (DDL or DML) as it is.
	 */
	public void executeSQL(IDatabase database, String sql) throws DataException {
		Statement stmt = null;
		try {
			stmt = getConnection(database).createStatement();
			Logger.debug(sql);
			stmt.execute(sql);
		} catch (SQLException e) {
			throw new DataException(e.getMessage(), e, sql);
		} finally {
			DbUtil.closeQuietly(stmt);
		}
	}

	/**
	 * Runs a statement with the parameters bound in order, returning the update count.
	 */
	protected int update(IDatabase database, String sql, Object... params) throws DataException {
		PreparedStatement pstmt = null;
		try {
			pstmt = prepare(getConnection(database), sql, params);
			return pstmt.executeUpdate();
		} catch (SQLException e) {
			throw new DataException(e.getMessage(), e, sql);
		} finally {
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Every row of the query, each column read as a string.
	 */
	protected List<String[]> select(IDatabase database, String sql, Object... params) throws DataException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<String[]> rows = new ArrayList<String[]>();
		try {
			pstmt = prepare(getConnection(database), sql, params);
			rs = pstmt.executeQuery();
			int count = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				String[] row = new String[count];
				for (int i = 0; i < count; i++) {
					row[i] = rs.getString(i + 1);
				}
				rows.add(row);
			}
		} catch (SQLException e) {
			throw new DataException(e.getMessage(), e, sql);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return rows;
	}

	/**
	 * The first row of the query, or null when there is none.
	 */
	protected String[] selectRow(IDatabase database, String sql, Object... params) throws DataException {
		List<String[]> rows = select(database, sql, params);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/**
	 * The first column of the first row, or null when there is no row.
	 */
	protected String selectString(IDatabase database, String sql, Object... params) throws DataException {
		String[] row = selectRow(database, sql, params);
		return row == null ? null : row[0];
	}

	/**
	 * A count query's number (0 when the query returns no row or a null).
	 */
	protected int selectInt(IDatabase database, String sql, Object... params) throws DataException {
		String value = selectString(database, sql, params);
		return value == null ? 0 : Integer.parseInt(value.trim());
	}

	/**
	 * The first column of every row.
	 */
	protected List<String> selectColumn(IDatabase database, String sql, Object... params) throws DataException {
		List<String[]> rows = select(database, sql, params);
		List<String> values = new ArrayList<String>(rows.size());
		for (String[] row : rows) {
			values.add(row[0]);
		}
		return values;
	}

	/**
	 * The first row as property pairs: each column's label and its value, in column order. A
	 * dictionary column name becomes words (TABLESPACE_NAME: Tablespace Name); a quoted alias
	 * with lower case letters stays as written. No row gives an empty array.
	 */
	protected ParameterInfo[] selectParameters(IDatabase database, String sql, Object... params) throws DataException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ParameterInfo> infos = new ArrayList<ParameterInfo>();
		try {
			pstmt = prepare(getConnection(database), sql, params);
			rs = pstmt.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			if (rs.next()) {
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					ParameterInfo info = new ParameterInfo();
					info.setParameter(toLabel(meta.getColumnLabel(i)));
					info.setValue(rs.getString(i));
					infos.add(info);
				}
			}
		} catch (SQLException e) {
			throw new DataException(e.getMessage(), e, sql);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return infos.toArray(new ParameterInfo[infos.size()]);
	}

	private static String toLabel(String columnLabel) {
		if (!columnLabel.equals(columnLabel.toUpperCase())) {
			return columnLabel;
		}
		StringBuffer sb = new StringBuffer();
		String[] words = columnLabel.split("_");
		for (int i = 0; i < words.length; i++) {
			if (words[i].length() == 0)
				continue;
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(words[i].charAt(0)).append(words[i].substring(1).toLowerCase());
		}
		return sb.toString();
	}

	/**
	 * Object rows whose columns are, in order, name, owner, type and status (the later ones
	 * may be left out).
	 */
	protected ObjectInfo[] selectObjects(IDatabase database, String sql, Object... params) throws DataException {
		List<String[]> rows = select(database, sql, params);
		ObjectInfo[] infos = new ObjectInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			String[] row = rows.get(i);
			infos[i] = new ObjectInfo();
			infos[i].setName(row[0]);
			if (row.length > 1)
				infos[i].setOwner(row[1]);
			if (row.length > 2)
				infos[i].setType(row[2]);
			if (row.length > 3)
				infos[i].setStatus(row[3]);
		}
		return infos;
	}

	private PreparedStatement prepare(Connection connection, String sql, Object[] params) throws SQLException {
		Logger.debug(sql);
		PreparedStatement pstmt = connection.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			if (params[i] == null)
				pstmt.setNull(i + 1, Types.VARCHAR);
			else
				pstmt.setObject(i + 1, params[i]);
		}
		return pstmt;
	}

	/** Table type of a schema table (the Table element's code). */
	private static final int TABLE_TYPE = 1;

	/**
	 * A table whose content is the open result set (or update count) of a statement already
	 * run: a table of the owner when owner and objectName are given, so that its columns and
	 * rows are the object's, else a table of the sql.
	 */
	protected static Table newResultTable(Database database, String owner, String objectName, String sql, Statement statement,
			ResultSet resultSet, int updateCount) {
		if (owner != null && owner.length() > 0 && objectName != null && objectName.length() > 0) {
			return new StatementTable(new Schema(database, owner), objectName, statement, resultSet, updateCount);
		}
		return new StatementTable(database, sql, statement, resultSet, updateCount);
	}

	/**
	 * A table whose content is a statement's open result set rather than a query of its own.
	 */
	private static class StatementTable extends Table {

		private Statement statement;
		private ResultSet resultSet;
		private final int updateCount;

		StatementTable(Schema schema, String name, Statement statement, ResultSet resultSet, int updateCount) {
			super(schema, name, TABLE_TYPE);
			this.statement = statement;
			this.resultSet = resultSet;
			this.updateCount = updateCount;
		}

		StatementTable(Database database, String sql, Statement statement, ResultSet resultSet, int updateCount) {
			super(database, sql);
			this.statement = statement;
			this.resultSet = resultSet;
			this.updateCount = updateCount;
		}

		public synchronized ResultSet getResultSet() {
			return resultSet != null ? resultSet : super.getResultSet();
		}

		public synchronized boolean hasContent() {
			return resultSet != null || super.hasContent();
		}

		public synchronized int getUpdateCount() {
			return resultSet == null && updateCount >= 0 ? updateCount : super.getUpdateCount();
		}

		public synchronized void flush() {
			DbUtil.closeQuietly(resultSet);
			DbUtil.closeQuietly(statement);
			resultSet = null;
			statement = null;
			super.flush();
		}
	}

	/**
	 * A name as a statement writes it: quoted when it is not a plain upper-case identifier.
	 */
	protected static String quote(String name) {
		if (name == null || name.matches("[A-Z][A-Z0-9_$#]*")) {
			return name;
		}
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/**
	 * owner.name, each part quoted as needed.
	 */
	protected static String qualify(String owner, String name) {
		return quote(owner) + "." + quote(name);
	}
}
