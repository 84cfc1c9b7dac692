package com.m.madmin.core.manager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.ExtentsInfo;
import com.m.madmin.core.dto.schema.object.ObjectsInfo;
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

	/** Segments whose column (OWNER or TABLESPACE_NAME) has the value; sizes in bytes and megabytes. */
	protected ObjectsInfo[] getSegments(IDatabase database, String column, String value) throws DataException {
		String sql = "SELECT OWNER, SEGMENT_NAME, SEGMENT_TYPE, TABLESPACE_NAME, HEADER_FILE, HEADER_BLOCK,"
				+ " INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, BYTES, ROUND(BYTES / 1048576, 2)"
				+ " FROM DBA_SEGMENTS WHERE " + column + " = ? ORDER BY OWNER, SEGMENT_NAME";
		List list = query(database, sql, new Object[] { value }, new RowReader() {
			public Object read(ResultSet rs, int rowNo) throws SQLException {
				ObjectsInfo info = new ObjectsInfo();
				info.setOwner(rs.getString(1));
				info.setObjectName(rs.getString(2));
				info.setObjectType(rs.getString(3));
				info.setTablespaceName(rs.getString(4));
				info.setHeaderFile(rs.getString(5));
				info.setHeaderBlock(rs.getString(6));
				info.setInitialExt(rs.getString(7));
				info.setNextExt(rs.getString(8));
				info.setMinExtents(rs.getString(9));
				info.setMaxExtents(rs.getString(10));
				info.setSizeBytes(rs.getString(11));
				info.setSizeMb(rs.getString(12));
				return info;
			}
		});
		return (ObjectsInfo[]) list.toArray(new ObjectsInfo[list.size()]);
	}

	/** Extents whose column (OWNER or TABLESPACE_NAME) has the value. */
	protected ExtentsInfo[] getExtents(IDatabase database, String column, String value) throws DataException {
		String sql = "SELECT OWNER, SEGMENT_NAME, SEGMENT_TYPE, FILE_ID, BLOCK_ID, BLOCKS FROM DBA_EXTENTS"
				+ " WHERE " + column + " = ? ORDER BY FILE_ID, BLOCK_ID";
		List list = query(database, sql, new Object[] { value }, new RowReader() {
			public Object read(ResultSet rs, int rowNo) throws SQLException {
				ExtentsInfo info = new ExtentsInfo();
				info.setOwner(rs.getString(1));
				info.setObjectName(rs.getString(2));
				info.setSegmentType(rs.getString(3));
				info.setFileId(rs.getString(4));
				info.setBlockId(rs.getString(5));
				info.setBlocks(rs.getString(6));
				return info;
			}
		});
		return (ExtentsInfo[]) list.toArray(new ExtentsInfo[list.size()]);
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
