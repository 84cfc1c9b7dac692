/*
 * Builds the Tibero table-and-index statistics panel with three parts: a schema combo and a scope
 * radio group, a checkable tree of scope elements beside them in a split, and a detail pane that
 * shows the stats of the clicked element. The AnalyzingScope created in init is the tree's input,
 * and combo and radio events change its schema, type or day count and then refresh the tree.
 * Checking tree nodes fires PROP_SELECTION with every checked element. generateScript turns the
 * checked tables and indexes into one DBMS_STATS gather or delete block per object, and the
 * PROP_METHOD option picks which.
 */
package com.m.madmin.ui.views.dba.analyze.tibero;

import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.ViewsMessages;
import com.m.madmin.ui.views.dba.analyze.AbstractStats;
import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.general.AnalyzeScopeContentProvider;
import com.m.madmin.ui.views.dba.analyze.general.AnalyzeScopeLabelProvider;
import com.m.madmin.ui.views.dba.analyze.general.StatsDetailComposite;
import com.m.madmin.ui.views.dba.analyze.general.TablesAndIndexesComposite;
import com.m.madmin.ui.views.dba.analyze.scope.AnalyzingScope;
import com.m.madmin.ui.views.dba.analyze.scope.AnalyzingScope.AnalyzingScopeType;
import com.m.madmin.ui.views.dba.analyze.scope.AnalyzingScopeElement;
import com.m.madmin.ui.views.dba.analyze.scope.AnalyzingScopeElement.ElementType;
import com.m.madmin.ui.views.dba.analyze.scope.ScopeElementDatabase;
import com.m.madmin.ui.views.dba.analyze.scope.ScopeElementSchema;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;

public class TiberoTablesAndIndexesComposite extends TablesAndIndexesComposite {
	/**
	 * Property name fired with the full array of checked tree elements each time a check state
	 * changes.
	 */
	public static final String PROP_SELECTION = "PROP_SELECTION";
	/**
	 * Property name fired with the current ScopeElementSchema, and the key the script builders
	 * read the schema back from through get.
	 */
	public static final String PROP_SCHEMA = "PROP_SCHEMA";

	private static final String KEY_SCHEMA_LABEL = "AnalyzeManagerView.AnalyzeScope.Schema.label";
	private static final String KEY_GROUP_SCOPE_LABEL = "AnalyzeManagerView.AnalyzeScope.Group.label";

	/**
	 * Shared filter state (schema, scope type, day count) that is also the tree's input, so
	 * changing it and refreshing the tree changes which objects are listed.
	 */
	AnalyzingScope scope;

	// Widgets
	Composite compositeScope;
	Combo comboSchema;

	Button radioAllObject, radioObjectsAnalyzed, radioObjectsNotAnalyzed, radioObjectsAnalyzedBefore;
	Text textDays;

	ContainerCheckedTreeViewer treeViewer;
	AnalyzeScopeContentProvider contentProvider;
	AnalyzeScopeLabelProvider labelProvider;

	StatsDetailComposite compositeDetail;

	public TiberoTablesAndIndexesComposite(Composite parent, int style, IAnalyzeManager manager) {
		super(parent, style, manager);
	}

	@Override
	protected void init() {
		// Binds the scope to the connection's database; createControls reads scope for the radio
		// states and the tree input, so this must run first.
		scope = new AnalyzingScope(manager.getConnectionProvider().getDatabase());
	}

