package com.m.toolcom.dbobject;

import com.m.toolcom.Util;

/**
 * A column of a table, view or materialized view: its data type with length or precision and
 * scale, default (or virtual expression), nullability, UNIQUE and CHECK. getColumnDef gives the
 * column as it stands in a CREATE TABLE; getDdlStmt adds (true) or modifies (false) the column on
 * its table.
 */
public class Column extends DbObject {

	private static final String[] LENGTH_TYPES = { "CHAR", "NCHAR", "VARCHAR", "VARCHAR2", "NVARCHAR",
			"NVARCHAR2", "RAW" };
	private static final String[] NUMBER_TYPES = { "NUMBER", "NUMERIC", "DECIMAL", "DEC", "FLOAT" };

	private String dataType;
	private String tableName;
	private String tableSchema;
	private int length;
	private int prec;
	private int scale;
	private String nullable;
	private String defaultExp;
	private String charSemantics;
	private boolean hideByteSemantics;
	private boolean long2Clob;
	private int sizeRatio = 1;
	private boolean unique;
	private String check;

	private boolean ivdLength;
	private boolean ivdPrec;
	private boolean ivdScale;
	private boolean ivdNullable;
	private boolean ivdDefault;
	private boolean ivdVirtual;

	/**
	 * @param dbType 2 for Oracle, another value for the Tibero family
	 */
	public Column(String name, String dataType, int dbType) {
		super(null, name, dbType);
		this.dataType = dataType;
	}

	public Column(String tableSchema, String tableName, String name, String dataType, int dbType) {
		super(tableSchema, name, dbType);
		this.tableSchema = tableSchema;
		this.tableName = tableName;
		this.dataType = dataType;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setTableSchema(String tableSchema) {
		this.tableSchema = tableSchema;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setIvdLength(boolean ivdLength) {
		this.ivdLength = ivdLength;
	}

	public void setPrec(int prec) {
		this.prec = prec;
	}

	public void setIvdPrec(boolean ivdPrec) {
		this.ivdPrec = ivdPrec;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public void setIvdScale(boolean ivdScale) {
		this.ivdScale = ivdScale;
	}

	/**
	 * @param nullable Y for a nullable column; any other value makes it NOT NULL
	 */
	public void setNullable(String nullable) {
		this.nullable = nullable;
	}

	public void setIvdNullable(boolean ivdNullable) {
		this.ivdNullable = ivdNullable;
	}

	public void setDefaultExp(String defaultExp) {
		this.defaultExp = defaultExp;
	}

	public void setIvdDefault(boolean ivdDefault) {
		this.ivdDefault = ivdDefault;
	}

	/** Whether the column is written UNIQUE. */
	public void setUnique(boolean unique) {
		this.unique = unique;
	}

	/** The condition of the column's CHECK constraint; empty for none. */
	public void setCheck(String check) {
		this.check = check;
	}

	/**
	 * A virtual column writes its default expression as AS (expression) VIRTUAL.
	 */
	public void setIvdVirtual(boolean ivdVirtual) {
		this.ivdVirtual = ivdVirtual;
	}

	/**
	 * @param charSemantics C (or CHAR) when the length counts characters, B (or BYTE) when it
	 *            counts bytes
	 */
	public void setCharSemantics(String charSemantics) {
		this.charSemantics = charSemantics;
	}

	/** Whether a length in bytes is written without its BYTE. */
	public void hideByteSemantics(boolean hide) {
		this.hideByteSemantics = hide;
	}

	/** Whether a LONG column is written as CLOB. */
	public void setLong2Clob(boolean long2Clob) {
		this.long2Clob = long2Clob;
	}

	/** The factor the length is multiplied by. */
	public void setSizeRatio(int sizeRatio) {
		this.sizeRatio = sizeRatio;
	}

	/**
	 * The column as it stands in a column list, for example "ENAME VARCHAR2(20) DEFAULT 'X' UNIQUE
	 * NOT NULL CHECK (ENAME > 'A')".
	 */
	public String getColumnDef() {
		StringBuffer sb = new StringBuffer(Util.quoteName(name));
		String type = getTypeDef();
		if (type.length() > 0) {
			sb.append(" ").append(type);
		}
		String exp = defaultExp == null ? "" : defaultExp.trim();
		if (ivdVirtual && exp.length() > 0) {
			sb.append(" AS (").append(exp).append(") VIRTUAL");
		} else if (ivdDefault && exp.length() > 0) {
			sb.append(" DEFAULT ").append(exp);
		}
		if (unique) {
			sb.append(" UNIQUE");
		}
		if (ivdNullable && !"Y".equals(nullable)) {
			sb.append(" NOT NULL");
		}
		if (check != null && check.trim().length() > 0) {
			sb.append(" CHECK (").append(check.trim()).append(")");
		}
		return sb.toString();
	}

	/**
	 * The data type with its size: a length for the character and raw types, precision and scale
	 * for the number types; any other type, or one that already carries its size, as it is.
	 */
	String getTypeDef() {
		String type = dataType == null ? "" : dataType.trim();
		String upper = type.toUpperCase();
		if (long2Clob && upper.equals("LONG")) {
			return "CLOB";
		}
		if (type.indexOf('(') >= 0) {
			return type;
		}
		if (contains(LENGTH_TYPES, upper)) {
			if (!ivdLength || length <= 0) {
				return type;
			}
			StringBuffer sb = new StringBuffer(type).append("(").append(length * sizeRatio);
			boolean nationalOrRaw = upper.startsWith("N") || upper.equals("RAW");
			String semantics = charSemantics == null ? "" : charSemantics.trim().toUpperCase();
			if (!nationalOrRaw && semantics.startsWith("C")) {
				sb.append(" CHAR");
			} else if (!nationalOrRaw && semantics.startsWith("B") && !hideByteSemantics) {
				sb.append(" BYTE");
			}
			return sb.append(")").toString();
		}
		if (contains(NUMBER_TYPES, upper)) {
			boolean withScale = ivdScale && scale != 0 && !upper.equals("FLOAT");
			if (ivdPrec && prec > 0) {
				return type + "(" + prec + (withScale ? "," + scale : "") + ")";
			}
			if (withScale) {
				return type + "(*," + scale + ")";
			}
		}
		return type;
	}

	/**
	 * "COMMENT ON COLUMN owner.table.column IS '...'", or null without a comment.
	 */
	public String getCommentStmt() {
		if (comment == null) {
			return null;
		}
		return getCommentStmt(getTableRef());
	}

	/** The COMMENT ON COLUMN statement on the given table reference. */
	String getCommentStmt(String tableRef) {
		return "COMMENT ON COLUMN " + tableRef + "." + Util.quoteName(name) + " IS " + Util.literal(comment);
	}

	private String getTableRef() {
		return Util.qualify(tableSchema, tableName);
	}

	@Override
	protected String makeDdlStmt(boolean create) {
		return "ALTER TABLE " + getTableRef() + (create ? " ADD (" : " MODIFY (") + getColumnDef() + ")";
	}

	private static boolean contains(String[] types, String type) {
		for (int i = 0; i < types.length; i++) {
			if (types[i].equals(type)) {
				return true;
			}
		}
		return false;
	}
}
