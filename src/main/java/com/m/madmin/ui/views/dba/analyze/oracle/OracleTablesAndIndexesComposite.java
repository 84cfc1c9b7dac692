/*
 * Oracle panel that lets the user pick a schema and a scope filter, check tables and indexes in a
 * tree, and turn the checked items into SYS.DBMS_STATS PL/SQL blocks. init builds the shared
 * AnalyzingScope, createControls wires the combo, radios and tree to it, and the tree uses it as
 * input. Combo and radio events change the scope and refresh the tree, and check changes fire
 * PROP_SELECTION. generateScript reads the stored PROP_SCHEMA node and the checked elements and
 * adds one gather or delete block for each name, tables first.
 */
package com.m.madmin.ui.views.dba.analyze.oracle;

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

public class OracleTablesAndIndexesComposite extends TablesAndIndexesComposite{
	
	/**
	 * Property fired from checkStateChanged; its value is the viewer's checked-element array.
	 */
	public final static String PROP_SELECTION="PROP_SELECTION";
	/**
	 * Property fired by setSchema with the new ScopeElementSchema; the four script builders read
	 * it back through get(PROP_SCHEMA) and stop when it is null.
	 */
	public final static String PROP_SCHEMA="PROP_SCHEMA";
	
	private static final String KEY_SCHEMA_LABEL	="AnalyzeManagerView.AnalyzeScope.Schema.label";
	private static final String KEY_GROUP_SCOPE_LABEL	="AnalyzeManagerView.AnalyzeScope.Group.label";
	
	/**
	 * Shared model: it is the tree's input, the combo sets its schema, the radios set its type and
	 * days, and the radio states are initialised from it.
	 */
	AnalyzingScope scope;		//analyzeing scope information object.
	
	//user interface members
	Composite compositeScope;	
	Combo comboSchema;
	Button radioAllObject;				//radio button to select 'All objects'
	Button radioObjectsAnalyzed;		//radio button to select 'Objects analyzed'
	Button radioObjectsNotAnalyzed;		//radio button to select 'Objects not analyzed yet'
	Button radioObjectsAnalyzedBefore;	//radio button to select 'Objects analyzed before'
	Text textDays;						//text for days
	
	ContainerCheckedTreeViewer treeViewer;
	AnalyzeScopeContentProvider contentProvider;
	AnalyzeScopeLabelProvider labelProvider;
	StatsDetailComposite compositeDetail;
	
	
	public OracleTablesAndIndexesComposite(Composite parent, int style,IAnalyzeManager manager){
		super(parent, style, manager);
	}
	
	/**
	 * Must run before createControls, which reads scope for the radio states, the days text and
	 * the tree input.
	 */
	protected void init(){
		scope = new AnalyzingScope(manager.getConnectionProvider().getDatabase());
	}

