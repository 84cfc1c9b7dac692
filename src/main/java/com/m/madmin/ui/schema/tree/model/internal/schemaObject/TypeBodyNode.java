package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.ui.schema.tree.model.IElementModel;

/**
 * Body child of a TypeNode (the type's name is the parent's).
 */
public class TypeBodyNode extends SourceBodyNode {

	/**
	 * The node carries the type's ObjectInfo; its schema and connection are the type's.
	 */
	public TypeBodyNode(IElementModel parent) {
		super(parent, "SchemaTreeBrowser.Schema.Type", "Type Body", "TYPE BODY", "SCHEMA_TYPE_BODY");
	}
}
