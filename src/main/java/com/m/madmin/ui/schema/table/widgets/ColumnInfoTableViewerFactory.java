package com.m.madmin.ui.schema.table.widgets;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.IConfiguration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class ColumnInfoTableViewerFactory
{	
	/**
	 * Chooses the viewer class from the database's type and minor version. Any type other than
	 * TIBERO_6X, TIBERO_5X, or TIBERO_4X with minor version 2, gets ColumnInfoTableViewer.
	 */
	public static AbstractColumnInfoTableViewer getInstance(IDatabase database, Composite parent)
	{	
		IConfiguration configuration = database.getConfiguration();

		int databaseType = configuration.getDatabaseType();
		int minorVersion = configuration.getMinorVersion();

		// TIBERO_6X and TIBERO_5X, and TIBERO_4X with minor version 2, use the extended viewer
		if (databaseType == IConfiguration.TIBERO_5X
				|| databaseType == IConfiguration.TIBERO_6X
				|| (databaseType == IConfiguration.TIBERO_4X && minorVersion == 2))
		{
			return new ColumnInfoTableViewerForTibero4SP1(parent, (SWT.BORDER | SWT.FULL_SELECTION));
		}
		else
			return new ColumnInfoTableViewer(parent, (SWT.BORDER | SWT.FULL_SELECTION));
	}
}
