package com.m.madmin.core.manager;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.object.ObjectPrivInfo;
import com.m.madmin.core.dto.schema.object.UseInfo;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.Table;
import com.m.madmin.core.exception.DataException;

/**
 * Queries every kind of schema object shares: data, grants, dependencies.
 */
public interface ISchemaQueryMgr {

	Table getData(Database database, String schema, String objectName) throws DataException;

	ObjectPrivInfo[] getGrantList(IDatabase database, String schema, String objectName) throws DataException;

	/** The objects the object uses. */
	UseInfo[] getUseInfoList(IDatabase database, String schema, String objectName, String objectType) throws DataException;

	/** The objects that use the object. */
	UseInfo[] getUsedInfoList(IDatabase database, String schema, String objectName, String objectType) throws DataException;

	ObjectInfo[] getServerList(IDatabase database) throws DataException;
}
