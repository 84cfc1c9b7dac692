/*
 * A composite that shows a debug back trace as a one-row table. displayBackTrace runs a
 * DebugQueryMgr query under a busy cursor and passes the result string to addData. addData
 * replaces the single row in the shared input model and refreshes the viewer. The viewer reads
 * rows from input through TableContentProvider and draws them with the inner TableLabelProvider.
 * Header clicks flip the shared TableViewerSorter. setParent must be called before
 * setNotConnectedMessage runs, because that method reads the database setParent stores.
 */
package com.m.madmin.ui.psmeditor.widgets;

import com.m.madmin.core.dto.psm.PSMDebugInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.DebugQueryMgr;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.models.TableContentProvider;
import com.m.madmin.ui.models.TableViewerSorter;
import com.m.madmin.ui.sqleditor.result.SQLResultMessages;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractPSMEditor;

import java.sql.Connection;
import java.sql.SQLException;

import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class PSMBackTraceComp extends Composite
{
	private TableViewer tableViewer;
	private Table table;
	private AbstractPSMEditor psmEditor;
	private IDatabase database;
	
	/**
	 * Column 0 has no title and a fixed width of zero pixels. Column 1 takes all remaining width
	 * by weight. Index i in this array matches tableColumns[i] and the sorter's sort index.
	 */
	private ExtTableColumnProperties columnProperties[] = {
		new ExtTableColumnProperties("", 
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT,
				false, false, false, 
				new ColumnPixelData(0)),
		new ExtTableColumnProperties(Messages.getString("PSMBackTraceComp.Column.BackTrace.Label"), 
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT,
				true, true, true, 
				new ColumnWeightData(100))
	};
	private TableColumn tableColumns[];
	private TableViewerSorter sorter = new TableViewerSorter();
	/**
	 * Root model handed to the viewer; clear and addData change its elements in place and then
	 * refresh.
	 */
	private DefaultTableRowItem input = new DefaultTableRowItem(0, "input"); 
	
	class TableLabelProvider extends LabelProvider
		implements ITableLabelProvider, IColorProvider {
		/**
		 * Scans every current table item and returns the highlight colour when some item holds
		 * this element as its data. In practice every displayed row gets the colour. Each call
		 * costs time in proportion to the row count.
		 */
		public Color getBackground(Object element) {
			if(element instanceof AbstractTableRowItem) {
				TableItem tis[] = table.getItems();
				for(int i=0; i<tis.length; i++) {
					if(tis[i].getData() != null && tis[i].getData().equals(element)) {
						return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
			}
			
			return null;
		}

		public Color getForeground(Object element) {
			return null;
		}

		public Image getColumnImage(Object element, int columnIndex) {
			if(columnIndex != 0)
				return null;
			
			if(element instanceof AbstractTableRowItem) {
				return TbImageHandler.getImage("GREEN_BALL");
			}
			
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if(element instanceof AbstractTableRowItem) {				
				AbstractTableRowItem e = (AbstractTableRowItem)element;
				// A row whose payload is not a String shows blank cells in every column.
				if(! (e.getObject() instanceof String))
					return "";
				
				String backTrace = (String)e.getObject();

				switch(columnIndex) {
					case 0:
						return "";
					case 1:
						return Util.checkNull(backTrace);
				}				
			}			
			return "";
		}
	}	
	
	public PSMBackTraceComp(Composite parent, int style) {
		super(parent, style);		
        // A GridLayout on this composite is needed so the viewer's FILL_BOTH layout data takes
        // effect.
        setLayout(new GridLayout());             
        createPartControl();
	};	
	
	public void createPartControl() {
		createTableViewer(this);
	}
	
	private void createTableViewer(Composite parent) {
        tableViewer = new TableViewer(parent, SWT.FULL_SELECTION | SWT.BORDER);
		tableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
        // Hash lookup needs row elements with consistent equals and hashCode, or refresh and
        // selection may not find them.
        tableViewer.setUseHashlookup(true);
        tableViewer.setContentProvider(new TableContentProvider());
        tableViewer.setLabelProvider(new TableLabelProvider());
        tableViewer.setSorter(sorter); 
        tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
        	public void selectionChanged(SelectionChangedEvent event) {
        		PSMBackTraceComp.this.onSelectionChanged(event);
        	}
        });
        
        table = tableViewer.getTable();
        // The TableLayout turns the pixel and weight data into widths on first layout. Column data
        // is added in loop order, so entry i applies to column i.
        table.setLayout(new TableLayout());
        tableColumns = new TableColumn[columnProperties.length];
        for(int i=0; i<columnProperties.length; i++) {
        	tableColumns[i] = new TableColumn(table, columnProperties[i].getAligns());
			tableColumns[i].setText(columnProperties[i].getText());
			tableColumns[i].setResizable(columnProperties[i].isResizable());
			((TableLayout)table.getLayout()).addColumnData(columnProperties[i].getLayoutData());
			
			// Each header routes to onWidgetSelected, which finds the clicked column's index by
			// identity.
			tableColumns[i].addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					PSMBackTraceComp.this.onWidgetSelected(e);
				}
				
				public void widgetDefaultSelected(SelectionEvent e) {}
			});
        }
        table.setLinesVisible(false);
        table.setHeaderVisible(true);   
        // Input is set last, after the columns exist, so the first refresh has columns to fill.
        tableViewer.setInput(input);			
	}
	
	public void clear() {
		input.removeAllElements();
		tableViewer.refresh();
	}	
	
	public void addData(String backTrace) {
		// Clearing first keeps at most one row. The row number is computed after the clear, so it
		// is 1 if removeAllElements leaves a count of zero.
		input.removeAllElements();
		input.addElement(new DefaultTableRowItem(input.getElementCnt() + 1,
				backTrace));
		tableViewer.refresh();
	}
	
	/**
	 * Fetches the debug back trace and shows it in the table.
	 */
	public boolean displayBackTrace(Connection debugConn,final PSMDebugInfo debugInfo) throws DataException, SQLException {
		
		// The query runs on the calling thread while the busy cursor shows, and showWhile returns
		// only when it finishes. Query errors are printed and then thrown to the caller.
		final Exception[] error = new Exception[1];
		BusyIndicator.showWhile(getShell().getDisplay(), new Runnable() {
			public void run() {
				DebugQueryMgr debugQueryMgr = new DebugQueryMgr();
				try {
					String backTrace = debugQueryMgr.getBackTraceList(debugConn,debugInfo);
					// addData touches widgets, so the caller of displayBackTrace must be on the UI
					// thread.
					PSMBackTraceComp.this.addData(backTrace);
				} catch (DataException e) {
					e.printStackTrace();
					error[0] = e;
				} catch (SQLException e) {				
					e.printStackTrace();
					error[0] = e;
				}
			}
		});
		
		// Only one of the two catch blocks can have stored an exception, and each is rethrown with
		// its own checked type.
		if(error[0] instanceof DataException)
			throw (DataException)error[0];
		if(error[0] instanceof SQLException)
			throw (SQLException)error[0];
		
		// Every path that doesn't throw returns true.
		return true;
	}
	
	/**
	 * Returns the live field array, so changes by callers affect this component's column setup.
	 */
	public ExtTableColumnProperties[] getResultColumnProperties() {
		return columnProperties;
	}
	
	public TableColumn[] getResultTableColumns() {
		return tableColumns;
	}
	
	public void refresh() {
		tableViewer.refresh();
	}
	
	/** 
	 * 클릭된 컬럼에 관한 처리를 담당한다. 
	 * 
	 * @param  Widget 에 관한 이벤트를 가지고 있는 SelectionEvent
	 */
	public void onWidgetSelected(SelectionEvent event) {
		if(event.getSource() instanceof TableColumn ){
			
			TableColumn column = (TableColumn)event.getSource();
			
			// Does nothing on an empty table, so the sort state stays unchanged.
			if ( tableViewer.getTable().getItemCount() == 0 ) 
	            return; 
			
			for(int i=0; i<tableColumns.length; i++){
				if(tableColumns[i] == column){
					TableViewerSorter sorter = (TableViewerSorter)tableViewer.getSorter();
	    			// The direction flips on every header click, even when the column changes. For
	    			// example, sorting column 1 ascending and then clicking column 0 sorts column
	    			// 0 descending.
	    			sorter.setAscding(!sorter.getAscending());
	    			
	    			sorter.setSortIndex(i);
	    			tableViewer.refresh();
	    			
	    			break;
				}
			}
		}
	}
	
	/** 
	 * 선택된 row 에 관한 처리를 담당한다. 
	 * 
	 * @param  row 선택시 경우 SelectionEvent
	 */
	public void onSelectionChanged(SelectionChangedEvent event) {
		// The cast relies on TableViewer always reporting a structured selection.
		IStructuredSelection selection = (IStructuredSelection)event.getSelection();
		selection.getFirstElement();
	}	
	
	protected void setNotConnectedMessage() {
		// asyncExec queues the beep and dialog on the UI thread, so the method can be called from
		// any thread, but the message appears later.
		getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				getShell().getDisplay().beep();
				// database comes from setParent, and it is null until that has been called.
				int databaseType = database.getConfiguration().getDatabaseType();
				// One database type constant gets its own not-connected message; every other type
				// gets the second message.
				if(databaseType == IConfiguration.ORACLE) {
					// Display.getCurrent is never null here because the runnable runs on the UI
					// thread.
					Util.openUserError(Display.getCurrent().getActiveShell(),
							SQLResultMessages.getString("DbmsOutputTableComp.MessageTitle"),
							SQLResultMessages.getString("DbmsOutputTableComp.OracleNotConnectedMessage"));
				} else {
					Util.openUserError(Display.getCurrent().getActiveShell(),
							SQLResultMessages.getString("DbmsOutputTableComp.MessageTitle"),
							SQLResultMessages.getString("DbmsOutputTableComp.TiberoNotConnectedMessage"));
				}
			}
		});
	}
	/**
	 * Stores the editor and caches its database for later use by setNotConnectedMessage.
	 */
	public void setParent(AbstractPSMEditor psmEditor) {
		this.psmEditor = psmEditor; 
		this.database = psmEditor.getDatabase();
	}
}
