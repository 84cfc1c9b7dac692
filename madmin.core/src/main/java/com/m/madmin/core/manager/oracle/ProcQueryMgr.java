package com.m.madmin.core.manager.oracle;

import java.util.List;

import com.m.madmin.core.dto.schema.object.ErrorInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IProcQueryMgr;
import com.m.madmin.core.manager.QueryMgr;

/**
 * Source and errors of stored programs from ALL_SOURCE, ALL_ERRORS and ALL_OBJECTS.
 */
public class ProcQueryMgr extends QueryMgr implements IProcQueryMgr {

	/**
	 * The stored source as a statement that recreates it: CREATE OR REPLACE followed by the
	 * source lines. No source gives an empty string.
	 */
	public String getProcCode(IDatabase database, String schema, String objectName, String objectType) throws DataException {
		List<String> lines = selectColumn(database, "SELECT TEXT FROM ALL_SOURCE WHERE OWNER = ? AND NAME = ? AND TYPE = ?"
				+ " ORDER BY LINE", schema, objectName, objectType);
		if (lines.isEmpty()) {
			return "";
		}
		StringBuffer sb = new StringBuffer("CREATE OR REPLACE ");
		for (String line : lines) {
			if (line != null)
				sb.append(line);
		}
		return sb.toString();
	}

	/**
	 * Both parts, the second after a line holding only "/" (the statement separator the PSM
	 * compile splits on). A missing second part (a package without body) is left out.
	 */
	public String getProcCode(IDatabase database, String schema, String objectName, String objectType, String objectType2)
			throws DataException {
		String code = getProcCode(database, schema, objectName, objectType);
		String code2 = getProcCode(database, schema, objectName, objectType2);
		if (code2.length() == 0) {
			return code;
		}
		StringBuffer sb = new StringBuffer(code);
		if (!code.endsWith("\n"))
			sb.append('\n');
		return sb.append("/\n\n").append(code2).toString();
	}

	/**
	 * The compile errors ALL_ERRORS holds for the object, in order.
	 */
	public ErrorInfo[] getErrorList(IDatabase database, String schema, String objectName, String objectType) throws DataException {
		List<String[]> rows = select(database, "SELECT TO_CHAR(LINE), TO_CHAR(POSITION), TEXT FROM ALL_ERRORS WHERE OWNER = ? AND NAME = ? AND TYPE = ?"
						+ " ORDER BY SEQUENCE", schema, objectName, objectType);
		ErrorInfo[] infos = new ErrorInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			infos[i] = new ErrorInfo();
			infos[i].setLine(rows.get(i)[0]);
			infos[i].setColumn(rows.get(i)[1]);
			infos[i].setText(rows.get(i)[2]);
		}
		return infos;
	}

	/**
	 * The object's type, the specification's where it has a body (PACKAGE, TYPE).
	 */
	public String getPsmType(IDatabase database, String schema, String objectName) throws DataException {
		return selectString(database, "SELECT OBJECT_TYPE FROM ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ?"
				+ " AND OBJECT_TYPE IN ('PROCEDURE', 'FUNCTION', 'PACKAGE', 'TYPE', 'TRIGGER')", schema, objectName);
	}
}
