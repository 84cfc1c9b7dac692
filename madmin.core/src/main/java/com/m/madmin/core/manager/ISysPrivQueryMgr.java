package com.m.madmin.core.manager;

import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/**
 * Queries of the schema browser's system privilege pages.
 */
public interface ISysPrivQueryMgr {

	/** Users and roles that hold the privilege. */
	public GrantInfo[] getGranteesList(IDatabase database, String sysPrivName) throws DataException;

	/** GRANT statements that recreate the privilege's grants. */
	public String getSysPrivScript(IDatabase database, String sysPrivName) throws DataException;
}
