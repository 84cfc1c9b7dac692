package com.m.madmin.core;

import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Reads the elements of a type below a parent from the database.
 */
public interface IDbInformationRetriever {

	List getDbElements(IDatabase database, IContainer parent, ElementFilter filter, int type, IProgressMonitor monitor)
			throws DataException;
}
