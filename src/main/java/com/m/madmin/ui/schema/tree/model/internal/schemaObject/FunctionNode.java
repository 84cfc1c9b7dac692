package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IProcQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.psmeditor.widgets.PSMEditorUtil;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelNode;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractPSMEditor;
import com.m.madmin.ui.views.ViewsMessages;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Leaf node for a stored function under FunctionFolder, which sits in the PSM folder of a schema.
 */
public class FunctionNode extends IElementModelNode {

	private Object obj = null;

	private IElementModel parent = null;

	private boolean isExpended;

	public FunctionNode(IElementModel parent, Object obj) {
		this.parent = parent;
		this.obj = obj;
	}

	/**
	 * A function never has children.
	 */
	public void addChild(IElementModel child) {
	}

	public IElementModel[] getChildren() {
		return EMPTY_ARRAY;
	}

	public boolean hasChildren() {
		return false;
	}

	public void removeChild(IElementModel child) {
	}

	public Object getObject() {
		return obj;
	}

	public void setObject(Object obj) {
		this.obj = obj;
	}

	public IElementModel getParent() {
		return parent;
	}

	public void setParent(IElementModel parent) {
		this.parent = parent;
	}

	public IElementModel getRoot() {
		return getParent().getParent().getParent().getParent().getParent();
	}

	public IElementModel getDBConn() {
		return getParent().getParent().getParent().getParent();
	}

	public IElementModel getSchema() {
		return getParent().getParent().getParent();
	}

	public String getNodeName() {
		return ((ObjectInfo) getObject()).getName();
	}

	public Image getImage() {
		if ("VALID".equalsIgnoreCase(((ObjectInfo) getObject()).getStatus())) {
			return TbImageHandler.getImage("SCHEMA_FUNCTION_OBJECT");
		}
		return TbImageHandler.getImage("SCHEMA_FUNCTION_OBJECT_INVALID");
	}

	public void setChildren() {
		// function not support children
	}

	public StringBuffer makeDropSql() {
		StringBuffer sqlStr = new StringBuffer("");
		sqlStr.append("Drop function").append(" ");
		if (isNeedQuote(getSchema().getNodeName())) {
			sqlStr.append("\"").append(getSchema().getNodeName()).append("\"");
		} else {
			sqlStr.append(getSchema().getNodeName());
		}
		sqlStr.append(".");
		if (isNeedQuote()) {
			sqlStr.append("\"").append(getNodeName()).append("\"");
		} else {
			sqlStr.append(getNodeName());
		}
		return sqlStr;
	}

	public StringBuffer makeDropMsg() {
		StringBuffer resultMsg = new StringBuffer("");
		resultMsg.append(ViewsMessages.getString("SchemaTreeBrowser.Schema.Function") + " ");
		if (isNeedQuote(getSchema().getNodeName())) {
			resultMsg.append("\"").append(getSchema().getNodeName()).append("\"");
		} else {
			resultMsg.append(getSchema().getNodeName());
		}
		resultMsg.append(".");
		if (isNeedQuote()) {
			resultMsg.append("\"").append(getNodeName()).append("\"");
		} else {
			resultMsg.append(getNodeName());
		}
		resultMsg.append(ViewsMessages.getString("SchemaTreeBrowser.Schema.Dropped") + "\n");
		return resultMsg;
	}

	public boolean hasCaseMode() {
		return false;
	}

	/**
	 * Opens the function's source in a new PSM editor; true when the editor was filled.
	 */
	public boolean makeEditDialog() {
		IDatabase database = (IDatabase) getDBConn().getObject();
		IProcQueryMgr procQueryMgr = QueryFactory.getProcQueryManager(database);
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

	public boolean isExpended() {
		return isExpended;
	}

	public void setExpended(boolean isExpended) {
		this.isExpended = isExpended;
	}
}
