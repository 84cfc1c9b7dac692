package com.m.madmin.ui;

import com.m.madmin.core.IForeignKeyRef;
import com.m.madmin.core.IIndex;
import com.m.madmin.core.IKeyRef;
import com.m.madmin.core.IPrimaryKeyRef;
import com.m.madmin.core.IProcedure;
import com.m.madmin.core.element.ICatalog;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDataRoot;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ISchema;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.internal.SharedMessages;
import com.m.madmin.ui.internal.Utilities;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.progress.IDeferredWorkbenchAdapter;
import org.eclipse.ui.progress.IElementCollector;
import org.eclipse.ui.progress.WorkbenchJob;

public class DbElementContentProvider implements ITreeContentProvider
{
	/** key of the property set on the update jobs */
	public final static QualifiedName UPDATE_IDENTIFIER = new QualifiedName("madmin", "identifier"); //$NON-NLS-1$ //$NON-NLS-2$
	/** for the key-&gt; a List with variable element classes to be shown as children of this node
	 * ( you can set the key with <code>table.setUserData(DbElementContentProvider.KEY_SHOW_INDEXES, element)</code>)
	 */ 
	public final static String		KEY_SHOW_INDEXES = "madmin.ui.showIndexe";
	
	/**
	 * Shared by many callers, so an array returned from this provider must never be written to.
	 */
	protected static final Object[] EMPTY = new Object[0];
	
	/** element type filter */
	private int fTypeFilter;
	private DeferredTreeContentManager fManager;
	// true if all  will be retrieved in the background
	private boolean fDeferred;
	
	/**
	 * Wraps a tree element so that the deferred tree manager can fetch its children in a
	 * background job.
	 */
	protected class DeferredElement implements IDeferredWorkbenchAdapter
	{
		protected Object	element;

		public DeferredElement(Object element) {
			this.element = element;
		}

		public Object[] getChildren(Object o) {
			return fetchChildren(((DeferredElement)o).element);
		}

		public ImageDescriptor getImageDescriptor(Object object) {
			return null;
		}

		public String getLabel(Object o) {
			if( element instanceof IDbElement )
				return ((IDbElement)element).getName();
			return null;
		}

		public Object getParent(Object o) {
			if( element instanceof IDbElement )
				return ((IDbElement)element).getContainer();
			return null;
		}

		public boolean equals(Object o) {
			if( o == element )
				return true;
			if( o instanceof DeferredElement )
				o = ((DeferredElement)o).element;
			if( o instanceof IDbElement )
				return ((IDbElement)o).equals(element);
			return false;
		}

		/**
		 * Hashes like the wrapped element so that a wrapper and its raw element, which equals
		 * treats as equal, land in the same hash bucket.
		 */
		public int hashCode() {
			return element.hashCode();
		}

		public boolean isContainer() {
			return false;
		}

		public void fetchDeferredChildren(Object object, IElementCollector collector, IProgressMonitor monitor) {
			try {
				startFetching();
				collector.add(((DeferredElement)object).getElements(monitor), monitor);
				collector.done();
			} catch (OperationCanceledException e) {
				// On cancellation, the message string itself becomes the child shown under the
				// node.
				collector.add(new Object[]{SharedMessages.getString("DbElementContentProvider.SearchCancelMessage")}, monitor); //$NON-NLS-1$
			} catch (Exception e) {
				UIPlugin.handleError(SharedMessages.getString("DbElementContentProvider.FetchFailMessage"), e); //$NON-NLS-1$
			} finally {
				// Runs on success, cancellation and error alike, so every startFetching call is
				// matched.
				doneFetching();
			}
		}

		/**
		 * Each call returns a new rule that conflicts only with itself, because equals here is the
		 * anonymous rule's own identity test, so deferred fetches never block one another.
		 */
		public ISchedulingRule getRule(Object object) {
			return new ISchedulingRule()
			{
				public boolean contains(ISchedulingRule rule) {
					if (equals(rule)) return true;
					return false;
				}

				public boolean isConflicting(ISchedulingRule rule) {
					if (equals(rule)) return true;
					return false;
				}
			};
		}

