/*
 * Carries a change that ConfigManager sends to its listeners. ConfigManager passes a null field
 * with ADDED and REMOVED, and a null configuration when a reload replaces the whole list.
 */
package com.m.madmin.internal.core;

/**
 * Types: 1 a configuration was added, 2 removed, 3 one of its fields (getField) changed.
 */
public class ConfigChangedEvent {

	public static final int ADDED = 1;
	public static final int REMOVED = 2;
	public static final int CHANGED = 3;

	private final int type;
	private final IConfiguration configuration;
	private final String field;

	public ConfigChangedEvent(int type, IConfiguration configuration, String field) {
		this.type = type;
		this.configuration = configuration;
		this.field = field;
	}

	public int getType() {
		return type;
	}

	public IConfiguration getConfiguration() {
		return configuration;
	}

	public String getField() {
		return field;
	}
}
