package com.m.madmin.core;

import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IDbElement;

/**
 * A column of a key reference: the origin (the referenced, primary key column) and the referrer
 * (the foreign key column).
 */
public interface IColumnPair extends IDbElement {

	IColumn getOrigin();

	IColumn getReferrer();
}
