/*
 * Declares the callbacks that a database search reports through: start, one accept per hit with
 * its element and content filter, end, and access to a progress monitor. It also fixes the marker
 * type and the attribute keys for search hits.
 */
package com.m.madmin.ui.search;

import com.m.madmin.core.IContentFilter;
import com.m.madmin.core.element.IDbElement;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IDatabaseSearchResultCollector {
	
	public static final String MARKER_ID= "madmin.ui.databasesearchhit"; //$NON-NLS-1$
	public static final String MARKER_ATTRIBUTE_ELEMENT= "element"; //$NON-NLS-1$
	public static final String MARKER_ATTRIBUTE_FILTER= "filter"; //$NON-NLS-1$	
	public static final String MARKER_ATTRIBUTE_ROW= "row"; //$NON-NLS-1$

 	void aboutToStart() throws CoreException;
    
    void accept(IDbElement element, IContentFilter filter) throws CoreException;
    
    void done() throws CoreException;
    
    IProgressMonitor getProgressMonitor();
}