		public Object[] getElements(IProgressMonitor monitor) {
			return fetchChildrenInBackground(element, monitor);
		}
	}

	/**
	 * Call this method when the fetch of elements will start
	 */
	public void startFetching() 
	{
		
	}

	/**
	 * Call this method when the fetch of elements is done
	 */
	public void doneFetching() 
	{

	}
	
	private class DeferredTreeContentManager extends org.eclipse.ui.progress.DeferredTreeContentManager
	{
		private TreeViewer	treeViewer;

		public DeferredTreeContentManager(ITreeContentProvider contentProvider, TreeViewer viewer) {
			super(contentProvider, viewer);
			treeViewer = viewer;
		}

		protected void addChildren(final Object parent, final Object[] children, IProgressMonitor monitor) {

			WorkbenchJob updateJob = new WorkbenchJob(SharedMessages.getString("DbElementContentProvider.AddingChildren")) 
			{ //$NON-NLS-1$
				public IStatus runInUIThread(IProgressMonitor updateMonitor) {
					// Cancel the job if the tree viewer got closed
					if (treeViewer.getControl().isDisposed()) {
						return Status.CANCEL_STATUS;
					}

					// Redraw is switched off around the add so that a large batch of children is
					// painted once rather than once per item.
					treeViewer.getControl().setRedraw(false);
					treeViewer.add(parent, children);
					treeViewer.getControl().setRedraw(true);
					return Status.OK_STATUS;
				}
			};
			// Tagging every update job with this property lets other code find these jobs by the
			// key.
			updateJob.setProperty(UPDATE_IDENTIFIER, new Object());
			updateJob.setSystem(true);
			updateJob.schedule();
		}
	}
	
	public DbElementContentProvider() 
	{
		this(335664);
	}
	
	public DbElementContentProvider(int filter)
	{
		fTypeFilter = filter;
	}
	
	public DbElementContentProvider(int filter, boolean deferred)
	{
		this(filter);
		fDeferred = deferred;
	}

	void cancelJobs(Object root) 
	{
		if (fManager != null)
			fManager.cancel(root);
	}

	/*
	 * @see ITreeContentProvider#getChildren(Object)
	 */
	public Object[] getChildren(Object element) 
	{
		if (element instanceof DeferredElement)
			element = ((DeferredElement)element).element;
        Object[] children = getChildrenWithManager(element);
        if( children != null )
        	return children;
        return internalGetChildren(element, null);
	}

	/**
	 * use the manager if its available.
	 * Return <code>null</code> if there is no manager or the element is uptodate. 
	 */
	private Object[] getChildrenWithManager(Object element) 
	{
		if (fManager == null)
			return null;
		if( isUpToDate(element) )
			return null;
        // An element that is not yet up to date goes through the manager, which schedules a
        // background job and returns a pending placeholder. Up-to-date elements are read directly
        // without a job.
        DeferredElement deferredElement = createDeferredElement(element);
        return fManager.getChildren(deferredElement);
	}

	/**
	 * Determines if the given elements children have been fetched.
	 * Returns false if element is not a database element.
	 * Subclasses can override.
	 */
	protected boolean isUpToDate(Object element) {
		// Anything that is not a database element is never up to date, so it always goes through
		// the manager when there is one.
		return element instanceof IDbElement && ((IDbElement)element).isUpToDate(268435455);
	}

    protected DeferredElement createDeferredElement(Object element) 
    {
        return new DeferredElement(element);
    }

