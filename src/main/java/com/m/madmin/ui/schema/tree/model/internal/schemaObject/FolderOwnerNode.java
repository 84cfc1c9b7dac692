package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.ui.schema.tree.model.IElementModel;

import java.util.ArrayList;

/**
 * Node for a table or view directly under its folder in a schema. Its children are folders the
 * subclass adds once in its constructor.
 */
public abstract class FolderOwnerNode extends SchemaObjectNode {

	private ArrayList<IElementModel> children = new ArrayList<IElementModel>();

	protected FolderOwnerNode(IElementModel parent, Object obj, String dropType, String kindKey) {
		super(parent, obj, dropType, kindKey);
	}

	public void addChild(IElementModel child) {
		children.add(child);
		child.setParent(this);
	}

	public IElementModel[] getChildren() {
		return children.toArray(new IElementModel[children.size()]);
	}

	public boolean hasChildren() {
		return children.size() > 0;
	}

	public void removeChild(IElementModel child) {
		children.remove(child);
		child.setParent(null);
	}

	public IElementModel getRoot() {
		return getParent().getParent().getParent().getParent();
	}

	public IElementModel getDBConn() {
		return getParent().getParent().getParent();
	}

	public IElementModel getSchema() {
		return getParent().getParent();
	}

	/**
	 * The folders are fixed; they reload their own content.
	 */
	public void setChildren() {
	}
}
