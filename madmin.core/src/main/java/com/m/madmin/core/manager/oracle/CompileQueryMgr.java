package com.m.madmin.core.manager.oracle;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ICompileQueryMgr;
import com.m.madmin.core.manager.QueryMgr;

/**
 * Recompiles an object with ALTER ... COMPILE and reads back its status.
 */
public class CompileQueryMgr extends QueryMgr implements ICompileQueryMgr {

	/** The compile dialog's object types in ordinal order: the ALTER keyword and the status type. */
	private static final String[][] TYPES = {
		{ "FUNCTION", "FUNCTION", "" },
		{ "PACKAGE", "PACKAGE", " SPECIFICATION" },
		{ "PACKAGE", "PACKAGE BODY", " BODY" },
		{ "PROCEDURE", "PROCEDURE", "" },
		{ "TRIGGER", "TRIGGER", "" },
		{ "VIEW", "VIEW", "" },
		{ "MATERIALIZED VIEW", "MATERIALIZED VIEW", "" },
		{ "TYPE", "TYPE", " SPECIFICATION" },
		{ "TYPE", "TYPE BODY", " BODY" } };

	/**
	 * {Boolean.TRUE, null} when the object is VALID after the compile; {Boolean.FALSE, text}
	 * otherwise, the text being the server's error or the recorded compile errors.
	 */
	public Object[] getCompileResult(IDatabase database, int objectType, String owner, String name, String quotedName) {
		String[] type = TYPES[objectType];
		try {
			executeSQL(database, "ALTER " + type[0] + " " + quote(owner) + "." + quotedName + " COMPILE" + type[2]);
			String status = selectString(database, "SELECT STATUS FROM ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ?"
					+ " AND OBJECT_TYPE = ?", owner, name, type[1]);
			if ("VALID".equals(status)) {
				return new Object[] { Boolean.TRUE, null };
			}
			StringBuffer sb = new StringBuffer();
			for (String[] row : select(database, "SELECT LINE, POSITION, TEXT FROM ALL_ERRORS WHERE OWNER = ? AND NAME = ?"
					+ " AND TYPE = ? ORDER BY SEQUENCE", owner, name, type[1])) {
				sb.append('\n').append(row[0]).append('/').append(row[1]).append(' ').append(row[2]);
			}
			return new Object[] { Boolean.FALSE, sb.toString() };
		} catch (DataException e) {
			return new Object[] { Boolean.FALSE, e.getMessage() };
		}
	}
}
