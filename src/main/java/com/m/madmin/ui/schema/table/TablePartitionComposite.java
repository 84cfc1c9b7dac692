/*
 * Lists a table's partitions in an SWT table, with a description label and a refresh button below
 * it. initData stores the schema, object name and database and calls refresh. When the database is
 * connected, refresh runs process under a busy cursor. process asks the table query manager for
 * the partitions and writes each one straight into a TableItem, attaching a list of the cell
 * values as the item's data. Clicking a column header reverses the sort direction and reorders the
 * items by that column's text. The cell under the last mouse-down decides which value a drag
 * carries as text.
 */
package com.m.madmin.ui.schema.table;

import com.m.madmin.core.dto.schema.object.TablePartitionInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ITableQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.TableContentProvider;
import com.m.madmin.ui.models.TableViewerSorter;
import com.m.madmin.ui.schema.SchemaMessages;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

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

public class TablePartitionComposite extends Composite {
	protected IDatabase database;
	protected String schema;
	protected String objectName;
	
	private ToolItem tiRefresh;
	private Label lbDesc;
	
	private Action actRefresh;
	protected TableViewer tableViewer;
	private Table table;
	/**
	 * Entries match the item's text indexes and the indexes of each row's data list. Column 0 is a
	 * zero-pixel, non-resizable image column, and columns 1 to 4 are weighted equally and hold
	 * name, type, column and bound.
	 */
	private ExtTableColumnProperties[] columnProperties = {
			new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, false, false, new ColumnPixelData(0)),
			new ExtTableColumnProperties(SchemaMessages.getString("TablePartitionComposite.Column.PartitionName"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnWeightData(81)),
			new ExtTableColumnProperties(SchemaMessages.getString("TablePartitionComposite.Column.PartitionType"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnWeightData(81)),
			new ExtTableColumnProperties(SchemaMessages.getString("TablePartitionComposite.Column.PartitionColumn"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true,  new ColumnWeightData(81)),
			new ExtTableColumnProperties(SchemaMessages.getString("TablePartitionComposite.Column.PartitionBound"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true,  new ColumnWeightData(81)),
	};
	
	/**
	 * One widget per entry in columnProperties; sorting maps a clicked widget back to its index by
	 * identity.
	 */
	private TableColumn[] tableColumns = new TableColumn[columnProperties.length];
	
	/**
	 * Installed on the viewer; onWidgetSelected reads it back to flip its direction and record the
	 * sort column.
	 */
	private TableViewerSorter sorter = new TableViewerSorter();

	
	/**
	 * Set on every mouse-down in the table; dragStart uses it to find the cell the user pressed
	 * on.
	 */
	private Point tablePoint;
	/**
	 * Chosen in dragStart and handed out unchanged in dragSetData.
	 */
	private String dragText;
	
	/**
	 * Column 0 gets an image, and only row objects that wrap a String get text, which goes in
	 * column 1. Background tint is given to alternate rows.
	 */
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			if(columnIndex == 0 && (element instanceof AbstractTableRowItem)){
				return TbImageHandler.getImage("GREEN_BALL");
			}
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			
			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem) element;
				// Any other wrapped object makes every column of that row empty.
				if(e.getObject() instanceof String){
					switch (columnIndex) {
						case 0:
							return "";
						case 1:
							return Util.checkNull((String) e.getObject());
						default:
							return "";
					}
				}
			}
			return "";
		}
		
		@Override
		public Color getForeground(Object element) {
			return null;
		}

