/*
 * Builds a panel of Oracle statistics-gathering options. It turns each widget change into a
 * tab-separated "Name => value" fragment, such as "Cascade => FALSE", and passes it to
 * firePropertyChangeEvent. The constructor first copies defaultValues into the inherited property
 * store, and only then builds the widgets, which take their starting state by decoding those
 * stored fragments. widgetSelected and modifyText match the event source and rebuild the affected
 * fragment. getOption returns a stored fragment only when it applies to the current method or
 * group setting. The stats-table buttons run DBMS_STATS create and drop calls and privilege probes
 * on the manager's shared connection.
 */
package com.m.madmin.ui.views.dba.analyze.oracle;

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

import org.eclipse.jface.dialogs.IDialogConstants;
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

/*
 *   Supported methods: DELETE, ESTIMATE, COMPUTE. default is COMPUTE.
 *   Supported options:
 *      Cascade (Default: FALSE)
 *      No_Invalidate (Default: FALSE)
 *      Block_Sample (Block sample used, Default FALSE)
 *      ESTIMATE_PERCENT (Estimated percent for ESTIMATE method, Default SYS.DBMS_STATS.AUTO_SAMPLE_SIZE, 0 to 100)
 *      Degree (Degree number on processing, Default NULL)
 */
public class OracleAnalyzeOptionComposite extends AnalyzeOptionComposite {

    /**
     * Keys passed to ViewsMessages.getString for widget and dialog texts; the last three label the
     * privilege summary dialog built by checkPriv.
     */
    private static final String KEY_LABEL_CASCADE = "AnalyzeManager.OracleOption.Cascade.label";
    private static final String KEY_LABEL_NO_INVALIDATE = "AnalyzeManager.OracleOption.NoInvalidate.label";
    private static final String KEY_LABEL_GROUP_MODE = "AnalyzeManager.OracleOption.Mode.Group.label";
    private static final String KEY_LABEL_MODE_DELETE = "AnalyzeManager.OracleOption.Mode.Delete.label";
    private static final String KEY_LABEL_MODE_ESTIMATE = "AnalyzeManager.OracleOption.Mode.Estimate.label";
    private static final String KEY_LABEL_MODE_COMPUTE = "AnalyzeManager.OracleOption.Mode.Compute.label";
    private static final String KEY_LABEL_GROUP_ESTIMATE = "AnalyzeManager.OracleOption.Estimate.Group.label";
    private static final String KEY_LABEL_BLOCK_SAMPLE = "AnalyzeManager.OracleOption.Estimate.BlockSample.label";
    private static final String KEY_LABEL_AUTO_SAMPLE = "AnalyzeManager.OracleOption.Estimate.AutoSample.label";
    private static final String KEY_ESTIMATED_PERCENT = "AnalyzeManager.OracleOption.Estimate.Specify.label";
    private static final String KEY_LABEL_GROUP_DEGREE = "AnalyzeManager.OracleOption.Degree.Group.label";
    private static final String KEY_LABEL_OBJECT_DEFAULT_DEGREE = "AnalyzeManager.OracleOption.Degree.Default.label";
    private static final String KEY_LABEL_ORACLE_DEFAULT_DEGREE = "AnalyzeManager.OracleOption.Degree.OracleDefault.label";

    private static final String KEY_LABEL_SPECIFY_DEGREE = "AnalyzeManager.OracleOption.Degree.Specify.label";
    private static final String KEY_LABEL_GROUP_METHOD_OPTION = "AnalyzeManager.OracleOption.MethodOption.Group.label";
    private static final String KEY_LABEL_FOR_ALL_COLUMN_PREFIX = "AnalyzeManager.OracleOption.MethodOption.ForAll.label";
    private static final String KEY_LABEL_HIDDEN = "AnalyzeManager.OracleOption.MethodOption.Hidden.label";
    private static final String KEY_LABEL_INDEXED = "AnalyzeManager.OracleOption.MethodOption.Indexed.label";
    private static final String KEY_LABEL_COLUMN = "AnalyzeManager.OracleOption.MethodOption.Column.label";
    private static final String KEY_LABEL_SIZE = "AnalyzeManager.OracleOption.MethodOption.Size.label";
    private static final String KEY_LABEL_REPEAT = "AnalyzeManager.OracleOption.MethodOption.Repeat.label";
    private static final String KEY_LABEL_SKEWED_ONLY = "AnalyzeManager.OracleOption.MethodOption.SkewedOnly.label";
    private static final String KEY_LABEL_AUTO = "AnalyzeManager.OracleOption.MethodOption.Auto.label";
    private static final String KEY_LABEL_SPECIFY_COLUMN_SIZE = "AnalyzeManager.OracleOption.MethodOption.Specify.label";
    private static final String KEY_LABEL_GROUP_DELETE_CASACADE = "AnalyzeManager.OracleOption.DeleteCascade.Group.label";
    private static final String KEY_LABEL_CASCADE_COLUMNS = "AnalyzeManager.OracleOption.DeleteCascade.Columns.label";
    private static final String KEY_LABEL_CASCADE_INDEXES = "AnalyzeManager.OracleOption.DeleteCascade.Indexes.label";
    private static final String KEY_LABEL_CASCADE_PARTITIONS = "AnalyzeManager.OracleOption.DeleteCascade.Partitions.label";
    private static final String KEY_LABEL_GROUP_USE_STATS_TABLE = "AnalyzeManager.OracleOption.UseStatsTable.Group.label";
    private static final String KEY_LABEL_SATAS_ID = "AnalyzeManager.OracleOption.UseStatsTable.StatsId.label";
    private static final String KEY_LABEL_CREATE_STATS_TABLE = "AnalyzeManager.OracleOption.UseStatsTable.Create.label";
    private static final String KEY_LABEL_SATAS_TABLE_OWNER = "AnalyzeManager.OracleOption.UseStatsTable.TableOwner.label";
    private static final String KEY_LABEL_DROP_STATS_TABLE = "AnalyzeManager.OracleOption.UseStatsTable.Drop.label";
    private static final String KEY_LABEL_SATAS_TABLE_NAME = "AnalyzeManager.OracleOption.UseStatsTable.TableName.label";
    private static final String KEY_LABEL_CHECK_STATS_TABLE_PRIV = "AnalyzeManager.OracleOption.UseStatsTable.CheckPriv.label";
    private static final String KEY_SUMMARY_OF_PRIVILEGE = "AnalyzeManager.OracleOption.PrivilegeCheckDialog.Summay.label";
    private static final String KEY_SUMMARY_OF_PRIVILEGE_TITLE = "AnalyzeManager.OracleOption.PrivilegeCheckDialog.Summay.title";
    private static final String KEY_SUMMARY_OF_PRIVILEGE_INVALID_TABLE = "AnalyzeManager.OracleOption.PrivilegeCheckDialog.Invalid.label";

