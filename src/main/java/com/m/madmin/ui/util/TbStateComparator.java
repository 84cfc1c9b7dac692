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
		int result;
		// A null on either side is special-cased and counts as larger; two nulls are equal. In
		// descending order nulls therefore sort first.
		Object val2 = ((InterfaceTbFilterable) obj2).getFilterValue(sortAttrIdx);
		if(cpObj1 == null){
			result = (val2 == null) ? 0 : 1;
		}else if(val2 == null){
			result = -1;
		}else{
			result = cpObj1.compareTo(val2);
		}
		return result * intAscent;
	}
}
