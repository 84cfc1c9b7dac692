package com.m.madmin.ui.util;

/**
 * Rows sortable by TbStateComparator; each returned value must be Comparable or null.
 */
public interface InterfaceTbFilterable {
	/**
	 * Fetch comparator value according to specified column index
	 * 
	 * @param whichAttributeValue value column idx
	 * @return value in specified column
	 */
	public Object getFilterValue(int whichAttributeValue);
}
