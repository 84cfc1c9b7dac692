package com.m.madmin.core.manager;

import java.util.List;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.dto.schema.object.ObjGrantInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/**
 * Queries of the schema browser's role pages and the role edit dialog.
 */
public interface IRoleQueryMgr {

	/** The role's properties, one parameter/value pair per row. */
	public ParameterInfo[] getRoleInfoList(IDatabase database, String roleName) throws DataException;

	/** Roles granted to the role (received). */
	public GrantInfo[] getRoleRcvList(IDatabase database, String roleName) throws DataException;

	/** Users and roles the role is granted to (made). */
	public GrantInfo[] getRoleMadList(IDatabase database, String roleName) throws DataException;

	/** System privileges granted to the role. */
	public GrantInfo[] getSysPrivList(IDatabase database, String roleName) throws DataException;

	/** Object privileges granted to the role. */
	public ObjGrantInfo[] getObjGrantList(IDatabase database, String roleName) throws DataException;

	/** Object privileges the role has received, for the role edit dialog. */
	public ObjGrantInfo[] getGrantsReceived(IDatabase database, String roleName) throws DataException;

	/**
	 * Column names of the column privileges granted to the grantee on a table.
	 * @param tableName the table name in double quotes
	 */
	public List getColumns(IDatabase database, String grantee, String tableName) throws DataException;
}
