package com.m.madmin.ui.internal;

import com.m.madmin.core.element.IDatabase;

/**
 * Provides an active database.
 * 
 * @see IDatabase
 */
public interface IActiveDatabaseProvider {
	/**
	 * Returns the active database.
	 * @return the active database
	 */
	IDatabase getActiveDatabase();
}
