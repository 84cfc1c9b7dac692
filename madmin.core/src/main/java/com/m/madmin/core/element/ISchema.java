/*
 * Schema interface: a schema lists its tables, procedures and user types. Database builds one per
 * ALL_USERS row and caches them until refresh or disconnect.
 */
package com.m.madmin.core.element;

import com.m.madmin.core.IProcedure;
import com.m.madmin.core.IUserType;
import com.m.madmin.core.exception.DataException;

import org.eclipse.core.runtime.IProgressMonitor;

public interface ISchema extends IContainer {

	IDatabase getDatabase();

	String getCatalogName();

	ITable[] getTables(IProgressMonitor monitor) throws DataException;

	IProcedure[] getProcedures(IProgressMonitor monitor) throws DataException;

	IUserType[] getUserTypes(IProgressMonitor monitor) throws DataException;
}
