package com.m.madmin.core;

/**
 * A table's foreign key and the table it refers to.
 */
public interface IForeignKeyRef extends IKeyRef {

	IRefTable getReference();
}
