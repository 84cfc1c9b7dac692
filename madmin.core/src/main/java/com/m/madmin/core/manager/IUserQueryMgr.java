package com.m.madmin.core.manager;

import java.util.List;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.ExtentsInfo;
import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.dto.schema.object.ObjGrantInfo;
import com.m.madmin.core.dto.schema.object.ObjectsInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/**
 * Queries of the schema browser's user pages and the user edit dialog.
 */
public interface IUserQueryMgr {

	/** The user's properties, one parameter/value pair per row. */
	public ParameterInfo[] getUserInfoList(IDatabase database, String userName) throws DataException;

	/** Segments the user owns. */
	public ObjectsInfo[] getUserObjects(IDatabase database, String userName) throws DataException;

	/** Extents of the segments the user owns. */
	public ExtentsInfo[] getUserExtents(IDatabase database, String userName) throws DataException;

	/** Roles granted to the user. */
	public GrantInfo[] getRoleGrantsList(IDatabase database, String userName) throws DataException;

	/** System privileges granted to the user. */
	public GrantInfo[] getSysPrivList(IDatabase database, String userName) throws DataException;

	/** Object privileges the user has received. */
	public ObjGrantInfo[] getGrantsReceived(IDatabase database, String userName) throws DataException;

	/** Object privileges on the user's objects granted to others. */
	public ObjGrantInfo[] getGrantsMade(IDatabase database, String userName) throws DataException;

	/**
	 * Column names of the column privileges granted to the grantee on a table.
	 * @param tableName the table name in double quotes
	 */
	public List getColumns(IDatabase database, String grantee, String tableName) throws DataException;
}
