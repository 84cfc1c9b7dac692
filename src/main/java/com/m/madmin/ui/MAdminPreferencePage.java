package com.m.madmin.ui;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.ui.internal.SharedMessages;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * This class represents a preference page that is contributed to the
 * Preferences dialog.
 * <p>
 * The warning and shortcut settings are stored in the preference store of the
 * UI plug-in; the update and column display settings are stored in the
 * preferences of the core plug-in.
 */

public class MAdminPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {


	/**
	 * These fields are assigned only in createContents; setWidgetValues, performOk and
	 * performDefaults dereference them, so the controls must be created first.
	 */
	private Button btnInsert;
	private Button btnUpdate;
	private Button btnDelete;
	private Button btnBasic;
	private Button btnShortcutRow;
	private Button btnAutoShortcut;
	private Button btnShowPrimary;
	private Button btnShowForeign;
	private Button btnShowIndexes;

	/**
	 * Preference Store key for <code>warn_before_insert</code>
	 */
	private static final String WARN_BEFORE_INSERT = "warn_before_insert"; //$NON-NLS-1$

	/**
	 * Preference Store key for <code>warn_before_update</code>
	 */
	private static final String WARN_BEFORE_UPDATE = "warn_before_update"; //$NON-NLS-1$

	/**
	 * Preference Store key for <code>warn_before_delete</code>
	 */
	private static final String WARN_BEFORE_DELETE = "warn_before_delete"; //$NON-NLS-1$

	/**
	 * These keys are used both as preference store keys and as SharedMessages keys for the check
	 * box labels, so changing one changes both.
	 */
	private static final String SHORTCUT_ROW = "shortcut_row"; //$NON-NLS-1$
	private static final String AUTO_SHORTCUT = "auto_shortcut"; //$NON-NLS-1$

	@Override
	protected Control createContents(Composite parent) {
		initializeDialogUnits(parent);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(),
				"madmin.ui.madmin.preferences"); //$NON-NLS-1$
		createLabel(parent, SharedMessages.getString("PreferencePage.header_label"), 1);

