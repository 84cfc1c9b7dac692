package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelNode;

/**
 * Keeps a node's parent and expanded flag. The node has no children unless a subclass keeps them,
 * and its drop takes no CASCADE clause unless a subclass says so.
 */
public abstract class BasicNode extends IElementModelNode {

	private IElementModel parent = null;

	private boolean isExpended;

	protected BasicNode(IElementModel parent) {
		this.parent = parent;
	}

	public void addChild(IElementModel child) {
	}

	public IElementModel[] getChildren() {
		return EMPTY_ARRAY;
	}

	public boolean hasChildren() {
		return false;
	}

	public void removeChild(IElementModel child) {
	}

	public void setChildren() {
	}

	public IElementModel getParent() {
		return parent;
	}

	public void setParent(IElementModel parent) {
		this.parent = parent;
	}

	/**
	 * Appends "owner.name", each part in double quotes where it needs them.
	 */
	protected void appendQualifiedName(StringBuffer buffer, String owner, String name) {
		if (isNeedQuote(owner)) {
			buffer.append("\"").append(owner).append("\"");
		} else {
			buffer.append(owner);
		}
		buffer.append(".");
		if (isNeedQuote(name)) {
			buffer.append("\"").append(name).append("\"");
		} else {
			buffer.append(name);
		}
	}

	public boolean hasCaseMode() {
		return false;
	}

	public boolean isExpended() {
		return isExpended;
	}

	public void setExpended(boolean isExpended) {
		this.isExpended = isExpended;
	}
}
