/*
 * Shows active database transactions in a sortable, paged table and reports the SQL of the
 * selected one to listeners. fillData hides the table and runs process on a modal-context thread,
 * which queries rows through the dedicated connection; it then hands the rows to the viewer and
 * shows the table again. The input row item, sorter and cutter are shared and reused across
 * refreshes. process refills input and resets the cutter, header clicks resort input in place, and
 * scrolling to the bottom of a full page adds a page. Subclasses supply the query, the label
 * provider and the per-row SQL text.
 */
package com.m.madmin.ui.views.dba.transaction;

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
import com.m.madmin.ui.session.tibero.tb3.Messages;
import com.m.madmin.ui.util.Util;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;

public abstract class AbstractTransactionMonitorComposite extends PropertyChangeEventComposite implements ISelectionChangedListener
{
	/**
	 * Property name fired by selectionChanged; the new value is the SQL text returned by
	 * getActiveSQL for the selected row.
	 */
	public static final String PROP_ACTIVE_SQL = "PROP_ACTIVE_SQL";
	
	protected IDedicatedConnectionProvider connectionProvider;		
	Composite thisComposite;
	
	protected Table table;
	protected ExtTableViewer tableViewer;
	protected ExtTableColumnManager columnManager;
	
	/**
	 * Field initializers for sorter, cutter and input run before this body, so createControls can
	 * already use them.
	 */
	public AbstractTransactionMonitorComposite(Composite parent, int style, IDedicatedConnectionProvider connectionProvider)
	{
		super(parent, style);
		thisComposite = this;
		this.connectionProvider = connectionProvider;
		
		createControls();		
	}
	
	protected abstract AbstractTransactionMonitorLabelProvider createLabelProvider();
	
	

	protected TableViewerSorter sorter = new TableViewerSorter();
	/**
	 * Shows rows starting at 1, up to the page size read from the preferences; the page size is
	 * read again at each reset and at each scroll check.
	 */
	protected ExtTableViewerCutter cutter = new ExtTableViewerCutter(1, getMaxRow());
	
	private AbstractTransactionMonitorLabelProvider labelProvider;
	private ExtTableColumn[] tableColumns;
	/**
	 * Root row item whose children are the table rows; process refills and resorts this same
	 * instance, so the viewer is always given this object as input.
	 */
	protected ExtTableRowItem input = new ExtTableRowItem(0, null);

