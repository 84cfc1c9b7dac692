package com.m.toolcom.dbobject;

import com.m.toolcom.Util;

/**
 * A system privilege or a role granted to a user or role: GRANT priv TO grantee [WITH ADMIN
 * OPTION], or REVOKE priv FROM grantee.
 */
public class SysPriv extends DbObject {

	/** The option that adds WITH ADMIN OPTION. */
	public static final int ADMIN_OPTION = 4;

	private final String grantee;
	private int option = -1;

	/**
	 * @param privilege a system privilege (such as CREATE SESSION) or a role name
	 * @param dbType 2 for Oracle, another value for the Tibero family
	 */
	public SysPriv(String privilege, String grantee, int dbType) {
		super(null, privilege, dbType);
		this.grantee = grantee;
	}

	/** @param option ADMIN_OPTION, or -1 for none */
	public void setOption(int option) {
		this.option = option;
	}

	@Override
	protected String makeDdlStmt(boolean create) {
		if (!create) {
			return "REVOKE " + name + " FROM " + Util.quoteName(grantee);
		}
		return "GRANT " + name + " TO " + Util.quoteName(grantee) + (option == ADMIN_OPTION ? " WITH ADMIN OPTION" : "");
	}
}
