package com.m.madmin.core.manager;

import com.m.madmin.core.dto.schema.object.ErrorInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/**
 * Source and errors of stored programs.
 */
public interface IProcQueryMgr {

	String getProcCode(IDatabase database, String schema, String objectName, String objectType) throws DataException;

	/** The source of two parts of one object (a package and its body), the second after the first. */
	String getProcCode(IDatabase database, String schema, String objectName, String objectType, String objectType2) throws DataException;

	ErrorInfo[] getErrorList(IDatabase database, String schema, String objectName, String objectType) throws DataException;

	String getPsmType(IDatabase database, String schema, String objectName) throws DataException;
}
