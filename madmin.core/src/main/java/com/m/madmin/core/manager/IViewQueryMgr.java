/*
 * Declares the view detail queries, each locating the view by database, schema and view name;
 * QueryFactory always hands out the Oracle ViewQueryMgr for them.
 */
package com.m.madmin.core.manager;

import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.dto.schema.object.ViewInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/**
 * Details of a view.
 */
public interface IViewQueryMgr {

	ColumnInfo[] getColumnList(IDatabase database, String schema, String viewName) throws DataException;

	/**
	 * A plain count, where getColumnList returns the column rows.
	 */
	int getColumnCount(IDatabase database, String schema, String viewName) throws DataException;

	ViewInfo getViewInfo(IDatabase database, String schema, String viewName) throws DataException;

	String getViewScript(IDatabase database, String schema, String viewName) throws DataException;
}
