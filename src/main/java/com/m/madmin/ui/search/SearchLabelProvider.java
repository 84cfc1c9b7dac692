/*
 * Builds search view labels for database elements from the sort type and the page's layout, and
 * appends the match count to table labels.
 */
package com.m.madmin.ui.search;

import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ITable;
import com.m.madmin.ui.DbElementLabelProvider;

import org.eclipse.search.ui.text.AbstractTextSearchViewPage;

public class SearchLabelProvider extends DbElementLabelProvider {

	/**
	 * NAME by default; the page sets it from the stored or chosen sort type.
	 */
	private int fSortType = NAME;
	private DatabaseSearchResultPage fPage;
	
	public static final int DATABASE= 1;
	public static final int NAME= 2;
	public static final String PROPERTY_MATCH_COUNT = "madmin.matchCount"; //$NON-NLS-1$
	
	public SearchLabelProvider(DatabaseSearchResultPage page) {
		fPage = page;
	}

	public void setSortType(int sortType) {
		fSortType = sortType;		
	}
	
	/* (non-Javadoc)
	 * @see com.m.madmin.ui.DbElementLabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object element) {

		IDbElement dbElement = (IDbElement) element;
		IDatabase database = dbElement.getAdapter(IDatabase.class);
		IContainer container = dbElement.getContainer();
		
		StringBuffer sb = new StringBuffer();
		switch (fSortType) {
		// The database comes first: for table EMP of database D, with S standing for the
		// container's complete name, the label is "D - EMP - S".
		case DATABASE:
			if (database != null) {
				sb.append(database.getName());
				sb.append(" - "); //$NON-NLS-1$
			}
			sb.append(dbElement.getName());
			if (container != null) {
				sb.append(" - "); //$NON-NLS-1$
				sb.append(container.getCompleteName(false));
			}
			break;
			
		case NAME:
			sb.append(dbElement.getName());
			// Only the flat layout adds the container and database after the name, giving "EMP - S
			// - D"; the tree layout shows the bare name.
			if (fPage.getViewType() == AbstractTextSearchViewPage.FLAG_LAYOUT_FLAT) {
				if (container != null) {
					sb.append(" - "); //$NON-NLS-1$
					sb.append(container.getCompleteName(false));
				}
				if (database != null) {
					sb.append(" - "); //$NON-NLS-1$
					sb.append(database.getName());
				}
			}
			break;
		default:
			// Any other sort type falls back to the inherited label and gets no match count.
			return super.getText(dbElement);
		}
		
		// Tables get the number of matches shown for them in the current layout, using the
		// singular text for exactly 1 and the plural text for 0, 2 or more.
		if (dbElement instanceof ITable) {
			sb.append(' ');
			int matchCount = fPage.getDisplayedMatchCount(dbElement);			
			sb.append(SearchMessages.getFormattedString(
				matchCount == 1 ? "SearchResult.singularLabel" //$NON-NLS-1$
					: "SearchResult.pluralLabel", new Integer(matchCount))); //$NON-NLS-1$
		}
		
		return sb.toString();
	}
	
	/* (non-Javadoc)
	 * @see com.m.madmin.ui.DbElementLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
	 */
	public boolean isLabelProperty(Object element, String property) {
		// A change to the match count property makes the viewer rebuild the label.
		if (PROPERTY_MATCH_COUNT.equals(property)) {
			return true;
		}
		return super.isLabelProperty(element, property);
	}
}
