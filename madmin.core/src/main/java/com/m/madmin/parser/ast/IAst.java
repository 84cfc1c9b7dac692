package com.m.madmin.parser.ast;

/**
 * A node of the tree the SQL parser builds. Source positions are character offsets into the
 * parsed text; the end offset is that of the node's last character.
 */
public interface IAst {

	/**
	 * Returns the offset of the node's first character.
	 */
	int getSourceStart();

	/**
	 * Returns the offset of the node's last character.
	 */
	int getSourceEnd();

	/**
	 * Lets the visitor visit this node and, where its visit method returns true, the node's
	 * children in source order.
	 */
	void accept(AstVisitor visitor);
}
