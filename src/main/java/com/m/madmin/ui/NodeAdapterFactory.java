package com.m.madmin.ui;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * IWorkbenchAdapter factory for nodes.
 */
public class NodeAdapterFactory implements IAdapterFactory {

	/*
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapter(java.lang.Object, java.lang.Class)
	 */
	public Object getAdapter(Object element, Class key) {
		// Only IWorkbenchAdapter is served. Other keys give null.
		return IWorkbenchAdapter.class.equals(key) ? getNodeAdapter() : null;
	}

	/* Top level adapter list. */
	private static final Class[] ADAPTER = new Class[] { IWorkbenchAdapter.class };

	/*
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
	 */
	public Class[] getAdapterList() {
		return ADAPTER;
	}

	/* Node workbench adapter. */
	private NodeAdapter fNodeAdapter;

	/*
	 * Gets the node workbench adapter, creating it on first use.
	 * 
	 * @return node workbench adapter, non-<code>null</code>.
	 */
	private NodeAdapter getNodeAdapter() {
		// Created on first use, then the same NodeAdapter serves every node of this factory. It
		// holds no per-node state.
		return this.fNodeAdapter == null ? (this.fNodeAdapter = new NodeAdapter()) : this.fNodeAdapter;
	}
}
