/*
 * Base node of a tree of database objects for statistics analysis, loaded on demand. Each node
 * keeps its parent, kind, name, an int attribute and an optional stats object, and building a node
 * with a parent links it into that parent's child list. getChildren empties the list and lets the
 * subclass's doGetChildren refill it, usually by running a query and constructing one child per
 * row, so each call re-reads the database. Subclasses wrap their queries in SQL_PREFIX and one
 * SQL_POSTFIX_LAST_ANALYZED entry to apply the scope's filter.
 */
package com.m.madmin.ui.views.dba.analyze.scope;

import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;

import java.util.ArrayList;
import java.util.List;

public abstract class AnalyzingScopeElement {

	public enum ElementType {
		DATABASE, SCHEMA, TABLES_NODE, TABLE, TABLE_PARTITIONS_NODE, TABLE_PARTITION, TABLE_SUBPARTITION, COLUMNS_NODE, COLUMN, TABLE_INDEXES_NODE, INDEXES_NODES, INDEX, INDEX_PARTITION, INDEX_SUBPARTITION
	}

	AnalyzingScopeElement parent;
	ElementType type;
	String name;
	int attribute;
	Object stats;
	List<AnalyzingScopeElement> children = null;

	protected static String SQL_PREFIX = "SELECT * FROM (";
	/**
	 * Picked by AnalyzingScopeType ordinal: ALL_OBJECTS only closes the subquery, while
	 * OBJECTS_ANALYZED_BEFORE adds a placeholder that callers bind after their other parameters;
	 * with days 30 it keeps rows analyzed 30 or more whole days ago.
	 */
	protected static String SQL_POSTFIX_LAST_ANALYZED[] = { ")",
			") WHERE last_analyzed IS NULL",
			") WHERE last_analyzed IS NOT NULL",
			") WHERE last_analyzed IS NOT NULL and trunc(to_number(sysdate - last_analyzed)) >= ?", };

	public AnalyzingScopeElement(AnalyzingScopeElement parent, ElementType type,
			String name, int attribute) {
		this.parent = parent;
		this.type = type;
		this.name = name;
		this.attribute = attribute;

		// Registering with the parent is what lets doGetChildren implementations add rows just by
		// constructing children.
		if (parent != null) {
			parent.addChild(this);
		}
	}

	public AnalyzingScopeElement(AnalyzingScopeElement parent, ElementType type,
			String name) {
		this(parent, type, name, 0);
	}

	public void setAttribute(int attribute) {
		this.attribute = attribute;
	}

	public int getAttribute() {
		return attribute;
	}

	public String getName() {
		return name;
	}

	public ElementType getType() {
		return type;
	}

	public void setParent(AnalyzingScopeElement parent) {
		this.parent = parent;
	}

	/**
	 * Replaces the current children; a null list leaves this node with none, and each child is
	 * re-pointed at this node.
	 */
	public void setChildren(ArrayList<AnalyzingScopeElement> children) {
		if (children == null) {
			children = new ArrayList<AnalyzingScopeElement>();
		}
		if (this.children == null) {
			this.children = new ArrayList<AnalyzingScopeElement>();
		}
		this.children.clear();

		for (AnalyzingScopeElement child : children) {
			child.setParent(this);
			this.children.add(child);
		}
	}

	public void addChild(AnalyzingScopeElement child) {
		if (children == null) {
			children = new ArrayList<AnalyzingScopeElement>();
		}
		child.setParent(this);
		children.add(child);
	}

	public final AnalyzingScopeElement[] getChildren(IAnalyzeManager manager,
			AnalyzingScope scope) {
		if (children == null) {
			children = new ArrayList<AnalyzingScopeElement>();
		} else {
			children.clear();
		}

		// let the subclass populate the children
		doGetChildren(manager, scope);

		// return children
		return children.toArray(new AnalyzingScopeElement[0]);
	}

	public AnalyzingScopeElement getParent() {
		return parent;
	}

	public void setStats(Object stats) {
		this.stats = stats;
	}

	public Object getStats() {
		return this.stats;
	}

	public abstract boolean hasChildren();

	public abstract void doGetChildren(IAnalyzeManager manager,
			AnalyzingScope scope);

	/**
	 * Joins names from the root down with dots; for example, a column ID under nodes named DB, EMP
	 * and Columns gives DB.EMP.Columns.ID.
	 */
	public String getQualifiedName() {

		AnalyzingScopeElement parent = getParent();
		if (parent != null) {
			return parent.getQualifiedName() + "." + this.name;
		}

		return this.name;
	}

	@Override
	public String toString() {
		return "[" + type.toString() + "]" + getQualifiedName();
	}
}
