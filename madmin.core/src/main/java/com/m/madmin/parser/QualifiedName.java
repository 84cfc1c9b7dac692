/*
 * Holds a dotted name as its identifier parts and reads the catalog, schema and table from the end
 * of the list; the node spans from the first part's start to the last part's end.
 */
package com.m.madmin.parser;

import com.m.madmin.parser.ast.IIdentifier;
import com.m.madmin.parser.ast.IQualifiedName;

class QualifiedName extends AstNode implements IQualifiedName {

	private Identifier[] fParts;

	/**
	 * The last part is the table, the one before it the schema, the one before that the catalog.
	 */
	QualifiedName(Identifier[] parts) {
		// The array must hold at least one part, since an empty one fails on parts[0].
		super(parts[0].getSourceStart(), parts[parts.length - 1].getSourceEnd());
		fParts = parts;
		for (int i = 0; i < parts.length; i++)
			add(parts[i]);
	}

	private IIdentifier getPart(int fromEnd) {
		// Counts from the end: for parts a.b, getPart(0) returns b, getPart(1) returns a and
		// getPart(2) returns null.
		return fParts.length > fromEnd ? fParts[fParts.length - 1 - fromEnd] : null;
	}

	public IIdentifier getCatalogPart() {
		return getPart(2);
	}

	public IIdentifier getSchemaPart() {
		return getPart(1);
	}

	public IIdentifier getTablePart() {
		return getPart(0);
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < fParts.length; i++) {
			if (i > 0)
				buffer.append('.');
			buffer.append(fParts[i]);
		}
		return buffer.toString();
	}
}
