/*
 * Lists the partitions of one index in a single-column sortable table, with a refresh button in a
 * strip beneath it and text dragging out of cells. The constructor builds the table, the toolbar
 * strip and the refresh action, then enables dragging. initData records the schema, index name and
 * database and calls refresh, which checks the connection and runs process under a busy cursor;
 * process asks the index query manager for partition names and loads them into the shared input
 * model. Header clicks reorder rows through the shared sorter, and a mouse press records the point
 * that dragStart later uses to pick the dragged cell.
 */
package com.m.madmin.ui.schema.index;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IIndexQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.models.TableContentProvider;
import com.m.madmin.ui.models.TableViewerSorter;
import com.m.madmin.ui.schema.SchemaMessages;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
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
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class IndexPartitionListComposite extends Composite {

	protected IDatabase database;
	protected String schema;
	protected String objectName;

	private ToolItem tiRefresh;
	private Label lbDesc;
    private Action actRefresh;
    
    protected TableViewer tableViewer;
    private Table table;
    /**
     * Column 0 is a zero-width icon column and column 1 holds the partition name; the order must
     * match getColumnText.
     */
    private ExtTableColumnProperties[] columnProperties = new ExtTableColumnProperties[] {
			new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, 
					false, false, new ColumnPixelData(0)),
			new ExtTableColumnProperties(SchemaMessages.getString("IndexPartitionListComposite.Column.PartitionName"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, 
					true, true, new ColumnWeightData(81))
		};
    /**
     * One TableColumn per property entry, created in createTableInfoTable and used by pack and by
     * the header-click lookup.
     */
    private TableColumn[] tableColumns = new TableColumn[columnProperties.length];
    private TableViewerSorter sorter = new TableViewerSorter();
    /**
     * A single model object reused across refreshes; process empties and refills it rather than
     * replacing it.
     */
    protected DefaultTableRowItem input = new DefaultTableRowItem(0,"input");

    /**
     * Set on every mouse press and read in dragStart to find which cell the drag began on.
     */
    private Point tablePoint;
    /**
     * Filled by dragStart and handed to the drop target by dragSetData during the same drag.
     */
    private String dragText;
	public IndexPartitionListComposite(Composite parent, IDatabase database) {
		super(parent, SWT.NONE);
		this.database = database;
		createPartControl();
	}

	private void createPartControl() {
		GridLayout layout = new GridLayout();
		layout.marginWidth = 1;
		layout.marginHeight = 1;
		layout.verticalSpacing = 0;
		this.setLayout(layout);
		// The dark background shows through the one-pixel margins as a border around the table and
		// toolbar.
		this.setBackground(ColorConstants.darkGray);
		// The table is added before the toolbar strip, so the single-column grid puts the toolbar
		// below it.
		createTableInfoTable(this);
		createToolBarComp(this);
		// The toolbar's listener reads actRefresh only when clicked, so creating the action after
		// the toolbar is enough.
		createActions();
		// This calls the overriding pack below, which sizes table columns rather than the
		// composite.
		pack();
		setDrag();
	}

	private void createTableInfoTable(Composite client) {
		tableViewer =  new TableViewer(client, SWT.FULL_SELECTION );
		tableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		// Hash lookup lets the viewer find items by element quickly, which relies on row items
		// having consistent equals and hashCode.
		tableViewer.setUseHashlookup(true);
		tableViewer.setContentProvider(new TableContentProvider());
	    tableViewer.setLabelProvider(new TableLabelProvider());
	    tableViewer.setSorter(sorter);

	    table = tableViewer.getTable();
	    TableLayout tableLayout = new TableLayout();
	    table.setLayout(tableLayout);
	    
		for(int i = 0 ; i < columnProperties.length ; i++){
			tableColumns[i] = new TableColumn(table,columnProperties[i].getAligns());
			tableColumns[i].setText(columnProperties[i].getText());
			tableColumns[i].setResizable(columnProperties[i].isResizable());
			((TableLayout)table.getLayout()).addColumnData(columnProperties[i].getLayoutData());
			// Every header click goes to onWidgetSelected, which finds the clicked column's index
			// for sorting.
			tableColumns[i].addSelectionListener(new SelectionListener(){
				public void widgetSelected(SelectionEvent e) {
					onWidgetSelected(e); 
				}
				public void widgetDefaultSelected(SelectionEvent e) { }
			});
		}
		table.addMouseListener(new MouseListener(){
			public void mouseDoubleClick(MouseEvent e) { }
			public void mouseDown(MouseEvent e) {
				tablePoint = new Point(e.x, e.y); 
			}
			public void mouseUp(MouseEvent e) { }
		});
		table.setLinesVisible(false);
	    table.setHeaderVisible(true);
	    table.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
	}
	
	private void createToolBarComp(Composite parent) {
		Composite compToolBar = new Composite(parent, SWT.TOP);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		// Fixes the strip's height so it does not grow with the table.
		gridData.heightHint = 22;
		compToolBar.setLayoutData(gridData);
		createToolBar(compToolBar);
	}
	
	private void createToolBar(Composite composite) {
		GridLayout gridLayout = new GridLayout(2,false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		composite.setLayout(gridLayout);

		lbDesc = new Label(composite,SWT.NULL);
	    GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
	    lbDesc.setLayoutData(gridData);
		
	    ToolBar toolbar = new ToolBar(composite, SWT.FLAT);
	    gridData = new GridData();
        gridData.heightHint = 22;
        toolbar.setLayoutData(gridData);
 
		tiRefresh = new ToolItem (toolbar, SWT.PUSH);
		tiRefresh.setImage(TbImageHandler.getImage("REFRESH"));
        tiRefresh.setDisabledImage(TbImageHandler.getImage("REFRESH_NAV"));
        tiRefresh.setToolTipText(ActionMessages.getString("IndexPartitionListComposite.RefreshLabel"));
        tiRefresh.setEnabled(true);
        tiRefresh.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				// The button and the action share one path, so both end in refresh.
				actRefresh.run();
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
		});  
	}
	
	private void createActions() {
		actRefresh = new Action(SchemaMessages.getString("IndexPartitionListComposite.Action.Refresh")) {
			public void run() {
				refresh();
			}
		};
		actRefresh.setToolTipText(SchemaMessages.getString("IndexPartitionListComposite.Action.Refresh.Tooltip"));
		actRefresh.setImageDescriptor(TbImageHandler.getImageDescriptor("REFRESH"));
	}
	
    /**
     * Leaves schema as it was before, so the query uses a schema from an earlier call or null.
     */
    public void initData(final String objectName, final IDatabase database) {
		this.objectName = objectName;
		setDatabase(database);
		refresh();
	}
	
	public void initData(final String schema, final String objectName, final IDatabase database) {
		this.schema = schema;
		this.objectName = objectName;
		setDatabase(database);
		refresh();
	}
	
	/**
	 * process and pack run on the calling thread while a busy cursor shows; a DataException or any
	 * other failure is shown as an error dialog.
	 */
	public void refresh() {
		if(database != null && database.isConnected()){
			BusyIndicator.showWhile(Util.getActiveWorkbenchShell().getDisplay(), new Runnable(){
	            public void run(){
					try {
						process();
						pack();
					} catch (Exception ex) {
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								Util.openUserError(Display.getDefault().getActiveShell(), 
										ActionMessages.getString("IndexPartitionListComposite.MessageTitle"),
										ex.getMessage());
							}
						});
					}
				}
			});
		}else{
			// With no database or no connection nothing is queried and the current rows stay.
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
		}
	}
	
	/**
	 * Empties the model without a query; refresh makes the viewer drop the old rows.
	 */
	public void clear(){
		input.removeAllElements();
		tableViewer.refresh();
	}
	
	public void pack(){
		// Starts at 1 so the zero-width icon column is never widened to fit its content.
		for(int i = 1 ; i < tableColumns.length ; i++){
			tableColumns[i].pack();
		}
	}
	
	public void onWidgetSelected(SelectionEvent event) {
		if(event.getSource() instanceof TableColumn){
			TableColumn column = (TableColumn) event.getSource();
			// Header clicks on an empty table are ignored.
			if(tableViewer.getTable().getItemCount() != 0) {
				for(int i = 0 ; i < tableColumns.length ; i++){
					if(tableColumns[i] == column){
						TableViewerSorter sorter = (TableViewerSorter) tableViewer.getSorter();
						// The direction flips on every header click even when the column changes:
						// with ascending order by column 1, a click on column 0 sorts column 0
						// descending.
						sorter.setAscding(!sorter.getAscending());
						sorter.setSortIndex(i);
						// The method returns once the clicked column is found, so at most one
						// re-sort happens per click.
						tableViewer.refresh();
						return;
					}
				}
			}
		}
	}
	
	public TableViewer getTableViewer() {
		return tableViewer;
	}

	public IDatabase getDatabase() {
		return database;
	}

	public void setDatabase(final IDatabase database) {
		this.database = database;
	}

	protected void process() throws DataException {
		// Clearing first means the old partitions are gone even when the query returns null or an
		// empty list.
		input.removeAllElements();
		IIndexQueryMgr indexQueryMgr = QueryFactory.getIndexQueryManager(database);
		List<String> partitionList = indexQueryMgr.getIndexPartitionList(database, schema, objectName);
		// Row numbers start at 1, so the fourth partition name becomes row 4.
		int j = 1;
		if(partitionList != null && partitionList.size() != 0) {
			for(int i = 0 ; i < partitionList.size() ; i++){
				input.addElement(new DefaultTableRowItem(j++, partitionList.get(i)));
			}
		}
		// setInput runs even for an empty result, so the viewer always reflects the new state.
		tableViewer.setInput(input);
		pack();
	}

	private void setDrag() {
		Transfer[] types = new Transfer[] { TextTransfer.getInstance() };

		final Table table = tableViewer.getTable();
		// Only text is offered, and only as a move operation.
		DragSource source = new DragSource(table, DND.DROP_MOVE);
		source.setTransfer(types);

		source.addDragListener(new DragSourceListener() {
			public void dragFinished(DragSourceEvent dragsourceevent) { }

			public void dragSetData(DragSourceEvent dragsourceevent) {
				dragsourceevent.data = dragText;
			}

			// The drag only starts when a row is selected and the pressed point falls on a cell;
			// the text is the selected item's data entry at that cell's column index, and a null
			// entry cancels the drag.
			public void dragStart(DragSourceEvent dragsourceevent) {
				TableItem[] selection = table.getSelection();
				ArrayList<Object> data = selection.length > 0 ? (ArrayList)selection[0].getData() : null;
				
				ViewerCell cell = tableViewer.getCell(tablePoint);
				if (selection.length > 0 && selection[0] instanceof TableItem
						&& cell != null && data.get(cell.getColumnIndex()) != null) {
					dragsourceevent.doit = true;
					dragText  = (String)data.get(cell.getColumnIndex());
				} else {
					dragsourceevent.doit = false;
				}
			}
		});
	}
	
	/**
	 * Renders a row item holding a String as the icon in column 0 and the partition name in column
	 * 1; other rows show empty text.
	 */
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
		
		public Image getColumnImage(Object element, int columnIndex) {
			if (columnIndex == 0 && element instanceof AbstractTableRowItem) {
				return TbImageHandler.getImage("GREEN_BALL");	
			}
			return null;
		}
		
		public String getColumnText(Object element, int columnIndex) {
			if(element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem)element;
				if(e.getObject() instanceof String){
					switch(columnIndex) {
						case 0:
							return "";
						case 1:
							return Util.checkNull((String)e.getObject());
					}
				}
			}
			return "";
		}
	
		public Color getForeground(Object element) {
			return null;
		}
	
		/**
		 * Shades rows at even positions only, scanning every item on each call.
		 */
		public Color getBackground(Object element) {
			if(element instanceof AbstractTableRowItem) {
				TableItem[] tis = table.getItems();
				for(int i = 0 ; i < tis.length ; i = i + 2) {
					if(tis[i].getData() != null ){
						if(tis[i].getData().equals(element) ){
							return ColorConstants.TABLE_ITEM_BACKGROUND;
						}
					}
				}
			}
			return null;
		}
	
	} 
}
