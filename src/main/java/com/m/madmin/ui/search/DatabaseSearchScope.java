/*
 * Holds the elements a database search is limited to, with a description, and decides whether an
 * element lies inside that set.
 */
package com.m.madmin.ui.search;

import com.m.madmin.core.element.IDbElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DatabaseSearchScope {
	public static final int SELECTED_ELEMENTS = 1;
	public static final int ALL_OPENED_CONNECTIONS = 2;

	private String fDescription;
	private List fElements;
	
	public DatabaseSearchScope(String description) {
		this(description, new ArrayList());
	}
	
	public DatabaseSearchScope(String description, List elements) {
		fDescription = description;
		// The list is kept as given, not copied, so add writes into the caller's list.
		fElements = elements;
	}
	
	public String getDescription() {
		return fDescription;
	}
	
	public IDbElement[] getElements() {
		return (IDbElement[]) fElements.toArray(new IDbElement[fElements.size()]); 
	}
	
	/**
	 * @param element
	 */
	public boolean encloses(IDbElement element) {
		Iterator it= fElements.iterator();
		while (it.hasNext()) {
			Object o= it.next();
			if (o instanceof IDbElement) {
				IDbElement elem = (IDbElement) o;
				if (element.equals(elem)) return true;
			}
		}
		// If no entry equals the element, the check repeats on its container chain, so a scope
		// holding database D encloses a table whose container is D. It ends false at an element
		// with no container.
		return element.getContainer() != null && encloses(element.getContainer());
	}
	
	/**
	 * @param element
	 */
	public void add(IDbElement element) {
		fElements.add(element);
	}
}
