/*
 * Builds role DDL as strings: a CREATE or ALTER ROLE statement chosen by the authentication
 * setting, plus lists of GRANT and REVOKE statements that turn a role's original granted roles
 * into a modified set. In those lists each String[] holds the granted role name at index 1 and an
 * admin option of YES or NO at index 2, and names are compared ignoring case. getRevokeSQL and the
 * two-list getGrantSQL remove shared entries from a list they are given. Because of that,
 * getAdminOptionStringBuffer finds changed pairs only if it runs first or receives separate
 * copies.
 */
package com.m.madmin.ui.views.dba.security.tree.query;

import com.m.madmin.core.dto.security.DbaRoleDetailInfoVO;

import java.util.ArrayList;
import java.util.List;

public class RoleScriptSqlMarker {

	private StringBuffer strSQL;

	// create SQL 일 경우 ......
	public String getStringBufferByGeneral(DbaRoleDetailInfoVO createInfo) {
		strSQL = new StringBuffer();
		strSQL.append("CREATE ROLE ").append(createInfo.getName()).append(' ');
		// Authentication must not be null. GLOBAL, EXTERNAL and NONE each pick a keyword clause,
		// and any other value falls through to a password clause with the password in double
		// quotes.
		if (createInfo.getAuthentication().equalsIgnoreCase("GLOBAL")) {
			strSQL.append(" IDENTIFIED GLOBALLY \n");
		} else if (createInfo.getAuthentication().equalsIgnoreCase("EXTERNAL")) {
			strSQL.append(" IDENTIFIED EXTERNALLY \n");
		} else if (createInfo.getAuthentication().equalsIgnoreCase("NONE")) {
			strSQL.append(" NOT IDENTIFIED \n");
		} else {
			strSQL.append(" IDENTIFIED BY \"" + createInfo.getPassword() + "\" \n");
		}
		return strSQL.toString();
	}

	// edit (alter) SQL 일 경우..
	public String getStringBufferByGeneral(DbaRoleDetailInfoVO previousInfo, DbaRoleDetailInfoVO nextInfo) {
		strSQL = new StringBuffer();
		strSQL.append("ALTER ROLE ").append(nextInfo.getName()).append(' ');
		boolean isDiff = false; // 비교대상이 다른 경우는 true
		// Password and authentication are both compared ignoring case, so changing only the letter
		// case of a password produces no statement.
		if (!previousInfo.getPassword().equalsIgnoreCase(nextInfo.getPassword()) || !previousInfo.getAuthentication().equalsIgnoreCase(nextInfo.getAuthentication())) {
			isDiff = true;
			if (nextInfo.getAuthentication().equalsIgnoreCase("GLOBAL")) {
				strSQL.append(" IDENTIFIED GLOBALLY \n");
			} else if (nextInfo.getAuthentication().equalsIgnoreCase("EXTERNAL")) {
				strSQL.append(" IDENTIFIED EXTERNALLY \n");
			} else if (nextInfo.getAuthentication().equalsIgnoreCase("NONE")) {
				strSQL.append(" NOT IDENTIFIED \n");
			} else {
				strSQL.append(" IDENTIFIED BY \"" + nextInfo.getPassword() + "\" \n");
			}
		}
		// Returns an empty string rather than a bare ALTER ROLE header when neither setting
		// changed.
		if (!isDiff)
			return "";

		return strSQL.toString();
	}

	public List getRevokeSQL(List<String[]> listOriginalRole, List<String[]> listModifyRole, String rolename) {
		List strSQLs = new ArrayList();
		List removeNum = new ArrayList();

		for (int i = 0; i < listOriginalRole.size(); i++) {
			String[] target = listOriginalRole.get(i);
			for (int j = 0; j < listModifyRole.size(); j++) {
				String[] source = listModifyRole.get(j);
				// For example, original B and C with modified C and D gives removeNum [1], which
				// leaves original holding only B and yields REVOKE B FROM R.
				if (target[1].equalsIgnoreCase(source[1])) {
					removeNum.add(new Integer(i));
				}
			}
		}

		// Removing from the highest index down keeps the lower indices that are still to be
		// removed valid.
		for (int i = removeNum.size() - 1; i >= 0; i--) {
			Integer num = (Integer) removeNum.get(i);
			listOriginalRole.remove(num.intValue());
		}

		for (int i = 0; i < listOriginalRole.size(); i++) {
			String[] target = listOriginalRole.get(i);

			strSQLs.add("REVOKE " + target[1] + " FROM " + rolename);
		}
		return strSQLs;
	}

