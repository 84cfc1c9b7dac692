package com.m.toolcom.dbobject;

import com.m.toolcom.Util;

/**
 * A schema, that is a user: CREATE USER name IDENTIFIED BY password [DEFAULT TABLESPACE ts], or
 * ALTER USER with a new password (when one is given) and the default tablespace (when flagged).
 */
public class Schema extends DbObject {

	private final String password;
	private String tsName;
	private boolean ivdTsName;

	/**
	 * @param password the password; "" leaves it out of ALTER USER
	 * @param dbType 2 for Oracle, another value for the Tibero family
	 */
	public Schema(String name, String password, int dbType) {
		super(null, name, dbType);
		this.password = password;
	}

	public void setTsName(String tsName) {
		this.tsName = tsName;
	}

	public void setIvdTsName(boolean ivdTsName) {
		this.ivdTsName = ivdTsName;
	}

	@Override
	protected String makeDdlStmt(boolean create) {
		StringBuffer sb = new StringBuffer(create ? "CREATE USER " : "ALTER USER ").append(Util.quoteName(name));
		if (create || (password != null && password.length() > 0)) {
			sb.append(" IDENTIFIED BY ").append(Role.password(password));
		}
		if (ivdTsName && tsName != null && tsName.length() > 0) {
			sb.append(" DEFAULT TABLESPACE ").append(Util.quoteName(tsName));
		}
		return sb.toString();
	}
}
