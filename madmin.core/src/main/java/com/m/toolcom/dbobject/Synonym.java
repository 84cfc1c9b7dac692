package com.m.toolcom.dbobject;

import com.m.toolcom.Util;

/**
 * A synonym for an object: CREATE OR REPLACE SYNONYM owner.name FOR object_owner.object, or
 * CREATE OR REPLACE PUBLIC SYNONYM name FOR ... when the owner is PUBLIC. Replacing is also how a
 * synonym is changed, so both forms give the same statement.
 */
public class Synonym extends DbObject {

	private final String objectName;
	private final String objectSchema;

	/**
	 * @param objectName the object the synonym stands for; a name with a database link
	 *            (name@link) is written as it is
	 * @param objectSchema its owner, or null
	 * @param dbType 2 for Oracle, another value for the Tibero family
	 */
	public Synonym(String schema, String name, String objectName, String objectSchema, int dbType) {
		super(schema, name, dbType);
		this.objectName = objectName;
		this.objectSchema = objectSchema;
	}

	@Override
	protected String makeDdlStmt(boolean create) {
		boolean isPublic = "PUBLIC".equals(getParamSchema());
		StringBuffer sb = new StringBuffer("CREATE OR REPLACE ");
		if (isPublic) {
			sb.append("PUBLIC SYNONYM ").append(Util.quoteName(name));
		} else {
			sb.append("SYNONYM ").append(getQualifiedName());
		}
		String object = objectName.indexOf('@') >= 0 ? objectName : Util.quoteName(objectName);
		sb.append(" FOR ");
		if (objectSchema != null && objectSchema.length() > 0) {
			sb.append(Util.quoteName(objectSchema)).append(".");
		}
		return sb.append(object).toString();
	}
}
