/*
 * Base model for table, tree and list entries: it pairs an int id with a wrapped object and holds
 * the abstract label and action hooks that subclasses fill in. It also keeps a list of
 * ActionListener callbacks, which addActionListener and removeActionListener change and
 * fireActionEvent walks. Constructors that take no id leave it at 0, and those that take no object
 * leave it null.
 */
package com.m.madmin.ui.models;

import com.m.madmin.core.util.Logger;

import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.graphics.Image;

/**********************************************************
 * 테이블, 트리, 리스트 아이템들에 속하는 오브젝트들 추상 클래스
 * @class AbstractItem.java
 **********************************************************/
public abstract class AbstractItem {
	private int id;
	private Object object;
	private ArrayList listeners =new ArrayList();
	
	public AbstractItem(int id){
		this.id =id;
	}
	public AbstractItem(Object object){
		this.object =object;
	}
	public AbstractItem(int id,Object object){
		this.id =id;
		this.object =object;
	}
	public AbstractItem getSelf(){
		return this;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public Object getObject() {
		return object;
	}
	public void setObject(Object object) {
		this.object = object;
	}
	/**
	 * The text comes straight from the wrapped object's toString. Subclasses such as
	 * AbstractTableRowItem override this to return their own value instead.
	 */
	public String toString(){
		return this.object.toString();
	}
	public abstract Image getImage(String columnName);
	public abstract String getText(String columnName);
	public abstract void makeActions(StructuredViewer viewer);
	public abstract Object[] getActions();
	
	public void addActionListener(ActionListener l) {				
		try {
			listeners.add(l);		
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(e);
		}
	}

	public void removeActionListener(ActionListener l) {		
		try {
			listeners.remove(l);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(e);
		}		
	}
	
	/**
	 * 액션 이벤트 호출
	 *
	 * @param action 액션
	 */
	public void fireActionEvent(Action action) {
		// Listeners are copied into an array before dispatch, so a listener that adds or removes
		// listeners during the call does not disturb this loop.
		ActionListener[] list = (ActionListener[])listeners.toArray(new ActionListener[0]);
		for (int i = 0; i < list.length; i++) {
			try {
				// Each call is wrapped in its own try block, so an exception from one listener is
				// logged and the remaining listeners are still called.
				list[i].actionPerformed(AbstractItem.this, action);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error(e);
			}
		}
	}
	/**
	 * Returns the live list, not a copy, so changes to it act directly on who gets notified.
	 */
	public ArrayList getListeners() {
		return listeners;
	}
	public void setListeners(ArrayList listeners) {
		this.listeners = listeners;
	}	
}
