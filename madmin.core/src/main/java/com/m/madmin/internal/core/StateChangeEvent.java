package com.m.madmin.internal.core;

import com.m.madmin.core.element.IDbElement;

/**
 * A change of an element's state. Types: 1 a database was connected, 2 a database was
 * disconnected, 3 a user data property (getPropertyKey) was set, 4 an element was deleted.
 */
public class StateChangeEvent {

	public static final int CONNECTED = 1;
	public static final int DISCONNECTED = 2;
	public static final int PROPERTY_CHANGED = 3;
	public static final int DELETED = 4;

	private final int type;
	private final IDbElement element;
	private final String propertyKey;

	public StateChangeEvent(int type, IDbElement element) {
		this(type, element, null);
	}

	public StateChangeEvent(int type, IDbElement element, String propertyKey) {
		this.type = type;
		this.element = element;
		this.propertyKey = propertyKey;
	}

	public int getType() {
		return type;
	}

	public IDbElement getElement() {
		return element;
	}

	public String getPropertyKey() {
		return propertyKey;
	}
}
