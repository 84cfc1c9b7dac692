/*
 * Builds SQL text for a database and query, and exposes all options and the enabled ones.
 */
package com.m.madmin.ui.views.dba.sql;

import com.m.madmin.core.element.IDatabase;

public interface ISQLProvider {
	public String getSQL(IDatabase database, String query);
	public ISQLOption[] getOptions();
	public ISQLOption[] getEnabledOption();
}
