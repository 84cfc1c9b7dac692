/*
 * Shows database search matches in the search view as a tree or a flat table, opens an editor at a
 * match's row, and drops matches when the dataspace reports an element disconnected or deleted.
 * Whichever configure method the view calls installs a SearchLabelProvider and a
 * DatabaseSearchContentProvider, records the layout in fViewType and registers the page as a state
 * listener once. In the flat layout the context menu offers the two sort actions, and the chosen
 * sort type is stored in the dialog settings for the constructor to read back. showMatch picks the
 * reuse or non-reuse path, then moves the editor to the row through a temporary marker.
 */
package com.m.madmin.ui.search;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.IContentFilter;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ITable;
import com.m.madmin.internal.core.IStateChangeListener;
import com.m.madmin.internal.core.StateChangeEvent;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.editor.DbElementEditorInput;
import com.m.madmin.ui.editor.IDbElementEditorInput;
import com.m.madmin.ui.editor.table.OpenEditorAction;
import com.m.madmin.ui.editor.table.TableEditor;
import com.m.madmin.ui.internal.SharedMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.search.ui.IContextMenuConstants;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.search.ui.text.AbstractTextSearchResult;
import org.eclipse.search.ui.text.AbstractTextSearchViewPage;
import org.eclipse.search.ui.text.Match;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Search view page for database hits. It listens to the dataspace and drops hits for elements
 * reported disconnected or deleted.
 */
