/*
 * Shows the breakpoints of a PSM debug session in a sortable five-column table, and highlights a
 * breakpoint's line in the owning editor when its row is selected. Breakpoint lists come either
 * from the editor's breakpoint ruler or from a PSMDebugInfo. Both paths go through setData, which
 * rebuilds the shared input row and refreshes the viewer. The label provider turns each row's
 * BreakpointInfo into line, name, owner and status text, and column header clicks drive the shared
 * TableViewerSorter. setParent must be called before a row is selected or the ruler is read,
 * because both paths dereference psmEditor.
 */
package com.m.madmin.ui.psmeditor.widgets;

import com.m.madmin.core.dto.psm.BreakpointInfo;
import com.m.madmin.core.dto.psm.PSMDebugInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.models.TableContentProvider;
import com.m.madmin.ui.models.TableViewerSorter;
import com.m.madmin.ui.sqleditor.bookmark.LineImageRulerColumn;
import com.m.madmin.ui.sqleditor.result.SQLResultMessages;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractPSMEditor;

import java.sql.Connection;
import java.util.List;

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

/**
 * 
 * PSM 디버깅 중에 브레이크 포인트 정보를 보여 주기 위한  composite
 * 
 */
public class PSMBreakPointsComp extends Composite {
	private TableViewer tableViewer;
	private Table table;
	/**
	 * Owning editor, set only through setParent and used for the ruler lookup and line
	 * highlighting.
	 */
	private AbstractPSMEditor psmEditor;
	/**
	 * Database given to the constructor; only its configured type is read here, to pick the
	 * not-connected message.
	 */
	private IDatabase database;
	/**
	 * Reassigned by displayBreakpointFromLineRuler on each call.
	 */
	private LineImageRulerColumn lineImageRulerColumn;