	/**
	 * Create controls.
	 * 
	 * @param parent Parent.
	 */
	protected void createControls(Composite parent){
		// Builds a horizontal sash with two panes. The first pane holds the schema row, the scope
		// group and the detail view, and the second holds the checked tree; weights 5,5 split the
		// width evenly.
		parent.setLayout(new GridLayout());
		
		GridLayout layout=null;
		GridData layoutData=null;
		Label label=null;
		
		//create form.
		SashForm sashForm = new SashForm(parent,SWT.HORIZONTAL);
		layoutData = new GridData(GridData.FILL_BOTH);
		sashForm.setLayoutData(layoutData);
		
		Composite rightComposite = new Composite(sashForm,SWT.NONE);
		layout = new GridLayout();
		rightComposite.setLayout(layout);
		//create schema selection.
		Composite composite = new Composite(rightComposite,SWT.NONE);
		layout = new GridLayout();
		layout.numColumns=2;
		composite.setLayout(layout);
		
		label = new Label(composite,SWT.NONE);
		label.setText(ViewsMessages.getString(KEY_SCHEMA_LABEL)+" : ");
		
		
		comboSchema = new Combo(composite,SWT.DROP_DOWN | SWT.READ_ONLY);
		layoutData = new GridData();
		layoutData.minimumWidth = 72;
		comboSchema.setLayoutData(layoutData); 
		// The combo is filled before setSchema so that comboSchema.getText() already holds the
		// default schema. The listener is added afterwards, so this first setSchema call does not
		// come from a selection event.
		fillAndSelectSchema(comboSchema);
		setSchema(comboSchema.getText());
		comboSchema.addSelectionListener(this);

		
		
		Group group = new Group(rightComposite,SWT.NONE);
		group.setText(ViewsMessages.getString(
				KEY_GROUP_SCOPE_LABEL));
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(layoutData);
		layout = new GridLayout();
		// Three columns: the first three radios span all three, while the last radio, the days
		// text and the trailing label share one row.
		layout.numColumns=3;
		group.setLayout(layout);
		
		//create 'All objects' radio button.
		radioAllObject = new Button(group,SWT.RADIO);
		radioAllObject.setText(ViewsMessages.getString("TablesAndIndexesComposite.AllObjects"));//$NON-NLS-1$
		// Each radio's initial state mirrors scope.getType(), so exactly the radio matching the
		// scope's starting type is shown selected.
		radioAllObject.setSelection(this.scope.getType()==AnalyzingScopeType.ALL_OBJECTS);
		layoutData = new GridData();
		layoutData.horizontalSpan=3;
		radioAllObject.setLayoutData(layoutData);
		radioAllObject.addSelectionListener(this);

		//create 'Objects analyzed' radio button.
		radioObjectsAnalyzed = new Button(group,SWT.RADIO);
		radioObjectsAnalyzed.setText(ViewsMessages.getString("TablesAndIndexesComposite.ObjectsAnalyzed"));//$NON-NLS-1$
		radioObjectsAnalyzed.setSelection(this.scope.getType()==AnalyzingScopeType.OBJECTS_ANALYZED);
		layoutData = new GridData();
		layoutData.horizontalSpan=3;
		radioObjectsAnalyzed.setLayoutData(layoutData);
		radioObjectsAnalyzed.addSelectionListener(this);
		
		
		
		//create 'Objects not analyzed yet' radio button.
		radioObjectsNotAnalyzed = new Button(group,SWT.RADIO);
		radioObjectsNotAnalyzed.setText(ViewsMessages.getString("TablesAndIndexesComposite.ObjectsNotAnalyzedYet"));//$NON-NLS-1$
		radioObjectsNotAnalyzed.setSelection(this.scope.getType()==AnalyzingScopeType.OBJECTS_NOT_ANALYZED);
		layoutData = new GridData();
		layoutData.horizontalSpan=3;
		radioObjectsNotAnalyzed.setLayoutData(layoutData);	
		radioObjectsNotAnalyzed.addSelectionListener(this);

		
		
		//create 'Objects analyzed before' radio button.
		radioObjectsAnalyzedBefore = new Button(group,SWT.RADIO);
		radioObjectsAnalyzedBefore.setText(ViewsMessages.getString("TablesAndIndexesComposite.ObjectAnalyzedBefore"));//$NON-NLS-1$
		radioObjectsAnalyzedBefore.setSelection(this.scope.getType()==AnalyzingScopeType.OBJECTS_ANALYZED_BEFORE);
		// No horizontalSpan here, so this radio takes column one of its row, leaving columns two
		// and three for textDays and its label.
		radioObjectsAnalyzedBefore.addSelectionListener(this);
		
		//create days text.
		textDays = new Text (group,SWT.SINGLE | SWT.BORDER);
		textDays.setText(String.valueOf(this.scope.getDays()));//$NON-NLS-1$
		layoutData = new GridData();
		layoutData.minimumWidth=32;
		layoutData.widthHint=40;
		textDays.setLayoutData(layoutData);
		//create label.
		label = new Label(group,SWT.NONE);
		label.setText(ViewsMessages.getString("TablesAndIndexesComposite.DaysOrEarlier"));//$NON-NLS-1$
		

		//create the detail.
		compositeDetail = new StatsDetailComposite(rightComposite, manager);
		compositeDetail.setLayoutData(new GridData(GridData.FILL_BOTH));
		

		// SWT.SINGLE allows one highlighted row at a time, which feeds the detail view; checking
		// is separate and may cover many elements.
		treeViewer = new ContainerCheckedTreeViewer(sashForm,SWT.SINGLE|SWT.BORDER|SWT.FULL_SELECTION);
		Tree tree = treeViewer.getTree();
		tree.setLayoutData(new GridData(GridData.FILL_BOTH));
		tree.setHeaderVisible(false);
		
		treeViewer.setContentProvider(new AnalyzeScopeContentProvider(manager));
		treeViewer.setLabelProvider(new AnalyzeScopeLabelProvider());
		// The content provider builds the nodes from scope, so every later scope change is
		// followed by treeViewer.refresh() to rebuild them.
		treeViewer.setInput(scope);
		treeViewer.addSelectionChangedListener(this);
		treeViewer.addCheckStateListener(this);
		
		sashForm.setWeights(new int[]{5,5});
	}
	
