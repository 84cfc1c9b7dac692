/*
 * Declares the lookups for a materialized view by schema and view name, plus a column list that is
 * derived from query text rather than from a named object.
 */
package com.m.madmin.core.manager;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import java.util.List;

/**
 * Details of a materialized view.
 */
public interface IMViewQueryMgr {

	/** The columns the query would return. */
	List<ColumnInfo> getColumnList(IDatabase database, String sql) throws DataException;

	ParameterInfo[] getMViewProperties(IDatabase database, String schema, String mviewName) throws DataException;

	/**
	 * Returns the query as text, separately from the full script that getMViewScript returns.
	 */
	String getMViewQuery(IDatabase database, String schema, String mviewName) throws DataException;

	String getCommentInfo(IDatabase database, String schema, String mviewName) throws DataException;

	String getMViewScript(IDatabase database, String schema, String mviewName) throws DataException;
}
