package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.util.TbImageHandler;

import org.eclipse.swt.graphics.Image;

/**
 * Leaf node for a trigger under the schema's TriggerFolder.
 */
public class TriggerNode extends SchemaObjectNode {

	public TriggerNode(IElementModel parent, Object obj) {
		super(parent, obj, "Trigger", "SchemaTreeBrowser.Schema.Trigger");
	}

	public IElementModel getRoot() {
		return getParent().getParent().getParent().getParent();
	}

	public IElementModel getDBConn() {
		return getParent().getParent().getParent();
	}

	public IElementModel getSchema() {
		return getParent().getParent();
	}

	/**
	 * The status the trigger list reports picks the icon: INVALID and DISABLED have their own.
	 */
	public Image getImage() {
		String status = ((ObjectInfo) getObject()).getStatus();
		if ("INVALID".equalsIgnoreCase(status)) {
			return TbImageHandler.getImage("SCHEMA_TRIGGER_INVALID");
		} else if ("DISABLED".equalsIgnoreCase(status)) {
			return TbImageHandler.getImage("SCHEMA_TRIGGER_DISABLE");
		}
		return TbImageHandler.getImage("SCHEMA_TRIGGER_OBJECT");
	}

	/**
	 * The trigger source is opened by the browser itself, not from here.
	 */
	public boolean makeEditDialog() {
		return false;
	}
}