	/**
	 * Fill default schema to the combo and select default.
	 * @param comboSchema combo box.
	 */
	private void fillAndSelectSchema(Combo comboSchema){
		// Lists every schema from the schema browser and preselects the connection user
		// upper-cased, e.g. user scott selects SCOTT. On any exception an error dialog is shown,
		// and the combo may stay empty, giving setSchema an empty name.
		try{
			IDatabase database = manager.getConnectionProvider().getDatabase();
			String defalutSchema = database.getConfiguration().getUser().toUpperCase();
			ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
			SchemaInfo[] schemaInfo = schemaBrowserMgr.getSchemaList(database);
			
			List<String> list = new ArrayList<String>();
			for (int i=0;i<schemaInfo.length;i++){
				list.add(schemaInfo[i].getSchemaName());
			}
			// List.remove(Object) drops only the first "PUBLIC" entry from the combo items.
			list.remove("PUBLIC");
			comboSchema.setItems(list.toArray(new String[0]));

			// On a read-only SWT combo, setText only takes effect when the text equals one of the
			// items.
			comboSchema.setText(defalutSchema);
		}catch(Exception ex){
	        Util.openUserError(Display.getCurrent().getActiveShell(), ViewsMessages.getString("SchemaBrowser.MessageTitle"), ex.getMessage());//$NON-NLS-1$

		}		
		
	}
	
	/**
	 * Returns the checked elements as IDbElement[], or an empty array when none come back.
	 * System.arraycopy throws ArrayStoreException if any checked element is not an IDbElement.
	 */
	IDbElement[] getSelection(){
		Object[] checkedElements= treeViewer.getCheckedElements();
		if (checkedElements==null)return new IDbElement[0];
		IDbElement[] result = new IDbElement[checkedElements.length];
		System.arraycopy(checkedElements, 0, result, 0, checkedElements.length);
		return result;
	}
	
	
	/**
	 * Rebuilds a schema node from comboSchema's current text under a fresh database node, stores
	 * it in scope, and announces it as PROP_SCHEMA.
	 */
	private void setSchema(String schemaName){
		ScopeElementDatabase database = new ScopeElementDatabase(manager.getConnectionProvider().getDatabase());
		ScopeElementSchema schema = new ScopeElementSchema(database, comboSchema.getText());
		this.scope.setSchema(schema);
		firePropertyChangeEvent(PROP_SCHEMA, this.scope.getSchema());
	}

	/**
	 * Walks the checked elements in viewer order, keeping TABLE names, and stops at the first
	 * INDEXES_NODES element. For example, [TABLE A, TABLE B, INDEXES_NODES, INDEX X] gives {A, B}.
	 * Every checked element must be an AnalyzingScopeElement, or the cast throws.
	 */
	private String[] selectedTableNames(){
		List<String> list = new ArrayList<String>();
		
		
		Object[] checkedElements= treeViewer.getCheckedElements();
		for (int i=0;i<checkedElements.length;++i){
			
			AnalyzingScopeElement e =(AnalyzingScopeElement)checkedElements[i];
			if (e.getType()==ElementType.TABLE){
				list.add(e.getName());
			}
			if (e.getType()== ElementType.INDEXES_NODES)break;
			
		}
		
		return list.toArray(new String[0]);
		
	}

	
	/**
	 * Scans every checked element and keeps INDEX names only when their parent is an INDEXES_NODES
	 * element, so indexes under any other parent are skipped.
	 */
	private String[] selectedIndexNames(){
		List<String> list = new ArrayList<String>();
		
		Object[] checkedElements= treeViewer.getCheckedElements();
		
		for (int i=0;i<checkedElements.length;++i){
			AnalyzingScopeElement e =(AnalyzingScopeElement)checkedElements[i];
			if (e.getType()==ElementType.INDEX 
					&& e.getParent().getType() == ElementType.INDEXES_NODES){
				list.add(e.getName());
			}
			
			
		}
		
		return list.toArray(new String[0]);
	}

