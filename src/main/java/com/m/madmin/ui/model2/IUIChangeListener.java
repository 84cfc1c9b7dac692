/*
 * Listener kind registered with UI controllers; hasRelation tests an element and property.
 */
package com.m.madmin.ui.model2;

public interface IUIChangeListener {
	boolean hasRelation(IConsoleElement element, String property);
	void changeModel(ElementChangeEvent e, String property, boolean refreshStructure);
}
