/*
 * Builds an option panel for a statistics-gathering run and turns each widget choice into a
 * named-parameter fragment of the form name, tab, =>, tab, value, such as Cascade\t=>\tFALSE.
 * Defaults are loaded into the inherited store first, the widgets then take their starting state
 * from it, and widgetSelected rebuilds the matching fragment from the widgets and passes it to
 * firePropertyChangeEvent when a check box, radio or spinner changes. getOption hands values back
 * by key but returns an empty string for options that do not fit the chosen Delete or Compute
 * mode. A stats-table section also runs DBMS_STATS calls to create or drop a statistics table, and
 * probes the user's privileges on it, all over the manager's shared connection.
 */
package com.m.madmin.ui.views.dba.analyze.tibero;

import com.m.madmin.core.element.DbElement;
import com.m.madmin.ui.customs.composite.CheckboxGroupComposite;
import com.m.madmin.ui.dialogs.oracle.SelectTableSpaceDialog;
import com.m.madmin.ui.views.ViewsMessages;
import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.general.AnalyzeOptionComposite;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IMemento;

/**
 * Option panel whose state lives in two places: the inherited key/value store reached through get,
 * put and properties, and the widgets. The widgets read that store once while being built and
 * afterwards report changes through firePropertyChangeEvent.
 */
public class TiberoAnalyzeOptionComposite extends AnalyzeOptionComposite {
	
	/**
	 * Message keys resolved through ViewsMessages for widget texts, tooltips and the privilege
	 * dialog; they are not option keys.
	 */
	private static final String KEY_LABEL_CASCADE = "AnalyzeManager.OracleOption.Cascade.label"; //$NON-NLS-1$
	private static final String KEY_LABEL_NO_INVALIDATE = "AnalyzeManager.OracleOption.NoInvalidate.label"; //$NON-NLS-1$
	
	private static final String KEY_LABEL_GROUP_MODE = "AnalyzeManager.OracleOption.Mode.Group.label"; //$NON-NLS-1$
	private static final String KEY_LABEL_MODE_DELETE = "AnalyzeManager.OracleOption.Mode.Delete.label"; //$NON-NLS-1$
	private static final String KEY_LABEL_MODE_ESTIMATE = "AnalyzeManager.OracleOption.Mode.Estimate.label"; //$NON-NLS-1$
	private static final String KEY_LABEL_MODE_COMPUTE = "AnalyzeManager.OracleOption.Mode.Compute.label"; //$NON-NLS-1$
	
	private static final String KEY_LABEL_GROUP_ESTIMATE = "AnalyzeManager.OracleOption.Estimate.Group.label"; //$NON-NLS-1$
	private static final String KEY_LABEL_BLOCK_SAMPLE = "AnalyzeManager.OracleOption.Estimate.BlockSample.label"; //$NON-NLS-1$
	private static final String KEY_LABEL_AUTO_SAMPLE = "AnalyzeManager.OracleOption.Estimate.AutoSample.label"; //$NON-NLS-1$
	private static final String KEY_ESTIMATED_PERCENT = "AnalyzeManager.OracleOption.Estimate.Specify.label"; //$NON-NLS-1$
	
	private static final String KEY_LABEL_GROUP_DEGREE = "AnalyzeManager.OracleOption.Degree.Group.label"; //$NON-NLS-1$
	private static final String KEY_LABEL_OBJECT_DEFAULT_DEGREE = "AnalyzeManager.OracleOption.Degree.Default.label"; //$NON-NLS-1$
	private static final String KEY_LABEL_ORACLE_DEFAULT_DEGREE = "AnalyzeManager.OracleOption.Degree.OracleDefault.label"; //$NON-NLS-1$
	private static final String KEY_LABEL_SPECIFY_DEGREE = "AnalyzeManager.OracleOption.Degree.Specify.label"; //$NON-NLS-1$
	
	private static final String KEY_LABEL_GROUP_METHOD_OPTION = "AnalyzeManager.OracleOption.MethodOption.Group.label"; //$NON-NLS-1$
	private static final String KEY_LABEL_FOR_ALL_COLUMN_PREFIX = "AnalyzeManager.OracleOption.MethodOption.ForAll.label"; //$NON-NLS-1$
	private static final String KEY_LABEL_HIDDEN = "AnalyzeManager.OracleOption.MethodOption.Hidden.label"; //$NON-NLS-1$
	private static final String KEY_LABEL_INDEXED = "AnalyzeManager.OracleOption.MethodOption.Indexed.label"; //$NON-NLS-1$
	private static final String KEY_LABEL_COLUMN = "AnalyzeManager.OracleOption.MethodOption.Column.label"; //$NON-NLS-1$
	private static final String KEY_LABEL_SIZE = "AnalyzeManager.OracleOption.MethodOption.Size.label"; //$NON-NLS-1$
	private static final String KEY_LABEL_REPEAT = "AnalyzeManager.OracleOption.MethodOption.Repeat.label"; //$NON-NLS-1$
	private static final String KEY_LABEL_SKEWED_ONLY = "AnalyzeManager.OracleOption.MethodOption.SkewedOnly.label"; //$NON-NLS-1$
	private static final String KEY_LABEL_AUTO = "AnalyzeManager.OracleOption.MethodOption.Auto.label"; //$NON-NLS-1$
	private static final String KEY_LABEL_SPECIFY_COLUMN_SIZE = "AnalyzeManager.OracleOption.MethodOption.Specify.label"; //$NON-NLS-1$
	
	private static final String KEY_LABEL_GROUP_DELETE_CASACADE = "AnalyzeManager.OracleOption.DeleteCascade.Group.label"; //$NON-NLS-1$
	private static final String KEY_LABEL_CASCADE_COLUMNS = "AnalyzeManager.OracleOption.DeleteCascade.Columns.label"; //$NON-NLS-1$
	private static final String KEY_LABEL_CASCADE_INDEXES = "AnalyzeManager.OracleOption.DeleteCascade.Indexes.label"; //$NON-NLS-1$
	private static final String KEY_LABEL_CASCADE_PARTITIONS = "AnalyzeManager.OracleOption.DeleteCascade.Partitions.label"; //$NON-NLS-1$
	
	private static final String KEY_LABEL_GROUP_USE_STATS_TABLE = "AnalyzeManager.OracleOption.UseStatsTable.Group.label"; //$NON-NLS-1$
	private static final String KEY_LABEL_STATS_ID = "AnalyzeManager.OracleOption.UseStatsTable.StatsId.label"; //$NON-NLS-1$
	private static final String KEY_LABEL_CREATE_STATS_TABLE = "AnalyzeManager.OracleOption.UseStatsTable.Create.label"; //$NON-NLS-1$
	private static final String KEY_LABEL_SATAS_TABLE_OWNER = "AnalyzeManager.OracleOption.UseStatsTable.TableOwner.label"; //$NON-NLS-1$
	private static final String KEY_LABEL_DROP_STATS_TABLE = "AnalyzeManager.OracleOption.UseStatsTable.Drop.label"; //$NON-NLS-1$
	private static final String KEY_LABEL_SATAS_TABLE_NAME = "AnalyzeManager.OracleOption.UseStatsTable.TableName.label"; //$NON-NLS-1$
	private static final String KEY_LABEL_CHECK_STATS_TABLE_PRIV = "AnalyzeManager.OracleOption.UseStatsTable.CheckPriv.label"; //$NON-NLS-1$
	
