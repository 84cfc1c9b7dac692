package com.m.madmin.ui.schema.tree.model;

/**
 * Base for the tree's object nodes (connections, schemas and schema objects). The subclasses keep
 * their own children, parent and object; this base adds the quoting rule their drop statements use.
 */
public abstract class IElementModelNode implements IElementModel {

	/**
	 * Reloads this node's children, then recurses only into the expanded ones, as the folders do.
	 */
	public void refresh() {
		setChildren();
		IElementModel[] children = getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i].isExpended()) {
				children[i].refresh();
			}
		}
	}

	/**
	 * Whether this node's name must be written in double quotes.
	 */
	public boolean isNeedQuote() {
		return isNeedQuote(getNodeName());
	}

	/**
	 * A name holding an ASCII lowercase letter or white space must be quoted, e.g. "EMP" needs no
	 * quotes but "Emp" and "MY TAB" do. A null name needs none.
	 */
	public boolean isNeedQuote(String name) {
		if (name == null) {
			return false;
		}
		char[] chars = name.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] >= 'a' && chars[i] <= 'z' || Character.isWhitespace(chars[i])) {
				return true;
			}
		}
		return false;
	}
}
