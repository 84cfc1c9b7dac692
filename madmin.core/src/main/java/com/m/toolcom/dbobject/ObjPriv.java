package com.m.toolcom.dbobject;

import java.util.ArrayList;
import java.util.List;

import com.m.toolcom.Util;

/**
 * An object privilege: GRANT priv [(columns)] ON owner.object TO grantee [WITH GRANT OPTION], or
 * REVOKE priv ON owner.object FROM grantee. The column list is written only for the privileges
 * that can be granted on columns (INSERT, UPDATE, REFERENCES); a revoke is always for the whole
 * object.
 */
public class ObjPriv extends DbObject {

	/** The option that adds WITH GRANT OPTION. */
	public static final int GRANT_OPTION = 1;

	private final String grantee;
	private final String objectName;
	private int option = -1;
	private List colList = new ArrayList();

	/**
	 * @param dbType 2 for Oracle, another value for the Tibero family
	 */
	public ObjPriv(String privilege, String grantee, String owner, String objectName, int dbType) {
		super(owner, privilege, dbType);
		this.grantee = grantee;
		this.objectName = objectName;
	}

	/** @param option GRANT_OPTION, or -1 for none */
	public void setOption(int option) {
		this.option = option;
	}

	/** @param colList the column names (String) the privilege is limited to; empty for all */
	public void setColList(List colList) {
		this.colList = colList == null ? new ArrayList() : colList;
	}

	@Override
	protected String makeDdlStmt(boolean create) {
		String object = Util.qualify(schema, objectName);
		if (!create) {
			return "REVOKE " + name + " ON " + object + " FROM " + Util.quoteName(grantee);
		}
		StringBuffer sb = new StringBuffer("GRANT ").append(name);
		String priv = name.trim().toUpperCase();
		if (!colList.isEmpty() && (priv.equals("INSERT") || priv.equals("UPDATE") || priv.equals("REFERENCES"))) {
			sb.append(" (");
			for (int i = 0; i < colList.size(); i++) {
				sb.append(i == 0 ? "" : ", ").append(Util.quoteName(String.valueOf(colList.get(i))));
			}
			sb.append(")");
		}
		sb.append(" ON ").append(object).append(" TO ").append(Util.quoteName(grantee));
		if (option == GRANT_OPTION) {
			sb.append(" WITH GRANT OPTION");
		}
		return sb.toString();
	}
}
