/*
 * Holds a select list and a where clause as a changeable value. Two filters are equal when both
 * strings match, and two nulls count as a match.
 */
package com.m.madmin.core;

public class ContentFilter implements IContentFilter {

	private String fColumnList;
	private String fWhereClause;

	/**
	 * Leaves the column list null.
	 */
	public ContentFilter(String whereClause) {
		this(null, whereClause);
	}

	public ContentFilter(String columnList, String whereClause) {
		fColumnList = columnList;
		fWhereClause = whereClause;
	}

	public String getColumnList() {
		return fColumnList;
	}

	public void setColumnList(String columnList) {
		fColumnList = columnList;
	}

	public String getWhereClause() {
		return fWhereClause;
	}

	public void setWhereClause(String whereClause) {
		fWhereClause = whereClause;
	}

	/**
	 * The setters change the fields equals and hashCode read, so a filter must not be changed
	 * while it sits in a hash set or map.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof ContentFilter))
			return false;
		ContentFilter other = (ContentFilter) obj;
		return same(fColumnList, other.fColumnList) && same(fWhereClause, other.fWhereClause);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode() {
		// A null field adds 0 to the XOR, so a filter with both fields null hashes to 0.
		return (fColumnList == null ? 0 : fColumnList.hashCode()) ^ (fWhereClause == null ? 0 : fWhereClause.hashCode());
	}
}