	private static final String KEY_SUMMARY_OF_PRIVILEGE = "AnalyzeManager.OracleOption.PrivilegeCheckDialog.Summay.label"; //$NON-NLS-1$
	private static final String KEY_SUMMARY_OF_PRIVILEGE_TITLE = "AnalyzeManager.OracleOption.PrivilegeCheckDialog.Summay.title"; //$NON-NLS-1$
	private static final String KEY_SUMMARY_OF_PRIVILEGE_INVALID_TABLE = "AnalyzeManager.OracleOption.PrivilegeCheckDialog.Invalid.label"; //$NON-NLS-1$
	
	/**
	 * Values stored under the PROP_METHOD key. The Mode radios match them ignoring case, while
	 * getOption compares with DELETE case-sensitively.
	 */
	public static final String METHOD_COMPUTE       = "COMPUTE";
	public static final String METHOD_DELETE        = "DELETE";
	
	/**
	 * Option keys. For most of them the stored value is a whole fragment that includes the key
	 * itself, for example Degree\t=>\tNULL, rather than a bare value.
	 */
	public static final String PROP_ESTIMATE_PERCENT = "ESTIMATE_PERCENT";
	public static final String PROP_DEGREE = "Degree";
	public static final String PROP_SET_METHOD_OPTION = "PROP_SET_METHOD_OPTION";        //$NON-NLS-1$
	
	public static final String PROP_METHOD_OPTION = "Method_Opt";
	public static final String PROP_DELETE_CASCADE_COLUMNS =  "Cascade_Columns";  //$NON-NLS-1$
	public static final String PROP_DELETE_CASCADE_INDEXES =  "Cascade_Indexes";  //$NON-NLS-1$
	public static final String PROP_DELETE_CASCADE_PARTITIONS =  "Cascade_Parts";  //$NON-NLS-1$
	
	public static final String PROP_USE_STATS_TABLE  = "PROP_USE_STATS_TABLE"; //$NON-NLS-1$
	public static final String PROP_STATS_TABLE_NAME = "StatTab"; //$NON-NLS-1$
	public static final String PROP_STATS_TABLE_OWNER= "StatOwn"; //$NON-NLS-1$
	public static final String PROP_STATS_ID         = "StatID"; //$NON-NLS-1$
	
	public static final String PROP_CASCADE = "Cascade"; //$NON-NLS-1$
	/**
	 * Holds the same string as PROP_DELETE_CASCADE_INDEXES, so both names address one entry in the
	 * store.
	 */
	public static final String PROP_CASCADE_INDEXES = "Cascade_Indexes";  //$NON-NLS-1$
	
	public static final String PROP_NO_INVALIDATE = "No_Invalidate"; //$NON-NLS-1$
	
	/**
	 * Private keys for the spinner values used when a stored fragment has no number to parse; they
	 * are not option parameters.
	 */
	private static final String PROP_DEGREE_DEFAULT_SPIN_VALUE = "PROP_DEGREE_DEFAULT_SPIN_VALUE"; //$NON-NLS-1$
	private static final String PROP_SAMPLE_SIZE_DEFAULT_SPIN_VALUE = "PROP_SAMPLE_SIZE_DEFAULT_SPIN_VALUE"; //$NON-NLS-1$
	private static final String PROP_COLUMN_SIZE_DEFAULT_SPIN_VALUE = "PROP_COLUMN_SIZE_DEFAULT_SPIN_VALUE"; //$NON-NLS-1$
	
	/**
	 * Default for each option key. The table is static, so every instance shares it, and
	 * initProperties adds every entry to the instance store before any widget reads it. Most
	 * values are fragments, but PROP_SET_METHOD_OPTION and PROP_USE_STATS_TABLE hold Booleans and
	 * the spinner defaults hold Integers, which the casts in createLeftPart rely on.
	 */
	static Hashtable<String,Object> defaultValues = new Hashtable<String, Object>();
	/**
	 * Source of the connection provider used by the stats-table buttons, the tablespace dialog and
	 * the stats id lookup.
	 */
	IAnalyzeManager manager;
	static {
		// PROP_METHOD holds a bare method name, not a fragment, so createLeftPart and getOption
		// compare it directly with METHOD_DELETE and METHOD_COMPUTE.
		defaultValues.put("PROP_METHOD", METHOD_COMPUTE);
		defaultValues.put(PROP_CASCADE, "Cascade\t=>\tFALSE"); //$NON-NLS-1$
		defaultValues.put(PROP_NO_INVALIDATE, "No_Invalidate\t=>\tFALSE"); //$NON-NLS-1$
		defaultValues.put(PROP_ESTIMATE_PERCENT,"ESTIMATE_PERCENT\t=>\t10"); //$NON-NLS-1$
		defaultValues.put(PROP_DEGREE, "Degree\t=>\tNULL"); //$NON-NLS-1$
		defaultValues.put(PROP_SET_METHOD_OPTION, true);
		defaultValues.put(PROP_METHOD_OPTION, "Method_Opt\t=>\t'FOR ALL COLUMNS SIZE AUTO'"); //$NON-NLS-1$
		defaultValues.put(PROP_DELETE_CASCADE_COLUMNS, "Cascade_Columns\t=>\tFALSE"); //$NON-NLS-1$
		defaultValues.put(PROP_DELETE_CASCADE_INDEXES, "Cascade_Indexes\t=>\tTRUE"); //$NON-NLS-1$
		defaultValues.put(PROP_DELETE_CASCADE_PARTITIONS, "Cascade_Parts\t=>\tFALSE"); //$NON-NLS-1$
		
		defaultValues.put(PROP_USE_STATS_TABLE, false);
		
		defaultValues.put(PROP_DEGREE_DEFAULT_SPIN_VALUE,4);
		defaultValues.put(PROP_SAMPLE_SIZE_DEFAULT_SPIN_VALUE,10);
		defaultValues.put(PROP_COLUMN_SIZE_DEFAULT_SPIN_VALUE,0);
	}
	
	/**
	 * Widgets are built once by createControls. The handlers and the fragment builders read their
	 * selection state directly rather than a cached copy.
	 */
	Button checkCascade;
	Button checkNoInvalidate;
	
	Group groupMode;
	Button radioDelete;
	Button radioCompute;
	
	Group groupDegree;
	Button radioObjectDefault;
	Button radioDefaultDegree;
	Button radioSpecifiedDegree;
	Spinner spinnerDegree;
	