		Composite composite =  new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Two columns: the groups span both, and a span-1 label followed by a span-2 control
		// leaves that label alone on its row as a spacer.
		layout.numColumns = 2;
		layout.marginWidth = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL
				| GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL));
		
		// create shortcut group

		Group group = new Group(composite, SWT.NONE);
		group.setLayout(new GridLayout(2, false));
		GridData grid = new GridData(GridData.FILL_HORIZONTAL);
		grid.horizontalSpan = 2;
		group.setLayoutData(grid);
		group.setText(SharedMessages.getString(
		"PreferencePage.shortcut.group.label"));
		// create shortcut row visibility check box
		btnShortcutRow = createCheckbox(group, SharedMessages.getString(SHORTCUT_ROW),
				"madmin.ui.shortcut_row", 2);
		// Auto shortcut is only editable while the shortcut row is shown. btnAutoShortcut is
		// assigned below, but it is read only when the user clicks, which happens after it is set.
		btnShortcutRow.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean show = btnShortcutRow.getSelection();
				btnAutoShortcut.setEnabled(show);
			}
		});
		// This empty first cell of the group's two-column grid indents the auto shortcut check box
		// under the shortcut row check box.
		createLabel(group, "    ", 1);
		btnAutoShortcut = createCheckbox(group, SharedMessages.getString(AUTO_SHORTCUT),
		"madmin.ui.auto_shortcut", 1);

		// for fill the row after shortcut panel
		createLabel(composite, "    ", 1);
		// create basic update check box
		btnBasic = createCheckbox(composite, SharedMessages.getString("basic_update"),
		"madmin.ui.basic_update", 2);
		
		// for fill the row after basic update check box
		createLabel(composite, "", 2);
		grid = new GridData(GridData.FILL_HORIZONTAL);
		grid.horizontalSpan = 2;
		group = new Group(composite, SWT.NONE);
		group.setText(SharedMessages.getString("warn_before_submit"));
		group.setLayoutData(grid);
		group.setLayout(new GridLayout());

		// create insert dialog check box
		btnInsert = createCheckbox(group, SharedMessages.getString("SQL_&INSERT"),
		"madmin.ui.warn_before_insert", 1);

		// create update dialog check box
		btnUpdate = createCheckbox(group, SharedMessages.getString("SQL_&UPDATE"),
		"madmin.ui.warn_before_update", 1);

		// create delete dialog check box
		btnDelete = createCheckbox(group, SharedMessages.getString("SQL_D&ELETE/DROP"),
		"madmin.ui.warn_before_delete", 1);

		// for fill the row after warning panel
		createLabel(composite, "", 2);
		
		// The warning appears only when a box is being unchecked. It is attached to update and
		// delete only, so clearing insert shows nothing.
		SelectionListener handler = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				// The cast holds because this handler is added only to check boxes.
				Button btn = (Button) evt.widget;
				if (!btn.getSelection())
					MessageDialog.openWarning(getShell(), SharedMessages
							.getString("PreferencePage.attention.title"),
							SharedMessages.getString("PreferencePage.turn_off_confirm_warning.msg"));
			}
		};

		btnUpdate.addSelectionListener(handler);
		btnDelete.addSelectionListener(handler);
		
		grid = new GridData(GridData.FILL_HORIZONTAL);
		grid.horizontalSpan = 2;
		Group sub = new Group(composite, SWT.NONE);
		sub.setText(SharedMessages.getString("show_column_elements"));
		sub.setLayoutData(grid);
		sub.setLayout(new GridLayout());
		btnShowPrimary = createCheckbox(sub, SharedMessages.getString("show_primary_keys"),
		"madmin.ui.show_primary_keys", 1);
		btnShowForeign = createCheckbox(sub, SharedMessages.getString("show_foreign_keys"),
		"madmin.ui.show_foreign_keys", 1);
		btnShowIndexes = createCheckbox(sub, SharedMessages.getString("show_indexes"),
		"madmin.ui.show_indexes", 1);

		// This holds the bold note title and its text side by side in two columns, with no margins
		// so they line up with the check boxes above.
		Composite note =  new Composite(sub, SWT.NONE);
		layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		note.setLayout(layout);
		note.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Label title = new Label(note, SWT.NONE);
		title.setText(SharedMessages.getString("PreferencePage.note_label"));
		title.setFont(JFaceResources.getBannerFont() );
		
		Label text = new Label(note, SWT.NONE);
		text.setText(SharedMessages.getString("PreferencePage.note_text"));
		
		// This must run after every button is created, because it sets all of them.
		setWidgetValues();
		Dialog.applyDialogFont(composite);
		return composite;
	}
	/**
	 * Sets the values of preference specific widgets based on values in the
	 * preference store
	 */
	private void setWidgetValues() {
		// Warning and shortcut values come from the UI plug-in store; basic update and column
		// display values come from the core plug-in preferences.
		IPreferenceStore store = getPreferenceStore();
		btnDelete.setSelection(store.getBoolean(WARN_BEFORE_DELETE));
		btnInsert.setSelection(store.getBoolean(WARN_BEFORE_INSERT));
		btnUpdate.setSelection(store.getBoolean(WARN_BEFORE_UPDATE));
		btnShortcutRow.setSelection(store.getBoolean(SHORTCUT_ROW));
		btnAutoShortcut.setSelection(store.getBoolean(AUTO_SHORTCUT));
		// setSelection does not fire selection events, so the enabled state that the listener
		// normally keeps is set here by hand.
		btnAutoShortcut.setEnabled(btnShortcutRow.getSelection());
		Preferences prefs = CorePlugin.getDefault().getPluginPreferences();
		btnBasic.setSelection(prefs.getBoolean("basic_update"));
		btnShowPrimary.setSelection(prefs.getBoolean("show_primary_keys"));
		btnShowForeign.setSelection(prefs.getBoolean("show_foreign_keys"));
		btnShowIndexes.setSelection(prefs.getBoolean("show_indexes"));
	}
	/**
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}
	/**
	 * @see org.eclipse.jface.preference.PreferencePage#
	 * doGetPreferenceStore()
	 */
	@Override
	protected IPreferenceStore doGetPreferenceStore() {
		return UIPlugin.getDefault().getPreferenceStore();
	}
	/**
	 * Perform standard click processing plus remember the current settings
	 * 
	 * @return whether it is okay to close the preference page
	 */
	@Override
	public boolean performOk() {
		
		// save setting
		IPreferenceStore store = getPreferenceStore();
		// Each value is written to the same store it was read from in setWidgetValues.
		store.setValue(WARN_BEFORE_INSERT, btnInsert.getSelection());
		store.setValue(WARN_BEFORE_UPDATE, btnUpdate.getSelection());
		store.setValue(WARN_BEFORE_DELETE, btnDelete.getSelection());
		store.setValue(SHORTCUT_ROW, btnShortcutRow.getSelection());
		store.setValue(AUTO_SHORTCUT, btnAutoShortcut.getSelection());
		Preferences prefs = CorePlugin.getDefault().getPluginPreferences();
		prefs.setValue("basic_update", btnBasic.getSelection());
		prefs.setValue("show_primary_keys", btnShowPrimary.getSelection());
		prefs.setValue("show_foreign_keys", btnShowForeign.getSelection());
		prefs.setValue("show_indexes", btnShowIndexes.getSelection());
		return super.performOk();
	}
	/**
	 * Creates a check box with a help context id, spanning hspan columns of the parent grid.
	 */
	private Button createCheckbox(Composite parent, String text,
			String helpId, int hspan) {
		Button button;
		button = new Button(parent, SWT.CHECK);
		button.setText(text);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(button, helpId);
		GridData grid = new GridData();
		grid.horizontalSpan = hspan;
		button.setLayoutData(grid);
		return button;
	}
	/**
	 * Creates a label spanning hspan columns; blank or space-only text is used to fill grid cells.
	 */
	private Label createLabel(Composite parent, String text, int hspan) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		GridData grid = new GridData();
		grid.horizontalSpan = hspan;
		label.setLayoutData(grid);
		return label;
	}
	/**
	 * This resets only the widgets; the defaults are not stored until performOk writes them.
	 */
	@Override
	protected void performDefaults() {
		IPreferenceStore store = getPreferenceStore();
		btnDelete.setSelection(store.getDefaultBoolean(WARN_BEFORE_DELETE));
		btnInsert.setSelection(store.getDefaultBoolean(WARN_BEFORE_INSERT));
		btnUpdate.setSelection(store.getDefaultBoolean(WARN_BEFORE_UPDATE));
		btnShortcutRow.setSelection(store.getDefaultBoolean(SHORTCUT_ROW));
		btnAutoShortcut.setSelection(store.getDefaultBoolean(AUTO_SHORTCUT));
		// As in setWidgetValues, the listener does not fire, so the enabled state is synced here.
		btnAutoShortcut.setEnabled(btnShortcutRow.getSelection());
		Preferences prefs = CorePlugin.getDefault().getPluginPreferences();
		btnBasic.setSelection(prefs.getDefaultBoolean("basic_update"));
		btnShowPrimary.setSelection(prefs.getDefaultBoolean("show_primary_keys"));
		btnShowForeign.setSelection(prefs.getDefaultBoolean("show_foreign_keys"));
		btnShowIndexes.setSelection(prefs.getDefaultBoolean("show_indexes"));
		super.performDefaults();
	}
	/**
	 * Returns whether to warn before a delete
	 * 
	 * @return warn before delete
	 */
	public static boolean warnBeforeDelete() {
		// These static readers go to the UI plug-in store directly, so they see only saved values,
		// not unsaved check box state on an open page.
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		return store.getBoolean(WARN_BEFORE_DELETE);
	}
	/**
	 * Returns whether to warn before an insert
	 * 
	 * @return warn before insert
	 */
	public static boolean warnBeforeInsert() {
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		return store.getBoolean(WARN_BEFORE_INSERT);
	}
	/**
	 * Returns whether to warn before an update
	 * 
	 * @return warn before update
	 */
	public static boolean warnBeforeUpdate() {
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		return store.getBoolean(WARN_BEFORE_UPDATE);
	}
	/**
	 * Returns whether show shortcut row
	 * 
	 * @return show shortcut row
	 */
	public static boolean showShortcutRow() {
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		return store.getBoolean(SHORTCUT_ROW);
	}
	/**
	 * Returns whether auto shortcut is enabled
	 * 
	 * @return auto shortcut
	 */
	public static boolean autoShortcut() {
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		return store.getBoolean(AUTO_SHORTCUT);
	}
}
