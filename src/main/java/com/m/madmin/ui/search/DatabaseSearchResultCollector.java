/*
 * Turns each search hit into a DbElementMatch and adds it to the DatabaseSearchResult given at
 * construction, numbering hits per element as rows. The progress monitor is only held for callers
 * and stays null until setProgressMonitor runs.
 */
package com.m.madmin.ui.search;

import com.m.madmin.core.IContentFilter;
import com.m.madmin.core.element.IDbElement;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Collects the search results.  
 */
public class DatabaseSearchResultCollector implements IDatabaseSearchResultCollector {

	private DatabaseSearchResult fResult;
	private IProgressMonitor fMonitor;
	private int fRowCount;
	private IDbElement fPrevElement;
	
	
	public DatabaseSearchResultCollector(DatabaseSearchResult result) {
		fResult = result;
	}
	
	/* (non-Javadoc)
	 * @see com.m.madmin.ui.search.IDatabaseSearchResultCollector#accept(com.m.madmin.core.element.IDbElement, com.m.madmin.core.IContentFilter)
	 */
	public void accept(IDbElement element, IContentFilter contentFilter) {
		// The row counter restarts whenever the element differs by identity from the one in the
		// previous call, so it counts within a consecutive run of the same element: hits on A, A,
		// B, A get rows 0, 1, 0, 0.
		if (fPrevElement != element) fRowCount=0;
		fResult.addMatch(new DbElementMatch(element, contentFilter, fRowCount++));
		fPrevElement = element;		
	}
	
	/* (non-Javadoc)
	 * @see com.m.madmin.ui.search.IDatabaseSearchResultCollector#aboutToStart()
	 */
	public void aboutToStart() {}

	/* (non-Javadoc)
	 * @see com.m.madmin.ui.search.IDatabaseSearchResultCollector#done()
	 */
	public void done() {}

	/* (non-Javadoc)
	 * @see com.m.madmin.ui.search.IDatabaseSearchResultCollector#getProgressMonitor()
	 */
	public IProgressMonitor getProgressMonitor() {
		return fMonitor;
	}
	
	void setProgressMonitor(IProgressMonitor monitor) {
		fMonitor = monitor;	
	}
}