	/**
	 * Group headed by a check box. That check box toggles PROP_SET_METHOD_OPTION, while the
	 * widgets inside build the Method_Opt fragment.
	 */
	CheckboxGroupComposite groupMethodOption;
	Button checkHiddenColumns;
	Button checkIndexedColumns;
	Button radioColumnSizeRepeat;
	Button radioColumnSizeSkewedOnly;
	Button radioColumnSizeAuto;
	Button radioSpecifyColumnSize;
	Spinner spinnerColumnSize;
	
	Label labelEstimaedPercent;
	
	Group groupDeleteCascade;
	Button checkDeleteCascadeColumns;
	Button checkDeleteCascadeIndexes;
	Button checkDeleteCascadePartitions;
	
	/**
	 * Group headed by a check box for the statistics table. Only the check box feeds a property;
	 * the text fields are read when the group's buttons are pressed.
	 */
	CheckboxGroupComposite groupUseStatsTable;
	Text textStatsId;
	Button buttonBrowseStatsId;
	Text textStatsTableOwner;
	Text textStatsTableName;
	Button buttonCreateStatsTable;
	Button buttonDropStatsTable;
	Button buttonCheckPriv;
	
	/**
	 * The order matters. manager is set first for later button actions, then initProperties fills
	 * the store, and only then does createControls run, since its widgets take their initial state
	 * from the store through get.
	 */
	public TiberoAnalyzeOptionComposite(Composite parent, int style, IAnalyzeManager manager) {
		super(parent, style);
		this.manager = manager;
		initProperties();
		createControls();
	}
	
	private void loadValuesFromMemento(IMemento memento) {
		
	}



	
	@Override
	public void init(Properties prop) {
		
	}
	
	/**
	 * Adds every default into the inherited properties table, replacing any entry under the same
	 * key.
	 */
	private void initProperties() {
		properties.putAll(defaultValues);
	}
	
	/**
	 * Builds the Method_Opt fragment from the current widgets, not from the store. Hidden wins
	 * over indexed if both are checked. Size is AUTO, REPEAT or SKEWONLY, taken from the first
	 * selected radio, and otherwise the column-size spinner value. Example: with nothing checked
	 * and the spinner at 254, the result is Method_Opt\t=>\t'FOR ALL COLUMNS SIZE 254'.
	 */
	private String methodOption() {
		// The 9 is only an initial capacity; the builder grows as text is appended.
		StringBuilder sb = new StringBuilder(9);
		sb.append(PROP_METHOD_OPTION);
		sb.append("\t=>\t");
		sb.append("'FOR ALL ");
		if(checkHiddenColumns.getSelection()) {
			sb.append("HIDDEN ");
		} else if(checkIndexedColumns.getSelection()) {
			sb.append("INDEXED ");
		}
		sb.append("COLUMNS SIZE ");
		if(radioColumnSizeAuto.getSelection()) {
			sb.append("AUTO");
		} else if(radioColumnSizeRepeat.getSelection()) {
			sb.append("REPEAT");
		} else if(radioColumnSizeSkewedOnly.getSelection()) {
			sb.append("SKEWONLY");
		} else {
			sb.append(spinnerColumnSize.getSelection());
		}
		sb.append("'");
		System.out.println(PROP_METHOD_OPTION + " ==>" + sb.toString());
		return sb.toString();
	}
	
	/**
	 * Lays out two columns, each filling its cell. The left holds the mode, cascade, degree and
	 * method-option controls; the right holds the delete-cascade and stats-table groups.
	 */
	private void createControls() {
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		setLayout(layout);
		
		Composite compositeLeft = new Composite(this, SWT.NONE);
		compositeLeft.setLayoutData(new GridData(GridData.FILL_BOTH));
		compositeLeft.setLayout(new GridLayout());
		
		Composite compositeRight = new Composite(this, SWT.NONE);
		compositeRight.setLayoutData(new GridData(GridData.FILL_BOTH));
		compositeRight.setLayout(new GridLayout());
		
		createLeftPart(compositeLeft);
		// createLeftPart must run first, because createRightPart reads radioDelete to decide
		// whether the delete-cascade group starts enabled.
		createRightPart(compositeRight);
		
	}

