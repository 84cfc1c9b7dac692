/*
 * Shows rows in a full-row-select table with one column per entry in columnProperties, above a
 * strip with a description label, a column-filter button and a refresh button. Subclasses supply
 * the properties, the providers and the loading in process; refresh runs process and then redraws
 * the viewer. The filter button hands the current properties, column manager and root row to
 * FilterAction and keeps its isColumnFiltered result. A mouse-down listener and a drag source work
 * together, so dragging a row carries, as plain text, the text of the cell under the last click.
 */
package com.m.madmin.ui.schema.result;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.actions.FilterAction;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnManager;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.customs.viewers.ExtTableViewer;
import com.m.madmin.ui.models.ExtTableColumn;
import com.m.madmin.ui.models.ExtTableRowItem;
import com.m.madmin.ui.models.TableViewerSorter;
import com.m.madmin.ui.sqleditor.result.SQLResultMessages;
import com.m.madmin.ui.util.TbImageHandler;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public abstract class AbstractTableViewerComp extends Composite {

	protected IDatabase database;
	protected ExtTableViewer tableViewer;
	protected Table table;
	
	//action
	private Action actRefresh;
	private FilterAction actFilter;
	
	private ToolItem tiRefresh;
	private ToolItem tiFilter;
	private Label lbDesc;
	
	protected ExtTableColumnProperties[] columnProperties;
	private ExtTableColumn[] tableColumns;
	/**
	 * A single sorter is installed on the viewer, and onWidgetSelected reads it back through
	 * getSorter.
	 */
	private TableViewerSorter sorter = new TableViewerSorter();
	/**
	 * Root row, also passed to the filter action. clear empties it in place, so the action keeps
	 * referring to the same object.
	 */
	protected ExtTableRowItem input = new ExtTableRowItem(0,"input");
	protected ExtTableColumnManager columnManager;
	/**
	 * Updated only from the filter action's result after each filter run.
	 */
	protected boolean isColFiltered = false;
	/**
	 * Last mouse-down position relative to the table; dragStart uses it to find the cell being
	 * dragged.
	 */
	private Point tablePoint;
	/**
	 * Captured in dragStart and handed out in dragSetData.
	 */
	private String dragText;
	
	public AbstractTableViewerComp(Composite parent, IDatabase database){
		super(parent, SWT.None);
		this.database = database;
		// Must run before createPartControl, because the column manager and the column array are
		// built from these properties.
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
		setDrag();
	}
		
	private void createTableInfoTable(Composite client){
		tableViewer = new ExtTableViewer(client, SWT.FULL_SELECTION);
		tableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		tableViewer.setUseHashlookup(true);
		setProvider();
		tableViewer.setSorter(sorter);
		table = tableViewer.getTable();

		table.setLayout(new TableLayout());
		// The manager is built from the full property list, and tableColumns still gets one column
		// per property regardless of the manager.
		columnManager = new ExtTableColumnManager(columnProperties);
	    ExtTableColumnProperties[] headers = columnManager.makeVisibleColumnProps().toArray(new ExtTableColumnProperties[0]);		
		tableColumns = new ExtTableColumn[columnProperties.length];
		for (int i = 0; i < columnProperties.length; i++) {
			tableColumns[i] = new ExtTableColumn(tableViewer, columnProperties[i],
					columnProperties[i].getAligns());

			tableColumns[i].setText(columnProperties[i].getText());
			tableColumns[i].setResizable(columnProperties[i].isResizable());
			((TableLayout) table.getLayout()).addColumnData(columnProperties[i]
								.getLayoutData());
		}
		// remember the last click position so a drag knows which cell it started from
		table.addMouseListener(new MouseListener(){

			public void mouseDoubleClick(MouseEvent e) {}

			public void mouseDown(MouseEvent e) {
				tablePoint = new Point(e.x,e.y);
			}

			public void mouseUp(MouseEvent e) {}
			
		});			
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
		
	private void createActions() {
	
		actRefresh = new Action("REFRESH") {
			public void run() {
				refresh();
			}
		};
		actRefresh.setToolTipText("REFRESH");
		actRefresh.setImageDescriptor(TbImageHandler
				.getImageDescriptor("REFRESH"));
		actFilter = new FilterAction(tableViewer, this.getParent().getShell());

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

		tiFilter = new ToolItem(toolbar, SWT.PUSH);
		tiFilter.setImage(TbImageHandler.getImage("TABLE"));
		tiFilter.setDisabledImage(TbImageHandler.getImage("NAV_TABLE"));
		tiFilter.setToolTipText(SQLResultMessages.getString("SQLResultComp.columnFiltering"));
		tiFilter.setEnabled(true);
		tiFilter.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) {
					// Settings are passed on every click, so the action works on the current
					// properties, manager and root row rather than those present at creation.
					actFilter.setColumnProperties(columnProperties);
					actFilter.setColumnManager(columnManager);
					actFilter.setExtTableRowItem(input);
					actFilter.run();
					// Read after run returns, so it reflects the choice just made.
					isColFiltered = actFilter.isColumnFiltered();				
			}
		});
		
		tiRefresh = new ToolItem(toolbar, SWT.PUSH);
		tiRefresh.setImage(TbImageHandler.getImage("REFRESH"));
		tiRefresh.setDisabledImage(TbImageHandler.getImage("REFRESH_NAV"));
		tiRefresh.setToolTipText(SchemaResultMessages.getString("AbstractTableViewerComp.RefreshLabel"));
		tiRefresh.setEnabled(true);
		tiRefresh.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) {
				actRefresh.run();
				}
		});
		
	}
	
	public void refresh(){
		process();
		// Redraws after process, so rows that process loaded into the model appear.
		tableViewer.refresh();
	}

	public void clear(){
		input.removeAllElements();
		tableViewer.refresh();
	}
		
	public void pack(){
		// Starts at index 1, so column 0 keeps the width from its layout data and only the other
		// columns are sized to content. Like the tree variant, this overrides Composite.pack
		// without calling super.
		for (int i = 1; i < tableColumns.length; i++) {
			tableColumns[i].pack();
		}		
	}
	
	public void onWidgetSelected(SelectionEvent event) {
		if (event.getSource() instanceof ExtTableColumn) {
			ExtTableColumn column = (ExtTableColumn) event.getSource();
			// Header clicks on an empty table are ignored, leaving the sort state unchanged.
			if (tableViewer.getTable().getItemCount() == 0)
				return;
			for (int i = 0; i < tableColumns.length; i++) {
				if (tableColumns[i] == column) {
					TableViewerSorter sorter = (TableViewerSorter) tableViewer
							.getSorter();
					// The direction flips on every click, even when the click moves to another
					// column, and sortIndex is the column's position in tableColumns.
					sorter.setAscding(!sorter.getAscending());
					sorter.setSortIndex(i);
					tableViewer.refresh();
					break;
				}
			}
		}

	}

	private void setDrag(){
		Transfer types[] = new Transfer[] {
				TextTransfer.getInstance()};
		final Table table = tableViewer.getTable();
		// The table only acts as a drag source, offering a move with plain text as the single
		// transfer type.
		DragSource source = new DragSource(table,DND.DROP_MOVE);
		source.setTransfer(types);
		source.addDragListener(new DragSourceListener() { 
			 
		    public void dragStart(DragSourceEvent dragsourceevent) {
		    	TableItem[] selection = table.getSelection();  
		    	ViewerCell cell =  tableViewer.getCell(tablePoint);
				// The drag goes ahead only when a row is selected, the last mouse-down hit a cell,
				// and that cell's column in the first selected item has text; otherwise doit is
				// false and the drag is cancelled. The column comes from the click point but the
				// row from the first selected item, so with several rows selected the text comes
				// from the first one.
				if( selection.length > 0 && selection[0] instanceof TableItem && cell != null && selection[0].getText(cell.getColumnIndex()) != null){
					dragsourceevent.doit = true;
					dragText = selection[0].getText(cell.getColumnIndex());
				}else{
					dragsourceevent.doit = false;
				}			
		    }
		 
		    public void dragSetData(DragSourceEvent dragsourceevent) {
				// Supplies the text captured at dragStart.
				dragsourceevent.data = dragText;
		    }
		 
		    public void dragFinished(DragSourceEvent dragsourceevent) {
		    }
		});
		
	}

	protected abstract void createColumnProperty();
	protected abstract void process();
	protected abstract void setProvider();
	
}
