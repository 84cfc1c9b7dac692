/*
 * Builds a panel for choosing what statistics work applies to (the checked schemas, the data
 * dictionary or the whole database) and turns that choice into DBMS_STATS PL/SQL scripts. The
 * radio buttons and the checkbox table report changes through firePropertyChangeEvent under
 * PROP_TARGET and PROP_SELECTED_SCHEMAS. generateScript reads those values back through getOption
 * and dispatches to one of six builders, chosen by the method option and the target. The outer
 * schemas list is shared state: the content provider fills it when the viewer receives its input,
 * and selectSchemas matches saved names against it, so the input must be set before any names are
 * restored.
 */
package com.m.madmin.ui.views.dba.analyze.tibero;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.ISchema;
import com.m.madmin.ui.views.ViewsMessages;
import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.general.DatabaseAndSchemasComposite;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;

public class TiberoDatabaseAndSchemasComposite extends DatabaseAndSchemasComposite {
	/**
	 * These label keys are resolved through ViewsMessages when the controls are built; the Oracle
	 * segment in the keys is simply their name in the message bundle.
	 */
	private static final String KEY_LABEL_GROUP_GATHER_AGAINST = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.GatherAgainst.label";
	private static final String KEY_LABEL_SELECTED_SCHEMA = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.SelectedSchemas.label";
	private static final String KEY_LABEL_DATA_DICTIONARY = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.DataDictionary.label";
	private static final String KEY_LABEL_DATABASE = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.Database.label";
	private static final String KEY_LABEL_FIXED_OBJECTS = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.FixedObjects.label";
	private static final String KEY_LABEL_INCLUDE_TEMP_TABLES = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.IncldueTemp.label";
	private static final String KEY_INCLUDE_SYS = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.IncldueSys.label";

	private static final String KEY_LABEL_GROUP_GATER_OPTION = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.GatherOption.Group.label";
	private static final String KEY_LABEL_GATHER = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.GatherOption.Gather.label";
	private static final String KEY_LABEL_GATHER_AUTO = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.GatherOption.GatherAuto.label";
	private static final String KEY_LABEL_GATHER_STALE = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.GatherOption.GatherStale.label";
	private static final String KEY_LABEL_GATHER_EMPTY = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.GatherOption.GatherEmpty.label";
	private static final String KEY_LABEL_LIST_AUTO = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.GatherOption.ListAuto.label";
	private static final String KEY_LABEL_LIST_STALE = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.GatherOption.ListStale.label";
	private static final String KEY_LABEL_LIST_EMPTY = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.GatherOption.ListEmpty.label";

	private static final String KEY_LABEL_GROUP_GRANULARITY = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.Granularity.Group.label";
	private static final String KEY_LABEL_DEFAULT = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.Granularity.Default.label";
	private static final String KEY_LABEL_PARTITION = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.Granularity.Partition.label";
	private static final String KEY_LABEL_SUBPARTITION = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.Granularity.Subpartition.label";
	private static final String KEY_LABEL_GOLOBAL = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.Granularity.Global.label";
	private static final String KEY_LABEL_ALL = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.Granularity.All.label";
	private static final String KEY_LABEL_GROUP_SELECT_SCHEMA = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.SelectSchemas.label";

	public static final String PROP_SCRIPT = "PROP_SCRIPT";
	public static final String PROP_NEW_RESULT = "PROP_NEW_RESULT";
	public static final String PROP_RESULT = "PROP_RESULT";
	public static final String PROP_NEW_SCRIPT = "PROP_NEW_SCRIPT";
	public static final String PROP_END_SCRIPT = "PROP_END_SCRIPT";
	public static final String PROP_END_RESULT = "PROP_END_RESULT";

	private static final String PROP_TARGET = "PROP_TARGET";

	/**
	 * Values stored under these keys are whole argument fragments of the form "Name\t=>\tValue",
	 * ready to be spliced into a DBMS_STATS call, not bare values.
	 */
	private static final String PROP_OPTIONS = "Options";
	private static final String PROP_OBJ_LIST = "ObjList";
	private static final String PROP_GRANULARITY = "Granularity";
	private static final String PROP_GATHER_TEMP = "Gather_Temp";
	private static final String PROP_GATHER_SYS = "Gather_Sys";

	/**
	 * Holds a comma-separated list of schema names, for example "A,B"; the empty string means
	 * nothing is checked.
	 */
	private static final String PROP_SELECTED_SCHEMAS = "PROP_SELECTED_SCHEMAS";

