/*
 * Wraps one SearchOptions and one scope into a query that the Eclipse search framework may rerun
 * and run in the background. Each run clears the single, lazily created result and lets a new
 * DatabaseSearchEngine fill it through a collector tied to the given progress monitor. The result
 * calls the singular and plural labels by match count. Int and real searches use the numeric
 * wording; all other types use the character wording.
 */
package com.m.madmin.ui.search;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.search.ui.ISearchResult;

/**
 * The actual search query. Performs the search and remembers
 * the results as DatabaseSearchResult.
 */
public class DatabaseSearchQuery implements ISearchQuery {

	private SearchOptions fOptions;
	private DatabaseSearchScope fScope;
	private String fPattern;
	private DatabaseSearchResult fResult;

	public DatabaseSearchQuery(SearchOptions options, DatabaseSearchScope scope) {
		fOptions = options;
		fScope = scope;
		// The pattern is copied out once and used by both the run and the labels.
		fPattern = options.getPattern();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.search.ui.ISearchQuery#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public IStatus run(IProgressMonitor monitor) {
		DatabaseSearchEngine engine = new DatabaseSearchEngine();
		// The same result object is reused across reruns, so removeAll clears the matches of the
		// previous run first.
		DatabaseSearchResult result = (DatabaseSearchResult) getSearchResult();
		result.removeAll();
		DatabaseSearchResultCollector collector = new DatabaseSearchResultCollector(result);
		collector.setProgressMonitor(monitor);

		return engine.search(fPattern, fOptions, fScope, collector);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.search.ui.ISearchQuery#getLabel()
	 */
	public String getLabel() {
		return SearchMessages.getString("DatabaseSearch.label"); //$NON-NLS-1$
	}

	String getSingularLabel() {
		// String.valueOf shows a null pattern as "null" instead of failing.
		final String str = String.valueOf(fPattern); 
		return fOptions.isIntSearch() || fOptions.isRealSearch() ?
			   SearchMessages.getFormattedString(
						"NumSearch.singularLabel", //$NON-NLS-1$
						new String[] { str, fScope.getDescription() }) :		
			   SearchMessages.getFormattedString(
						"CharSearch.singularLabel", //$NON-NLS-1$
						new String[] { str, fScope.getDescription() });
	}

	String getPluralLabel() {

		final String str = String.valueOf(fPattern); 
		return fOptions.isIntSearch() || fOptions.isRealSearch() ?
			   SearchMessages.getFormattedString(
						"NumSearch.pluralLabel", //$NON-NLS-1$
						new String[] { str, Integer.toString(fResult.getMatchCount()), fScope.getDescription() }) :
			   SearchMessages.getFormattedString(
						"CharSearch.pluralLabel", //$NON-NLS-1$
						new String[] { str, Integer.toString(fResult.getMatchCount()), fScope.getDescription() });
	}

	/* (non-Javadoc)
	 * @see org.eclipse.search.ui.ISearchQuery#canRerun()
	 */
	public boolean canRerun() {
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.search.ui.ISearchQuery#canRunInBackground()
	 */
	public boolean canRunInBackground() {
		return true;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.search.ui.ISearchQuery#getSearchResult()
	 */
	public ISearchResult getSearchResult() {
		// Created on first call, then the same instance is returned for the life of the query.
		if (fResult == null)
			fResult = new DatabaseSearchResult(this);

		return fResult;
	}
	
	public SearchOptions getOptions() {
		return fOptions;
	}
}
