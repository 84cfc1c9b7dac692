/*
 * Declares the lookups on one index, keyed by database, schema and index name; its partitions are
 * reached with one further key, the partition name.
 */
package com.m.madmin.core.manager;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.IndexColumnInfo;
import com.m.madmin.core.dto.schema.object.IndexInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import java.util.List;

/**
 * Details of an index and its partitions.
 */
public interface IIndexQueryMgr {

	IndexInfo getIndexInfo(IDatabase database, String schema, String indexName) throws DataException;

	ParameterInfo[] getIndexDetailInfo(IDatabase database, String schema, String indexName) throws DataException;

	IndexColumnInfo[] getIndexColumnList(IDatabase database, String schema, String indexName) throws DataException;

	/**
	 * Takes the same arguments as getIndexColumnList but is a separate call with its own result,
	 * named for the edit-index dialog.
	 */
	IndexColumnInfo[] getIndexColumnListForEditIndex(IDatabase database, String schema, String indexName) throws DataException;

	/**
	 * The partition names returned here are the values the three partition getters below take as
	 * partitionName.
	 */
	List<String> getIndexPartitionList(IDatabase database, String schema, String indexName) throws DataException;

	/**
	 * The general, storage and statistics rows of one partition come from three separate calls
	 * that take the same four keys.
	 */
	ParameterInfo[] getIndexPartitionGeneralInfo(IDatabase database, String schema, String indexName, String partitionName) throws DataException;

	ParameterInfo[] getIndexPartitionStorageInfo(IDatabase database, String schema, String indexName, String partitionName) throws DataException;

	ParameterInfo[] getIndexPartitionStatsInfo(IDatabase database, String schema, String indexName, String partitionName) throws DataException;

	String getIndexScript(IDatabase database, String schema, String indexName) throws DataException;
}
