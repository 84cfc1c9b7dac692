package com.m.madmin.ui.model2;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;

/**
 * This interface class have minimum interface of console element object.
 * The structure of console element is following tree format.
 *         (element)
 *             |
 *     +-------+-------+--- (element)
 *     |       |
 * (element)  ....
 * 
 */
public interface IConsoleElement 
	extends IAdaptable, IConsoleElementConstants {
	
	/**
	 * Get a parent element object of this.
	 * @return - a parent element object
	 */
	public IConsoleElement getParent();
	
	/**
	 * Get a list of child element (Array object).
	 * @return - list of child (Array)
	 */
	public IConsoleElement[] getChildrenToArray();
	
	/**
	 * Under an element (immediately), find a child element of specified.
	 * @param childIdentifier
	 */
	public IConsoleElement getChild(String childIdentifier);
	
	/**
	 * Get a list of child element.
	 * @return - list of child
	 */
	public List getChildren();
	
	/**
	 * Returns true when this element has a child element.
	 * @return - return the state if child element is null (false) or not (true).
	 */
	public boolean hasChildren();
	
	/**
	 * Set a child element to this.
	 * @param element - new child elements to replace current elements
	 */
	public void setChildren(IConsoleElement[] element);

	/**
	 * Add an IConsoleElement object to this. 
	 * @param element - an IConsoleElement object in order to add
	 * @throws ElementException
	 */
	public void addChild(IConsoleElement element) throws ElementException;
	
	/**
	 * Remove an IConsoleElement object to this. 
	 * @param element - an IConsoleElement object in order to remove
	 * @throws ElementException
	 */
	public void removeChild(IConsoleElement element) throws ElementException;
	
	/**
	 * Add an IConsoleElement object to this. 
	 * @param element - an IConsoleElement object in order to add
	 * @param refresh - refresh structure of elements or not
	 * @throws ElementException
	 */
	public void addChild(IConsoleElement element, boolean refresh) 
		throws ElementException;
	
	/**
	 * Remove an IConsoleElement object to this. 
	 * @param element - an IConsoleElement object in order to remove
	 * @param refresh - refresh structure of elements or not
	 * @throws ElementException
	 */
	public void removeChild(IConsoleElement element, boolean refresh)
		throws ElementException;
	
	/**
	 * Returns this element name.
	 * @return - this element
	 */
	public String getIdentifier();
		
	/**
	 * Set the name of this element.
	 * @param identifier - the name of this element
	 * @throws ElementException
	 */
	public void setIdentifier(String identifier) throws ElementException;
		
	/**
	 * Set a listener of the ViewController to this.
	 * @param listner - listener for receiving request of ViewController
	 */
	public void addIElementListener(IConsoleElementChangeListener listner);

	/**
	 * Remove a listener of the ViewController to this.
	 * @param listner - listener for receiving request of ViewController
	 */
	public void removeIElementListener(IConsoleElementChangeListener listner);
	
	
	/**
	 * Returns the status bits of this console element.
	 * @return 32bit integer
	 */
	public int getStatus();
	
	/**
	 * Returns whether the given status bits are set.
	 * @param STATUS_TYPE - Status type bits.
	 * @return - true (set), false(bit delete)
	 */
	public boolean getStatus(int STATUS_TYPE);
	
	/**
	 * Sets or clears the given status bits of this console element.
	 * @param STATUS_TYPE - Status type bits.
	 * @param state - true (set), false(bit delete)
	 */
	public void setStatus(int STATUS_TYPE, boolean state);
	
	/**
	 * Compare an object with this name element.
	 * @param obj - compared object
	 * @return if id of elements that compared to object have the same id.
	 */
	public boolean equals(Object obj);
	/**
	 * Compare element with this.
	 * @param other - compared object
	 */
	public boolean sameId(IConsoleElement other);
}
