/*
 * Represents one system privilege as a display-only leaf in the tree, wrapping an ObjectInfo for
 * its name and icon. It sits two levels below the root like a role, and getSchema returns null.
 * makeDropSql and makeDropMsg return null and makeEditDialog returns false, so callers get no
 * statement, message or editor for this node.
 */
package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelNode;
import com.m.madmin.ui.util.TbImageHandler;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Image;

public class SystemPrivNode extends IElementModelNode{

	private ArrayList<IElementModel> children=new ArrayList<IElementModel>();
	private Object obj;
	private IElementModel parent;
	private boolean isExpended;
	
	public SystemPrivNode(IElementModel parent, Object obj){
		this.parent=parent;
		this.obj=obj;
	}
	
	/**
	 * Appends and sets the child's parent to this node; duplicates are kept.
	 */
	public void addChild(IElementModel child){
		children.add(child);
		child.setParent(this);
	}

	public IElementModel[] getChildren(){
		return children.toArray(new IElementModel[children.size()]);
	}

	public boolean hasChildren(){
		return children.size()>0;
	}

	public void removeChild(IElementModel child){
		children.remove(child);
		child.setParent(null);
	}

	public Object getObject(){
		return obj;
	}

	public void setObject(Object obj){
		this.obj = obj;
	}

	public IElementModel getParent() {
		return parent;
	}

	public void setParent(IElementModel parent) {
		this.parent = parent;
	}

	public IElementModel getRoot() {
		// Three parents up; a detached node or missing ancestor throws NullPointerException.
		return getParent().getParent().getParent();
	}

	public IElementModel getDBConn() {
		return getParent().getParent();
	}

	public IElementModel getSchema() {
		return null;
	}

	public String getNodeName() {
		// Throws ClassCastException if the wrapped object is not an ObjectInfo.
		return ((ObjectInfo)getObject()).getName();
	}

	public Image getImage() {
		return TbImageHandler.getImage("SCHEMA_SYSPRIV");
	}

	public StringBuffer makeDropSql(){
		
		return null;
	}
	
	public boolean makeEditDialog() {
		return false;
	}
	
	public boolean hasCaseMode() {
		return false;
	}

	public StringBuffer makeDropMsg(){
		
		return null;
	}
	
	public boolean isExpended() {
		return isExpended;
	}

	public void setExpended(boolean isExpended) {
		this.isExpended = isExpended;
	}

	public void setChildren() {
	}
	
}
