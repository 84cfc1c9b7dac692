/*
 * Base panel that lists schema objects in a sortable table, with a description label and a
 * create/edit/drop/refresh toolbar beneath it. The constructor first asks the subclass for column
 * definitions, then builds the table, then the toolbar, and finally the subclass's actions.
 * Loading runs through callProcess: the subclass's process fills the shared input root, which is
 * then set as the viewer input. Selecting rows enables edit and drop and passes the first object's
 * name to the SchemaBrowser, whose results are cleared unless exactly one row is selected.
 */
package com.m.madmin.ui.schema;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.object.TableInfo;
import com.m.madmin.core.dto.schema.object.ViewInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.customs.widget.LineComposite;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.models.TableContentProvider;
import com.m.madmin.ui.models.TableViewerSorter;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SchemaBrowser;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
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
 * <pre>
 * ObjectBrowsComp Common Component
 *
 *
 * </pre>
 */
public abstract class AbstractObjectComp extends Composite {

	/**
	 * Connection used by callProcess and executeSQL; when it is null or disconnected, loads are
	 * skipped with a status-bar error.
	 */
	protected IDatabase database;
	/**
	 * Schema read by process; initData() without an argument keeps whatever was last set, which is
	 * null until initData(String) runs.
	 */
	protected String schema;
	
	protected ToolItem tiCreate;
	protected ToolItem tiEdit;

	/**
	 * Edit and drop are switched together by enableAction; subclasses that do not create these
	 * items leave them null.
	 */
	protected ToolItem tiDrop;
	protected ToolItem tiRefresh;

	protected Label lbDesc;
	
	//Actions
	protected Action actCreate;
	/**
	 * Each toolbar button runs its action field when clicked, so createActions must assign the
	 * field of every button the subclass creates.
	 */
	protected Action actEdit;
	protected Action actDrop;
	protected Action actRefresh;

	/**
	 * Receives the selected object's name and is told to clear its results.
	 */
	protected SchemaBrowser schemaBrowser;
	
	protected TableViewer tableViewer;
	protected Table table;	
	/**
	 * Set by createColumnProperty before the table is built; its length fixes the number of
	 * columns, and tableColumns holds the created columns in the same order, so a clicked column's
	 * position is its sort index.
	 */
	protected ExtTableColumnProperties[] columnProperties;
	private TableColumn[] tableColumns;

	/**
	 * Shared with the viewer; header clicks change its direction and sort index.
	 */
	private TableViewerSorter sorter = new TableViewerSorter();

	/**
	 * table에 표시될 데이터
	 */
	protected AbstractTableRowItem input = new DefaultTableRowItem(0, "input");

