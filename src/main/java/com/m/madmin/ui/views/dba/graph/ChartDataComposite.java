/*
 * Shows chart data rows in a table whose columns are rebuilt from a ChartDescription: the first
 * column shows the row id, followed by one column per ColumnProperty. setChartDescription must run
 * before add, because add refreshes the viewer that createViewer builds. The input list is handed
 * to the viewer as its input. add, clear and the content provider all lock on that same list, so
 * rows can be added from another thread while the table reads them.
 */
package com.m.madmin.ui.views.dba.graph;

import com.m.madmin.ui.views.dba.graph.data.ChartData;
import com.m.madmin.ui.views.dba.graph.data.ColumnProperty;
import com.m.madmin.ui.views.dba.graph.items.ChartDescription;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class ChartDataComposite extends Composite 
{
	ChartDescription desc = null;
	TableViewer viewer = null;
	Table table = null;
	/**
	 * Row store shared with the viewer by reference, so adding to or clearing it and then
	 * refreshing changes what the table shows.
	 */
	List<ChartData>	input = new ArrayList<ChartData>();
	
	ChartDataContentProvider contentProvider = new ChartDataContentProvider();
	ChartDataLabelProvider labelProvider = new ChartDataLabelProvider();
	
	public ChartDataComposite(Composite parent, int style) 
	{
		super(parent, style);
		this.input = new ArrayList<ChartData>();
		setLayout(new FillLayout());
	}
	
	/**
	 * Does nothing without a description; otherwise it builds cps.length + 1 columns, for example
	 * 4 columns for 3 properties, and binds the providers and input to the new viewer.
	 */
	private void createViewer()
	{
		if (desc == null) return;
		// The old table is disposed so that a new description never leaves its previous columns
		// behind.
		if (table != null) 	table.dispose();
		this.viewer = new TableViewer(this, SWT.BORDER);
		this.table = viewer.getTable();
		this.table.setHeaderVisible(true);
		this.table.setLinesVisible(true);
		ColumnProperty[] cps = this.desc.getColumnProperties();
		
		TableColumn tc = null;
		String[] columnProperty = new String[cps.length + 1];
		tc = new TableColumn(table, SWT.NONE);
		columnProperty[0] = "Row Id"; //$NON-NLS-1$
		tc.setText("Row Id"); //$NON-NLS-1$
		tc.pack();
		
		for (int i = 0; i < cps.length; i++) 
		{
			columnProperty[1+i] = cps[i].name;
			tc = new TableColumn(table, SWT.NONE);
			tc.setText(columnProperty[1+i]);
			// numeric column types are right-aligned
			if (cps[i].type == Types.INTEGER || cps[i].type == Types.NUMERIC)
				tc.setAlignment(SWT.RIGHT);
			tc.pack();
		}
		table.layout(true);
		this.viewer.setColumnProperties(columnProperty);
		this.viewer.setContentProvider(this.contentProvider);
		this.viewer.setLabelProvider(this.labelProvider);
		this.viewer.setInput(this.input);
		this.layout(true);
	}
	
	public void setChartDescription(ChartDescription desc)
	{
		this.desc = desc;
		// Columns are rebuilt first, then the rows are emptied, because rows shaped for the old
		// description would not match the new columns.
		createViewer();
		synchronized (this.input) 
		{
			this.input.clear();
			this.viewer.refresh();			
		}
	}
	
	public void clear ()
	{
		synchronized (this.input) 
		{
			this.input.clear();
			if (this.viewer != null )
				this.viewer.refresh();
		}
	}
	
	/**
	 * Appends one row and refreshes the whole table while holding the list lock; the viewer must
	 * already exist.
	 */
	public void add(ChartData cd)
	{
		synchronized (this.input) 
		{
			this.input.add(cd);
			this.viewer.refresh();
		}
	}	
	
	/**
	 * Returned whenever the viewer's input is not a List.
	 */
	static ChartData[] EMPTY_ELEMENTS = new ChartData[0];
	public class ChartDataContentProvider implements IStructuredContentProvider 
	{
		public Object[] getElements(Object inputElement) 
		{
			if (!(inputElement instanceof List))
				return EMPTY_ELEMENTS;
			
			List list = (List)inputElement;
			// Takes the same lock as add and clear, so toArray copies a consistent snapshot.
			synchronized (list) 
			{
				return list.toArray();
			}
		}		
		public void dispose() {
		}		 
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
	
	public class ChartDataLabelProvider extends LabelProvider implements ITableLabelProvider 
	{
		public Image getColumnImage(Object element, int columnIndex) 
		{
			return null;
		}
	
		public String getColumnText(Object element, int columnIndex) 
		{
			ChartData data = (ChartData)element;
			// Column 0 reads the "Row Id" entry; later columns shift down by one, so table column
			// 2 reads cps[1].
			if (columnIndex == 0)	// row number	
				return data.get("Row Id").toString(); //$NON-NLS-1$
			columnIndex--; 
			// Uses the row's own column properties, so table columns beyond the row's properties
			// show empty text.
			ColumnProperty[] cps = data.getColumnProperties();
			if (cps.length <= columnIndex) return ""; //$NON-NLS-1$
			String name = cps[columnIndex].name;
			Object value = data.get(name);
			if ( value == null )
				return ""; //$NON-NLS-1$
			else
				return value.toString();
		}		
	}
	

}
