package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.ui.schema.tree.model.IElementModel;

/**
 * Body child of a PackageNode (the package's name is the parent's).
 */
public class PackageBodyNode extends SourceBodyNode {

	/**
	 * The node carries the package's ObjectInfo; its schema and connection are the package's.
	 */
	public PackageBodyNode(IElementModel parent) {
		super(parent, "SchemaTreeBrowser.Schema.Package", "Package Body", "PACKAGE BODY", "SCHEMA_PACKAGE_BODY");
	}
}
