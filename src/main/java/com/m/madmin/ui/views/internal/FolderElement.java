/*
 * Folder node in a tree of database elements: it has an element type and an owner element, and may
 * also hold the child elements it lists. It is its own IWorkbenchAdapter, taking label and image
 * from the element provider for the owner's database, with the platform folder image as fallback.
 * Other adapter requests go to the owner, or to the children when there is no owner. Equality and
 * hash code both use type, owner and children, so the two stay consistent.
 */
package com.m.madmin.ui.views.internal;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ISchema;
import com.m.madmin.ui.IDbElementProvider;
import com.m.madmin.ui.UIPlugin;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.ui.IActionFilter;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * IAdaptable implementation for folders with workbench adaptions. 
 * 
 */
public class FolderElement implements IAdaptable, IWorkbenchAdapter {
	
	/**
	 * With the children constructor this is taken from the children's element type.
	 */
	private int fType;
	private IDbElement fElement;
	/**
	 * Null when built with the type-and-owner constructor; getChildren then returns null.
	 */
	private IDbElementProvider.Elements fChildren;
	
	/**
	 * Image data is fetched from the workbench's shared folder image each time it is requested.
	 */
	private static final ImageDescriptor FOLDER_IMAGE = new ImageDescriptor() {
		public ImageData getImageData() {
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER).getImageData();
		}
	};
	
	public FolderElement(int type, IDbElement owner) {
		// isLegal returns true for any arguments, so only the null check below can fail.
		Assert.isLegal(isLegal(type, owner));
		Assert.isNotNull(owner);
		fType= type;
		fElement= owner;
	}
	
	public FolderElement(IDbElement owner, IDbElementProvider.Elements children) {
		Assert.isNotNull(owner);
		Assert.isNotNull(children);
		fElement= owner;
		fType= children.getElementType();
		fChildren= children;
	}
	
	private boolean isLegal(int type, IDbElement owner) {
		return true;
	}
	
	public int getType() {
		return fType;
	}
	
	public IDbElement getElement() {
		return fElement;
	}
	
	// ------ workbench adapter support ------
	
	public Object getParent(Object o) {
		return fElement;
	}

	public Object[] getChildren(Object o) {
		return fChildren != null ? fChildren.getElements() : null;
	}
	
	/**
	 * equals and hashCode depend on the owner, so change it before the folder is stored in a
	 * hash-based collection.
	 */
	public void setSchema(ISchema schema) {
		fElement = schema;
	}

	public ImageDescriptor getImageDescriptor(Object object) {
		IDbElementProvider ep = getElementProvider(object);
		// A null image from the provider falls back to FOLDER_IMAGE.
		ImageDescriptor id = ep.getTypeImage(fType, true);
		return id != null ? id : FOLDER_IMAGE;
	}

	public String getLabel(Object object) {
		IDbElementProvider ep = getElementProvider(object);
		return ep.getTypeLabel(fType, true);
	}
	
	public Object getAdapter(Class adapter) {
		// Workbench adapter requests return this folder itself, and action filters come from the
		// owner when there is one.
		if (adapter == IWorkbenchAdapter.class)
			return this;
		else if (adapter == IActionFilter.class && fElement != null) {
			return fElement.getAdapter(adapter);
		}
		// Other requests go to the owner, or to the children if there is no owner, cast to
		// IAdaptable; with neither, the result is null.
		Object fObject = fElement;
		if (fObject == null) fObject = fChildren;
		return fObject != null ? ((IAdaptable)fObject).getAdapter(adapter) : null;
	}
	
	// ------ helpers ----------

	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		else if (! (obj instanceof FolderElement))
			return false;
		FolderElement fe = (FolderElement) obj;
		if (fType != fe.fType)
			return false;
		// Each field matches if both are the same reference or equal by equals; two null children
		// lists also match.
		return (fElement == fe.fElement || fElement != null && fElement.equals(fe.fElement)) &&
					(fChildren == fe.fChildren || fChildren != null && fChildren.equals(fe.fChildren));
	}
	
	public int hashCode() {
		// Example: type 2, owner hash 5, no children gives (2*31+5)*31+0 = 67*31 = 2077.
		int h = fType;
		h = h * 31 + (fElement != null ? fElement.hashCode() : 0);
		h = h * 31 + (fChildren != null ? fChildren.hashCode() : 0);
		return h;
	}
	
	private IDbElementProvider getElementProvider(Object object) {
		// Objects that are not IAdaptable, or that adapt to no database, lead to the provider for
		// a null database.
		IAdaptable ad = object instanceof IAdaptable ? (IAdaptable) object : null;
		IDatabase db = ad != null ? ad.getAdapter(IDatabase.class) : null;
		return UIPlugin.getDefault().getDbElementProvider(db);
	}
	
}