	private static final String TARGET_SCHEMA = "SCHEMA";
	private static final String TARGET_DATABASE = "DATABASE";
	private static final String TARGET_DICTIONARY = "DICTIONARY";

	/**
	 * Static and shared by every instance; init copies it into each instance's properties, so a
	 * new panel starts on the schema target, the GATHER option and both FALSE flags. Hashtable
	 * rejects null values, so every default here must be non-null.
	 */
	static Hashtable<String, Object> defaultValues = new Hashtable<String, Object>();
	static {
		defaultValues.put(PROP_TARGET, TARGET_SCHEMA);
		
		defaultValues.put(PROP_OPTIONS, "Options\t=>\t'GATHER'");

		defaultValues.put(PROP_OBJ_LIST, "ObjList\t=>\tTempList");
		
		defaultValues.put(PROP_GRANULARITY, "Granularity\t=>\t'DEFAULT'");

		defaultValues.put(PROP_GATHER_TEMP, "Gather_Temp\t=>\tFALSE");
		
		defaultValues.put(PROP_GATHER_SYS, "Gather_Sys\t=>\tFALSE");
		
		// An empty string splits to a single "" entry, which matches no schema in selectSchemas
		// and is skipped by the length check in the schema builders.
		defaultValues.put(PROP_SELECTED_SCHEMAS, "");
	}
	
	/**
	 * Mirrors the schemas last loaded by SchemaContentProvider.getElements; selectSchemas looks up
	 * saved names here.
	 */
	List<ISchema> schemas;
	
	Button radioSchemas;
	Button radioDataDictionary;
	Button radioDatabase;
	
	CheckboxTableViewer viewerSchemas;
	
	Table table;

	public TiberoDatabaseAndSchemasComposite(Composite parent, int style,
			IAnalyzeManager manager) {
		super(parent, style, manager);
	}

	@Override
	protected void init() {
		schemas = new ArrayList<ISchema>();
		properties.putAll(defaultValues);
	}

	@Override
	protected void createControls(Composite parent) {
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		parent.setLayout(layout);

		Composite composite = new Composite(parent, SWT.NONE);
		GridData gData = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gData);

		layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);

		Group group = new Group(composite, SWT.NONE);
		group.setText(ViewsMessages.getString(KEY_LABEL_GROUP_GATHER_AGAINST));
		layout = new GridLayout();
		layout.numColumns = 2;
		group.setLayout(layout);
		gData = new GridData(GridData.FILL_HORIZONTAL);
		gData.horizontalSpan = 2;
		group.setLayoutData(gData);
		
		// The stored target picks which radio starts selected; a value that is none of the three
		// constants leaves all three unselected.
		String stringValue = (String) get(PROP_TARGET);
		
		radioSchemas = new Button(group, SWT.RADIO);
		radioSchemas.setText(ViewsMessages.getString(KEY_LABEL_SELECTED_SCHEMA));
		radioSchemas.setSelection(TARGET_SCHEMA.equals(stringValue));
		radioSchemas.addSelectionListener(this);

		radioDataDictionary = new Button(group, SWT.RADIO);
		radioDataDictionary.setText(ViewsMessages.getString(KEY_LABEL_DATA_DICTIONARY));
		radioDataDictionary.setSelection(TARGET_DICTIONARY.equals(stringValue));
		radioDataDictionary.addSelectionListener(this);

		radioDatabase = new Button(group, SWT.RADIO);
		radioDatabase.setText(ViewsMessages.getString(KEY_LABEL_DATABASE));
		radioDatabase.setSelection(TARGET_DATABASE.equals(stringValue));
		radioDatabase.addSelectionListener(this);

		group = new Group(parent, SWT.NONE);
		group.setText(ViewsMessages
				.getString(KEY_LABEL_GROUP_SELECT_SCHEMA));
		gData = new GridData(GridData.FILL_BOTH);
		group.setLayoutData(gData);

		layout = new GridLayout();
		group.setLayout(layout);

		viewerSchemas = CheckboxTableViewer.newCheckList(group, SWT.NONE);
		table = viewerSchemas.getTable();
		table.setLinesVisible(false);
		table.setHeaderVisible(false);

		viewerSchemas.setContentProvider(new SchemaContentProvider());
		viewerSchemas.setLabelProvider(new SchemaLabelProvider());

		// In JFace, setInput passes the database to inputChanged and then asks getElements for
		// rows, which fills the schemas list that selectSchemas reads at the end of this method.
		viewerSchemas.setInput(manager.getConnectionProvider().getDatabase());

		gData = new GridData(GridData.FILL_BOTH);
		table.setLayoutData(gData);
		// The table only takes clicks while the schema target is chosen; the same rule is
		// reapplied in widgetSelected.
		table.setEnabled(radioSchemas.getSelection());

		viewerSchemas.addCheckStateListener(this);

		selectSchemas((String) get(PROP_SELECTED_SCHEMAS));

		// 初始化时，设置是否有效
		Object[] checkedElements = viewerSchemas.getCheckedElements();
		// Same rule as checkStateChanged and widgetSelected: with the schema target, at least one
		// checked schema is needed before analyze or generate is allowed; other targets need no
		// selection.
		if (radioSchemas.getSelection()) {
			if (checkedElements.length == 0) {
				enableAnalyzeAction(false);
				enableGenerateAction(false);
			} else {
				enableAnalyzeAction(true);
				enableGenerateAction(true);
			}
		} else {
			enableAnalyzeAction(true);
			enableGenerateAction(true);
		}
	}

	/**
	 * Names are compared exactly, and names not among the loaded schemas are ignored. For example,
	 * "A,B" with loaded schemas A and C checks only A, and "" checks nothing.
	 */
	private void selectSchemas(String schemas) {
		String[] schemaStrings = schemas.split(",");
		List<String> selectedNames = new ArrayList<String>();
		for (String string : schemaStrings) {
			selectedNames.add(string);
		}
		List<ISchema> selectedSchemas = new ArrayList<ISchema>();
		for (ISchema schema : this.schemas) {
			if (selectedNames.contains(schema.getName())) {
				selectedSchemas.add(schema);
			}
		}

		viewerSchemas.setCheckedElements(selectedSchemas.toArray(new ISchema[0]));
	}

	@Override
	protected String getOption(String id) {
		Object value = get(id);
		// A missing value stays null here instead of becoming the text "null".
		String result = value == null ? null : value.toString();
		// ObjList only counts when the Options fragment contains LIST. The default
		// "Options\t=>\t'GATHER'" has no LIST, so ObjList resolves to "" by default.
		if (PROP_OBJ_LIST.equals(id)) {
			if (((String) get(PROP_OPTIONS)).contains("LIST")) {
				return result;
			} else {
				return "";
			}
		} else if (PROP_GATHER_SYS.equals(id)) {
			// Gather_Sys is only passed on when the target contains DATABASE; for the schema and
			// dictionary targets it becomes "".
			if (((String) get(PROP_TARGET)).contains(TARGET_DATABASE)) {
				return result;
			} else {
				return "";
			}
		} else if (result == null) {
			return (String) manager.getOptionProvider().getOption(id);
		} else {
			return result;
		}
	}


	/**
	 * Replaces any earlier scripts with one script per schema name. Each script wraps a
	 * GATHER_SCHEMA_STATS call in the inherited prefix and postfix text and takes the four listed
	 * options through appendOptions.
	 */
	private void gatherSchemaStats(boolean fireEvent) {
		clearScripts();
		String script = null;
		String[] keys = new String[] {"ESTIMATE_PERCENT","Degree","Cascade","No_Invalidate"};
		String selectedSchemas = (String) get(PROP_SELECTED_SCHEMAS);
		String[] schemas = selectedSchemas.split(",");
		for (int i=0;i<schemas.length;i++) {
			// Empty entries come from the "" default or from doubled commas; "A,,B" yields scripts
			// for A and B only.
			if(schemas[i].length()==0){
				continue;
			}
			StringBuilder res = new StringBuilder();
			
			res.append(nonListPrefix());
			
			res.append("\tDBMS_STATS.GATHER_SCHEMA_STATS(\n");
			// The schema name goes inside single quotes exactly as it was stored.
			res.append("\t\tOwnName\t=>\t'").append(schemas[i]).append("'\n");
			
			appendOptions(res,keys,false);
			
			res.append("\t);\n");

			res.append(nonListPostFix());
			
			script = res.toString();
			System.out.println(script);
			this.addScript(script, fireEvent);
		}
	}

	/**
	 * Works like gatherSchemaStats, but each call takes only OwnName and No_Invalidate.
	 * No_Invalidate is written directly after a leading comma, using getOption, so it may come
	 * from the manager's option provider.
	 */
	private void deleteSchemaStats(boolean fireEvent) {
		clearScripts();
		String script = null;
		String selectedSchemas = (String) get(PROP_SELECTED_SCHEMAS);
		
		String[] schemas = selectedSchemas.split(",");
		for (int i=0;i<schemas.length;i++) {
			if(schemas[i].length()==0){
				continue;
			}
			StringBuilder res = new StringBuilder();
			
			res.append(nonListPrefix());

			res.append("\tDBMS_STATS.DELETE_SCHEMA_STATS(\n");
			res.append("\t\tOwnName\t=>\t'").append(schemas[i]).append("'\n");
			res.append("\t\t,").append(getOption("No_Invalidate")).append('\n');
			res.append("\t);\n");

			res.append(nonListPostFix());

			script = res.toString();
			System.out.println(script);
			this.addScript(script, fireEvent);
		}
	}


	/**
	 * Produces exactly one script for the whole database, with no OwnName argument and five
	 * options.
	 */
	private void gatherDatabaseStats(boolean fireEvent) {
		clearScripts();
		String script = null;
		String[] keys = new String[] {"ESTIMATE_PERCENT","Method_Opt","Degree","Cascade","No_Invalidate"};
		StringBuilder res = new StringBuilder();

		res.append(nonListPrefix());
		
		res.append("\tDBMS_STATS.GATHER_DATABASE_STATS(\n");
		appendOptions(res,keys,true);
		res.append("\t);\n");
		
		res.append(nonListPostFix());
		
		script = res.toString();
		
		this.addScript(script, fireEvent);
	}

	/**
	 * Produces exactly one script that drops database statistics; No_Invalidate is its only
	 * option.
	 */
	private void deleteDatabaseStats(boolean fireEvent) {
		clearScripts();
		String script = null;
		String[] keys = new String[] {"No_Invalidate"};
		StringBuilder res = new StringBuilder();

		res.append(nonListPrefix());

		res.append("\tDBMS_STATS.DELETE_DATABASE_STATS(\n");
		appendOptions(res,keys,true);
		res.append("\t);\n");

		res.append(nonListPostFix());

		script = res.toString();
		System.out.println(script);
		this.addScript(script, fireEvent);
	}


	/**
	 * Same shape as gatherDatabaseStats, with the dictionary procedure and the same five options.
	 */
	private void gatherDictionaryStats(boolean fireEvent) {
		clearScripts();
		String script = null;
		String[] keys = new String[] {"ESTIMATE_PERCENT","Method_Opt","Degree","Cascade","No_Invalidate"};
		StringBuilder res = new StringBuilder();

		res.append(nonListPrefix());

		res.append("\tDBMS_STATS.GATHER_DICTIONARY_STATS(\n");
		appendOptions(res,keys,true);
		res.append("\t);\n");

		res.append(nonListPostFix());

		script = res.toString();
		System.out.println(script);
		this.addScript(script, fireEvent);
	}

	/**
	 * Same shape as deleteDatabaseStats, with the dictionary procedure.
	 */
	private void deleteDictionaryStats(boolean fireEvent) {
		clearScripts();
		String script = null;
		String[] keys = new String[] {"No_Invalidate"};
		StringBuilder res = new StringBuilder();

		res.append(nonListPrefix());

		res.append("\tDBMS_STATS.DELETE_DICTIONARY_STATS(\n");
		appendOptions(res,keys,true);
		res.append("\t);\n");

		res.append(nonListPostFix());

		script = res.toString();
		System.out.println(script);
		this.addScript(script, fireEvent);
	}

	@Override
	protected void generateScript(boolean fireEvent) {
		System.out.println("Generate Script...");

		// Any method other than DELETE, including null, falls through to the gather branch.
		String method = getOption("PROP_METHOD");
		String target = getOption(PROP_TARGET);
		
		if ("DELETE".equals(method)) {
			if (TARGET_SCHEMA.equals(target)) {
				deleteSchemaStats(fireEvent);
			} else if (TARGET_DATABASE.equals(target)) {
				deleteDatabaseStats(fireEvent);
			} else if (TARGET_DICTIONARY.equals(target)) {
				deleteDictionaryStats(fireEvent);
			} else {
				// An unknown target returns before any builder runs, so clearScripts is not called
				// and earlier scripts stay in place.
				return;
			}
		} else {

			if (TARGET_SCHEMA.equals(target)) {
				gatherSchemaStats(fireEvent);
			} else if (TARGET_DATABASE.equals(target)) {
				gatherDatabaseStats(fireEvent);
			} else if (TARGET_DICTIONARY.equals(target)) {
				gatherDictionaryStats(fireEvent);
			} else {
				return;
			}

		}


	}
	
	/**
	 * The database field is set only through inputChanged, so it is null until setInput has been
	 * called.
	 */
	public class SchemaContentProvider implements IStructuredContentProvider {

		IDatabase database;
		
		public Object[] getElements(Object inputElement) {
			try {
				// The outer list is cleared only after getSchemas succeeds. If it throws, the
				// previously loaded schemas remain and the viewer shows a single "<Error>" row
				// instead.
				ISchema[] schemas = database.getSchemas(null);
				TiberoDatabaseAndSchemasComposite.this.schemas.clear();
				for (ISchema schema : schemas) {
					TiberoDatabaseAndSchemasComposite.this.schemas.add(schema);
				}
				return schemas;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return new Object[] {
					"<Error>"
			};
		}

		public void dispose() {
			
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			database = (IDatabase) newInput;
		}

	}
	
	/**
	 * Renders only column 0: schemas by name, and the "<Error>" placeholder string as it is.
	 */
	public class SchemaLabelProvider implements ITableLabelProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Other element types fall back to toString; any column other than 0 gets null text.
		 */
		public String getColumnText(Object element, int columnIndex) {
			if (columnIndex == 0) {
				if (element instanceof ISchema) {
					ISchema schema = (ISchema) element;
					return schema.getName();
				} else if (element instanceof String) {
					return (String) element;
				} else {
					return element.toString();
				}
			} else {
				return null;
			}
		}

		public void addListener(ILabelProviderListener listener) {
			
		}

		public void dispose() {
			
		}

		public boolean isLabelProperty(Object element, String property) {
			
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {
			
		}

	}

	/**
	 * Rebuilds the whole selection from the viewer on every change, rather than applying the
	 * single toggled item. Checking A and then B fires "A,B".
	 */
	public void checkStateChanged(CheckStateChangedEvent event) {
		Object source = event.getSource();
		if (source == viewerSchemas) {
			StringBuilder sb = new StringBuilder();
			Object[] checkedElements = viewerSchemas.getCheckedElements();
			System.out.println("Selected Schema(s):");
			for (int i = 0; i < checkedElements.length; i++) {
				// Skips the "<Error>" placeholder row if it has been checked, so only real schema
				// names reach PROP_SELECTED_SCHEMAS.
				if (!(checkedElements[i] instanceof ISchema))
					continue;
				ISchema schema = (ISchema) checkedElements[i];
				System.out.println(schema.getName());
				if (sb.length() > 0)
					sb.append(',');
				sb.append(schema.getName());
			}
			firePropertyChangeEvent(PROP_SELECTED_SCHEMAS, sb.toString());

			// 有选择的情况下，Analyze与Generate才有效
			if (radioSchemas.getSelection()) {
				if (sb.length() == 0) {
					enableAnalyzeAction(false);
					enableGenerateAction(false);
				} else {
					enableAnalyzeAction(true);
					enableGenerateAction(true);
				}
			} else {
				enableAnalyzeAction(true);
				enableGenerateAction(true);
			}
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		
	}

	/**
	 * In SWT, changing a radio choice sends selection events to both the button being turned off
	 * and the one being turned on. Only the button turned on fires the new target.
	 */
	public void widgetSelected(SelectionEvent e) {
		boolean selection;
		Object[] checkedElements;
		Object source = e.getSource();
		if (source == radioSchemas) {
			selection = radioSchemas.getSelection();
			// The schema branch also runs when schemas is being turned off. That event disables
			// the table and re-enables both actions, so the database and dictionary branches do
			// not need to touch the actions themselves.
			table.setEnabled(selection);
			if (selection) {

				// Deselecting the schema radio fires nothing here; the radio being turned on
				// reports its own target.
				firePropertyChangeEvent(PROP_TARGET, TARGET_SCHEMA);
				
			}
			

			// 设置是否有效
			checkedElements = viewerSchemas.getCheckedElements();
			if (selection) {
				if (checkedElements.length == 0) {
					enableAnalyzeAction(false);
					enableGenerateAction(false);
				} else {
					enableAnalyzeAction(true);
					enableGenerateAction(true);
				}
			} else {
				enableAnalyzeAction(true);
				enableGenerateAction(true);
			}

		} else if (source == radioDatabase) {
			selection = radioDatabase.getSelection();

			if (selection) {

				// Fired only on the event for the newly selected button; the event for the button
				// being turned off leaves PROP_TARGET alone.
				firePropertyChangeEvent(PROP_TARGET, TARGET_DATABASE);
			}
			
		} else if (source == radioDataDictionary) {
			selection = radioDataDictionary.getSelection();

			if (selection) {

				// Stores DICTIONARY, which generateScript later routes to the dictionary gather or
				// delete builder.
				firePropertyChangeEvent(PROP_TARGET, TARGET_DICTIONARY);
			}
			
		}
	}

	

}
