/*
 * Shows rows of SQL statement statistics (user, buffer gets, executions, disk reads, rows
 * processed, address, hash value, SQL text) in a sortable, paged JFace table and reports row
 * selection to its hosting view. A caller first stores the query text and bind values with
 * refresh, then calls fillData. fillData runs process on a forked modal context thread, which
 * reads each result row into a SQLMonitorInfo, sorts the rows and resets the pager before the
 * shared input is handed to the viewer. The loader, the column-header sort handler and the
 * scroll-down pager all share the input, sorter and cutter, and each re-sets the viewer input
 * after changing them. Selecting a row fires PROP_HASH_VALUE with that row's hash value, records
 * its SQL text and asks the SQLMonitorView to show an execution plan.
 */
package com.m.madmin.ui.views.dba.sql;

import com.m.madmin.core.IDedicatedConnectionProvider;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.util.Logger;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.composite.PropertyChangeEventComposite;
import com.m.madmin.ui.customs.viewers.AbstractTableColumn;
import com.m.madmin.ui.customs.viewers.ExtTableColumnManager;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.customs.viewers.ExtTableViewer;
import com.m.madmin.ui.customs.viewers.ExtTableViewerCutter;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.ExtTableRowItem;
import com.m.madmin.ui.models.TableViewerSorter;
import com.m.madmin.ui.platform.internal.StatusLineManager;
import com.m.madmin.ui.preference.EditorPreference;
import com.m.madmin.ui.sqleditor.result.ShowContentDialog;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.ViewsMessages;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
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
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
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
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * SQL Monitor Viewer Composite
 *  
 */
public class SQLMonitorViewerComposite extends PropertyChangeEventComposite implements ISelectionChangedListener {
	/**
	 * Property name passed to firePropertyChangeEvent in selectionChanged, with the selected row's
	 * hash value as the new value.
	 */
	public static final String PROP_HASH_VALUE = "PROP_HASH_VALUE";
	
	/**
	 * Query text run by process; it is set only through refresh, so refresh must be called before
	 * fillData.
	 */
	private String sql;
	/**
	 * Positional bind values for sql, bound in list order to JDBC parameters 1, 2 and so on;
	 * process calls size on it, so it must not be null when fillData runs.
	 */
	private java.util.List params;
	/**
	 * Source of the dedicated connection process queries on; the table selection listener also
	 * casts it to SQLMonitorView.
	 */
	private IDedicatedConnectionProvider connectionProvider = null;
	/**
	 * Text of table position CN_SQL of the last selected item; returned by getSelectedSQL.
	 */
	private String selectedSQL;
	
	/**
	 * Self reference that lets the anonymous scroll-bar listener reach the display.
	 */
	Composite thisComposite;

	protected Table table;

	protected ExtTableViewer tableViewer;
	protected ExtTableColumnManager columnManager;

	private static final String KEY_LABEL_USER = "SQLMonitor.Column.User.label";
	private static final String KEY_LABEL_BUFFER_GETS = "SQLMonitor.Column.BufferGets.label";
	private static final String KEY_LABEL_EXECUTIONS = "SQLMonitor.Column.Executions.label";
	private static final String KEY_LABEL_BUFFER_GETS_OVER_EXECUTIONS = "SQLMonitor.Column.BufferGetsOverExecutions.label";
	private static final String KEY_LABEL_DISK_READS = "SQLMonitor.Column.DiskReads.label";
	private static final String KEY_LABEL_ROW_PROCESSED = "SQLMonitor.Column.RowProcessed.label";
	private static final String KEY_LABEL_ADDRESS = "SQLMonitor.Column.Address.label";	
	private static final String KEY_LABEL_HASH_VALUE = "SQLMonitor.Column.Hashvalue.label";	
	private static final String KEY_LABEL_SQL = "SQLMonitor.Column.SQL.label";
	
	/**
	 *  Default Constructor
	 * @param parent
	 * @param style
	 */
	public SQLMonitorViewerComposite(Composite parent, int style, IDedicatedConnectionProvider connectionProvider) {
		super(parent, style);
		this.connectionProvider = connectionProvider;
		thisComposite = this;
		createControls();
	}

