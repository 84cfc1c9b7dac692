/*
 * Callbacks an element fires for changes to its own children; adds and removes are passed on again
 * to each ancestor's listeners.
 */
package com.m.madmin.ui.model2;

public interface IConsoleElementChangeListener {
	public void addChild(ElementChangeEvent e);
	public void removeChild(ElementChangeEvent e);
	public void addChild(ElementChangeEvent e, boolean refresh);
	public void removeChild(ElementChangeEvent e, boolean refresh);
	public void modify(ElementChangeEvent e, boolean refreshStructure);
}
