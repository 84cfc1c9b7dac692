/*
 * Shows a preference page with two groups: format strings for session dates, timestamps and times,
 * plus zero truncation and a skip flag, and then number display settings. createContents builds
 * the widgets and calls loadValue last to fill them from the store. Restore Defaults copies store
 * defaults into the widgets without saving anything. OK and Apply first check that the three
 * format fields are non-empty. Then, unless skip is checked, they run session format statements on
 * every connected database, and only if those succeed do they write all widget values back to the
 * store.
 */
package com.m.madmin.ui.preference;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.util.Logger;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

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
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class DataFormatPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	private Composite composite;
	
	private Text txtNLSDate;
	private Text txtNLSTimestamp;
	private Text txtNLSTime;
	private Text txtNLSTimestampTZ;
	private Button truncateZero;
	private Button skipButton;
	
	private Spinner spnDecimalPlaces;
	private Button useSeparator;
	/**
	 * The selected row index of this table is what gets stored as the negative format preference.
	 */
	private Table negativeNumTable;
	/**
	 * Order matters because the stored value is a row index into this array; rows with an odd
	 * index (1 and 3) are drawn in red by createContents.
	 */
	private String NEGATIVE_FORMAT_LIST[] = new String[] { "-123", "123", "(123)", "(123)" };
	
	protected Control createContents(Composite parent) {
		// This turns off the framework's standard Restore Defaults and Apply pair, and
		// contributeButtons adds buttons wired to the same methods.
		noDefaultAndApplyButton();

		composite = new Composite(parent, SWT.NONE);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		composite.setLayoutData(data);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.horizontalSpacing = 5;
		layout.verticalSpacing = 5;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		
		Group group;
		Label label;
		
		// NLS
		group = new Group(composite, SWT.NONE);
		// Each group spans both columns of the outer two-column grid and lays out its own label
		// and control pairs in two columns.
		group.setText(PreferenceMessages.getString("NLSDatePreferencePage.NLSFormat.Label"));
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		group.setLayoutData(gridData);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group.setLayout(layout);
		//NLS Date
		label = new Label(group, SWT.NONE);
		label.setText(PreferenceMessages.getString("NLSDatePreferencePage.NLSDateFormat.Label")+" :");
		label.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		txtNLSDate = new Text(group, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		txtNLSDate.setLayoutData(gridData);
		txtNLSDate.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		//NLS Timestamp
		label = new Label(group, SWT.NONE);
		label.setText(PreferenceMessages.getString("NLSDatePreferencePage.NLSTimestampFormat.Label")+" :");
		label.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		txtNLSTimestamp = new Text(group, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		txtNLSTimestamp.setLayoutData(gridData);
		txtNLSTimestamp.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		//NLS Time
		label = new Label(group, SWT.NONE);
		label.setText(PreferenceMessages.getString("NLSDatePreferencePage.NLSTimeFormat.Label")+" :");
		label.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		txtNLSTime = new Text(group, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		txtNLSTime.setLayoutData(gridData);
		txtNLSTime.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		//Truncate Zero
		label = new Label(group, SWT.NONE);
		label.setText(PreferenceMessages.getString("NLSDatePreferencePage.ZeroTruncation.Label")+" :");
		label.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		truncateZero = new Button(group, SWT.CHECK);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		truncateZero.setLayoutData(gridData);
		//Skip button
		IPreferenceStore store = DataFormatPreference.getPreferenceStore();
		boolean isSkipNLSSettings = store.getBoolean(DataFormatPreference.SKIP_NLS_PREFERENCE);
		if (isSkipNLSSettings){
			txtNLSDate.setEnabled(false);
			txtNLSTimestamp.setEnabled(false);
			txtNLSTime.setEnabled(false);
			truncateZero.setEnabled(false);
		}
		else {
			txtNLSDate.setEnabled(true);
			txtNLSTimestamp.setEnabled(true);
			txtNLSTime.setEnabled(true);
			truncateZero.setEnabled(true);
		}
		label = new Label(group, SWT.NONE);
		label.setText(PreferenceMessages.getString("NLSDatePreferencePage.SkipNLSSettings.Label")+" :");
		label.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		
		// A nested two-column composite keeps the skip checkbox and its reconnect note together in
		// the group's second column.
		Composite skipComp = new Composite(group, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		skipComp.setLayoutData(gridData);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginLeft = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		skipComp.setLayout(layout);
		skipButton = new Button(skipComp, SWT.CHECK);
		gridData = new GridData();
		skipButton.setLayoutData(gridData);
		// Toggling only enables or disables the fields; their text and checkbox values stay as
		// they are and are still saved on OK.
		skipButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				if (skipButton.getSelection()){
					txtNLSDate.setEnabled(false);
					txtNLSTimestamp.setEnabled(false);
					txtNLSTime.setEnabled(false);
					truncateZero.setEnabled(false);
				}
				else {
					txtNLSDate.setEnabled(true);
					txtNLSTimestamp.setEnabled(true);
					txtNLSTime.setEnabled(true);
					truncateZero.setEnabled(true);
				}		
			}
		});
		label = new Label(skipComp, SWT.NONE);
		label.setText(PreferenceMessages.getString("NLSDatePreferencePage.SkipNLSSettings.Label.MustReconnect"));
		
		group = new Group(composite, SWT.NONE);
		group.setText(PreferenceMessages.getString("DataFormatPreferencePage.NumberFormat.Label"));
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		group.setLayoutData(gridData);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group.setLayout(layout);
		// Decimal places
		label = new Label(group, SWT.NONE);
		label.setText(PreferenceMessages.getString("DataFormatPreferencePage.DecimalPlaces.Label"));
		label.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		spnDecimalPlaces = new Spinner(group, SWT.BORDER);
		// loadValue overwrites this starting value. No maximum is set, so SWT's default Spinner
		// maximum of 100 applies.
		spnDecimalPlaces.setSelection(100);
		spnDecimalPlaces.setMinimum(0);
		spnDecimalPlaces.setIncrement(1);
		//Use separator
		label = new Label(group, SWT.NONE);
		label.setText(PreferenceMessages.getString("DataFormatPreferencePage.UseSeparator.Label"));
		label.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		useSeparator = new Button(group, SWT.CHECK);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		useSeparator.setLayoutData(gridData);
		// Show negative numbers
		label = new Label(group, SWT.NONE);
		label.setText(PreferenceMessages.getString("DataFormatPreferencePage.NegativeNumbers.Label"));
		label.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		label.setLayoutData(gridData);
		negativeNumTable = new Table (group, 2061);
		negativeNumTable.setSize (100, 100);
		negativeNumTable.setLinesVisible(true);
		negativeNumTable.setHeaderVisible (false);
		TableColumn column = new TableColumn(negativeNumTable, SWT.LEFT);
		column.setWidth(100);
		// One row is added per array entry, so the table's row indices line up with
		// NEGATIVE_FORMAT_LIST indices.
		for (int i=0; i<NEGATIVE_FORMAT_LIST.length; i++) {
			TableItem item = new TableItem(negativeNumTable, SWT.NONE);
			item.setText(NEGATIVE_FORMAT_LIST[i]);
			// For example, i = 1 and i = 3 give i % 2 == 1, so "123" and the last "(123)" turn
			// red, while "-123" and the first "(123)" keep the default colour.
			if (i%2 == 1)
				item.setForeground(ColorConstants.red);
		}
		
		// loadValue touches every field, so it must run only after all the widgets above exist.
		loadValue();
        
		return composite;
	}

	/**
	 * This sets the button bar grid to two columns for the two buttons. Each button's width hint
	 * is the larger of the standard dialog button width and the Restore Defaults button's natural
	 * width, and that same size is reused for Apply.
	 */
	protected void contributeButtons(Composite parent) {
		GridLayout layout = (GridLayout) parent.getLayout();
		layout.numColumns = 2;

		Button defaultButton = new Button(parent, SWT.PUSH);
		defaultButton.setText(PreferenceMessages.getString("PreferencePage.RestoreDefaults"));

		Button applyButton = new Button(parent, SWT.PUSH);
		applyButton.setText(PreferenceMessages.getString("PreferencePage.Apply"));

		int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		GridData data = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		Point minButtonSize = defaultButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		data.widthHint = Math.max(widthHint, minButtonSize.x);
		defaultButton.setLayoutData(data);

		data = new GridData(SWT.END, SWT.CENTER, false, false);
		data.widthHint = Math.max(widthHint, minButtonSize.x);
		applyButton.setLayoutData(data);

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

	/**
	 * Binding the page to the shared store lets super.performOk and the framework work on the same
	 * store that DataFormatPreference fills with defaults.
	 */
	public void init(IWorkbench workbench) {
		setPreferenceStore(DataFormatPreference.getPreferenceStore());
	}
	
	/**
	 * The store's getters return the registered default for any key the user has never set. The
	 * enabled state is not changed here because createContents already set it from the same skip
	 * flag.
	 */
	private void loadValue(){
		IPreferenceStore store = DataFormatPreference.getPreferenceStore();
		String formatNLSDate = store.getString(DataFormatPreference.NLS_DATE_PREFERENCE);
		String formatNLSTimestamp = store.getString(DataFormatPreference.NLS_TIMESTAMP_PREFERENCE);
		String formatNLSTime = store.getString(DataFormatPreference.NLS_TIME_PREFERENCE);
		boolean isTruncateZero = store.getBoolean(DataFormatPreference.NLS_ZERO_TRUNCATION_PREFERENCE);
		boolean isSkipNLSSettings = store.getBoolean(DataFormatPreference.SKIP_NLS_PREFERENCE);
		int decimalPlaces = store.getInt(DataFormatPreference.NUMBER_DECIMAL_PLACES_PREFERENCE);
		boolean isUseSeparator = store.getBoolean(DataFormatPreference.NUMBER_USE_SEPARATEOR_PREFERENCE);
		int idxNegativeFormat = store.getInt(DataFormatPreference.NUMBER_NEGATIVE_FORMAT_PREFERENCE);
		txtNLSDate.setText(formatNLSDate);
		txtNLSTimestamp.setText(formatNLSTimestamp);
		txtNLSTime.setText(formatNLSTime);
		truncateZero.setSelection(isTruncateZero);
		skipButton.setSelection(isSkipNLSSettings);
		spnDecimalPlaces.setSelection(decimalPlaces);
		useSeparator.setSelection(isUseSeparator);
		// The stored integer is treated as a row index; SWT's Table ignores an index that is out
		// of range, so no row is selected in that case.
		negativeNumTable.setSelection(idxNegativeFormat);
	}
	
	/**
	 * This reads only defaults and leaves the store untouched, so nothing persists until OK or
	 * Apply.
	 */
	protected void performDefaults() {
		IPreferenceStore store = DataFormatPreference.getPreferenceStore();
		String formatNLSDate = store.getDefaultString(DataFormatPreference.NLS_DATE_PREFERENCE);
		String formatNLSTimestamp = store.getDefaultString(DataFormatPreference.NLS_TIMESTAMP_PREFERENCE);
		String formatNLSTime = store.getDefaultString(DataFormatPreference.NLS_TIME_PREFERENCE);
		boolean isTruncateZero = store.getDefaultBoolean(DataFormatPreference.NLS_ZERO_TRUNCATION_PREFERENCE);
		boolean isSkipNLSSettings = store.getDefaultBoolean(DataFormatPreference.SKIP_NLS_PREFERENCE);
		
		int decimalPlaces = store.getDefaultInt(DataFormatPreference.NUMBER_DECIMAL_PLACES_PREFERENCE);
		boolean isUseSeparator = store.getDefaultBoolean(DataFormatPreference.NUMBER_USE_SEPARATEOR_PREFERENCE);
		int idxNegativeFormat = store.getDefaultInt(DataFormatPreference.NUMBER_NEGATIVE_FORMAT_PREFERENCE);
		
		txtNLSDate.setText(formatNLSDate);
		txtNLSTimestamp.setText(formatNLSTimestamp);
		txtNLSTime.setText(formatNLSTime);
		truncateZero.setSelection(isTruncateZero);
		skipButton.setSelection(isSkipNLSSettings);
		spnDecimalPlaces.setSelection(decimalPlaces);
		useSeparator.setSelection(isUseSeparator);
		negativeNumTable.setSelection(idxNegativeFormat);
		
		// Fields are disabled only when the default skip flag is true, which DataFormatPreference
		// sets as the default, so Restore Defaults normally leaves the format fields disabled.
		if (isSkipNLSSettings){
			txtNLSDate.setEnabled(false);
			txtNLSTimestamp.setEnabled(false);
			txtNLSTime.setEnabled(false);
			truncateZero.setEnabled(false);
		}
		
	}
	
	public boolean performOk() {
		// All three format fields must be non-empty even when skip is checked, and returning false
		// keeps the page open.
		if ((txtNLSDate.getText().length() == 0) ||
			(txtNLSTimestamp.getText().length() == 0) ||
			(txtNLSTime.getText().length() == 0) ) {
			Util.openUserError(Util.getActiveWorkbenchShell(),
					"message", 
					PreferenceMessages.getString("NLSDatePreferencePage.NLSDateFormat.Message.CorrectFormat"));
				return false;
		}

		IPreferenceStore store = DataFormatPreference.getPreferenceStore();
		// The connected databases are taken once, and each gets the same three statements below.
		IDatabase[] databases = CorePlugin.getDataspace().getRoot().getConnectedDatabases();
		
		// The session statements run only when skip is unchecked; with skip checked the values are
		// just stored.
		if (skipButton.getSelection() == false) {
			// quotes are doubled so each format stays inside its SQL string literal
			String formatNLSDate = txtNLSDate.getText().replace("'", "''");
			String formatNLSTimestamp = txtNLSTimestamp.getText().replace("'", "''");
			String formatNLSTime = txtNLSTime.getText().replace("'", "''");
			Connection connNLS = null;
			PreparedStatement pstmtNLS = null;
			ResultSet rsDate = null;
			
			try{
				// For each database, three statements are run in turn. For example, a date text of
				// YYYY-MM-DD becomes ALTER SESSION SET NLS_DATE_FORMAT = 'YYYY-MM-DD', and a
				// single quote in the text such as O'X is sent as 'O''X'. The first failure ends
				// the loop, so databases handled before it keep their new formats while nothing is
				// stored.
				for (int i = 0; i < databases.length; i++) {
					connNLS = CorePlugin.getDataspace().getJdbcManager().getConnection(databases[i]);
					pstmtNLS = connNLS.prepareStatement("ALTER SESSION SET NLS_DATE_FORMAT = '"+formatNLSDate+"'");
					pstmtNLS.execute();
					pstmtNLS.close();
					pstmtNLS = connNLS.prepareStatement("ALTER SESSION SET NLS_TIMESTAMP_FORMAT = '"+formatNLSTimestamp+"'");
					pstmtNLS.execute();
					pstmtNLS.close();
					pstmtNLS = connNLS.prepareStatement("ALTER SESSION SET NLS_TIME_FORMAT = '"+formatNLSTime+"'");
					pstmtNLS.execute();
					pstmtNLS.close();
				}
			}
			catch(Exception e){
				// The failure is logged and shown to the user, and returning false stops the
				// values below from being stored.
				Logger.error(e);
				Util.openUserError(Util.getActiveWorkbenchShell(),
						"message",
						e.getMessage());
				return false;
			}
			finally{
				try{
					// This closes whichever statement was open when the loop stopped. Closing a
					// statement that the loop already closed has no effect under JDBC.
					if (pstmtNLS != null) pstmtNLS.close();
					if (rsDate != null) rsDate.close();
				}catch(SQLException e){
					Logger.error(e);
				}
			}
		}
		
		// The raw text is stored, not the quote-doubled form used in the SQL.
		store.setValue(DataFormatPreference.NLS_DATE_PREFERENCE, txtNLSDate.getText());
		store.setValue(DataFormatPreference.NLS_TIMESTAMP_PREFERENCE, txtNLSTimestamp.getText());
		store.setValue(DataFormatPreference.NLS_TIME_PREFERENCE, txtNLSTime.getText());
		store.setValue(DataFormatPreference.NLS_ZERO_TRUNCATION_PREFERENCE, truncateZero.getSelection());
		store.setValue(DataFormatPreference.SKIP_NLS_PREFERENCE, skipButton.getSelection());
		store.setValue(DataFormatPreference.NUMBER_DECIMAL_PLACES_PREFERENCE, spnDecimalPlaces.getSelection());
		store.setValue(DataFormatPreference.NUMBER_USE_SEPARATEOR_PREFERENCE, useSeparator.getSelection());
		// getSelectionIndex returns -1 when no row is selected, and that -1 is stored as it is.
		store.setValue(DataFormatPreference.NUMBER_NEGATIVE_FORMAT_PREFERENCE, negativeNumTable.getSelectionIndex());
		// Once all values are in the shared store, the base class completes the OK handling and
		// returns its result.
		return super.performOk();
	}
}
