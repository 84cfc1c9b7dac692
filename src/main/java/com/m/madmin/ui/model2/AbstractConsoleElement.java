package com.m.madmin.ui.model2;

import com.m.madmin.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.ListenerList;

/**
 * This abstract class have minimum interface of console element object.
 * The structure of console element is following tree format.
 *         (element)
 *             |
 *     +-------+-------+--- (element)
 *     |       |
 * (element)  ....
 * 
 */
public abstract class AbstractConsoleElement
	extends PlatformObject
	implements IConsoleElement {
	/**
	 * Status bits, read and changed through getStatus and setStatus.
	 */
	protected int fStatus;
	protected String identifier = "";
	protected IConsoleElement parent = null;
	/**
	 * equals compares identifiers, so contains and remove match children by identifier.
	 */
	protected List childList;
	protected ListenerList listeners;

	protected AbstractConsoleElement( String identifier ) {
		this.listeners = new ListenerList();
		this.identifier = identifier;
		// Runs during construction, before subclass fields are initialized, so overrides must not
		// depend on them.
		initialize();
	}

	/**
	 * Resets the status bits as well as replacing the child list.
	 */
	protected void initialize() {
		fStatus     = 0;
		childList   = new ArrayList();
	}
	
	/**
	 * Returns this element name.
	 * @return - this element
	 */
	public String getIdentifier() {
		return identifier;
	}
	/**
	 * Set the name of this element.
	 * @param identifier - the name of this element
	 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
		fireModify(PROP_NAME, true);
	}
	/**
	 * Compare an object with this name element.
	 * @param other - compared object
	 * @return if id of elements that compared to object have the same id.
	 */
	public boolean equals(Object other) {
		// Any IConsoleElement with the same identifier is equal. A null identifier here throws
		// NullPointerException.
		if ( other == null ) return false;
		if ( !(other instanceof IConsoleElement) ) return false;
		if ( !getIdentifier().equals(((IConsoleElement)other).getIdentifier()) ) return false;
		return true;
	}
	/**
	 * Compare element with this.
	 * @param other - compared object
	 */
	public final boolean sameId(IConsoleElement other) {
		if ( other == null ) return false;
		if ( !getIdentifier().equals(other.getIdentifier()) ) return false;
		return true;
	}
	/**
	 * Return the name of this element to string.
	 * @return - Name of this element.
	 */
	public String toString() {
		return getIdentifier();
	}
	/**
	 * Get a parent element object of this.
	 * @return - a parent element object
	 */
	public IConsoleElement getParent() {
		return parent;
	}	
	/**
	 * Get a list of child element.
	 * @return - list of child
	 */
	public List getChildren() {
		return childList;
	}
	/**
	 * Get a list of child element (Array object).
	 * @return - list of child (Array)
	 */
	public IConsoleElement[] getChildrenToArray() {
		// Never returns null.
		if (childList == null || childList.size() == 0)
			return new IConsoleElement[0];
		return (IConsoleElement[])childList.toArray(new IConsoleElement[0]);
	}
	/**
	 * Under an element (immediately), find a child element of specified.
	 * @param childIdentifier
	 */
	public IConsoleElement getChild(String childIdentifier) {
		IConsoleElement[] allChild = getChildrenToArray();
		for (int i = 0; i < allChild.length; i ++ ) {
			// Returns the first match in insertion order.
			if (allChild[i].getIdentifier().equals(childIdentifier)) {
				return allChild[i];
			}
		}
		return null;
	}
	/**
	 * Returns true when this element has a child element.
	 * @return - return the state if child element is null (false) or not (true).
	 */
	public boolean hasChildren() {
		if (childList == null || childList.size() == 0) 
			return false;			
		return true;
	}
	/**
	 * Set a child element to this.
	 * @param elements - new child elements to replace current elements
	 */
	public void setChildren(IConsoleElement[] elements) {
		// Old children are dropped without remove events and keep their parent reference. Status
		// bits are cleared too.
		initialize();
		if (elements == null) return;
		for (int i = 0; i < elements.length; i ++) {
			try {
				addChild(elements[i]);
			} catch (ElementException e) { 
				e.printStackTrace();
				Logger.debug("Failed to add child element" + elements[i].toString());
			}
		}
	}

	/**
	 * Add an IConsoleElement object to this. 
	 * @param element - an IConsoleElement object in order to add
	 */
	public synchronized void addChild(
			IConsoleElement element) throws ElementException {
		// A child with an equal identifier is ignored silently, with no event. Parent is set only
		// on AbstractConsoleElement children.
		if (childList.contains(element)) return;
		childList.add(element);
		if (element instanceof AbstractConsoleElement) {
			((AbstractConsoleElement)element).parent = this;
		}
		fireAdd(element);
	}
	/**
	 * Add an IConsoleElement object to this. 
	 * @param element - an IConsoleElement object in order to add
	 * @param refresh - refresh structure of elements or not
	 */
	public synchronized void addChild(
			IConsoleElement element, boolean refresh) throws ElementException {
		if (childList.contains(element)) return;
		childList.add(element);
		if (element instanceof AbstractConsoleElement) {
			((AbstractConsoleElement)element).parent = this;
		}
		fireAdd(element, refresh);
	}
	/**
	 * Remove an IConsoleElement object to this. 
	 * @param element - an IConsoleElement object in order to remove
	 */
	public synchronized void removeChild(
			IConsoleElement element) throws ElementException {
		if (!childList.contains(element)) return;
		// The removed child's parent reference is not cleared.
		childList.remove(element);
		fireRemove(element);
	}
	/**
	 * Remove an IConsoleElement object to this. 
	 * @param element - an IConsoleElement object in order to remove
	 * @param refresh - refresh structure of elements or not
	 */
	public synchronized void removeChild(
			IConsoleElement element, boolean refresh) throws ElementException {
		if (!childList.contains(element)) return;
		childList.remove(element);
		fireRemove(element, refresh);
	}

	/**
	 * Set a listener of the ViewController to this.
	 * @param listner - listener for receiving request of ViewController
	 */
	public synchronized void addIElementListener( IConsoleElementChangeListener listner ) {
		listeners.add( listner );
	}
	/**
	 * Remove a listener of the ViewController to this.
	 * @param listner - listener for receiving request of ViewController
	 */
	public synchronized void removeIElementListener( IConsoleElementChangeListener listner ) {
		listeners.remove( listner );
	}
	
	protected void fireAdd(IConsoleElement element) {
		fireAdd(new ElementChangeEvent(this, element, null));
	}
	protected void fireAdd(ElementChangeEvent e) {
		// After local listeners, the same event goes up through every ancestor. The event's source
		// stays the element that changed.
		for(int i = 0; i < listeners.size(); i ++ ) {
			IConsoleElementChangeListener l = 
				(IConsoleElementChangeListener)listeners.getListeners()[i];
			l.addChild(e);
		}
		if (parent != null && parent instanceof AbstractConsoleElement) {
			((AbstractConsoleElement)parent).fireAdd(e);
		}
	}
	
	protected void fireAdd(
			IConsoleElement element, boolean refresh) {
		fireAdd(new ElementChangeEvent(this, element, null), refresh);
	}
	protected void fireAdd(
			ElementChangeEvent e, boolean refresh) {
		for(int i = 0; i < listeners.size(); i ++ ) {
			IConsoleElementChangeListener l = 
				(IConsoleElementChangeListener)listeners.getListeners()[i];
			l.addChild(e, refresh);
		}
		if (parent != null && parent instanceof AbstractConsoleElement) {
			((AbstractConsoleElement)parent).fireAdd(e, refresh);
		}
	}
	
	protected void fireRemove(IConsoleElement element) {
		fireRemove(new ElementChangeEvent(this, element, null));
	}
	protected void fireRemove(ElementChangeEvent e) {
		for(int i = 0; i < listeners.size(); i ++ ) {
			IConsoleElementChangeListener l = 
				(IConsoleElementChangeListener)listeners.getListeners()[i];
			l.removeChild(e);
		}
		if (parent != null && parent instanceof AbstractConsoleElement) {
			((AbstractConsoleElement)parent).fireRemove(e);
		}
	}
	
	protected void fireRemove( IConsoleElement element, boolean refresh ) {
		fireRemove(new ElementChangeEvent(this, element, null), refresh);
	}
	protected void fireRemove(
			ElementChangeEvent e, boolean refresh) {
		for(int i = 0; i < listeners.size(); i ++ ) {
			IConsoleElementChangeListener l = 
				(IConsoleElementChangeListener)listeners.getListeners()[i];
			l.removeChild(e, refresh);
		}
		if (parent != null && parent instanceof AbstractConsoleElement) {
			((AbstractConsoleElement)parent).fireRemove(e, refresh);
		}
	}
	
	/**
	 * Modify events carry no child and no data.
	 */
	protected void fireModify(String property, boolean refreshStructure) {
		fireModify(new ElementChangeEvent(this, null, property), refreshStructure);
	}
	/**
	 * Unlike add and remove, modify events are not passed to the parent.
	 */
	protected void fireModify(ElementChangeEvent e, boolean refreshStructure) {
		for(int i = 0; i < listeners.size(); i ++ ) {
			IConsoleElementChangeListener l = 
				(IConsoleElementChangeListener)listeners.getListeners()[i];
			l.modify(e, refreshStructure);
		}
	}
	
	/**
	 * Returns the status bits of this console element.
	 * @return 32bit integer
	 */
	public int getStatus() {
		return fStatus;
	}
	
	/**
	 * Returns whether any of the given status bits is set.
	 * @param STATUS_TYPE
	 */
	public boolean getStatus(int STATUS_TYPE) {
		// True when any bit matches. Example: status 0x5 with mask 0x6 gives true.
		return (fStatus & STATUS_TYPE) != 0;
	}
	
	/**
	 * Sets or clears the given status bits of this console element.
	 * @param STATUS_TYPE - Status type bits.
	 * @param state - true (set), false(bit delete)
	 */
	public void setStatus(int STATUS_TYPE, boolean state) {
		// Adding and subtracting equal setting and clearing only for a single bit: clearing 0x4
		// from 0x5 gives 0x1. No change event is fired.
		boolean oldState = getStatus(STATUS_TYPE);
		if (oldState && !state ) {
			fStatus -= STATUS_TYPE;
		} else if (!oldState && state ) {
			fStatus += STATUS_TYPE;
		}
	}
}
