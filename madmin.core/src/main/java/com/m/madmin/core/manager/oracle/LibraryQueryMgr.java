/*
 * Reads an Oracle library's properties from ALL_LIBRARIES and rebuilds its CREATE OR REPLACE
 * LIBRARY statement from the stored file specification.
 */
package com.m.madmin.core.manager.oracle;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ILibraryQueryMgr;
import com.m.madmin.core.manager.QueryMgr;

/**
 * A library's details from ALL_LIBRARIES.
 */
public class LibraryQueryMgr extends QueryMgr implements ILibraryQueryMgr {

	public ParameterInfo[] getLibraryProperties(IDatabase database, String schema, String libraryName) throws DataException {
		return selectParameters(database, "SELECT OWNER, LIBRARY_NAME, FILE_SPEC, DYNAMIC, STATUS FROM ALL_LIBRARIES"
				+ " WHERE OWNER = ? AND LIBRARY_NAME = ?", schema, libraryName);
	}

	public String getLibraryScript(IDatabase database, String schema, String libraryName) throws DataException {
		String fileSpec = selectString(database, "SELECT FILE_SPEC FROM ALL_LIBRARIES WHERE OWNER = ? AND LIBRARY_NAME = ?",
				schema, libraryName);
		// A null FILE_SPEC is written as an empty literal, and single quotes are doubled so the
		// spec stays one SQL string: a'b becomes 'a''b'.
		return "CREATE OR REPLACE LIBRARY " + qualify(schema, libraryName) + " AS '"
				+ (fileSpec == null ? "" : fileSpec.replace("'", "''")) + "';\n";
	}
}