	/**
	 * If the filter settings say so, return databases otherwise the children of the databases.
	 * Note that this method doesn't examine the filter exhaustively. */
	protected Object[] getRootChildren(IDataRoot root, IProgressMonitor monitor) throws DataException
	{
		// When neither bit of 0x120 is set, the databases themselves are skipped and their
		// children are concatenated in database order. For example, databases with 2 and 3
		// children give 5 elements.
		if ((fTypeFilter & 0x120) > 0)
			return root.getDatabases();
		else
		{
			Object[] children = new Object[0];
			IDatabase[] databases = root.getDatabases();
			for (int i = 0; i < databases.length; i++) 
			{
				Object[] tmp = getDatabaseChildren(databases[i], monitor);
				Object[] tmp1 = new Object[children.length + tmp.length];
				System.arraycopy(children, 0, tmp1, 0, children.length);
				System.arraycopy(tmp, 0, tmp1, children.length, tmp.length);
				children = tmp1;
			}
			return children;
		}
	}

	/** Return all elements specified in the control filter plus the persisted queries.
	 * Note that this method doesn't examine the filter exhaustively. */
	protected Object[] getDatabaseChildren(IDatabase database, IProgressMonitor monitor) throws DataException 
	{
		Object[] elements = getNaturalDatabaseChildren(database, monitor);
		// Persisted queries are added to what the database itself defines.
		return Utilities.addAll(database.getPersistedQueries(), elements);
	}
	
	/** Return all elements as defined by the database.
	 * 
	 * @see #getCatalogChildren(ICatalog, IProgressMonitor)
	 */
	protected Object[] getNaturalDatabaseChildren(IDatabase database, IProgressMonitor monitor) throws DataException
	{
		ICatalog[] catalogs;
		Object[] children = new IDbElement[0];
		if ((fTypeFilter & 0x20) > 0)
			children = database.getCatalogs(monitor);
			
		// Falls back in turn: catalogs, then schemas, then tables. Tables are read only when the
		// database has neither catalogs nor schemas, whatever the filter says about those. The
		// pattern "%" is the SQL wildcard that matches every table name.
		if (children.length == 0 && (fTypeFilter & 0x30) > 0) 
			children = database.getSchemas(monitor);
		if (children.length == 0 && (fTypeFilter & 0x100) > 0)
		{
			// tables only when the database has neither catalogs nor schemas
			catalogs = database.getCatalogs(monitor);
			if (catalogs.length == 0 && database.getSchemas(monitor).length == 0) 
				children = database.getTables(null, "%", monitor);
		}
		return children;
	}
	
	protected Object[] getCatalogChildren(ICatalog catalog, IProgressMonitor monitor) throws DataException 
	{
		Object[] children = new Object[0];
		if ((fTypeFilter & 0x30) > 0)
			children = catalog.getSchemas();
		// Schemas win. Only a catalog without schemas shows the tables of its default schema.
		if (children.length > 0) return children;
		if ((fTypeFilter & 0x100) > 0)
		{
			return catalog.getDefaultSchema().getTables(monitor);
		}
		return new Object[0];
	}
	
	protected Object[] getSchemaChildren(ISchema schema, IProgressMonitor monitor) throws DataException
	{
		Object[] children = new Object[0];
		if ((fTypeFilter & 0x100) > 0) 
		{ 
			long[] types = new long[] { 256L, 6L, 5L, 4L, 33L, 3L, 2L };
			ITable[] tables = schema.getTables(monitor);
			children = filterTables(tables, types);
		}
		if( (fTypeFilter & 0x10000) > 0)
		{
			children = Utilities.addAll(schema.getProcedures(monitor), children);
		}
		if( (fTypeFilter & 0x40000) > 0)
		{
			children = Utilities.addAll(schema.getUserTypes(monitor), children);
		}
		return children;
	}
	
