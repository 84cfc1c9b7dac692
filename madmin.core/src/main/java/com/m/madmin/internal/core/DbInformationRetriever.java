package com.m.madmin.internal.core;

import com.m.madmin.core.ElementFilter;
import com.m.madmin.core.IDbInformationRetriever;
import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ISchema;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Reads the elements of a type below a parent through the element tree: schemas of a database,
 * tables, procedures and user types of a schema, columns and indexes of a table. Without cache
 * the parent's loaded children are dropped first, so they are read again.
 */
public class DbInformationRetriever implements IDbInformationRetriever {

	private final boolean useCache;

	public DbInformationRetriever(boolean useCache) {
		this.useCache = useCache;
	}

	public List getDbElements(IDatabase database, IContainer parent, ElementFilter filter, int type,
			IProgressMonitor monitor) throws DataException {
		if (!useCache)
			parent.refresh();
		IDbElement[] elements;
		switch (type & ~0xf) {
		case 48:
			elements = parent instanceof IDatabase ? ((IDatabase) parent).getSchemas(monitor) : null;
			break;
		case 256:
			elements = parent instanceof ISchema ? ((ISchema) parent).getTables(monitor) : null;
			break;
		case 65536:
			elements = parent instanceof ISchema ? ((ISchema) parent).getProcedures(monitor) : null;
			break;
		case 262144:
			elements = parent instanceof ISchema ? ((ISchema) parent).getUserTypes(monitor) : null;
			break;
		case 512:
			elements = parent instanceof ITable ? ((ITable) parent).getColumns(monitor) : null;
			break;
		case 1024:
			elements = parent instanceof ITable ? ((ITable) parent).getIndexes(monitor) : null;
			break;
		default:
			elements = null;
		}
		List<IDbElement> list = new ArrayList<IDbElement>();
		if (elements != null) {
			for (int i = 0; i < elements.length; i++) {
				// a table type in the low four bits (257 tables, 258 views) keeps that type's tables
				boolean ofType = (type & ~0xf) != 256 || (type & 0xf) == 0
						|| ((ITable) elements[i]).getTableType() == (type & 0xf);
				if (ofType && (filter == null || filter.matches(elements[i].getName())))
					list.add(elements[i]);
			}
		}
		return list;
	}
}
