package com.m.madmin.parser.ast;

import com.m.madmin.parser.ISubstitution;

/**
 * Visits the nodes of a parse tree. Each visit method returns whether the node's children are
 * visited too; the defaults return true, so a subclass overrides only the nodes it looks for.
 */
public class AstVisitor {

	public boolean visit(ITableReference reference) {
		return true;
	}

	public boolean visit(IColumnReference reference) {
		return true;
	}

	public boolean visit(IIdentifier identifier) {
		return true;
	}

	public boolean visit(ISubstitution substitution) {
		return true;
	}
}