	protected Object[] getTableChildren(ITable table, IProgressMonitor monitor) throws DataException 
	{
		Object[] keys;
		Object[] indexes;
		IColumn[] cols;
		Object[] children = new Object[0];
		if( monitor.isCanceled() )
			return EMPTY;
		if ((fTypeFilter & 0x200) > 0) 
		{
			monitor.subTask(SharedMessages.getString("DbElementContentProvider.GettingColumns"));
			cols = table.getColumns(monitor);
			// A cancel after the columns are read returns just the columns, with no keys or
			// indexes.
			if( monitor.isCanceled() )
				return cols;
			monitor.worked(1);
			children = cols;
		}
		boolean showIndexes	= (fTypeFilter & 0x400) > 0;
		boolean showPks		= (fTypeFilter & 0x800) > 0;
		boolean showFks		= (fTypeFilter & 0x1000) > 0;
		if (showIndexes == false & showPks == false & showFks == false)
			return children;
		// list with variable element classes to be shown as childen of this node
		Object userData = table.getUserData(KEY_SHOW_INDEXES);
		// Indexes and keys are shown only when the table carries a list of element classes under
		// KEY_SHOW_INDEXES. Without that list, only the columns are returned even if the filter
		// allows more.
		List elementClasses = userData instanceof List ? (List)userData : null;
		if (elementClasses == null)
			return children;
		indexes	= new Object[0];
		keys		= new Object[0];
		Object[] foreignKeys= new Object[0];
		int n = elementClasses.size();
		for (int i = 0; i < n; i++)
		{
			Class cls = (Class)elementClasses.get(i);
			if( showIndexes && IIndex.class.isAssignableFrom(cls))
			{
				indexes = table.getIndexes();
			}
			else if( showPks && IPrimaryKeyRef.class.isAssignableFrom(cls))
				keys = table.getPrimaryKeyRefs(monitor);
			else if( showFks && IForeignKeyRef.class.isAssignableFrom(cls))
				foreignKeys = table.getForeignKeyRefs(monitor);
		}
		Object[] tmp;
		// Children are concatenated in a fixed order: columns, indexes, primary keys, then foreign
		// keys.
		tmp 	= new Object[children.length + indexes.length + keys.length + foreignKeys.length];
		System.arraycopy(children, 0, tmp, 0, children.length);
		int offset	= children.length;
		System.arraycopy(indexes, 0, tmp, offset, indexes.length);
		offset 		+= indexes.length;
		System.arraycopy(keys, 0, tmp, offset, keys.length);
		offset 		+= keys.length;
		System.arraycopy(foreignKeys, 0, tmp, offset, foreignKeys.length);
		return tmp;
	}

	protected Object[] getIndexChildren(IIndex index) throws DataException
	{
		return index.getColumns();
	}

	protected Object[] getPrimaryKeyChildren(IPrimaryKeyRef key, IProgressMonitor monitor) throws DataException
	{
		return key.getChildren(monitor);
	}

	protected Object[] getForeignKeyChildren(IForeignKeyRef key, IProgressMonitor monitor) throws DataException
	{
		return key.getChildren(monitor);
	}
	
	protected Object[] getReftableChildren(IKeyRef.IRefTable refTable)
	{
		return refTable.getColumnPairs();
	}

	protected Object[] getProcedureChildren(IProcedure procedure, IProgressMonitor monitor) throws DataException
	{
		return procedure.getColumns(monitor);
	}
	
	/*
	 * @see ITreeContentProvider#getParent(Object)
	 */
	public Object getParent(Object element) 
	{
		if (element instanceof DeferredElement)
			element = ((DeferredElement)element).element;
		if (element instanceof IDbElement)
			return ((IDbElement)element).getContainer();
		return null;
	}
	
	/** Check if the children of the specified element can be read.
	 * 
	 * @return <strong>false</strong> if the element has no database, is a 
	 *         query, or is neither available offline nor connected.
	 */
	private boolean checkChildrenAvailable(IDbElement element)
	{
		IDatabase db = element.getAdapter(IDatabase.class);
		return db != null
				&& element.getType() != 512
				&& (element.isOffLineAvailable() || db.isConnected()); 
	}
	
