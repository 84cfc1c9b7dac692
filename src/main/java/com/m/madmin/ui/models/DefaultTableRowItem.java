/*
 * Concrete table row: no image and no actions. Its text is the wrapped object's toString for every
 * column, so it must be built with a non-null object.
 */
package com.m.madmin.ui.models;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.graphics.Image;

/**********************************************************
 * 기본 테이블 오브젝트 클래스
 * @class DefaultTableRowItem.java
 **********************************************************/
public class DefaultTableRowItem extends AbstractTableRowItem{
	public DefaultTableRowItem(int id){
		super(id);
	}
	public DefaultTableRowItem(int id,Object object){
		super(id,object);
	}
	public DefaultTableRowItem(String value,Object object){
		super(value,object);
	}
	public DefaultTableRowItem(int id,String value,Object object){
		super(id,value,object);
	}
	public Image getImage(String columnName) {
		return null;
	}
	public String getText(String columnName) {
		return super.getObject().toString();
	}
	public void makeActions(StructuredViewer viewer){
		
	}
	public Object[] getActions(){
		
		return null;
	}
	
	/**
	 * The array is typed DefaultTableRowItem[], so every child must be a DefaultTableRowItem or a
	 * subclass. Otherwise copyInto fails with ArrayStoreException. Empty or null lists give an
	 * empty array.
	 */
	public AbstractTableRowItem[] getElements(){
		if(elements==null){
			return new DefaultTableRowItem[0];
		}
		if(elements.isEmpty()){
			return new DefaultTableRowItem[0];
		}
		DefaultTableRowItem[] data =new DefaultTableRowItem[elements.size()];
		elements.copyInto(data);
		return data;
	}
}
