package com.m.madmin.core.util;

import com.m.madmin.core.element.IColumn;

import java.io.File;
import java.sql.Types;

public final class CoreUtil {

	public static final String FILE_SEPARATOR = File.separator;

	private CoreUtil() {
	}

	/**
	 * The name of a java.sql.Types code, e.g. "VARCHAR"; unknown codes give "OTHER".
	 */
	public static String getTypeString(int type) {
		switch (type) {
		case Types.ARRAY: return "ARRAY"; //$NON-NLS-1$
		case Types.BIGINT: return "BIGINT"; //$NON-NLS-1$
		case Types.BINARY: return "BINARY"; //$NON-NLS-1$
		case Types.BIT: return "BIT"; //$NON-NLS-1$
		case Types.BLOB: return "BLOB"; //$NON-NLS-1$
		case Types.BOOLEAN: return "BOOLEAN"; //$NON-NLS-1$
		case Types.CHAR: return "CHAR"; //$NON-NLS-1$
		case Types.CLOB: return "CLOB"; //$NON-NLS-1$
		case Types.DATALINK: return "DATALINK"; //$NON-NLS-1$
		case Types.DATE: return "DATE"; //$NON-NLS-1$
		case Types.DECIMAL: return "DECIMAL"; //$NON-NLS-1$
		case Types.DISTINCT: return "DISTINCT"; //$NON-NLS-1$
		case Types.DOUBLE: return "DOUBLE"; //$NON-NLS-1$
		case Types.FLOAT: return "FLOAT"; //$NON-NLS-1$
		case Types.INTEGER: return "INTEGER"; //$NON-NLS-1$
		case Types.JAVA_OBJECT: return "JAVA_OBJECT"; //$NON-NLS-1$
		case Types.LONGNVARCHAR: return "LONGNVARCHAR"; //$NON-NLS-1$
		case Types.LONGVARBINARY: return "LONGVARBINARY"; //$NON-NLS-1$
		case Types.LONGVARCHAR: return "LONGVARCHAR"; //$NON-NLS-1$
		case Types.NCHAR: return "NCHAR"; //$NON-NLS-1$
		case Types.NCLOB: return "NCLOB"; //$NON-NLS-1$
		case Types.NULL: return "NULL"; //$NON-NLS-1$
		case Types.NUMERIC: return "NUMERIC"; //$NON-NLS-1$
		case Types.NVARCHAR: return "NVARCHAR"; //$NON-NLS-1$
		case Types.REAL: return "REAL"; //$NON-NLS-1$
		case Types.REF: return "REF"; //$NON-NLS-1$
		case Types.ROWID: return "ROWID"; //$NON-NLS-1$
		case Types.SMALLINT: return "SMALLINT"; //$NON-NLS-1$
		case Types.SQLXML: return "SQLXML"; //$NON-NLS-1$
		case Types.STRUCT: return "STRUCT"; //$NON-NLS-1$
		case Types.TIME: return "TIME"; //$NON-NLS-1$
		case Types.TIMESTAMP: return "TIMESTAMP"; //$NON-NLS-1$
		case Types.TINYINT: return "TINYINT"; //$NON-NLS-1$
		case Types.VARBINARY: return "VARBINARY"; //$NON-NLS-1$
		case Types.VARCHAR: return "VARCHAR"; //$NON-NLS-1$
		default: return "OTHER"; //$NON-NLS-1$
		}
	}

	public static boolean isChar(int type) {
		switch (type) {
		case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.CLOB:
		case Types.NCHAR: case Types.NVARCHAR: case Types.LONGNVARCHAR: case Types.NCLOB:
			return true;
		default:
			return false;
		}
	}

	public static boolean isInteger(int type) {
		switch (type) {
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
		case Types.NUMERIC: case Types.DECIMAL: case Types.BIT:
			return true;
		default:
			return false;
		}
	}

	public static boolean isFloatingPoint(int type) {
		switch (type) {
		case Types.FLOAT: case Types.REAL: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
			return true;
		default:
			return false;
		}
	}

	public static boolean isDate(int type) {
		return type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP;
	}

	public static boolean isBinary(int type) {
		switch (type) {
		case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Whether a declared argument of the data type (a type name such as VARCHAR2) takes a length.
	 */
	public static boolean typeShouldHaveDataLength(String typeName) {
		if (typeName == null)
			return false;
		String t = typeName.trim().toUpperCase();
		return t.equals("CHAR") || t.equals("VARCHAR") || t.equals("VARCHAR2") || t.equals("NCHAR") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				|| t.equals("NVARCHAR2") || t.equals("RAW"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The name in double quotes, inner double quotes doubled.
	 */
	public static String quotedName(String name) {
		return '"' + replace(name, "\"", "\"\"", 0) + '"'; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Replaces every from in str with to, starting the search at index start.
	 */
	public static String replace(String str, String from, String to, int start) {
		if (str == null || from == null || from.length() == 0)
			return str;
		int index = str.indexOf(from, start);
		if (index < 0)
			return str;
		StringBuilder sb = new StringBuilder(str.length() + 16);
		int last = 0;
		while (index >= 0) {
			sb.append(str, last, index).append(to);
			last = index + from.length();
			index = str.indexOf(from, last);
		}
		sb.append(str.substring(last));
		return sb.toString();
	}

	/**
	 * The column's default as a value: a quoted literal loses its quotes ('it''s' gives it's),
	 * NULL or no default gives null, anything else is the trimmed expression.
	 */
	public static Object getDefaultValue(IColumn column) {
		String def = column.getDefaultValue();
		if (def == null)
			return null;
		def = def.trim();
		if (def.length() == 0 || def.equalsIgnoreCase("NULL")) //$NON-NLS-1$
			return null;
		if (def.length() >= 2 && def.charAt(0) == '\'' && def.charAt(def.length() - 1) == '\'')
			return replace(def.substring(1, def.length() - 1), "''", "'", 0); //$NON-NLS-1$ //$NON-NLS-2$
		return def;
	}

	public static Object getStringUserData(IColumn column, String key) {
		Object data = column.getUserData(key);
		return data instanceof String ? data : null;
	}

	/**
	 * The user data under key as an int, or Integer.MAX_VALUE when there is none or it is no
	 * number.
	 */
	public static int getIntUserData(IColumn column, String key) {
		Object data = column.getUserData(key);
		if (data instanceof Number)
			return ((Number) data).intValue();
		if (data instanceof String) {
			try {
				return Integer.parseInt(((String) data).trim());
			} catch (NumberFormatException e) {
			}
		}
		return Integer.MAX_VALUE;
	}
}
