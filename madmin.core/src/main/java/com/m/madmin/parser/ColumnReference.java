/*
 * A column reference node in the parse tree, built from a dotted list of identifiers. It adds the
 * qualifier before the column, so visitors meet the children in source order.
 */
package com.m.madmin.parser;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IColumnReference;
import com.m.madmin.parser.ast.IIdentifier;
import com.m.madmin.parser.ast.IQualifiedName;

class ColumnReference extends AstNode implements IColumnReference {

	private QualifiedName fQualifier;
	private Identifier fColumn;

	/**
	 * The last part is the column; the parts before it, if any, make the qualifier.
	 */
	ColumnReference(Identifier[] parts) {
		// The source range spans from the first part's start to the last part's end; an empty
		// array fails here.
		super(parts[0].getSourceStart(), parts[parts.length - 1].getSourceEnd());
		if (parts.length > 1) {
			// For a.b.c, the qualifier is a.b and the column is c.
			Identifier[] qualifier = new Identifier[parts.length - 1];
			System.arraycopy(parts, 0, qualifier, 0, qualifier.length);
			fQualifier = new QualifiedName(qualifier);
			add(fQualifier);
		}
		fColumn = parts[parts.length - 1];
		add(fColumn);
	}

	public IQualifiedName getQualifier() {
		// Null for an unqualified column.
		return fQualifier;
	}

	public IIdentifier getColumnPart() {
		return fColumn;
	}

	boolean visitThis(AstVisitor visitor) {
		// If the visitor returns false, the qualifier and column children are skipped.
		return visitor.visit(this);
	}

	public String toString() {
		// The qualifier text and the column text are joined with a dot.
		return fQualifier == null ? fColumn.toString() : fQualifier + "." + fColumn; //$NON-NLS-1$
	}
}
