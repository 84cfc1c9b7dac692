/*
 * Lists Tibero's initialization parameters and changes one with ALTER SYSTEM SET. getParameterList
 * reads each row of SYS._VT_PARAMETER, in name order, into an InitParamInfo. modifyValue uses the
 * parameter's type to decide whether the new value is written as a quoted literal.
 */
package com.m.madmin.core.manager.tibero.tb3;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import com.m.madmin.core.dto.parameter.InitParamInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.oracle.ParameterQueryMgr;

/**
 * Initialization parameters of Tibero (SYS._VT_PARAMETER), changed with ALTER SYSTEM.
 */
public class ParameterQueryMgrTB3 extends ParameterQueryMgr {

	public InitParamInfo[] getParameterList(IDatabase database) throws DataException {
		String sql = "SELECT NAME, VALUE, DFLT_VALUE, TYPE, OPTIONAL, DYNAMIC, DESCRIPTION"
				+ " FROM SYS._VT_PARAMETER ORDER BY NAME";
		// Columns are read by position, following the select list.
		List list = query(database, sql, null, new RowReader() {
			public Object read(ResultSet rs, int rowNo) throws SQLException {
				InitParamInfo info = new InitParamInfo();
				info.setName(rs.getString(1));
				info.setValue(rs.getString(2));
				info.setDefaultValue(rs.getString(3));
				info.setType(rs.getString(4));
				info.setIsOptional(rs.getString(5));
				info.setIsDynamic(rs.getString(6));
				info.setDescription(rs.getString(7));
				return info;
			}
		});
		// An empty view yields an empty array.
		return (InitParamInfo[]) list.toArray(new InitParamInfo[list.size()]);
	}

	/** String values are quoted; the others go into the statement as written. */
	public void modifyValue(IDatabase database, String name, String value, String type) throws DataException {
		// A type beginning with STR in any case, such as "string", counts as a string, and a null
		// type leaves the value unquoted. So a numeric 100 goes in as 100, and a string abc goes
		// in as literal(abc).
		boolean isString = type != null && type.toUpperCase().startsWith("STR");
		executeSQL(database, "ALTER SYSTEM SET " + name + " = " + (isString ? literal(value) : value));
	}
}
