/*
 * A JFace dialog created with a database, a schema name and a statistics table name, which it
 * keeps in fields. getStatsId returns an empty string without reading them.
 */
package com.m.madmin.ui.dialogs.oracle;

import com.m.madmin.core.element.IDatabase;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

public class SelectStatsIdDialog extends Dialog {

	IDatabase database;
	String schemaName;
	String statTableName;
	
	protected SelectStatsIdDialog(Shell parentShell, IDatabase database, String schemaName, String statTableName) {
		super(parentShell);
		this.database = database;
		this.schemaName = schemaName;
		this.statTableName = statTableName;
	}

	public String getStatsId() {
		return "";
	}
	
}
