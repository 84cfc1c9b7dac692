/*
 * Catalog interface: a catalog belongs to a database and lists its schemas and default schema.
 */
package com.m.madmin.core.element;

import com.m.madmin.core.exception.DataException;

public interface ICatalog extends IContainer {

	IDatabase getDatabase();

	ISchema[] getSchemas() throws DataException;

	ISchema getDefaultSchema() throws DataException;
}
