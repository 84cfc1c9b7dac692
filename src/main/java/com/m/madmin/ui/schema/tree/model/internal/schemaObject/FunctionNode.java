/*
 * Shows a stored function in the schema tree. Its icon follows the status in its ObjectInfo, and
 * its drop statement and message come from SchemaObjectNode. Editing reads the source through the
 * connection's procedure query manager and loads it into a new PSM editor.
 */
package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IProcQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.psmeditor.widgets.PSMEditorUtil;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractPSMEditor;
import com.m.madmin.ui.views.ViewsMessages;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Leaf node for a stored function under FunctionFolder, which sits in the PSM folder of a schema.
 */
public class FunctionNode extends SchemaObjectNode {

	public FunctionNode(IElementModel parent, Object obj) {
		// The type word stays lowercase in the statement, e.g. schema HR and function F give "Drop
		// function HR.F".
		super(parent, obj, "function", "SchemaTreeBrowser.Schema.Function");
	}

	/**
	 * Fixed depth: function folder, PSM folder, schema, connection, then root five parents up.
	 */
	public IElementModel getRoot() {
		return getParent().getParent().getParent().getParent().getParent();
	}

	public IElementModel getDBConn() {
		return getParent().getParent().getParent().getParent();
	}

	public IElementModel getSchema() {
		return getParent().getParent().getParent();
	}

	public Image getImage() {
		// Any other status, including null, gets the invalid icon.
		if ("VALID".equalsIgnoreCase(((ObjectInfo) getObject()).getStatus())) {
			return TbImageHandler.getImage("SCHEMA_FUNCTION_OBJECT");
		}
		return TbImageHandler.getImage("SCHEMA_FUNCTION_OBJECT_INVALID");
	}

	/**
	 * Opens the function's source in a new PSM editor; true when the editor was filled.
	 */
	public boolean makeEditDialog() {
		IDatabase database = (IDatabase) getDBConn().getObject();
		IProcQueryMgr procQueryMgr = QueryFactory.getProcQueryManager(database);
		// Must run on the UI thread. If reading the source fails, no editor is created.
		try {
			String code = procQueryMgr.getProcCode(database, getSchema().getNodeName(), getNodeName(), "FUNCTION");
			AbstractPSMEditor psmEditor = PSMEditorUtil.getNewPSMEditor(database);
			psmEditor.setInput(code);
			psmEditor.setFocus();
			return true;
		} catch (DataException ex) {
			ex.printStackTrace();
			Util.openUserError(Display.getCurrent().getActiveShell(),
					ViewsMessages.getString("SchemaTreeBrowser.MessageTitle"), ex.getMessage());
			return false;
		}
	}
}