	/**
	 * @param parent
	 */
	public AbstractObjectComp(Composite parent, SchemaBrowser schemaBrowser, IDatabase database) {
		super(parent, SWT.NONE);
		this.schemaBrowser = schemaBrowser;
		this.database = database;
		// Both calls run before subclass field initializers and constructor bodies, so overrides
		// must not rely on subclass fields set there; columnProperties must exist before
		// createPartControl reads it.
		createColumnProperty();
		createPartControl();
	}
	
	
	/**
	 * Label Provider
	 *
	 */
	private class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
		
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * TableInfo and ViewInfo rows show the name in column 0 and the comment in column 1; any
		 * other column or object yields an empty string. The AbstractTableRowItem branch is
		 * reached only for elements that are not DefaultTableRowItem, and it shows only the name.
		 */
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof DefaultTableRowItem) {
				DefaultTableRowItem item = (DefaultTableRowItem) element;
				if (item.getObject() instanceof TableInfo) {
					TableInfo tableInfo = (TableInfo) item.getObject();
					switch (columnIndex) {
					case 0:
						return Util.checkNull(tableInfo.getName());
					case 1:
						return Util.checkNull(tableInfo.getComment());
					}
				} else if (item.getObject() instanceof ViewInfo) {
					ViewInfo viewInfo = (ViewInfo) item.getObject();
					switch (columnIndex) {
					case 0:
						return Util.checkNull(viewInfo.getName());
					case 1:
						return Util.checkNull(viewInfo.getComment());
					}
				}
			} else if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem) element;
				if (e.getObject() instanceof ObjectInfo) {
					ObjectInfo objectInfo = (ObjectInfo) e.getObject();
					switch (columnIndex) {
					case 0:
						return Util.checkNull(objectInfo.getName());
					default:
						return "";
					}
				}
			}
			return "";
		}

		public Color getForeground(Object element) {
			return null;
		}

		public Color getBackground(Object element) {
			if (element instanceof AbstractTableRowItem) {
				TableItem[] tis = table.getItems();
				// Shades rows at even positions by matching the element against the data of those
				// table items; in a five-row table rows 0, 2 and 4 get the background, while rows
				// 1 and 3 keep the default.
				for (int i = 0; i < tis.length; i = i + 2) {
					if (tis[i].getData() != null && tis[i].getData().equals(element)) {
						return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
			}
			return null;
		}
	}

	protected abstract void createColumnProperty();

	protected abstract void process() throws DataException;
	protected abstract void createActions();
	
	/**
	 * Create contents of the view part
	 */
	protected void createPartControl() {
		
		// The table is created before the toolbar so the single-column grid places it above the
		// toolbar; actions come last, after the tool items that call them exist.
		setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		setLayout(gridLayout);

		// Gray bordered wrapper; its inner control holds the table and toolbar with no margins or
		// spacing.
		LineComposite lineComp = new LineComposite(this, SWT.NONE, 1, new Color(null, 153, 153, 153));
		lineComp.setLayoutData(new GridData(GridData.FILL_BOTH));
		gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		lineComp.getControl().setLayout(gridLayout);
		lineComp.getControl().setBackground(ColorConstants.white);

		createObjectInfoTable(lineComp.getControl());
		createToolBarComp(lineComp.getControl());
		createActions();
		pack();
	}
	
	/**
	 * Table
	 * 
	 * @param client
	 */
	private void createObjectInfoTable(Composite client) {
		
		tableViewer = new TableViewer(client, SWT.MULTI | SWT.FULL_SELECTION | SWT.FLAT);
		tableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		// Hash lookup makes the viewer find items through the row elements' equals and hashCode,
		// so those must stay stable while rows are shown.
		tableViewer.setUseHashlookup(true);

		setProvider();
		tableViewer.setSorter(sorter);

		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// The subclass hook runs first; the clear below then removes any result shown for
				// an empty or multi-row selection.
				AbstractObjectComp.this.onSelectionChanged(event);
				StructuredSelection stSel = (StructuredSelection) tableViewer.getSelection();
				if (stSel.toArray().length != 1) {
					schemaBrowser.resultClear();
				}
			}
		});

		table = tableViewer.getTable();
		// The TableLayout must be set before the columns are added, because each column's layout
		// data is appended to it in column order.
		table.setLayout(new TableLayout());

		tableColumns = new TableColumn[columnProperties.length];
		for (int i = 0; i < columnProperties.length; i++) {
			tableColumns[i] = new TableColumn(table, columnProperties[i].getAligns());
			tableColumns[i].setText(columnProperties[i].getText());
			tableColumns[i].setResizable(columnProperties[i].isResizable());

			((TableLayout) table.getLayout()).addColumnData(columnProperties[i].getLayoutData());

			tableColumns[i].addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent event) {
					AbstractObjectComp.this.onWidgetSelected(event);
				}
				public void widgetDefaultSelected(SelectionEvent event) {
				}
			});
		}

		table.setLinesVisible(false);
		table.setHeaderVisible(true);		
		table.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
	}

	/**
	 * Called before the columns are created; subclasses may override it to install other
	 * providers.
	 */
	protected void setProvider() {
		tableViewer.setContentProvider(new TableContentProvider());
		tableViewer.setLabelProvider(new TableLabelProvider());
	}

	/**
	 * Description + Toolbar 생성
	 * 
	 * @param parent
	 */
	private void createToolBarComp(Composite parent) {
		Composite compToolBar = new Composite(parent, SWT.TOP);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 20;
		compToolBar.setLayoutData(gridData);
		createToolBar(compToolBar);
	}
	
	/**
	 * Places the description label, which fills the width, beside a toolbar fixed at 22 pixels
	 * high; subclasses override this to offer fewer buttons.
	 */
	protected void createToolBar(Composite composite) {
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

		// Create Button
		tiCreate = new ToolItem(toolbar, SWT.PUSH);
		tiCreate.setImage(TbImageHandler.getImage("OBJECT_CREATE"));
		tiCreate.setDisabledImage(TbImageHandler.getImage("NAV_OBJECT_CREATE"));
		tiCreate.setToolTipText(ActionMessages.getString("AbstractObjectComp.CreateLabel")); //$NON-NLS-1$
		tiCreate.setEnabled(true);
		tiCreate.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent event) {
				actCreate.run();
			}

			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});

		// Edit Button
		tiEdit = new ToolItem(toolbar, SWT.PUSH);
		tiEdit.setImage(TbImageHandler.getImage("OBJECT_EDIT"));
		tiEdit.setDisabledImage(TbImageHandler.getImage("NAV_OBJECT_EDIT"));
		tiEdit.setToolTipText(ActionMessages.getString("AbstractObjectComp.EditLabel")); //$NON-NLS-1$
		// Edit and drop need a selected row, so they start disabled until onSelectionChanged
		// enables them.
		tiEdit.setEnabled(false);
		tiEdit.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent event) {
				actEdit.run();
			}

			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});

		// Drop Button
		tiDrop = new ToolItem(toolbar, SWT.PUSH);
		tiDrop.setImage(TbImageHandler.getImage("OBJECT_DROP"));
		tiDrop.setDisabledImage(TbImageHandler.getImage("NAV_OBJECT_DROP"));
		tiDrop.setToolTipText(ActionMessages.getString("AbstractObjectComp.DropLabel")); //$NON-NLS-1$
		tiDrop.setEnabled(false);
		tiDrop.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent event) {
				actDrop.run();
			}

			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});

		new ToolItem(toolbar, SWT.SEPARATOR);

		// Refresh Button
		tiRefresh = new ToolItem(toolbar, SWT.PUSH);
		tiRefresh.setImage(TbImageHandler.getImage("REFRESH"));
		tiRefresh.setDisabledImage(TbImageHandler.getImage("REFRESH_NAV"));
		tiRefresh.setToolTipText(ActionMessages.getString("AbstractObjectComp.RefreshLabel")); //$NON-NLS-1$
		tiRefresh.setEnabled(true);
		tiRefresh.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent event) {
				actRefresh.run();
			}

			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});
	}
	
	public void initData(String schema) {
		this.schema = schema;
		callProcess();
	}

	public void initData() {
		callProcess();
	}

	public void refresh() {
		callProcess();
		// Disabling after the reload leaves edit and drop off even if selection events during the
		// reload enabled them.
		enableAction(false);
		schemaBrowser.resultClear();
	}

	/**
	 * Sizes every column except the first to its content; column 0 keeps the width from its layout
	 * data, and with one column nothing changes. Because this overrides Composite.pack, the
	 * composite's own size is not computed here.
	 */
	public void pack() {
		for (int i = 1; i < tableColumns.length; i++) {
			tableColumns[i].pack();
		}
	}

	/**
	 * table에 보여줄 데이터를 추출하는 메소드 호출
	 */
	private void callProcess() {
		if (database != null && database.isConnected()) {
			// BusyIndicator runs the loader on the calling thread with a busy cursor; the table is
			// hidden while rows are rebuilt and shown again in finally, even when process throws.
			BusyIndicator.showWhile(Util.getActiveWorkbenchShell().getDisplay(), new Runnable() {
				public void run() {
					try {
						table.setVisible(false);
						process();
						tableViewer.setInput(input);
					} catch (Exception e) {
						// Any exception from process or setInput is reported in an error dialog
						// with its message instead of propagating.
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								Util.openUserError(Display.getDefault().getActiveShell(),
										ActionMessages.getString("AbstractObjectComp.MessageTitle"), e.getMessage()); //$NON-NLS-1$
							}
						});
					} finally {
						table.setVisible(true);
					}
				}
			});
		} else {
			// Without a live connection nothing is loaded and the table keeps its previous rows.
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR); //$NON-NLS-1$
		}
	}

	public void onWidgetSelected(SelectionEvent event) {
		if( event.getSource() instanceof TableColumn ) {
			TableColumn column = (TableColumn)event.getSource();
			// Clicks on the headers of an empty table leave the sorter unchanged.
			if( tableViewer.getTable().getItemCount() == 0 ) return;
			
			for( int i = 0 ; i < tableColumns.length ; i++ ) {
				if( tableColumns[i] == column ) {
					TableViewerSorter sorter = (TableViewerSorter)tableViewer.getSorter();
					// Every header click flips the direction, including a switch to a different
					// column, so a newly chosen column may start descending.
					sorter.setAscding(!sorter.getAscending());
					sorter.setSortIndex(i);
					tableViewer.refresh();
					return;
				}
			}		
		}
	}

	public void onSelectionChanged(SelectionChangedEvent event) {
		// Edit and drop are enabled on any selection change, including one that leaves nothing
		// selected.
		enableAction(true);
		IStructuredSelection selectSet = (IStructuredSelection) event.getSelection();
		Object obj = selectSet.getFirstElement();

		if (obj instanceof DefaultTableRowItem) {
			DefaultTableRowItem rowItem = (DefaultTableRowItem) obj;
			// Rows of type DefaultTableRowItem must hold an ObjectInfo, or this cast fails.
			ObjectInfo objectInfo = (ObjectInfo) rowItem.getObject();
			String objectName = objectInfo.getName();
			schemaBrowser.initResultData(objectName);
		}
	}

	public void enableAction(boolean enable) {
		// The null checks let subclasses omit these tool items.
		if( tiDrop != null )  tiDrop.setEnabled(enable);
		if( tiEdit != null )  tiEdit.setEnabled(enable);
	}
	
	public Table getTable() {
		return table;
	}

	// Actions
	public Action getActCreate() {
		return actCreate;
	}

	public Action getActEdit() {
		return actEdit;
	}

	public Action getActDrop() {
		return actDrop;
	}

	public Action getActRefresh() {
		return actRefresh;
	}

	/**
	 * executeSQL
	 * @param sql
	 * @throws DataException 
	 */
	protected void executeSQL(String sql) throws DataException {
		// Creates a new QueryMgr for each statement; a DataException from execution reaches the
		// caller.
		QueryMgr queryMgr = new QueryMgr();
		queryMgr.executeSQL(database, sql);
	}
}
