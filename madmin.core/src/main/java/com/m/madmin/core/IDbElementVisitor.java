package com.m.madmin.core;

import com.m.madmin.core.element.IDbElement;

/**
 * Visits elements of the tree; a container's children are visited only while visit returns
 * true for it.
 */
public interface IDbElementVisitor {

	boolean visit(IDbElement element);
}
