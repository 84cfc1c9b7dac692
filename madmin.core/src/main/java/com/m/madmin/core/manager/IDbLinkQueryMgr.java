/*
 * Declares the lookups for a database link: its properties as parameter rows, and its script.
 */
package com.m.madmin.core.manager;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/**
 * Details and scripts of a database link.
 */
public interface IDbLinkQueryMgr {

	ParameterInfo[] getDbLinkProperties(IDatabase database, String schema, String dbLinkName) throws DataException;

	String getDbLinkScript(IDatabase database, String schema, String dbLinkName) throws DataException;

	/**
	 * This overload takes no schema and composes the script from the given name, public flag, user
	 * name, password and host name.
	 */
	String getDbLinkScript(IDatabase database, String dbLinkName, boolean isPublic, String userName, String password, String hostName) throws DataException;
}
