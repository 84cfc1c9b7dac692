package com.m.madmin.ui.util;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders InterfaceTbFilterable rows by one column; descending negates every result.
 */
public class TbStateComparator implements Comparator, Serializable {

	private static final long serialVersionUID = -226130087459085672L;
	int sortAttrIdx;
	int intAscent = 1;

	protected TbStateComparator(int whichAttribute, boolean isAsc) {
		sortAttrIdx = whichAttribute;
		intAscent = isAsc ? 1 : -1;
	}

	public int compare(Object obj1, Object obj2) {
		Comparable cpObj1 = (Comparable) ((InterfaceTbFilterable) obj1)
				.getFilterValue(sortAttrIdx);
		/**
		 * if cpObj1 equal to NULL, we think cpObj1 is larger than cpObj2.
		 */
		int flag;
		// Only a null on the left is special-cased; a null on the right goes to compareTo. In
		// descending order left-hand nulls therefore sort first.
		if(cpObj1 == null){
			flag = 1;
		}else{
			flag = cpObj1.compareTo(((InterfaceTbFilterable) obj2)
				.getFilterValue(sortAttrIdx));
		}
		return flag * intAscent;
	}
}
