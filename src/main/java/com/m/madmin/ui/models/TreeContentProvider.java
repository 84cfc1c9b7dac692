package com.m.madmin.ui.models;

import com.m.madmin.ui.schema.tree.model.IElementModel;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 *  <code>TreeContentProvider</code> is the content provider
 *  class for a tree viewer.
 */
public class TreeContentProvider implements ITreeContentProvider {

    /**
     *  Empty implementation of the <code>ITreeContentProvider</code> method.
     */
    public void dispose() {
    }

    /**
     *  Gets the parent of the specified element.
     *
     *  @param  element The element to get the parent of
     *  @return The parent of the specified element
     */
    public Object getParent( Object element )
    {
        // Handles TreeNodeItem, AbstractTreeNodeItem and IElementModel, checked in that order. Any
        // other element reports no parent.
        if( element instanceof TreeNodeItem ) {
            return ((TreeNodeItem)element).getParent();

        } else if( element instanceof AbstractTreeNodeItem ) {
            return ((AbstractTreeNodeItem)element).getParent();

        } else if( element instanceof IElementModel ) {
            return ((IElementModel)element).getParent();

        }
        return null;
    }

    /**
     *  Returns whether the specified element has any children.
     *
     *  @param  element The element to look for children in
     *  @return True if the specified element has any children, false otherwise
     */
    public boolean hasChildren( Object element )
    {
        if( element instanceof TreeNodeItem ) {
            return ((TreeNodeItem)element).hasChildren();

        } else if( element instanceof AbstractTreeNodeItem ) {
            // AbstractTreeNodeItem reports children through hasElements rather than hasChildren.
            return ((AbstractTreeNodeItem)element).hasElements();

        } else if( element instanceof IElementModel ) {
            return ((IElementModel)element).hasChildren();

        }
        // Elements of any other type are treated as leaves.
        return false;
    }

    /**
     *  Returns the child elements for the specified element.
     *
     *  @param  parentElement The element to retrieve child elements for
     *  @return The child elements
     */
    public Object[] getChildren( Object parentElement )
    {
        if( parentElement instanceof TreeNodeItem ) {
            return ((TreeNodeItem)parentElement).getElements();

        } else if( parentElement instanceof AbstractTreeNodeItem ) {
            return ((AbstractTreeNodeItem)parentElement).getElements();

        } else if( parentElement instanceof IElementModel ) {
            return ((IElementModel)parentElement).getChildren();

        }
        // Unknown elements get an empty array, never null, so the viewer shows them without
        // children.
        return new Object[0];
    }

    /**
     *  Gets the elements of the tree.
     *
     *  @param  inputElement The root element of the tree
     *  @return The elements of the tree
     */
    public Object[] getElements( Object inputElement )
    {
        // The input itself is not shown, and its children become the top-level rows.
        if( inputElement instanceof TreeNodeItem ) {
            return ((TreeNodeItem)inputElement).getElements();

        } else if( inputElement instanceof AbstractTreeNodeItem ) {
            return ((AbstractTreeNodeItem)inputElement).getElements();

        } else if( inputElement instanceof IElementModel ) {
            return ((IElementModel)inputElement).getChildren();

        }
        return new Object[0];
    }

    /**
     *  Empty implementation.
     *
     *  @param  viewer The <code>Viewer</code> to communicate through
     *  @param  oldInput The old input model
     *  @param  newInput The new input model
     */
    public void inputChanged( Viewer viewer, Object oldInput, Object newInput )
    {
    }
}
