/*
 * Callback that AbstractItem.fireActionEvent calls on each registered listener, passing the item
 * and the Action that fired.
 */
package com.m.madmin.ui.models;

import org.eclipse.jface.action.Action;

/**********************************************************
 * 객체 액션 이벤트 리스너 
 * @interface ActionListener.java
 **********************************************************/
public interface ActionListener {
	public void actionPerformed(AbstractItem item, Action action);
}
