/*
 * A clickable SWT label that flips between selected (white on blue) and unselected (black on
 * white) on each mouse press and then notifies its property listeners. The label registers itself
 * as its own mouse listener. mouseDown changes the state before firing, so listeners that read
 * isSelected see the new state. Listeners receive PROP_SORT_KEY with the label text as the new
 * value.
 */
package com.m.madmin.ui.tracetool.action.option;

import java.util.HashMap;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class TraceSelectableLabel implements MouseListener
{ 	
    boolean isSelected = false; 
	Label label;

	public TraceSelectableLabel(Composite composite, int style, String text, int width, int height) {
		label = new Label(composite, style);

		GridData labelGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		labelGridData.widthHint = width;
		labelGridData.heightHint = height;
		label.setLayoutData(labelGridData);
		label.setText(text);
		label.setAlignment(SWT.CENTER);
		label.setBackground(label.getShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));
		label.addMouseListener(this);
	}
    
    /**
     * IDENTITY mode compares listeners with ==, so adding the same listener object twice keeps a
     * single registration.
     */
    private ListenerList eventListeners = new ListenerList(ListenerList.IDENTITY);
    protected HashMap<String, Object> properties = new HashMap<String, Object>();    
    
    public static final String PROP_SORT_KEY = "PROP_SORT_KEY";
    
    public void addPropertyChangeListener(IPropertyChangeListener labelChangeListener) {
    	eventListeners.add(labelChangeListener);
    }

    public void removePropertyChangeListener(IPropertyChangeListener labelChangeListener) {
    	eventListeners.remove(labelChangeListener);
    }
    
	/**
	 * Property를 취득한다.
	 * @param property 
	 * @return Object
	 */
	public Object getProperty(String property){
		return properties.get(property);
	}
	/**
	 * 전달 받은 property를 가진다.
	 * @param property 
	 * @param obj
	 */
	protected void put(String property, Object obj) {
		properties.put(property, obj);
	}
	/**
	 * 속성이 변경되였을때 발생되는 이벤트 핸들러.
	 * @param property
	 * @param newValue
	 */
	protected void firePropertyChangeEvent(String property, Object newValue) {
		// The old value is read before put overwrites it. mouseDown always passes the same label
		// text, so the first click gives old null and new, for example, "PRSCNT", and later clicks
		// give equal old and new values. The event is still sent every time because no comparison
		// is made.
		Object oldvalue = getProperty(property);
		put(property, newValue);
		PropertyChangeEvent event = new PropertyChangeEvent(this, property, oldvalue, newValue);
		firePropertyChangeEvent(event);
	}
	/**
	 * 속성이 변경되였을때 발생되는 이벤트 핸들러.
	 * @param e PropertyChangeEvent
	 */
	protected void firePropertyChangeEvent(PropertyChangeEvent e) {
		// getListeners returns a snapshot array, so a listener that removes itself during
		// notification does not disturb this loop.
		for (Object listener : eventListeners.getListeners()) 
			((IPropertyChangeListener)listener).propertyChange(e);
	}
    
    public boolean isSelected() {
    	return isSelected;
    }

    /**
     * Changes only the flag and the colours and fires no event. Callers that set selection in bulk
     * must rebuild any derived text themselves, as selectAll in the option view does.
     */
    public void setSelected(boolean aSelect) {
    	this.isSelected = aSelect;
    	
	    if (aSelect == true) {
	    	label.setForeground(label.getShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));
	    	label.setBackground(label.getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE));
	    }
	    else { 
	    	label.setForeground(label.getShell().getDisplay().getSystemColor(SWT.COLOR_BLACK));
	    	label.setBackground(label.getShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));
	    }
    }

	@Override
	public void mouseDoubleClick(MouseEvent arg0) {
	}

	@Override
	public void mouseDown(MouseEvent arg0) {
    	// The toggle comes first so the listener rebuilds its sort expression from the updated
    	// selection.
    	setSelected(!isSelected);
    	firePropertyChangeEvent(PROP_SORT_KEY, label.getText());
	}

	@Override
	public void mouseUp(MouseEvent arg0) {
	}
    
}
