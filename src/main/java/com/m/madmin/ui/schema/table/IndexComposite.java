/*
 * Builds a panel that lists a table's indexes in a top viewer and, for the index row selected
 * there, that index's parameters in a bottom viewer, split by a vertical sash. The constructor
 * builds all widgets, and data arrives only once initData stores schema, table and database and
 * calls process. process queries the index columns, refills the top list and empties the bottom
 * one. Selecting a top row runs detailProcess with that row's owner and index name. Both tables
 * share the last mouse-down point and dragText, which the drag source uses to export one cell's
 * text, and header clicks re-sort only the top viewer.
 */
package com.m.madmin.ui.schema.table;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.IndexColumnInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.ITableQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.models.TableViewerSorter;
import com.m.madmin.ui.schema.SchemaMessages;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.SashForm;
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
import org.eclipse.swt.layout.FillLayout;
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

public class IndexComposite extends Composite {
	
	/**
	 * Starts as the constructor's argument and is replaced by initData; it may be null, so process
	 * and detailProcess check it and its connection before every query.
	 */
	private IDatabase      database;
	/**
	 * Null until initData runs; both queries read schema and tableName from these fields, so
	 * refresh repeats the last initData target.
	 */
	private String         schema;
	private String         tableName;
	/**
	 * Fetched again from QueryFactory on every query, so it always follows the current database.
	 */
	private ITableQueryMgr tableQueryMgr;
	
	private ToolItem tiRefresh;
	private Label    lbDesc;
	private Action   actRefresh;
	
