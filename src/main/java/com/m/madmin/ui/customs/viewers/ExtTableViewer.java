/*
 * Extends the JFace TableViewer with its own input pipeline. setExtInput asks the content provider
 * for the elements and runs them through every registered ExtTableViewerFilter. It then sorts a
 * copy with the optional sorter, keeps only the leading rows the optional cutter allows, and hands
 * the survivors, wrapped in one new ExtTableRowItem, to setInput. Filters are kept in a map by
 * filter key, so each key holds one filter. The viewer also keeps a list of AbstractTableColumn
 * objects and looks up row data by table position.
 */
package com.m.madmin.ui.customs.viewers;

import com.m.madmin.ui.models.ExtTableRowItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class ExtTableViewer extends TableViewer
{
	private List tableColumns = new ArrayList();
	private boolean ableToUseFilter = true;
	/**
	 * Filter key to filter. Iteration order is not fixed, but each filter rewrites the rows'
	 * filter values before testing them, so the rows kept are the same whatever order the filters
	 * run in.
	 */
	private Map filters = new HashMap();
	
	private ViewerSorter sorter;				// 정렬 
	private ExtTableViewerCutter cutter;		// limits rows to the current pages
	
	// CONSTRUCTOR
	public ExtTableViewer(Composite parent)
	{
		super(parent);
	}
	
	// CONSTRUCTOR
	public ExtTableViewer(Composite parent, int style)
	{
		super(parent, style);
	}
	
	// CONSTRUCTOR
	public ExtTableViewer(Table table)
	{
		super(table);
	}
	
	/**
	 * Only stores the sorter; the table reflects it after the next setExtInput. The cutter setter
	 * below works the same way.
	 */
	public void setExtSorter(ViewerSorter sorter) 
	{
		if (this.sorter == sorter)
			return;
		
		this.sorter = sorter;
	}
	
	public void setExtCutter(ExtTableViewerCutter cutter)
	{
		if (this.cutter == cutter)
			return;
		this.cutter = cutter;
	}
	
	/**
	 * The filter must be an ExtTableViewerFilter with its condition set, since the key comes from
	 * that condition; a filter whose key is already present replaces the earlier one.
	 */
	public void addExtFilter(ViewerFilter filter)
	{
		if (filters == null)
			filters = new HashMap();
		filters.put(((ExtTableViewerFilter)filter).getFilterKey(), filter);
	}
	
	public void removeExtFilter(ViewerFilter filter)
	{
		if (filters == null)
			filters = new HashMap();
		filters.remove(((ExtTableViewerFilter)filter).getFilterKey());
	}
	
	public void clearExtFilter()
	{
		if (filters == null)
			filters = new HashMap();
		filters.clear();
	}
	
	/**
	 * Cutting after sorting keeps the first rows of the sorted order, not of the model order.
	 */
	public void setExtInput(Object input)
	{
		Object[] items = getExtSortedChildren(input);
		items = getExtCuttedChildren(items);
		
		ExtTableRowItem newInput = makeExtInput(items);
		
		setInput(newInput);
	}
	
	private ExtTableRowItem makeExtInput(Object[] items)
	{
		ExtTableRowItem input = new ExtTableRowItem(0, null);
		for(int i=0; i<items.length; i++) {
			input.addElement(items[i]);
		}
		return input;
	}
	
	
	protected Object[] getExtCuttedChildren(Object[] objects) 
	{
		if (cutter != null)
			objects = cutter.cut(this, objects);
		return objects;
	}
	
	
	protected Object[] getExtSortedChildren(Object parent)
	{
		Object[] result = getExtFilteredChildren(parent);
		if (sorter != null) {
			// be sure we're not modifying the original array from the model
			result = result.clone();
			sorter.sort(this, result);
		}
		return result;
	}
	
	
	protected Object[] getExtFilteredChildren(Object parent)
	{
		Object[] result = getExtRawChildren(parent);
        if (filters != null)
        {
            Collection fc = filters.values();
            Iterator iter = fc.iterator();
            while (iter.hasNext())
            {
            	ExtTableViewerFilter f = (ExtTableViewerFilter)iter.next();
                result = f.filter(this, parent, result);
            }
        }
		return result;
	}
	
	protected Object[] getExtRawChildren(Object parent)
	{
		Object[] result = null;
		
		// A null input or a missing content provider yields an empty array, so filters, sorter and
		// cutter never receive null.
		if (parent != null) {
			// The content provider must implement IStructuredContentProvider, or the cast throws.
			IStructuredContentProvider cp = (IStructuredContentProvider) getContentProvider();
			if (cp != null) {
				result = cp.getElements(parent);
				assertElementsNotNull(result);
			}
		}
		return result != null ? result : new Object[0];
	}
	
	protected void assertElementsNotNull(Object[] elements)
	{
		// Assert.isNotNull throws AssertionFailedException on a null array or on the first null
		// element.
		Assert.isNotNull(elements);
		for (int i = 0, n = elements.length; i < n; i++)
			Assert.isNotNull(elements[i]);
	}
	
	
	/********************************************* 
	 * Getters and Setters 
	 */

	public Map getExtFilters()
	{
		return filters;
	}

	public void setExtFilters(Map filters)
	{
		this.filters = filters;
	}
	
	public ExtTableViewerCutter getExtCutter() {
		return cutter;
	}	
	
	public ViewerSorter getExtSorter() {
		return sorter;
	}
	
	public List getTableColumns()
	{
		return tableColumns;
	}

	public String[] getTableColumnNames()
	{
		String[] columnNames = new String[tableColumns.size()];
		
		for (int i = 0; i < columnNames.length; i++) {
			// Every entry must be an AbstractTableColumn, or the cast throws.
			columnNames[i] = ((AbstractTableColumn)tableColumns.get(i)).getText();
		}		
		
		return columnNames;
	}
	
	public void setTableColumns(List tableColumns)
	{
		this.tableColumns = tableColumns;
	}
	
	public void addTableColumns(AbstractTableColumn column)
	{
		getTableColumns().add(column);
	}

	public void removeTableColumns(AbstractTableColumn column)
	{
		getTableColumns().remove(column);
	}
	
	public void clearTableColumns()
	{
		getTableColumns().clear();
	}
	
	public boolean isAbleToUseFilter()
	{
		return this.ableToUseFilter;
	}
	
	public void setAbleToUseFilter(boolean ableToFilter)
	{
		this.ableToUseFilter = ableToFilter;
	}
	
	public Object getElement(int index)
	{
		// SWT throws IllegalArgumentException for an index outside 0 to getItemCount()-1 rather
		// than returning null.
		TableItem item = this.getTable().getItem(index);

		if (item != null) 
			return item.getData();

		return null;
	}
	
	public Object getLastElement()
	{
		int index = this.getTable().getItemCount()-1;
		// An empty table gives -1 here, so null is returned.
		if (index < 0)
			return null;
		TableItem item = this.getTable().getItem(index);

		if(item != null)
			return item.getData();

		return null;
	}	
}
