/*
 * Shows a schema picker and a tree of statistics targets that share one StatsInput with the tree's
 * content provider. The constructor stores the manager, creates the input, builds the
 * AnalyzingScope in init, seeds the input with the connection user's schema in upper case, and
 * then builds a toolbar Group with a schema combo and a refresh button. The tree is not built
 * here: subclasses must call createControls, which takes its columns and providers from the
 * abstract methods. The composite is its own selection listener. The refresh button refreshes the
 * tree, and a combo change stores a new schema node in the input. Viewer selections are copied
 * into the input through setSelections.
 */
package com.m.madmin.ui.views.dba.analyze.general;

import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.ViewsMessages;
import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.scope.AnalyzingScope;
import com.m.madmin.ui.views.dba.analyze.scope.AnalyzingScopeElement;
import com.m.madmin.ui.views.dba.analyze.scope.ScopeElementDatabase;
import com.m.madmin.ui.views.dba.analyze.scope.ScopeElementSchema;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * <pre>
 * This class extends Composite class and implements SelectionListener to set a refreshing button 
 * of a schema combo box to refresh schema information in the schema combo box. 
 * </pre>
 */
public abstract class AbstractStatsComposite extends Composite implements
		SelectionListener {

	private static final String KEY_LABEL_SCHEMA = "AnanlyzeManager.StatsComposite.Schema.label";
	private static final String KEY_SHOW_SELECTED_OBJECT_ONLY = "AnanlyzeManager.StatsComposite.ShowSelectedObjectOnly.label"; 

	public static final String PROP_SCHEMA = "PROP_SCHEMA";

	// ////////////////////////////////////////////////////
	// Input

	IAnalyzeManager manager;
	/**
	 * Passed to the tree viewer as its input; schema changes and selections are written into this
	 * object, so they reach the content provider without a new setInput.
	 */
	StatsInput input;

	AnalyzingScope scope;
	Combo comboSchema;
	Button buttonRefresh;
	TreeViewer treeViewer;

	/**
	 * The constructor.
	 * 
	 * @param parent
	 * @param style
	 * @param manager
	 */
	public AbstractStatsComposite(Composite parent, int style,
			IAnalyzeManager manager) {
		super(parent, style);
		this.manager = manager;

		this.input = new StatsInput(manager);

		// It makes this composite to layout in GridData of parent component.
		this.setLayout(new GridLayout());

		init();
		// The combo does not exist yet, so the default schema comes from the connection's user
		// name. Unlike nodes built from the combo, this node has no parent database node.
		setDefaultSchema();
		createToolbarArea();
	}

	protected void init() {
		this.scope = new AnalyzingScope(manager.getConnectionProvider()
				.getDatabase());
	}

	/**
	 * Toolbar area design region. It is a group box that is in upside of this
	 * class.
	 */
	protected void createToolbarArea() {

		Group composite = new Group(this, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 4;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		GridData layoutData = new GridData();
		layoutData.minimumWidth = 72;
		layoutData.widthHint = 80;
		
		Label schemaLabel = new Label(composite, SWT.NONE);		
		schemaLabel.setText(ViewsMessages.getString(KEY_LABEL_SCHEMA));

		comboSchema = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		comboSchema.setLayoutData(layoutData);
		comboSchema.addSelectionListener(this);		
		
		fillAndSelectSchema(comboSchema);

		buttonRefresh = new Button(composite, SWT.PUSH);
		buttonRefresh.setImage(TbImageHandler.getImage("REFRESH"));
		buttonRefresh.addSelectionListener(this);
	}

	/**
	 * Builds the tree below the toolbar Group. getViewer returns null until this has run, and the
	 * refresh button uses it.
	 */
	protected void createControls() {
		treeViewer = new TreeViewer(this);

		Tree tree = treeViewer.getTree();
		tree.setLayout(new TableLayout());
		tree.setLayoutData(new GridData(GridData.FILL_BOTH
				| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL
				| GridData.HORIZONTAL_ALIGN_FILL));
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);

		ExtTableColumnProperties[] columnProperties = getColumnProperties();
		List<String> columnPropertyNames = new ArrayList<String>();
		if (columnProperties != null) {
			for (int i = 0; i < columnProperties.length; i++) {
				// Hidden columns are skipped, so the column property names list holds only visible
				// column texts, in column order. A null properties array gives a tree with no
				// columns.
				if (columnProperties[i].isVisible()) {
					final int style = columnProperties[i].getAligns();
					TreeColumn column = new TreeColumn(tree, style);
					column.setText(columnProperties[i].getText());
					((TableLayout) tree.getLayout())
							.addColumnData(columnProperties[i].getLayoutData());
					column.setResizable(columnProperties[i].isResizable());
					columnPropertyNames.add(columnProperties[i].getText());
				}
			}
		}
		treeViewer.setColumnProperties(columnPropertyNames
				.toArray(new String[] {}));

		treeViewer.setContentProvider(createContentProvider());
		treeViewer.setLabelProvider(createLabelProvider());
		// The input is set last so that the content and label providers are already attached when
		// the viewer first asks for elements.
		treeViewer.setInput(input);
	}

	protected abstract ExtTableColumnProperties[] getColumnProperties();

	protected abstract ITreeContentProvider createContentProvider();

	protected abstract ITableLabelProvider createLabelProvider();

	protected AnalyzingScopeElement[] getSelections() {
		return input.selections;
	}

	public void setSchema(ScopeElementSchema schemaNode) {
		this.input.setSchema(schemaNode);
	}

	/**
	 * Set a schema-name for a tree viewer input and input of schema. Sets a
	 * schema node into treeviewer input and schema.
	 * @param schemaName
	 */
	private void setSchema(String schemaName) {
		// The node name is read from the combo's current text, and the parameter is not used; the
		// only caller passes that same text.
		final ScopeElementDatabase dbNode = new ScopeElementDatabase(
				manager.getConnectionProvider().getDatabase());
		final ScopeElementSchema schemaNode = new ScopeElementSchema(dbNode,comboSchema.getText());
		setSchema(schemaNode);
	}

	/**
	 * Sets a default schema-name which is the registered user-name 
	 * of a session information for a schema node.
	 */
	private void setDefaultSchema() {
		final String defalutSchemaName = manager.getConnectionProvider()
				.getDatabase().getConfiguration().getUser().toUpperCase();

		final ScopeElementSchema schemaNode = new ScopeElementSchema(null,
				defalutSchemaName);
		this.input.setSchema(schemaNode);
	}

	public void setSelections(Object[] selections) {
		// Every element must be an AnalyzingScopeElement, or the cast throws. The input gets a
		// fresh array rather than the caller's array.
		this.input.selections = new AnalyzingScopeElement[selections.length];
		for (int i = 0; i < selections.length; i++)
			input.selections[i] = (AnalyzingScopeElement) selections[i];
	}

	protected TreeViewer getViewer() {
		return this.treeViewer;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * One listener serves both widgets, so the event source decides between refreshing the tree
	 * and switching the schema.
	 */
	public void widgetSelected(SelectionEvent e) {
		Object source = e.getSource();
		if (source == buttonRefresh) {
			getViewer().refresh();
		} else if (source == comboSchema) {
			setSchema(comboSchema.getText());
		}
	}
	
	/**
	 * Sets all of schemas into the itmes of a combobox and selects a schema that have a session's username  
	 * @param comboSchema the combo box of Schema
	 */
	private void fillAndSelectSchema(Combo comboSchema) {

		try {
			IDatabase db = this.manager.getConnectionProvider().getDatabase();
			final String defalutSchema = db.getConfiguration().getUser()
					.toUpperCase();
			ISchemaBrowserMgr mgr = QueryFactory.getSchemaBrowserManager(db);
			SchemaInfo[] schemaInfo = mgr.getSchemaList(db);
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < schemaInfo.length; i++)
				list.add(schemaInfo[i].getSchemaName());

			// Drops the PUBLIC schema entry from the list, then shows the connection user's name
			// in upper case as the current text.
			list.remove("PUBLIC");
			comboSchema
					.setItems(list.toArray(new String[] {}));
			comboSchema.setText(defalutSchema);

		} catch (Exception ex) {
			// Any failure while listing schemas leaves the combo without items and shows the
			// exception message on the current display's active shell.
			Util.openUserError(
					Display.getCurrent().getActiveShell(),
					ViewsMessages.getString("SchemaBrowser.MessageTitle"),
					ex.getMessage());
		}
	}
	
	

}