	public List getGrantSQL(List<String[]> listOriginalTemp, String rolename) {
		List strSQLs = new ArrayList();
		for (int i = 0; i < listOriginalTemp.size(); i++) {
			String[] target = listOriginalTemp.get(i);
			strSQL = new StringBuffer();
			strSQL.append("GRANT " + target[1] + " TO " + rolename);
			if (target[2].equalsIgnoreCase("YES")) {
				strSQL.append(" WITH ADMIN OPTION ");
			}
			strSQLs.add(strSQL.toString());
		}
		return strSQLs;
	}

	public List getGrantSQL(List<String[]> listOriginalTemp, List<String[]> listModifyTemp, String rolename) {
		List strSQLs = new ArrayList();
		List removeNum = new ArrayList();

		for (int i = 0; i < listModifyTemp.size(); i++) {
			String[] target = listModifyTemp.get(i);
			for (int j = 0; j < listOriginalTemp.size(); j++) {
				String[] source = listOriginalTemp.get(j);
				// Mirror of getRevokeSQL: entries of the modified list already present in the
				// original are dropped, so original B with modified B and D returns only GRANT D
				// TO R.
				if (target[1].equalsIgnoreCase(source[1])) {
					removeNum.add(new Integer(i));
				}
			}
		}

		for (int i = removeNum.size() - 1; i >= 0; i--) {
			Integer num = (Integer) removeNum.get(i);
			listModifyTemp.remove(num.intValue());
		}

		for (int i = 0; i < listModifyTemp.size(); i++) {
			String[] target = listModifyTemp.get(i);

			strSQL = new StringBuffer();
			strSQL.append("GRANT " + target[1] + " TO " + rolename);
			if (target[2].equalsIgnoreCase("YES")) {
				strSQL.append(" WITH ADMIN OPTION ");
			}
			strSQLs.add(strSQL.toString());
		}
		return strSQLs;
	}

	public List getAdminOptionStringBuffer(List<String[]> listOriginalTemp, List<String[]> listModifyTemp, String rolename) {
		List strSQLs = new ArrayList();
		
		for (int i = 0; i < listModifyTemp.size(); i++) {
			String[] target = listModifyTemp.get(i);

			for (int j = 0; j < listOriginalTemp.size(); j++) {
				String[] source = listOriginalTemp.get(j);
				if (target[1].equalsIgnoreCase(source[1])) {
					// A role present in both lists with a changed admin option is revoked and then
					// granted again. Original B/NO with modified B/YES gives "REVOKE B FROM R \n"
					// followed by "GRANT B TO R WITH ADMIN OPTION \n". If the new value is neither
					// YES nor NO, only the REVOKE is emitted.
					if (!target[2].equalsIgnoreCase(source[2])) {
						strSQL = new StringBuffer();
						strSQL.append("REVOKE " + target[1] + " FROM " + rolename + " \n");
						strSQLs.add(strSQL.toString());
						strSQL = new StringBuffer();
						if (target[2].equalsIgnoreCase("YES")) {
							strSQL.append("GRANT " + target[1] + " TO " + rolename + " WITH ADMIN OPTION \n");
							strSQLs.add(strSQL.toString());
						} else if (target[2].equalsIgnoreCase("NO")) {
							strSQL.append("GRANT " + target[1] + " TO " + rolename + " \n");
							strSQLs.add(strSQL.toString());
						}
					}
				}
			}
		}

		return strSQLs;
	}
}
