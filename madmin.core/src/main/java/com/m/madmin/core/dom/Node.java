/*
 * Builds a tree top-down: each node is linked to its parent when it is constructed.
 */
package com.m.madmin.core.dom;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree of text values.
 */
public class Node {

	private final Node parent;
	private final String value;
	private final List<Node> children = new ArrayList<Node>();

	public Node(Node parent, String value) {
		this.parent = parent;
		this.value = value;
		// The node joins its parent's children, so they keep creation order; a root passes null.
		if (parent != null)
			parent.children.add(this);
	}

	public Node getParent() {
		return parent;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Returns a new array, so changes to it leave the tree as it is.
	 */
	public Node[] getChildren() {
		return children.toArray(new Node[children.size()]);
	}
}
