package com.m.madmin.core.manager;

import com.m.madmin.core.dto.psm.ArgumentInfo;
import com.m.madmin.core.dto.schema.object.ErrorInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/**
 * Compiling and running stored programs from the PSM editor.
 */
public interface IPSMQueryMgr {

	/** Runs the source (a CREATE statement) and returns the errors it left, none on success. */
	ErrorInfo[] compileProcCode(IDatabase database, String owner, String psmName, String psmType, String psmCode) throws DataException;

	void excuteQuery(IDatabase database, String sql) throws DataException;

	ArgumentInfo[] getArgumentInfo(IDatabase database, String owner, String psmName, String psmType) throws DataException;
}