	/**
	 * Adds one script for each selected table. For schema SCOTT and table EMP the body reads
	 * GATHER_TABLE_STATS( with OwnName => 'SCOTT' and ,TabName => 'EMP' on their own lines, then
	 * the options, then );. Each block is wrapped in nonListPrefix and nonListPostFix.
	 */
	private void gatherTablesStats(boolean fireEvent){

		ScopeElementSchema schemaNode = (ScopeElementSchema)get(PROP_SCHEMA);
		if (schemaNode ==null ) return;
		
		String schemaName = schemaNode.getName();
		
		// Named parameters of GATHER_TABLE_STATS that appendOptions may add after TabName.
		String[] optionKeys = new String[]{
				"ESTIMATE_PERCENT",
				"Block_Sample",
				"Method_Opt",
				"Degree",
				"Cascade",
				"StatID",
				"StatOwn",
				"StatTab",
				"No_Invalidate"
		};
		String[] tableNames = selectedTableNames();
		for (int i=0;i<tableNames.length;i++){
			// Empty names produce no block, so blank tree labels never yield TabName => ''.
			if (tableNames[i].length() ==0) continue;
			StringBuilder sql = new StringBuilder();
			sql.append(nonListPrefix());
			sql.append("\tSYS.DBMS_STATS.GATHER_TABLE_STATS(\n");
			sql.append("\t\tOwnName\t=>\t'").append(schemaName).append("'\n");
			// Names are placed between single quotes exactly as they appear in the tree, so case
			// is kept as shown.
			sql.append("\t\t,TabName\t=>\t'").append(tableNames[i]).append("'\n");
			this.appendOptions(sql, optionKeys, false);
			sql.append("\t);\n");
			sql.append(nonListPostFix());
			
			addScript(sql.toString(),fireEvent);
		}
		
		
	}

	/**
	 * Same shape as gatherTablesStats but calls DELETE_TABLE_STATS, with its own option keys.
	 */
	private void deleteTablesStats(boolean fireEvent){

		ScopeElementSchema schemaNode = (ScopeElementSchema)get(PROP_SCHEMA);
		if (schemaNode ==null) return;
		
		String schemaName = schemaNode.getName();
		
		// Named parameters of DELETE_TABLE_STATS; the cascade flags choose whether column, index
		// and partition statistics go too.
		String[] optionKeys = new String[]{
				
				"Cascade_Columns",
				"Cascade_Indexes",
				"Cascade_Parts",
				"StatID",
				"StatOwn",
				"StatTab",
				"No_Invalidate"
		};
		String[] tableNames = selectedTableNames();

		for (int i=0;i<tableNames.length;i++){
			if (tableNames[i].length() ==0) continue;
			StringBuilder sql = new StringBuilder();
			sql.append(nonListPrefix());
			sql.append("\tSYS.DBMS_STATS.DELETE_TABLE_STATS(\n");
			sql.append("\t\tOwnName\t=>\t'").append(schemaName).append("'\n");
			sql.append("\t\t,TabName\t=>\t'").append(tableNames[i]).append("'\n");
			this.appendOptions(sql, optionKeys, false);
			sql.append("\t);\n");
			sql.append(nonListPostFix());
			
			addScript(sql.toString(),fireEvent);
		}
		
		
	}


	/**
	 * Adds one GATHER_INDEX_STATS block for each checked index from selectedIndexNames, passing
	 * the index as IndName.
	 */
	private void gatherIndexesStats(boolean fireEvent){

		ScopeElementSchema schemaNode = (ScopeElementSchema)get(PROP_SCHEMA);
		if (schemaNode ==null) return;
		String schemaName = schemaNode.getName();
		
		String[] optionKeys = new String[]{
				"ESTIMATE_PERCENT",
				"Degree",
				"StatID",
				"StatOwn",
				"StatTab",
				"No_Invalidate"
		};
		String[] indexNames = selectedIndexNames();

		for (int i=0;i<indexNames.length;i++){
			if (indexNames[i].length() ==0) continue;
			StringBuilder sql = new StringBuilder();
			sql.append(nonListPrefix());
			sql.append("\tSYS.DBMS_STATS.GATHER_INDEX_STATS(\n");
			sql.append("\t\tOwnName\t=>\t'").append(schemaName).append("'\n");
			sql.append("\t\t,IndName\t=>\t'").append(indexNames[i]).append("'\n");
			this.appendOptions(sql, optionKeys, false);
			sql.append("\t);\n");
			sql.append(nonListPostFix());
			
			addScript(sql.toString(),fireEvent);
		}
		
		
	}

