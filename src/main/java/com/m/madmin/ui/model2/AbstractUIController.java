/*
 * Holds the listener registry shared by view controllers, with adding and removing synchronized on
 * the controller; eventType starts at 0 and elementType stays null until set.
 */
package com.m.madmin.ui.model2;

import java.util.List;

import org.eclipse.core.runtime.ListenerList;

public abstract class AbstractUIController implements IUIController {
	protected ListenerList listeners = new ListenerList();
	protected int eventType = 0;
	protected List elementType;
	
	public synchronized void addUIModelChangeListener( IUIChangeListener listner ) {
		listeners.add( listner );
	}
	public synchronized void removeUIModelChangeListener( IUIChangeListener listner ) {
		listeners.remove( listner );
	}
	
}
