/*
 * Mutable description of one table column: header text, a value type code from the TYPE_
 * constants, a column id, alignment, resize, remove and sort flags, visibility, display index,
 * sort state, a FilterCondition and JFace layout data. The three constructors differ in what they
 * set. The first and third build a FilterCondition from the header text, while the second keeps
 * the condition and sort state it is given. Only the third sets visible and index, so columns made
 * by the other two start hidden with index 0 and are skipped by
 * ExtTableColumnManager.makeVisibleColumnProps until setVisible(true) is called.
 */
package com.m.madmin.ui.customs.viewers;

import org.eclipse.jface.viewers.ColumnLayoutData;

/**
 * Extable Column Prop
 */

public class ExtTableColumnProperties
{
	/**
	 * Same codes as ExtTableViewerFilter's TYPE_ constants, so a column's type can be passed to a
	 * filter's setType as it is.
	 */
	public static final int TYPE_STRING  = 0;
	public static final int TYPE_INTEGER = 1; 
	public static final int TYPE_LONG    = 2; 
	public static final int TYPE_FLOAT   = 3; 
	public static final int TYPE_DOUBLE  = 4;
	
	private String text;
	private int aligns;
	private int type;
	private int columnid;
	/**
	 * Display position among visible columns; ExtTableColumnManager sorts visible columns by it,
	 * and it is read through getColumnIndex.
	 */
	private int index;
	private boolean resizable;
	private boolean removable;
	private boolean sortable;
	private boolean visible;
	private boolean isSorted;
	private FilterCondition condition;
	private ColumnLayoutData layoutData;
	
	// 생성자
	public ExtTableColumnProperties(String text
									, int type
									, int columnid
									, int aligns
									, boolean resizable
									, boolean removable
									, boolean sortable
									, ColumnLayoutData layoutData
	                               )
	{
		this.text        = text;
		this.type        = type;
		this.columnid    = columnid;
		this.aligns      = aligns;
		this.resizable   = resizable;
		this.removable   = removable;
		this.sortable    = sortable;
		this.layoutData  = layoutData;
		this.isSorted    = false;
		// The condition is built from the text given here; a later setText does not replace it.
		this.condition   = new FilterCondition(text);
	}
	
	public ExtTableColumnProperties(String text
									, int type
									, int columnid
									, int aligns
									, boolean resizable
									, boolean removable
									, boolean sortable
									, boolean isSorted
									, ColumnLayoutData layoutData
									, FilterCondition condition
					               )
	{
		this.text        = text;
		this.type        = type;
		this.columnid = columnid;
		this.aligns = aligns;
		this.resizable = resizable;
		this.removable = removable;
		this.sortable  = sortable;
		this.layoutData = layoutData;
		this.isSorted   = isSorted;
		this.condition  = condition;
	}
	
	public ExtTableColumnProperties(String text
									, int type
									, int columnid
									, int aligns
									, boolean resizable
									, boolean removable
									, boolean sortable
									, boolean visible
									, int index
									, ColumnLayoutData layoutData
	                               )
	{
		this.text = text;
		this.type = type;
		this.columnid = columnid; 
		this.aligns = aligns;
		this.resizable = resizable;
		this.removable = removable;
		this.sortable  = sortable;
		this.visible    = visible;
		this.layoutData = layoutData;
		this.index      = index;
		this.isSorted   = false;
		this.condition  = new FilterCondition(text);
	}
	
	public String getText()
	{
		return text;
	}
	
	/**
	 * ExtTableColumnManager indexes columns by text when they are added, so renaming afterwards
	 * leaves its lookup under the old text.
	 */
	public void setText(String text)
	{
		this.text = text;
	}
	
	public boolean isRemovable()
	{
		return removable;
	}
	
	public void setRemovable(boolean removable)
	{
		this.removable = removable;
	}
	
	public boolean isSortable()
	{
		return sortable;
	}
	
	public void setSortable(boolean sortable)
	{
		this.sortable = sortable;
	}
	
	public ColumnLayoutData getLayoutData()
	{
		return this.layoutData;
	}
	
	public void setLayoutData(ColumnLayoutData layoutData)
	{
		this.layoutData = layoutData;
	}
	
	public int getAligns()
	{
		return aligns;
	}
	
	public void setAligns(int aligns)
	{
		this.aligns = aligns;
	}
	
	public boolean isResizable()
	{
		return resizable;
	}
	
	public void setResizable(boolean resizable)
	{
		this.resizable = resizable;
	}
	
	public FilterCondition getCondition()
	{
		return condition;
	}
	
	public void setCondition(FilterCondition condition)
	{
		this.condition = condition;
	}
	
	public boolean isSorted()
	{
		return isSorted;
	}
	
	public void setSorted(boolean isSorted)
	{
		this.isSorted = isSorted;
	}
	
	public boolean isVisible()
	{
		return visible;
	}
	
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}
	
	public int getColumnid() {
		return columnid;
	}

	public void setColumnid(int columnid) {
		this.columnid = columnid;
	}
	
	public int getColumnIndex()
	{
		return index;
	}
	
	public void setIndex(int index)
	{
		this.index = index;
	}
}
