/*
 * Shows the table editor's settings as a preference page and keeps them in the UI plugin's
 * preference store. When the page opens, createContents builds a two-column grid of checkboxes and
 * label/text rows, then setWidgetValues fills them from the store. While the user types,
 * modifyText checks the three numeric fields and marks the page invalid if any holds bad text.
 * performOk writes every widget back to the store, and performDefaults refills the widgets from
 * the store's defaults without saving them. The page supplies its own Restore Defaults and Apply
 * buttons in place of the ones the base class would add.
 */
package com.m.madmin.ui.editor.table;

import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.editor.table.internal.TableEditorMessages;
import com.m.madmin.ui.internal.SharedMessages;
import com.m.madmin.ui.preference.PreferenceMessages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class TableEditorPreferencePage extends PreferencePage 
                           implements IWorkbenchPreferencePage, ModifyListener {	

	/**
	 * The widget fields are created in createTableEditorPage and stay null until createContents
	 * runs, so setWidgetValues, performOk, performDefaults and the enabling handlers may only run
	 * after the page is built.
	 */
	private Button btnEncodingEnabled;
	private Button btnBinaryAsString;
	private Button btnInsertDefaults;	
	private Button btnAutoRefresh;
	private Button btnShowRowRuler;
	private Button btnUseReferences;
	private Button btnShowTableCount;
	private Button btnMaxrowCntEnabled;
	private Button btnShowCommitChecked;
	
	private Text txtNull;
	private Text txtColSep;
	private Text txtRowCount;
	private Text txtRowIncCount;
	private Text txtColWidth;
	private Text txtBinaryPrefix;
	private Text txtEncoding;
		
	/**
	 * Keys into the plugin's preference store; only some of them are bound to widgets on this
	 * page.
	 */
	public static final String PREF_NULL_LITERAL = "literal_as_SQL_NULL"; //$NON-NLS-1$
	public static final String PREF_INSERT_DEFAULTS = "insert_defaults"; //$NON-NLS-1$
	public static final String PREF_AUTO_REFRESH = "auto_refresh"; //$NON-NLS-1$
	public static final String PREF_MAX_ROW_COUNT_ENABLED = "max_row_count_enabled"; //$NON-NLS-1$
	public static final String PREF_MAX_ROW_COUNT = "max_row_count"; //$NON-NLS-1$
	public static final String PREF_ROW_INC_COUNT = "row_inc_count"; //$NON-NLS-1$
	public static final String PREF_COLUMN_WIDTH = "column_width"; //$NON-NLS-1$
	public static final String PREF_SHOW_ROW_RULER = "show_row_ruler"; //$NON-NLS-1$
	public static final String PREF_USE_REFERENCES = "use_references"; //$NON-NLS-1$	
	public static final String PREF_COL_SEPARATOR = "col_separator"; //$NON-NLS-1$
	public static final String PREF_BINARY_PREFIX = "binary_prefix"; //$NON-NLS-1$
	public static final String PREF_STRING_AS_HEX = "string_as_hex"; //$NON-NLS-1$
	public static final String PREF_BINARY_AS_STRING = "binary_as_string"; //$NON-NLS-1$	
	public static final String PREF_ENCODING_ENABLED = "encoding_enabled"; //$NON-NLS-1$
	public static final String PREF_ENCODING = "encoding"; //$NON-NLS-1$
	public static final String PREF_WARN_BEFORE_SET_INPUT = "warn_before_set_input"; //$NON-NLS-1$
	public static final String PREF_SHOW_TABLE_COUNT = "show_table_count"; //$NON-NLS-1$
	public static final String PREF_WARN_LONG_TABLE_COUNT = "warn_long_table_count"; //$NON-NLS-1$
	public static final String PREF_LOAD_THRESHOLD_ENABLED = "coolcombo_load_threshold_enabled"; //$NON-NLS-1$
	public static final String PREF_LOAD_THRESHOLD = "coolcombo_load_threshold"; //$NON-NLS-1$
	public static final String PREF_SHOW_COMMIT_CHECKED_DIALOG = "show_commit_checked_dialog"; //$NON-NLS-1$
		
	/**
	 * The page's identifier is its fully qualified class name.
	 */
	public final static String ID = TableEditorPreferencePage.class.getName();
	
	public TableEditorPreferencePage() {
		super();
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		// The base class builds its button bar after createContents returns, so this call must
		// come here to stop it adding its own Restore Defaults and Apply buttons;
		// contributeButtons adds replacements instead.
		noDefaultAndApplyButton();

		// Dialog units must be set up before contributeButtons calls
		// convertHorizontalDLUsToPixels, and createContents runs before the button bar is built.
		initializeDialogUnits(parent);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), "madmin.ui.table_editor_preferences"); //$NON-NLS-1$
		
		createLabel(parent, TableEditorMessages.getString("settings_caption")); //$NON-NLS-1$
		Control control = createTableEditorPage(parent);

		Dialog.applyDialogFont(control);
		// Values are loaded only after every widget exists; the setText calls also fire
		// modifyText, so the page's valid state reflects the loaded numbers from the start.
		setWidgetValues();
		return control;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#contributeButtons(org.eclipse.swt.widgets.Composite)
	 */
	protected void contributeButtons(Composite parent) {
		// The base class lays out the button bar with a GridLayout, and two columns give each
		// contributed button its own cell.
		GridLayout layout = (GridLayout)parent.getLayout();
		layout.numColumns = 2;

		Button defaultButton = new Button(parent, SWT.PUSH);
		defaultButton.setText(PreferenceMessages.getString("PreferencePage.RestoreDefaults")); //$NON-NLS-1$
		Button applyButton = new Button(parent, SWT.PUSH);
		applyButton.setText(PreferenceMessages.getString("PreferencePage.Apply")); //$NON-NLS-1$

		// Both buttons get the larger of 61 dialog units and the Restore Defaults button's natural
		// width; for example, if 61 DLUs come to 92 pixels and that button's text needs 110, both
		// are 110 pixels wide.
		int widthHint = convertHorizontalDLUsToPixels(61);
		GridData gd;	
	
		gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		Point minButtonSize = defaultButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		gd.widthHint = Math.max(widthHint, minButtonSize.x);
		defaultButton.setLayoutData(gd);
		
		gd = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd.widthHint = Math.max(widthHint, minButtonSize.x);
		applyButton.setLayoutData(gd);
		
		defaultButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				performDefaults();
			}	
		});
	
		applyButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// In JFace, performApply runs performOk, so Apply checks the encoding and saves
				// exactly as OK does.
				performApply();
			}	
		});
	}
	
	/**
	 * Builds the widgets in their display order on a two-column grid: each checkbox spans both
	 * columns, and each label/text pair fills one row with a 60-pixel-wide field. The three
	 * numeric fields register this page as their ModifyListener so they are validated as the user
	 * types.
	 */
	protected Control createTableEditorPage(Composite parent) {
		Composite composite= new Composite(parent, SWT.NONE);
		GridLayout layout= new GridLayout(2 , false);		
		layout.marginWidth= 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
					
		btnInsertDefaults = createCheckbox(composite, TableEditorMessages.getString("insert_defaults"), "madmin.ui.insert_defaults", 2); //$NON-NLS-1$ //$NON-NLS-2$
		btnAutoRefresh = createCheckbox(composite, TableEditorMessages.getString("auto_refresh"), "madmin.ui.auto_refresh", 2); //$NON-NLS-1$ //$NON-NLS-2$
		btnShowRowRuler = createCheckbox(composite, TableEditorMessages.getString("show_row_ruler"), "madmin.ui.show_row_ruler", 2); //$NON-NLS-1$ //$NON-NLS-2$
		btnUseReferences = createCheckbox(composite, TableEditorMessages.getString("use_references"), "madmin.ui.use_references", 2); //$NON-NLS-1$ //$NON-NLS-2$
		btnBinaryAsString = createCheckbox(composite, TableEditorMessages.getString("binary_as_string"), "madmin.ui.binary_as_string", 2); //$NON-NLS-1$ //$NON-NLS-2$
		btnShowTableCount = createCheckbox(composite, TableEditorMessages.getString("show_table_count"), "madmin.ui.show_table_count", 2); //$NON-NLS-1$ //$NON-NLS-2$
		btnShowCommitChecked = createCheckbox(composite, TableEditorMessages.getString("show_commit_checked_dialog"), "madmin.ui.show_commit_checked_dialog", 2); //$NON-NLS-1$ //$NON-NLS-2$
				
		// An empty label spanning both columns leaves a blank row between the checkboxes and the
		// text fields.
		createLabel(composite, ""); //$NON-NLS-1$
		Label label = new Label(composite, SWT.NONE);
		label.setText(TableEditorMessages.getString("binary_prefix")); //$NON-NLS-1$
		GridData grid = new GridData();
		grid.widthHint = 60;		
		txtBinaryPrefix = new Text(composite, SWT.BORDER);
		txtBinaryPrefix.setLayoutData(grid);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(txtBinaryPrefix, "madmin.ui.binary_prefix"); //$NON-NLS-1$
		
		label = new Label(composite, SWT.NONE);
		label.setText(TableEditorMessages.getString("literal_as_SQL_NULL")); //$NON-NLS-1$
		grid = new GridData();
		grid.widthHint = 60;		
		txtNull = new Text(composite, SWT.BORDER);
		txtNull.setLayoutData(grid);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(txtNull, "madmin.ui.literal_as_SQL_NULL"); //$NON-NLS-1$
		
		btnMaxrowCntEnabled = createCheckbox(composite, TableEditorMessages.getString("max_row_count_enabled"), "madmin.ui.max_row_count_enabled", 2); //$NON-NLS-1$ //$NON-NLS-2$
		// Toggling the checkbox enables or disables the maximum row count field right away.
		btnMaxrowCntEnabled.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event) {
				handleMaxRowEnabling();
			}
		});
		label = new Label(composite, SWT.NONE);
		label.setText(TableEditorMessages.getString("max_row_count")); //$NON-NLS-1$
		grid = new GridData();
		grid.widthHint = 60;		
		txtRowCount = new Text(composite, SWT.BORDER);
		txtRowCount.setLayoutData(grid);
		txtRowCount.addModifyListener(this);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(txtRowCount, "madmin.ui.max_row_count"); //$NON-NLS-1$
		
		label = new Label(composite, SWT.NONE);
		label.setText(TableEditorMessages.getString("row_inc_count")); //$NON-NLS-1$
		grid = new GridData();
		grid.widthHint = 60;
		txtRowIncCount = new Text(composite, SWT.BORDER);
		txtRowIncCount.setLayoutData(grid);
		txtRowIncCount.addModifyListener(this);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(txtRowIncCount, "madmin.ui.row_inc_count"); //$NON-NLS-1$
		
		label = new Label(composite, SWT.NONE);
		label.setText(TableEditorMessages.getString("column_width")); //$NON-NLS-1$
		grid = new GridData();
		grid.widthHint = 60;
		txtColWidth = new Text(composite, SWT.BORDER);
		txtColWidth.setLayoutData(grid);
		txtColWidth.addModifyListener(this);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(txtColWidth, "madmin.ui.column_width"); //$NON-NLS-1$
		
		label = new Label(composite, SWT.NONE);
		label.setText(TableEditorMessages.getString("col_separator")); //$NON-NLS-1$
		grid = new GridData();
		grid.widthHint = 60;		
		txtColSep = new Text(composite, SWT.BORDER);
		txtColSep.setLayoutData(grid);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(txtColSep, "madmin.ui.col_separator"); //$NON-NLS-1$
				
		btnEncodingEnabled = createCheckbox(composite, TableEditorMessages.getString("encoding_enabled"), "madmin.ui.encoding_enabled", 2); //$NON-NLS-1$ //$NON-NLS-2$
		// Toggling the checkbox enables or disables the encoding field right away.
		btnEncodingEnabled.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event) {
				handleEncodingEnabling();
			}
		});
		label = new Label(composite, SWT.NONE);
		label.setText(TableEditorMessages.getString("encoding")); //$NON-NLS-1$
		grid = new GridData();
		grid.widthHint = 60;		
		txtEncoding = new Text(composite, SWT.BORDER);
		txtEncoding.setLayoutData(grid);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(txtEncoding, "madmin.ui.encoding"); //$NON-NLS-1$

		return composite;
	}
	
	/**
	 * Copies the stored values into the widgets. Checkbox selections are set first because the two
	 * enabling handlers read them.
	 */
	private void setWidgetValues() {
		IPreferenceStore store = getPreferenceStore();	
				
		btnBinaryAsString.setSelection(store.getBoolean(PREF_BINARY_AS_STRING));
		btnInsertDefaults.setSelection(store.getBoolean(PREF_INSERT_DEFAULTS));
		btnAutoRefresh.setSelection(store.getBoolean(PREF_AUTO_REFRESH));		
		btnShowRowRuler.setSelection(store.getBoolean(PREF_SHOW_ROW_RULER));		
		btnUseReferences.setSelection(store.getBoolean(PREF_USE_REFERENCES));
		btnMaxrowCntEnabled.setSelection(store.getBoolean(PREF_MAX_ROW_COUNT_ENABLED));
		btnEncodingEnabled.setSelection(store.getBoolean(PREF_ENCODING_ENABLED));
		btnShowTableCount.setSelection(store.getBoolean(PREF_SHOW_TABLE_COUNT));
		btnShowCommitChecked.setSelection(store.getBoolean(PREF_SHOW_COMMIT_CHECKED_DIALOG));
		
		// Runs after the checkbox selections are set, so the row count and encoding fields start
		// enabled or disabled to match.
		handleMaxRowEnabling();
		handleEncodingEnabling();
		
		txtBinaryPrefix.setText(store.getString(PREF_BINARY_PREFIX));
		txtNull.setText(store.getString(PREF_NULL_LITERAL));		
		txtColSep.setText(store.getString(PREF_COL_SEPARATOR));						
		txtEncoding.setText(store.getString(PREF_ENCODING) == null ? 
				"MS949" :  //$NON-NLS-1$
					store.getString(PREF_ENCODING));
		
		// Stored numbers that are zero or negative are not shown as is: the maximum row count then
		// shows 100, and the increment and column width fields are left empty.
		int n = store.getInt(PREF_MAX_ROW_COUNT);
		txtRowCount.setText(n > 0 ? Integer.toString(n) : "100"); //$NON-NLS-1$
		n = store.getInt(PREF_ROW_INC_COUNT);
		txtRowIncCount.setText(n > 0 ? Integer.toString(n) : ""); //$NON-NLS-1$
		n = store.getInt(PREF_COLUMN_WIDTH);
		txtColWidth.setText(n > 0 ? Integer.toString(n) : ""); //$NON-NLS-1$	
	}

	/**
	 * Nothing to set up here; the store is obtained on demand through doGetPreferenceStore.
	 */
	public void init(IWorkbench workbench) {
	}
	
	/* 
	 * @see org.eclipse.jface.preference.PreferencePage#doGetPreferenceStore()
	 */
	protected IPreferenceStore doGetPreferenceStore() {
		// Every read and write on this page goes to the UI plugin's shared preference store.
		return UIPlugin.getDefault().getPreferenceStore();
	}
	
	/**
	 * Stores the values of the controls back to the preference store.
	 */
	public boolean performOk() {
		// Validate the encoding
		String encoding = txtEncoding.getText();
		// The encoding is checked only while its checkbox is selected; if the check fails,
		// returning false keeps the page open and nothing at all is written to the store.
		if (btnEncodingEnabled.getSelection() && 
				EncodingSupport.checkEncodingIsSupported(getShell(), encoding) == false)
			return false;
			
		IPreferenceStore store = getPreferenceStore();
		store.setValue(PREF_NULL_LITERAL, txtNull.getText());
		store.setValue(PREF_COL_SEPARATOR, txtColSep.getText());
		// The encoding text is saved even when encoding is disabled, so the value stays for the
		// next time it is enabled.
		store.setValue(PREF_ENCODING, encoding);
						
		store.setValue(PREF_BINARY_AS_STRING, btnBinaryAsString.getSelection());
		store.setValue(PREF_INSERT_DEFAULTS, btnInsertDefaults.getSelection());
		store.setValue(PREF_AUTO_REFRESH, btnAutoRefresh.getSelection());
		store.setValue(PREF_SHOW_ROW_RULER, btnShowRowRuler.getSelection());
		store.setValue(PREF_USE_REFERENCES, btnUseReferences.getSelection());
		store.setValue(PREF_MAX_ROW_COUNT_ENABLED, btnMaxrowCntEnabled.getSelection());
		store.setValue(PREF_ENCODING_ENABLED, btnEncodingEnabled.getSelection());
		store.setValue(PREF_SHOW_TABLE_COUNT, btnShowTableCount.getSelection());
		store.setValue(PREF_SHOW_COMMIT_CHECKED_DIALOG, btnShowCommitChecked.getSelection());
		
		store.setValue(PREF_BINARY_PREFIX, txtBinaryPrefix.getText());		
		// For each numeric field, empty text is saved as 0 and unparsable text keeps the currently
		// stored value. For example, with 250 stored, "abc" leaves 250, "" saves 0, and "300"
		// saves 300. A saved 0 for the maximum row count is shown as 100 the next time the page
		// opens.
		store.setValue(PREF_MAX_ROW_COUNT, checkText(txtRowCount.getText(), store.getInt(PREF_MAX_ROW_COUNT)));
		store.setValue(PREF_ROW_INC_COUNT, checkText(txtRowIncCount.getText(), store.getInt(PREF_ROW_INC_COUNT)));
		store.setValue(PREF_COLUMN_WIDTH, checkText(txtColWidth.getText(), store.getInt(PREF_COLUMN_WIDTH)));
		
		return super.performOk();
		
	}
		
	/**
	 * Rechecks all three numeric fields on every change, so fixing one field cannot hide an error
	 * left in another. With a fallback of -1, empty text counts as 0 and is valid, "abc" gives -1
	 * and is invalid, and typed negatives such as "-5" are invalid too.
	 */
	public void modifyText(ModifyEvent evt) {
		boolean isValid = checkText(txtColWidth.getText(), -1) >= 0 &&
						  checkText(txtRowCount.getText(), -1) >= 0 &&
						  checkText(txtRowIncCount.getText(), -1) >= 0;
		// Update message
		if (!isValid) {
			setErrorMessage(SharedMessages.getString("error_allowed_values")); //$NON-NLS-1$
			// An invalid page blocks OK in the preference dialog until the fields are corrected.
			setValid(false);
		} else {
			setErrorMessage(null);
			setValid(true);
		}	
	}

	/**
	 * The encoding field is editable only while its checkbox is selected.
	 */
	protected void handleEncodingEnabling() {
		boolean enable = btnEncodingEnabled.getSelection();
		txtEncoding.setEnabled(enable);
	}

	/**
	 * The maximum row count field is editable only while its checkbox is selected.
	 */
	protected void handleMaxRowEnabling() {
		boolean enable = btnMaxrowCntEnabled.getSelection();
		txtRowCount.setEnabled(enable);
	}

	/**
	 * Creates a checkbox with the given help context; colSpan lets it take up whole rows of the
	 * two-column grid.
	 */
	private Button createCheckbox(Composite parent, String name, String context, int colSpan) {
		Button button = new Button(parent, SWT.CHECK);
		button.setText(name);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(button, context);
		GridData grid = new GridData();		
		grid.horizontalSpan = colSpan;
		button.setLayoutData(grid);
		return button;
	}
	
	/**
	 * Creates a label that always spans two columns, used for the caption and as a blank spacer
	 * row.
	 */
	private Label createLabel(Composite container, String name) {
		Label label = new Label(container, SWT.NONE);
		label.setText(name);		
		GridData grid = new GridData();
		grid.horizontalSpan = 2;
		label.setLayoutData(grid);
		return label;
	}
	
	/**
	 * Parses the text as an integer: empty text yields 0,
	 * unparsable text yields defaultVal.
	 */
	private int checkText(String value, int defaultVal) {
		// Empty text returns 0 before any parsing, so the fallback value applies only to text that
		// is present but not a valid int, including numbers too large for an int.
		if (value.length() <= 0)
			return 0;
		else {
			try {
				return Integer.parseInt(value);
			} catch (Exception e) {
				return defaultVal;
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
	 */
	protected void performDefaults() {
		// Fills the widgets from the store's default values in the same order and with the same
		// fallbacks as setWidgetValues. Nothing is written to the store until OK or Apply runs
		// performOk.
		IPreferenceStore store = getPreferenceStore();	
				
		btnBinaryAsString.setSelection(store.getDefaultBoolean(PREF_BINARY_AS_STRING));
		btnInsertDefaults.setSelection(store.getDefaultBoolean(PREF_INSERT_DEFAULTS));
		btnAutoRefresh.setSelection(store.getDefaultBoolean(PREF_AUTO_REFRESH));		
		btnShowRowRuler.setSelection(store.getDefaultBoolean(PREF_SHOW_ROW_RULER));		
		btnUseReferences.setSelection(store.getDefaultBoolean(PREF_USE_REFERENCES));
		btnMaxrowCntEnabled.setSelection(store.getDefaultBoolean(PREF_MAX_ROW_COUNT_ENABLED));
		btnEncodingEnabled.setSelection(store.getDefaultBoolean(PREF_ENCODING_ENABLED));
		btnShowTableCount.setSelection(store.getDefaultBoolean(PREF_SHOW_TABLE_COUNT));
		btnShowCommitChecked.setSelection(store.getDefaultBoolean(PREF_SHOW_COMMIT_CHECKED_DIALOG));
		
		// The enabling handlers are called again because setSelection does not fire the
		// checkboxes' selection listeners.
		handleMaxRowEnabling();
		handleEncodingEnabling();
		
		txtBinaryPrefix.setText(store.getDefaultString(PREF_BINARY_PREFIX));
		txtNull.setText(store.getDefaultString(PREF_NULL_LITERAL));		
		txtColSep.setText(store.getDefaultString(PREF_COL_SEPARATOR));
		txtEncoding.setText(store.getDefaultString(PREF_ENCODING) == null ? 
				"MS949" :  //$NON-NLS-1$
					store.getDefaultString(PREF_ENCODING));
		
		int n = store.getDefaultInt(PREF_MAX_ROW_COUNT);
		// A default of zero or less shows 100 here as well, so Restore Defaults matches what
		// setWidgetValues would show for an unset value.
		txtRowCount.setText(n > 0 ? Integer.toString(n) : "100"); //$NON-NLS-1$
		n = store.getDefaultInt(PREF_ROW_INC_COUNT);
		txtRowIncCount.setText(n > 0 ? Integer.toString(n) : ""); //$NON-NLS-1$
		n = store.getDefaultInt(PREF_COLUMN_WIDTH);
		txtColWidth.setText(n > 0 ? Integer.toString(n) : ""); //$NON-NLS-1$
		
		// The base class finishes its own defaults handling after the widgets have been reset.
		super.performDefaults();
	}
}