public class DatabaseSearchResultPage extends AbstractTextSearchViewPage 
implements IAdaptable, IStateChangeListener {

	/**
	 * Set by whichever configure method ran last; elementsChanged relies on one of them having
	 * run.
	 */
	private DatabaseSearchContentProvider fContentProvider;
	private int fCurrentSortType;
	private SortAction fSortByElementAction = new SortAction(SearchMessages.getString("ResultPage.sort.element"), SearchLabelProvider.NAME); //$NON-NLS-1$
	private SortAction fSortByDatabaseAction = new SortAction(SearchMessages.getString("ResultPage.sort.database"), SearchLabelProvider.DATABASE); //$NON-NLS-1$
	/**
	 * FLAG_LAYOUT_TREE or FLAG_LAYOUT_FLAT; SearchLabelProvider reads it through getViewType to
	 * decide how much context a label shows.
	 */
	private int fViewType;
	/**
	 * Last editor a match was shown in; the reuse path closes it, if it is not dirty, before
	 * opening another.
	 */
	private IEditorPart fEditor;
	/**
	 * Keeps the page from registering with the dataspace twice when both viewer setups run.
	 */
	private boolean fStateListenerAdded;
	
	/**
	 * Menu action that applies one fixed sort type through setSorter; getSortOrder lets
	 * fillContextMenu set its check mark.
	 */
	private class SortAction extends Action {
		private int fSortType;
		public SortAction(String label, int sortType) {
			super(label);
			fSortType = sortType;
		}
		public void run() {
			setSorter(fSortType);
		}
		public int getSortOrder() {
			return fSortType;
		}
	}
	
	/**
	 * A missing or non-numeric stored sort type makes getInt throw NumberFormatException, and the
	 * page falls back to sorting by name.
	 */
	public DatabaseSearchResultPage() {
		try {
			fCurrentSortType = getSettings().getInt("search.sorting"); //$NON-NLS-1$
		} catch (NumberFormatException ex) {
			fCurrentSortType = SearchLabelProvider.NAME;
		}		
	}
	
	int getViewType() {
		return fViewType;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.search.ui.text.AbstractTextSearchViewPage#getDisplayedMatchCount(java.lang.Object)
	 */
	public int getDisplayedMatchCount(Object element) {
		AbstractTextSearchResult result= getInput();
		if (result instanceof DatabaseSearchResult) {
			return ((DatabaseSearchResult) result).getMatchCount(element, fViewType);
		}
		return super.getDisplayedMatchCount(element);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.search.ui.text.AbstractTextSearchViewPage#elementsChanged(java.lang.Object[])
	 */
	protected void elementsChanged(Object[] objects) {
		fContentProvider.elementsChanged(objects);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.search.ui.text.AbstractTextSearchViewPage#clear()
	 */
	protected void clear() {
		// The provider is null until a configure method runs.
		if (fContentProvider != null) fContentProvider.clear();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.search.ui.text.AbstractTextSearchViewPage#configureTreeViewer(org.eclipse.jface.viewers.TreeViewer)
	 */
	protected void configureTreeViewer(TreeViewer viewer) {
		viewer.setLabelProvider(new SearchLabelProvider(this));
		fContentProvider = new DatabaseSearchContentProvider(this);
		viewer.setContentProvider(fContentProvider);
		fViewType = FLAG_LAYOUT_TREE;
		addStateChangeListener();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.search.ui.text.AbstractTextSearchViewPage#configureTableViewer(org.eclipse.jface.viewers.TableViewer)
	 */
	protected void configureTableViewer(TableViewer viewer) {
		SearchLabelProvider labelProvider= new SearchLabelProvider(this);
		labelProvider.setSortType(fCurrentSortType);
		viewer.setLabelProvider(labelProvider);
		// The table sorter follows the stored sort type, matching the label provider's type, so
		// labels and order agree from the first display.
		if (fCurrentSortType == SearchLabelProvider.NAME)
			viewer.setSorter(new ElementNameSorter());
		else
			viewer.setSorter(new DatabaseSorter());
		fContentProvider= new DatabaseSearchContentProvider(this);
		viewer.setContentProvider(fContentProvider);
		fViewType = FLAG_LAYOUT_FLAT;
		addStateChangeListener();
	}

	private void addStateChangeListener() {
		if (fStateListenerAdded) return;
		CorePlugin.getDataspace().addStateChangeListener(this);
		fStateListenerAdded = true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.search.ui.text.AbstractTextSearchViewPage#dispose()
	 */
	public void dispose() {
		super.dispose();
		// Unregisters from the dataspace so that stateChanged no longer reaches the disposed page.
		CorePlugin.getDataspace().removeStateChangeListener(this);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter) {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.search.ui.text.AbstractTextSearchViewPage#getViewer()
	 */
	protected StructuredViewer getViewer() {
		return super.getViewer();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.search.ui.text.AbstractTextSearchViewPage#fillContextMenu(org.eclipse.jface.action.IMenuManager)
	 */
	protected void fillContextMenu(IMenuManager mgr) {
		super.fillContextMenu(mgr);
		// The tree layout gets only the inherited menu entries.
		if (getLayout() != FLAG_LAYOUT_FLAT)
			return;
		MenuManager sortMenu = new MenuManager(SearchMessages.getString("ResultPage.sortBy")); //$NON-NLS-1$
		sortMenu.add(fSortByElementAction);		
		sortMenu.add(fSortByDatabaseAction);
		// Check marks are set again each time the menu is built, so they follow the last setSorter
		// call.
		fSortByElementAction.setChecked(fCurrentSortType == fSortByElementAction.getSortOrder());
		fSortByDatabaseAction.setChecked(fCurrentSortType == fSortByDatabaseAction.getSortOrder());
		mgr.appendToGroup(IContextMenuConstants.GROUP_VIEWER_SETUP, sortMenu);
	}

	protected void setSorter(int type) {
		fCurrentSortType= type;
		StructuredViewer viewer= getViewer();
		// Assumes the viewer still has the SearchLabelProvider installed by a configure method.
		SearchLabelProvider labelProvider= (SearchLabelProvider)viewer.getLabelProvider();
		// The label provider gets the new type before the sorter is replaced, so the labels
		// rebuilt by the viewer's refresh already use the new format.
		labelProvider.setSortType(type);
		if (type == SearchLabelProvider.NAME)
			viewer.setSorter(new ElementNameSorter());
		else
			viewer.setSorter(new DatabaseSorter());
		// Persisted so that the next page constructor starts with the same sort type.
		getSettings().put("search.sorting", fCurrentSortType); //$NON-NLS-1$
	}


	/* (non-Javadoc)
	 * @see org.eclipse.search.ui.text.AbstractTextSearchViewPage#showMatch(org.eclipse.search.ui.text.Match, int, int, boolean)
	 */
	protected void showMatch(Match match, int offset, int length, boolean activate) throws PartInitException {
		if (!(match instanceof DbElementMatch))
			return;
		if (NewSearchUI.reuseEditor()) {
			showWithReuse((DbElementMatch) match);
		} else {
			showWithoutReuse((DbElementMatch) match);
		}		
	}
	
	/**
	 * @param match
	 */
	private void showWithReuse(DbElementMatch match) {
		IWorkbenchPage page = UIPlugin.getActivePage();
		IDbElement element = match.getDbElement();
		IContentFilter filter = match.getFilter();
		IDbElementEditorInput input = 
			new DbElementEditorInput(element, filter);
		String editorId = null;
		// The table editor is preferred; if it is not registered the system external editor is
		// tried, and if neither exists editorId stays null.
		IEditorDescriptor desc = PlatformUI.getWorkbench().
									getEditorRegistry().findEditor(TableEditor.EDITOR_ID);
		if (desc == null) {
			desc = PlatformUI.getWorkbench().getEditorRegistry()
				.findEditor(IEditorRegistry.SYSTEM_EXTERNAL_EDITOR_ID);
			if (desc != null) editorId = desc.getId();
		} else {
			editorId = desc.getId();
		}
		
		// An editor already open on an equal input is brought to the front instead of opening a
		// second one.
		IEditorPart editor= page.findEditor(input);
		if (editor == null) { // open a new one
			// A clean previous editor is closed so that stepping through matches keeps one editor
			// open; a dirty one is left open so its unsaved changes stay.
			if (fEditor != null && !fEditor.isDirty()) {
				page.closeEditor(fEditor, false);
			}
			try {
				editor= page.openEditor(input, editorId, false);
			} catch (PartInitException e) {
				// A failure with status code 9 is not reported; any other failure is shown in an
				// error dialog, and editor stays null so gotoMarker does nothing.
				if (e.getStatus().getCode() != 9) {
					UIPlugin.handleError(
						page.getActivePart().getSite().getShell(), 
						SharedMessages.getString("Editor_could_not_be_opened"), e);
				}
			}
		} else {
			OpenEditorAction.bringToTop(page, editor, input, false);
		}
		
		gotoMarker(editor, match);
	}
	
	/**
	 * @param match
	 */
	private void showWithoutReuse(DbElementMatch match) {
		IDbElement element = match.getDbElement();
		IContentFilter filter = match.getFilter();
		IDbElementEditorInput input = 
			new DbElementEditorInput(element, filter);
		// Opening is left to OpenEditorAction; gotoMarker still records fEditor, but this path
		// never closes it.
		IEditorPart editor = 
			OpenEditorAction.openEditor(input, false);
		gotoMarker(editor, match);
	}
	/**
	 * @param editor
	 * @param match
	 */
	private void gotoMarker(IEditorPart editor, DbElementMatch match) {
		// A null editor comes from a failed or skipped open and ends navigation silently.
		if (editor == null) return;
		try {
			// A throwaway search marker on the workspace root carries the row number under the key
			// "row", the same key as MARKER_ATTRIBUTE_ROW, and IDE.gotoMarker passes it to the
			// editor.
			IMarker marker= 
				ResourcesPlugin.getWorkspace().getRoot().createMarker("org.eclipse.search.searchmarker"); //$NON-NLS-1$
			HashMap attributes = new HashMap(4);
			attributes.put("row", new Integer(match.getRow())); //$NON-NLS-1$
			marker.setAttributes(attributes);
			IDE.gotoMarker(editor, marker);
			// The editor is remembered only after navigation succeeded, which makes it the one to
			// close on the next reused show.
			fEditor = editor;
			// The marker exists only for this call and is deleted right after use.
			marker.delete();
		} catch (CoreException e) {
			UIPlugin.logError("Cannot goto the specified search marker", e); //$NON-NLS-1$
		}			
	}

	/* (non-Javadoc)
	 * @see com.m.madmin.internal.core.IStateChangeListener#stateChanged(com.m.madmin.internal.core.StateChangeEvent)
	 */
	public void stateChanged(StateChangeEvent evt) {
		switch (evt.getType()) {
		// A disconnected or deleted element loses its hits. Other types are ignored.
		case StateChangeEvent.DISCONNECTED:
		case StateChangeEvent.DELETED:
			deleteElements(evt.getElement());
			break;
		}
	}

	/**
	 * @param element
	 */
	private void deleteElements(IDbElement element) {
		// Both adapters come from the changed element; if either is null, the comparison that uses
		// it does not match.
		IDatabase database = element.getAdapter(IDatabase.class);
		ITable table = element.getAdapter(ITable.class);
		List toDelete = new ArrayList();
		AbstractTextSearchResult result = getInput();
		// Without a result there are no matches to drop and no refresh to do.
		if (result == null) return;
		Object[] elements = result.getElements();
		for (int i=0; i<elements.length; i++) {
			if (elements[i] instanceof IAdaptable) {
				IAdaptable adaptable = (IAdaptable) elements[i];
				IDatabase db = adaptable.getAdapter(IDatabase.class);
				// An element loses all its matches if it equals the changed table or adapts to the
				// same database. So when the changed element adapts to a database, every hit in
				// that database goes: disconnecting database D clears the hits of all elements
				// that adapt to D.
				if (adaptable.equals(table) 
					|| (db != null && db.equals(database))) {
					Match [] matchs = result.getMatches(adaptable);
					toDelete.addAll(Arrays.asList(matchs));
				}
			}
		}
		// Matches are removed in one call after the scan ends, so the result is not changed while
		// its elements are walked, and the viewer refreshes once.
		fContentProvider.fResult.removeMatches((Match[])toDelete.toArray(new Match[toDelete.size()]));
		getViewer().refresh();
	}

}
