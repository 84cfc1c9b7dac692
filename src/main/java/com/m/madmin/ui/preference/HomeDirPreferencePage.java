/*
 * Shows the home directory setting in one text field and writes it back to the core plugin store
 * that HomeDirPreference owns. createContents builds the field and calls loadValue to fill it with
 * the stored path. Restore Defaults puts the default path into the field without saving, and OK or
 * Apply runs performOk, which stores the field's text.
 */
package com.m.madmin.ui.preference;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.JFaceResources;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class HomeDirPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Page body returned by createContents; the labelled group holding the path field sits inside
	 * it.
	 */
	private Composite composite;

	private Text txtHomeDir;
	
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

		// create home directory group
		Group group = new Group(composite, SWT.NONE);
		group.setText(PreferenceMessages.getString("HomDirPreferencePage.HomeDir.Label")); //$NON-NLS-1$
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(gridData);

		// Two columns so the label and the text field share one row, with the field taking the
		// spare width.
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group.setLayout(layout);

		Label label = new Label(group, SWT.NONE);
		label.setText(PreferenceMessages.getString("HomDirPreferencePage.Path.Label") + " :");
		// JFaceResources returns its default font when this symbolic name is not registered, so
		// the label still has a font.
		label.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		
		txtHomeDir = new Text(group, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		txtHomeDir.setLayoutData(gridData);
		txtHomeDir.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		
		// Called after txtHomeDir exists, since it writes into it.
		loadValue();
		return composite;
	}

	/**
	 * Same two-button row as the database page: Restore Defaults on the left, Apply on the right,
	 * both at least the standard dialog width. Apply reaches performOk through
	 * PreferencePage.performApply.
	 */
	protected void contributeButtons(Composite parent) {
		GridLayout layout = (GridLayout) parent.getLayout();
		layout.numColumns = 2;

		Button defaultButton = new Button(parent, SWT.PUSH);
		defaultButton.setText(PreferenceMessages.getString("PreferencePage.RestoreDefaults"));//$NON-NLS-1$

		Button applyButton = new Button(parent, SWT.PUSH);
		applyButton.setText(PreferenceMessages.getString("PreferencePage.Apply"));//$NON-NLS-1$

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
				performApply();
			}
		});
	}

	public void init(IWorkbench workbench) {
		setPreferenceStore(HomeDirPreference.getPreferenceStore());
	}

	/**
	 * Reads the saved path, or the default that HomeDirPreference.setDefault registered when
	 * nothing is saved.
	 */
	private void loadValue() {
		IPreferenceStore store = HomeDirPreference.getPreferenceStore();

		String homeDir = store.getString(HomeDirPreference.HOME_PREFERENCE);

		txtHomeDir.setText(homeDir);
	}

	/**
	 * Only the field changes; the default reaches the store when performOk runs.
	 */
	@Override
	protected void performDefaults() {
		IPreferenceStore store = HomeDirPreference.getPreferenceStore();

		String homeDir = store.getDefaultString(HomeDirPreference.HOME_PREFERENCE);

		txtHomeDir.setText(homeDir);
	}

	/**
	 * Saves the field's text exactly as typed, with no trimming, then returns
	 * PreferencePage.performOk's result so the dialog can close.
	 */
	@Override
	public boolean performOk() {
		IPreferenceStore store = HomeDirPreference.getPreferenceStore();

		store.setValue(HomeDirPreference.HOME_PREFERENCE, txtHomeDir.getText());

		return super.performOk();
	}
}
