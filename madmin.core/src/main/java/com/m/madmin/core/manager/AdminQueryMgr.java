package com.m.madmin.core.manager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.sqleditor.SchemaObject;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

/**
 * Base of the DBA query managers (sessions, instance, security, storage, parameters): adds to
 * QueryMgr's helpers a query that turns each row into a DTO. On its own it serves the SQL
 * editor's completion lists.
 */
public class AdminQueryMgr extends QueryMgr {

	/** Turns the current row of a result set into one DTO. */
	protected interface RowReader {
		Object read(ResultSet rs, int rowNo) throws SQLException;
	}

	/** Every object (owner and name) the connected user can see. */
	public SchemaObject[] getAllObjectList(IDatabase database) throws DataException {
		String sql = "SELECT OWNER, OBJECT_NAME FROM ALL_OBJECTS"
				+ " WHERE OBJECT_TYPE IN ('TABLE', 'VIEW', 'SYNONYM', 'SEQUENCE', 'PROCEDURE', 'FUNCTION', 'PACKAGE')"
				+ " ORDER BY OWNER, OBJECT_NAME";
		List list = query(database, sql, null, new RowReader() {
			public Object read(ResultSet rs, int rowNo) throws SQLException {
				SchemaObject object = new SchemaObject();
				object.setOwner(rs.getString(1));
				object.setName(rs.getString(2));
				return object;
			}
		});
		return (SchemaObject[]) list.toArray(new SchemaObject[list.size()]);
	}

	/** Names of the tables, views and synonyms of a schema. */
	public List<String> getSchemaObjectList(IDatabase database, String schemaName) throws DataException {
		String sql = "SELECT OBJECT_NAME FROM ALL_OBJECTS WHERE OWNER = ?"
				+ " AND OBJECT_TYPE IN ('TABLE', 'VIEW', 'SYNONYM') ORDER BY OBJECT_NAME";
		return selectColumn(database, sql, schemaName);
	}

	/** Column names of a table or view, in column order. */
	public List<String> getObjectColumnList(IDatabase database, String schemaName, String objectName)
			throws DataException {
		String sql = "SELECT COLUMN_NAME FROM ALL_TAB_COLUMNS WHERE OWNER = ? AND TABLE_NAME = ? ORDER BY COLUMN_ID";
		return selectColumn(database, sql, schemaName, objectName);
	}

	/** Runs a query with ? parameters and reads every row with the reader. */
	protected List query(IDatabase database, String sql, Object[] params, RowReader reader) throws DataException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List list = new ArrayList();
		try {
			pstmt = prepare(database, sql, params);
			rs = pstmt.executeQuery();
			int rowNo = 0;
			while (rs.next())
				list.add(reader.read(rs, ++rowNo));
		} catch (SQLException e) {
			throw new DataException(e.getMessage(), e, sql);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return list;
	}

	/**
	 * The columns of the first row as parameter/value pairs, the parameter being the column's
	 * label as the query names it (selectParameters turns dictionary names into words); an empty
	 * array when there is no row.
	 */
	protected ParameterInfo[] queryParameters(IDatabase database, String sql, Object[] params) throws DataException {
		List list = query(database, sql, params, new RowReader() {
			public Object read(ResultSet rs, int rowNo) throws SQLException {
				ResultSetMetaData meta = rs.getMetaData();
				ParameterInfo[] infos = new ParameterInfo[meta.getColumnCount()];
				for (int i = 0; i < infos.length; i++) {
					infos[i] = new ParameterInfo();
					infos[i].setParameter(meta.getColumnLabel(i + 1));
					infos[i].setValue(rs.getString(i + 1));
				}
				return infos;
			}
		});
		return list.isEmpty() ? new ParameterInfo[0] : (ParameterInfo[]) list.get(0);
	}

	private PreparedStatement prepare(IDatabase database, String sql, Object[] params) throws DataException, SQLException {
		Logger.debug(sql);
		PreparedStatement pstmt = getConnection(database).prepareStatement(sql);
		for (int i = 0; params != null && i < params.length; i++) {
			if (params[i] == null)
				pstmt.setNull(i + 1, Types.VARCHAR);
			else
				pstmt.setObject(i + 1, params[i]);
		}
		return pstmt;
	}

	/** A string literal for DDL, which takes no parameters. */
	protected static String literal(String value) {
		return "'" + (value == null ? "" : value.replace("'", "''")) + "'";
	}
}