	private void createControls()
	{
		setLayout(new GridLayout());
		tableViewer = new ExtTableViewer(this, SWT.FLAT | SWT.FULL_SELECTION);
		tableViewer.setContentProvider(new TableContentProvider());
		labelProvider = createLabelProvider();
		tableViewer.setLabelProvider(labelProvider);
		// Default sort is column index 1; process resorts by whatever index is current at that
		// time.
		sorter.setSortIndex(1);
		tableViewer.setExtSorter(sorter);
		tableViewer.setExtCutter(cutter);
		tableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		tableViewer.addSelectionChangedListener(this);
		
		table = tableViewer.getTable();
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		table.setLayout(new TableLayout());
		table.setBackground(ColorConstants.white);
		
		// Only columns the manager marks visible get a widget and layout data, so header order
		// follows makeVisibleColumnProps.
		columnManager = new ExtTableColumnManager(labelProvider.getColumnProperties());
		ExtTableColumnProperties[] headers = columnManager.makeVisibleColumnProps().toArray(new ExtTableColumnProperties[0]) ;
		
		int headerLength = headers.length;
		tableColumns = new ExtTableColumn[headerLength];
        for (int i=0, j = 0; i < headerLength; i++) {
            tableColumns[j] = new ExtTableColumn(tableViewer, headers[i], headers[i].getAligns());
            ((TableLayout)table.getLayout()).addColumnData(headers[i].getLayoutData());
        }

        table.setLinesVisible(true);
        table.setHeaderVisible(true);
		table.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));

		// Load the next page when the scroll bar reaches the bottom of a full page
        table.getVerticalBar().addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				ScrollBar bar = tableViewer.getTable().getVerticalBar();
				// SWT.NONE is reported when a thumb drag ends. A new page is fetched only while
				// the rows shown fill whole pages: with a page size of 100, 200 rows keep paging,
				// while 150 means the last page was short and nothing is left to add.
				if ((e.detail == SWT.NONE || e.detail == SWT.ARROW_DOWN) && cutter.getCurrentRowSize() % getMaxRow() == 0)
				{
					  // True only when the thumb touches the bottom, for example maximum 500,
					  // thumb 50, selection 450.
					  if (bar.getMaximum() == bar.getThumb() + bar.getSelection())
					  {
						  BusyIndicator.showWhile(thisComposite.getDisplay(), new Runnable() {
							  public void run()
							  {
								  scrollDown();
							  }
						  });
					  }
				}				
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
	}
	
	
	public void fillData()
	{
		// Resets the page window before loading so the new result starts at the first page.
		cutter.initCondition();
		
		BusyIndicator.showWhile(getShell().getDisplay(), new Runnable()
		{
			public void run() {
				try
				{
					// The table is hidden while the background query refills input, and shown
					// again only after the viewer receives the new input.
					table.setVisible(false);
					
					IRunnableWithProgress op = new IRunnableWithProgress()
					{							
						public void run(IProgressMonitor monitor)
						{
							monitor.beginTask("", IProgressMonitor.UNKNOWN);
							try 
							{
								process();
							}
							catch(final Exception e)
							{
								// Runs on the UI thread because the error dialog needs a shell,
								// and waits so the dialog is handled before the monitor is marked
								// done.
								Display.getDefault().syncExec(new Runnable()
								{
									public void run()
									{
										Util.openUserError(Display.getDefault().getActiveShell(), "", e.getMessage());
										clear();
									}
								});
								e.printStackTrace();
								Logger.error(e);
							} finally {
								monitor.done();
							}
						}
					};
					// fork is true, so process runs off the UI thread while the display keeps
					// dispatching events until it ends; exceptions from process are already
					// handled inside op.
					ModalContext.run(op, true, StatusLineManager.getWindowStatusLineManager().getProgressMonitor(), getShell().getDisplay());
					
					tableViewer.setExtInput(input);

					table.setVisible(true);
				}
				catch(InvocationTargetException e)
				{
					e.printStackTrace();
					Logger.error(e);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
					Logger.error(e);
				}
			}
		});
	}

	/**
	 * Rebuilds input from the monitor query, reading columns by position, so a subclass query must
	 * return its fifteen columns in the order mapped below. With no connection, input stays empty
	 * and a status message is posted. A JDBC-8033 error becomes a privilege warning instead of an
	 * exception, and any other failure is wrapped in DataException.
	 */
	public void process() throws DataException
	{
		// Cleared first so a failed or empty query leaves no stale rows.
		this.input.removeAllElements();
		List<TransactionMonitorInfo> list = new ArrayList<TransactionMonitorInfo>();
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try 
		{
			conn = connectionProvider.getDedicatedConnection(connectionProvider.getDatabase());
			if(conn == null)
			{
				setNotConnectedMessage();
				return;
			}
			String sql = getTransactionMonitorSQL(); 
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			
			while (rs.next())
			{
				TransactionMonitorInfo info = new TransactionMonitorInfo();
				info.userName = Util.checkNull(rs.getString(1));
				info.sid = getLong(rs, 2);
				info.serialNumber = getLong(rs, 3);
				info.spid = Util.checkNull(rs.getString(4));
				info.machine = Util.checkNull(rs.getString(5));
				info.status = Util.checkNull(rs.getString(6));
				info.recursive = Util.checkNull(rs.getString(7));
				info.rollbackSegmentName = Util.checkNull(rs.getString(8));
				info.module = Util.checkNull(rs.getString(9));
				info.program = Util.checkNull(rs.getString(10));
				info.duration = getLong(rs, 11);
				// Numeric columns go through getLong; a NULL there yields Long.MIN_VALUE, which
				// this int cast turns into 0.
				info.usedUndoBlocks = (int)getLong(rs, 12);
				info.usedUndoRecords = (int)getLong(rs, 13);
				info.logicalIO = (int)getLong(rs, 14);
				info.physicalIO = (int)getLong(rs, 15);
				
				list.add(info);
			}
			// Closed here and set to null so the finally block does not close them a second time.
			rs.close();
			rs=null;
			pstmt.close();
			pstmt=null;
			
			if(list != null)
			{
				System.out.println(this.getClass().getSimpleName() + ": " + list.size() + " transaction(s)");
			}
			if(list == null || list.size() == 0)
			{
			}
			else
			{
				for(int i=0; i<list.size(); i++)
				{
					// Row items are numbered from 1 in query order, before sorting.
					input.addElement(new ExtTableRowItem(i+1, list.get(i))); 
				}
			}

			// Sorts by the column last chosen, then sets the window back to the first page.
			sorter.sort(input, sorter.getSortIndex(), tableViewer);
			cutter.setDefault(1, getMaxRow());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if(e.getMessage() != null && e.getMessage().contains("JDBC-8033"))
			{
				// asyncExec because process runs on the modal-context thread; the dialog is shown
				// later on the UI thread while process returns normally.
				Display.getDefault().asyncExec(new Runnable()
				{
					public void run()
					{
						Util.openUserError(Util.getActiveWorkbenchShell(), Messages.getString("SessionListCompTB3.MessageTitle"), 
	    						Messages.getString("RequiredDBAPreviliege"));
					}
				});
			}
			else
			{
				throw new DataException(e);
			}
		}
		finally
		{
			if(rs !=null)
			{
				try
				{
					rs.close();
				}
				catch(Exception e)
				{}
			}
			
			if(pstmt !=null)
			{
				try
				{
					pstmt.close();
				}
				catch(Exception e)
				{}
			}
		}
	}
	
	private void clear()
	{
		
	}
	/**
	 * Widens the cutter window by one page and sets the same input again so the viewer shows the
	 * extra rows.
	 */
	private void scrollDown()
	{
		cutter.addPage();
		tableViewer.setExtInput(input);
	}
	
	/**
	 * Reads a numeric column as a long. A Long is returned unchanged, and a BigDecimal is
	 * truncated by longValue, so 12.9 gives 12. Any other value, including SQL NULL, gives
	 * Long.MIN_VALUE.
	 */
	private long getLong(ResultSet rs, int index) throws Exception
	{
		Object obj = rs.getObject(index);
		Long l = null;
		if(obj instanceof Long)
		{
			l = (Long)obj;
			if(l == null)
			{
				return Long.MIN_VALUE;
			}
			else
			{
				return l.longValue();
			}
		}
		else if(obj instanceof BigDecimal)
		{
			BigDecimal bd = (BigDecimal)obj;
			return bd.longValue();
		}
		else
		{
			return Long.MIN_VALUE;
		}
	}
	
	/**
	 * Column widget whose header click resorts the shared input.
	 */
	class ExtTableColumn extends AbstractTableColumn
	{
	    public ExtTableColumn(ExtTableViewer parent, ExtTableColumnProperties columnProperties, int style)
	    {
	    	super(parent, columnProperties, style);
	    }
	    
	    @Override
	    public void processSelected()
	    {    
	    	// Direction comes from the column's current sort type; input is then resorted by this
	    	// column's index and pushed to the viewer again.
	    	sorter.setAscding(isSortType());
	    	sorter.sort(input, getSortIndex(), tableViewer);
	    	tableViewer.setExtInput(input);
	    }
	}
	
	class TableContentProvider implements IStructuredContentProvider
	{
	    /**
	     * Returns the children of a row item; any other input, including null, gives an empty
	     * table.
	     */
	    public Object[] getElements(Object inputElement)
	    {
	    	if(inputElement instanceof AbstractTableRowItem)
	    	{
	    		return ((AbstractTableRowItem)inputElement).getElements();
	    	}
	    	else
	    	{
				return new Object[0];
	    	}
	    }
	    
	    public void dispose()
	    {
	    	
	    }
	    
	    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	    {

	    }
	}
	
	
	

	/**
	 * Page size from the editor preference dataScrollCount; used as the cutter's row count and as
	 * the divisor in the scroll check.
	 */
	protected static int getMaxRow()
	{
		return EditorPreference.getPreferenceStore().getInt("dataScrollCount");
	}
	
	/**
	 * Posted with asyncExec so it can be called from the modal-context thread inside process.
	 */
	public void setNotConnectedMessage()
	{
		getDisplay().asyncExec(new Runnable()
		{
			public void run()
			{
				getShell().getDisplay().beep();
				Util.setStatusMessage("Database is not connected", IMessageProvider.ERROR);
			}
		});
	}
	
	
	/**
	 * Only a row item's object is used, cast to TransactionMonitorInfo, which holds because
	 * process wraps only such objects; listeners such as the owning view receive the subclass's
	 * SQL text.
	 */
	public void selectionChanged(SelectionChangedEvent event) {

		Object obj = ((IStructuredSelection)event.getSelection()).getFirstElement();
		if(obj instanceof AbstractTableRowItem)
		{
			AbstractTableRowItem rowItem = (AbstractTableRowItem)obj;
			TransactionMonitorInfo info = (TransactionMonitorInfo)rowItem.getObject();
			
			String activeSQL = this.getActiveSQL(info);
			firePropertyChangeEvent(PROP_ACTIVE_SQL, activeSQL);
		}

	}
	
	/**
	 * Must select fifteen columns in the order process reads them: user name, sid, serial number,
	 * spid, machine, status, recursive, rollback segment, module, program, duration, undo blocks,
	 * undo records, logical I/O, physical I/O.
	 */
	protected abstract String getTransactionMonitorSQL();     
	protected abstract String getActiveSQL(TransactionMonitorInfo info);
}
