/*
 * Declares the reads behind the schema browser; for most object kinds a list method returning
 * ObjectInfo rows is paired with a count method that takes the same arguments. Schema-level kinds
 * take a schema name, while users, roles, system privileges and tablespaces are read database-wide
 * with only the database. Two boolean checks tell whether a package or a type has a body, and two
 * grantee methods return GrantInfo rows. Every method declares DataException.
 */
package com.m.madmin.core.manager;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/**
 * The object lists and counts of the schema browser tree and the object list views.
 */
public interface ISchemaBrowserMgr {

	/**
	 * Schema names have no count counterpart.
	 */
	SchemaInfo[] getSchemaList(IDatabase database) throws DataException;

	ObjectInfo[] getTableList(IDatabase database, String schema) throws DataException;

	int getTableCount(IDatabase database, String schema) throws DataException;

	ObjectInfo[] getViewList(IDatabase database, String schema) throws DataException;

	int getViewCount(IDatabase database, String schema) throws DataException;

	ObjectInfo[] getIndexList(IDatabase database, String schema) throws DataException;

	/**
	 * This overload narrows the index list to one table; it pairs with the table form of
	 * getIndexCount below.
	 */
	ObjectInfo[] getIndexList(IDatabase database, String schema, String tableName) throws DataException;

	int getIndexCount(IDatabase database, String schema) throws DataException;

	int getIndexCount(IDatabase database, String schema, String tableName) throws DataException;

	/**
	 * Partitions of one index are listed without a count method.
	 */
	ObjectInfo[] getIndexPartitionList(IDatabase database, String schema, String indexName) throws DataException;

	ObjectInfo[] getConstraintList(IDatabase database, String schema) throws DataException;

	/**
	 * Constraints of one table; only this table form has a count method, getConstraintCount.
	 */
	ObjectInfo[] getConstraintList(IDatabase database, String schema, String tableName) throws DataException;

	int getConstraintCount(IDatabase database, String schema, String tableName) throws DataException;

	ObjectInfo[] getSequenceList(IDatabase database, String schema) throws DataException;

	int getSequenceCount(IDatabase database, String schema) throws DataException;

	/**
	 * Synonyms come back as SynonymInfo rather than ObjectInfo.
	 */
	SynonymInfo[] getSynonymList(IDatabase database, String schema) throws DataException;

	int getSynonymCount(IDatabase database, String schema) throws DataException;

	ObjectInfo[] getTriggerList(IDatabase database, String schema) throws DataException;

	int getTriggerCount(IDatabase database, String schema) throws DataException;

	/**
	 * The names are spelled Fuction as they stand, and callers must use that spelling.
	 */
	ObjectInfo[] getFuctionList(IDatabase database, String schema) throws DataException;

	int getFuctionCount(IDatabase database, String schema) throws DataException;

	ObjectInfo[] getProcedureList(IDatabase database, String schema) throws DataException;

	int getProcedureCount(IDatabase database, String schema) throws DataException;

	ObjectInfo[] getPackageList(IDatabase database, String schema) throws DataException;

	int getPackageCount(IDatabase database, String schema) throws DataException;

	ObjectInfo[] getTypeList(IDatabase database, String schema) throws DataException;

	int getTypeCount(IDatabase database, String schema) throws DataException;

	ObjectInfo[] getJobList(IDatabase database, String schema) throws DataException;

	int getJobCount(IDatabase database, String schema) throws DataException;

	ObjectInfo[] getLibraryList(IDatabase database, String schema) throws DataException;

	int getLibraryCount(IDatabase database, String schema) throws DataException;

	ObjectInfo[] getMViewList(IDatabase database, String schema) throws DataException;

	int getMViewCount(IDatabase database, String schema) throws DataException;

	ObjectInfo[] getMViewLogList(IDatabase database, String schema) throws DataException;

	int getMViewLogCount(IDatabase database, String schema) throws DataException;

	ObjectInfo[] getDbLinkList(IDatabase database, String schema) throws DataException;

	int getDbLinkCount(IDatabase database, String schema) throws DataException;

	/**
	 * Rollback segments are listed and counted with a schema argument, unlike the database-wide
	 * reads that follow the body checks.
	 */
	ObjectInfo[] getRollSegList(IDatabase database, String schema) throws DataException;

	int getRollSegCount(IDatabase database, String schema) throws DataException;

	/**
	 * Returns true or false for a body of the named package in the schema; isExistTypeBody does
	 * the same for a type.
	 */
	boolean isExistPackageBody(IDatabase database, String schema, String packageName) throws DataException;

	boolean isExistTypeBody(IDatabase database, String schema, String typeName) throws DataException;

	/**
	 * From here on the reads take no schema.
	 */
	ObjectInfo[] getUserList(IDatabase database) throws DataException;

	int getUserCount(IDatabase database) throws DataException;

	ObjectInfo[] getRoleList(IDatabase database) throws DataException;

	int getRoleCount(IDatabase database) throws DataException;

	ObjectInfo[] getSysPrivList(IDatabase database) throws DataException;

	int getSysPrivCount(IDatabase database) throws DataException;

	ObjectInfo[] getTablespaceList(IDatabase database) throws DataException;

	int getTablespaceCount(IDatabase database) throws DataException;

	/**
	 * Tablespaces are read again through a separate list with no count counterpart; its rows are
	 * ObjectInfo, like those of getTablespaceList.
	 */
	ObjectInfo[] getUserTablespaceList(IDatabase database) throws DataException;

	/** Every role, marked with whether (grantee Y/N) and how (admin Y/N) it is granted to the grantee. */
	GrantInfo[] getUserRoleList(IDatabase database, String grantee) throws DataException;

	/** Every system privilege, marked like getUserRoleList. */
	GrantInfo[] getUserSysPrivList(IDatabase database, String grantee) throws DataException;
}
