/*
 * Scores the database search page for an element: -1 for any other page id, 90 for a database
 * element or its editor input, 0 otherwise.
 */
package com.m.madmin.ui.search;

import com.m.madmin.core.element.IDbElement;
import com.m.madmin.ui.editor.IDbElementEditorInput;

import org.eclipse.search.ui.ISearchPageScoreComputer;

public class DatabaseSearchPageScoreComputer implements ISearchPageScoreComputer {

	public DatabaseSearchPageScoreComputer() {
	}


	/* (non-Javadoc)
	 * @see org.eclipse.search.ui.ISearchPageScoreComputer#computeScore(java.lang.String, java.lang.Object)
	 */
	public int computeScore(String pageId, Object element) {
		if (!DatabaseSearchPage.PAGE_ID.equals(pageId))
			return -1;
		if (isDbElement(element))
			return 90;
		return 0;
	}

	private boolean isDbElement(Object element) {
		return (element instanceof IDbElement || element instanceof IDbElementEditorInput);
	}

}
