package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.ui.schema.tree.model.IElementModel;

/**
 * Specification child of a TypeNode (the type's name is the parent's).
 */
public class TypeSpecNode extends SourceSpecNode {

	/**
	 * The node carries the type's ObjectInfo; its schema and connection are the type's.
	 */
	public TypeSpecNode(IElementModel parent) {
		super(parent, "SchemaTreeBrowser.Schema.Type", "Type", "SCHEMA_TYPE_SPEC");
	}
}