	/**
	 * Each widget's initial state comes from the stored fragment by substring tests rather than
	 * full parsing, so a fragment only needs to contain the expected word. Every get here is cast
	 * to String, except the spinner defaults, which are cast to Integer.
	 */
	private void createLeftPart(Composite parent) {
		String stringValue = (String)get("PROP_METHOD");
		boolean booleanValue = false;
		
		// 'Mode' group
		groupMode = new Group(parent, SWT.NONE);
		groupMode.setText(ViewsMessages.getString(KEY_LABEL_GROUP_MODE));
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = true;
		groupMode.setLayout(layout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		groupMode.setLayoutData(gridData);
		
		//radio Delete
		radioDelete = new Button(groupMode, SWT.RADIO);
		radioDelete.setText(ViewsMessages.getString(KEY_LABEL_MODE_DELETE));
		
		// Compared ignoring case, so a stored delete or Delete also selects this radio. Radios
		// that share groupMode are mutually exclusive under SWT.
		radioDelete.setSelection(stringValue.equalsIgnoreCase(METHOD_DELETE));
		radioDelete.addSelectionListener(this);
		
		// Radio Compute
		radioCompute = new Button(groupMode, SWT.RADIO);
		radioCompute.setText(ViewsMessages.getString(KEY_LABEL_MODE_COMPUTE));
		radioCompute.setSelection(stringValue.equalsIgnoreCase(METHOD_COMPUTE));
		radioCompute.addSelectionListener(this);
		
		// Cascade
		stringValue = (String)get(PROP_CASCADE);
		// True only when the fragment ends with TRUE, as in Cascade\t=>\tTRUE.
		booleanValue = stringValue.endsWith("TRUE");
		checkCascade = new Button(parent, SWT.CHECK);
		checkCascade.setText(ViewsMessages.getString(KEY_LABEL_CASCADE));
		checkCascade.setToolTipText(ViewsMessages.getString(KEY_LABEL_CASCADE));
		checkCascade.setSelection(booleanValue);
		checkCascade.addSelectionListener(this);
		
		stringValue = (String)get(PROP_NO_INVALIDATE);
		booleanValue = stringValue.endsWith("TRUE");
		checkNoInvalidate = new Button(parent, SWT.CHECK);
		checkNoInvalidate.setText(ViewsMessages.getString(KEY_LABEL_NO_INVALIDATE));
		checkNoInvalidate.setToolTipText(ViewsMessages.getString(KEY_LABEL_NO_INVALIDATE));
		checkNoInvalidate.setSelection(booleanValue);
		checkNoInvalidate.addSelectionListener(this);
		
		//Degree group
		this.groupDegree = new Group(parent, SWT.NONE);
		groupDegree.setText(ViewsMessages.getString(KEY_LABEL_GROUP_DEGREE));
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = true;
		groupDegree.setLayout(layout);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		groupDegree.setLayoutData(gridData);
		
		stringValue = (String)get( PROP_DEGREE);
		
		// Degree radios are chosen by content. The default Degree\t=>\tNULL selects the
		// object-default radio, and a fragment naming SYS.DBMS_STATS.DEFAULT_DEGREE selects the
		// database-default radio.
		booleanValue = stringValue.contains("NULL");
		radioObjectDefault = new Button(groupDegree, SWT.RADIO);
		radioObjectDefault.setText(ViewsMessages.getString(KEY_LABEL_OBJECT_DEFAULT_DEGREE));
		radioObjectDefault.setToolTipText(ViewsMessages.getString(KEY_LABEL_OBJECT_DEFAULT_DEGREE));
		radioObjectDefault.setSelection(booleanValue);
		radioObjectDefault.addSelectionListener(this);
		
		booleanValue = stringValue.contains("DEFAULT_DEGREE");
		radioDefaultDegree = new Button(groupDegree, SWT.RADIO);
		radioDefaultDegree.setText(ViewsMessages.getString(KEY_LABEL_ORACLE_DEFAULT_DEGREE));
		radioDefaultDegree.setToolTipText(ViewsMessages.getString(KEY_LABEL_ORACLE_DEFAULT_DEGREE));
		radioDefaultDegree.setSelection(booleanValue);
		radioDefaultDegree.addSelectionListener(this);
		
		radioSpecifiedDegree= new Button(groupDegree, SWT.RADIO);
		radioSpecifiedDegree.setText(ViewsMessages.getString(KEY_LABEL_SPECIFY_DEGREE));
		radioSpecifiedDegree.setToolTipText(ViewsMessages.getString(KEY_LABEL_SPECIFY_DEGREE));
		// Specified degree covers whatever is left, for example Degree\t=>\t8.
		radioSpecifiedDegree.setSelection( !radioObjectDefault.getSelection() && !radioDefaultDegree.getSelection());
		radioSpecifiedDegree.addSelectionListener(this);
		
		// Degree\t=>\t8 yields 8. The default Degree\t=>\tNULL yields -1, so the spinner falls
		// back to the stored default of 4.
		int intValue = getIntValue(stringValue);
		if(intValue == -1) {
			intValue = (Integer)get(PROP_DEGREE_DEFAULT_SPIN_VALUE);
		}
		spinnerDegree = new Spinner(groupDegree, SWT.BORDER);
		// The spinner is usable only while the specified-degree radio is on; widgetSelected keeps
		// this in step afterwards.
		spinnerDegree.setEnabled(radioSpecifiedDegree.getSelection());
		spinnerDegree.setSelection(intValue);
		spinnerDegree.addSelectionListener(this);
		
		// Method Option group
		this.groupMethodOption = new CheckboxGroupComposite(parent, SWT.MULTI);
	    groupMethodOption.setText(ViewsMessages.getString(KEY_LABEL_GROUP_METHOD_OPTION));
	    groupMethodOption.setToolTipText(ViewsMessages.getString(KEY_LABEL_GROUP_METHOD_OPTION));
	    gridData = new GridData(GridData.FILL_HORIZONTAL);
		groupMethodOption.setLayoutData(gridData);
		
		// Children go into the composite's inner Group, not into the composite itself.
		Group group = groupMethodOption.getGroup();
		layout = new GridLayout();
		// The four columns fill row by row: the for-all label, hidden, indexed and the column
		// label; then the size label, repeat, skewonly and a blank; then a blank, auto, specify
		// and the spinner.
		layout.numColumns = 4;
		group.setLayout(layout);
		
		groupMethodOption.addSelectionListener(this);
		
		Label label  = new Label(group, SWT.NONE);
		label.setText(ViewsMessages.getString(KEY_LABEL_FOR_ALL_COLUMN_PREFIX));
		
		stringValue = (String)get(PROP_METHOD_OPTION);
		checkHiddenColumns = new Button(group, SWT.CHECK);
		checkHiddenColumns.setText(ViewsMessages.getString(KEY_LABEL_HIDDEN));
		checkHiddenColumns.setSelection(stringValue.contains("HIDDEN"));
		checkHiddenColumns.addSelectionListener(this);
		
		checkIndexedColumns = new Button(group, SWT.CHECK);
		checkIndexedColumns.setText(ViewsMessages.getString(KEY_LABEL_INDEXED));
		checkIndexedColumns.setSelection(stringValue.contains("INDEXED"));
		checkIndexedColumns.addSelectionListener(this);
		
		label = new Label(group, SWT.NONE);
		label.setText(ViewsMessages.getString(KEY_LABEL_COLUMN));
		
		label = new Label(group, SWT.NONE);
		label.setText(ViewsMessages.getString(KEY_LABEL_SIZE));
		
		radioColumnSizeRepeat = new Button(group, SWT.RADIO);
		radioColumnSizeRepeat.setText(ViewsMessages.getString(KEY_LABEL_REPEAT));
		radioColumnSizeRepeat.setSelection(stringValue.contains("REPEAT"));
		radioColumnSizeRepeat.addSelectionListener(this);
		
		radioColumnSizeSkewedOnly = new Button(group, SWT.RADIO);
		radioColumnSizeSkewedOnly.setText(ViewsMessages.getString(KEY_LABEL_SKEWED_ONLY));
		radioColumnSizeSkewedOnly.setSelection(stringValue.contains("SKEWONLY"));
		radioColumnSizeSkewedOnly.addSelectionListener(this);
		
		// Two empty cells. The first ends the second row, and the second shifts auto under repeat
		// in the third row.
		label = new Label(group, SWT.NONE); // For skip
		label = new Label(group, SWT.NONE); // For skip
		
		radioColumnSizeAuto = new Button(group, SWT.RADIO);
		radioColumnSizeAuto.setText(ViewsMessages.getString(KEY_LABEL_AUTO));
		// The first call is overwritten at once, so the stored fragment alone decides. The default
		// ...SIZE AUTO' selects this radio.
		radioColumnSizeAuto.setSelection(true);
		radioColumnSizeAuto.setSelection(stringValue.contains("AUTO"));
		radioColumnSizeAuto.addSelectionListener(this);
		
		// A fragment ending in a digit selects the specify radio. The length check keeps charAt
		// from running on an empty string.
		int length = stringValue.length();
		if(length>1 && Character.isDigit(stringValue.charAt(length-1))){
			booleanValue = true;
		} else {
			booleanValue = false;
		}
		radioSpecifyColumnSize = new Button(group, SWT.RADIO);
		radioSpecifyColumnSize.setText(ViewsMessages.getString(KEY_LABEL_SPECIFY_COLUMN_SIZE));
		radioSpecifyColumnSize.setSelection(booleanValue);
		radioSpecifyColumnSize.addSelectionListener(this);
		
		// Falls back to the stored column-size default of 0 when the last token does not start
		// with a digit. For example, the default fragment ends in the token AUTO', which gives -1
		// and then 0.
		intValue = getIntValue(stringValue);//get column size value
		if(intValue == -1) {
			intValue = (Integer)get(PROP_COLUMN_SIZE_DEFAULT_SPIN_VALUE);
		}
		spinnerColumnSize = new Spinner(group, SWT.BORDER);
		spinnerColumnSize.setEnabled(radioSpecifyColumnSize.getSelection());
		spinnerColumnSize.setSelection(intValue);
		spinnerColumnSize.addSelectionListener(this);
	}
	
	/**
	 * Builds the delete-cascade and stats-table groups. It depends on radioDelete from
	 * createLeftPart already existing.
	 */
	private void createRightPart(Composite parent) {
		String stringValue = null;
		boolean booleanValue = false;
		
		// Delete cascade
		groupDeleteCascade = new Group(parent, SWT.NONE);
		groupDeleteCascade.setText(ViewsMessages.getString(KEY_LABEL_GROUP_DELETE_CASACADE));
		groupDeleteCascade.setToolTipText(ViewsMessages.getString(KEY_LABEL_GROUP_DELETE_CASACADE));
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = true;
		groupDeleteCascade.setLayout(layout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		groupDeleteCascade.setLayoutData(gridData);
		
		// Uses contains rather than endsWith, so any TRUE in the fragment checks the box. The
		// default Cascade_Indexes\t=>\tTRUE starts checked.
		stringValue = (String)get(PROP_DELETE_CASCADE_COLUMNS);
		booleanValue = stringValue.contains("TRUE");
		checkDeleteCascadeColumns = new Button(groupDeleteCascade, SWT.CHECK);
		checkDeleteCascadeColumns.setText(ViewsMessages.getString(KEY_LABEL_CASCADE_COLUMNS));
		checkDeleteCascadeColumns.setToolTipText(ViewsMessages.getString(KEY_LABEL_CASCADE_COLUMNS));
		checkDeleteCascadeColumns.setSelection(booleanValue);
		checkDeleteCascadeColumns.addSelectionListener(this);
		
		stringValue = (String)get(PROP_DELETE_CASCADE_INDEXES);
		booleanValue = stringValue.contains("TRUE");
		checkDeleteCascadeIndexes = new Button(groupDeleteCascade, SWT.CHECK);
		checkDeleteCascadeIndexes.setText(ViewsMessages.getString(KEY_LABEL_CASCADE_INDEXES));
		checkDeleteCascadeIndexes.setToolTipText(ViewsMessages.getString(KEY_LABEL_CASCADE_INDEXES));
		checkDeleteCascadeIndexes.setSelection(booleanValue);
		checkDeleteCascadeIndexes.addSelectionListener(this);
		
		stringValue = (String)get(PROP_DELETE_CASCADE_PARTITIONS);
		booleanValue = stringValue.contains("TRUE");
		checkDeleteCascadePartitions = new Button(groupDeleteCascade, SWT.CHECK);
		checkDeleteCascadePartitions.setText(ViewsMessages.getString(KEY_LABEL_CASCADE_PARTITIONS));
		checkDeleteCascadePartitions.setToolTipText(ViewsMessages.getString(KEY_LABEL_CASCADE_PARTITIONS));
		checkDeleteCascadePartitions.setSelection(booleanValue);
		checkDeleteCascadePartitions.addSelectionListener(this);
		// Delete-cascade options apply only in Delete mode, so the group starts disabled under the
		// default COMPUTE.
		enableGroup(groupDeleteCascade, radioDelete.getSelection());
		
		// Use Stats Table
		groupUseStatsTable = new CheckboxGroupComposite(parent, SWT.NONE);
		groupUseStatsTable.setText(ViewsMessages.getString(KEY_LABEL_GROUP_USE_STATS_TABLE));
		groupUseStatsTable.setToolTipText(ViewsMessages.getString(KEY_LABEL_GROUP_USE_STATS_TABLE));
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		groupUseStatsTable.setLayoutData(gridData);
		
		// The stats id row holds a label, the text, the browse button and the create button. The
		// owner and name rows span their text across two cells so they line up with the id text
		// and the browse button.
		Group group = groupUseStatsTable.getGroup();
		layout = new GridLayout();
		layout.numColumns = 4;
		group.setLayout(layout);
		groupUseStatsTable.addSelectionListener(this);
		
		Label label = new Label(group, SWT.NONE);
		label.setText(ViewsMessages.getString(KEY_LABEL_STATS_ID));
		
		// lastToken keeps only what follows the last tab and gives an empty string for null, so
		// these fields start empty when get returns null.
		stringValue = lastToken((String)get(PROP_STATS_ID));
		textStatsId = new Text(group, SWT.BORDER | SWT.WRAP);
		textStatsId.setText(stringValue);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.widthHint = 128;
		gridData.minimumWidth = 72;
		textStatsId.setLayoutData(gridData);
		textStatsId.addModifyListener(this);
		
		buttonBrowseStatsId = new Button(group, SWT.PUSH);
		buttonBrowseStatsId.setText("...");
		buttonBrowseStatsId.addSelectionListener(this);
		
		buttonCreateStatsTable = new Button(group, SWT.PUSH);
		buttonCreateStatsTable.setText(ViewsMessages.getString(KEY_LABEL_CREATE_STATS_TABLE));
		buttonCreateStatsTable.setToolTipText(ViewsMessages.getString(KEY_LABEL_CREATE_STATS_TABLE));
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		buttonCreateStatsTable.setLayoutData(gridData);
		buttonCreateStatsTable.addSelectionListener(this);
		
		label = new Label(group, SWT.NONE);
		label.setText(ViewsMessages.getString(KEY_LABEL_SATAS_TABLE_OWNER));
		
		stringValue = lastToken((String)get(PROP_STATS_TABLE_OWNER));
		textStatsTableOwner = new Text(group, SWT.BORDER | SWT.WRAP);
		textStatsTableOwner.setText(stringValue);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		textStatsTableOwner.setLayoutData(gridData);
		textStatsTableOwner.addModifyListener(this);
		
		buttonDropStatsTable = new Button(group, SWT.PUSH);
		buttonDropStatsTable.setText(ViewsMessages.getString(KEY_LABEL_DROP_STATS_TABLE));
		buttonDropStatsTable.setToolTipText(ViewsMessages.getString(KEY_LABEL_DROP_STATS_TABLE));
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		buttonDropStatsTable.setLayoutData(gridData);
		buttonDropStatsTable.addSelectionListener(this);
		
		stringValue = lastToken((String)get(PROP_STATS_TABLE_NAME));
		label = new Label(group, SWT.NONE);
		label.setText(ViewsMessages.getString(KEY_LABEL_SATAS_TABLE_NAME));
		
		textStatsTableName = new Text(group, SWT.BORDER | SWT.WRAP);
		textStatsTableName.setText(stringValue);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		textStatsTableName.setLayoutData(gridData);
		textStatsTableName.addModifyListener(this);
		
		// Check privileges
		buttonCheckPriv = new Button(group, SWT.PUSH);
		buttonCheckPriv.setText(ViewsMessages.getString(KEY_LABEL_CHECK_STATS_TABLE_PRIV));
		buttonCheckPriv.setToolTipText(ViewsMessages.getString(KEY_LABEL_CHECK_STATS_TABLE_PRIV));
		buttonCheckPriv.addSelectionListener(this);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		buttonCheckPriv.setLayoutData(gridData);
		// Enabled at creation only when both the owner and name fields already have text.
		buttonCheckPriv.setEnabled(textStatsTableOwner.getText().length() > 0 && textStatsTableName.getText().length() > 0);
		
		// The stats-table group starts with its check box cleared, matching the false default of
		// PROP_USE_STATS_TABLE.
		groupUseStatsTable.setSelection(false);
	}
	
	/**
	 * Sets the enabled state of direct children only. Callers re-apply any state that must differ
	 * afterwards, as the Delete handler does for spinnerDegree.
	 */
	private void enableGroup(Group group, boolean selection) {
		Control[] children = group.getChildren();
		for(int i =0; i<children.length; i++) {
			children[i].setEnabled(selection);
		}
	}

	/**
	 * Creates a statistics table by calling DBMS_STATS.CREATE_STAT_TABLE with the owner, the table
	 * name and a tablespace picked in a dialog. Both text fields must be non-empty, otherwise it
	 * returns without any message; cancelling the dialog also does nothing. Failures are shown in
	 * an error box titled with the create label.
	 */
	private void createStatsTable() {
		String query   = "BEGIN\nSYS.DBMS_STATS.CREATE_STAT_TABLE(?, ?, ?);\nEND;";
		String schema = textStatsTableOwner.getText();
		String statsTableName = textStatsTableName.getText();
		if(schema.length() ==0) {
			return;
		}
		if(statsTableName.length() ==0) {
			return;
		}
		
		SelectTableSpaceDialog dialog = new SelectTableSpaceDialog(getShell(), manager.getConnectionProvider().getDatabase());
		String tableSpaceName = null;
		// Only OK proceeds. tableSpaceName comes from the dialog and is bound as the third
		// argument.
		if(dialog.open() == Dialog.OK) {
			tableSpaceName = dialog.getTableSpaceName();
			String dbmsOutput = null;
			boolean result = false;
			Exception ex=null;
			Connection conn =null;
			PreparedStatement pstmt=null;
			try {
				// The shared connection belongs to the provider and is not closed here; only the
				// statement is closed.
				conn = manager.getConnectionProvider().getSharedConnection();
				pstmt = conn.prepareStatement(query);
				pstmt.setString(1, schema);
				pstmt.setString(2, statsTableName);
				pstmt.setString(3, tableSpaceName);
				result = pstmt.execute();
				pstmt.close();
				// Clearing pstmt after a normal close keeps the finally block from closing it a
				// second time.
				pstmt = null;
			} catch (Exception e) {
				ex = e;
				e.printStackTrace();
			} finally {
				if(pstmt!=null) {
					try {
						pstmt.close();
					} catch(Exception e) {}
				}
			}
			
			if(ex == null && !result) {
				System.out.println(dbmsOutput);
			}
			if(ex != null) {
				MessageBox mb = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
				mb.setText(ViewsMessages.getString(KEY_LABEL_CREATE_STATS_TABLE));
				// String.valueOf turns a null exception message into the text null instead of
				// throwing.
				mb.setMessage(String.valueOf(ex.getMessage()));
				mb.open();
			}
		}
	}
	
	/**
	 * Drops the named statistics table through DBMS_STATS.DROP_STAT_TABLE straight away, with no
	 * dialog. It uses the same empty-field checks and error box as createStatsTable.
	 */
	private void dropStatsTables() {
		String query   = "BEGIN\nSYS.DBMS_STATS.DROP_STAT_TABLE (?, ?);\nEND;";
		String schema = textStatsTableOwner.getText();
		String statsTableName = textStatsTableName.getText();
		if(schema.length() ==0) {
			return;
		}
		if(statsTableName.length() ==0) {
			return;
		}
		
		String dbmsOutput = null;
		boolean result = false;
		Exception ex=null;
		Connection conn =null;
		PreparedStatement pstmt=null;
		try {
			conn = manager.getConnectionProvider().getSharedConnection();
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, schema);
			pstmt.setString(2, statsTableName);
			result = pstmt.execute();
			pstmt.close();
			pstmt = null;
		} catch (Exception e) {
			ex = e;
			e.printStackTrace();
		} finally {
			if(pstmt!=null) {
				try {
					pstmt.close();
				} catch(Exception e) {}
			}
		}
		
		if(ex == null && !result) {
			System.out.println(dbmsOutput);
		}
		if(ex != null) {
			MessageBox mb = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
			mb.setText(ViewsMessages.getString(KEY_LABEL_DROP_STATS_TABLE));
			mb.setMessage(String.valueOf(ex.getMessage()));
			mb.open();
		}
	}
	
	/**
	 * Reports which of four statements the current user can run on owner.name. The result appears
	 * in an information box, or a warning box when the table name is rejected. An exception from
	 * getting the connection or creating a statement shows an error box and returns instead.
	 */
	private void checkPriv() {
		// Probe SELECT, INSERT, UPDATE and DELETE privileges with queries that touch no rows.
		if(textStatsTableOwner.getText().length()==0
				|| textStatsTableName.getText().length() == 0) {
			// Returns silently if either field is empty.
			return;
		}
		
		// $TABLE_NAME$ is a placeholder replaced in place with owner.name, so after the loop the
		// array holds the statements actually run.
		String checkQueries[] = new String[]{
			"SELECT * from $TABLE_NAME$ where 0=1", 
			"INSERT into $TABLE_NAME$ Select * from $TABLE_NAME$ where 0=1", 
			"UPDATE $TABLE_NAME$ set statid = 'x' where 0=1",
			"DELETE from $TABLE_NAME$ where 0=1"
		};
		boolean hasPriv[] = new boolean[checkQueries.length];
		boolean isValidTableName = true;
		
		try {
			Connection conn = manager.getConnectionProvider().getSharedConnection();
			for(int i =0; i<checkQueries.length; i++) {
				// Owner and name are joined as typed, neither quoted nor upper-cased, unlike in
				// getStatsIds.
				checkQueries[i] = checkQueries[i].replace("$TABLE_NAME$", textStatsTableOwner.getText() + "." + textStatsTableName.getText());
				System.out.println("Running: " + checkQueries[i]);
				
				Statement stmt = null;
				ResultSet rs = null;
				stmt = conn.createStatement();
				try {
					// Only the SELECT probe can mark the table name invalid; the other probes just
					// record success or failure.
					if(i==0) {
						try {
							rs = stmt.executeQuery(checkQueries[i]);
							hasPriv[i] = true;
							isValidTableName = true;
						} catch (SQLException se) {
							hasPriv[i] = false;
							// An error message containing either of these two codes marks the
							// table name invalid, and the break ends the whole for loop, leaving
							// the later entries of hasPriv false. Other SELECT errors only record
							// NO.
							if(se.getMessage().contains("-00903")
									|| se.getMessage().contains("-00942")
									) {
								isValidTableName = false;	
								break;
							}
						}
						rs.close();
						rs = null;
					} else {
						try {
							// Success means the statement ran, not that any row changed, since 0=1
							// matches nothing. The UPDATE probe names the statid column, so it
							// also reports NO on a table without that column.
							stmt.execute(checkQueries[i]);
							hasPriv[i] = true;
						} catch (SQLException se) {
							hasPriv[i] = false;
						}
					}
					// Closed and nulled here so that finally only closes what a failure left open.
					stmt.close();
					stmt = null;
				} catch (Exception ex) {
					// ignore error
				} finally {
					if( rs != null) {
						try {
							rs.close();
							rs = null;
						} catch(Exception e) {}
					}
					if(stmt != null) {
						try {
							stmt.close();
							stmt = null;
						} catch(Exception e) {}
					}
				}
			}
		} catch (Exception e) {
			MessageBox mb = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
			mb.setText(ViewsMessages.getString(KEY_SUMMARY_OF_PRIVILEGE_TITLE));
			mb.setMessage(String.valueOf(e.getMessage()));
			mb.open();
			return;
		}
		
		// Modal messagebox with user's privilege summary. 
		StringBuilder sb = new StringBuilder(ViewsMessages.getFormattedString(KEY_SUMMARY_OF_PRIVILEGE, textStatsTableOwner.getText() + "." +textStatsTableName.getText().toUpperCase() + ":\n\n"));
		// Each line starts with the query's first six characters, which is its verb, giving lines
		// such as SELECT: YES.
		if(isValidTableName) {
			for(int i =0; i<hasPriv.length; i++) {
				sb.append(checkQueries[i].substring(0, 6));
				sb.append(": ").append(hasPriv[i] ? "YES" : "NO").append('\n');
			}
		} else {
			sb.append(ViewsMessages.getString(KEY_SUMMARY_OF_PRIVILEGE_INVALID_TABLE));
			sb.append('\n');
		}
		// Uses a warning icon when the name was rejected and an information icon otherwise.
		MessageBox mb = new MessageBox(getShell(), (isValidTableName ? SWT.ICON_INFORMATION : SWT.ICON_WARNING) | SWT.OK);
		mb.setText(ViewsMessages.getString(KEY_SUMMARY_OF_PRIVILEGE_TITLE));
		mb.setMessage(sb.toString());
		mb.open();
	}

	/**
	 * Example: with the box checked the result is Cascade\t=>\tTRUE. String.valueOf(boolean) gives
	 * true or false, upper-cased to match the default fragments.
	 */
	private String cascade() {
		return PROP_CASCADE + "\t=>\t" + String.valueOf(checkCascade.getSelection()).toUpperCase();
	}
	
	private String noInvalidate() {
		return PROP_NO_INVALIDATE + "\t=>\t" + String.valueOf(checkNoInvalidate.getSelection()).toUpperCase();
	}
	
	/**
	 * Builds the Degree fragment from the first selected radio: NULL,
	 * SYS.DBMS_STATS.DEFAULT_DEGREE, or the spinner value, as in Degree\t=>\t4. With no radio
	 * selected it returns an empty string instead of a fragment.
	 */
	private String degree() {
		StringBuilder sb = new StringBuilder(PROP_DEGREE);
		sb.append("\t=>\t");
		if(radioObjectDefault.getSelection()) {
			sb.append("NULL");
		} else if(radioDefaultDegree.getSelection()) {
			sb.append("SYS.DBMS_STATS.DEFAULT_DEGREE");
		} else if(radioSpecifiedDegree.getSelection()) {
			sb.append(String.valueOf(spinnerDegree.getSelection()));
		} else {
			return "";
		}
		return sb.toString();
	}
	
	/**
	 * Follows the same pattern as cascade; this one and the two after it give, for example,
	 * Cascade_Columns\t=>\tFALSE.
	 */
	private String deleteCascadeColumns() {
		return PROP_DELETE_CASCADE_COLUMNS + "\t=>\t" + String.valueOf(checkDeleteCascadeColumns.getSelection()).toUpperCase();
	}
	
	private String deleteCascadeIndexes() {
		return PROP_DELETE_CASCADE_INDEXES + "\t=>\t" + String.valueOf(checkDeleteCascadeIndexes.getSelection()).toUpperCase();
	}
	
	private String deleteCascadePartitions() {
		return PROP_DELETE_CASCADE_PARTITIONS + "\t=>\t" + String.valueOf(checkDeleteCascadePartitions.getSelection()).toUpperCase();
	}
	

	/**
	 * Returns the text after the last tab. Splitting on tabs only keeps any spaces inside the
	 * value. Example: StatOwn\t=>\tABC gives ABC; a string without tabs comes back whole, and null
	 * gives an empty string.
	 */
	private String lastToken(String stringValue) {
		StringTokenizer st = new StringTokenizer(stringValue == null ? "" : stringValue, "\t"); 
		String lastToken = "";
		while(st.hasMoreTokens()) {
			lastToken = st.nextToken();
		}
		return lastToken;
	}
	// Returns the last token as an int, or -1 if it does not start with a digit.
	private int getIntValue(String stringValue) {
		// The default StringTokenizer delimiters split on spaces, tabs and line breaks, unlike
		// lastToken's tab-only split.
		StringTokenizer st = new StringTokenizer(stringValue); 
		// Starting at 0 makes an empty or all-whitespace string return 0.
		String lastToken = "0";
		while(st.hasMoreTokens()) {
			lastToken = st.nextToken();
		}
		if(lastToken.length()>0 && !Character.isDigit(lastToken.charAt(0))) {
			return -1;
		}
		// A token that starts with a digit but has other characters after it makes
		// Integer.parseInt throw NumberFormatException.
		return Integer.parseInt(lastToken);
	}
	
	/**
	 * Delegates to the inherited overload, passing the provider and the qualified table name built
	 * from the two fields.
	 */
	private String[] getStatsIds() {
		// the statistics table named in the fields, as DBMS_STATS takes the names (upper case)
		return getStatsIds(manager.getConnectionProvider(), DbElement.quote(textStatsTableOwner.getText().toUpperCase()) + "."
				+ DbElement.quote(textStatsTableName.getText().toUpperCase()));
	}
	
	@Override
	public void setOption(String key, Object value) {
		// Stores the value as given; widgets that were already built are not updated from it.
		put(key, value);
	}
	
	/**
	 * Returns the stored value for a key, but gives an empty string for options that do not fit
	 * the current mode. Delete-cascade keys are returned only in DELETE, Method_Opt only when its
	 * group is enabled and the mode is not DELETE, and Cascade and Degree only outside DELETE.
	 * Example: with PROP_METHOD set to COMPUTE, getOption(Cascade_Columns) is empty while
	 * getOption(Degree) returns the stored Degree fragment.
	 */
	@Override
	public String getOption(String key) {
		if(PROP_DELETE_CASCADE_COLUMNS.equals(key)
				|| PROP_DELETE_CASCADE_INDEXES.equals(key)
				|| PROP_DELETE_CASCADE_PARTITIONS.equals(key)
				) {
			String method = (String)get("PROP_METHOD");
			if(METHOD_DELETE.equals(method)) {
				return (String)get(key);
			}
			return "";
		}
		if(PROP_METHOD_OPTION.equals(key)) {
			// Unboxes the stored Boolean, whose default is true.
			boolean useMethodOption = (Boolean)get(PROP_SET_METHOD_OPTION) 
					&& !(METHOD_DELETE.equals((String)get("PROP_METHOD")));
			if(useMethodOption) {
				return (String)get(key);
			}
			return "";
		}
		if(PROP_CASCADE.equals(key) 
				|| PROP_DEGREE.equals(key)
				) {
			boolean notDelete = (!METHOD_DELETE.equals(get("PROP_METHOD")));
			if(notDelete) {
				return (String)get(key);
			}
			return "";
		}
		// Any other key, including Booleans such as PROP_USE_STATS_TABLE, comes back through
		// toString as true or false; a null value gives an empty string.
		Object value = get(key);
		System.out.println("getOption: key = " + key + ", value= " + value);
		return value == null ? "" : value.toString();
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		
	}

	/**
	 * Single listener for every widget. It finds the source by identity, then fires a property
	 * change with a fragment rebuilt from the widgets, updates which controls are enabled, or runs
	 * a stats-table action. Radio branches fire only when the radio becomes selected, because SWT
	 * also sends a selection event to the radio being cleared.
	 */
	public void widgetSelected(SelectionEvent e) {
		Object source = e.getSource();
		
		if(source == checkCascade) {
			firePropertyChangeEvent(PROP_CASCADE, cascade());
		} else if(source == checkNoInvalidate) {
			firePropertyChangeEvent(PROP_NO_INVALIDATE, noInvalidate());
		} else if(source == radioDelete) {
			// Runs on both select and clear, so picking Compute, which clears Delete, restores the
			// Degree, method-option and Cascade controls.
			boolean selection = radioDelete.getSelection();
			enableGroup(groupDegree, !selection);
			// Set after enableGroup, which would otherwise leave the spinner enabled even when the
			// specified-degree radio is off.
			spinnerDegree.setEnabled(!selection && radioSpecifiedDegree.getSelection());
			enableGroup(groupDeleteCascade, selection);
			groupMethodOption.setEnabled(!selection);
			checkCascade.setEnabled(!selection);
			if(selection) {
				firePropertyChangeEvent("PROP_METHOD", METHOD_DELETE);
			}
		} else if(source == radioCompute) {
			if(radioCompute.getSelection()) {
				firePropertyChangeEvent("PROP_METHOD", METHOD_COMPUTE);
			}
		} else if(source == radioObjectDefault) {
			if(radioObjectDefault.getSelection()) {
				firePropertyChangeEvent(PROP_DEGREE, degree());
			}
		} else if(source == radioDefaultDegree) {
			if(radioDefaultDegree.getSelection()) {
				firePropertyChangeEvent(PROP_DEGREE, degree());
			}
		} else if(source == radioSpecifiedDegree || source == spinnerDegree ) {
			// The spinner shares this branch, so changing the spinner value fires a new Degree
			// fragment only while specified degree is on.
			spinnerDegree.setEnabled(radioSpecifiedDegree.getSelection());
			if(radioSpecifiedDegree.getSelection()) {
				firePropertyChangeEvent(PROP_DEGREE, degree());
			}
		} else if(source == groupMethodOption.getCheckbox()) {
			// The group's check box only toggles PROP_SET_METHOD_OPTION, which getOption checks
			// before handing out Method_Opt.
			firePropertyChangeEvent(PROP_SET_METHOD_OPTION, Boolean.valueOf(groupMethodOption.getSelection()));
		} else if(source == radioSpecifyColumnSize || source == spinnerColumnSize) {
			// When another size radio is picked, the specify radio gets its clearing event here,
			// which disables the spinner without firing.
			spinnerColumnSize.setEnabled(radioSpecifyColumnSize.getSelection());
			if(radioSpecifyColumnSize.getSelection()) firePropertyChangeEvent(PROP_METHOD_OPTION, methodOption());
		} else if(source == checkHiddenColumns) {
			// Hidden and indexed are plain check boxes, so exclusivity is kept here by clearing
			// the other one.
			if(checkHiddenColumns.getSelection()) {
				checkIndexedColumns.setSelection(false);
			}
			firePropertyChangeEvent(PROP_METHOD_OPTION, methodOption());
		} else if(source == checkIndexedColumns) {
			if(checkIndexedColumns.getSelection()) {
				checkHiddenColumns.setSelection(false);
			}
			firePropertyChangeEvent(PROP_METHOD_OPTION, methodOption());
		} else if(source == radioColumnSizeAuto
				|| source == radioColumnSizeRepeat
				|| source == radioColumnSizeSkewedOnly) {
			// Only the newly selected size radio fires.
			if( ((Button)source).getSelection()) {
				firePropertyChangeEvent(PROP_METHOD_OPTION, methodOption());
			}
		} else if(source == checkDeleteCascadeColumns) {
			firePropertyChangeEvent(PROP_DELETE_CASCADE_COLUMNS, deleteCascadeColumns());
		} else if(source == checkDeleteCascadeIndexes) {
			firePropertyChangeEvent(PROP_DELETE_CASCADE_INDEXES, deleteCascadeIndexes());
		} else if(source == checkDeleteCascadePartitions) {
			firePropertyChangeEvent(PROP_DELETE_CASCADE_PARTITIONS, deleteCascadePartitions());
		} else if(source == groupUseStatsTable.getCheckbox()) {
			firePropertyChangeEvent(PROP_USE_STATS_TABLE, Boolean.valueOf(groupUseStatsTable.getSelection()));
		} else if(source == buttonBrowseStatsId) {
			// Looks up ids from the table named in the owner and name fields and passes them, with
			// the id text field, to the inherited selectStatsId.
			selectStatsId(getStatsIds(), textStatsId);
		} else if(source == buttonCreateStatsTable) {
			createStatsTable();
		} else if(source == buttonDropStatsTable) {
			dropStatsTables();
		} else if(source == buttonCheckPriv) {
			checkPriv();
		}
	}
	
	/**
	 * Edits in the stats fields change no state here; the buttons read the fields when pressed.
	 */
	public void modifyText(ModifyEvent e) {
		e.getSource();
	}
}
