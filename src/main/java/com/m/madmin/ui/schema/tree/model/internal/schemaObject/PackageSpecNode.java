package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.ui.schema.tree.model.IElementModel;

/**
 * Specification child of a PackageNode (the package's name is the parent's).
 */
public class PackageSpecNode extends SourceSpecNode {

	/**
	 * The node carries the package's ObjectInfo; its schema and connection are the package's.
	 */
	public PackageSpecNode(IElementModel parent) {
		super(parent, "SchemaTreeBrowser.Schema.Package", "Package", "SCHEMA_PACKAGE_SPEC");
	}
}