	/**
	 * Column 0 is zero pixels wide and carries only the row image. Columns 1 to 4 match the cases
	 * in getColumnText, so reordering entries here needs matching changes there and shifts the
	 * sort indexes.
	 */
	private ExtTableColumnProperties[] columnProperties = new ExtTableColumnProperties[]{
			new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, false, false, new ColumnPixelData(0)), //$NON-NLS-1$
			new ExtTableColumnProperties(Messages.getString("PSMBreakPointsComp.Column.Line.Label"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnWeightData(10)), //$NON-NLS-1$
			new ExtTableColumnProperties(Messages.getString("PSMBreakPointsComp.Column.Procedure.Label"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnWeightData(50)), //$NON-NLS-1$
			new ExtTableColumnProperties(Messages.getString("PSMBreakPointsComp.Column.Owner.Label"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnWeightData(20)), //$NON-NLS-1$
			new ExtTableColumnProperties(Messages.getString("PSMBreakPointsComp.Column.Status.Label"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnWeightData(20))//$NON-NLS-1$
		};
	
	/**
	 * One TableColumn per columnProperties entry, in the same order, so an index into this array
	 * is also the sorter's column index.
	 */
	private TableColumn[] tableColumns;

	/**
	 * The same instance is installed on the viewer and later fetched back in onWidgetSelected.
	 */
	private TableViewerSorter sorter = new TableViewerSorter();
	/**
	 * Root whose children are the displayed rows; the viewer keeps this object as its input, so
	 * contents change by mutating it and refreshing.
	 */
	private DefaultTableRowItem input = new DefaultTableRowItem(0, "input");
	
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
		/**
		 * Scans the table's current items and returns the item background for any element found
		 * among them; an element not among them gets the default colour (null).
		 */
		public Color getBackground(Object element) {
			if(element instanceof AbstractTableRowItem) {
				TableItem tis[] = table.getItems();
				for(int i = 0 ; i < tis.length ; i++)
				if(tis[i].getData() != null && tis[i].getData().equals(element))
					return ColorConstants.TABLE_ITEM_BACKGROUND;	
			}
			return null;
	    }

		public Color getForeground(Object element) {
            return null;
        }
		
		
		/**
		 * Every row gets the same image in the zero-width first column.
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			if(columnIndex == 0 && element instanceof AbstractTableRowItem){
				return TbImageHandler.getImage("GREEN_BALL");
			}
			else {
				return null;
			}
		}
		
		public String getColumnText(Object element, int columnIndex) {
			if(element instanceof AbstractTableRowItem){
				AbstractTableRowItem e = (AbstractTableRowItem)element;
				// Rows whose object is not a BreakpointInfo fall through and show empty text in
				// every column.
				if(e.getObject() instanceof BreakpointInfo){
					BreakpointInfo breakpointInfo = (BreakpointInfo) e.getObject();
					switch(columnIndex){
						case 0 : return "";

						// The line number is turned into text, so column 1 displays as a string.
						case 1 : return Util.checkNull(new Integer(breakpointInfo.getLineNum()).toString());
						case 2 : return Util.checkNull(breakpointInfo.getPsmName());
						case 3 : return Util.checkNull(breakpointInfo.getOwner());
						case 4 : return Util.checkNull(breakpointInfo.getStatus());
					}
				}
			}
			return "";
		}
	}

	public PSMBreakPointsComp(Composite parent, int style, IDatabase database) {
		super(parent, style);
		this.database = database;
		// A grid layout lets the viewer's FILL_BOTH data stretch it over the whole composite.
		this.setLayout(new GridLayout());
		createPartControl();
	}
	
	private void createPartControl() {
		createTableViewer(this);
	}
	
	private void createTableViewer(Composite parent) {
		tableViewer = new TableViewer(parent, SWT.FULL_SELECTION | SWT.BORDER);
		tableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		// Hash lookup maps row objects to table items through the row items' equals and hashCode.
		tableViewer.setUseHashlookup(true);
		tableViewer.setContentProvider(new TableContentProvider());
		tableViewer.setLabelProvider(new TableLabelProvider());
		tableViewer.setSorter(sorter);
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				onSelectionChanged(event);
			}
		});
		
		table = tableViewer.getTable();
		// A fresh TableLayout collects each column's pixel or weight data in the loop below, in
		// column creation order.
		table.setLayout(new TableLayout());		
		tableColumns = new TableColumn[columnProperties.length];
		
		for(int i = 0 ; i < columnProperties.length ; i++){
			tableColumns[i] = new TableColumn(table, columnProperties[i].getAligns());
			tableColumns[i].setText(columnProperties[i].getText());
			tableColumns[i].setResizable(columnProperties[i].isResizable());
			((TableLayout)table.getLayout()).addColumnData(columnProperties[i].getLayoutData());
			// Header clicks route to onWidgetSelected, which finds the clicked column's index by
			// identity.
			tableColumns[i].addSelectionListener(new SelectionListener(){
				public void widgetSelected(SelectionEvent e) {
					onWidgetSelected(e);
				}
				public void widgetDefaultSelected(SelectionEvent e) {}					
			});
		}
		table.setLinesVisible(false);
		table.setHeaderVisible(true);
		
		// The input is set once; later updates only mutate it and refresh.
		tableViewer.setInput(input);
	}
	
	/**
	 * 
	 * table에 데이터를 출력한다.
	 * <br>
	 * @param breakpointInfos
	 */
	public void setData(List<BreakpointInfo> breakpointInfos){
		// Clearing first means each call replaces the list instead of appending; rows are numbered
		// from 1 in list order, and an empty list leaves an empty table.
		input.removeAllElements();
		for(int i = 0 ; i < breakpointInfos.size(); i++)
			input.addElement(new DefaultTableRowItem((i + 1), breakpointInfos.get(i)));
		tableViewer.refresh();
	}
	
	public void clear(){
		input.removeAllElements();
		tableViewer.refresh();
	}
	
	/**
	 * 
	 * 기존 데이터를 지우고 한 행만 출력한다.
	 * <br>
	 * @param result
	 */
	public void addData(String[] result){
		input.removeAllElements();
		// The row number is computed after the clear, from the emptied input.
		input.addElement(new DefaultTableRowItem(input.getElementCnt() + 1, result));
		tableViewer.refresh();
	}
	
	/**
	 * 
	 * 에디터 좌측의 라인 넘버 ruler에서 breakpoint를 화면에 보여준다.
	 * <br>
	 * @return
	 */
	public boolean displayBreakpointFromLineRuler()
	{
		// Reads the ruler on every call, so the table mirrors the ruler's current breakpoints;
		// setParent must have been called first.
		lineImageRulerColumn = psmEditor.getPSMEditor().getBreakPointsRulerColumn();
		List<BreakpointInfo> breakpointInfos = lineImageRulerColumn.getBreakpointInfos();
		setData(breakpointInfos);
		return true;
	}
	
	/**
	 * 
	 * breakpoint에 대하여 화면에 보여 준다.
	 * <br>
	 * @return
	 */
	public boolean displayBreakpoint(
			Connection debugConn,
			final PSMDebugInfo debugInfo
	)
	{
		// showWhile runs the runnable on the calling thread with a busy cursor, so the table is
		// filled before true is returned; since setData touches widgets, the caller must be on the
		// UI thread.
		BusyIndicator.showWhile(getShell().getDisplay(), new Runnable() {
			public void run() {
				setData(debugInfo.getBreakpointInfos());
			}
		});
		return true;
	}	
	
	/**
	 * <p>
	 * <b>Method Name : </b>getResultColumnProperties<br>
	 * <b>Purpose : </b>result column properties를 전달 한다.<br>
	 *
	 * @return             ExtTableColumnProperties[]
	 */
	public ExtTableColumnProperties[] getResultColumnProperties(){
		// Returns the field array itself, so callers share it with this composite.
		return columnProperties;
	}
	
	/**
	 * <p>
	 * <b>Method Name : </b>getResultTableColumns<br>
	 * <b>Purpose : </b>result column를 전달 한다.<br>
	 *
	 * @return             TableColumn[]
	 */
	public TableColumn[] getResultTableColumns(){
		// Returns the field array itself, filled in createTableViewer.
		return tableColumns;
	}
	
	public void refresh(){
		tableViewer.refresh();
	}
	
	/**
	 * <p>
	 * <b>Method Name : </b>onWidgetSelected<br>
	 * <b>Purpose : </b>column header 선택시 sorting  기능<br>
	 *
	 * @param event
	 */
	public void onWidgetSelected(SelectionEvent event){
		if(event.getSource() instanceof TableColumn){
			TableColumn column = (TableColumn)event.getSource();
			// An empty table has nothing to reorder, so the click is ignored and the sort
			// direction does not flip.
			if(tableViewer.getTable().getItemCount() == 0) return;
			
			for(int i = 0 ; i < tableColumns.length ; i++){
				if(tableColumns[i] == column){
					// Each click flips the direction whichever column was clicked, then sets the
					// column. Example: ascending on column 1, a click on column 2 gives descending
					// on column 2, and a second click gives ascending.
					TableViewerSorter sorter = (TableViewerSorter)tableViewer.getSorter();
					sorter.setAscding(!sorter.getAscending());
					sorter.setSortIndex(i);
					tableViewer.refresh();
					break;
				}
			}
		}
	}
	
	/** 
	 * Breakpoint table에서 row선택 시 해당 line으로 highlight 한다.
	 * <br>void
	 * @param event
	 */
	public void onSelectionChanged(SelectionChangedEvent event)
	{
		Object obj = ((IStructuredSelection) event.getSelection()).getFirstElement();
		// Only breakpoint rows move the editor; an empty selection (null first element) or a row
		// holding other data is ignored.
		if(obj instanceof DefaultTableRowItem && ((DefaultTableRowItem) obj).getObject() instanceof BreakpointInfo){
			DefaultTableRowItem rowItem = (DefaultTableRowItem) obj;
			BreakpointInfo breakpointInfo = (BreakpointInfo)rowItem.getObject();
			// A line number of 0 is treated as having no location, so nothing is highlighted.
			int lineNumber = breakpointInfo.getLineNum();
			if(lineNumber != 0)
				psmEditor.setLineHighlightFromBtTable(lineNumber);
		}
	}
	
	/**
	 * 
	 * 데이터 베이스 접속을 위한 메시지를 출력한다.
	 * <br>void
	 */
	protected void setNotConnectedMessage() {
		// asyncExec queues the dialog on the display's UI thread, so this can be called from any
		// thread and returns before the dialog shows.
		getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				getShell().getDisplay().beep();
				// The ORACLE type gets one message key; every other type falls to the other key.
				int databaseType = database.getConfiguration().getDatabaseType();
				if(databaseType == IConfiguration.ORACLE){
					Util.openUserError(
							Display.getCurrent().getActiveShell(),
							SQLResultMessages.getString("DbmsOutputTableComp.MessageTitle"),
							SQLResultMessages.getString("DbmsOutputTableComp.OracleNotConnectedMessage"));
				}
				else{
					Util.openUserError(
							Display.getCurrent().getActiveShell(),
							SQLResultMessages.getString("DbmsOutputTableComp.MessageTitle"),
							SQLResultMessages.getString("DbmsOutputTableComp.TiberoNotConnectedMessage"));
				}
			}
		});
	}
	/**
	 * Sets the owning editor, not the SWT parent; it must run before selections or ruler reads.
	 */
	public void setParent(AbstractPSMEditor psmEditor) {
		this.psmEditor = psmEditor;
	}
}
