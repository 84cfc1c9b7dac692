/*
 * Walks a tree of elements depth-first for a visitor, with subclasses supplying each level's
 * children.
 */
package com.m.madmin.core.element;

import com.m.madmin.core.IDbElementVisitor;
import com.m.madmin.core.exception.DataException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * An element with children; the children are read once and kept until refresh.
 */
public abstract class Container extends DbElement implements IContainer {

	protected Container(int type, String name, IContainer container) {
		super(type, name, container);
	}

	public void accept(IDbElementVisitor visitor) throws DataException {
		// A false return skips this container's whole subtree, while a leaf's return value is
		// ignored.
		if (!visitor.visit(this))
			return;
		// Passes no progress monitor; a DataException thrown here stops the walk partway through.
		IDbElement[] children = getChildren(null);
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof IContainer)
				((IContainer) children[i]).accept(visitor);
			else
				visitor.visit(children[i]);
		}
	}

	public abstract IDbElement[] getChildren(IProgressMonitor monitor) throws DataException;
}
