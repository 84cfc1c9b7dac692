package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.schema.factory.SchemaEditDialogFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.internal.folder.ColumnFolder;
import com.m.madmin.ui.util.TbImageHandler;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Tree node for a view under a ViewFolder. Its only child is the column folder, made
 * once in the constructor.
 */
public class ViewNode extends FolderOwnerNode {

	/**
	 * parent must already be linked to its schema and connection: the folders read them while
	 * they are built.
	 */
	public ViewNode(IElementModel parent, Object obj) {
		super(parent, obj, "View", "SchemaTreeBrowser.Schema.View");

		addChild(new ColumnFolder(this));
	}

	/**
	 * A view whose status is not VALID gets the invalid icon.
	 */
	public Image getImage() {
		if ("VALID".equalsIgnoreCase(((ObjectInfo) getObject()).getStatus())) {
			return TbImageHandler.getImage("SCHEMA_VIEW");
		}
		return TbImageHandler.getImage("SCHEMA_VIEW_INVALID");
	}

	/**
	 * Must run on the UI thread. Opens the view dialog in edit mode; true only on OK.
	 */
	public boolean makeEditDialog() {
		Dialog dialog = SchemaEditDialogFactory.getViewEditDialog(Display.getCurrent().getActiveShell(),
				(IDatabase) getDBConn().getObject(), getSchema().getNodeName(), getNodeName(), SchemaEditDialogFactory.EDIT_PAGE_MODE);
		return dialog.open() == Dialog.OK;
	}
}
