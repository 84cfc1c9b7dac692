package com.m.madmin.core;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

import java.sql.Connection;

/**
 * Hands out connections to its database: the database's shared one, or one for the
 * provider's own use.
 */
public interface IDedicatedConnectionProvider {

	IDatabase getDatabase();

	Connection getSharedConnection() throws DataException;

	Connection getDedicatedConnection() throws DataException;

	Connection getDedicatedConnection(IDatabase database) throws DataException;
}