	/**
	 * Adds one DELETE_INDEX_STATS block for each checked index; only Cascade_Parts and the
	 * stat-table keys apply.
	 */
	private void deleteIndexesStats(boolean fireEvent){

		ScopeElementSchema schemaNode = (ScopeElementSchema)get(PROP_SCHEMA);
		
		if (schemaNode ==null ) return;
		
		String schemaName = schemaNode.getName();
		
		String[] optionKeys = new String[]{
				"Cascade_Parts",
				"StatID",
				"StatOwn",
				"StatTab",
				"No_Invalidate"
		};
		String[] indexNames = selectedIndexNames();

		for (int i=0;i<indexNames.length;i++){
			if (indexNames[i].length() ==0) continue;
			StringBuilder sql = new StringBuilder();
			sql.append(nonListPrefix());
			sql.append("\tSYS.DBMS_STATS.DELETE_INDEX_STATS(\n");
			sql.append("\t\tOwnName\t=>\t'").append(schemaName).append("'\n");
			sql.append("\t\t,IndName\t=>\t'").append(indexNames[i]).append("'\n");
			this.appendOptions(sql, optionKeys, false);
			sql.append("\t);\n");
			sql.append(nonListPostFix());
			
			addScript(sql.toString(),fireEvent);
		}
		
		
	}

	protected void generateScript(boolean fireEvent){
		// Clears earlier scripts first, so repeated calls do not pile up blocks.
		this.clearScripts();
		String method = getOption("PROP_METHOD");
		// Only the exact option value "DELETE" deletes; any other value, including null, gathers.
		// Tables are always emitted before indexes.
		if ("DELETE".equals(method)){
			deleteTablesStats(fireEvent);
			deleteIndexesStats(fireEvent);			
		}else{
			gatherTablesStats(fireEvent);
			gatherIndexesStats(fireEvent);
		}
	}	
	
	/**
	 *  @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 *  
	 * Does nothing.
	 */
	public void widgetDefaultSelected(SelectionEvent e){
		//does nothing.		
	}


	/**
	 * Handles selection change.
	 * 
	 * Changes the schema or scope type and refreshes the tree.
	 *  @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e){
		Object source = e.getSource();
		// SWT sends a selection event to the radio losing selection as well, so without this check
		// the deselected radio would also overwrite the scope type.
		if (source instanceof Button && !((Button)source).getSelection()) return;
		// Changing the schema replaces the scope's schema node, fires PROP_SCHEMA and rebuilds the
		// tree for the new schema.
		if (source == this.comboSchema) {
			setSchema(comboSchema.getText());
			treeViewer.refresh();
		} else if (source == this.radioAllObject) {
			scope.setType(AnalyzingScopeType.ALL_OBJECTS);
			treeViewer.refresh();
		} else if (source == this.radioObjectsAnalyzed) {
			scope.setType(AnalyzingScopeType.OBJECTS_ANALYZED);
			treeViewer.refresh();
		} else if (source == this.radioObjectsNotAnalyzed) {
			scope.setType(AnalyzingScopeType.OBJECTS_NOT_ANALYZED);
			treeViewer.refresh();
		} else if (source == this.radioObjectsAnalyzedBefore) {
			// The days text is read only when this radio is chosen, and textDays has no listener,
			// so editing the number later takes effect only when the radio is chosen again. Text
			// that does not parse as an int is replaced by the current days.
			String text = textDays.getText();
			scope.setType(AnalyzingScopeType.OBJECTS_ANALYZED_BEFORE);
			try {
				scope.setDays(Integer.parseInt(text));
			} catch (NumberFormatException ex) {
				textDays.setText(String.valueOf(scope.getDays()));
			}
				treeViewer.refresh();
		}
	}
	
	/**
	 * Hands back the checked array unchanged, so PROP_SELECTION carries exactly what the viewer
	 * reports.
	 */
	private Object rearrangeSelection(Object[] checkedElements ){
		
		return checkedElements;
	}
	
	/**
	 *  @see org.eclipse.jface.viewers.ICheckStateListener#checkStateChanged(org.eclipse.jface.viewers.CheckStateChangedEvent)
	 */
	public void checkStateChanged(CheckStateChangedEvent event){
		// Every check or uncheck, including items toggled by the container viewer, republishes the
		// full checked set rather than the single changed element.
		Object[] checkedElements= treeViewer.getCheckedElements();
		firePropertyChangeEvent(PROP_SELECTION, rearrangeSelection(checkedElements));

	}
	
	
	/**
	 * Handles tree selection changed.
	 *  @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent event){
		
		// Only the first selected element is shown. When its stats are not an AbstractStats, the
		// detail view keeps whatever it showed before.
		IStructuredSelection selections = (IStructuredSelection)event.getSelection();
		Object firstSelection = selections.getFirstElement();
		if (firstSelection != null){
			Object stats = ((AnalyzingScopeElement)(firstSelection)).getStats();
			if (stats instanceof AbstractStats ){
				//that is we have row data according to stats.
				compositeDetail.setData((AbstractStats)stats);
				//set data as detail.
			}
		}
		
		
	}	
}
