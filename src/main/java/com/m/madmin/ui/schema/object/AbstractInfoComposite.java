/*
 * Base composite that shows ParameterInfo name/value pairs in a sortable three-column table, with
 * a refresh toolbar below it. The constructor builds the table, the toolbar, the refresh action
 * and a text drag source. A caller then uses one of the initData overloads, which store the object
 * names and call refresh. refresh checks the connection and runs the subclass process under a busy
 * cursor; the subclasses shown refill the shared input item and set it on tableViewer. Clicking a
 * column header reverses the sort and re-sorts by that column, and the point of the last
 * mouse-down picks which cell's text a drag carries.
 */
package com.m.madmin.ui.schema.object;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.customs.viewers.ExtTableViewer;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.models.TableContentProvider;
import com.m.madmin.ui.models.TableViewerSorter;
import com.m.madmin.ui.schema.SchemaMessages;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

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

/**
 * 
 * <pre>
 * abstract parameter info composite
 * </pre>
 * 
 */
public abstract class AbstractInfoComposite extends Composite {

	/**
	 * refresh reads this to check the connection; the constructor and every initData overload
	 * assign it.
	 */
	protected IDatabase database;

	/**
	 * Only the three- and four-argument initData overloads assign this, so the two-argument
	 * overload keeps the earlier value, which starts as null.
	 */
	protected String schema;

	/**
	 * Only the four-argument initData overload assigns this.
	 */
	protected String parentObjName;

	protected String objectName;

	private ToolItem tiRefresh;

	private Label lbDesc;

	private Action actRefresh;

	protected ExtTableViewer tableViewer;

	private Table table;
	
	/**
	 * Where the mouse was last pressed on the table, in table coordinates; dragStart uses it to
	 * find the column under the pointer.
	 */
	private Point tablePoint;
	
	/**
	 * The text picked in dragStart and handed to the drop target in dragSetData.
	 */
	private String dragText;

