/*
 * Shows debugger variables as name and value rows in a sortable three-column table. Rows enter
 * through setData, addData or displayVariable, which asks DebugQueryMgr for the list over the
 * debug connection. Each variable is wrapped in a DefaultTableRowItem under one root item, and the
 * viewer is refreshed after every change. Selecting a row removes that variable from the table and
 * from the editor's debug info, so setParent must run first; removeData and setNotConnectedMessage
 * read the editor and database it stores.
 */
package com.m.madmin.ui.psmeditor.widgets;

import com.m.madmin.core.dto.psm.PSMDebugInfo;
import com.m.madmin.core.dto.psm.PSMVariableInfo;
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

public class PSMVariablesComp extends Composite {

	private TableViewer tableViewer;
	private Table table;
	private AbstractPSMEditor psmEditor;
	private IDatabase database;
	
	/**
	 * Column 0 is zero pixels wide and holds only the icon. The name and value columns share the
	 * remaining width by weight, 20 to 80, so on a 500 pixel table they get about 100 and 400
	 * pixels.
	 */
	private ExtTableColumnProperties[] columnProperties = {
			new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT,							//$NON-NLS-1$
					false, false, false, new ColumnPixelData(0)),
			new ExtTableColumnProperties(Messages.getString("PSMVariablesComp.Column.Variable.Label"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT,			//$NON-NLS-1$
					true, true, true, new ColumnWeightData(20)),
			new ExtTableColumnProperties(Messages.getString("PSMVariablesComp.Column.Value.Label"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT,				//$NON-NLS-1$
					true, true, true, new ColumnWeightData(80))};
	
	private TableColumn[] tableColumns;
	
	private TableViewerSorter sorter = new TableViewerSorter();
	/**
	 * This is the single object given to setInput. Rows are only added to or removed from it, and
	 * the viewer shows those changes only after refresh.
	 */
	private DefaultTableRowItem input = new DefaultTableRowItem(0, "input");
	
	
	class TableLabelProvider extends LabelProvider implements
			ITableLabelProvider, IColorProvider {

		/**
		 * An element gets the shaded colour only when an existing TableItem already carries it as
		 * data; otherwise null keeps the default. Every call scans all items, so its cost grows
		 * with the row count.
		 */
		public Color getBackground(Object element) {

			if (element instanceof AbstractTableRowItem) {
				TableItem[] tis = table.getItems();
				for (int i = 0; i < tis.length; i++) {
					if (tis[i].getData() != null
							&& tis[i].getData().equals(element)) {
						return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
			}

			return null;
		}

		public Color getForeground(Object element) {
			return null;
		}

		/**
		 * Only column 0 gets an image, and only for row items.
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			if (columnIndex == 0 && element instanceof AbstractTableRowItem) {
				return TbImageHandler.getImage("GREEN_BALL"); //$NON-NLS-1$
			}

			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof AbstractTableRowItem) {

				AbstractTableRowItem e = (AbstractTableRowItem) element;
				
				
				// Only rows that wrap a PSMVariableInfo get text, with names and values passed
				// through Util.checkNull; any other element or column shows an empty string.
				if(e.getObject() instanceof PSMVariableInfo) {
					PSMVariableInfo variableInfo = (PSMVariableInfo)e.getObject();
				
					switch (columnIndex) {
					case 0: // Icon column
						return ""; //$NON-NLS-1$
					case 1: // Variable name
						return Util.checkNull(variableInfo.getVarName());
					case 2: // Value
						return Util.checkNull(variableInfo.getValue());
					
					default:
						return ""; //$NON-NLS-1$						
					}
				}
				
			}

			return ""; //$NON-NLS-1$
		}
	}
	
	public PSMVariablesComp(Composite parent, int style) {
		super(parent, style);
		this.setLayout(new GridLayout());
		createPartControl();
	}
	
	private void createPartControl() {
		createTableViewer(this);
	}
	
	private void createTableViewer(Composite parent) {

		// FULL_SELECTION lets a click anywhere on a row select it, which in this table removes the
		// row.
		tableViewer = new TableViewer(parent, SWT.FULL_SELECTION | SWT.BORDER);
		tableViewer.getControl().setLayoutData(
				new GridData(GridData.FILL_HORIZONTAL | GridData.GRAB_HORIZONTAL
						| GridData.FILL_VERTICAL | GridData.GRAB_VERTICAL));
		// Hash lookup speeds up finding the item for an element, but it relies on the row items'
		// equals and hashCode staying consistent.
		tableViewer.setUseHashlookup(true);


		tableViewer.setContentProvider(new TableContentProvider());
		tableViewer.setLabelProvider(new TableLabelProvider());


		tableViewer.setSorter(sorter);
		
		// Every selection change is routed to onSelectionChanged, which deletes the selected
		// variable.
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				PSMVariablesComp.this.onSelectionChanged(event);
			}
		});
		
		table = tableViewer.getTable();
		table.setLayout(new TableLayout());		
		table.setToolTipText("Click to remove the variable"); //$NON-NLS-1$
		
		tableColumns = new TableColumn[columnProperties.length];
		
		// Each column gets its widget, its text, its resizability and a header click listener. Its
		// layout data goes to the TableLayout set just above, so that layout must be in place
		// before this loop runs.
		for (int i = 0; i < columnProperties.length; i++) {
			tableColumns[i]= new TableColumn(table, columnProperties[i].getAligns());
			tableColumns[i].setText(columnProperties[i].getText());
			tableColumns[i].setResizable(columnProperties[i].isResizable());
			((TableLayout)table.getLayout()).addColumnData(columnProperties[i].getLayoutData());
			
			tableColumns[i].addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					PSMVariablesComp.this.onWidgetSelected(e);
				}
				public void widgetDefaultSelected(SelectionEvent e) {}
			});
		}
		
		table.setLinesVisible(false);
		table.setHeaderVisible(true);
		// The input is set only after the columns exist, so the first fill already has every
		// column.
		tableViewer.setInput(input);
	}
	
	/**
	 * The old rows are cleared and the new ones are numbered from 1, so three variables become
	 * rows 1, 2 and 3. An empty list leaves the table empty.
	 */
	public void setData(List<PSMVariableInfo> variableInfos) {
		input.removeAllElements();

		for (int i = 0; i < variableInfos.size(); i++) {
			input.addElement(new DefaultTableRowItem(i + 1, variableInfos.get(i)));
		}
		
		tableViewer.refresh();
	}
	
	public void clear() {
		input.removeAllElements();
		tableViewer.refresh();
	}
	

	public void addData(PSMVariableInfo variableInfo) {
		// The new row's number is the current count plus one, so with 3 rows it becomes row 4.
		input.addElement(new DefaultTableRowItem(input.getElementCnt() + 1, variableInfo));
		tableViewer.refresh();
	}
	
	public void removeData(PSMVariableInfo variableInfo)
	{

		AbstractTableRowItem[] elementArr = input.getElements();
	
		if ( variableInfo != null ) {
			if ( elementArr != null ) {
				// The loop runs from the end so that removing an index does not shift entries it
				// has not yet checked. Every matching row is removed, duplicates included.
				for (int index = elementArr.length - 1; index >= 0; index--) {
					if ( variableInfo.equals(elementArr[index].getObject()) ) {
						input.removeElements(index, index);
					}
				}
			}
		}
		
		// To remove it in psmEditor debugInfo
		List<PSMVariableInfo> variableInfos = psmEditor.getDebugInfo().getVariableInfos();
		
		// The same backward scan removes every equal entry from the editor's variable list, and
		// the trimmed list is then stored back into the debug info.
		for ( int index = variableInfos.size() - 1; index >= 0; index-- )
		{
			if ( variableInfos.get(index).equals(variableInfo) )
			{
				variableInfos.remove(index);
			}
		}
		
		psmEditor.getDebugInfo().setVariableInfos(variableInfos);
	
		tableViewer.refresh();
	}	
	
	/**
	 * This shows a list that is already loaded, and it always reports success.
	 */
	public boolean displayVariableFromViewer(List<PSMVariableInfo> variableInfos) {
		setData(variableInfos);

		return true;
	}
	
	public boolean displayVariable(final Connection debugConn, final PSMDebugInfo debugInfo) {
		// An array is used so the anonymous Runnable can write the result back to this method.
		final boolean[] succeeded = { true };
		
		// BusyIndicator runs the query synchronously on the UI thread behind a busy cursor, so
		// setData can touch the widgets directly. A DataException or SQLException is printed,
		// the table keeps its previous rows and false is returned.
		BusyIndicator.showWhile(getShell().getDisplay(), new Runnable() {
			public void run() {

				DebugQueryMgr debugQueryMgr = new DebugQueryMgr();
				
				try
				{
					List<PSMVariableInfo> variableInfos = debugQueryMgr.getVariableList(debugConn, debugInfo);
					
					// A null list leaves the current rows in place and still counts as success.
					if ( variableInfos != null )
						setData(variableInfos);
					
				}
				catch(DataException e)
				{
					e.printStackTrace();
					succeeded[0] = false;
				}
				catch(SQLException e) 
				{
					e.printStackTrace();
					succeeded[0] = false;
				}
			}
		});

		// This returns false when the query failed.
		return succeeded[0];
	}
	
	public ExtTableColumnProperties[] getResultColumnProperties() {
		return columnProperties;
	}
	public TableColumn[] getResultTableColumns() {
		return tableColumns;
	}
	
	public void refresh() {
		tableViewer.refresh();
	}
	
	public void onWidgetSelected(SelectionEvent event)
	{

		// A header click sorts only when the table has rows. Every click flips the direction, even
		// when it moves to another column: ascending on Variable, then a click on Value, sorts
		// Value descending.
		if ( event.getSource() instanceof TableColumn )
		{
			TableColumn column = (TableColumn)event.getSource();
		
			if (tableViewer.getTable().getItemCount() != 0)
			{
				
				for ( int i = 0; i < tableColumns.length; i++ ) {
				
					if ( tableColumns[i] == column ) {
						// This local name hides the field, but it is the same sorter installed on
						// the viewer during setup.
						TableViewerSorter sorter = (TableViewerSorter) tableViewer.getSorter();
						sorter.setAscding(!sorter.getAscending());
						sorter.setSortIndex(i);
						tableViewer.refresh();
						break;
					}
				}
			}
		}
	}
	
	public void onSelectionChanged(SelectionChangedEvent event)
	{
		// Only the first selected element is handled. A row wrapping a variable is removed as soon
		// as it is selected.
		Object obj = ((IStructuredSelection) event.getSelection()).getFirstElement();
		
		if ( obj instanceof DefaultTableRowItem ) {
			DefaultTableRowItem rowItem = (DefaultTableRowItem)obj;
			PSMVariableInfo variableInfo = (PSMVariableInfo)rowItem.getObject();
			
			removeData(variableInfo);
		}
	}
	
	
	/**
	 * Display a not-connected error message for the current database type.
	 */
	protected void setNotConnectedMessage() {
		// asyncExec runs the beep and the dialog later on the UI thread, so this method returns
		// before the message appears.
		getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				getShell().getDisplay().beep();
				
				// The database comes from setParent. Oracle gets its own not-connected text, and
				// every other type gets the second message.
				int databaseType = database.getConfiguration().getDatabaseType();
				
				if (databaseType == IConfiguration.ORACLE)
				{
					Util.openUserError(Display.getCurrent().getActiveShell(), SQLResultMessages
							.getString("DbmsOutputTableComp.MessageTitle"), SQLResultMessages //$NON-NLS-1$
							.getString("DbmsOutputTableComp.OracleNotConnectedMessage")); //$NON-NLS-1$
				}
				else
				{
					Util.openUserError(Display.getCurrent().getActiveShell(), SQLResultMessages
							.getString("DbmsOutputTableComp.MessageTitle"), SQLResultMessages //$NON-NLS-1$
							.getString("DbmsOutputTableComp.TiberoNotConnectedMessage")); //$NON-NLS-1$
				}
			}
		});
	}

	/**
	 * This stores the editor whose debug info removeData edits and the database whose type
	 * setNotConnectedMessage checks.
	 */
	public void setParent(AbstractPSMEditor psmEditor) {
		this.psmEditor = psmEditor;
		this.database = psmEditor.getDatabase();
	}
}
