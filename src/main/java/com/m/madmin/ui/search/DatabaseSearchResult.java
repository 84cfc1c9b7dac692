/*
 * Holds the matches of one DatabaseSearchQuery for the search view and supplies its label and
 * icon. In tree layout during a column search, a table's count is the sum of its columns' match
 * counts. In every other case the base class count for the element itself is used. The class
 * registers itself as its editor and file adapter but maps no matches: those methods return null
 * or false.
 */
package com.m.madmin.ui.search;

import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.internal.core.ErrorHandler;
import com.m.madmin.ui.Images;
import com.m.madmin.ui.internal.SharedMessages;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.search.ui.text.AbstractTextSearchResult;
import org.eclipse.search.ui.text.AbstractTextSearchViewPage;
import org.eclipse.search.ui.text.IEditorMatchAdapter;
import org.eclipse.search.ui.text.IFileMatchAdapter;
import org.eclipse.search.ui.text.Match;
import org.eclipse.ui.IEditorPart;

/**
 * Search result of a DatabaseSearchQuery.
 */
public class DatabaseSearchResult extends AbstractTextSearchResult 
		implements IEditorMatchAdapter, IFileMatchAdapter {

	private DatabaseSearchQuery fQuery;

	public DatabaseSearchResult(DatabaseSearchQuery query) {
		fQuery = query;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.search.ui.text.AbstractTextSearchResult#getMatchCount(java.lang.Object, int)
	 */
	public int getMatchCount(Object element, int searchView) {
		// Example: in tree layout, a table whose columns have 2 and 1 matches shows 3, even if no
		// match is recorded on the table itself.
		if (searchView == AbstractTextSearchViewPage.FLAG_LAYOUT_TREE 
				&& fQuery.getOptions().isColumnSearch() 
				&& element instanceof ITable) {
			// Starts empty so that a DataException from getColumns, which is only logged, yields a
			// count of 0.
			IColumn[] columns = new IColumn[0];
			try {
				columns = ((ITable)element).getColumns();
			} catch (DataException e) {
				ErrorHandler.logError(SharedMessages.getString("Internal_Error"), e);
			}
			
			int result = 0;
			for (int i = 0; i < columns.length; i++) 
				result += getMatchCount(columns[i]);
			
			return result;
		}
		return super.getMatchCount(element);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.search.ui.ISearchResult#getLabel()
	 */
	public String getLabel() {
		// Exactly one match uses the singular label; zero or several use the plural label, which
		// includes the count.
		return getMatchCount() == 1 ?
			fQuery.getSingularLabel() : fQuery.getPluralLabel();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.search.ui.ISearchResult#getTooltip()
	 */
	public String getTooltip() {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.search.ui.ISearchResult#getImageDescriptor()
	 */
	public ImageDescriptor getImageDescriptor() {
		return Images.getImageDescriptor("icons/full/clcl16/menu_search.gif"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see org.eclipse.search.ui.ISearchResult#getQuery()
	 */
	public ISearchQuery getQuery() {
		return fQuery;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.search.ui.text.AbstractTextSearchResult#getEditorMatchAdapter()
	 */
	public IEditorMatchAdapter getEditorMatchAdapter() {
		return this;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.search.ui.text.AbstractTextSearchResult#getFileMatchAdapter()
	 */
	public IFileMatchAdapter getFileMatchAdapter() {
		return this;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.search.ui.text.IEditorMatchAdapter#computeContainedMatches(org.eclipse.search.ui.text.AbstractTextSearchResult, org.eclipse.ui.IEditorPart)
	 */
	//what matches are displayed in the editor
	public Match[] computeContainedMatches(AbstractTextSearchResult result, IEditorPart editor) {
		// Returning null reports no matches for any editor.
		return null;
	}

	public Match[] computeContainedMatches(AbstractTextSearchResult result, IFile file) {
		return null;
	}

	public IFile getFile(Object element) {
		// No element maps to a workspace file.
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.search.ui.text.IEditorMatchAdapter#isShownInEditor(org.eclipse.search.ui.text.Match, org.eclipse.ui.IEditorPart)
	 */
	public boolean isShownInEditor(Match match, IEditorPart editor) {
		return false;
	}

}
