package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.util.TbImageHandler;

import org.eclipse.swt.graphics.Image;

/**
 * Specification child of a PackageNode or TypeNode.
 */
public abstract class SourceSpecNode extends SourcePartNode {

	private final String imageKey;

	protected SourceSpecNode(IElementModel parent, String kindKey, String dropType, String imageKey) {
		super(parent, "SchemaTreeBrowser.Schema.Spec", kindKey, dropType);
		this.imageKey = imageKey;
	}

	/**
	 * The spec's status is the one the parent's list reports for the package or type itself.
	 */
	public boolean isValid() {
		return "VALID".equalsIgnoreCase(((ObjectInfo) getObject()).getStatus());
	}

	public Image getImage() {
		return TbImageHandler.getImage(imageKey);
	}
}