	/**
	 *  Column properties
	 */
	/*pkg*/static ExtTableColumnProperties columnProperties[] = {
			new ExtTableColumnProperties(ViewsMessages.getString(KEY_LABEL_USER),
					ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 0,
					new ColumnPixelData(64)),
					
					new ExtTableColumnProperties(ViewsMessages.getString(KEY_LABEL_BUFFER_GETS),
							ExtTableColumnProperties.TYPE_LONG, -1, SWT.LEFT, true, true, true, true, 1,
							new ColumnPixelData(48)),
							
							new ExtTableColumnProperties(ViewsMessages.getString(KEY_LABEL_EXECUTIONS),
									ExtTableColumnProperties.TYPE_LONG, -1, SWT.LEFT, true, true, true, true, 2,
									new ColumnPixelData(48)),
									
									new ExtTableColumnProperties(ViewsMessages.getString(KEY_LABEL_BUFFER_GETS_OVER_EXECUTIONS),
											ExtTableColumnProperties.TYPE_DOUBLE, -1, SWT.LEFT, true, true, true, true, 3,
											new ColumnPixelData(32)),
											
											new ExtTableColumnProperties(ViewsMessages.getString(KEY_LABEL_DISK_READS),
													ExtTableColumnProperties.TYPE_LONG, -1, SWT.LEFT, true, true, true, true, 4,
													new ColumnPixelData(48)),
													
													new ExtTableColumnProperties(ViewsMessages.getString(KEY_LABEL_ROW_PROCESSED),
															ExtTableColumnProperties.TYPE_LONG, -1, SWT.LEFT, true, true, true, true, 5,
															new ColumnPixelData(64)),
															
															new ExtTableColumnProperties(ViewsMessages.getString(KEY_LABEL_ADDRESS),
																	ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 6,
																	new ColumnPixelData(72)),
																	
																	new ExtTableColumnProperties(ViewsMessages.getString(KEY_LABEL_HASH_VALUE),
																			ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 7,
																			new ColumnPixelData(64)),            
																			
																			new ExtTableColumnProperties(ViewsMessages.getString(KEY_LABEL_SQL),
																					ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 8,
																					new ColumnPixelData(256)) };

	/**
	 * One column object per visible column property, filled in createControls in header order.
	 */
	private ExtTableColumn tableColumns[];
	/**
	 * The sorter, cutter and input initializers run after super returns and before the constructor
	 * calls createControls, so all three exist when the viewer is wired up.
	 */
	protected TableViewerSorter sorter = new TableViewerSorter();
	/**
	 * Pager that starts at page 1 and shows getMaxRow rows per page, with the size read from the
	 * preference store when this object is built.
	 */
	protected ExtTableViewerCutter cutter = new ExtTableViewerCutter(1, getMaxRow());
	/**
	 * Root row item whose children are the displayed rows; the same object is reused across loads
	 * and emptied at the start of each process.
	 */
	protected ExtTableRowItem input = new ExtTableRowItem(0, null);
	
