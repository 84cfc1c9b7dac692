package com.m.toolcom.dbobject;

import com.m.toolcom.Util;

/**
 * An external library: CREATE [OR REPLACE] LIBRARY owner.name AS 'file'.
 */
public class Library extends DbObject {

	private final String fileSpec;
	private boolean orReplace;

	/**
	 * @param fileSpec the library's file
	 */
	public Library(String schema, String name, String fileSpec) {
		super(schema, name, 0);
		this.fileSpec = fileSpec;
	}

	public void setOrReplace(boolean orReplace) {
		this.orReplace = orReplace;
	}

	/** create false always replaces, since replacing is how a library is changed. */
	@Override
	protected String makeDdlStmt(boolean create) {
		return "CREATE " + (orReplace || !create ? "OR REPLACE " : "") + "LIBRARY " + getQualifiedName() + " AS "
				+ Util.literal(fileSpec);
	}
}