    /**
     * Method names and property keys of property change events
     */
    public static final String METHOD_COMPUTE = "COMPUTE";
    public static final String METHOD_ESTIMATE = "ESTIMATE";
    public static final String METHOD_DELETE = "DELETE";
    /**
     * Where a PROP_ value is a DBMS_STATS parameter name, it is also the left side of the fragment
     * built for it, e.g. blockSample() yields "Block_Sample\t=>\tFALSE" with tab separators.
     */
    public static final String PROP_ESTIMATE_BLOCK_SAMPLE = "Block_Sample";
    public static final String PROP_ESTIMATE_PERCENT = "ESTIMATE_PERCENT";
    public static final String PROP_DEGREE = "Degree";
    /**
     * Unlike most PROP_ keys, this one stores a Boolean, the state of the method-option group
     * checkbox; getOption casts it to Boolean.
     */
    public static final String PROP_SET_METHOD_OPTION = "PROP_SET_METHOD_OPTION";
    public static final String PROP_METHOD_OPTION = "Method_Opt";
    public static final String PROP_DELETE_CASCADE_COLUMNS = "Cascade_Columns";
    public static final String PROP_DELETE_CASCADE_INDEXES = "Cascade_Indexes";
    public static final String PROP_DELETE_CASCADE_PARTITIONS = "Cascade_Parts";
    /**
     * Stores a Boolean for the stats-table group checkbox; getOption unboxes it, so the stored
     * value must never be null or another type.
     */
    public static final String PROP_USE_STATS_TABLE = "PROP_USE_STATS_TABLE";
    public static final String PROP_STATS_TABLE_NAME = "StatTab";
    public static final String PROP_STATS_TABLE_OWNER = "StatOwn";
    public static final String PROP_STATS_ID = "StatID";
    public static final String PROP_CASCADE = "Cascade";
    public static final String PROP_NO_INVALIDATE = "No_Invalidate";

    /**
     * default spinner value for Degree
     */
    private static final String PROP_DEGREE_DEFAULT_SPIN_VALUE = "PROP_DEGREE_DEFAULT_SPIN_VALUE";

    /**
     * default spinner value for sample size value
     */
    private static final String PROP_SAMPLE_SIZE_DEFAULT_SPIN_VALUE = "PROP_SAMPLE_SIZE_DEFAULT_SPIN_VALUE";

    /**
     * default spinner value for column size
     */
    private static final String PROP_COLUMN_SIZE_DEFAULT_SPIN_VALUE = "PROP_COLUMN_SIZE_DEFAULT_SPIN_VALUE";

    /**
     * default values to check if values are changes for each method and options
     */
    static Hashtable<String, Object> defaultValues = new Hashtable<String, Object>();
    static {
        // "PROP_METHOD" is a literal key rather than a constant, and it is repeated in
        // createLeftPart, getOption and widgetSelected, so every spelling must stay identical. The
        // fragment values use tabs around "=>" because lastToken splits on tabs and getIntValue
        // splits on whitespace.
        defaultValues.put("PROP_METHOD", METHOD_COMPUTE);
        defaultValues.put(PROP_CASCADE, "Cascade	=>	FALSE");
        defaultValues.put(PROP_NO_INVALIDATE, "No_Invalidate	=>	FALSE");
        defaultValues.put(PROP_ESTIMATE_BLOCK_SAMPLE, "Block_Sample	=>	FALSE");
        defaultValues.put(PROP_ESTIMATE_PERCENT, "ESTIMATE_PERCENT	=>	SYS.DBMS_STATS.AUTO_SAMPLE_SIZE");
        defaultValues.put(PROP_DEGREE, "Degree	=>	NULL");
        // Booleans, not fragments: the method-option group starts enabled and the stats-table
        // group starts disabled.
        defaultValues.put(PROP_SET_METHOD_OPTION, true);
        defaultValues.put(PROP_METHOD_OPTION, "Method_Opt	=>	'FOR ALL COLUMNS SIZE AUTO'");
        defaultValues.put(PROP_DELETE_CASCADE_COLUMNS, "Cascade_Columns	=>	FALSE");
        defaultValues.put(PROP_DELETE_CASCADE_INDEXES, "Cascade_Indexes	=>	FALSE");
        defaultValues.put(PROP_DELETE_CASCADE_PARTITIONS, "Cascade_Parts	=>	FALSE");
        defaultValues.put(PROP_USE_STATS_TABLE, false);
        // Empty strings, so lastToken returns "" and the three stats-table text fields start
        // blank.
        defaultValues.put(PROP_STATS_ID, "");
        defaultValues.put(PROP_STATS_TABLE_NAME, "");
        defaultValues.put(PROP_STATS_TABLE_OWNER, "");
        // Spinner start values, used only when getIntValue finds no number in the stored fragment.
        // For example, "Degree\t=>\tNULL" gives -1, so the degree spinner starts at 4.
        defaultValues.put(PROP_DEGREE_DEFAULT_SPIN_VALUE, 4);
        defaultValues.put(PROP_SAMPLE_SIZE_DEFAULT_SPIN_VALUE, 10);
        defaultValues.put(PROP_COLUMN_SIZE_DEFAULT_SPIN_VALUE, 0);
    }

    /**
     * Supplies the connection provider: its shared connection for SQL and its database for the
     * tablespace dialog.
     */
    IAnalyzeManager manager;

    Button checkCascade;
    Button checkNoInvalidate;

    Group groupMode;
    Button radioDelete;
    Button radioEstimate;
    Button radioCompute;

    Group groupEstimate;
    Button checkBlockSample;
    Button radioAutoSample;
    Button radioEstimatedPercent;
    Spinner spinnerEstimatedPercent;

    Group groupDegree;
    Button radioObjectDefault;
    Button radioDefaultDegree;
    Button radioSpecifiedDegree;
    Spinner spinnerDegree;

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

    CheckboxGroupComposite groupUseStatsTable;
    Text textStatsId;
    Button buttonBrowseStatsId;
    Text textStatsTableOwner;
    Text textStatsTableName;
    Button buttonCreateStatsTable;
    Button buttonDropStatsTable;
    Button buttonCheckPriv;

    /**
     * initProperties must run before createControls, because the create methods cast get() results
     * and call String methods on them; a missing key would give null and fail with a
     * NullPointerException.
     */
    public OracleAnalyzeOptionComposite(Composite parent, int style, IAnalyzeManager manager) {
        super(parent, style);
        this.manager = manager;
        initProperties();
        createControls();
    }

    private void loadValuesFromMemento(IMemento memento) {

    }

    private void initProperties() {
        // Copies every default entry into the inherited store, so each key the widget builders
        // read is present.
        properties.putAll(defaultValues);
    }

    /**
     * Builds the Method_Opt fragment from the method-option widgets. For example, with Hidden
     * checked and Auto selected it gives "Method_Opt\t=>\t'FOR ALL HIDDEN COLUMNS SIZE AUTO'".
     * With no qualifier checked and the spinner at 75, it gives "'FOR ALL COLUMNS SIZE 75'".
     */
    private String methodOption() {
        StringBuilder sb = new StringBuilder(9);
        sb.append(PROP_METHOD_OPTION);
        sb.append("	=>	");
        sb.append("'FOR ALL ");

        // Hidden wins if both boxes are checked; widgetSelected normally unchecks the other box,
        // so at most one is set.
        if (checkHiddenColumns.getSelection()) {
            sb.append("HIDDEN ");
        } else if (checkIndexedColumns.getSelection()) {
            sb.append("INDEXED ");
        }

        sb.append("COLUMNS SIZE ");
        if (radioColumnSizeAuto.getSelection()) {
            sb.append("AUTO");
        } else if (radioColumnSizeRepeat.getSelection()) {
            sb.append("REPEAT");
        } else if (radioColumnSizeSkewedOnly.getSelection()) {
            sb.append("SKEWONLY");
        } else {
            sb.append(spinnerColumnSize.getSelection());
        }

        sb.append("'");

        // Writes every built fragment to standard output as a trace.
        System.out.println(PROP_METHOD_OPTION + " ==>" + sb.toString());
        return sb.toString();
    }

