package com.m.madmin.parser;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IIdentifier;

class Identifier extends AstNode implements IIdentifier {

	private String fName;

	/**
	 * Takes the name as written; a quoted name loses its quotes, and a doubled quote inside becomes one.
	 */
	Identifier(String source, int start) {
		super(start, start + source.length() - 1);
		if (source.length() > 1 && source.charAt(0) == '"')
			source = source.substring(1, source.length() - 1).replace("\"\"", "\""); //$NON-NLS-1$ //$NON-NLS-2$
		fName = source;
	}

	boolean visitThis(AstVisitor visitor) {
		return visitor.visit(this);
	}

	public String toString() {
		return fName;
	}
}
