/*
 * A search hit on a database element that keeps the content filter used and stores the hit's row
 * number as the Match offset, with length 0.
 */
package com.m.madmin.ui.search;

import com.m.madmin.core.IContentFilter;
import com.m.madmin.core.element.IDbElement;

import org.eclipse.search.ui.text.Match;

public class DbElementMatch extends Match {

	private IContentFilter fFilter;
	
	/**
	 * @param element
	 * @param filter
	 * @param row
	 */
	public DbElementMatch(IDbElement element, IContentFilter filter, int row) {
		super(element, row, 0);
		fFilter = filter;
	}
	
	public IContentFilter getFilter() {
		return fFilter;
	}
	
	public IDbElement getDbElement() {
		return (IDbElement) getElement();
	}
	
	public int getRow() {
		return getOffset();
	}
}
