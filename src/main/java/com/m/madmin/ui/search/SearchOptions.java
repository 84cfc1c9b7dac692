/*
 * Options for one database search: the pattern, the case and exact-match flags, the kind of value
 * searched and the scope. They have no setters, and only code in this package can create them.
 */
package com.m.madmin.ui.search;

public class SearchOptions {

	private String pattern;
	private boolean caseSensitive, exactMatch;
	/**
	 * One of the SEARCH_ constants; the is... methods test it against them.
	 */
	private int searchType;
	private int searchScope;
	
	public static final int SEARCH_CHAR = 1;
	public static final int SEARCH_INT = 2;
	public static final int SEARCH_BIN = 3;
	public static final int SEARCH_REAL = 4;
	public static final int SEARCH_DATETIME = 5;
	public static final int SEARCH_COLUMN = 6;
	
	SearchOptions(
		String pattern, boolean caseSensitive, 
		boolean exactMatch, int searchType, int searchScope) {
		this.pattern = pattern;
		this.caseSensitive = caseSensitive;
		this.exactMatch = exactMatch;
		this.searchType = searchType;
		this.searchScope = searchScope;
	}

	public boolean isCaseSensitive() {
		return this.caseSensitive;
	}
	
	public boolean isExactMatch() {
		return this.exactMatch;
	}

	public boolean isIntSearch() {
		return this.searchType == SEARCH_INT;
	}
	
	public boolean isCharSearch() {
		return this.searchType == SEARCH_CHAR;
	}
	
	public boolean isBinSearch() {
		return this.searchType == SEARCH_BIN;
	}

	public boolean isRealSearch() {
		return this.searchType == SEARCH_REAL;
	}

	public boolean isColumnSearch() {
		return this.searchType == SEARCH_COLUMN;
	}
	
	
	public String getPattern() {
		return pattern;
	}
	
	public int getSearchScope() {
		return this.searchScope;
	}
	
	public int getSearchType() {
		return this.searchType;
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Equality looks only at the pattern, so options that differ only in flags, type or scope
		// are equal, and an instance with a null pattern equals only itself.
		if (this == obj)
			return true;
		if ((obj instanceof SearchOptions) && (pattern != null) && 
			pattern.equals(((SearchOptions) obj).pattern))
			return true;
		return false;
	}
}
