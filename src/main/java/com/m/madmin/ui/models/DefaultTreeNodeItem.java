/*
 * Concrete tree node with no image and no actions, whose text is the wrapped object's toString for
 * any column. The child-building hooks do nothing, so children come only from addElement,
 * insertElement or the parent constructor.
 */
package com.m.madmin.ui.models;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.graphics.Image;

/**********************************************************
 * 기본 트리 오브젝트 클래스
 * @class DefaultTreeNodeItem.java
 **********************************************************/
public class DefaultTreeNodeItem extends AbstractTreeNodeItem{
	
	public DefaultTreeNodeItem(Object object){
		super(object);
	}
	public DefaultTreeNodeItem(int id,Object object){
		super(id,object);
	}
	public DefaultTreeNodeItem(AbstractTreeNodeItem parent,int id,Object object){
		super(parent,id,object);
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
	public void makeChildrens() {
		
	}
	public void makeChildrensAll(AbstractTreeNodeItem parent) {
		
	}
	public void makeChildrensAll(AbstractTreeNodeItem parent, int depthType) {
		
	}
}
