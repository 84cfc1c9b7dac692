/*
 * Default table row with a separate filter string, kept apart from the row's value.
 */
package com.m.madmin.ui.models;

/**********************************************************
 * 테이블 로우 오브젝트
 * @class ExtTableRowItem.java
 **********************************************************/
public class ExtTableRowItem extends DefaultTableRowItem {
	/**
	 * Null until set, and stored as given. Unlike value, null is not turned into an empty string.
	 */
	private String filterValue;
	
	public ExtTableRowItem(int id){
		super(id);
	}

	public ExtTableRowItem(int id,Object object){
		super(id,object);
	}
	public ExtTableRowItem(String value,Object object){
		super(value,object);
	}

	public ExtTableRowItem(int id,String value,Object object){
		super(id,value,object);
	}

	public String getFilterValue() {
		return filterValue;
	}

	public void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
	}
	
}
