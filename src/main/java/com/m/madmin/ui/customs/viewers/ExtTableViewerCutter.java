/*
 * Limits the rows a table shows to a window of pageCnt pages of pageSize rows, taken from the
 * front of the array. The constructor's values become defaults that initCondition and initPageCnt
 * restore. addPage widens the window by one page, for example from 1 page of 50 rows to 2 pages,
 * 100 rows.
 */
package com.m.madmin.ui.customs.viewers;

import com.m.madmin.ui.models.ExtTableRowItem;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.Viewer;

public class ExtTableViewerCutter
{
	
	private int defaultPageCnt  = 1;
	private int defaultPageSize = 50;
	
	private int pageCnt;	// 페이지수
	private int pageSize;	// 페이지당 개수

	public ExtTableViewerCutter(int pageCnt, int pageSize) 
	{
		Assert.isTrue(pageCnt > 0);
		
		// A size of zero or below falls back to 50, so (2, 0) gives 2 pages of 50, at most 100
		// rows.
		if (pageSize <= 0) 
	    	pageSize = defaultPageSize;
	    
		defaultPageCnt = pageCnt;		
		defaultPageSize = pageSize;
		
		this.initCondition();
	}
	
	/**
	 * Returns at most pageCnt * pageSize leading elements.
	 */
	public Object[] cut(Viewer viewer, Object[] srcElements)
	{
		Assert.isNotNull(viewer);
		Assert.isNotNull(srcElements);
		
		int pTotal = pageCnt*pageSize; 	// Page Total Size
		int eLength = srcElements.length; 	// element.length
		
		int length = pTotal < eLength ? pTotal : eLength;
		// Every kept element must be an ExtTableRowItem, or arraycopy throws ArrayStoreException.
		ExtTableRowItem[] data = new ExtTableRowItem[length];
		
		System.arraycopy(srcElements, 0, data, 0, length);
		
        return data;
	}
	
	/********************************************* 
	 * Getters and Setters 
	 */

	public int getPageCnt()
	{
		return pageCnt;
	}

	public void setPageCnt(int pageCnt)
	{
		this.pageCnt = pageCnt;
	}

	public int getPageSize()
	{
		return pageSize;
	}

	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}
	
	public void setDefaultPageSize()
	{
		this.pageSize = defaultPageSize;
	}
	
	public void addPage()
	{
		this.pageCnt++;
	}
	
	public void initCondition()
	{
		this.pageCnt = this.defaultPageCnt;
		this.pageSize = this.defaultPageSize;
	}
	
	public void initPageCnt()
	{
		this.pageCnt = this.defaultPageCnt;
	}
	
	/**
	 * Only the defaults change; the current window follows after initCondition, initPageCnt or
	 * setDefaultPageSize.
	 */
	public void setDefault(int pageCnt, int pageSize)
	{
		this.defaultPageCnt = pageCnt;
		this.defaultPageSize = pageSize;
	}
	
	public int getCurrentRowSize()
	{
		return this.pageCnt*this.pageSize;
	}
}
