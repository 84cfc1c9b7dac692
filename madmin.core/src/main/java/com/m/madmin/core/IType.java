/*
 * A database element that is a type and adds nothing to IDbElement.
 */
package com.m.madmin.core;

import com.m.madmin.core.element.IDbElement;

public interface IType extends IDbElement {
}