	private TableViewer generalTV;
	private Table       generalTable;
	/**
	 * Entry i describes column i: column 0 has zero width, is not resizable and only carries the
	 * row icon, while entries 1 to 6 must stay in the order of the cases in
	 * GeneralTLProvider.getColumnText.
	 */
	private ExtTableColumnProperties[] generalCPs = {
			new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, false, false, new ColumnPixelData(0)),
			new ExtTableColumnProperties(SchemaMessages.getString("IndexComposite.Column.IndexName"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(90)),
			new ExtTableColumnProperties(SchemaMessages.getString("IndexComposite.Column.Unique"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(63)),
			new ExtTableColumnProperties(SchemaMessages.getString("IndexComposite.Column.Column"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(54)),
			new ExtTableColumnProperties(SchemaMessages.getString("IndexComposite.Column.Order"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(45)),
			new ExtTableColumnProperties(SchemaMessages.getString("IndexComposite.Column.Position"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(72)),
			new ExtTableColumnProperties(SchemaMessages.getString("IndexComposite.Column.IndexOwner"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(99)),
	};
	/**
	 * Same index as generalCPs; onWidgetSelected uses a column's position in this array as the
	 * sort index.
	 */
	private TableColumn[] generalTbColumns = new TableColumn[generalCPs.length]; 
	/**
	 * Root item whose elements become the top rows; the same object is emptied and refilled on
	 * each load and handed to setInput again.
	 */
	protected DefaultTableRowItem generalInput = new DefaultTableRowItem(0, "input"); 
	
	protected TableViewer detailTV;
	private Table         detailTable;
	/**
	 * Column 0 again holds only the icon, and entries 1 and 2 must match cases 1 and 2 of
	 * DetailTLProvider.getColumnText.
	 */
	private ExtTableColumnProperties[] detailCPs = {
			new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, false, false, new ColumnPixelData(0)),
			new ExtTableColumnProperties(SchemaMessages.getString("IndexComposite.Column.Parameter"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(81)),
			new ExtTableColumnProperties(SchemaMessages.getString("IndexComposite.Column.Value"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(45)),
	};
	private TableColumn[] detailTbColumns = new TableColumn[detailCPs.length]; 
	/**
	 * Root item for the parameter rows, emptied whenever the top list reloads or another index is
	 * selected.
	 */
	protected DefaultTableRowItem detailInput = new DefaultTableRowItem(0, "input"); 
	
	/**
	 * The top viewer's sorter. The detail viewer has one of its own that no header sets, so its
	 * rows keep their order.
	 */
	private TableViewerSorter sorter = new TableViewerSorter();
	
	/**
	 * Last mouse-down point in either table, shared by both; dragStart uses it to find the pressed
	 * cell, and it stays null until the first press.
	 */
	private Point tablePoint;
	
	/**
	 * Written in dragStart and read in dragSetData, so it carries the cell text between the two
	 * callbacks of one drag.
	 */
	private String dragText;
	
	public IndexComposite(Composite parent, IDatabase database) {
		super(parent, SWT.NULL);
		this.database = database;
		createPartControl();
	}
	
	private void createPartControl() {
		FillLayout fillLayout = new FillLayout();
		fillLayout.marginWidth = 1;
		fillLayout.marginHeight = 1;
		setLayout(fillLayout);
        // The one-pixel fill-layout margins leave a strip around the sash where this background
        // shows.
        setBackground(ColorConstants.darkGray);
		
		final SashForm sash1 = new SashForm(this, SWT.SMOOTH);
		sash1.setOrientation(SWT.VERTICAL);
		
		//generalComp 
		Composite generalComp = new Composite(sash1, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		generalComp.setLayout(layout);
	    
		createGeneralInfoTable(generalComp);
		createToolBarComp(generalComp);
		
		//detailComp 
		Composite detailComp = new Composite(sash1, SWT.NONE);
		// Reuses the top composite's GridLayout object, so a change to its margins or spacing
		// affects both panes.
		detailComp.setLayout(layout);
	    
	    createDetailInfoTable(detailComp);
	    
		sash1.setWeights(new int[]{50, 50});
	    
	    // The refresh tool item was built earlier but reads actRefresh only when clicked, so
	    // creating the action after the tool bar still works.
	    createActions();
	    
	    // No rows exist yet, so these first packs size columns to their header text.
	    generalPack();
	    detailPack();
	}
	
	private void createGeneralInfoTable(Composite client) {
	    generalTV = new TableViewer(client, SWT.FULL_SELECTION);
	    generalTV.getControl().setLayoutData(new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_FILL));
	    generalTV.setUseHashlookup(true);
	    generalTV.setContentProvider(new TableContentProvider());
	    generalTV.setLabelProvider(new GeneralTLProvider());
	    // The shared sorter field; onWidgetSelected later gets the same object back through
	    // getSorter.
	    generalTV.setSorter(sorter);
	    generalTV.addSelectionChangedListener(new ISelectionChangedListener() {
	    	public void selectionChanged(SelectionChangedEvent event) {
	    		onSelectionChanged(event);		    	}
	    });
	    generalTable = generalTV.getTable();
	    generalTable.setLayout(new TableLayout());
	    
	    for (int i = 0; i < generalCPs.length; i++) {
	    	generalTbColumns[i] = new TableColumn(generalTable, generalCPs[i].getAligns());
	    	generalTbColumns[i].setText(generalCPs[i].getText());
	    	generalTbColumns[i].setResizable(generalCPs[i].isResizable());
	    	((TableLayout)generalTable.getLayout()).addColumnData(generalCPs[i].getLayoutData());
	    	generalTbColumns[i].addSelectionListener(new SelectionListener() {
	    		public void widgetSelected(SelectionEvent e) {
	    			onWidgetSelected(e);
	    		}
	    		public void widgetDefaultSelected(SelectionEvent e) { }
	    	});
	    }
	    generalTable.addMouseListener(new MouseListener() {
	    	public void mouseDoubleClick(MouseEvent e) { }
	    	// Records the press point so a drag that follows can tell which column was pressed.
	    	public void mouseDown(MouseEvent e) { tablePoint = new Point(e.x, e.y); }
	    	public void mouseUp(MouseEvent e) { }
	    });
	    generalTable.setLinesVisible(false);  
	    generalTable.setHeaderVisible(true);
	    generalTable.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
	    setDrag(generalTV);
	}
	
	private void createDetailInfoTable(Composite client) {
	    detailTV = new TableViewer(client, SWT.FULL_SELECTION);
	    detailTV.getControl().setLayoutData(new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_FILL));
	    detailTV.setUseHashlookup(true);
	    detailTV.setContentProvider(new TableContentProvider());
	    detailTV.setLabelProvider(new DetailTLProvider());
	    // detailCPs entries likewise line up with detailTbColumns and the TableLayout column data
	    // below, index for index.
	    detailTV.setSorter(new TableViewerSorter());
	    detailTable = detailTV.getTable();
	    detailTable.setLayout(new TableLayout());
	    
	    for (int i = 0; i < detailCPs.length; i++) {
	    	detailTbColumns[i] = new TableColumn(detailTable, detailCPs[i].getAligns());
	    	detailTbColumns[i].setText(detailCPs[i].getText());
	    	detailTbColumns[i].setResizable(detailCPs[i].isResizable());
	    	((TableLayout)detailTable.getLayout()).addColumnData(detailCPs[i].getLayoutData());
	    	detailTbColumns[i].addSelectionListener(new SelectionListener() {
	    		public void widgetSelected(SelectionEvent e) {
	    			onWidgetSelected(e);
	    		}
	    		public void widgetDefaultSelected(SelectionEvent e) { }
	    	});
	    }
	    detailTable.addMouseListener(new MouseListener() {
	    	public void mouseDoubleClick(MouseEvent e) { }
	    	public void mouseDown(MouseEvent e) { tablePoint = new Point(e.x, e.y); }
	    	public void mouseUp(MouseEvent e) { }
	    });
	    detailTable.setLinesVisible(false);  
	    detailTable.setHeaderVisible(true);
	    detailTable.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
	    setDrag(detailTV);
	}
	
	private void createToolBarComp(Composite parent) {
		Composite compToolBar = new Composite(parent, SWT.TOP);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		// Matches the tool bar's own height hint so the strip under the top table keeps a fixed
		// height.
		gridData.heightHint = 22;
		compToolBar.setLayoutData(gridData);
		createToolBar(compToolBar);
	}
	
	private void createToolBar(Composite composite) {
		// Two columns: the label stretches and pushes the tool bar to the right edge.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		composite.setLayout(gridLayout);
		
		lbDesc = new Label(composite, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		lbDesc.setLayoutData(gridData);
		ToolBar toolbar = new ToolBar (composite, SWT.FLAT);

		gridData = new GridData();
		gridData.heightHint = 22;
		toolbar.setLayoutData(gridData);
		
		tiRefresh = new ToolItem(toolbar, SWT.PUSH);
		tiRefresh.setImage(TbImageHandler.getImage("REFRESH"));
		tiRefresh.setDisabledImage(TbImageHandler.getImage("REFRESH_NAV"));
		tiRefresh.setToolTipText(ActionMessages.getString("IndexComposite.RefreshLabel"));
		tiRefresh.setEnabled(true);
		tiRefresh.addSelectionListener(new SelectionListener() {
			// Delegates to the action so the button and any other user of actRefresh share one
			// code path.
			public void widgetSelected(SelectionEvent e) { actRefresh.run(); }
			public void widgetDefaultSelected(SelectionEvent e) { }
		});
	}
	
	private void createActions() {
		actRefresh = new Action(SchemaMessages.getString("IndexComposite.Action.Refresh")) {
			public void run() { refresh(); }
		};
		actRefresh.setToolTipText(SchemaMessages.getString("IndexComposite.Action.Refresh.Tooltip"));
		actRefresh.setImageDescriptor(TbImageHandler.getImageDescriptor("REFRESH"));
	}

	/**
	 * Replaces the stored target and reloads at once; the previous selection's details are cleared
	 * by process.
	 */
	public void initData(String schema, String tableName, IDatabase database) {
		this.schema = schema;
		this.tableName = tableName;
		this.database = database;
		
		process();
	}
	
	public void refresh() {
		process();
	}
	
	public void generalPack() {
	    // Starts at 1 so pack never widens the zero-width icon column 0.
	    for (int i = 1; i < generalTbColumns.length; i++) {
	    	generalTbColumns[i].pack();
	    }
	}
	
	public void detailPack() {
	    for (int i = 1; i < detailTbColumns.length; i++) {
	    	detailTbColumns[i].pack();
	    }
	}
	
	/**
	 * Empties both viewers but keeps schema, table and database, so a later refresh loads the same
	 * target again.
	 */
	public void clear() {
		generalInput.removeAllElements();
		detailInput.removeAllElements();
		generalTV.refresh();
		detailTV.refresh();
	}
	
	/**
	 * Each header click flips the direction before setting the column, even when the column
	 * changes: sorted ascending on column 1, a click on column 3 gives descending on column 3.
	 * Clicks are ignored while the top table is empty, and only top-viewer columns match the loop.
	 */
	private void onWidgetSelected(SelectionEvent event) {
	    if (event.getSource() instanceof TableColumn) {
            TableColumn column = (TableColumn)event.getSource();
        	if (generalTV.getTable().getItemCount() != 0) {
    	    	for (int i = 0; i < generalTbColumns.length; i++) {
    	    		if (generalTbColumns[i] == column) {
	    	    		// This local shadows the sorter field but refers to the same object set in
	    	    		// createGeneralInfoTable.
	    	    		TableViewerSorter sorter = (TableViewerSorter)generalTV.getSorter();
	    	    		sorter.setAscding(!sorter.getAscending());
	    	    		sorter.setSortIndex(i);
	            		generalTV.refresh(); 
            			return;
    	    		}
    	    	}
            }
	    }
	}
	
	/**
	 * Only the first selected element counts; an empty selection gives null, fails the instanceof
	 * test and leaves the detail pane as it was.
	 */
	private void onSelectionChanged(SelectionChangedEvent event)
	{
	    Object obj = ((IStructuredSelection)event.getSelection()).getFirstElement();
	    if (obj instanceof DefaultTableRowItem) {
	    	DefaultTableRowItem rowItem = (DefaultTableRowItem)obj;
		    // Every top row built by process wraps an IndexColumnInfo, so this cast holds for rows
		    // from that path.
		    IndexColumnInfo indexColumnInfo = (IndexColumnInfo)rowItem.getObject();
		    
		    String indexOwner = indexColumnInfo.getIndexOwner();
		    String indexName  = indexColumnInfo.getIndexName();
		    
		    detailProcess(indexOwner, indexName);
	    }
	    
	}

	
	/**
	 * Without a connected database it only posts an error status and leaves both tables untouched.
	 * Otherwise the query runs inside BusyIndicator.showWhile, which runs the runnable on the
	 * calling thread and shows a busy cursor meanwhile.
	 */
	protected void process() {
		if (database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
			return;
		}
		
		BusyIndicator.showWhile(Util.getActiveWorkbenchShell().getDisplay(), new Runnable() {
			public void run() {
				try {
					// Emptied before the query so rows from an earlier load never mix with new
					// ones.
					generalInput.removeAllElements();
					
					IndexColumnInfo[] indexColumnInfos = null;
					
					tableQueryMgr = QueryFactory.getTableQueryManager(database);
					indexColumnInfos = tableQueryMgr.getIndexColumnList(database, schema, tableName);
					
					// A null or empty result leaves generalInput empty; setInput below still runs,
					// so the viewer shows no rows.
					if (indexColumnInfos == null || indexColumnInfos.length == 0) {
					} else {
						for (int i = 0; i < indexColumnInfos.length; i++) {
							// Row ids start at 1, so three index columns become items 1, 2 and 3.
							generalInput.addElement(new DefaultTableRowItem(i+1, indexColumnInfos[i]));
						}
					}
					// The same generalInput object is passed each time; setInput makes the viewer
					// reread its elements.
					generalTV.setInput(generalInput);
					
					// The detail rows belonged to an index of the old list, so they are dropped
					// whenever the top list reloads.
					detailInput.removeAllElements();
					detailTV.setInput(detailInput);
					
					generalPack();
					detailPack();
				} catch (Exception ex) {
					// The dialog title comes from the message bundle and the body is the
					// exception's own message.
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							Util.openUserError(
									Display.getDefault().getActiveShell(), 
									ActionMessages.getString("IndexComposite.MessageTitle"), 
									ex.getMessage());
						}
					});
				}
			} 
		});
	}
	
	/**
	 * Schema and table come from the fields and owner and index name from the selected row. On
	 * failure detailInput has already been emptied, so the refresh in the catch block removes the
	 * old detail rows from view.
	 */
	protected void detailProcess(String indexOwner, String indexName) {
		if (database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
			return;
		}
		
		BusyIndicator.showWhile(Util.getActiveWorkbenchShell().getDisplay(), new Runnable() {
			public void run() {
				try {
					detailInput.removeAllElements();
					
					ParameterInfo[] indexDetailInfos = null;
					
					tableQueryMgr = QueryFactory.getTableQueryManager(database);
					indexDetailInfos = tableQueryMgr.getIndexDetailInfo(database, schema, tableName, indexOwner, indexName);
					
					if (indexDetailInfos == null || indexDetailInfos.length == 0) {
					} else {
						for (int i = 0; i < indexDetailInfos.length; i++) {
							// Parameter rows are numbered from 1 in query order.
							detailInput.addElement(new DefaultTableRowItem(i+1, indexDetailInfos[i]));
						}
					}
					
					detailTV.setInput(detailInput);
					detailPack();
				} catch (Exception ex) {
					detailTV.refresh();
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							Util.openUserError(
									Display.getDefault().getActiveShell(), 
									ActionMessages.getString("IndexComposite.MessageTitle"), 
									ex.getMessage());
						}
					});
				}
			} 
		});
	}
	
