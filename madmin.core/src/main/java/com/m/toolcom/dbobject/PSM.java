package com.m.toolcom.dbobject;

import com.m.toolcom.Util;

/**
 * A stored program unit (procedure, function, package, package body, trigger, type) from its
 * source text. The source as the dictionary keeps it starts with the unit's kind, so the DDL puts
 * CREATE OR REPLACE before it; a source that already starts with CREATE is kept as it is.
 */
public class PSM extends DbObject {

	private final String text;

	/**
	 * @param text the unit's source
	 * @param dbType 2 for Oracle, another value for the Tibero family
	 */
	public PSM(String name, String schema, String text, int dbType) {
		super(schema, name, dbType);
		this.text = text;
	}

	@Override
	protected String makeDdlStmt(boolean create) {
		String source = Util.checkNull(text).trim();
		if (source.toUpperCase().startsWith("CREATE")) {
			return source;
		}
		return "CREATE OR REPLACE " + source;
	}
}