	/**
	 * Each entry's position is its column index in the label provider and the sorter. Column 0 is
	 * zero pixels wide and holds only the row icon. Columns 1 and 2 split the remaining width by
	 * weights 81 and 45.
	 */
	private ExtTableColumnProperties[] columnProperties = new ExtTableColumnProperties[] {
			// 0
			new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, 0, SWT.LEFT,
					false, false, false, false, 0,
					new ColumnPixelData(0)),
			// 1
			new ExtTableColumnProperties(SchemaMessages.getString("AbstractInfoComposite.Column.Parameter"),
					ExtTableColumnProperties.TYPE_STRING, 1, SWT.LEFT, true, true, true, true, 1,
					new ColumnWeightData(81)),
			// 2
			new ExtTableColumnProperties(SchemaMessages.getString("AbstractInfoComposite.Column.Value"),
					ExtTableColumnProperties.TYPE_STRING, 2, SWT.LEFT, true, true, true, true, 2,
					new ColumnWeightData(45)) };

	/**
	 * Filled in createTableInfoTable in the same order as columnProperties, so onWidgetSelected
	 * can map a header back to its index.
	 */
	private TableColumn[] tableColumns = new TableColumn[columnProperties.length];
	
	private TableViewerSorter sorter = new TableViewerSorter();

	/**
	 * The container row item that process implementations empty and refill, and that becomes the
	 * viewer input; clear() empties it as well.
	 */
	protected DefaultTableRowItem input = new DefaultTableRowItem(0, "input");

	/**
	 * table label provider
	 * 
	 * 
	 */
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {

		/**
		 * Only column 0 shows an image, and only for row items.
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			if (columnIndex == 0) {
				if (element instanceof AbstractTableRowItem) {
					return TbImageHandler.getImage("GREEN_BALL");
				}
			}

			return null;
		}


		/**
		 * Only a row item wrapping a ParameterInfo gets text: column 1 gets the parameter and
		 * column 2 the value; every other case gives an empty string.
		 */
		public String getColumnText(Object element, int columnIndex) {
			String result = "";
			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem) element;
				if (e.getObject() instanceof ParameterInfo) {
					ParameterInfo parameterInfo = (ParameterInfo) e.getObject();
					
					switch(columnIndex) {
						case 0: { result=""; break;}
						case 1: { result=Util.checkNull(parameterInfo.getParameter()); break;}
						case 2: { result=Util.checkNull(parameterInfo.getValue()); break;}
						default: { result=""; break;}
					}
				}
			}

			return result;
		}

		public Color getForeground(Object element) {
			return null;
		}

		/**
		 * Scans items 0, 2, 4 and so on, and gives the stripe colour when the element is one of
		 * them. A row shown at index 3 gets null, which is the default background. The scan is
		 * linear in the row count on every call.
		 */
		public Color getBackground(Object element) {
			Color objItemBkColor = null;
			if (element instanceof AbstractTableRowItem) {
				TableItem [] tis = table.getItems();
				for (int i=0; i < tis.length; i+=2) {
					if ((tis[i].getData()!=null) && (tis[i].getData().equals(element))) {
						objItemBkColor = ColorConstants.TABLE_ITEM_BACKGROUND;
						break;
					}
				}
			}

			return objItemBkColor;
		}

	}

	/**
	 * The database is stored before createPartControl runs, so it is ready when the controls are
	 * built.
	 */
	public AbstractInfoComposite(final Composite parent, final IDatabase database) {
		super(parent, SWT.NONE);

		this.database = database;
		createPartControl();
	}

	/**
	 * The one-column grid stacks the children in creation order, so the table sits above the
	 * toolbar. The toolbar's listener reads actRefresh only when clicked, so creating the action
	 * afterwards still works. setDrag needs tableViewer, so it runs last.
	 */
	private void createPartControl() {
		GridLayout layout = new GridLayout();
		layout.marginWidth = 1;
		layout.marginHeight = 1;
		layout.verticalSpacing = 0;
		this.setLayout(layout);
		this.setBackground(ColorConstants.darkGray);

		this.createTableInfoTable(this);
		this.createToolBarComp(this);

		createActions();

		this.pack();
		
		this.setDrag();
	}

	private void createTableInfoTable(final Composite client) {

		tableViewer = new ExtTableViewer(client, SWT.FULL_SELECTION);
		tableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		// Hash lookup lets the viewer find the item for an element directly.
		tableViewer.setUseHashlookup(true);

		tableViewer.setContentProvider(new TableContentProvider());
		tableViewer.setLabelProvider(new TableLabelProvider());

		// The viewer keeps this field's sorter, and onWidgetSelected reads it back to change the
		// sort direction and column.
		tableViewer.setSorter(sorter);

		// creates table
		table = tableViewer.getTable();

		// style
		table.setLayout(new TableLayout());

		// For each column, this builds the SWT column, registers its layout data with the
		// TableLayout, and sends header clicks to onWidgetSelected.
		for (int i = 0; i < columnProperties.length; i++) {
			tableColumns[i] = new TableColumn(table, columnProperties[i].getAligns());
			tableColumns[i].setText(columnProperties[i].getText());
			tableColumns[i].setResizable(columnProperties[i].isResizable());
			((TableLayout) table.getLayout()).addColumnData(columnProperties[i].getLayoutData());
			tableColumns[i].addSelectionListener(new SelectionListener() {
				public void widgetSelected(final SelectionEvent e) {
					onWidgetSelected(e);
				}

				public void widgetDefaultSelected(final SelectionEvent e) {
				}
			});
		}
		
		table.addMouseListener(new MouseListener() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}
			@Override
			public void mouseDown(MouseEvent e) {
				// Saves the press point, because the drag source event does not say which cell the
				// drag began on.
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

	private void createToolBarComp(final Composite comp) {
		// A fixed height of 22 keeps the toolbar strip from growing with the table.
		Composite compToolBar = new Composite(comp, SWT.TOP);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 22;
		compToolBar.setLayoutData(gridData);

		createToolBar(compToolBar);
	}

	private void createToolBar(final Composite composite) {
		// Two columns: the description label takes all free width, and the toolbar keeps its own
		// size at the right.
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
		tiRefresh.setToolTipText(ActionMessages.getString("AbstractInfoComposite.RefreshLabel")); //$NON-NLS-1$
		tiRefresh.setEnabled(true);
		tiRefresh.addSelectionListener(new SelectionListener() {
			public void widgetSelected(final SelectionEvent e) {
				// The toolbar button delegates to the action, so button and action share one
				// refresh path.
				actRefresh.run();
			}

			public void widgetDefaultSelected(final SelectionEvent e) {
			}
		});
	}

	private void createActions() {
		// refresh
		actRefresh = new Action(ActionMessages.getString("RefreshAction.text")) { //$NON-NLS-1$
			@Override
			public void run() {
				refresh();
			}
		};

		actRefresh.setToolTipText(ActionMessages.getString("RefreshAction.tooltip")); //$NON-NLS-1$
		actRefresh.setImageDescriptor(TbImageHandler.getImageDescriptor("REFRESH"));
	}

	/**
	 * This overload sets only the object name and database; schema and parentObjName keep their
	 * earlier values before refresh runs.
	 */
	public void initData(final String objectName, final IDatabase database) {
		this.objectName = objectName;
		this.setDatabase(database);

		refresh();
	}

	public void initData(final String schema, final String objectName, final IDatabase database) {
		this.schema = schema;
		this.objectName = objectName;
		this.setDatabase(database);

		refresh();
	}

	public void initData(final String schema, final String parentObjName, final String objectName,
			final IDatabase database) {
		this.schema = schema;
		this.parentObjName = parentObjName;
		this.objectName = objectName;
		this.setDatabase(database);

		refresh();
	}

	/**
	 * Without a connected database, this shows an error status and returns without calling
	 * process, so the table keeps its old rows.
	 */
	public void refresh() {
		if (database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR); //$NON-NLS-1$

			return;
		}

		// BusyIndicator runs the Runnable at once on the calling thread, showing a busy cursor
		// until it ends.
		BusyIndicator.showWhile(Util.getActiveWorkbenchShell().getDisplay(), new Runnable() {
			public void run() {
				try {
					process();
					// Packing after process fits the columns to the new rows' text.
					AbstractInfoComposite.this.pack();
				} catch (final Exception ex) {
					// Any exception from process, DataException included, ends the load and is
					// shown to the user as an error dialog with its message.
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							Util.openUserError(Display.getDefault().getActiveShell(),
									ActionMessages.getString("AbstractInfoComposite.MessageTitle"), ex.getMessage()); //$NON-NLS-1$

						}
					});
				}
			}
		});
	}

	/**
	 * Empties the shared input and redraws, so the table shows no rows.
	 */
	public void clear() {
		input.removeAllElements();
		tableViewer.refresh();
	}

	/**
	 * Packs only columns 1 and up, so column 0 stays at zero width; super.pack is not called, so
	 * the composite's own size is not recomputed here.
	 */
	@Override
	public void pack() {
		for (int i = 1; i < tableColumns.length; i++) {
			tableColumns[i].pack();
		}
	}
	
	/**
	 * Header clicks on an empty table do nothing. Each click reverses the direction, even when
	 * switching columns: clicking Parameter and then Value sorts ascending or descending by Value
	 * depending on the previous direction.
	 */
	public void onWidgetSelected(final SelectionEvent event) {
		if (event.getSource() instanceof TableColumn) {
			TableColumn column = ((TableColumn) event.getSource());

			if (tableViewer.getTable().getItemCount() == 0) {
				return;
			}

			for (int i = 0; i < tableColumns.length; i++) {
				if (tableColumns[i] == column) {
					// This is the same instance as the sorter field installed in
					// createTableInfoTable.
					TableViewerSorter sorter = (TableViewerSorter) tableViewer.getSorter();
					sorter.setAscding(!sorter.getAscending());
					sorter.setSortIndex(i);
					tableViewer.refresh();
					return;
				}
			}
		}
	}

	public TableViewer getTableViewer() {
		return this.tableViewer;
	}

	public IDatabase getDatabase() {
		return database;
	}

	public void setDatabase(IDatabase database) {
		this.database = database;
	}

	/**
	 * Called from refresh on the UI thread under the busy cursor; a thrown DataException is shown
	 * to the user by refresh.
	 */
	protected abstract void process() throws DataException;
	
	/**
	 * Makes the table a drag source that carries plain text with a move operation.
	 */
	private void setDrag() {
		Transfer[] types = new Transfer[]{TextTransfer.getInstance()};
		
		final Table table = tableViewer.getTable();
		
		final DragSource source = new DragSource(table, DND.DROP_MOVE);
		source.setTransfer(types);
		source.addDragListener(new DragSourceListener() {
			@Override
			public void dragStart(DragSourceEvent dragsourceevent) {
				final TableItem[] selection = table.getSelection();
				// Finds the cell under the last mouse-down, which gives the column whose text is
				// dragged.
				final ViewerCell cell = tableViewer.getCell(tablePoint);
				
				// A drag starts only when the press point lies on a cell and a row is selected.
				// The text comes from the first selected row in the column under the pointer,
				// which is not always the row under the pointer.
				if (cell != null && selection.length > 0 && selection[0] instanceof TableItem && selection[0].getText(cell.getColumnIndex()) != null) {
					dragsourceevent.doit = true;
					
					dragText = selection[0].getText(cell.getColumnIndex());
				} else {
					dragsourceevent.doit = false;
				}
			}
			@Override
			public void dragSetData(DragSourceEvent dragsourceevent) {
				// Hands over the text captured in dragStart.
				dragsourceevent.data = dragText;
			}
			@Override
			public void dragFinished(DragSourceEvent dragsourceevent) {
			}
		});
	}
}
