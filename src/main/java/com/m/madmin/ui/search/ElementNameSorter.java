/*
 * Orders search results by element name, then by database name, using the viewer's collator. Both
 * comparisons are protected methods, so subclasses such as DatabaseSorter can reorder them.
 */
package com.m.madmin.ui.search;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;

import java.text.Collator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class ElementNameSorter extends ViewerSorter {

	/**
	 * @param collator
	 * @param viewer
	 * @param e1
	 * @param e2
	 */
	protected int compareDatabases(Collator collator, Viewer viewer, Object e1, Object e2) {
		// Returns 0, which leaves the order open, unless both sides are database elements that
		// adapt to a database.
		IDbElement dbElement1 = (e1 instanceof IDbElement) ? (IDbElement) e1 : null;
		IDbElement dbElement2 = (e2 instanceof IDbElement) ? (IDbElement) e2 : null;
		if (dbElement1 != null && dbElement2 != null) {
			IDatabase db1 = dbElement1.getAdapter(IDatabase.class);
			IDatabase db2 = dbElement2.getAdapter(IDatabase.class);
			if (db1 != null && db2 != null) return collator.compare(db1.getName(), db2.getName());
		}		
		return 0;
	}

	/**
	 * @param collator
	 * @param viewer
	 * @param e1
	 * @param e2
	 */
	protected int compareNames(Collator collator, Viewer viewer, Object e1, Object e2) {		
		// Non-elements and missing names compare as the empty string, which puts them before named
		// elements.
		String name1= (e1 instanceof IDbElement) ? ((IDbElement) e1).getName() : null;  
		String name2= (e2 instanceof IDbElement) ? ((IDbElement) e2).getName() : null; 
		if (name1 == null) 
			name1 = ""; //$NON-NLS-1$
		if (name2 == null) 
			name2 = ""; //$NON-NLS-1$
		return collator.compare(name1, name2);		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ViewerSorter#compare(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public int compare(Viewer viewer, Object e1, Object e2) {
		// Two tables both named EMP in databases A and B tie on name, so the database decides and
		// A comes first.
		int cmp = compareNames(getCollator(), viewer, e1, e2);
		return (cmp != 0) ? cmp 
				   : compareDatabases(getCollator(), viewer, e1, e2);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ViewerSorter#isSorterProperty(java.lang.Object, java.lang.String)
	 */
	public boolean isSorterProperty(Object element, String property) {
		// A change to any property makes the viewer sort again.
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ViewerSorter#sort(org.eclipse.jface.viewers.Viewer, java.lang.Object[])
	 */
	public void sort(Viewer viewer, Object[] elements) {
		super.sort(viewer, elements);
	}
}