	/**
	 * Turns a row item into its elements; any other input, including null, yields an empty array
	 * and so an empty table.
	 */
	class TableContentProvider implements IStructuredContentProvider {
	    public Object[] getElements(Object inputElement) {
	    	if (inputElement instanceof AbstractTableRowItem) {
	    		return ((AbstractTableRowItem)inputElement).getElements();
	    	}
	    	return new Object[0];
	    }
	    public void dispose() { }
	    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) { }
	}
	
	class GeneralTLProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
	    /**
	     * The green ball appears only in column 0 and only for row items; every other cell has no
	     * image.
	     */
	    public Image getColumnImage(Object element, int columnIndex) {
	        if (columnIndex == 0) {
	        	if (element instanceof AbstractTableRowItem) {
	        		return TbImageHandler.getImage("GREEN_BALL");
	        	}
	        	return null;
	        } else { 
	        	return null;
	        }
	    }
	    /**
	     * Column index maps to one IndexColumnInfo field; rows that do not wrap an IndexColumnInfo
	     * show blank text in every column.
	     */
	    public String getColumnText(Object element, int columnIndex) {
	    	if (element instanceof AbstractTableRowItem) {
	    		AbstractTableRowItem e = (AbstractTableRowItem)element;
	    		
	    		if (e.getObject() instanceof IndexColumnInfo) {
	    			IndexColumnInfo indexColumnInfo = (IndexColumnInfo)e.getObject();
	        		switch (columnIndex) {
	        		case 0: return "";
	    	 		case 1: return Util.checkNull(indexColumnInfo.getIndexName());
	    	 		case 2: return Util.checkNull(indexColumnInfo.getUnique());
	    	 		case 3: return Util.checkNull(indexColumnInfo.getColumn());
	    	 		case 4: return Util.checkNull(indexColumnInfo.getOrder());
	    	 		case 5: return Util.checkNull(indexColumnInfo.getPosition());
	    	 		case 6: return Util.checkNull(indexColumnInfo.getIndexOwner());
	    	 		default : return "";
	        		}
	    		} 
	    	} 
	    	return "";
	    }
	    
	    public Color getForeground(Object element) { return null; }
	    /**
	     * Stripes rows: it walks the current items at positions 0, 2, 4 and so on and shades the
	     * element only if it is the data of one of them. With four rows, positions 0 and 2 are
	     * shaded and 1 and 3 keep the default. The scan runs on every call, so cost grows with the
	     * row count.
	     */
	    public Color getBackground(Object element) {
	    	if (element instanceof AbstractTableRowItem) {
	    		TableItem[] tis = generalTable.getItems();
	    		for (int i = 0; i < tis.length; i += 2) {
	    			if (tis[i].getData() != null) {
	    				if (tis[i].getData().equals(element)) {
	        				return ColorConstants.TABLE_ITEM_BACKGROUND;
	    				}
	    			}
	    		}
	    	}
	    	
	    	return null;
		}
	}
	
	class DetailTLProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
	    public Image getColumnImage(Object element, int columnIndex) {
	        if (columnIndex == 0) {
	        	if (element instanceof AbstractTableRowItem) {
	        		return TbImageHandler.getImage("GREEN_BALL");
	        	}
	        	return null;
	        } else {	
	        	return null;
	        }
	    }
	    /**
	     * Column 1 shows the parameter name and column 2 its value; other columns and rows not
	     * wrapping a ParameterInfo show blank text.
	     */
	    public String getColumnText(Object element, int columnIndex) {
	    	if (element instanceof AbstractTableRowItem) {
	    		AbstractTableRowItem e = (AbstractTableRowItem)element;
	    		
	    		if (e.getObject() instanceof ParameterInfo) {
	        		ParameterInfo indexDetailInfo = (ParameterInfo)e.getObject();
	        		switch (columnIndex) {
	        		case 0: return "";
	    	 		case 1: return Util.checkNull(indexDetailInfo.getParameter());
	    	 		case 2: return Util.checkNull(indexDetailInfo.getValue());
	    	 		default : return "";
	        		}
	    		} 
	    	} 
	    	return "";
	    }
	    
	    public Color getForeground(Object element) { return null; }
	    /**
	     * Same even-position striping as the top table, read from detailTable's own items.
	     */
	    public Color getBackground(Object element) {
	    	if (element instanceof AbstractTableRowItem) {
	    		TableItem[] tis = detailTable.getItems();
	    		for (int i = 0; i < tis.length; i += 2) {
	    			if (tis[i].getData() != null) {
	    				if (tis[i].getData().equals(element)) {
	        				return ColorConstants.TABLE_ITEM_BACKGROUND;
	    				}
	    			}
	    		}
	    	}
	    	
	    	return null;
		}
	}
	
	//drag
	private void setDrag(final TableViewer tableViewer) {
		// Offers plain text with a move operation on the given viewer's table, so each of the two
		// tables gets its own drag source.
		Transfer[] types = new Transfer[] {TextTransfer.getInstance()};
		final Table table = tableViewer.getTable();
        DragSource source = new DragSource(table, DND.DROP_MOVE);
        source.setTransfer(types);
        source.addDragListener(new DragSourceListener() {
            public void dragStart(DragSourceEvent event) {
            	TableItem[] selection = table.getSelection();
            	// Finds the cell under the last mouse-down point; if the press was not on a cell,
            	// cell is null and the drag is cancelled.
            	ViewerCell cell = tableViewer.getCell(tablePoint);
            	if (selection.length > 0 && selection[0] instanceof TableItem && cell != null
            			&& selection[0].getText(cell.getColumnIndex()) != null) {
                	event.doit = true;
                	// Exports only the pressed column of the first selected row, even when several
                	// rows are selected.
                	dragText = selection[0].getText(cell.getColumnIndex());
                } else {
                	event.doit = false;
                }
            };
            public void dragSetData(DragSourceEvent event) {
                // Hands over the text chosen in dragStart; nothing is removed from the table when
                // the move finishes.
                event.data = dragText;
            }
            public void dragFinished(DragSourceEvent event) { }
        }); 
	}
}
