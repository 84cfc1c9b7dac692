package com.m.madmin.ui.actions;

import com.m.madmin.ui.views.dba.sql.SQLMonitorView;

/**
 * Opens the SQL monitor view for a chosen database.
 */
public class OpenSQLMonitorViewAction extends AbstractOpenNewViewAction {
	
	public OpenSQLMonitorViewAction() {
        super("OpenSQLMonitorViewAction.title", "SQL_MONITOR", SQLMonitorView.VIEW_ID); //$NON-NLS-1$ //$NON-NLS-2$
	}

}
