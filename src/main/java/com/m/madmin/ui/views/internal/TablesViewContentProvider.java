/*
 * Supplies tree content for the tables view, in either a flat parent/child layout or a hierarchy
 * where a schema's children are FolderElement groups keyed by an element type code. getParent
 * reads fMode and maps a schema's child back to the folder for its kind. doGetChildren sends any
 * schema or FolderElement to getHierarchyChildren whatever the mode, and sends everything else to
 * the base provider. Schema children come from the factory's supported types, filtered by the
 * schema's providers. Folder children come from the folder's own list or from the provider's
 * elements for that type.
 */
package com.m.madmin.ui.views.internal;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.IDbElementFactory;
import com.m.madmin.core.IIndex;
import com.m.madmin.core.IProcedure;
import com.m.madmin.core.IUserType;
import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ISchema;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.DbElementContentProvider;
import com.m.madmin.ui.IDbElementProvider;
import com.m.madmin.ui.internal.DbElementProviderAdapter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Provides the content for a <code>TableViewer</code> which is used in
 * the Catalogs view.
 */
public class TablesViewContentProvider extends DbElementContentProvider {

	/**
	 * Mode used to represent the tree in a hierarchical 
	 * layout.  In this mode, elements of a schema are
	 * grouped into folders by element type.
	 */
	public static final int MODE_HIERARCHY = 2;
	
	/**
	 * Mode used to represent elements in the tree in
	 * a flat layout.  In this mode, tables, views,
	 * procedures, etc. are all displayed using their
	 * normal parent/child relationships.
	 */
	public final static int MODE_FLAT = 1;

	/**
	 * Current layout as given to the constructor or setMode; only getParent reads it.
	 */
	private int fMode;
	
	/**
	 * Placeholder shown while children load, able to stand in for a FolderElement: equality with a
	 * folder, the label and the parent are all taken from the wrapped element.
	 */
	private class DeferredHierarchyElement extends DeferredElement {
		
		private DeferredHierarchyElement(Object element) {
			super(element);
		}

		/**
		 * Comparison with a FolderElement is decided by that folder's equals against the held
		 * element, not by DeferredElement's rule.
		 */
		public boolean equals(Object obj) {
			if (obj instanceof FolderElement) {
				FolderElement element= (FolderElement) obj;
				return element.equals(this.element);
			}
			return super.equals(obj);
		}

		public String getLabel(Object object) {
			if (element instanceof IWorkbenchAdapter) {
				return ((IWorkbenchAdapter) element).getLabel(object);
			}
			return super.getLabel(object);
		}

		/**
		 * When the held element is a folder, the parent reported is the folder's database element
		 * rather than the folder itself.
		 */
		public Object getParent(Object object) {
			if (element instanceof FolderElement) {
				return ((FolderElement) element).getElement();
			}
			return super.getParent(object);
		}
	}
	
	/**
	 * Creates a new content provider that displays tables
	 * in the style specified by <code>mode</code>.
	 */
	public TablesViewContentProvider(int mode) {
		super(335664, true);
		fMode = mode;
	}
	
	/*
	 * @see DbElementContentProvider#getParent(Object)
	 */
	public Object getParent(Object element) {
		// Folders answer their own parent; everything else starts from the base provider's parent.
		if (element instanceof FolderElement){
			return ((FolderElement)element).getParent(element);
		} else {
			Object parent = super.getParent(element);
			// The two table-type checks must come before the plain ITable branch, or every table
			// would land in folder 256. Example: an ITable with getTableType() == 33 under schema
			// S gets FolderElement(289, S). Elements matching no branch, and any element in flat
			// mode, keep the base parent.
			if (fMode == MODE_HIERARCHY && parent instanceof ISchema) {
				ISchema schema = (ISchema)parent;
				if (element instanceof IIndex){
					return new FolderElement(1024, schema);
				} else if (element instanceof ITable &&
							((ITable)element).getTableType() == 2){
					return new FolderElement(258, schema);
				} else if (element instanceof ITable &&
							((ITable)element).getTableType() == 33){
					return new FolderElement(289, schema);
				} else if (element instanceof ITable){
					return new FolderElement(256, schema);
				} else if (element instanceof IProcedure){
					return new FolderElement(65536, schema);
				} else if (element instanceof IUserType){
					return new FolderElement(262144, schema);
				}
			}
			return parent;
		}
	}

	protected Object[] doFetchChildren(Object element, IProgressMonitor monitor) {
		return super.doFetchChildren(element, monitor);
	}
	
