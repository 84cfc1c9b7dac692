/*
 * Carries one tree change to element listeners: the element that fired it, the affected child, and
 * the changed property name.
 */
package com.m.madmin.ui.model2;

public class ElementChangeEvent {
	private IConsoleElement source;
	private IConsoleElement obj;
	private Object data;
	private String property;
		
	/**
	 * Add and remove events pass the child with a null property; modify events pass a null child
	 * with the property name.
	 */
	public ElementChangeEvent(IConsoleElement source, IConsoleElement obj, String property) {
		this.source = source;
		this.obj = obj;
		this.property = property;
	}
	public ElementChangeEvent(IConsoleElement source, IConsoleElement obj, Object data, String property) {
		this(source, obj, property);
		this.data = data;
	}
	
	public IConsoleElement getSource() {
		return source;
	}
	public IConsoleElement getObj() {
		return obj;
	}
	public String getProperty() {
		return property;
	}
	public Object getData() {
		return data;
	}
}