	/*
	 * @see ITreeContentProvider#hasChildren(Object)
	 */
	public boolean hasChildren(Object element) 
	{
		if (element instanceof DeferredElement)
			element = ((DeferredElement)element).element;
		if( !(element instanceof IDbElement) )
			return false;
		// Elements without a database, or that are neither available offline nor connected, show
		// no expand arrow, so no fetch is ever started for them.
		if (element instanceof IDbElement && !checkChildrenAvailable((IDbElement)element))
			return false;
		// Masking off the low four bits lets every subtype of a kind fall into the same case. Each
		// case then casts, so an element of that masked type must implement the matching
		// interface.
		switch(((IDbElement)element).getType() & ~0xf)
		{	
			case 32:		return ((fTypeFilter & 0x130) > 0);
			case 48:		return ((fTypeFilter & 0x100) > 0);
			case 256:		return ((fTypeFilter & 0x1e00) > 0);
			case 288:		return ((fTypeFilter & 0x130) > 0);
			case 1024:		return ((IIndex)element).getColumns().length > 0;
			case 2048:		return ((IPrimaryKeyRef)element).getReferenceTables().length > 0;
			case 4096:		return ((IForeignKeyRef)element).getReference() != null;
			case 16384:		return ((IKeyRef.IRefTable)element).getColumnPairs().length > 0;
			case 65536:		return true;
			default: return false;
		}
	}
	
	public Object[] getElements(Object inputElement) 
	{
		return getChildren(inputElement);
	}
	
	/*
	 * @see IContentProvider#dispose()
	 */
	public void dispose(){	
		
	}
	
	/*
	 * @see IContentProvider#inputChanged(Viewer, Object, Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
	{
		// Jobs still fetching for the old input are cancelled before a new manager is created. A
		// manager exists only for deferred providers on a tree viewer, and otherwise children are
		// read synchronously.
		cancelJobs(oldInput);
		if (fDeferred && viewer instanceof AbstractTreeViewer)
			fManager = new DeferredTreeContentManager(this, (TreeViewer)viewer);
	}
	
	/**
	 * Retrieve the children of the element within a background job and finish the monitor.
	 */
	private Object[] fetchChildrenInBackground(Object parentElement, IProgressMonitor monitor)
	{
		try {
			return internalGetChildren(parentElement, monitor);
		} finally {
			// Finishes the monitor even when the read throws.
			monitor.done();
		}
	}

	/**
	 * Reads the children of the element; errors are reported and an empty array is returned.
	 * Other classes should call <em>getChildren(Object)</em>.
	 */
	private Object[] internalGetChildren(Object parentElement, IProgressMonitor monitor)
	{
		Object[] children;
		// The monitor is null when getChildren reads synchronously without a manager.
		if (monitor != null) 
			monitor.beginTask(SharedMessages.getString("view.read_elements"), 1);
		try
		{
			children = doGetChildren(parentElement, monitor);
		} catch (OperationCanceledException e)
		{
			throw e;
		} catch (Throwable t)
		{
			IWorkbenchPage activePage = UIPlugin.getActivePage();
			if (activePage != null)
				UIPlugin.handleError(activePage.getWorkbenchWindow().getShell(), SharedMessages.getString("view_tree_unable_display"), t);
			UIPlugin.logError(SharedMessages.getString("view_tree_unable_display"), t);
			children = EMPTY;
		} finally
		{
			if (monitor != null) 
				monitor.done();
		}
		return children;
	}
	
	protected Object[] doGetChildren(Object parentElement, IProgressMonitor monitor) throws DataException 
	{
		Object[] children;
		if (parentElement instanceof IContainer) {
			IContainer container = ((IContainer)parentElement);
			IDbElementProvider elementProvider = getElementProvider(container);
			// Only containers have children here. Every other element gets the shared empty array.
			IDbElementProvider.Elements elements = elementProvider.getElements(container, -1, monitor);
			List list = new ArrayList();
			collectChildren(container, elements, list);
			children = list.toArray();
		} else 
			children = EMPTY;
		return children;
	}
	
