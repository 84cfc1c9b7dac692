package com.m.madmin.parser;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the parse tree; plain AstNodes stand for statements, queries and their clauses and
 * are passed through by visitors.
 */
class AstNode implements IAst {

	private List fChildren = new ArrayList();
	private int fStart;
	private int fEnd;

	AstNode(int start, int end) {
		fStart = start;
		fEnd = end;
	}

	void add(AstNode child) {
		fChildren.add(child);
	}

	void setSourceEnd(int end) {
		fEnd = end;
	}

	public int getSourceStart() {
		return fStart;
	}

	public int getSourceEnd() {
		return fEnd;
	}

	public void accept(AstVisitor visitor) {
		if (visitThis(visitor)) {
			for (int i = 0; i < fChildren.size(); i++)
				((AstNode) fChildren.get(i)).accept(visitor);
		}
	}

	/**
	 * Calls the visitor's method for this kind of node and returns whether to visit the children.
	 */
	boolean visitThis(AstVisitor visitor) {
		return true;
	}
}