	/*
	 * @see DbElementContentProvider#doGetChildren(Object, IProgressMonitor)
	 */
	protected Object[] doGetChildren(Object parentElement, IProgressMonitor monitor) throws DataException {
		// Schemas and folders are expanded here; every other parent uses the base provider's
		// children.
		if (parentElement instanceof FolderElement ||
			parentElement instanceof ISchema) {
			return getHierarchyChildren(parentElement, monitor);
		} else {
			return super.doGetChildren(parentElement, monitor);
		}
	}
	
	/*
	 * @see DbElementContentProvider#isUpToDate(Object)
	 */
	protected boolean isUpToDate(Object element) {
		// A folder counts as up to date exactly when its wrapped database element does.
		if (element instanceof FolderElement) {
			element= ((FolderElement) element).getElement();
		}
		return super.isUpToDate(element);
	}
	
	/**
	 * Called by getHierarchyChildren when the provider's elements report isHierarchy(), so the
	 * nested list appears as one folder node.
	 */
	protected Object createHierarchy(IDbElement dbElement, IDbElementProvider.Elements elements) {
		return new FolderElement(dbElement, elements);
	}
	
	/**
	 * Has three cases: a schema yields one folder per accepted type, a non-folder yields EMPTY,
	 * and a folder yields its held children or freshly fetched ones.
	 */
	private Object[] getHierarchyChildren(Object element, IProgressMonitor monitor) {
		if (element instanceof ISchema) {
			ISchema schema = (ISchema)element;
			IDbElementFactory factory = CorePlugin.getDbElementFactory(schema.getDatabase());
			int[] types = factory.getSupportedTypes();
			IDbElementProvider provider = getElementProvider(schema); 
			List result = new ArrayList();
			IDbElementProvider[] providers = null;

			// When the provider is an adapter, every provider registered for the schema's type id
			// is consulted; otherwise only the single provider is.
			if (provider instanceof DbElementProviderAdapter)
				providers = ((DbElementProviderAdapter)provider).getProviderForParentId(schema.getType());
			else
				providers = new IDbElementProvider[] { provider };
	
			for (int i = 0; i < providers.length; i++) {
				provider = providers[i];
				// Types are kept once each, in order of first acceptance with parent id -1.
				// Example: with types [256, 1024, 65536], A accepting 256 and 1024, and B
				// accepting 1024 and 65536, the result is [256, 1024, 65536].
				for (int j = 0; j < types.length; j++) {
					if (provider.isLegal(-1, types[j])) {
						Integer type= new Integer(types[j]);
						// No duplicated elements in the output
						if (!result.contains(type))
							result.add(type);
					}				
				}
			}
				
			// Each Integer is replaced in place by its folder, so the returned array holds
			// FolderElement objects only.
			for (int i = 0; i < result.size(); ++i){
				result.set(i, new FolderElement(((Integer)result.get(i)).intValue(), schema));
			}	
			return result.toArray();
		} else if (!(element instanceof FolderElement)) {
			return EMPTY;
		}

		FolderElement hierarchyElement = (FolderElement)element;
		// Only null means the children are not loaded yet; an empty array is returned unchanged.
		Object[] children = hierarchyElement.getChildren(null);
		if (children != null)
			return children;
			
		IDbElement dbElement = hierarchyElement.getElement();
		try {

			// Only containers are fetched; any other wrapped element, and any DataException
			// (printed to standard error), gives EMPTY.
			if (dbElement instanceof IContainer) {
				IContainer container = (IContainer) dbElement;
				IDbElementProvider elementProvider = getElementProvider(dbElement);			
				IDbElementProvider.Elements elements =
					elementProvider.getElements(container, hierarchyElement.getType(), monitor);

				// A flat element list is expanded through collectChildren; a hierarchical one
				// becomes a single nested folder.
				if (!elements.isHierarchy()) {
					List list = new ArrayList();
					collectChildren(container, elements, list);	
					return list.toArray();	
				}
					
				return new Object[]{createHierarchy(dbElement, elements)};
			}
		} catch (DataException e) {
			e.printStackTrace();
		}

		return EMPTY;
	}

	/*
	 * @see org.eclipse.ui.model.IWorkbenchAdapter#hasChildren(Object)
	 */
	public boolean hasChildren(Object element) {
		// Folders always claim children so the tree offers expansion before any fetch; the fetched
		// list may still be empty.
		if (element instanceof FolderElement) {
			return true;
		}
		return super.hasChildren(element);
	}
	
	/*
	 * @see DbElementContentProvider#createDeferredElement(Object)
	 */
	protected DeferredElement createDeferredElement(Object parent) {
		// Loading placeholders must be DeferredHierarchyElement so that they match folders.
		return new DeferredHierarchyElement(parent);
	}

    /**
     * Only stores the mode; the viewer must be refreshed afterwards, as ToggleLayoutAction does,
     * before the new parent mapping shows.
     */
    public void setMode(int mode) {
        fMode = mode;
    }
}
