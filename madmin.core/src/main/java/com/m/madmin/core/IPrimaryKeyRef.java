package com.m.madmin.core;

/**
 * A table's primary key and the tables whose foreign keys refer to it.
 */
public interface IPrimaryKeyRef extends IKeyRef {

	IRefTable[] getReferenceTables();
}
