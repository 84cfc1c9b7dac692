package com.m.toolcom.dbobject;

import com.m.toolcom.Util;

/**
 * A database object that can give its DDL. Names are kept as the caller gives them: a name the
 * caller wrapped in double quotes stays quoted, any other name is quoted in the DDL only when it
 * needs it (Util.quoteName). The owner is written before the name unless setIvdOwner(false).
 *
 * getDdlStmt(true) gives the statement that creates (or grants) the object, getDdlStmt(false)
 * the one that changes (or revokes) it. A text holding several statements separates them with
 * ";" and a blank line and has no ";" after the last.
 */
public abstract class DbObject {

	protected final String schema;
	protected final String name;
	protected final int dbType;

	protected boolean ivdOwner = true;

	protected String comment;
	protected boolean ivdComment;

	protected DbObject(String schema, String name, int dbType) {
		this.schema = schema;
		this.name = name;
		this.dbType = dbType;
	}

	/**
	 * The DDL of the object.
	 *
	 * @param create true for the CREATE (GRANT) form, false for the ALTER (REVOKE) form
	 * @throws IllegalStateException when the object has no name
	 */
	public String getDdlStmt(boolean create) {
		if (name == null || name.trim().length() == 0) {
			throw new IllegalStateException(getClass().getSimpleName() + " without a name");
		}
		return makeDdlStmt(create);
	}

	protected abstract String makeDdlStmt(boolean create);

	public String getName() {
		return name;
	}

	public String getSchemaName() {
		return schema;
	}

	/** The name without double quotes, as a bind value for the dictionary. */
	public String getParamName() {
		return Util.unquote(name);
	}

	/** The owner without double quotes, as a bind value for the dictionary. */
	public String getParamSchema() {
		return Util.unquote(schema);
	}

	/** owner.name as given, for example "SCOTT"."PK_EMP". */
	public String getFullName() {
		return schema + "." + name;
	}

	/**
	 * owner.table as given for the table the object belongs to, for example "SCOTT"."EMP"; for a
	 * table its own full name.
	 */
	public String getTableInfo() {
		return getFullName();
	}

	public void setIvdOwner(boolean ivdOwner) {
		this.ivdOwner = ivdOwner;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setIvdComment(boolean ivdComment) {
		this.ivdComment = ivdComment;
	}

	/** Whether a comment is set. */
	public boolean hasComments() {
		return comment != null;
	}

	/** The name as it goes into DDL, with its owner unless that is switched off or empty. */
	protected String getQualifiedName() {
		return ivdOwner ? Util.qualify(schema, name) : Util.quoteName(name);
	}

	/** Appends ";" and a blank line before the next statement of a multi-statement text. */
	protected static void nextStatement(StringBuffer sb) {
		if (sb.length() > 0) {
			sb.append(";\n\n");
		}
	}
}