    @Override
    public void init(Properties prop) {
    }

    /**
     * Two equal columns. The left holds the method, the flags, sampling, degree and method
     * options; the right holds delete-cascade and the stats table. The right part must be built
     * second because it reads radioDelete.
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
        createRightPart(compositeRight);

    }

    private void createLeftPart(Composite parent) {

        // stringValue, booleanValue and intValue are scratch values reused by each section below
        // to decode that section's stored fragment.
        String stringValue = (String) get("PROP_METHOD");
        boolean booleanValue = false;
        int intValue = -1;

        /*
         * radio boxes for method selection
         */
        groupMode = new Group(parent, SWT.NONE);
        groupMode.setText(ViewsMessages.getString(KEY_LABEL_GROUP_MODE));
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        layout.makeColumnsEqualWidth = true;
        groupMode.setLayout(layout);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);

        groupMode.setLayoutData(gridData);

        radioDelete = new Button(groupMode, SWT.RADIO);
        radioDelete.setText(ViewsMessages.getString(KEY_LABEL_MODE_DELETE));
        // equalsIgnoreCase also accepts lowercase method names; with the defaults only
        // radioCompute starts selected.
        radioDelete.setSelection(stringValue.equalsIgnoreCase(METHOD_DELETE));
        // Every widget registers this composite as its listener, and widgetSelected tells them
        // apart by event source.
        radioDelete.addSelectionListener(this);

        radioEstimate = new Button(groupMode, SWT.RADIO);
        radioEstimate.setText(ViewsMessages.getString(KEY_LABEL_MODE_ESTIMATE));
        radioEstimate.setSelection(stringValue.equalsIgnoreCase(METHOD_ESTIMATE));
        radioEstimate.addSelectionListener(this);

        radioCompute = new Button(groupMode, SWT.RADIO);
        radioCompute.setText(ViewsMessages.getString(KEY_LABEL_MODE_COMPUTE));
        radioCompute.setSelection(stringValue.equalsIgnoreCase(METHOD_COMPUTE));
        radioCompute.addSelectionListener(this);

        /*
         * check box for 'Cascade' option
         */
        stringValue = (String) get(PROP_CASCADE);
        // Decodes a fragment such as "Cascade\t=>\tFALSE" by its ending, so the default leaves the
        // box unchecked.
        booleanValue = stringValue.endsWith("TRUE");
        checkCascade = new Button(parent, SWT.CHECK);
        checkCascade.setText(ViewsMessages.getString(KEY_LABEL_CASCADE));
        checkCascade.setSelection(booleanValue);
        checkCascade.addSelectionListener(this);

        /*
         * check box for 'No_Invalidate' option
         */
        stringValue = (String) get(PROP_NO_INVALIDATE);
        booleanValue = stringValue.endsWith("TRUE");
        checkNoInvalidate = new Button(parent, SWT.CHECK);
        checkNoInvalidate.setText(ViewsMessages.getString(KEY_LABEL_NO_INVALIDATE));
        checkNoInvalidate.setSelection(booleanValue);
        checkNoInvalidate.addSelectionListener(this);

        /*
         * check box for 'Block_Sample(Use block sampling)' and '(Automatically determined)Sample size' option
         */
        groupEstimate = new Group(parent, SWT.NONE);
        layout = new GridLayout();
        layout.numColumns = 3;
        groupEstimate.setLayout(layout);
        gridData = new GridData(GridData.FILL_HORIZONTAL);

        groupEstimate.setLayoutData(gridData);
        groupEstimate.setText(ViewsMessages.getString(KEY_LABEL_GROUP_ESTIMATE));

        stringValue = (String) get(PROP_ESTIMATE_BLOCK_SAMPLE);
        booleanValue = stringValue.endsWith("TRUE");
        checkBlockSample = new Button(groupEstimate, SWT.CHECK);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 3;
        checkBlockSample.setLayoutData(gridData);
        checkBlockSample.setText(ViewsMessages.getString(KEY_LABEL_BLOCK_SAMPLE));
        checkBlockSample.setSelection(booleanValue);
        checkBlockSample.addSelectionListener(this);

        stringValue = (String) get(PROP_ESTIMATE_PERCENT);
        booleanValue = stringValue.contains("AUTO_SAMPLE_SIZE");
        radioAutoSample = new Button(groupEstimate, SWT.RADIO);
        radioAutoSample.setText(ViewsMessages.getString(KEY_LABEL_AUTO_SAMPLE));
        radioAutoSample.setSelection(booleanValue);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 3;
        radioAutoSample.setLayoutData(gridData);
        radioAutoSample.setSelection(booleanValue);
        radioAutoSample.addSelectionListener(this);

        radioEstimatedPercent = new Button(groupEstimate, SWT.RADIO);
        radioEstimatedPercent.setText(ViewsMessages.getString(KEY_ESTIMATED_PERCENT));
        radioEstimatedPercent.setSelection(!booleanValue);
        radioEstimatedPercent.addSelectionListener(this);

        // The default fragment ends in "SYS.DBMS_STATS.AUTO_SAMPLE_SIZE", which is not numeric, so
        // the spinner starts at 10.
        intValue = getIntValue(stringValue);
        if (intValue == -1) {
            intValue = (Integer) get(PROP_SAMPLE_SIZE_DEFAULT_SPIN_VALUE);
        }

        spinnerEstimatedPercent = new Spinner(groupEstimate, SWT.BORDER | SWT.FLAT);
        // The Spinner keeps its selection within 0 to 100, so a stored percent outside that range
        // is clamped.
        spinnerEstimatedPercent.setMaximum(100); // maximum percent value
        spinnerEstimatedPercent.setSelection(intValue);
        spinnerEstimatedPercent.setMinimum(0);
        spinnerEstimatedPercent.addSelectionListener(this);
        // The percent spinner is editable only when the explicit-percent radio is chosen; with the
        // defaults it starts disabled.
        spinnerEstimatedPercent.setEnabled(radioEstimatedPercent.getSelection());

        labelEstimaedPercent = new Label(groupEstimate, SWT.NONE);
        labelEstimaedPercent.setText("%");

        // Under the default COMPUTE method this disables every direct child of the sampling group.
        // Sampling is therefore editable only while ESTIMATE is selected.
        enableGroup(groupEstimate, radioEstimate.getSelection());

        /*
         * Group and Buttons for Degree
         */

        groupDegree = new Group(parent, SWT.NONE);
        groupDegree.setText(ViewsMessages.getString(KEY_LABEL_GROUP_DEGREE));
        layout = new GridLayout();
        layout.numColumns = 2;
        layout.makeColumnsEqualWidth = true;
        groupDegree.setLayout(layout);
        gridData = new GridData(GridData.FILL_HORIZONTAL);

        groupDegree.setLayoutData(gridData);

        stringValue = (String) get(PROP_DEGREE);
        booleanValue = stringValue.contains("NULL");

        radioObjectDefault = new Button(groupDegree, SWT.RADIO);
        radioObjectDefault.setText(ViewsMessages.getString(KEY_LABEL_OBJECT_DEFAULT_DEGREE));
        radioObjectDefault.setSelection(booleanValue);
        radioObjectDefault.addSelectionListener(this);

        booleanValue = stringValue.contains("DEFAULT_DEGREE");
        radioDefaultDegree = new Button(groupDegree, SWT.RADIO);
        radioDefaultDegree.setText(ViewsMessages.getString(KEY_LABEL_ORACLE_DEFAULT_DEGREE));
        radioDefaultDegree.setSelection(booleanValue);
        radioDefaultDegree.addSelectionListener(this);

        radioSpecifiedDegree = new Button(groupDegree, SWT.RADIO);
        radioSpecifiedDegree.setText(ViewsMessages.getString(KEY_LABEL_SPECIFY_DEGREE));
        radioSpecifiedDegree.setSelection(!radioObjectDefault.getSelection() && !radioDefaultDegree.getSelection());
        radioSpecifiedDegree.addSelectionListener(this);

        // For the default "NULL" the last token is not numeric, so the spinner falls back to 4.
        intValue = getIntValue(stringValue);
        if (intValue == -1) {
            intValue = (Integer) get(PROP_DEGREE_DEFAULT_SPIN_VALUE);
        }

        spinnerDegree = new Spinner(groupDegree, SWT.BORDER);
        spinnerDegree.setEnabled(radioSpecifiedDegree.getSelection());
        spinnerDegree.setSelection(intValue);
        spinnerDegree.addSelectionListener(this);

        /*
         * group for Method options
         */
        groupMethodOption = new CheckboxGroupComposite(parent, SWT.MULTI);
        groupMethodOption.setText(ViewsMessages.getString(KEY_LABEL_GROUP_METHOD_OPTION));
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        groupMethodOption.setLayoutData(gridData);
        Group group = groupMethodOption.getGroup();
        layout = new GridLayout();
        // Four columns give three rows: the prefix label, Hidden, Indexed and the column label;
        // then the size label, Repeat, SkewedOnly and a blank label; then a blank label, Auto,
        // Specify and the spinner.
        layout.numColumns = 4;
        group.setLayout(layout);
        groupMethodOption.addSelectionListener(this);

        Label label = new Label(group, SWT.NONE);
        label.setText(ViewsMessages.getString(KEY_LABEL_FOR_ALL_COLUMN_PREFIX));

        stringValue = (String) get(PROP_METHOD_OPTION);

        checkHiddenColumns = new Button(group, SWT.CHECK);
        checkHiddenColumns.setText(ViewsMessages.getString(KEY_LABEL_HIDDEN));
        // Substring tests on the default "'FOR ALL COLUMNS SIZE AUTO'" leave both qualifier boxes
        // unchecked.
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

        // Two empty labels: the first ends the second row and the second starts the third, so Auto
        // sits under Repeat.
        label = new Label(group, SWT.NONE);
        label = new Label(group, SWT.NONE);
        radioColumnSizeAuto = new Button(group, SWT.RADIO);
        radioColumnSizeAuto.setText(ViewsMessages.getString(KEY_LABEL_AUTO));
        radioColumnSizeAuto.setSelection(true);
        // The default fragment contains "AUTO", so Auto starts selected.
        radioColumnSizeAuto.setSelection(stringValue.contains("AUTO"));
        radioColumnSizeAuto.addSelectionListener(this);

        // Specify is selected only when the stored string ends with a digit. The default ends with
        // a quote, so it starts unselected.
        intValue = stringValue.length();
        if (intValue > 1 && Character.isDigit(stringValue.charAt(intValue - 1))) {
            booleanValue = true;
        } else {
            booleanValue = false;
        }
        radioSpecifyColumnSize = new Button(group, SWT.RADIO);
        radioSpecifyColumnSize.setText(ViewsMessages.getString(KEY_LABEL_SPECIFY_COLUMN_SIZE));
        radioSpecifyColumnSize.setSelection(booleanValue);
        radioSpecifyColumnSize.addSelectionListener(this);

        // The default's last whitespace token is "AUTO'", which is not numeric, so the column-size
        // spinner starts at 0.
        intValue = getIntValue(stringValue);
        if (intValue == -1) {
            intValue = (Integer) get(PROP_COLUMN_SIZE_DEFAULT_SPIN_VALUE);
        }

        spinnerColumnSize = new Spinner(group, SWT.BORDER);
        spinnerColumnSize.setEnabled(radioSpecifyColumnSize.getSelection());
        spinnerColumnSize.setSelection(intValue);
        spinnerColumnSize.addSelectionListener(this);
    }

    private void createRightPart(Composite parent) {

        String stringValue = null;
        boolean booleanValue = false;

        /*
         * group for Delete Cascade
         */
        groupDeleteCascade = new Group(parent, SWT.NONE);
        groupDeleteCascade.setText(ViewsMessages.getString(KEY_LABEL_GROUP_DELETE_CASACADE));
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        layout.makeColumnsEqualWidth = true;
        groupDeleteCascade.setLayout(layout);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        groupDeleteCascade.setLayoutData(gridData);

        stringValue = (String) get(PROP_DELETE_CASCADE_COLUMNS);
        // contains("TRUE") decodes each delete-cascade fragment; all three defaults are FALSE.
        booleanValue = stringValue.contains("TRUE");

        checkDeleteCascadeColumns = new Button(groupDeleteCascade, SWT.CHECK);
        checkDeleteCascadeColumns.setText(ViewsMessages.getString(KEY_LABEL_CASCADE_COLUMNS));
        checkDeleteCascadeColumns.setSelection(booleanValue);
        checkDeleteCascadeColumns.addSelectionListener(this);

        stringValue = (String) get(PROP_DELETE_CASCADE_INDEXES);
        booleanValue = stringValue.contains("TRUE");
        checkDeleteCascadeIndexes = new Button(groupDeleteCascade, SWT.CHECK);
        checkDeleteCascadeIndexes.setText(ViewsMessages.getString(KEY_LABEL_CASCADE_INDEXES));
        checkDeleteCascadeIndexes.setSelection(booleanValue);
        checkDeleteCascadeIndexes.addSelectionListener(this);

        stringValue = (String) get(PROP_DELETE_CASCADE_PARTITIONS);
        booleanValue = stringValue.contains("TRUE");
        checkDeleteCascadePartitions = new Button(groupDeleteCascade, SWT.CHECK);
        checkDeleteCascadePartitions.setText(ViewsMessages.getString(KEY_LABEL_CASCADE_PARTITIONS));

        checkDeleteCascadePartitions.setSelection(booleanValue);
        checkDeleteCascadePartitions.addSelectionListener(this);
        // Delete-cascade options are editable only while DELETE is selected, which needs
        // radioDelete already built by createLeftPart.
        enableGroup(groupDeleteCascade, radioDelete.getSelection());

        /*
         * Stats Table related options
         */
        groupUseStatsTable = new CheckboxGroupComposite(parent, SWT.NONE);
        groupUseStatsTable.setText(ViewsMessages.getString(KEY_LABEL_GROUP_USE_STATS_TABLE));
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        groupUseStatsTable.setLayoutData(gridData);
        Group group = groupUseStatsTable.getGroup();
        layout = new GridLayout();
        layout.numColumns = 4;
        group.setLayout(layout);
        groupUseStatsTable.addSelectionListener(this);

        Label label = new Label(group, SWT.NONE);
        label.setText(ViewsMessages.getString(KEY_LABEL_SATAS_ID));

        // lastToken strips the "Name\t=>\t" prefix by splitting on tabs; the empty default gives
        // "".
        stringValue = lastToken((String) get(PROP_STATS_ID));

        textStatsId = new Text(group, SWT.BORDER | SWT.WRAP);
        textStatsId.setText(stringValue);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.widthHint = 128;
        gridData.minimumWidth = 72;
        textStatsId.setLayoutData(gridData);
        // Each edit fires modifyText, which rebuilds the StatID fragment.
        textStatsId.addModifyListener(this);

        /*
         * Browse Stats Ids, ... button
         */
        buttonBrowseStatsId = new Button(group, SWT.PUSH);
        // Opens selectStatsId with the ids read by getStatsIds from the table named in the owner
        // and name fields.
        buttonBrowseStatsId.setText("...");
        buttonBrowseStatsId.addSelectionListener(this);

        /*
         * Create Stats Table button
         */
        buttonCreateStatsTable = new Button(group, SWT.PUSH);
        buttonCreateStatsTable.setText(ViewsMessages.getString(KEY_LABEL_CREATE_STATS_TABLE));
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        buttonCreateStatsTable.setLayoutData(gridData);
        buttonCreateStatsTable.addSelectionListener(this);

        /*
         * table owner related widgets
         */
        label = new Label(group, SWT.NONE);
        label.setText(ViewsMessages.getString(KEY_LABEL_SATAS_TABLE_OWNER));

        stringValue = lastToken((String) get(PROP_STATS_TABLE_OWNER));

        textStatsTableOwner = new Text(group, SWT.BORDER | SWT.WRAP);
        textStatsTableOwner.setText(stringValue);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        textStatsTableOwner.setLayoutData(gridData);
        textStatsTableOwner.addModifyListener(this);

        buttonDropStatsTable = new Button(group, SWT.PUSH);
        buttonDropStatsTable.setText(ViewsMessages.getString(KEY_LABEL_DROP_STATS_TABLE));
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        buttonDropStatsTable.setLayoutData(gridData);
        buttonDropStatsTable.addSelectionListener(this);

        /*
         * table name related widgets
         */
        stringValue = lastToken((String) get(PROP_STATS_TABLE_NAME));

        label = new Label(group, SWT.NONE);
        label.setText(ViewsMessages.getString(KEY_LABEL_SATAS_TABLE_NAME));

        textStatsTableName = new Text(group, SWT.BORDER | SWT.WRAP);
        textStatsTableName.setText(stringValue);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        textStatsTableName.setLayoutData(gridData);
        textStatsTableName.addModifyListener(this);

        buttonCheckPriv = new Button(group, SWT.PUSH);
        buttonCheckPriv.setText(ViewsMessages.getString(KEY_LABEL_CHECK_STATS_TABLE_PRIV));
        buttonCheckPriv.addSelectionListener(this);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        buttonCheckPriv.setLayoutData(gridData);

        // Enabled only when both owner and name hold text; later, modifyText toggles it together
        // with the create and drop buttons.
        buttonCheckPriv.setEnabled(textStatsTableOwner.getText().length() > 0 && textStatsTableName.getText().length() > 0);

        // Starts unchecked, matching the false PROP_USE_STATS_TABLE default.
        groupUseStatsTable.setSelection(false);

    }

    /**
     * Enable and disable all child elements of the Group
     * 
     * @param group
     * @param enabled
     */
    private void enableGroup(Group group, boolean enabled) {
        // Changes only the group's direct children; the group itself keeps its own enabled state.
        for (Control control : group.getChildren()) {
            control.setEnabled(enabled);
        }
    }

    /**
     * Create statistics table
     */
    private void createStatsTable() {

        // Anonymous PL/SQL block with three positional binds: owner, table name and tablespace, in
        // that order.
        String query = "BEGIN\nSYS.DBMS_STATS.CREATE_STAT_TABLE(?, ?, ?);\nEND;";

        String schema = textStatsTableOwner.getText();
        String statsTableName = textStatsTableName.getText();
        // If either field is empty, returns without any message or database work.
        if (schema.length() == 0) {
            return;
        }
        if (statsTableName.length() == 0) {
            return;
        }

        // The user picks the tablespace first; Cancel leaves without touching the database.
        SelectTableSpaceDialog dialog = new SelectTableSpaceDialog(getShell(), manager.getConnectionProvider().getDatabase());
        String tableSpaceName = null;

        if (dialog.open() == IDialogConstants.OK_ID) {
            // On OK, set selected table space name
            tableSpaceName = dialog.getTableSpaceName();

            // execute the statement

            String dbmsOutput = null;
            boolean result = false;
            Exception ex = null;
            Connection conn = null;
            PreparedStatement pstmt = null;
            try {
                // Only the statement is closed here; the shared connection stays open for other
                // users.
                conn = manager.getConnectionProvider().getSharedConnection();
                pstmt = conn.prepareStatement(query);
                pstmt.setString(1, schema);
                pstmt.setString(2, statsTableName);
                pstmt.setString(3, tableSpaceName);

                // execute() returns true only when the first result is a ResultSet, and a PL/SQL
                // block gives false. So a successful call leaves result false and ex null.
                result = pstmt.execute();
                pstmt.close();
                // Nulling after close means the finally block closes the statement only when an
                // exception skipped this line.
                pstmt = null;

            } catch (Exception e) {
                ex = e;
                e.printStackTrace();
                // The error box is titled with the create button's label; String.valueOf shows
                // "null" for an exception that has no message.
                MessageBox mb = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
                mb.setText(ViewsMessages.getString(KEY_LABEL_CREATE_STATS_TABLE));
                mb.setMessage(String.valueOf(e.getMessage()));
                mb.open();
            } finally {
                if (pstmt != null) {
                    try {
                        pstmt.close();
                    } catch (Exception e) {
                    }
                }
            }

            if (ex == null && result == false) {
                System.out.println(dbmsOutput);
            }

        } else {
            // On Cancel, do nothing
            return;
        }
    }

    /**
     * Drop statistics table
     */
    private void dropStatsTables() {
        // Same pattern as createStatsTable, with two binds, owner and table name, and no
        // tablespace dialog.
        String query = "BEGIN\nSYS.DBMS_STATS.DROP_STAT_TABLE (?, ?);\nEND;";

        String schema = textStatsTableOwner.getText();
        String statsTableName = textStatsTableName.getText();
        if (schema.length() == 0) {
            return;
        }
        if (statsTableName.length() == 0) {
            return;
        }

        String dbmsOutput = null;
        boolean result = false;

        Exception ex = null;
        Connection conn = null;
        PreparedStatement pstmt = null;
        try {
            conn = manager.getConnectionProvider().getSharedConnection();
            pstmt = conn.prepareStatement(query);
            pstmt.setString(1, schema);
            pstmt.setString(2, statsTableName);

            // As in createStatsTable, a successful block returns false here.
            result = pstmt.execute();
            pstmt.close();
            pstmt = null;

        } catch (Exception e) {
            ex = e;
            e.printStackTrace();
            MessageBox mb = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
            mb.setText(ViewsMessages.getString(KEY_LABEL_DROP_STATS_TABLE));
            mb.setMessage(String.valueOf(e.getMessage()));
            mb.open();
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception e) {
                }
            }
        }

        if (ex == null && result == false) {
            System.out.println(dbmsOutput);
        }

    }

    /**
     * Check privileges to the selected statistics table
     */
    private void checkPriv() {
        // Without both owner and name there is nothing to probe, so it returns silently.
        if (textStatsTableOwner.getText().length() == 0 || textStatsTableName.getText().length() == 0) {
            return;
        }
        
        // Every probe has "where 0=1", so no row is read or changed. Index 0 must stay the SELECT,
        // because it alone gets the table-existence handling. The summary labels each probe by its
        // first six characters: SELECT, INSERT, UPDATE or DELETE.
        String[] checkQueries = {
            "SELECT * from $TABLE_NAME$ where 0=1",
            "INSERT into $TABLE_NAME$ Select * from $TABLE_NAME$ where 0=1",
            "UPDATE $TABLE_NAME$ set statid = 'x' where 0=1",
            "DELETE from $TABLE_NAME$ where 0=1"
        };
        
        // Entries default to false, so a probe that never runs counts as no privilege.
        boolean[] hasPriv = new boolean[checkQueries.length];
        boolean isValidTableName = true;
        
        // Both parts pass through quoteIdentifier. For example, owner scott and name "my tab"
        // become scott."my tab".
        String qualifiedTableName = quoteIdentifier(textStatsTableOwner.getText()) + "."
                + quoteIdentifier(textStatsTableName.getText());

        try {
            Connection conn = manager.getConnectionProvider().getSharedConnection();

            for (int i = 0; i < checkQueries.length; i++) {
                // Replaces the placeholder in place, so the summary reads the substituted text;
                // the six-character label prefix is unchanged.
                checkQueries[i] = checkQueries[i].replace("$TABLE_NAME$", qualifiedTableName);
                System.out.println("Running: " + checkQueries[i]);
                Statement stmt = null;
                ResultSet rs = null;
                // Created outside the inner try, so a failure here reaches the outer catch, stops
                // all probes and shows an error box.
                stmt = conn.createStatement();
                
                try {
                    // check select privilege 
                    if (i == 0) {
                        try {
                            // A successful query proves SELECT access; the result set is empty
                            // because of "where 0=1".
                            rs = stmt.executeQuery(checkQueries[i]);
                            hasPriv[i] = true; 
                            isValidTableName = true;
                        } catch (SQLException se) {
                            hasPriv[i] = false; // SQLException means No select privilege or No table exists
                            // ORA-00903 is an invalid table name and ORA-00942 is a missing table
                            // or view. The break leaves the probe loop after the finally block
                            // closes the statement, and the summary then reports the table as
                            // invalid.
                            if (se.getMessage().contains("-00903") || se.getMessage().contains("-00942") ) {
                                // No need to run further queries if it's not a valid table name
                                isValidTableName = false;
                                break;
                            }
                        }
                        // If the SELECT failed with another error, rs is still null here. The
                        // exception from rs.close() is absorbed by the empty catch below, the
                        // finally block closes the statement, and the loop goes on with hasPriv[0]
                        // false.
                        rs.close();
                        rs = null;
                    } else {
                        try {
                            stmt.execute(checkQueries[i]);
                            hasPriv[i] = true; // The where clause never matches, so success only proves the privilege.
                        } catch (SQLException se) {
                            hasPriv[i] = false; // SQLException means no such privilege.
                        } 
                    }

                    stmt.close();
                    stmt = null;
                } catch (Exception se) {
                } finally {
                    if (rs != null) {
                        try {
                            rs.close();
                            rs = null;
                        } catch (Exception e) {
                        }
                    }
                    
                    if (stmt != null) {
                        try {
                            stmt.close();
                            stmt = null;
                        } catch (Exception e) {
                        }
                    }
                }

            }
        } catch (Exception connException) {
            connException.printStackTrace();
            MessageBox mb = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
            mb.setText(ViewsMessages.getString(KEY_SUMMARY_OF_PRIVILEGE_TITLE));
            mb.setMessage(String.valueOf(connException.getMessage()));
            mb.open();
            return;
        }
        
        // The header shows the owner as typed and the table name in uppercase, passed as the
        // single argument of the formatted message.
        StringBuilder sb = new StringBuilder(ViewsMessages.getFormattedString(KEY_SUMMARY_OF_PRIVILEGE, 
                textStatsTableOwner.getText() + "." + textStatsTableName.getText().toUpperCase() + ":\n\n"));
        
        if (isValidTableName) {
            for (int i = 0; i < hasPriv.length; i++) {
                // Each line reads like "INSERT: YES".
                sb.append(checkQueries[i].substring(0, 6));
                sb.append(": ").append(hasPriv[i] ? "YES" : "NO").append('\n');
            }
        } else {
            sb.append(ViewsMessages.getString(KEY_SUMMARY_OF_PRIVILEGE_INVALID_TABLE));
            sb.append('\n');
        }
        
        // Information icon when the table exists, warning icon when the SELECT probe found it
        // missing or invalid.
        MessageBox mb = new MessageBox(getShell(), (isValidTableName ? SWT.ICON_INFORMATION : SWT.ICON_WARNING) | SWT.OK);
        mb.setText(ViewsMessages.getString(KEY_SUMMARY_OF_PRIVILEGE_TITLE));
        mb.setMessage(sb.toString());
        mb.open();

    }

    /**
     * Returns the name as an Oracle identifier: simple names are kept as they are,
     * anything else is enclosed in double quotes.
     */
    private static String quoteIdentifier(String name) {
        // A letter followed by letters, digits, _, $ or #; names such as SCOTT or my_tab pass
        // unchanged and stay unquoted.
        if (name.matches("[A-Za-z][A-Za-z0-9_$#]*")) {
            return name;
        }
        // An already double-quoted name with no quote inside, such as "My Tab" with its quotes, is
        // kept. The length test rejects a bare pair of quotes.
        if (name.length() > 2 && name.startsWith("\"") && name.endsWith("\"")
                && name.indexOf('"', 1) == name.length() - 1) {
            return name;
        }
        // Anything else is wrapped and its inner double quotes doubled: a"b becomes "a""b", and an
        // empty name becomes a pair of quotes.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static String quoteLiteral(String value) {
        // Builds a SQL string literal with inner single quotes doubled: O'Hare becomes 'O''Hare'.
        return "'" + value.replace("'", "''") + "'";
    }

    private String cascade() {
        // String.valueOf(boolean) uppercased gives TRUE or FALSE, matching the default format and
        // the endsWith("TRUE") decoding in createLeftPart.
        return "Cascade	=>	" + String.valueOf(checkCascade.getSelection()).toUpperCase();
    }

    private String noInvalidate() {
        return "No_Invalidate	=>	" + String.valueOf(checkNoInvalidate.getSelection()).toUpperCase();
    }

    /**
     * For example, the explicit radio with the spinner at 8 gives "Degree\t=>\t8". It returns ""
     * when none of the three radios is selected.
     */
    private String degree() {
        StringBuilder sb = new StringBuilder(PROP_DEGREE);
        sb.append("	=>	");
        if (radioObjectDefault.getSelection()) {
            sb.append("NULL");
        } else if (radioDefaultDegree.getSelection()) {
            sb.append("SYS.DBMS_STATS." + "DEFAULT_DEGREE");
        } else if (radioSpecifiedDegree.getSelection()) {
            sb.append(String.valueOf(spinnerDegree.getSelection()));
        } else {
            return "";
        }

        return sb.toString();
    }

    private String blockSample() {

        return PROP_ESTIMATE_BLOCK_SAMPLE + "	=>	" + String.valueOf(checkBlockSample.getSelection()).toUpperCase();
    }

    /**
     * Automatic sampling gives "ESTIMATE_PERCENT\t=>\tSYS.DBMS_STATS.AUTO_SAMPLE_SIZE", and an
     * explicit 25 gives "...\t25"; uppercasing a number changes nothing.
     */
    private String estimatePercent() {
        StringBuilder sb = new StringBuilder(PROP_ESTIMATE_PERCENT);
        sb.append("	=>	");
        if (radioAutoSample.getSelection()) {
            sb.append("SYS.DBMS_STATS." + "AUTO_SAMPLE_SIZE");
        } else if (radioEstimatedPercent.getSelection()) {
            sb.append(String.valueOf(spinnerEstimatedPercent.getSelection()).toUpperCase());
        } else {
            return "";
        }

        return sb.toString();
    }

    private String deleteCascadeColumns() {
        // Each delete-cascade builder reports its checkbox as TRUE or FALSE under its DBMS_STATS
        // parameter name.
        return PROP_DELETE_CASCADE_COLUMNS + "	=>	" + String.valueOf(checkDeleteCascadeColumns.getSelection()).toUpperCase();
    }

    private String deleteCascadeIndexes() {

        return PROP_DELETE_CASCADE_INDEXES + "	=>	" + String.valueOf(checkDeleteCascadeIndexes.getSelection()).toUpperCase();
    }

    private String deleteCascadePartitions() {

        return PROP_DELETE_CASCADE_PARTITIONS + "	=>	" + String.valueOf(checkDeleteCascadePartitions.getSelection()).toUpperCase();
    }

    private String statId() {
        // The stats id is quoted exactly as typed.
        return PROP_STATS_ID + "	=>	" + quoteLiteral(textStatsId.getText());
    }

    private String statOwn() {
        // Owner and table name are uppercased before quoting, so scott becomes 'SCOTT'.
        return PROP_STATS_TABLE_OWNER + "	=>	" + quoteLiteral(textStatsTableOwner.getText().toUpperCase());
    }

    private String statTab() {
        return PROP_STATS_TABLE_NAME + "	=>	" + quoteLiteral(textStatsTableName.getText().toUpperCase());
    }

    @Override
    public void setOption(String key, Object value) {
        // Stores the value as given. getOption later casts some keys to String or Boolean, so
        // callers must store matching types.
        put(key, value);
    }

    /**
     * get the option value of the key
     * 
     * @param key
     * @return the option value, or an empty string if the option does not apply
     */
    @Override
    public String getOption(String key) {

        // Delete-cascade options apply only under DELETE. Here PROP_METHOD is compared
        // case-sensitively, unlike createLeftPart.
        if ("Cascade_Columns".equals(key) || "Cascade_Indexes".equals(key) || "Cascade_Parts".equals(key)) {
            String method = (String) get("PROP_METHOD");
            if ("DELETE".equals(method)) {
                return (String) get(key);
            } else {
                return "";
            }
        } else if ("Block_Sample".equals(key) || "ESTIMATE_PERCENT".equals(key)) {
            // Sampling options apply only under ESTIMATE.
            boolean estimate = "ESTIMATE".equals(get("PROP_METHOD"));
            if (estimate) {
                return (String) get(key);
            } else {
                return "";
            }
        } else if ("StatID".equals(key) || "StatTab".equals(key) || "StatOwn".equals(key)) {
            // The stats-table fields apply only while the stats-table group checkbox is on;
            // unboxing needs a non-null Boolean stored under this key.
            boolean useStatsTable = (Boolean) get(PROP_USE_STATS_TABLE);
            if (useStatsTable) {
                return (String) get(key);
            } else {
                return "";
            }
        } else if ("Method_Opt".equals(key)) {
            // Method_Opt needs the method-option group checked and any method other than DELETE.
            boolean useMethodOption = (Boolean) get("PROP_SET_METHOD_OPTION") && !"DELETE".equals((String) get("PROP_METHOD"));
            if (useMethodOption) {
                return (String) get(key);
            } else {
                return "";
            }
        } else if ("Cascade".equals(key) || "Degree".equals(key)) {
            // Cascade and Degree are dropped under DELETE; No_Invalidate is not listed here and
            // falls through to the final branch for every method.
            boolean notDelete = !"DELETE".equals(get("PROP_METHOD"));
            if (notDelete) {
                return (String) get(key);
            } else {
                return "";
            }
        } else {

            // Any other key is returned through toString and traced to standard output; an absent
            // key gives "".
            Object value = get(key);
            System.out.println("getOption: key = " + key + ", value= " + value);
            return value == null ? "" : value.toString();
        }

    }

    private String lastToken(String stringValue) {
        // Splits only on tabs, so "StatOwn\t=>\t'SCOTT'" gives "'SCOTT'" and an empty input gives
        // "".
        StringTokenizer st = new StringTokenizer(stringValue, "	");
        String lastToken = "";
        while (st.hasMoreTokens()) {
            lastToken = st.nextToken();
        }

        return lastToken;
    }

    private int getIntValue(String stringValue) {
        // Splits on any whitespace and keeps the last token; it starts at "0", so an empty string
        // gives 0. "Degree\t=>\tNULL" gives -1 and "...\t25" gives 25. A token that begins with a
        // digit but holds other characters makes parseInt throw NumberFormatException.
        StringTokenizer st = new StringTokenizer(stringValue);
        String lastToken = "0";
        while (st.hasMoreTokens()) {
            lastToken = st.nextToken();
        }
        if (lastToken.length() > 0 && !Character.isDigit(lastToken.charAt(0))) {
            return -1;
        }
        return Integer.parseInt(lastToken);
    }

    /**
     * Get stats_ids of the given stats table
     * 
     * @return the distinct statistics ids held in the table named in the fields
     */
    private String[] getStatsIds() {
        // Passes the connection provider and the same quoted owner.table form that checkPriv uses
        // to the two-argument getStatsIds.
        return getStatsIds(manager.getConnectionProvider(), quoteIdentifier(textStatsTableOwner.getText()) + "."
                + quoteIdentifier(textStatsTableName.getText()));
    }

    public void widgetDefaultSelected(SelectionEvent event) {

    }

    /**
     * propagate changes in the widgets to the main page composite
     */
    public void widgetSelected(SelectionEvent e) {

        // Compares the source by identity, and each widget reaches exactly one branch.
        Object source = e.getSource();

        if (source == checkCascade) {
            firePropertyChangeEvent(PROP_CASCADE, cascade());
        } else if (source == checkNoInvalidate) {
            firePropertyChangeEvent(PROP_NO_INVALIDATE, noInvalidate());
        } else if (source == radioEstimate) {
            // SWT sends selection events to both the radio being selected and the one being
            // deselected. Only the newly selected radio fires PROP_METHOD, while the deselection
            // still resyncs the group.
            boolean selection = radioEstimate.getSelection();
            enableGroup(groupEstimate, selection);
            // enableGroup has just enabled every child, so the spinner is set again to follow the
            // explicit-percent radio.
            spinnerEstimatedPercent.setEnabled(radioEstimatedPercent.getSelection() && selection);
            if (selection) {
                firePropertyChangeEvent("PROP_METHOD", METHOD_ESTIMATE);
            }
        } else if (source == radioDelete) {
            boolean selection = radioDelete.getSelection();
            // Runs on both selecting and leaving DELETE. It flips degree, method options and
            // Cascade off or on, and delete-cascade the other way. The COMPUTE branch enables
            // nothing, so moving to COMPUTE relies on these deselection events.
            enableGroup(groupDegree, !selection);
            spinnerDegree.setEnabled(!selection && radioSpecifiedDegree.getSelection());
            enableGroup(groupEstimate, radioEstimate.getSelection());
            enableGroup(groupDeleteCascade, selection);
            groupMethodOption.setEnabled(!selection);
            checkCascade.setEnabled(!selection);

            if (selection) {
                firePropertyChangeEvent("PROP_METHOD", METHOD_DELETE);
            }
        } else if (source == radioCompute) {
            if (radioCompute.getSelection()) {
                firePropertyChangeEvent("PROP_METHOD", METHOD_COMPUTE);
            }
        } else if (source == checkBlockSample) {
            firePropertyChangeEvent(PROP_ESTIMATE_BLOCK_SAMPLE, blockSample());
        } else if (source == radioEstimatedPercent || source == spinnerEstimatedPercent) {
            // Spinner changes land here too, so editing the percent refires the fragment while the
            // explicit radio is chosen.
            spinnerEstimatedPercent.setEnabled(radioEstimatedPercent.getSelection());
            labelEstimaedPercent.setEnabled(radioEstimatedPercent.getSelection());
            if (radioEstimatedPercent.getSelection()) {
                firePropertyChangeEvent(PROP_ESTIMATE_PERCENT, estimatePercent());
            }
        } else if (source == radioAutoSample) {
            if (radioAutoSample.getSelection()) {
                firePropertyChangeEvent(PROP_ESTIMATE_PERCENT, estimatePercent());
            }
        } else if (source == radioObjectDefault) {
            if (radioObjectDefault.getSelection()) {
                firePropertyChangeEvent(PROP_DEGREE, degree());
            }
        } else if (source == radioDefaultDegree) {
            if (radioDefaultDegree.getSelection()) {
                firePropertyChangeEvent(PROP_DEGREE, degree());
            }
        } else if (source == radioSpecifiedDegree || source == spinnerDegree) {
            // Spinner edits and radio changes both resync the spinner's enabled state before the
            // Degree fragment is rebuilt.
            spinnerDegree.setEnabled(radioSpecifiedDegree.getSelection());
            if (radioSpecifiedDegree.getSelection()) {
                firePropertyChangeEvent(PROP_DEGREE, degree());
            }
        } else if (source == groupMethodOption.getCheckbox()) {
            // Sends the Boolean state of the group checkbox, which getOption later reads under
            // PROP_SET_METHOD_OPTION.
            firePropertyChangeEvent(PROP_SET_METHOD_OPTION, groupMethodOption.getSelection());
        } else if (source == radioSpecifyColumnSize || source == spinnerColumnSize) {
            // The column-size spinner follows its radio; the fragment is rebuilt only while
            // Specify is selected.
            spinnerColumnSize.setEnabled(radioSpecifyColumnSize.getSelection());
            if (radioSpecifyColumnSize.getSelection()) {
                firePropertyChangeEvent(PROP_METHOD_OPTION, methodOption());
            }
        } else if (source == checkHiddenColumns) {
            if (checkHiddenColumns.getSelection()) {
                // Hidden and Indexed are mutually exclusive. A programmatic setSelection raises no
                // SWT event, so only one fragment is fired.
                checkIndexedColumns.setSelection(false);
            }
            firePropertyChangeEvent(PROP_METHOD_OPTION, methodOption());
        } else if (source == checkIndexedColumns) {
            if (checkIndexedColumns.getSelection()) {
                checkHiddenColumns.setSelection(false);
            }
            firePropertyChangeEvent(PROP_METHOD_OPTION, methodOption());
        } else if (source == radioColumnSizeAuto || source == radioColumnSizeRepeat || source == radioColumnSizeSkewedOnly) {
            // The cast holds because all three sources are Buttons; as with the other radios, only
            // the newly selected one fires.
            if (((Button) source).getSelection()) {
                firePropertyChangeEvent(PROP_METHOD_OPTION, methodOption());
            }
        } else if (source == checkDeleteCascadeColumns) {
            firePropertyChangeEvent(PROP_DELETE_CASCADE_COLUMNS, deleteCascadeColumns());
        } else if (source == checkDeleteCascadeIndexes) {
            firePropertyChangeEvent(PROP_DELETE_CASCADE_INDEXES, deleteCascadeIndexes());
        } else if (source == checkDeleteCascadePartitions) {
            firePropertyChangeEvent(PROP_DELETE_CASCADE_PARTITIONS, deleteCascadePartitions());
        } else if (source == groupUseStatsTable.getCheckbox()) {
            firePropertyChangeEvent(PROP_USE_STATS_TABLE, groupUseStatsTable.getSelection());
        } else if (source == buttonBrowseStatsId) {
            // The database actions run directly on the UI thread.
            selectStatsId(getStatsIds(), textStatsId);
        } else if (source == buttonCreateStatsTable) {
            createStatsTable();
        } else if (source == buttonDropStatsTable) {
            dropStatsTables();
        } else if (source == buttonCheckPriv) {
            checkPriv();
        }

    }

    @Override
    public void modifyText(ModifyEvent e) {
        // Called on every keystroke in any of the three stats-table text fields.
        Object source = e.getSource();

        if (source == textStatsId) {
            firePropertyChangeEvent(PROP_STATS_ID, statId());
        } else if (source == textStatsTableOwner || source == textStatsTableName) {

            String tableOwner = textStatsTableOwner.getText();
            String tableName = textStatsTableName.getText();

            // The check, create and drop buttons are enabled together, and only while both owner
            // and name hold text.
            if (tableOwner.length() == 0 || tableName.length() == 0) {
                buttonCheckPriv.setEnabled(false);
                buttonCreateStatsTable.setEnabled(false);
                buttonDropStatsTable.setEnabled(false);
            } else {
                buttonCheckPriv.setEnabled(true);
                buttonCreateStatsTable.setEnabled(true);
                buttonDropStatsTable.setEnabled(true);
            }

            // Only the fragment of the field that changed is rebuilt and fired.
            if (source == textStatsTableOwner) {
                firePropertyChangeEvent(PROP_STATS_TABLE_OWNER, statOwn());
            } else {
                firePropertyChangeEvent(PROP_STATS_TABLE_NAME, statTab());
            }
        }
    }

}
