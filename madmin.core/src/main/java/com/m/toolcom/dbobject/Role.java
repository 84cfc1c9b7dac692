package com.m.toolcom.dbobject;

import com.m.toolcom.Util;

/**
 * A role: CREATE ROLE name with its password, or ALTER ROLE name with a new one. No password
 * gives NOT IDENTIFIED; an encrypted password is given as IDENTIFIED BY VALUES.
 */
public class Role extends DbObject {

	private final String password;
	private boolean ivdEncrypted;

	/**
	 * @param dbType 2 for Oracle, another value for the Tibero family
	 */
	public Role(String name, String password, int dbType) {
		super(null, name, dbType);
		this.password = password;
	}

	/** Whether the password is the stored (encrypted) form. */
	public void setIvdEncrypted(boolean ivdEncrypted) {
		this.ivdEncrypted = ivdEncrypted;
	}

	@Override
	protected String makeDdlStmt(boolean create) {
		StringBuffer sb = new StringBuffer(create ? "CREATE ROLE " : "ALTER ROLE ").append(Util.quoteName(name));
		if (password == null || password.length() == 0) {
			sb.append(" NOT IDENTIFIED");
		} else if (ivdEncrypted) {
			sb.append(" IDENTIFIED BY VALUES ").append(Util.literal(password));
		} else {
			sb.append(" IDENTIFIED BY ").append(password(password));
		}
		return sb.toString();
	}

	/**
	 * A password as it follows IDENTIFIED BY: as typed when it is a plain name (letters first,
	 * then letters, digits, _, $, #), else in double quotes.
	 */
	static String password(String password) {
		String text = Util.checkNull(password);
		boolean plain = text.length() > 0 && Character.isLetter(text.charAt(0));
		for (int i = 0; plain && i < text.length(); i++) {
			char ch = text.charAt(i);
			plain = Character.isLetterOrDigit(ch) || ch == '_' || ch == '$' || ch == '#';
		}
		return plain ? text : "\"" + text + "\"";
	}
}
