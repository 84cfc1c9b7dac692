/*
 * Gives composites their own listener list, separate from SWT's, through an EventDispatcher.
 * Subclasses hook listeners with addCustomListener and fire events with sendEvent, which fills in
 * type, display, widget and time before dispatching.
 */
package com.m.madmin.ui.customs.composite;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TypedListener;

public class CustomEventableComposite extends Composite {

	protected EventDispatcher	dispatcher;
	private Display display;
	/**
	 * Maps each SelectionListener to one TypedListener wrapper, so removal passes the identical
	 * object that the dispatcher compares by ==.
	 */
	private Map<SelectionListener, TypedListener> selectionWrappers = new HashMap<SelectionListener, TypedListener>();
	/**
	 * The constructor is package-private, so only subclasses in this package can build one; it
	 * captures the creating thread's display for outgoing events.
	 */
	CustomEventableComposite(Composite parent, int style) {
		super(parent, style);
		display = Display.getCurrent();
		dispatcher = new EventDispatcher();
	}

	public void addSelectionListener(SelectionListener listener)
	{
		TypedListener typedListener = selectionWrappers.get(listener);
		if (typedListener == null) {
			typedListener = new TypedListener (listener);
			selectionWrappers.put(listener, typedListener);
		}
		// Adding the same listener twice hooks its wrapper twice, and each removal unhooks one
		// entry.
		addCustomListener(SWT.Selection, typedListener);
	}
	public void removeSelectionListener(SelectionListener listener){
		TypedListener typedListener = selectionWrappers.get(listener);
		if (typedListener != null) {
			removeCustomListener(SWT.Selection, typedListener);
		}
	}

		
	protected void addCustomListener(int eventType, Listener listener) {
	    dispatcher.hook(eventType, listener);
    }
	
	protected void removeCustomListener(int eventType, Listener listener) {
		dispatcher.unhook(eventType, listener);
	}
	
	protected void sendEvent(int eventType) {
		sendEvent(eventType, null, true);
	}
	
	protected void sendEvent ( Event event){
		Display display = event.display;
	    dispatcher.sendEvent(event);
	}
	
	int getLastEventTime () {
		// The cast keeps the low 32 bits of the epoch milliseconds, so the value wraps and may be
		// negative.
		return (int)Calendar.getInstance().getTimeInMillis();
	} 
	
	protected void sendEvent (int eventType, Event event, boolean send) {
		
		if (dispatcher == null) return;
		if (event == null) event = new Event();
		event.type = eventType;
		event.display = display;
		event.widget = this;
		// A time already set by the caller is kept.
		if (event.time == 0) {
			event.time = getLastEventTime();
		}
		if( send ) {
			sendEvent(event);
		}
	}
}
