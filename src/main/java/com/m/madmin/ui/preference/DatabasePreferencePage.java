/*
 * Lets the user pick one of four database choices with radio buttons and saves the pick as two
 * ints, "Database" and "Version", in the store from DatabasePreference.getPreferenceStore().
 * createContents builds the controls and calls loadValue so the radios show the stored pair.
 * Restore Defaults fills the radios from the default pair without saving. OK or Apply runs
 * performOk, which maps the selected radio back to the pair, so loadValue and performDefaults must
 * stay the inverse of performOk or a saved choice would reload as a different radio.
 */
package com.m.madmin.ui.preference;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class DatabasePreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	private Composite composite;

	/**
	 * All four radios share one group, so clicking one clears the others; the three-column grid
	 * puts three on the first row and the fourth alone on the second.
	 */
	private Button btnTibero2;
	private Button btnTibero3;
	private Button btnTiberoMMDBMS;
	private Button btnOracle;

	protected Control createContents(Composite parent) {

		// Apply and Defaults buttons are added in contributeButtons.
		noDefaultAndApplyButton();

		composite = new Composite(parent, SWT.NONE);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		composite.setLayoutData(data);

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.horizontalSpacing = 5;
		layout.verticalSpacing = 5;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);

		// create database selection group
		Group group = new Group(composite, SWT.NONE);
		group.setText(PreferenceMessages.getString("DatabasePreferencePage.DatabaseSelection.Title")); //$NON-NLS-1$
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(gridData);

		layout = new GridLayout();
		layout.numColumns = 3;
		layout.horizontalSpacing = 15;
		layout.verticalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group.setLayout(layout);

		btnTibero2 = new Button(group, SWT.RADIO);
		btnTibero2.setText(PreferenceMessages.getString("DatabasePreferencePage.Button.Tibero2x.Label")); //$NON-NLS-1$
		btnTibero3 = new Button(group, SWT.RADIO);
		btnTibero3.setText(PreferenceMessages.getString("DatabasePreferencePage.Button.Tibero3x.Label"));//$NON-NLS-1$
		btnTiberoMMDBMS = new Button(group, SWT.RADIO);
		btnTiberoMMDBMS.setText(PreferenceMessages.getString("DatabasePreferencePage.Button.TiberoMMDBMS3x.Label"));//$NON-NLS-1$
		btnOracle = new Button(group, SWT.RADIO);
		btnOracle.setText(PreferenceMessages.getString("DatabasePreferencePage.Button.Oracle.Label"));//$NON-NLS-1$

		// The note label goes into parent, not into composite, so it sits after the page body with
		// a horizontal span of 2.
		createLabel(parent, PreferenceMessages.getString("DatabasePreferencePage.Note1"),2); //$NON-NLS-1$

		// Runs last because it sets the radios, which must already exist.
		loadValue();
		return composite;
	}

	/**
	 * These buttons are built here because noDefaultAndApplyButton turned off the standard ones;
	 * two grid columns put them on one row, Restore Defaults on the left and Apply on the right.
	 */
	protected void contributeButtons(Composite parent) {
		GridLayout layout = (GridLayout) parent.getLayout();
		layout.numColumns = 2;

		Button defaultButton = new Button(parent, SWT.PUSH);
		defaultButton.setText(PreferenceMessages.getString("PreferencePage.RestoreDefaults"));//$NON-NLS-1$

		Button applyButton = new Button(parent, SWT.PUSH);
		applyButton.setText(PreferenceMessages.getString("PreferencePage.Apply"));//$NON-NLS-1$

		// Each button is at least the standard dialog button width, widened to the Restore
		// Defaults button's preferred width if that is larger, and Apply takes the same width.
		int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		GridData defaultData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		Point minButtonSize = defaultButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		defaultData.widthHint = Math.max(widthHint, minButtonSize.x);
		defaultButton.setLayoutData(defaultData);
		GridData applyData = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		applyData.widthHint = Math.max(widthHint, minButtonSize.x);
		applyButton.setLayoutData(applyData);

		defaultButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				performDefaults();
			}
		});

		applyButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// PreferencePage.performApply calls performOk, so Apply saves the selection
				// without closing the dialog.
				performApply();
			}
		});
	}

	/**
	 * The span only takes effect when parent uses a GridLayout.
	 */
	private Label createLabel(Composite parent, String text, int span) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		GridData grid = new GridData();
		grid.horizontalSpan = span;
		label.setLayoutData(grid);
		return label;
	}

	public void init(IWorkbench workbench) {
		setPreferenceStore(DatabasePreference.getPreferenceStore());
	}

	/**
	 * Database 0 with Version 2 selects the first radio, Database 0 with any other Version the
	 * second, Database 1 the third, and any other Database value the fourth. With nothing stored
	 * and no default set, getInt returns 0 for both keys, so the second radio is chosen.
	 */
	private void loadValue() {
		IPreferenceStore store = DatabasePreference.getPreferenceStore();

		int database = store.getInt("Database");
		int version = store.getInt("Version");

		// Every branch sets all four radios because setSelection, unlike a click, does not clear
		// the others in the group.
		if( database == 0 ) {
			if( version == 2 ) {
				btnTibero2.setSelection(true);
				btnTibero3.setSelection(false);
			} else {
				btnTibero2.setSelection(false);
				btnTibero3.setSelection(true);
			}
			btnTiberoMMDBMS.setSelection(false);
			btnOracle.setSelection(false);
		} else if( database == 1 ) {
			btnTibero2.setSelection(false);
			btnTibero3.setSelection(false);
			btnTiberoMMDBMS.setSelection(true);
			btnOracle.setSelection(false);
		} else {
			btnTibero2.setSelection(false);
			btnTibero3.setSelection(false);
			btnTiberoMMDBMS.setSelection(false);
			btnOracle.setSelection(true);
		}
	}

	/**
	 * Same mapping as loadValue, but on the store's default values; only the radios change, and
	 * the store is written later by performOk.
	 */
	@Override
	protected void performDefaults() {
		IPreferenceStore store = DatabasePreference.getPreferenceStore();

		int database = store.getDefaultInt("Database");
		int version = store.getDefaultInt("Version");

		if( database == 0 ) {
			if( version == 2 ) {
				btnTibero2.setSelection(true);
				btnTibero3.setSelection(false);
			} else {
				btnTibero2.setSelection(false);
				btnTibero3.setSelection(true);
			}
			btnTiberoMMDBMS.setSelection(false);
			btnOracle.setSelection(false);
		} else if( database == 1 ) {
			btnTibero2.setSelection(false);
			btnTibero3.setSelection(false);
			btnTiberoMMDBMS.setSelection(true);
			btnOracle.setSelection(false);
		} else {
			btnTibero2.setSelection(false);
			btnTibero3.setSelection(false);
			btnTiberoMMDBMS.setSelection(false);
			btnOracle.setSelection(true);
		}
	}

	/**
	 * Inverse of the load mapping: the first radio writes 0 and 2, the second 0 and 3, the third 1
	 * and 3. Anything else, including no radio selected, writes Database 2 and leaves Version as
	 * it was.
	 */
	@Override
	public boolean performOk() {
		IPreferenceStore store = DatabasePreference.getPreferenceStore();

		if( btnTibero2.getSelection() ) {
			store.setValue("Database", 0);
			store.setValue("Version", 2);
		} else if( btnTibero3.getSelection() ) {
			store.setValue("Database", 0);
			store.setValue("Version", 3);
		} else if( btnTiberoMMDBMS.getSelection() ) {
			store.setValue("Database", 1);
			store.setValue("Version", 3);
		} else {
			store.setValue("Database", 2);
		}

		// Returns the result of PreferencePage.performOk, which lets the dialog close.
		return super.performOk();
	}
}
