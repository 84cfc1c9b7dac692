/*
 * Keeps a key-to-value property map on a composite and notifies JFace property-change listeners.
 * setProperty stores a value and calls the propertySet hook without notifying anyone.
 * firePropertyChangeEvent stores the new value and sends listeners both the old and new values.
 */
package com.m.madmin.ui.customs.composite;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;

public class PropertyChangeEventComposite extends Composite
{
	/**
	 * IDENTITY mode compares listeners with ==, and adding a listener already present keeps a
	 * single copy.
	 */
	private ListenerList eventListeners = new ListenerList(ListenerList.IDENTITY);
	protected HashMap<String, Object> properties = new HashMap<String, Object>();
	
	public PropertyChangeEventComposite(Composite parent, int style)
	{
		super(parent, style);
	}
	
	protected void put(String key, Object o) {
		properties.put(key, o);
	}
	
	protected Object get(String key) {
		return properties.get(key);
	}
	
	/**
	 * Empty by default; it is a hook for subclasses to react to setProperty.
	 */
	protected void propertySet(String key, Object property) {
	}
	
	public void setProperty(String key, Object property)
	{
		properties.put(key, property);
		propertySet(key, property);
	}

	public Object getProperty(String key)
	{
		return properties.get(key);
	}
	
	public Iterator getKeys()
	{
		return properties.keySet().iterator();
	}
	
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		eventListeners.add(listener);
	}

	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		eventListeners.remove(listener);
	}

	protected void firePropertyChangeEvent(PropertyChangeEvent e) {
		// getListeners returns a snapshot array, so listeners may add or remove others during
		// notification.
		Object[] listeners = eventListeners.getListeners();
		for( int i = 0; i < listeners.length; i++ )
		{
			((IPropertyChangeListener)listeners[i]).propertyChange(e);
		}
	}
	
	protected void firePropertyChangeEvent(String propertyID, Object value) {
		// The old value is read before put, so a first change reports null as the old value, and
		// an unchanged value still fires.
		Object old = getProperty(propertyID);
		put(propertyID, value);
		PropertyChangeEvent e = new PropertyChangeEvent(this, propertyID, old, value);
		firePropertyChangeEvent(e);
	}

	@Deprecated
	protected void firePropertyChangeEvent(Object source, String propertyID, Object value) {
		Object old = getProperty(propertyID);
		put(propertyID, value);
		PropertyChangeEvent e = new PropertyChangeEvent(source, propertyID, old, value);
		firePropertyChangeEvent(e);
	}
}
