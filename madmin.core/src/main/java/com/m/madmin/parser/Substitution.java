/*
 * Parses a substitution token into a name and a JDBC type code, and holds a value that callers set
 * later.
 */
package com.m.madmin.parser;

import com.m.madmin.parser.ast.AstVisitor;

import java.sql.JDBCType;
import java.sql.Types;
import java.util.Locale;

class Substitution extends AstNode implements ISubstitution {

	private String fName;
	private boolean fTypeSpecified;
	/**
	 * Stays VARCHAR when the token names no type.
	 */
	private int fSQLType = Types.VARCHAR;
	private Object fValue;

	/**
	 * Reads a substitution token: ${name} or ${name, type}. The type is a JDBC type name in any
	 * case, or "int" for INTEGER.
	 */
	Substitution(String source, int start) {
		super(start, start + source.length() - 1);
		// Strips the leading "${" and the trailing "}"; for "${id, int}" inner is "id, int".
		String inner = source.substring(2, source.length() - 1);
		int comma = inner.indexOf(',');
		if (comma < 0) {
			fName = inner.trim();
			return;
		}
		fName = inner.substring(0, comma).trim();
		fTypeSpecified = true;
		String type = inner.substring(comma + 1).trim().toUpperCase(Locale.ENGLISH);
		// For "${id, int}" the type reads "INT", becomes "INTEGER" and yields Types.INTEGER.
		if (type.equals("INT")) //$NON-NLS-1$
			type = "INTEGER"; //$NON-NLS-1$
		try {
			fSQLType = JDBCType.valueOf(type).getVendorTypeNumber().intValue();
		} catch (IllegalArgumentException e) {
			fSQLType = Types.OTHER;
		}
	}

	public String getName() {
		return fName;
	}

	public boolean isTypeSpecified() {
		return fTypeSpecified;
	}

	public int getSQLType() {
		return fSQLType;
	}

	public Object getValue() {
		return fValue;
	}

	public void setValue(Object value) {
		fValue = value;
	}

	boolean visitThis(AstVisitor visitor) {
		return visitor.visit(this);
	}

	public String toString() {
		return fName;
	}
}
