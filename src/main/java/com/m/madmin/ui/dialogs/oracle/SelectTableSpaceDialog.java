/*
 * Shows the database's tablespaces in a single-selection list, which is filled when the dialog
 * area is created by asking the schema browser manager that QueryFactory picks for the database. A
 * double-click and the OK button both go through okPressed, which stores the selected name before
 * the dialog closes. If the lookup fails, an error is shown and the list stays empty.
 */
package com.m.madmin.ui.dialogs.oracle;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.ViewsMessages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * Lets the user pick one of the database's tablespaces. OK is taken only with a tablespace
 * selected; getTableSpaceName then returns it.
 */
public class SelectTableSpaceDialog extends Dialog {

	private IDatabase database;

	private List lstTableSpace;

	private String tableSpaceName;

	public SelectTableSpaceDialog(Shell parentShell, IDatabase database) {
		super(parentShell);
		this.database = database;
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(ViewsMessages.getString("SchemaTreeBrowser.Schema.Tablespace")); //$NON-NLS-1$
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		lstTableSpace = new List(composite, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 250;
		data.heightHint = 250;
		lstTableSpace.setLayoutData(data);
		lstTableSpace.addMouseListener(new MouseAdapter() {
			// A double-click goes through okPressed, so the same no-selection check applies, and a
			// double-click with nothing selected does nothing.
			public void mouseDoubleClick(MouseEvent e) {
				okPressed();
			}
		});

		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		try {
			ObjectInfo[] tablespaces = schemaBrowserMgr.getTablespaceList(database);
			// A null array from the manager is treated as having no tablespaces.
			for (int i = 0; tablespaces != null && i < tablespaces.length; i++) {
				lstTableSpace.add(tablespaces[i].getName());
			}
		} catch (DataException e) {
			Util.openUserError(getParentShell(), ViewsMessages.getString("SchemaTreeBrowser.MessageTitle"), e.getMessage()); //$NON-NLS-1$
		}
		return composite;
	}

	protected void okPressed() {
		int index = lstTableSpace.getSelectionIndex();
		// -1 means nothing is selected; returning keeps the dialog open and leaves tableSpaceName
		// unchanged.
		if (index == -1) {
			return;
		}
		// The name is read before super.okPressed, because that call closes the dialog and
		// disposes the list.
		tableSpaceName = lstTableSpace.getItem(index);
		super.okPressed();
	}

	/**
	 * The tablespace chosen with OK, or null.
	 */
	public String getTableSpaceName() {
		return tableSpaceName;
	}
}
