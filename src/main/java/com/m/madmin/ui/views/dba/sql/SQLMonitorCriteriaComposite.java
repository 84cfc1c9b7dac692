/*
 * Builds an SWT panel of SQL statistics filters and turns its state into a parameterized SELECT
 * that joins all_users to the v$sql or v$sqlarea view. The constructor lays out three groups side
 * by side: numeric criteria, a text filter on sql_text, and a sort section that is hidden. It then
 * fills in the default thresholds, and widgetSelected keeps dependent widgets in step as the user
 * picks options. A caller runs prepare() to rebuild the statement and its bind values from the
 * current widgets, then reads them with getSQL() and getParameterValues(). Which views, columns
 * and controls appear depends on isTibero(), which reads the database info properties again on
 * every call.
 */
package com.m.madmin.ui.views.dba.sql;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.customs.composite.PropertyChangeEventComposite;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The class registers itself as the selection listener of several check boxes and combos, so
 * widgetSelected can route each event by comparing its source.
 */
public class SQLMonitorCriteriaComposite extends PropertyChangeEventComposite implements
		SelectionListener {
	
	public static final String PROP_BUFFER_GETS = "BufferGets"; //$NON-NLS-1$
	public static final String PROP_EXECUTIONS = "Executions"; //$NON-NLS-1$
	public static final String PROP_BUFFER_GETS_OVER_EXECUTION = "BufferGetsOverExecutions"; //$NON-NLS-1$
	public static final String PROP_DISK_READS = "DiskRead"; //$NON-NLS-1$
	public static final String PROP_INCLUDE_SYS_USER = "IncludeSysUser"; //$NON-NLS-1$
	public static final String PROP_INCLUDE_SYSTEM_USER = "IncludeSystemUser"; //$NON-NLS-1$
	public static final String PROP_SQL_FILTER = "SQLFilter"; //$NON-NLS-1$
	public static final String PROP_SORT_1 = "Sort1"; //$NON-NLS-1$
	public static final String PROP_SORT_2 = "Sort2"; //$NON-NLS-1$
	public static final String PROP_SORT_3 = "Sort3"; //$NON-NLS-1$
	public static final String PROP_SORT_4 = "Sort4"; //$NON-NLS-1$
	
	private static final String LABEL_CRITERIA = ViewsDBASQLMessages.getString("SQLMonitorCriteriaComposite.Criteria"); //$NON-NLS-1$
	private static final String LABEL_SQL_FILTER = ViewsDBASQLMessages.getString("SQLMonitorCriteriaComposite.SQLFilter"); //$NON-NLS-1$
	private static final String LABEL_SORT       = ViewsDBASQLMessages.getString("SQLMonitorCriteriaComposite.Sort"); //$NON-NLS-1$
	private static final String LABEL_BUFFER_GETS = ViewsDBASQLMessages.getString("SQLMonitorCriteriaComposite.BufferGets"); //$NON-NLS-1$
	private static final String LABEL_BUFFER_GETS_OVER_EXECUTION = ViewsDBASQLMessages.getString("SQLMonitorCriteriaComposite.BufferGetsExecutions"); //$NON-NLS-1$
	private static final String LABEL_EXECUTION   = ViewsDBASQLMessages.getString("SQLMonitorCriteriaComposite.Executions"); //$NON-NLS-1$
	private static final String LABEL_DISK_READS  = ViewsDBASQLMessages.getString("SQLMonitorCriteriaComposite.DiskReads"); //$NON-NLS-1$
	private static final String LABEL_INCLUDE_SYS_USER     = ViewsDBASQLMessages.getString("SQLMonitorCriteriaComposite.IncludeSYSUsersSQL"); //$NON-NLS-1$
	private static final String LABEL_INCLUDE_SYSTEM_USER  = ViewsDBASQLMessages.getString("SQLMonitorCriteriaComposite.IncludeSystemUsersSQL"); //$NON-NLS-1$
	
	/**
	 * These are the starting thresholds the constructor puts in the lower-bound boxes.
	 * DEFAULT_BETWEEN fills each upper-bound box, which only BETWEEN uses.
	 */
	private static final int DEFAULT_BUFFER_GETS = 10000;
	private static final int DEFAULT_BUFFER_GETS_OVER_EXECUTION = 100;
	private static final int DEFAULT_EXECUTIONS = 0;
	private static final int DEFAULT_DISK_READS = 1000;
	private static final int DEFAULT_BETWEEN = 0;
	
	/**
	 * prepare() appends the entry at the combo's selection index to the SQL as the comparison
	 * operator, so the order here must match the combo items. BETWEEN is the only entry that takes
	 * two bind values.
	 */
	public static final String[] CRITERIA_TYPE_DISPLAY_STRING = new String[] { ">",">=", "<", "<=", "BETWEEN", "=" }; //$NON-NLS-5$
	public static final String[] SQL_FILTER_DISPLAY_STRING = new String[] { ViewsDBASQLMessages.getString("SQLMonitorCriteriaComposite.StartsWith"), //$NON-NLS-1$
																			ViewsDBASQLMessages.getString("SQLMonitorCriteriaComposite.EndsWith"), //$NON-NLS-1$
																			ViewsDBASQLMessages.getString("SQLMonitorCriteriaComposite.Includes") }; //$NON-NLS-1$
	/**
	 * This array is parallel to SORT_ITEM_DISPLAY_STRINGS: getSortItem maps the display string at
	 * index i to the ORDER BY expression at index i. The leading empty entry means no sort for
	 * that row. The array's length also sets how many sort rows createControls builds, five here.
	 */
	public static final String[] SORT_ITEMS = new String[] {"", "buffer_gets / decode(executions,NULL,1,0,1,executions)", "buffer_gets", "executions", "disk_reads"}; //$NON-NLS-1$
	/**
	 * This is the same pairing as SORT_ITEM_DISPLAY_STRINGS_TIBERO, without disk_reads, giving
	 * four sort rows when isTibero() is true.
	 */
	public static final String[] SORT_ITEMS_TIBERO = new String[] {"", "buffer_gets / decode(executions,NULL,1,0,1,executions)", "buffer_gets", "executions"}; //$NON-NLS-1$
	public static final String[] SORT_ITEM_DISPLAY_STRINGS = new String[] { "", "Buffer Gets / Executions", "Buffer Gets", "Executions", "Disk Reads" }; //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	public static final String[] SORT_ITEM_DISPLAY_STRINGS_TIBERO = new String[] { "", "Buffer Gets / Executions", "Buffer Gets", "Executions" }; //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

	/**
	 * Holds the last statement built by prepare(); it stays empty until prepare() first completes.
	 */
	String query = ""; //$NON-NLS-1$
	/**
	 * Bind values for query, in the same order as its ? placeholders. prepare() swaps in a whole
	 * new list rather than adding to this one.
	 */
	List<Object> parameterValues = new ArrayList<Object>();
	IDatabase database;
	Group groupCriteria;
	
	/**
	 * Each numeric criterion uses five controls that fill one row of the five-column criteria
	 * grid. They are the enable box, the operator combo, the lower value, an AND label and the
	 * upper value; the last two show only for BETWEEN.
	 */
	Button checkBufferGets;
	Combo  comboBufferGets;
	Text textBufferGets;
	Label  labelBufferGets;
	Text textBufferGetsTo;
	
	Button checkBufferGetsOverExecutions;
	Combo  comboBufferGetsOverExecutions;
	Text textBufferGetsOverExecutions;
	Label  labelBufferGetsOverExecutions;
	Text textBufferGetsOverExecutionsTo;
	
	Button checkExecutions;
	Combo  comboExecutions;
	Text textExecutions;
	Label  labelExecutions;
	Text textExecutionsTo;
	
	Button checkDiskReads;
	Combo  comboDiskReads;
	Text textDiskReads;
	Label  labelDiskReads;
	Text textDiskReadsTo;
	
	Button checkIncludeSysUser;
	Button checkIncludeSystemUser;
	
	Button checkEnableSQLFilter;
	Composite compositeSQLFilter;
	Combo  comboFilterType;
	Text textFilterType;
	
	Button checkEnableSorting;
	Composite compositeSort;
	/**
	 * Holds one combo and one DESC box per sort row, sized in createControls from getSortItems().
	 */
	Combo[] comboSortItems;
	Button[] checkDesc;
	
	public SQLMonitorCriteriaComposite(Composite parent, int style, IDatabase database) {
		super(parent, style);
		this.database = database;
		
		// The controls must exist before the defaults below are written, because the Text fields
		// are null until createControls runs.
		createControls();
		pack();
		textBufferGets.setText(String.valueOf(DEFAULT_BUFFER_GETS));
		textBufferGetsOverExecutions.setText(String.valueOf(DEFAULT_BUFFER_GETS_OVER_EXECUTION));
		textExecutions.setText(String.valueOf(DEFAULT_EXECUTIONS));
		textDiskReads.setText(String.valueOf(DEFAULT_DISK_READS));
		textBufferGetsTo.setText(String.valueOf(DEFAULT_BETWEEN));
		textBufferGetsOverExecutionsTo.setText(String.valueOf(DEFAULT_BETWEEN));
		textExecutionsTo.setText(String.valueOf(DEFAULT_BETWEEN));
		textDiskReadsTo.setText(String.valueOf(DEFAULT_BETWEEN));
	}
	
	private void initDefaultValues() {
	}
	
	private void initValues(ISQLOption[] options) {
		for (ISQLOption option : options)
			put(option.getOptionName(), option);
	}
	
	private void createControls() {
		GridData gd;
		GridLayout layout;
		
		// for this composite
		layout = new GridLayout();
		// Three columns place the criteria, SQL filter and sort groups next to each other in one
		// row.
		layout.numColumns = 3;
		setLayout(layout);
		
		// create criteria group
		groupCriteria = new Group(this, SWT.NONE);
		groupCriteria.setText(LABEL_CRITERIA);
		gd = new GridData(GridData.FILL_VERTICAL);
		groupCriteria.setLayoutData(gd);
		layout = new GridLayout();
		// Five columns match the five controls of a criterion row. Controls flow into cells in
		// creation order, so adding or removing one shifts every later cell.
		layout.numColumns = 5;
		groupCriteria.setLayout(layout);
		
		checkBufferGets = new Button(groupCriteria, SWT.CHECK);
		checkBufferGets.setText(LABEL_BUFFER_GETS);
		checkBufferGets.addSelectionListener(this);
		
		// The buffer-gets operator combo is read-only, while the other operator combos use
		// SWT.NONE. prepare() reads only their selection index.
		comboBufferGets = new Combo(groupCriteria, SWT.READ_ONLY);
		comboBufferGets.setItems(CRITERIA_TYPE_DISPLAY_STRING);
		comboBufferGets.addSelectionListener(this);
		
		textBufferGets = new Text(groupCriteria, SWT.BORDER | SWT.SINGLE);
		
		labelBufferGets = new Label(groupCriteria, SWT.NONE);
		labelBufferGets.setText("AND");
		labelBufferGets.setVisible(false);
		
		textBufferGetsTo = new Text(groupCriteria, SWT.BORDER | SWT.SINGLE);
		textBufferGetsTo.setVisible(false);
		
		checkBufferGetsOverExecutions = new Button(groupCriteria, SWT.CHECK);
		checkBufferGetsOverExecutions.setText(LABEL_BUFFER_GETS_OVER_EXECUTION);
		checkBufferGetsOverExecutions.addSelectionListener(this);
		
		comboBufferGetsOverExecutions = new Combo(groupCriteria, SWT.NONE);
		comboBufferGetsOverExecutions.setItems(CRITERIA_TYPE_DISPLAY_STRING);
		comboBufferGetsOverExecutions.addSelectionListener(this);
		
		textBufferGetsOverExecutions = new Text(groupCriteria, SWT.BORDER | SWT.SINGLE);
		labelBufferGetsOverExecutions = new Label(groupCriteria, SWT.NONE);
		labelBufferGetsOverExecutions.setText("AND");
		labelBufferGetsOverExecutions.setVisible(false);
		textBufferGetsOverExecutionsTo = new Text(groupCriteria, SWT.BORDER | SWT.SINGLE);
		textBufferGetsOverExecutionsTo.setVisible(false);
		
		checkExecutions = new Button(groupCriteria, SWT.CHECK);
		checkExecutions.setText(LABEL_EXECUTION);
		checkExecutions.addSelectionListener(this);
		
		comboExecutions = new Combo(groupCriteria, SWT.NONE);
		comboExecutions.setItems(CRITERIA_TYPE_DISPLAY_STRING);
		comboExecutions.addSelectionListener(this);
		
		textExecutions = new Text(groupCriteria, SWT.BORDER | SWT.SINGLE);
		labelExecutions = new Label(groupCriteria, SWT.NONE);
		labelExecutions.setText("AND");
		labelExecutions.setVisible(false);
		textExecutionsTo = new Text(groupCriteria, SWT.BORDER | SWT.SINGLE);
		textExecutionsTo.setVisible(false);

		checkDiskReads = new Button(groupCriteria, SWT.CHECK);			
		checkDiskReads.setText(LABEL_DISK_READS);
		
		comboDiskReads = new Combo(groupCriteria, SWT.NONE);
		comboDiskReads.setItems(CRITERIA_TYPE_DISPLAY_STRING);
		comboDiskReads.addSelectionListener(this);
		
		textDiskReads = new Text(groupCriteria, SWT.BORDER | SWT.SINGLE);
		
		labelDiskReads = new Label(groupCriteria, SWT.NONE);
		labelDiskReads.setText("AND");
		labelDiskReads.setVisible(false);
		
		textDiskReadsTo = new Text(groupCriteria, SWT.BORDER | SWT.SINGLE);
		textDiskReadsTo.setVisible(false);
		
		// prepare() also leaves out the disk_reads clause in this case, so the disabled row
		// matches what the query does.
		if(isTibero()) {
			// buffer_gets / executions 컬럼만 제공하고 있다. 때문에 Disk read 테스트하지 않도록 한다.
			checkDiskReads.setEnabled(false);
			comboDiskReads.setEnabled(false);
			textDiskReads.setEnabled(false);
			textDiskReadsTo.setEnabled(false);
		}
		
		// This nested two-column composite spans all five grid columns, which puts the SYS and
		// SYSTEM inclusion boxes on a row of their own.
		Composite composite = new Composite(groupCriteria, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginLeft =0;
		layout.horizontalSpacing = 0;
		composite.setLayout(layout);

		gd = new GridData();
		gd.horizontalSpan = 5;
		composite.setLayoutData(gd);
		
		checkIncludeSysUser = new Button(composite, SWT.CHECK);
		checkIncludeSysUser.setText(LABEL_INCLUDE_SYS_USER);
		
		checkIncludeSystemUser = new Button(composite, SWT.CHECK);
		checkIncludeSystemUser.setText(LABEL_INCLUDE_SYSTEM_USER);
		// prepare() adds the SYSTEM exclusion only when isTibero() is false, so the box is hidden
		// in the case where it has no effect.
		if(isTibero()) {
			checkIncludeSystemUser.setVisible(false);
		}
		
		// create sql filter group
		Group group;
		group = new Group(this, SWT.NONE);
		layout = new GridLayout();
		group.setLayout(layout);
		gd = new GridData(GridData.FILL_BOTH);
		group.setLayoutData(gd);
		
		checkEnableSQLFilter = new Button(group, SWT.CHECK);
		checkEnableSQLFilter.setText(LABEL_SQL_FILTER);
		checkEnableSQLFilter.addSelectionListener(this);
		
		compositeSQLFilter = new Composite(group, SWT.NONE);
		layout = new GridLayout();
		compositeSQLFilter.setLayout(layout);
		gd = new GridData(GridData.FILL_BOTH);
		compositeSQLFilter.setLayoutData(gd);
		
		comboFilterType = new Combo(compositeSQLFilter, SWT.NONE);
		comboFilterType.setItems(SQL_FILTER_DISPLAY_STRING);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		comboFilterType.setLayoutData(gd);
		
		textFilterType = new Text(compositeSQLFilter, SWT.MULTI | SWT.BORDER);
		gd = new GridData(GridData.FILL_BOTH);
		gd.minimumWidth = 128;
		textFilterType.setLayoutData(gd);
		
		// The filter starts off, and enableComposite disables its combo and text to match.
		// widgetSelected re-enables them when the box is ticked.
		checkEnableSQLFilter.setSelection(false);
		enableComposite(compositeSQLFilter, checkEnableSQLFilter.getSelection());
		
		// create sort group
		group = new Group(this, SWT.NONE);
		layout = new GridLayout();
		group.setLayout(layout);
		gd = new GridData(GridData.FILL_BOTH);
		group.setLayoutData(gd);
		
		checkEnableSorting = new Button(group, SWT.CHECK);
		checkEnableSorting.addSelectionListener(this);
		checkEnableSorting.setText(LABEL_SORT);
		
		compositeSort = new Composite(group, SWT.NONE);
		gd = new GridData(GridData.FILL_BOTH);
		compositeSort.setLayoutData(gd);
		layout = new GridLayout();
		layout.numColumns= 3;
		compositeSort.setLayout(layout);
		
		// Each row is a label, a combo of display strings and a DESC box, filling the three
		// columns of compositeSort.
		final String[] sortItems = getSortItems();
		final String[] sortItemsDisplayStrings = getSortItemsDisplayStrings();
		comboSortItems = new Combo[sortItems.length];
		checkDesc = new Button[sortItems.length];
		for(int i = 0; i < sortItems.length; i++) {
			Label label = new Label(compositeSort, SWT.NONE);
			label.setText("Sort " + (i + 1));
			
			comboSortItems[i] = new Combo(compositeSort, SWT.DROP_DOWN | SWT.READ_ONLY);
			comboSortItems[i].setItems(sortItemsDisplayStrings);
			
			checkDesc[i] = new Button(compositeSort, SWT.CHECK);
			checkDesc[i].setText("DESC");
		}
		
		// Sorting starts cleared with its rows disabled. prepare() adds no ORDER BY while this box
		// stays cleared.
		checkEnableSorting.setSelection(false);
		enableComposite(compositeSort, checkEnableSorting.getSelection());
		
		group.setVisible( false); // SQL Monitor에서 제외
	}
	
	private String[] getSortItemsDisplayStrings() {
		if(isTibero()) {
			return SORT_ITEM_DISPLAY_STRINGS_TIBERO;
		}
		return SORT_ITEM_DISPLAY_STRINGS;
	}

	private String[] getSortItems() {
		if(isTibero()) {
			return SORT_ITEMS_TIBERO;
		}
		return SORT_ITEMS;
	}

	
	/**
	 * Returns true for any product name other than the compared literal, ignoring case. That
	 * includes a missing property "1", where getProperty returns null. database must be non-null,
	 * because createControls calls this from the constructor. Each call re-reads the properties
	 * and prints to standard output.
	 */
	private boolean isTibero() {
		Properties prop = database.getDatabaseInfo();
		// property "1" holds the database product name
		String databaseProductName = prop.getProperty("1"); //$NON-NLS-1$
		System.out.println(databaseProductName);
		
		System.out.println("isTibero = " + !"ORACLE".equalsIgnoreCase(databaseProductName)); //$NON-NLS-1$
		return !"ORACLE".equalsIgnoreCase(databaseProductName); //$NON-NLS-1$
	}


	/**
	 * Reads SWT controls, so it must run on the UI thread. Each ticked criterion that has a chosen
	 * operator appends "AND <column> <op> ?", or "? AND ?" for BETWEEN, and adds its Integer
	 * values in the same order. Integer.valueOf throws NumberFormatException for empty or
	 * non-numeric text. Because the fields are assigned only at the end, a failure leaves the
	 * previous query and values in place.
	 */
	public void prepare() throws Exception {
		// This local list shadows the field, so a half-built list never becomes visible; it is
		// published at the end.
		List<Object> parameterValues = new ArrayList<Object>();
		StringBuilder sb = null;	
	
		// make SQL
		if(isTibero()) {
			// This branch reads v$sqlarea, returns NULL for Disk Reads and 'N/A' for Address, and
			// uses plan_hash_value as the hash. It keeps the same nine column aliases, in the same
			// order, as the other branch.
			sb = new StringBuilder("SELECT /*+ ordered use_hash(u s) swap_join_inputs(u) */ u.username \"User\", buffer_gets \"Buffer Gets\", executions \"Executions\", round(buffer_gets/DECODE(executions,null,1,0,1,executions)) \"Ratio\", NULL \"Disk Reads\", rows_processed \"Rows Processed\", 'N/A' \"Address\", plan_hash_value \"Hash Value\",  sql_text \"SQL\"  FROM all_users u, v$sqlarea s "); //$NON-NLS-1$
		} else {
			sb = new StringBuilder("SELECT /*+ ordered use_hash(u s) swap_join_inputs(u) */ u.username \"User\", buffer_gets \"Buffer Gets\", executions \"Executions\", round(buffer_gets/DECODE(executions,null,1,0,1,executions)) \"Ratio\", disk_reads \"Disk Reads\", rows_processed \"Rows Processed\", address \"Address\", hash_value \"Hash Value\",  sql_text \"SQL\"  FROM all_users u, v$sql s "); //$NON-NLS-1$
		}
		
		// The join condition always follows WHERE, so every optional clause below can start with
		// AND.
		sb.append("WHERE "); //$NON-NLS-1$
		sb.append("s.parsing_user_id = u.user_id "); //$NON-NLS-1$
		// Leaves out rows parsed by SYS unless the include box is ticked.
		if(!checkIncludeSysUser.getSelection())
			sb.append("AND u.username  <> 'SYS' "); //$NON-NLS-1$

		if(!checkIncludeSystemUser.getSelection() && !isTibero())
			sb.append("AND u.username  <> 'SYSTEM' "); //$NON-NLS-1$
		
		// Example: with the box ticked, '>=' chosen (index 1) and text 10000, this appends "AND
		// buffer_gets >= ? " and binds 10000. A combo with nothing chosen (index -1) skips the
		// clause even when the box is ticked.
		if(checkBufferGets.getSelection()) {
			int index = comboBufferGets.getSelectionIndex();
			if(index >= 0) {
				sb.append("AND buffer_gets "); //$NON-NLS-1$
				sb.append(CRITERIA_TYPE_DISPLAY_STRING[index]).append(' ');
				// BETWEEN binds the lower box first, then the upper box. SQL BETWEEN matches only
				// when low <= high, so the defaults of 10000 and 0 match no rows until the upper
				// value is raised.
				if("BETWEEN".equals(CRITERIA_TYPE_DISPLAY_STRING[index])){ //$NON-NLS-1$
					sb.append("? AND ? "); //$NON-NLS-1$
					parameterValues.add(Integer.valueOf(textBufferGets.getText()));
					parameterValues.add(Integer.valueOf(textBufferGetsTo.getText()));
				} else {
					sb.append("? "); //$NON-NLS-1$
					parameterValues.add(Integer.valueOf(textBufferGets.getText()));
				}
			}
		}
		
		if(checkBufferGetsOverExecutions.getSelection()) {
			int index = comboBufferGetsOverExecutions.getSelectionIndex();
			if(index >= 0) {
				// DECODE turns a null or zero executions count into 1, so the division never
				// fails. For example, 5000 gets over 0 executions compares as 5000.
				sb.append("AND (buffer_gets / decode(executions,NULL,1,0,1,executions)) "); //$NON-NLS-1$
				sb.append(CRITERIA_TYPE_DISPLAY_STRING[index]).append(' ');
				if("BETWEEN".equals(CRITERIA_TYPE_DISPLAY_STRING[index])) { //$NON-NLS-1$
					sb.append("? AND ? "); //$NON-NLS-1$
					parameterValues.add(Integer.valueOf(textBufferGetsOverExecutions.getText()));
					parameterValues.add(Integer.valueOf(textBufferGetsOverExecutionsTo.getText()));
				} else {
					sb.append("? "); //$NON-NLS-1$
					parameterValues.add(Integer.valueOf(textBufferGetsOverExecutions.getText()));
				}
			}
		}
		
		if(checkExecutions.getSelection()) {
			int index = comboExecutions.getSelectionIndex();
			if(index >= 0) {
				sb.append("AND executions "); //$NON-NLS-1$
				sb.append(CRITERIA_TYPE_DISPLAY_STRING[index]).append(' ');
				if("BETWEEN".equals(CRITERIA_TYPE_DISPLAY_STRING[index])) { //$NON-NLS-1$
					sb.append("? AND ? "); //$NON-NLS-1$
					parameterValues.add(Integer.valueOf(textExecutions.getText()));
					parameterValues.add(Integer.valueOf(textExecutionsTo.getText()));
				} else {
					sb.append("? "); //$NON-NLS-1$
					parameterValues.add(Integer.valueOf(textExecutions.getText()));
				}
			}
		}
		
		// Disk reads is guarded twice: the row is disabled when isTibero() is true, and this check
		// drops the column in that case whatever the box state.
		if(checkDiskReads.getSelection()) {
			if( !isTibero()) {
				int index = comboDiskReads.getSelectionIndex();
				if(index >= 0) {
					sb.append("AND disk_reads "); //$NON-NLS-1$
					sb.append(CRITERIA_TYPE_DISPLAY_STRING[index]).append(' ');
					if("BETWEEN".equals(CRITERIA_TYPE_DISPLAY_STRING[index])) { //$NON-NLS-1$
						sb.append("? AND ? "); //$NON-NLS-1$
						parameterValues.add(Integer.valueOf(textDiskReads.getText()));
						parameterValues.add(Integer.valueOf(textDiskReadsTo.getText()));
					} else {
						sb.append("? "); //$NON-NLS-1$
						parameterValues.add(Integer.valueOf(textDiskReads.getText()));
					}
				}
			}
		}
			
		// Both sides are upper-cased, comparing UPPER(sql_text) with the upper-cased text, so the
		// match ignores case. The combo index decides where the wildcards go.
		if(checkEnableSQLFilter.getSelection() && comboFilterType.getSelectionIndex() >= 0) {
			sb.append("AND "); //$NON-NLS-1$
			sb.append("UPPER(sql_text) like ?").append(' '); //$NON-NLS-1$
			
			int filterType = comboFilterType.getSelectionIndex();
			String sqlFilter = textFilterType.getText().toUpperCase();
			// Example: filter 'select' binds 'SELECT%' for index 0, '%SELECT' for index 1 and
			// '%SELECT%' for index 2. The text is bound as typed, so any % or _ inside it also
			// acts as a LIKE wildcard.
			if( filterType == 0) {
				parameterValues.add(sqlFilter + "%"); //$NON-NLS-1$
			} else if( filterType == 1) {
				parameterValues.add("%" + sqlFilter); //$NON-NLS-1$
			} else if( filterType == 2) {
				parameterValues.add("%" + sqlFilter + "%");  //$NON-NLS-1$//$NON-NLS-2$
			} else {
				System.out.println("warnning : not supported filter type : " + filterType); //$NON-NLS-1$
			}
		}
		
		// Rows are read in order, and the loop stops at the first row with nothing chosen or the
		// empty entry (index <= 0). Rows after such a gap are ignored.
		if(checkEnableSorting.getSelection() && comboSortItems[0].getSelectionIndex() >= 0) {
			StringBuilder sortBuilder = new StringBuilder();
			
			for(int i = 0; i < comboSortItems.length; i++) {
				int index = comboSortItems[i].getSelectionIndex();
				if(index <= 0) break;
				if(sortBuilder.length() > 0) { sortBuilder.append(", "); } //$NON-NLS-1$
				
				// Example: Sort 1 'Buffer Gets' with DESC, Sort 2 'Executions' and Sort 3 empty
				// give "ORDER BY buffer_gets DESC, executions ASC".
				String s = getSortItem(comboSortItems[i].getText());
				if( s != null) {
					sortBuilder.append(s).append(' ');
					if(checkDesc[i].getSelection()) {
						sortBuilder.append("DESC"); //$NON-NLS-1$
					} else {
						sortBuilder.append("ASC"); //$NON-NLS-1$
					}
					 
				}
			}
			
			if(sortBuilder.length() > 0) {
				sb.append("ORDER BY "); //$NON-NLS-1$
				sb.append(sortBuilder);
			}
		}
				
		// Both fields are replaced together, only after every value has parsed.
		this.query = sb.toString();
		this.parameterValues = parameterValues;
		
		System.out.println("SQLMonitor: " + this.query); //$NON-NLS-1$
	}
	
	/**
	 * Finds the SQL expression for a display string by its position in the paired arrays. It
	 * returns an empty string rather than null when nothing matches, and the empty display string
	 * maps to the empty expression.
	 */
	private String getSortItem(String displayString) {
		String[] sortItems = getSortItems();
		String[] sortItemsDisplayStrings = getSortItemsDisplayStrings();
		for(int i = 0; i < sortItemsDisplayStrings.length; i++)
			if(sortItemsDisplayStrings[i].equals(displayString))
				return sortItems[i];
		return ""; //$NON-NLS-1$
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * The two enable boxes toggle their panels. Each operator combo shows its AND label and
	 * upper-bound box only while BETWEEN is chosen. Events from the other registered controls,
	 * such as the criterion check boxes, reach no branch and change nothing.
	 */
	public void widgetSelected(SelectionEvent e) {
		Object source = e.getSource();
		
		if(source == checkEnableSorting) {
			// The children are toggled first and then the composite itself, because
			// enableComposite does not touch the container.
			enableComposite(compositeSort, checkEnableSorting.getSelection());
			compositeSort.setEnabled(checkEnableSorting.getSelection());
		} else if(source == checkEnableSQLFilter) {
			enableComposite(compositeSQLFilter, checkEnableSQLFilter.getSelection());
			compositeSQLFilter.setEnabled(checkEnableSQLFilter.getSelection());
		} else if(source == comboBufferGets) {
			// Compares the combo text, not the index, so the text must equal the BETWEEN entry
			// exactly for the upper-bound box to appear.
			String type = comboBufferGets.getText();
			if("BETWEEN".equals(type)) { //$NON-NLS-1$
				labelBufferGets.setVisible(true);
				textBufferGetsTo.setVisible(true);
			} else {
				labelBufferGets.setVisible(false);
				textBufferGetsTo.setVisible(false);
			}
		} else if(source == comboBufferGetsOverExecutions) {
			String type = comboBufferGetsOverExecutions.getText();
			if("BETWEEN".equals(type)) { //$NON-NLS-1$
				labelBufferGetsOverExecutions.setVisible(true);
				textBufferGetsOverExecutionsTo.setVisible(true);
			} else {
				labelBufferGetsOverExecutions.setVisible(false);
				textBufferGetsOverExecutionsTo.setVisible(false);
			}
		} else if(source == comboExecutions) {
			String type = comboExecutions.getText();
			if("BETWEEN".equals(type)) { //$NON-NLS-1$
				labelExecutions.setVisible(true);
				textExecutionsTo.setVisible(true);
			} else {
				labelExecutions.setVisible(false);
				textExecutionsTo.setVisible(false);
			}
		} else if(source == comboDiskReads) {
			String type = comboDiskReads.getText();
			if("BETWEEN".equals(type)) { //$NON-NLS-1$
				labelDiskReads.setVisible(true);
				textDiskReadsTo.setVisible(true);
			} else {
				labelDiskReads.setVisible(false);
				textDiskReadsTo.setVisible(false);
			}
		}
	}
	
	/**
	 * Sets the enabled state on direct children only; controls nested inside a child composite are
	 * not visited.
	 */
	private void enableComposite(Composite composite, boolean enabled) {
		for(Control control : composite.getChildren()) {
			control.setEnabled(enabled);
		}
	}
	
	/**
	 * Returns the statement from the last completed prepare(), or an empty string before any.
	 */
	public String getSQL() {
		return query;
	}
	
	/**
	 * Returns the field's list itself; a later prepare() replaces the field with a new list.
	 */
	public List<Object> getParameterValues() {
		return parameterValues;
	}
	
	/**
	 * Holds the select list and FROM clause joining all_users to v$sql, with the same nine aliases
	 * that prepare() builds when isTibero() is false.
	 */
	private static final String SQL_LIST_SQL_ORALCE_PREFIX = 
		"SELECT /*+ ordered use_hash(u s) swap_join_inputs(u) */ u.username \"User\", buffer_gets \"Buffer Gets\", " + //$NON-NLS-1$
		"executions \"Executions\", round(buffer_gets/DECODE(executions,null,1,0,1,executions)) \"Ratio\", disk_reads \"Disk Reads\", rows_processed " + //$NON-NLS-1$
		"\"Rows Processed\", address \"Address\", hash_value \"Hash Value\",  sql_text \"SQL\"  " + //$NON-NLS-1$
		"FROM all_users u, v$sql s "; //$NON-NLS-1$

	/**
	 * The same select list over v$sqlarea, with NULL disk reads, 'N/A' addresses and
	 * plan_hash_value as the hash column.
	 */
	private static final String SQL_LIST_SQL_TIBERO_PREFIX = 
		"SELECT /*+ ordered use_hash(u s) swap_join_inputs(u) */ u.username \"User\", buffer_gets \"Buffer Gets\", " + //$NON-NLS-1$
		"executions \"Executions\", round(buffer_gets/DECODE(executions,null,1,0,1,executions)) \"Ratio\", NULL \"Disk Reads\", rows_processed " + //$NON-NLS-1$
		"\"Rows Processed\", 'N/A' \"Address\", plan_hash_value \"Hash Value\",  sql_text \"SQL\"  " + //$NON-NLS-1$
		"FROM all_users u, v$sqlarea s "; //$NON-NLS-1$
}