		@Override
		public Color getBackground(Object element) {
			// Only items at even positions are checked (0, 2, 4 and so on), so an element that is
			// the data of the item at index 2 is tinted, while one at index 1 gets null, the
			// default colour.
			if (element instanceof AbstractTableRowItem) {
				TableItem[] tis = table.getItems();
				for (int i = 0; i < tis.length; i += 2) {
					if (tis[i].getData() != null && tis[i].getData().equals(element)) {
						return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
			}
			return null;
		}
	}
	
	public TablePartitionComposite(Composite parent, IDatabase database) {
		super(parent, SWT.NONE);
		this.database = database;
		createPartControl();
	}
	
	/**
	 * The table is created before the toolbar so it sits above it in the single-column grid.
	 * setDrag comes last because it needs the viewer's table.
	 */
	private void createPartControl() {
		GridLayout layout = new GridLayout();
		layout.marginWidth = 1;
		layout.marginHeight = 1;
		layout.verticalSpacing = 0;
		setLayout(layout);
		setBackground(ColorConstants.darkGray);
		
		createTableInfoTable(this);
		createToolBarComp(this);
		createActions();
		
		pack();
		
		setDrag();
	}
	
	private void createTableInfoTable(Composite client) {
		tableViewer = new TableViewer(client, SWT.FULL_SELECTION);
		tableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		// Hash lookup lets the viewer map elements to items without a linear search.
		tableViewer.setUseHashlookup(true);
		tableViewer.setContentProvider(new TableContentProvider());
		tableViewer.setLabelProvider(new TableLabelProvider());
		tableViewer.setSorter(sorter);
		
		table =  tableViewer.getTable();
		
		// The TableLayout turns each column's pixel or weight data into a width; data is added in
		// the same order the columns are created.
		table.setLayout(new TableLayout());
		for (int i = 0; i < columnProperties.length; i++) {
			this.tableColumns[i] = new TableColumn(table, columnProperties[i].getAligns());
			this.tableColumns[i].setText(columnProperties[i].getText());
			this.tableColumns[i].setResizable(columnProperties[i].isResizable());
			((TableLayout) table.getLayout()).addColumnData(columnProperties[i].getLayoutData());
			this.tableColumns[i].addSelectionListener(new SelectionListener() {

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
				}

				@Override
				public void widgetSelected(SelectionEvent e) {
					TablePartitionComposite.this.onWidgetSelected(e);
				}
			});
		}
		table.addMouseListener(new MouseListener(){
			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}
			
			@Override
			public void mouseDown(MouseEvent e) {
				// Stored before any drag can start, because the mouse-down that begins a drag
				// arrives first.
				tablePoint = new Point(e.x, e.y);
			}
			
			@Override
			public void mouseUp(MouseEvent e) {
				
			}
		});
		table.setLinesVisible(false);
		table.setHeaderVisible(true);
		table.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));

	}

	private void createToolBarComp(Composite parent) {
		Composite compToolBar = new Composite(parent, SWT.TOP);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		// Keeps the bottom bar 22 pixels tall, the same height as the tool bar inside it.
		gridData.heightHint = 22;
		compToolBar.setLayoutData(gridData);
		createToolBar(compToolBar);
	}
	
	private void createToolBar(Composite composite) {
		// Two columns: the description label stretches across the free width, and the tool bar
		// keeps its natural width on the right.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		composite.setLayout(gridLayout);

		lbDesc = new Label(composite, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		lbDesc.setLayoutData(gridData);

		ToolBar toolbar = new ToolBar(composite, SWT.FLAT);
		gridData = new GridData();
		gridData.heightHint = 22;
		toolbar.setLayoutData(gridData);
		
		tiRefresh = new ToolItem(toolbar, SWT.PUSH);
		tiRefresh.setImage(TbImageHandler.getImage("REFRESH"));
		tiRefresh.setDisabledImage(TbImageHandler.getImage("REFRESH_NAV"));
		tiRefresh.setToolTipText(ActionMessages.getString("TablePartitionComposite.RefreshLabel"));
		tiRefresh.setEnabled(true);
		
		tiRefresh.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The button goes through the refresh action, so the button and the action run the
				// same refresh.
				actRefresh.run();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}
	
	private void createActions() {
		actRefresh = new Action(SchemaMessages.getString("TablePartitionComposite.Action.Refresh")) {
			public void run() {
				refresh();
			}
		};
		actRefresh.setToolTipText(SchemaMessages.getString("IndexPartitionListComposite.Action.Refresh.Tooltip"));
		actRefresh.setImageDescriptor(TbImageHandler.getImageDescriptor("REFRESH"));
	}
	
	/**
	 * Leaves schema as it was set earlier, which is null if the other overload was never called.
	 */
	public void initData(String objectName, IDatabase database) {
		this.objectName = objectName;
		setDatabase(database);
		refresh();
	}
	
	public void initData(String schema, String objectName, IDatabase database) {
		this.schema = schema;
		this.objectName = objectName;
		setDatabase(database);
		refresh();
	}
	
	/**
	 * Runs on the calling thread under a busy cursor; when there is no connected database, it only
	 * posts a status-bar error and leaves the table unchanged.
	 */
	public void refresh() {
		if (database != null && database.isConnected()) {
			BusyIndicator.showWhile(Util.getActiveWorkbenchShell().getDisplay(), new Runnable() {
				public void run() {
					try {
						process();
						TablePartitionComposite.this.pack();
					} catch (Exception ex) {

						// A failure in process is shown as an error dialog on the UI thread with
						// the exception's message.
						Display.getDefault().syncExec(new Runnable() {

							@Override
							public void run() {
								Util.openUserError(Display.getDefault().getActiveShell(), 
										ActionMessages.getString("IndexPartitionListComposite.MessageTitle"), ex.getMessage());
							}
						});
					}
				}
			});

		} else {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
		}
	}
	
	/**
	 * Removes the items directly and then refreshes the viewer.
	 */
	public void clear() {
		table.removeAll();
		tableViewer.refresh();
	}
	
	public void pack() {
		// Starting at 1 leaves column 0 at its zero width. Columns 1 to 4 are resized to fit their
		// header and cell text.
		for (int i = 1; i < tableColumns.length; i++)
			tableColumns[i].pack();
	}
	
	/**
	 * Events from anything other than a column header are ignored, as are clicks on an empty
	 * table.
	 */
	public void onWidgetSelected(SelectionEvent event) {
		if (event.getSource() instanceof TableColumn) {
			TableColumn column = (TableColumn) event.getSource();
			if (tableViewer.getTable().getItemCount() != 0) {
				for (int i = 0; i < tableColumns.length; i++) {
					if (tableColumns[i] == column) {
						TableViewerSorter sorter = (TableViewerSorter) tableViewer
								.getSorter();
						// The direction flips on every click, even when a different column is
						// clicked, so the new column sorts opposite to the previous direction.
						sorter.setAscding(!sorter.getAscending());
						sorter.setSortIndex(i);
						sortItems(i, sorter.getAscending());
						return;
					}
				}
			}
		}
	}

	/**
	 * Copies every item's texts and data, sorts an index array by the chosen column's text, and
	 * then rewrites the items in place. For example, column-1 texts b, a, c sorted ascending give
	 * the order 1, 0, 2, so item 0 receives row 1's texts and data.
	 */
	private void sortItems(final int index, final boolean ascending) {
		TableItem[] items = table.getItems();
		final String[][] texts = new String[items.length][];
		Object[] datas = new Object[items.length];
		Integer[] order = new Integer[items.length];
		for (int r = 0; r < items.length; r++) {
			texts[r] = new String[tableColumns.length];
			for (int c = 0; c < tableColumns.length; c++)
				texts[r][c] = items[r].getText(c);
			datas[r] = items[r].getData();
			order[r] = r;
		}
		Arrays.sort(order, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				// String.compareTo is case-sensitive, and a cell that was never set reads as an
				// empty string, so such cells sort first in ascending order.
				int result = texts[a][index].compareTo(texts[b][index]);
				return ascending ? result : -result;
			}
		});
		for (int r = 0; r < items.length; r++) {
			items[r].setText(texts[order[r]]);
			items[r].setData(datas[order[r]]);
		}
	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

	public IDatabase getDatabase() {
		return database;
	}

	public void setDatabase(IDatabase database) {
		this.database = database;
	}
	
	protected void process() throws DataException {
		ITableQueryMgr tableQueryMgr = QueryFactory.getTableQueryManager(database);
		TablePartitionInfo[] tablePartitionInfos = tableQueryMgr.getTablePartitionList(database, schema, objectName);
		
		// All existing rows are dropped before refilling, so each refresh shows only the latest
		// result.
		table.removeAll();
		if(tablePartitionInfos != null && tablePartitionInfos.length != 0) {
			for(int i = 0; i < tablePartitionInfos.length; i++){
				TableItem item =  new TableItem(table, SWT.NONE);
				// the partition name is stored with one enclosing character on each side
				if(tablePartitionInfos[i].getPatitionName() != null)
					item.setText(1, tablePartitionInfos[i].getPatitionName().substring(1, tablePartitionInfos[i].getPatitionName().length() - 1));
				if(tablePartitionInfos[i].getPatitionType() != null)
					item.setText(2, tablePartitionInfos[i].getPatitionType());
				if(tablePartitionInfos[i].getColName() != null)
					item.setText(3, tablePartitionInfos[i].getColName());
				if(tablePartitionInfos[i].getBound() != null)
					item.setText(4, tablePartitionInfos[i].getBound());
				// The list is index-aligned with the columns. Index 0 is null, so a drag that
				// starts on the image column never proceeds. Index 1 keeps the trimmed name, for
				// example xP1x becomes P1, so the dragged text matches what is shown.
				ArrayList<Object> rowData = new ArrayList<Object>();
				rowData.add(null);
				rowData.add(tablePartitionInfos[i].getPatitionName() != null ? item.getText(1) : null);
				rowData.add(tablePartitionInfos[i].getPatitionType());
				rowData.add(tablePartitionInfos[i].getColName());
				rowData.add(tablePartitionInfos[i].getBound());
				item.setData(rowData);
					
				
			}
		}
		pack();
	}
	
	private void setDrag() {
		
		Transfer[] types = new Transfer[]{ 
		      	   TextTransfer.getInstance()
		};
		
		final Table table = tableViewer.getTable();
		DragSource source = new DragSource(table, DND.DROP_MOVE);
		source.setTransfer(types);
		
		source.addDragListener(new  DragSourceListener() {
			@SuppressWarnings("unchecked")
			public void dragStart(DragSourceEvent event) {
				TableItem[] selection = table.getSelection();
				
				// The first selected row's data is taken to be the list built in process.
				ArrayList<Object> data  = selection.length > 0 ? (ArrayList<Object>) selection[0].getData() : null;
				ViewerCell cell = tableViewer.getCell(tablePoint);

		        // A drag starts only if the cell under the last mouse-down has a non-null value;
		        // pressing on a row whose bound is null, in the bound column, cancels the drag.
		        if (data != null && cell != null && (selection[0] instanceof TableItem) && data.get(cell.getColumnIndex()) != null) {
		        	event.doit = true;
		        	dragText = (String)data.get(cell.getColumnIndex());
		        } else {
		        	event.doit = false;
		        }
			}

			public void dragSetData(DragSourceEvent event) {
				event.data = dragText;
			}
			

			public void dragFinished(DragSourceEvent event) {
			}
		});
	}
 }
