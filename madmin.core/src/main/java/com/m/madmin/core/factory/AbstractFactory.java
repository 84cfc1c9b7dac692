package com.m.madmin.core.factory;

import com.m.madmin.core.element.IDatabase;

/**
 * The base of the factories that choose a class by the database type.
 */
public abstract class AbstractFactory {

	/**
	 * The database type of the database's configuration (0 TIBERO_6X, 1 TIBERO_5X, 2 TIBERO_4X,
	 * 3 ORACLE, ...).
	 */
	public static int getDatabaseType(IDatabase database) {
		return database.getConfiguration().getDatabaseType();
	}
}
