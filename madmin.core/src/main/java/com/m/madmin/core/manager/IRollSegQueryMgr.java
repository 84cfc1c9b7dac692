package com.m.madmin.core.manager;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/**
 * Queries of the schema browser's rollback segment pages and the rollback segment dialog.
 */
public interface IRollSegQueryMgr {

	/**
	 * The segment's properties, one parameter/value pair per row ("Tablespace Name", "Owner",
	 * "Initial Extent", "Next Extent", "Min Extents", "Max Extents", ...).
	 * @param schema unused by the dictionary query (may be null)
	 */
	public ParameterInfo[] getRollSegInfo(IDatabase database, String schema, String rollSegName) throws DataException;

	/** The segment's statistics, one parameter/value pair per row. */
	public ParameterInfo[] getRollSegStats(IDatabase database, String rollSegName) throws DataException;

	/** The CREATE ROLLBACK SEGMENT statement of the segment. */
	public String getRollSegScript(IDatabase database, String rollSegName) throws DataException;
}
