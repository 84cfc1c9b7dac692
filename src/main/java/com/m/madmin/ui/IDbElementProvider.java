/*
 * Defines what a pluggable source of database elements supplies. It returns the children of a
 * container for a given element type code, a label and an icon for each type in singular or plural
 * form, and whether one type may sit under another. Children come back in Elements, which holds
 * either a flat element array with its type code or a set of nested Elements groups.
 */
package com.m.madmin.ui;

import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.exception.DataException;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;

public interface IDbElementProvider{
	public Elements getElements(IContainer parent, int elementType, IProgressMonitor monitor) throws DataException;
	public String getTypeLabel(int elementType, boolean plural);
	public ImageDescriptor getTypeImage(int elementType, boolean plural);
	public boolean isLegal(int parent, int child);
	/**
	 * Every constructor sets the mode to MODE_MERGE, and there is no setter, so getMode returns
	 * MODE_MERGE for each instance.
	 */
	class Elements implements IAdaptable{
		public final static int MODE_MERGE= 1;
		public final static int MODE_OVERRIDE= 2;
		private IDbElement[] fElements;
		private Elements[] fSubElements;
		private int fElementType;
		private boolean fHierarchy;
		private int fMode;
		public Elements(IDbElement[] elements, int elementType){
			fMode= MODE_MERGE;
			fElements= elements;
			fElementType= elementType;
		}
		
		public Elements(IDbElement[] elements, int elementType, boolean hierarchy){
			this(elements, elementType);
			fHierarchy= hierarchy;
		}
		/**
		 * A group leaves the element array null and the type code zero.
		 */
		public Elements(Elements[] subElements){
			fMode= MODE_MERGE;
			fSubElements= subElements;
		}
		public IDbElement[] getElements(){
			return fElements;
		}
		
		public Elements[] getSubElements(){
			return fSubElements;
		}
		public int getElementType(){
			return fElementType;
		}
		
		public boolean isHierarchy(){ return fHierarchy; }
		public int getMode(){ return fMode; }
		
		public Object getAdapter(Class adapter){
			return null;
		}
		
		/**
		 * Arrays compare by identity, so two instances are equal only when they hold the very same
		 * array; a group with a null array equals only itself.
		 */
		public boolean equals(Object obj){
			if (obj == this) return true;
			if (!(obj instanceof Elements)) return false;
			return (fElements != null) && fElements.equals(((Elements) obj).fElements);
		}
		
		public int hashCode(){
			// Uses the array's identity hash to match equals.
			return (fElements != null) ? fElements.hashCode() : super.hashCode();
		}
	};
}
