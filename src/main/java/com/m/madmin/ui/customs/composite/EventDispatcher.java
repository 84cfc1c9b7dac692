/*
 * Keeps an ordered list of event-type and listener pairs, and calls every listener hooked for an
 * event's type in hook order. All access is synchronized on the list.
 */
package com.m.madmin.ui.customs.composite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class EventDispatcher {

    private class Entry {
        final int eventType;
        final Listener listener;
        public Entry(int type, Listener listener) {
            this.eventType = type;
            this.listener = listener;
        }
    } 

    private List<Entry> listeners = new ArrayList<Entry>();
    
    public void hook(int eventType, Listener listener) {
        synchronized (listeners) {
            // Duplicates are allowed; the same pair hooked twice is called twice.
            listeners.add(new Entry(eventType, listener));
        }
    }

    public void unhook(int eventType, Listener listener) {
        synchronized (listeners) {
            Iterator<Entry> it = listeners.iterator();
            while (it.hasNext()) {
                Entry entry = it.next();
                // Listeners match by identity, and the break removes only the first matching pair.
                if (entry.eventType == eventType && entry.listener == listener) {
                    it.remove();
                    break;
                }
            }
        }
    }
    
    public void sendEvent(Event event) {
        if (event == null) return;
        int eventType = event.type;
        // Listeners must not hook or unhook during dispatch. The lock is reentrant on the same
        // thread, so such a change would alter the list under the iterator, which then throws
        // ConcurrentModificationException.
        synchronized (listeners) {
            Iterator<Entry> it = listeners.iterator();
            while (it.hasNext()) {
                Entry entry = it.next();
                if (entry.eventType == eventType) {
                    entry.listener.handleEvent(event);
                }
            }
        }
    }
    
  }
