/*
 * Orders search results by database name first and falls back to element name on a tie, the
 * reverse of ElementNameSorter.
 */
package com.m.madmin.ui.search;

import org.eclipse.jface.viewers.Viewer;

public class DatabaseSorter extends ElementNameSorter {

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ViewerSorter#compare(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public int compare(Viewer viewer, Object e1, Object e2) {
		int cmp = compareDatabases(getCollator(), viewer, e1, e2);
	    return (cmp != 0) ? cmp : compareNames(getCollator(), viewer, e1, e2);
	}
}
