package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.schema.factory.SchemaEditDialogFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.internal.folder.ColumnFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.ConstraintFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.IndexFolder;
import com.m.madmin.ui.util.TbImageHandler;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Tree node for a table under a TableFolder. Its children are the column, index and constraint
 * folders, made once in the constructor.
 */
public class TableNode extends FolderOwnerNode {

	/**
	 * parent must already be linked to its schema and connection: the folders read them while
	 * they are built.
	 */
	public TableNode(IElementModel parent, Object obj) {
		super(parent, obj, "Table", "SchemaTreeBrowser.Schema.Table");

		addChild(new ColumnFolder(this));
		addChild(new IndexFolder(this));
		addChild(new ConstraintFolder(this));
	}

	public Image getImage() {
		return TbImageHandler.getImage("SCHEMA_TABLE");
	}

	/**
	 * A table drop may take the CASCADE CONSTRAINTS clause.
	 */
	public boolean hasCaseMode() {
		return true;
	}

	/**
	 * Must run on the UI thread. Opens the table dialog in edit mode; true only on OK.
	 */
	public boolean makeEditDialog() {
		Dialog dialog = SchemaEditDialogFactory.getTableEditDialog(Display.getCurrent().getActiveShell(),
				(IDatabase) getDBConn().getObject(), getSchema().getNodeName(), getNodeName(), SchemaEditDialogFactory.EDIT_PAGE_MODE);
		return dialog.open() == Dialog.OK;
	}
}
