/*
 * Holds column property objects in the order they are added, indexes them by header text, and
 * derives from them a list of visible columns sorted by each column's index.
 * makeVisibleColumnProps builds that visible list and must be called before getVisibleColumnNames,
 * getVisibleColumnSize, getOrgIndex or getCurIndex, because those read it and find it null until
 * then. The visible list is not rebuilt when columns are added or changed. getOrgIndex and
 * getCurIndex translate a visible position into a position in the full list, and a header text
 * into a visible position.
 */
package com.m.madmin.ui.customs.viewers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ExtTableColumnManager
{
	private List<ExtTableColumnProperties> columns = new ArrayList<ExtTableColumnProperties>(); 
	/**
	 * Keyed by getText: a second column with the same text replaces the first here while both stay
	 * in columns; as a Hashtable it throws NullPointerException on a null text.
	 */
	private Map<String, ExtTableColumnProperties> columnTable = new Hashtable<String, ExtTableColumnProperties>();
	private ArrayList<ExtTableColumnProperties> visibleColumns;
	
	// DEFAULT_CONSTRUCTOR
	public ExtTableColumnManager()
	{
	}

	// CONSTRUCTOR
	public ExtTableColumnManager(ExtTableColumnProperties[] properties)
	{
		addColumns(properties);
	}

	
	public void addColumns( ExtTableColumnProperties[] properties )
	{
		if (properties == null)
			return;
		
		columns.addAll(Arrays.asList(properties));
		
		for(int i=0; i<properties.length; i++)
			columnTable.put(properties[i].getText(), properties[i]);
	}
	
	public void addColumn(ExtTableColumnProperties properties)
	{
		columns.add(properties);
		columnTable.put(properties.getText(), properties);
	}
	
	public List<ExtTableColumnProperties> getColumns()
	{
		return columns;
	}
	
	public ExtTableColumnProperties[] getColumnArrays()
	{
		return columns.toArray(new ExtTableColumnProperties[0]);
	}
	
	/**
	 * Only the list is swapped; lookups by name still use the entries put in by addColumn or
	 * addColumns.
	 */
	public void setColumns(List<ExtTableColumnProperties> columns)
	{
		this.columns = columns;
	}
	
	public ExtTableColumnProperties getTableColumnProp(String name)
	{
		return columnTable.get(name);
	}
	
	public List<ExtTableColumnProperties> makeVisibleColumnProps()
	{
		ExtTableColumnProperties prop;
		visibleColumns = new ArrayList<ExtTableColumnProperties>();
		
		for(int i=0; i<columns.size(); i++) {
			prop = columns.get(i);
			if (prop.isVisible()) {
				visibleColumns.add(prop);
			}
		}
		
		// Ascending by getColumnIndex; the sort is stable, so columns sharing an index keep their
		// added order. Indexes 2, 0, 1 for A, B, C give the order B, C, A.
		Collections.sort(visibleColumns, new Comparator<Object>() {
			public int compare(Object o1, Object o2) {
				if (o1 instanceof ExtTableColumnProperties 
				&& o2 instanceof ExtTableColumnProperties) {
					Integer i1 = new Integer(((ExtTableColumnProperties)o1).getColumnIndex());
					Integer i2 = new Integer(((ExtTableColumnProperties)o2).getColumnIndex());
					return i1.compareTo(i2);
				}
				else {
					return 0;
				}
			}
		});
		
		return visibleColumns;
	}
	
	public List<String> getVisibleColumnNames()
	{
		List<String> retval = new ArrayList<String>();
		
		for(int i=0; i<visibleColumns.size(); i++) 
			retval.add(visibleColumns.get(i).getText());
		return retval;
	}
	
	public int getVisibleColumnSize()
	{
		return visibleColumns.size();
	}
	
	/**
	 * With columns A, B, C and only A and C visible, position 1 gives 2. indexOf matches by equals
	 * and returns the first hit; a negative position throws from get.
	 */
	public int getOrgIndex( int columnIndex )
	{
		if (columnIndex >= visibleColumns.size())
			return -1;
		ExtTableColumnProperties prop = visibleColumns.get(columnIndex);
		
		return columns.indexOf(prop);
	}

	/**
	 * Returns the visible position of the first column whose text equals the given one, or -1 when
	 * none does.
	 */
	public int getCurIndex( String property)
	{
		for(int i=0; i<visibleColumns.size(); i++) {
			if (visibleColumns.get(i).getText().equals(property)) {
				return i;
			}
		}
		return -1;
	}
}