	/**
	 * Collects the elements of <em>hierarchyElement</em>; hierarchy sub elements 
	 * are added as created by {@link #createHierarchy(IDbElement, IDbElementProvider.Elements)}.
	 * @param container - parent of the elements
	 * @param hierarchyElement - elements to be collected
	 * @param addTo - list the elements are added to
	 */
	protected void collectChildren(IDbElement container, IDbElementProvider.Elements hierarchyElement, List addTo)
	{
		IDbElementProvider.Elements[] elements = hierarchyElement.getSubElements();
		if( elements != null )
		{
			for (int i = 0; i < elements.length; i++)
			{
				IDbElementProvider.Elements elm = elements[i];
				if( elm.isHierarchy() )
				{
					Object hierarchyElm = createHierarchy(container, elm);
					if( hierarchyElm instanceof Object[] )
						addTo.addAll(Arrays.asList((Object[])hierarchyElm));
					else if( hierarchyElm != null )
						addTo.add(hierarchyElm);
				}
				else
				{
					collectChildren(container, elm, addTo);
				}
			}
		}
		else
			addTo.addAll(Arrays.asList(hierarchyElement.getElements()));
	}

	/**
	 * Transforms the interface <em>hierarchyElement</em> into a workbench hierarchy element.
	 * By default the elements of <em>hierarchyElement</em> are returned.
	 * @param dbElement - parent of the elements
	 * @param hierarchyElement - hierarchy to be transformed
	 * @return workbench hierarchy element 
	 */
	protected Object createHierarchy(IDbElement dbElement, final IDbElementProvider.Elements hierarchyElement)
	{
		return hierarchyElement.getElements();
	}
	
	/**
	 * @param container - element whose database is used
	 * @return IDbElementProvider for the database of the given container
	 */
	protected IDbElementProvider getElementProvider(final IDbElement container)
	{
		IDatabase db = container.getAdapter(IDatabase.class);
		return UIPlugin.getDefault().getDbElementProvider(db);
	}
	
	/**
	 * Fetch the children for the parent in the active workbench window.
	 */
	protected Object[] fetchChildren(Object element) {
		IRunnableContext context = UIPlugin.getActiveWorkbenchWindow();
		// A one-slot array carries the result out of the anonymous runnable, which can only
		// capture final variables.
		final Object[] result = new Object[] { null };
		final Object o = element;
		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				result[0] = doFetchChildren(o, monitor);
			}
		};
		try {
			// Runs forked and cancelable. An interruption turns into a single message child, and
			// any other failure gives no children.
			context.run(true, true, runnable);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return EMPTY;
		} catch (InterruptedException e) {
			return new Object[] { SharedMessages
					.getString("DbElementContentProvider.InterruptedMessage")}; //$NON-NLS-1$
		}
		return (Object[]) result[0];
	}

	/**
	 * Fetch the children.
	 */
	protected Object[] doFetchChildren(Object element, IProgressMonitor monitor) {
		return internalGetChildren(element, monitor);
	}
	
	/**
	 * Keeps only tables whose type is in types, in their original order, by compacting the passed
	 * array in place, so the caller's array is changed too. For example, tables of types 3, 7 and
	 * 2 give k = 2 and a new array of the first and third table, while the input becomes first,
	 * third, third. When every table matches, the same array is returned.
	 */
	protected static ITable[] filterTables(ITable[] tables, long[] types) throws DataException {
		int k = 0;
		for (int i = 0; i < tables.length; i++)
			for (int j = 0; j < types.length; j++)
			{
				if (tables[i].getTableType() == types[j])
				{
					if (i != k) tables[k] = tables[i];
					k++;
				}
			}

		if (k == tables.length)
			return tables;
		ITable[] result = new ITable[k];
		System.arraycopy(tables, 0, result, 0, k);
		return result;
	}

}
