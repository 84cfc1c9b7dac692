package com.m.madmin.core.element;

import com.m.madmin.core.IDbElementVisitor;
import com.m.madmin.core.exception.DataException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * An element with child elements.
 */
public interface IContainer extends IDbElement {

	IDbElement[] getChildren(IProgressMonitor monitor) throws DataException;

	/**
	 * Visits this element and, while the visitor says so, its children.
	 */
	void accept(IDbElementVisitor visitor) throws DataException;
}
