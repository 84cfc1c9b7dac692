/*
 * Dialog for editing filter settings on a working copy and writing them into the configuration it
 * was given. The constructor copies that configuration into fWorkingCopy; the filter control and
 * the hide-disconnected check box edit only the copy. Apply and OK copy the working copy back into
 * the original and, if the Tables view is open, refresh it.
 */
package com.m.madmin.ui.views.internal;

import com.m.madmin.ui.IDbElementProvider;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.internal.SharedMessages;
import com.m.madmin.ui.views.TablesView;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * Dialog to configure filters.
 * 
 *
 */
public class FilterDialog extends SelectionDialog {

	/**
	 * Custom id for the Apply button, checked in buttonPressed; it has to differ from the OK and
	 * Cancel ids in IDialogConstants.
	 */
	private static final int APPLY_BUTTON_ID = 9876;

	/**
	 * Its state reaches the working copy only when apply runs, not on each click.
	 */
	private Button fHideDisconnected;
	
	private FilterConfiguration fConf;
	/**
	 * Edited by the dialog's controls; fConf is written only in apply.
	 */
	private FilterConfiguration fWorkingCopy;
	
	/**
	 * Constructor for FilterDialog
	 */
	public FilterDialog(Shell parentShell, FilterConfiguration conf) {
		super(parentShell);
		setTitle(SharedMessages.getString("FilterDialog.title")); 
		fConf = conf;
		fWorkingCopy = conf.copy(new FilterConfiguration());
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite dlgArea = new Composite(parent, SWT.NONE);
		dlgArea.setLayout(new GridLayout());
		dlgArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		Control filtersTab = createFiltersTable(dlgArea);
		filtersTab.setLayoutData(new GridData(GridData.FILL_BOTH));
		fHideDisconnected = new Button(dlgArea, SWT.CHECK);
		fHideDisconnected.setText(SharedMessages.getString("FilterDialog.hidedisconnected")); 
		fHideDisconnected.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Starts from the working copy, which at this point holds the same settings as the passed
		// configuration.
		fHideDisconnected.setSelection(fWorkingCopy.fHideDisconnected);
		applyDialogFont(dlgArea);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(dlgArea, "madmin.ui.filterDialog");//$NON-NLS-1$ 
		return dlgArea;
	}
	
	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, ActionMessages.getString("ok_label"), true); //$NON-NLS-1$
		createButton(parent, IDialogConstants.CANCEL_ID, SharedMessages.getString("cancel_label"), false); //$NON-NLS-1$
		createButton(parent, APPLY_BUTTON_ID, SharedMessages.getString("FilterDialog.apply.label"), false);
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	protected void buttonPressed(int buttonId) {
		// Apply leaves the dialog open; Cancel is then relabelled Close, since changes have
		// already been applied.
		super.buttonPressed(buttonId);
		if (buttonId == APPLY_BUTTON_ID) {
			apply();
			getButton(IDialogConstants.CANCEL_ID).setText(SharedMessages.getString("close_label"));
		}
	}

	/**
	 * Creates the table to configure filters in.
	 */
	protected Control createFiltersTable(Composite parent) {
		// The provider is requested with a null database and gives the control its element-type
		// labels.
		IDbElementProvider ep = UIPlugin.getDefault().getDbElementProvider(null);
		return new FilterControl(parent, fWorkingCopy, ep);
	}

	private void apply() {
		// The check box is read here, so its value reaches the working copy together with the
		// filter edits.
		fWorkingCopy.fHideDisconnected = fHideDisconnected.getSelection();
		fWorkingCopy.copy(fConf);
		TablesView tv = UIPlugin.findTablesView();
		// The Tables view may not be open; if it is, it is refreshed and told whether any filter
		// is now applied.
		if (tv != null) {
			tv.refreshTreeViewer();
			tv.showFiltered(fConf.isFilterApplied());
		}
	}

	/**
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	protected void okPressed() {
		// OK has the same effect as Apply followed by closing the dialog.
		apply();
		super.okPressed();
	}
	
}
