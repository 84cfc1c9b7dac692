package com.m.madmin.ui.schema.table.widgets;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.IConfiguration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class ColumnInfoTableViewerFactory
{	
	/**
	 * Chooses the viewer class from the database's type and minor version. Any type other than 0,
	 * 1, or 2 with minor version 2, gets ColumnInfoTableViewer.
	 */
	public static AbstractColumnInfoTableViewer getInstance(IDatabase database, Composite parent)
	{	
		IConfiguration configuration = database.getConfiguration();

		int databaseType = configuration.getDatabaseType();
		int minorVersion = configuration.getMinorVersion();

		// database types 0 and 1, and type 2 with minor version 2, use the extended viewer
		if (databaseType == 1
				|| databaseType == 0
				|| (databaseType == 2 && minorVersion == 2))
		{
			return new ColumnInfoTableViewerForTibero4SP1(parent, (SWT.BORDER | SWT.FULL_SELECTION));
		}
		else
			return new ColumnInfoTableViewer(parent, (SWT.BORDER | SWT.FULL_SELECTION));
	}
}
