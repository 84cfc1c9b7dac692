/*
 * Lists Oracle initialization parameters and changes them by building ALTER SESSION and ALTER
 * SYSTEM statements as text. The list is read one row at a time through a RowReader callback given
 * to query, and each changed scope is sent as its own statement through executeSQL.
 */
package com.m.madmin.core.manager.oracle;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import com.m.madmin.core.dto.parameter.InitParamInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AdminQueryMgr;
import com.m.madmin.core.manager.IParameterQueryMgr;

/**
 * Initialization parameters of Oracle (V$PARAMETER), changed with ALTER SESSION / ALTER SYSTEM.
 */
public class ParameterQueryMgr extends AdminQueryMgr implements IParameterQueryMgr {

	public InitParamInfo[] getParameterList(IDatabase database) throws DataException {
		// DECODE turns V$PARAMETER's numeric TYPE into a label, and any code outside 1 to 6 falls
		// through to TO_CHAR, so it shows as its digits.
		String sql = "SELECT NAME, VALUE, DECODE(TYPE, 1, 'Boolean', 2, 'String', 3, 'Integer', 4, 'Parameter file',"
				+ " 5, 'Reserved', 6, 'Big integer', TO_CHAR(TYPE)) TYPE, ISDEFAULT, ISSES_MODIFIABLE, ISSYS_MODIFIABLE,"
				+ " ISMODIFIED, ISADJUSTED, DESCRIPTION, UPDATE_COMMENT FROM V$PARAMETER ORDER BY NAME";
		// Null is passed for the parameters because the statement has no bind markers.
		List list = query(database, sql, null, new RowReader() {
			// The getString indexes follow the select list order from 1, so the DECODE result with
			// alias TYPE is column 3.
			public Object read(ResultSet rs, int rowNo) throws SQLException {
				InitParamInfo info = new InitParamInfo();
				info.setName(rs.getString(1));
				info.setValue(rs.getString(2));
				info.setType(rs.getString(3));
				info.setIsDefault(rs.getString(4));
				info.setSessModificable(rs.getString(5));
				info.setSysModificable(rs.getString(6));
				info.setIsModified(rs.getString(7));
				info.setIsAdjusted(rs.getString(8));
				info.setDescription(rs.getString(9));
				info.setUpdateComment(rs.getString(10));
				return info;
			}
		});
		return (InitParamInfo[]) list.toArray(new InitParamInfo[list.size()]);
	}

	/**
	 * ALTER SESSION when session is set, ALTER SYSTEM when system is set (both when both are).
	 * The parameter name and value go into the statement as written (DDL takes no parameters).
	 */
	public void modifyValue(IDatabase database, String name, String value, boolean session, boolean system,
			boolean memory, boolean spfile, boolean both, boolean isDefault, String comment) throws DataException {
		if (session)
			executeSQL(database, "ALTER SESSION SET " + name + " = " + value);
		if (system) {
			StringBuffer sql = new StringBuffer("ALTER SYSTEM SET " + name + " = " + value);
			// A null or blank comment leaves out the COMMENT clause; otherwise the text goes
			// through literal before it is appended.
			if (comment != null && comment.trim().length() > 0)
				sql.append(" COMMENT = ").append(literal(comment));
			// The scope flags are checked in order memory, spfile, both, and the first set one
			// wins; with spfile and both true the clause is SCOPE = SPFILE. With none set, or with
			// isDefault true, no SCOPE clause is written.
			if (!isDefault)
				sql.append(memory ? " SCOPE = MEMORY" : spfile ? " SCOPE = SPFILE" : both ? " SCOPE = BOTH" : "");
			executeSQL(database, sql.toString());
		}
	}

	/**
	 * This overload always issues ALTER SYSTEM with no SCOPE or COMMENT clause.
	 */
	public void modifyValue(IDatabase database, String name, String value, String type) throws DataException {
		executeSQL(database, "ALTER SYSTEM SET " + name + " = " + value);
	}
}
