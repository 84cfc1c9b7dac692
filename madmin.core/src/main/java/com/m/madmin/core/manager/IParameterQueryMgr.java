package com.m.madmin.core.manager;

import com.m.madmin.core.dto.parameter.InitParamInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/**
 * Queries of the initialization parameter manager.
 */
public interface IParameterQueryMgr {

	public InitParamInfo[] getParameterList(IDatabase database) throws DataException;

	/**
	 * Changes a parameter with ALTER SESSION or ALTER SYSTEM (Oracle).
	 * @param session ALTER SESSION; otherwise system
	 * @param system ALTER SYSTEM
	 * @param memory SCOPE=MEMORY
	 * @param spfile SCOPE=SPFILE
	 * @param both SCOPE=BOTH
	 * @param isDefault no SCOPE clause (the database's default scope)
	 * @param comment the COMMENT of an ALTER SYSTEM change, left out when empty
	 */
	public void modifyValue(IDatabase database, String name, String value, boolean session, boolean system,
			boolean memory, boolean spfile, boolean both, boolean isDefault, String comment) throws DataException;

	/**
	 * Changes a parameter with ALTER SYSTEM (Tibero).
	 * @param type the parameter's type; string values are quoted
	 */
	public void modifyValue(IDatabase database, String name, String value, String type) throws DataException;
}
