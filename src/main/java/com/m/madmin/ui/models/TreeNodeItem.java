package com.m.madmin.ui.models;

import java.util.Vector;

/**
 * Class that provides utility for linking data.
 */
public class TreeNodeItem {

    /**
     * Nothing here checks that id is unique among nodes.
     */
    private int id;
    private TreeNodeItem parent;
    private Object object;
    /**
     * This list is never reassigned in this class, so it is never null.
     */
    private Vector elements = new Vector();

    /**
     * Create a new instance.
     */
    public TreeNodeItem( int id, Object object ) {
        // A node built this way has a null parent and is not attached to any other node.
        this.id = id;
        this.object = object;
    }

    /**
     * Create a new instance and add it to the given parent.
     */
    public TreeNodeItem( TreeNodeItem parent, int id, Object object ) {
        // Links both ways, so the parent must be non-null. This node is appended to the parent's
        // children before its object is set.
        this.id = id;
        this.parent = parent;
        this.parent.addElement( this );
        this.object = object;
    }

    /**
     *  Returns the unique identifier for this tree node item.
     *
     *  @return The unique identifier for this tree node item
     */
    public int getId() {
        return id;
    }

    /**
     *  Sets the unique identifier for this tree node item.
     *
     *  @param id The unique identifier to set
     */
    public void setId( int id ) {
        this.id = id;
    }

    /**
     *  Get the parent <code>TreeNodeItem</code> instance.
     *
     *  @return The parent instance
     */
    public TreeNodeItem getParent() {
        return parent;
    }

    /**
     * Get the associated object.
     */
    public Object getObject() {
        return object;
    }

    /**
     * Set the associated object.
     */
    public void setObject( Object object ) {
        this.object = object;
    }

    /**
     * Check the element for child items.
     *
     * @return true - if contains child item otherwise false
     */
    public boolean hasChildren() {
        return !elements.isEmpty();
    }

    /**
     *  Get the child element found at the specified index.
     *
     *  @param index The index where the element is
     *  @return The element found at the specified index
     */
    public TreeNodeItem getElement( int index ) {
        if(this.elements == null)
            return null;

        if(this.elements.isEmpty())
            return null;

        // An index outside 0 to size - 1 returns null.
        if(index < 0 || this.elements.size() < index + 1)
            return null;

        return (TreeNodeItem)elements.get( index );
    }

    /**
     *  Get the child elements found in this instance.
     *
     *  @return The elements found in this instance
     */
    public TreeNodeItem[] getElements() {
        if(this.elements == null)
            return new TreeNodeItem[0];

        if(this.elements.isEmpty())
            return new TreeNodeItem[0];

        // The returned array is new, so reordering it does not change the children.
        TreeNodeItem[] data = new TreeNodeItem[this.elements.size()];
        this.elements.copyInto(data);
        return data;
    }

    /**
     *  Insert an object at the specifed index
     *
     *  @param e The object to insert
     *  @param index The index at which to insert the object
     */
    public void insertElement( Object e, int index ) {
        // Adding, inserting or removing children never sets the child's parent, so getParent can
        // disagree with the parent's list.
        elements.insertElementAt( e, index );
    }

    /**
     *  Add the specified object.
     *
     *  @param e The object to add
     */
    public void addElement( Object e ) {
        elements.addElement( e );
    }

    /**
     *  Remove the specified element found in this instance.
     *
     *  @param e The element to remove
     *  @return True if it was successfully removed false otherwise
     */
    public boolean removeElement( Object e ) {
        return elements.removeElement( e );
    }

    /**
     *  Remove all of the elements found in this instance.
     */
    public void removeAllElements() {
        elements.removeAllElements();
    }

    /**
     *  Get the number of child elements found in this instance.
     *
     *  @return The number of child elements found in this instance
     */
    public int sizeElements() {
        return elements.size();
    }

    /**
     *  Returns a simple human-readable text representation of this instance.
     *
     *  @return The simple human-readable text representation of this instance
     */
    public String toString() {
        // Throws NullPointerException when the object is null.
        return object.toString();
    }
}
