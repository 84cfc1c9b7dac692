package com.m.madmin.parser.ast;

/**
 * A dotted name [[catalog.]schema.]table. Missing parts are null. toString() gives the name as
 * its parts joined by dots.
 */
public interface IQualifiedName extends IAst {

	IIdentifier getCatalogPart();

	IIdentifier getSchemaPart();

	IIdentifier getTablePart();
}
