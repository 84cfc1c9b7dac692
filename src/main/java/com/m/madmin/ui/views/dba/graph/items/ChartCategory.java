package com.m.madmin.ui.views.dba.graph.items;

/**
 * A group of chart descriptions read from a chart bundle: its key name in the bundle, the text
 * shown for it, and the bundle it came from (whose column properties its charts use).
 */
public class ChartCategory {
	String bundleName;
	String name;
	String description;

	public ChartCategory(String bundleName, String name, String description) {
		this.bundleName = bundleName;
		this.name = name;
		this.description = description;
	}

	public String getBundleName() {
		return bundleName;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String toString() {
		return description;
	}
}