	/**
	 * Creates Controls
	 */
	private void createControls() {
		setLayout(new GridLayout());
		tableViewer = new ExtTableViewer(this, SWT.FLAT | SWT.FULL_SELECTION );
		tableViewer.setContentProvider(new TableContentProvider());
		tableViewer.setLabelProvider(new TableLabelProvider());
		// Until a header is clicked, rows sort on column index 1, CN_BUFFER_GETS.
		sorter.setSortIndex(1);
		tableViewer.setExtSorter(sorter);
		tableViewer.setExtCutter(cutter);
		tableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		// Registers this composite so selectionChanged runs on every viewer selection change.
		tableViewer.addSelectionChangedListener(this);
		
		table = tableViewer.getTable();
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		// The loop below adds one ColumnPixelData per visible column to this layout, giving
		// starting widths such as 64 pixels for the user column and 256 for SQL.
		table.setLayout(new TableLayout());

		table.setBackground(ColorConstants.white);
		
		table.addMouseListener(new MouseListener(){
			public void mouseDoubleClick(MouseEvent e){
				rowDoubleClicked(e);
			}
			public void mouseDown(MouseEvent e){}
			public void mouseUp(MouseEvent e){}
		});

		// Built from the static property array, whose ninth constructor arguments run 0 to 8 in
		// step with the CN_ constants.
		columnManager = new ExtTableColumnManager(columnProperties);
		
		ExtTableColumnProperties[] headers = columnManager
		.makeVisibleColumnProps().toArray(new ExtTableColumnProperties[0]);
		int headerLength = headers.length;
		
		tableColumns = new ExtTableColumn[headerLength];
		
		for (int i=0, j=0; i<headerLength; i++) {
			tableColumns[j] = new ExtTableColumn(tableViewer, headers[i], headers[i].getAligns());
			((TableLayout) table.getLayout()).addColumnData(headers[i].getLayoutData());
		}
		this.table.setLinesVisible(true);
		this.table.setHeaderVisible(true);
		this.table.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		
		this.table.addSelectionListener(new SelectionListener(){
			// The cast runs when this listener is created, so the connection provider given to the
			// constructor must be a SQLMonitorView or createControls fails.
			SQLMonitorView sqlMonitorView = (SQLMonitorView)connectionProvider;
			public void widgetSelected(SelectionEvent e){
				// Reads table position CN_SQL directly, not through getOrgIndex, so the SQL column
				// must stay at that position.
				selectedSQL = table.getItem(table.getSelectionIndex()).getText(CN_SQL);
				sqlMonitorView.showExecutionPlan();
			}
			public void widgetDefaultSelected(SelectionEvent e){
				selectedSQL = table.getItem(table.getSelectionIndex()).getText(CN_SQL);
				sqlMonitorView.showExecutionPlan();
			}
		});
		
		// load the next page when the scroll bar reaches the bottom
		this.tableViewer.getTable().getVerticalBar().addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				ScrollBar bar = tableViewer.getTable().getVerticalBar();
				// Another page is fetched only when the loaded row count is a whole multiple of
				// the page size; with 100 rows per page, 200 rows qualify, but 150 rows mean the
				// last page was short and no further rows are requested.
				if ((e.detail == SWT.NONE || e.detail == SWT.ARROW_DOWN) && cutter.getCurrentRowSize() % SQLMonitorViewerComposite.getMaxRow() == 0) {
					// True only when the thumb touches the bottom; for example, a maximum of 300
					// with a thumb of 50 and a selection of 250 gives 300 == 300.
					if (bar.getMaximum() == bar.getThumb() + bar.getSelection()) {
						// Shows the busy cursor while scrollDown widens the pager on the UI
						// thread.
						BusyIndicator.showWhile(thisComposite.getDisplay(), new Runnable(){
							public void run(){
								scrollDown();
							}
						});
					}
				}						
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}

		});
	}
	
	/**
	 * Opens a dialog with the full SQL text of the row under the pointer; a double click below the
	 * last row finds no item and does nothing.
	 */
	public void rowDoubleClicked(MouseEvent event) {
		Point pt = new Point(event.x, event.y);
		TableItem item = tableViewer.getTable().getItem(pt);
		if (item == null) {
			return;
		}
	
		// Reads table position CN_SQL, like the selection listener, and passes it through
		// Util.checkNull before showing it.
		ShowContentDialog dialog = new ShowContentDialog(getShell(), Util.checkNull(item.getText(CN_SQL)));
		dialog.open();
	}
	
	/**
	 * Reloads all rows: resets the pager, runs process with the table hidden, then gives the
	 * refreshed input to the viewer.
	 */
	public void fillData(){
		cutter.initCondition();
		
		BusyIndicator.showWhile(getShell().getDisplay(), new Runnable() {
			public void run() {
				try {
					// The table stays hidden while rows are replaced and is shown again once the
					// new input is set.
					table.setVisible(false);
					// The fork argument is true, so process runs on a separate thread while the
					// display keeps dispatching events, with progress shown in the window status
					// line.
					ModalContext.run(new IRunnableWithProgress() {
						public void run(final IProgressMonitor monitor) {
							monitor.beginTask("", IProgressMonitor.UNKNOWN);
							try {
								process();
							}
							catch (final Exception e) {
									// The worker thread cannot touch widgets, so the error dialog
									// and clear run synchronously on the UI thread.
									Display.getDefault().syncExec(
											new Runnable() {
												public void run() {
									Util.openUserError(Display.getDefault().getActiveShell(),
											"", e.getMessage());
									clear();
												}
											});
									e.printStackTrace();
									Logger.error(e);
							}
							finally {
								monitor.done();
							}
						}
					}, true, StatusLineManager.getWindowStatusLineManager().getProgressMonitor() , getShell().getDisplay());
					// Runs back on the UI thread after process ends; if process failed or found no
					// connection, input was already emptied and the viewer shows no rows.
					tableViewer.setExtInput(input);
					table.setVisible(true);
				}
				catch (InvocationTargetException e) {
					e.printStackTrace();
					Logger.error(e);
				}
				catch (InterruptedException e) {
					e.printStackTrace();	
					Logger.error(e);			
				}
		}});
	}

	/**
	 * Reads a numeric column as a long: a Long is returned as is, a BigDecimal is truncated, and a
	 * null or any other type yields the Long.MIN_VALUE sentinel that the label provider renders as
	 * not applicable.
	 */
	private long getLong(ResultSet rs, int index) throws Exception{
		Object obj = rs.getObject(index);
		Long l = null;
		if(obj instanceof Long){
			l = (Long)obj;
			if(l == null){
				return Long.MIN_VALUE;
			}
			else{
				return l;
			}
		}
		else if(obj instanceof BigDecimal){
			BigDecimal d = (BigDecimal)obj;
			// longValue drops the fraction, so a value of 12.7 in the buffer-gets-over-executions
			// column is stored as 12.
			return d.longValue();
		}
		else{
			return Long.MIN_VALUE;
		}
	}
	
	/**
	 * Counts rows by moving to the last row and reading its number, then rewinds; it needs a
	 * scrollable result set. An empty set gives 0 and any SQLException gives -1.
	 */
	public int getResultSetSize(ResultSet resultSet){ 
		int size = -1;
		try { 
			if(resultSet.last()) {  
				size = resultSet.getRow(); 
			}
			else {  
				size = 0;  
			} 
			// Rewinding to before the first row lets the caller iterate the set from the start
			// after counting.
			resultSet.beforeFirst(); 
			return size;
		}         
		catch (SQLException e) { 
		} 
		return size;
	}
	
	/**
	 * Each CN_ constant is both a position in the column property array and a zero-based query
	 * column; JDBC columns are one-based, so process reads column CN_x + 1.
	 */
	private final static int CN_USERNAME = 0;
	private final static int CN_BUFFER_GETS = 1;
	private final static int CN_EXECUTIONS = 2;
	private final static int CN_BUFFER_GETS_OVER_EXECUTIONS = 3;
	private final static int CN_DISK_READS = 4;
	private final static int CN_ROW_PROCESSED = 5;
	private final static int CN_ADDRESS = 6;	
	private final static int CN_HASH_VALUE = 7;
	private final static int CN_SQL = 8;
	
	/**
	 * Runs off the UI thread: queries with the stored sql and params, turns each row into a
	 * SQLMonitorInfo, then numbers, sorts and pages the rows.
	 */
	private void process() throws DataException {
		// Emptied first so that any early return or failure leaves the table with no stale rows.
		input.removeAllElements();

		java.util.List<SQLMonitorInfo> list = new ArrayList<SQLMonitorInfo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = connectionProvider.getDedicatedConnection(connectionProvider.getDatabase());
			// With no connection, a status message is queued and the method returns with input
			// empty.
			if(conn == null){
				setNotConnectedMessage();
				return;
			}

			pstmt = conn.prepareStatement(sql);
			// Binds by runtime type; for example, params [10, "SYS"] becomes setInt(1, 10) and
			// setString(2, "SYS").
			for(int i = 0; i < params.size(); i++){
				Object param = params.get(i);
				if (param instanceof Integer) {
					pstmt.setInt(i + 1, (Integer) param);
				} 
				else if (param instanceof Long) {
					pstmt.setLong(i + 1, (Long) param);
				} 
				else if (param instanceof Double) {
					pstmt.setDouble(i + 1, (Double) param);
				} 
				else if (param instanceof Character) {
					// A Character is bound as a one-character string.
					pstmt.setString(i + 1, ((Character)param).toString());
				} 
				else if (param instanceof String) {
					pstmt.setString(i + 1, (String) param);
				} 
				else{
					// Any other type, null included, goes to setObject and the driver picks the
					// SQL type.
					pstmt.setObject(i + 1, param);
				}
			}
			rs = pstmt.executeQuery();
			SQLMonitorInfo info;
			// Every row fills all nine fields, reading numbers through getLong so a null becomes
			// the not-applicable sentinel.
			while (rs.next()) {
				info = new SQLMonitorInfo();
				info.user = rs.getString(CN_USERNAME + 1);
				info.bufferGets = getLong(rs, CN_BUFFER_GETS + 1);
				info.executions = getLong(rs, CN_EXECUTIONS + 1);
				info.bufferGetOverExecutions = getLong(rs, CN_BUFFER_GETS_OVER_EXECUTIONS + 1);
				info.diskReads = getLong(rs, CN_DISK_READS + 1);
				info.rowProcessed = getLong(rs, CN_ROW_PROCESSED + 1);
				info.address = rs.getString(CN_ADDRESS + 1);
				info.hashValue = rs.getString(CN_HASH_VALUE + 1);
				info.SQL = rs.getString(CN_SQL + 1);
				list.add(info);
			}
			// Closing here and nulling the references keeps the finally block from closing them
			// twice.
			rs.close(); rs = null;
			pstmt.close(); pstmt = null;
		}
		catch (Exception e) {
			e.printStackTrace();
            // When the message contains this error code, only a privilege error dialog is shown
            // and the exception is swallowed, so any rows read before the failure are still added
            // below. Any other failure becomes a DataException and skips the rest of the method.
            if(e.getMessage().contains("JDBC-8033")){
                // asyncExec is used because this method runs on the worker thread, not the UI
                // thread.
                Display.getDefault().asyncExec(new Runnable() {
                    public void run() {
                        Util.openUserError(Util
                                .getActiveWorkbenchShell(), ViewsMessages
                                .getString("AbstractDbaView.MessageTitle"),
                                ViewsMessages
                                .getString("RequiredDBAPreviliege"));
                    }
                });
            }
            else{
                throw new DataException(e);			
            }
		}
		finally {
			if (rs!=null) {			
				try{rs.close();} catch(Exception e){}
			}
			if (pstmt!=null) {			
				try{pstmt.close();} catch(Exception e){}
			}
		}	
		if(list != null && list.size() != 0){
			for (int i=0; i<list.size(); i++) {
				// Row numbers start at 1 and follow the order the rows were read.
				input.addElement(new ExtTableRowItem(i+1, list.get(i)));
			}
		}

		// Re-sorts on the column chosen last, so a header choice survives reloads, then sets the
		// pager back to page 1 with getMaxRow rows.
		sorter.sort(input, sorter.getSortIndex(), tableViewer);
		cutter.setDefault(1, getMaxRow());
	}

	private void clear() {
	}

	/**
	 * Rows are already in input, so paging only widens the cutter and re-sets the viewer input; no
	 * query runs.
	 */
	private void scrollDown() {
		cutter.addPage();
		tableViewer.setExtInput(input);
	}

	/**
	 * ExtTableColumn Class
	 * 
	 * 
	 */
	class ExtTableColumn extends AbstractTableColumn {

		public ExtTableColumn(ExtTableViewer parent,
				ExtTableColumnProperties columnProperties, int style) {
			super(parent, columnProperties, style);
		}

		@Override
		public void processSelected() {
			// Takes the direction from this column's sort type, re-sorts the shared input in place
			// and redisplays it.
			sorter.setAscding(this.isSortType());
			sorter.sort(input, getSortIndex(), tableViewer);
			tableViewer.setExtInput(input);
		}
	}

	/**
	 * Table Content Provider.
	 */
	class TableContentProvider implements IStructuredContentProvider {
		/**
		 * Returns the elements to display in a TableViewer
		 * 
		 * @param inputElement
		 *            the collection of objects to be shown in the viewer
		 * @return the row elements of the input
		 */
		public Object[] getElements(Object inputElement) {
			// Returns the child rows of the root input; any other input gives an empty array.
			if (inputElement instanceof AbstractTableRowItem) {
				return ((AbstractTableRowItem) inputElement).getElements();
			}
			return new Object[0];
		}
		/**
		 * Disposes of this content provider. Nothing to do.
		 */
		public void dispose() {
		}
		/**
		 * Notification that the given viewer's input has been switched to a
		 * different element. Nothing to do.
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
	/**
	 * Label provider.
	 */
	class TableLabelProvider extends LabelProvider implements
	ITableLabelProvider, IColorProvider {

		/**
		 * Returns the image for a particular column. We don't show any image
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Renders the Long.MIN_VALUE sentinel as the localized not-applicable text; for example, a
		 * null executions value shows that text instead of a number.
		 */
		private String getColumnString(long value){
			return value == Long.MIN_VALUE
			? ViewsMessages.getString("SQLMonitorViewerComposite.NotApplicable")
					: String.valueOf(value);
		}

		/**
		 * Returns the text for a column of the specified element.
		 */
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof ExtTableRowItem) {
				SQLMonitorInfo obj = (SQLMonitorInfo) ((ExtTableRowItem)element).getObject();
				// Maps the visible column position back to its CN_ index, so the switch picks the
				// right field whatever columns the manager shows.
				int index = columnManager.getOrgIndex(columnIndex);
				switch (index) {
				case CN_USERNAME:
					return Util.checkNull(obj.user);
				case CN_BUFFER_GETS:
					return getColumnString(obj.bufferGets);
				case CN_EXECUTIONS:
					return getColumnString(obj.executions);
				case CN_BUFFER_GETS_OVER_EXECUTIONS:
					return getColumnString(obj.bufferGetOverExecutions);
				case CN_DISK_READS:
					return getColumnString(obj.diskReads);
				case CN_ROW_PROCESSED:
					return getColumnString(obj.rowProcessed);
				case CN_ADDRESS:
					return Util.checkNull(obj.address);
				case CN_HASH_VALUE:
					return Util.checkNull(obj.hashValue);
				case CN_SQL:
					return Util.checkNull(obj.SQL);
				}
			}
			// Elements that are not row items, and indexes outside the switch, get an empty cell.
			return "";
		}

		/**
		 * A rows foreground is always null.
		 * 
		 * @see org.eclipse.jface.viewers.IColorProvider#getForeground(java.lang.Object)
		 */
		public Color getForeground(Object element) {
			return null;
		}
		
		/**
		 * Returns a row's background.
		 * 
		 * @see org.eclipse.jface.viewers.IColorProvider#getBackground(java.lang.Object)
		 */
		public Color getBackground(Object element) {
            // Stripes the table: an element in row 0, 2, 4 and so on gets TABLE_ITEM_BACKGROUND,
            // and odd rows return null for the default color. Each call scans up to half the table
            // items.
            if (element instanceof ExtTableRowItem) {
                TableItem[] tis = table.getItems();
                for (int i = 0; i < tis.length; i += 2) {
                    if ((tis[i].getData() != null && tis[i].getData().equals(element))) { return ColorConstants.TABLE_ITEM_BACKGROUND; }
                }
            }
            return null;
		}
	}

	/**
	 * Get the columnProperties.
	 */
	protected static ExtTableColumnProperties[] getColumnProperties() {
		return columnProperties;
	}

	/**
	 * Get the big table max row.
	 * 
	 * @return table max row
	 */
	protected static int getMaxRow() {
		// Rows per page from the dataScrollCount preference; it is read again on each call, so
		// process and the scroll listener use the current value.
		return EditorPreference.getPreferenceStore().getInt(
				"dataScrollCount");
	}
	
	/**
	 * Only stores the query and bind values; nothing runs until fillData is called.
	 */
	public void refresh(String sql, java.util.List params){
		this.sql = sql;
		this.params = params;
	}
	
	public void setNotConnectedMessage(){
		// Queued on the UI thread because process calls this from the worker thread.
		getDisplay().asyncExec(new Runnable() {
			public void run() {
				getShell().getDisplay().beep();
				Util.setStatusMessage("Database is not connected", IMessageProvider.ERROR);
			}
		});
	}

	public void selectionChanged(SelectionChangedEvent event) {
		// Only the first selected element counts; empty or foreign selections fire nothing.
		Object obj = ((IStructuredSelection)event.getSelection()).getFirstElement();
		if(obj instanceof AbstractTableRowItem){
			AbstractTableRowItem rowItem = (AbstractTableRowItem)obj;
			SQLMonitorInfo info = (SQLMonitorInfo) rowItem.getObject();
			firePropertyChangeEvent(PROP_HASH_VALUE, info.hashValue);
		}
	}
	/**
	 * Returns null until a row has been selected through the table widget.
	 */
	public String getSelectedSQL(){
		return selectedSQL;
	}
}
