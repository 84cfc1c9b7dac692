/*
 * Adapts any element to ISearchPageScoreComputer. Every request for that key gets the same
 * DatabaseSearchPageScoreComputer, created lazily once per factory, and other keys get null.
 */
package com.m.madmin.ui;

import com.m.madmin.ui.search.DatabaseSearchPageScoreComputer;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.search.ui.ISearchPageScoreComputer;

/**
 * Adapter factory for marker adapters
 */
public class MarkerAdapterFactory implements IAdapterFactory {

	private static Class[] PROPERTIES = new Class[] { ISearchPageScoreComputer.class };

	private DatabaseSearchPageScoreComputer fSearchPageScoreComputer;

	/*
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapter(java.lang.Object, java.lang.Class)
	 */
	public Object getAdapter(Object element, Class key) {

		// The element argument is ignored, so the key alone decides the result.
		if (ISearchPageScoreComputer.class.equals(key)) {

			if (fSearchPageScoreComputer == null)

				fSearchPageScoreComputer = new DatabaseSearchPageScoreComputer();

			return fSearchPageScoreComputer;
		}

		return null;
	}

	/*
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
	 */
	public Class[] getAdapterList() {

		return PROPERTIES;
	}
}
