package com.m.madmin.core.manager;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.DatafileInfo;
import com.m.madmin.core.dto.schema.object.ExtentsInfo;
import com.m.madmin.core.dto.schema.object.ObjectsInfo;
import com.m.madmin.core.dto.schema.object.TablespaceInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/**
 * Queries of the schema browser's tablespace pages and the tablespace edit dialogs.
 */
public interface ITablespaceQueryMgr {

	/** The tablespace's properties, one parameter/value pair per row. */
	public ParameterInfo[] getTablespaceProperties(IDatabase database, String tablespaceName) throws DataException;

	public TablespaceInfo getTablespaceInfo(IDatabase database, String tablespaceName) throws DataException;

	public DatafileInfo[] getTablespaceDatafiles(IDatabase database, String tablespaceName) throws DataException;

	/** Segments stored in the tablespace. */
	public ObjectsInfo[] getTablespaceObjects(IDatabase database, String tablespaceName) throws DataException;

	public ExtentsInfo[] getTablespaceExtents(IDatabase database, String tablespaceName) throws DataException;

	/** The CREATE TABLESPACE statement of the tablespace. */
	public String getTablespaceScript(IDatabase database, String tablespaceName) throws DataException;
}
