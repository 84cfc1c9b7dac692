/*
 * Declares a single callback that reports the currently active database.
 */
package com.m.madmin.ui;

import com.m.madmin.core.element.IDatabase;

public interface IActiveDatabaseProvider{
	public IDatabase getActiveDatabase();
}
