/*
 * Adds an optional alias to a qualified table name.
 */
package com.m.madmin.parser;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IIdentifier;
import com.m.madmin.parser.ast.ITableReference;

class TableReference extends QualifiedName implements ITableReference {

	private Identifier fAlias;

	TableReference(Identifier[] parts) {
		super(parts);
	}

	/**
	 * The alias becomes a child so visitors reach it, and the end moves to the alias so the range
	 * covers name and alias.
	 */
	void setAlias(Identifier alias) {
		fAlias = alias;
		add(alias);
		setSourceEnd(alias.getSourceEnd());
	}

	public IIdentifier getAlias() {
		return fAlias;
	}

	boolean visitThis(AstVisitor visitor) {
		return visitor.visit(this);
	}
}
