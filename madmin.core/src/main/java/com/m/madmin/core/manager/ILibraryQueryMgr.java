/*
 * Declares two lookups on one library, keyed by database, schema and library name: its properties
 * as parameter rows and its script as text.
 */
package com.m.madmin.core.manager;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/**
 * Details of a library.
 */
public interface ILibraryQueryMgr {

	ParameterInfo[] getLibraryProperties(IDatabase database, String schema, String libraryName) throws DataException;

	String getLibraryScript(IDatabase database, String schema, String libraryName) throws DataException;
}