	@Override
	protected void createControls(Composite parent) {
		parent.setLayout(new GridLayout());
		GridLayout layout = null;
		GridData layoutData = null;

		Label label = null;
		// A horizontal SashForm lays out its children left to right in creation order, so the
		// settings column created first takes the first pane and the tree the second.
		SashForm sashForm = new SashForm(parent, SWT.HORIZONTAL);
		layoutData = new GridData(GridData.FILL_BOTH);
		sashForm.setLayoutData(layoutData);
		
		Composite rightComposite = new Composite(sashForm, SWT.NONE);
		layout = new GridLayout();
		rightComposite.setLayout(layout);

		// for Database/Schema
		Composite composite = new Composite(rightComposite, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);

		label = new Label(composite, SWT.NONE);
		label.setText(ViewsMessages.getString(KEY_SCHEMA_LABEL) + " : ");

		comboSchema = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		layoutData = new GridData();
		layoutData.minimumWidth = 72;
		comboSchema.setLayoutData(layoutData);

		// The combo is filled and the schema set before the listener is added, so the initial
		// value reaches scope without going through widgetSelected and is in place before the tree
		// gets scope as input.
		fillAndSelectSchema(comboSchema);
		setSchema(comboSchema.getText());

		comboSchema.addSelectionListener(this);

	    // for Scope
	    Group group = new Group(rightComposite, SWT.NONE);
	    group.setText(ViewsMessages.getString(KEY_GROUP_SCOPE_LABEL));
	    layoutData = new GridData(GridData.FILL_HORIZONTAL);
	    group.setLayoutData(layoutData);
	    layout = new GridLayout();
	    layout.numColumns = 3;
	    group.setLayout(layout);

	    radioAllObject = new Button(group, SWT.RADIO);
	    radioAllObject.setText(ViewsMessages.getString("TablesAndIndexesComposite.AllObjects"));
	    // Each radio starts selected only if it matches the scope's current type, so the group
	    // reflects whatever type AnalyzingScope starts with.
	    radioAllObject.setSelection(scope.getType() == AnalyzingScopeType.ALL_OBJECTS);
	    layoutData = new GridData();
	    layoutData.horizontalSpan = 3;
	    radioAllObject.setLayoutData(layoutData);
	    radioAllObject.addSelectionListener(this);

	    radioObjectsAnalyzed = new Button(group, SWT.RADIO);
	    radioObjectsAnalyzed.setText(ViewsMessages.getString("TablesAndIndexesComposite.ObjectsAnalyzed"));
	    radioObjectsAnalyzed.setSelection(scope.getType() == AnalyzingScopeType.OBJECTS_ANALYZED);
	    layoutData = new GridData();
	    layoutData.horizontalSpan = 3;
	    radioObjectsAnalyzed.setLayoutData(layoutData);
	    radioObjectsAnalyzed.addSelectionListener(this);

	    radioObjectsNotAnalyzed = new Button(group, SWT.RADIO);
	    radioObjectsNotAnalyzed.setText(ViewsMessages.getString("TablesAndIndexesComposite.ObjectsNotAnalyzedYet"));
	    radioObjectsNotAnalyzed.setSelection(scope.getType() == AnalyzingScopeType.OBJECTS_NOT_ANALYZED);
	    layoutData = new GridData();
	    layoutData.horizontalSpan = 3;
	    radioObjectsNotAnalyzed.setLayoutData(layoutData);
	    radioObjectsNotAnalyzed.addSelectionListener(this);

	    radioObjectsAnalyzedBefore = new Button(group, SWT.RADIO);
	    radioObjectsAnalyzedBefore.setText(ViewsMessages.getString("TablesAndIndexesComposite.ObjectAnalyzedBefore"));
	    radioObjectsAnalyzedBefore.setSelection(scope.getType() == AnalyzingScopeType.OBJECTS_ANALYZED_BEFORE);
	    radioObjectsAnalyzedBefore.addSelectionListener(this);

	    // The day field has no listener of its own; its value is read only when the "analyzed
	    // before" radio is selected.
	    textDays = new Text(group, SWT.BORDER | SWT.SINGLE);
	    textDays.setText(String.valueOf(scope.getDays()));
	    layoutData = new GridData();
	    layoutData.minimumWidth = 32;
	    layoutData.widthHint = 40;
	    textDays.setLayoutData(layoutData);

	    label = new Label(group, SWT.NONE);
	    label.setText(ViewsMessages.getString("TablesAndIndexesComposite.DaysOrEarlier"));

	    // Detail
	    compositeDetail = new StatsDetailComposite(rightComposite, manager);
	    compositeDetail.setLayoutData(new GridData(GridData.FILL_BOTH));
	    
		treeViewer = new ContainerCheckedTreeViewer(sashForm, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		Tree tree = treeViewer.getTree();
		tree.setLayoutData(new GridData(GridData.FILL_BOTH));
		tree.setHeaderVisible(false);

		treeViewer.setContentProvider(new AnalyzeScopeContentProvider(manager));
		treeViewer.setLabelProvider(new AnalyzeScopeLabelProvider());
		treeViewer.setInput(scope);
		treeViewer.addSelectionChangedListener(this);
		treeViewer.addCheckStateListener(this);	
		
		// Equal weights give the settings column and the tree half the width each.
		sashForm.setWeights(new int[] {5, 5});
	}

	/**
	 * Lists every schema except PUBLIC and preselects the connection user's name in upper case.
	 * Any failure in the lookup is shown as a user error dialog instead of being thrown, and the
	 * combo keeps no items from this call.
	 */
	private void fillAndSelectSchema(Combo comboSchema) {
		try {
			IDatabase database = manager.getConnectionProvider().getDatabase();
			String defalutSchema = database.getConfiguration().getUser().toUpperCase();

			// 스키마 목록을 구한다.
			ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
			SchemaInfo[] schemaInfo = schemaBrowserMgr.getSchemaList(database);

			List<String> list = new ArrayList<String>();

			for (int i = 0; i < schemaInfo.length; i++) {
				list.add(schemaInfo[i].getSchemaName());
			}

			// List.remove(Object) drops only the first "PUBLIC" entry, by exact case-sensitive
			// match.
			list.remove("PUBLIC");
			comboSchema.setItems(list.toArray(new String[0]));
			comboSchema.setText(defalutSchema);

		} catch (Exception e) {
			Util.openUserError(Display.getCurrent().getActiveShell(), ViewsMessages.getString("SchemaBrowser.MessageTitle"), e.getMessage());
		}
	}

	/**
	 * Returns the checked elements as IDbElement values, or an empty array when the viewer reports
	 * null.
	 */
	IDbElement[] getSelection() {
		Object[] objects = treeViewer.getCheckedElements();
		
		if (objects == null) {
			return new IDbElement[0];
		}
		
		IDbElement[] elements = new IDbElement[objects.length];
		System.arraycopy(objects, 0, elements, 0, objects.length);
		
		return elements;
	}
	
	/**
	 * Builds a fresh database and schema node from the combo's current text and stores it in
	 * scope, then fires PROP_SCHEMA so listeners and the later get(PROP_SCHEMA) calls see the new
	 * schema.
	 */
	private void setSchema(String schemaName) {
		ScopeElementDatabase database = new ScopeElementDatabase(manager.getConnectionProvider().getDatabase());
		ScopeElementSchema schema = new ScopeElementSchema(database, comboSchema.getText());
		scope.setSchema(schema);
		
		firePropertyChangeEvent(PROP_SCHEMA, scope.getSchema());
	}

	/**
	 * Collects checked TABLE names in the order getCheckedElements gives them and stops at the
	 * first checked INDEXES_NODES element. For example, checked [T1, T2, INDEXES_NODES, I1] yields
	 * {T1, T2}, and any table checked after that node is not collected.
	 */
	private String[] selectedTableNames() {
		List<String> list = new ArrayList<String>();
		
		// ContainerCheckedTreeViewer also checks a container when its children are checked, so the
		// array can hold group nodes, and only TABLE entries are kept.
		Object[] objects = treeViewer.getCheckedElements();
		
		for (int i=0; i<objects.length; i++) {
			AnalyzingScopeElement e = (AnalyzingScopeElement) objects[i];
			
			if (e.getType() == ElementType.TABLE) {
				list.add(e.getName());
			}
			
			if (e.getType() == ElementType.INDEXES_NODES) {
				// 테이블 목록 중지
				break;
			}						
		}
		
		return list.toArray(new String[0]);
	}
	
	/**
	 * Keeps only checked INDEX elements whose parent is the INDEXES_NODES group; index elements
	 * under any other parent are left out. Unlike the table scan, this loop reads the whole array.
	 */
	private String[] selectedIndexNames() {
		List<String> list = new ArrayList<String>();
		
		Object[] objects = treeViewer.getCheckedElements();
		
		for (int i=0; i<objects.length; i++) {
			AnalyzingScopeElement e = (AnalyzingScopeElement) objects[i];
			
			if (e.getType() == ElementType.INDEX) {
				AnalyzingScopeElement parent = e.getParent();
				
				if (parent.getType() == ElementType.INDEXES_NODES ) {
					list.add(e.getName());					
				}
			}
		}
		
		return list.toArray(new String[0]);
	}

	/**
	 * Adds one GATHER_TABLE_STATS block per selected table. No script is added when no schema is
	 * held under PROP_SCHEMA, and an empty table name is skipped.
	 */
	private void gatherTablesStats(boolean fireEvent) {
		// for each table in schema
		// run dbms_stats.gather_table_stats
		ScopeElementSchema schemaNode = (ScopeElementSchema) get(PROP_SCHEMA);
		if (schemaNode == null) {
			return;
		}

		String schemaName = schemaNode.getName();

		// Option names passed to appendOptions for this call; each builder passes its own set.
		String[] keys = new String[] {
				"ESTIMATE_PERCENT",
				"Method_Opt",
				"Cascade_Indexes",
				"No_Invalidate"
			};
		String[] tableNames = selectedTableNames();

		for (int i=0; i<tableNames.length; i++) {
			if (tableNames[i].length() != 0) {
				StringBuilder sb = new StringBuilder();
				// Each block is wrapped in nonListPrefix and nonListPostFix and passed to
				// addScript separately. With schema SCOTT and table EMP the body reads
				// DBMS_STATS.GATHER_TABLE_STATS( OwnName => 'SCOTT' ,TabName => 'EMP', then the
				// options and ");".
				sb.append(nonListPrefix());
				sb.append("\tDBMS_STATS.GATHER_TABLE_STATS(\n");
				sb.append("\t\tOwnName\t=>\t'").append(schemaName).append("'\n");
				sb.append("\t\t,TabName\t=>\t'").append(tableNames[i]).append("'\n");
				appendOptions(sb, keys, false);
				sb.append("\t);\n");
				sb.append(nonListPostFix());
				addScript(sb.toString(), fireEvent);
			}
		}
	}

	/**
	 * Same layout as the gather builder, but it emits DELETE_TABLE_STATS with the cascade and
	 * invalidation options.
	 */
	private void deleteTablesStats(boolean fireEvent) {
		// for each table in schema
		// run dbms_stats.delete_table_stats
		ScopeElementSchema schemaViewNode = (ScopeElementSchema) get(PROP_SCHEMA);

		if (schemaViewNode == null) {
			return;
		}

		String schemaName = schemaViewNode.getName();

		String[] keys = new String[] {
				"Cascade_Columns",
				"Cascade_Indexes",
				"Cascade_Parts",
				"No_Invalidate"
			};
		String[] tableNames = selectedTableNames();

		for (int i=0; i<tableNames.length; i++) {
			if (tableNames[i].length() != 0) {
				StringBuilder sb = new StringBuilder();
				sb.append(nonListPrefix());
				sb.append("\tDBMS_STATS.DELETE_TABLE_STATS(\n");
				sb.append("\t\tOwnName\t=>\t'").append(schemaName).append("'\n");
				sb.append("\t\t,TabName\t=>\t'").append(tableNames[i]).append("'\n");
				appendOptions(sb, keys, false);
				sb.append("\t);\n");
				sb.append(nonListPostFix());
				addScript(sb.toString(), fireEvent);
			}
		}
	}

	/**
	 * Adds one GATHER_INDEX_STATS block per index from selectedIndexNames, passing only the
	 * No_Invalidate option.
	 */
	private void gatherIndexesStats(boolean fireEvent) {
		ScopeElementSchema schemaNode = (ScopeElementSchema) get(PROP_SCHEMA);

		if (schemaNode == null) {
			return;
		}

		String schemaName = schemaNode.getName();

		String[] keys = new String[] {
				"No_Invalidate"
			};
		String[] indexNames = selectedIndexNames();

		for (int i=0; i<indexNames.length; i++) {
			if (indexNames[i].length() != 0) {
				StringBuilder sb = new StringBuilder();
				sb.append(nonListPrefix());
				sb.append("\tDBMS_STATS.GATHER_INDEX_STATS(\n");
				sb.append("\t\tOwnName\t=>\t'").append(schemaName).append("'\n");
				sb.append("\t\t,IdxName\t=>\t'").append(indexNames[i]).append("'\n");
				appendOptions(sb, keys, false);
				sb.append("\t);\n");
				sb.append(nonListPostFix());
				addScript(sb.toString(), fireEvent);
			}
		}
	}

	/**
	 * Adds one DELETE_INDEX_STATS block per selected index, with the Cascade_Parts and
	 * No_Invalidate options.
	 */
	private void deleteIndexesStats(boolean fireEvent) {
		ScopeElementSchema schemaNode = (ScopeElementSchema) get(PROP_SCHEMA);

		if (schemaNode == null) {
			return;
		}

		String schemaName = schemaNode.getName();

		String[] keys = new String[] {"Cascade_Parts", "No_Invalidate"};
		String[] indexNames = selectedIndexNames();

		for (int i=0; i<indexNames.length; i++) {
			if (indexNames[i].length() != 0) {
				StringBuilder sb = new StringBuilder();
				sb.append(nonListPrefix());
				sb.append("\tDBMS_STATS.DELETE_INDEX_STATS(\n");
				sb.append("\t\tOwnName\t=>\t'").append(schemaName).append("'\n");
				sb.append("\t\t,IdxName\t=>\t'").append(indexNames[i]).append("'\n");
				appendOptions(sb, keys, false);
				sb.append("\t);\n");
				sb.append(nonListPostFix());
				addScript(sb.toString(), fireEvent);
			}
		}
	}

	@Override
	protected void generateScript(boolean fireEvent) {
		// Clearing first makes each call replace the previous scripts instead of adding to them.
		clearScripts();

		String method = getOption("PROP_METHOD");

		// Only the exact value "DELETE" selects the delete path; any other value, null included,
		// falls through to gathering. Tables are always emitted before indexes.
		if ("DELETE".equals(method)) {
			deleteTablesStats(fireEvent);
			deleteIndexesStats(fireEvent);
			return;
		}

		gatherTablesStats(fireEvent);
		gatherIndexesStats(fireEvent);
	}

	// Listener
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
	    Object source = e.getSource();
	    // SWT sends a selection event to a radio that is being deselected as well as to the one
	    // being selected, so events from unselected buttons are dropped and only the newly chosen
	    // radio updates scope.
	    if (source instanceof Button && !((Button) source).getSelection()) return;
	    
	    if (source == comboSchema) {
	      // setSchema reads the combo text itself, so the argument passed here and at creation
	      // does not change what is stored.
	      setSchema(comboSchema.getText());
	      treeViewer.refresh();
	    } else if (source == radioAllObject) {
	      scope.setType(AnalyzingScopeType.ALL_OBJECTS);
	      treeViewer.refresh();
	    } else if (source == radioObjectsAnalyzed) {
	      scope.setType(AnalyzingScopeType.OBJECTS_ANALYZED);
	      treeViewer.refresh();
	    } else if (source == radioObjectsNotAnalyzed) {
	      scope.setType(AnalyzingScopeType.OBJECTS_NOT_ANALYZED);
	      treeViewer.refresh();
	    } else if (source == radioObjectsAnalyzedBefore) {
	      // The day count is read when this radio is selected. An edit to the field while the
	      // radio is already selected has no effect until the radio is selected again.
	      String text = textDays.getText();
	      int days;
	      try {
	        days = Integer.parseInt(text);
	      } catch (NumberFormatException ex) {
	        days = scope.getDays();
	        textDays.setText(String.valueOf(days));
	      }
	      scope.setType(AnalyzingScopeType.OBJECTS_ANALYZED_BEFORE);
	      // Empty or non-numeric day text keeps the previous day count and restores it in the field.
	      scope.setDays(days);
	      treeViewer.refresh();
	    }
	}
	
	/**
	 * Passes the checked array through unchanged as the PROP_SELECTION value.
	 */
	private Object rearrangeSelection(Object[] selected) {
		return selected;
	}
  
	public void checkStateChanged(CheckStateChangedEvent event) {
		// The event carries the whole checked set, not just the element that changed, so listeners
		// can replace their selection outright.
		Object[] selected = treeViewer.getCheckedElements();
		firePropertyChangeEvent(PROP_SELECTION, rearrangeSelection(selected));
	}
	
	// 트리 클릭 시 status 보여주기
	public void selectionChanged(SelectionChangedEvent event) {

		// The tree is SWT.SINGLE, so only the first element is read.
		IStructuredSelection selections = (IStructuredSelection) event.getSelection();

		Object firstSelection = selections.getFirstElement();

		if (firstSelection != null) {
			AnalyzingScopeElement element = (AnalyzingScopeElement) firstSelection;
			
			Object obj = element.getStats();
			// Elements whose stats are not AbstractStats leave the detail pane showing the
			// previously displayed stats.
			if (obj instanceof AbstractStats) {
				compositeDetail.setData((AbstractStats) obj);
			}
		}
	}
}
