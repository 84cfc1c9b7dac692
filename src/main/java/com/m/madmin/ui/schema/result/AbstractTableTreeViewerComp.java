/*
 * Shows rows in a multi-select tree viewer with one column per entry in columnProperties, above a
 * strip holding a description label and a refresh button. Subclasses supply the column properties,
 * the providers and the loading in process, and the constructor reaches them in that order.
 * Clicking a column header flips the sorter's direction and sorts by that column. The refresh
 * button runs an action that calls process, and clear empties the root node and redraws.
 */
package com.m.madmin.ui.schema.result;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.DefaultTreeNodeItem;
import com.m.madmin.ui.models.TableViewerSorter;
import com.m.madmin.ui.util.TbImageHandler;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public abstract class AbstractTableTreeViewerComp extends Composite {

	protected IDatabase database;
	
	private ToolItem tiRefresh;
	private Label lbDesc;
	
	//action
	private Action actRefresh;
	
	protected TreeViewer tableTreeViewer;
	protected Tree table;
	
	protected ExtTableColumnProperties[] columnProperties;
	private TreeColumn[] tableColumns;
	/**
	 * Root node that subclasses fill; clear removes its children instead of replacing the object.
	 */
	protected DefaultTreeNodeItem input = new DefaultTreeNodeItem(-1,"input");
	
	public AbstractTableTreeViewerComp(Composite parent, IDatabase database){
		super(parent, SWT.None);
		this.database = database;
		// Column properties must exist before createPartControl, which sizes the column array from
		// them.
		createColumnProperty();
		createPartControl();
	}

	private void createPartControl(){
		GridLayout layout = new GridLayout();
		layout.marginWidth = 1;
		layout.marginHeight = 1;
		layout.verticalSpacing = 0;
		this.setLayout(layout);
		this.setBackground(ColorConstants.darkGray);
		
		createTableInfoTable(this);
		createToolBarComp(this);
		createActions();
		this.pack();		
	}
		
	private void createTableInfoTable(Composite client){
		tableTreeViewer = new TreeViewer(client, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		tableTreeViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		tableTreeViewer.setUseHashlookup(true);
		// Providers are set before the sorter and before any column exists; table and tableColumns
		// are still null during setProvider.
		setProvider();
		tableTreeViewer.setSorter(new TableViewerSorter());
		table = tableTreeViewer.getTree();
		table.setLayout(new TableLayout());
		
			
		// One TreeColumn per property, in the same order, so a column's position here is the sort
		// index used in onWidgetSelected.
		tableColumns = new TreeColumn[columnProperties.length];
		for (int i = 0; i < columnProperties.length; i++) {
			
			tableColumns[i] = new TreeColumn(table,
				columnProperties[i].getAligns());

			tableColumns[i].setText(columnProperties[i].getText());
			tableColumns[i].setResizable(columnProperties[i].isResizable());
			((TableLayout) table.getLayout()).addColumnData(columnProperties[i]
								.getLayoutData());
			tableColumns[i].addSelectionListener(new SelectionListener(){
				public void widgetDefaultSelected(SelectionEvent e) {}
				public void widgetSelected(SelectionEvent e) {
					onWidgetSelected(e);
				}
			});
		}
			
		table.setLinesVisible(false);
		table.setHeaderVisible(true);
		table.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		
	}
	
	private void createToolBarComp(Composite parent){
		Composite compToolBar = new Composite(parent, SWT.TOP);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 22;
		compToolBar.setLayoutData(gridData);
		createToolBar(compToolBar);
	}
	
	private void createToolBar(Composite composite) {
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		composite.setLayout(gridLayout);

		lbDesc = new Label(composite, SWT.None);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		lbDesc.setLayoutData(gridData);

		ToolBar toolbar = new ToolBar(composite, SWT.FLAT);
		gridData = new GridData();
		gridData.heightHint = 22;
		toolbar.setLayoutData(gridData);

		tiRefresh = new ToolItem(toolbar, SWT.PUSH);
		tiRefresh.setImage(TbImageHandler.getImage("REFRESH"));
		tiRefresh.setDisabledImage(TbImageHandler.getImage("REFRESH_NAV"));
		tiRefresh.setToolTipText(SchemaResultMessages.getString("AbstractTableTreeViewerComp.RefreshLabel"));
		tiRefresh.setEnabled(true);
		tiRefresh.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) {
				// actRefresh is looked up only when the button is clicked, so createActions may
				// create it after the toolbar is built.
				actRefresh.run();
				}
		});
		
	}
		
	private void createActions() {
	
		actRefresh = new Action("REFRESH") {
			public void run() {
				refresh();
			}
		};
		actRefresh.setToolTipText("REFRESH");
		actRefresh.setImageDescriptor(TbImageHandler
				.getImageDescriptor("REFRESH"));

	}

	/**
	 * Only calls process; no viewer refresh follows here.
	 */
	public void refresh(){
		process();
	}
	
	/**
	 * Overrides Composite.pack without calling super, so only the columns are sized to their
	 * content and the composite itself is not packed.
	 */
	public void pack(){
		for (int i = 0; i < tableColumns.length; i++) {
			tableColumns[i].pack();
		}		
	}

	public void clear(){
		input.removeAllElements();
		tableTreeViewer.refresh();
	}
		
	public void onWidgetSelected(SelectionEvent event) {
		if (event.getSource() instanceof TreeColumn) {
			TreeColumn column = (TreeColumn) event.getSource();
			// Header clicks on an empty tree are ignored, leaving the sort state unchanged.
			if (table.getItemCount() == 0)
				return;
			for (int i = 0; i < tableColumns.length; i++) {
				if (tableColumns[i] == column) {
					TableViewerSorter sorter = (TableViewerSorter) tableTreeViewer
							.getSorter();
					// The direction flips on every click, even when moving to another column. If
					// the sorter was ascending on column 1, clicking column 2 sorts column 2 in
					// the opposite direction.
					sorter.setAscding(!sorter.getAscending());
					sorter.setSortIndex(i);
					tableTreeViewer.refresh();
					break;
				}
			}
		}

	}
	protected abstract void createColumnProperty();
	protected abstract void process();
	protected abstract void setProvider();
	
}
