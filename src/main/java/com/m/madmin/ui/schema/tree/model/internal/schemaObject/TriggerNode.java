package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelNode;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.ViewsMessages;

import org.eclipse.swt.graphics.Image;

/**
 * Leaf node for a trigger under the schema's TriggerFolder.
 */
public class TriggerNode extends IElementModelNode {

	private Object obj = null;

	private IElementModel parent = null;

	private boolean isExpended;

	public TriggerNode(IElementModel parent, Object obj) {
		this.parent = parent;
		this.obj = obj;
	}

	/**
	 * A trigger never has children.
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
		return getParent().getParent().getParent().getParent();
	}

	public IElementModel getDBConn() {
		return getParent().getParent().getParent();
	}

	public IElementModel getSchema() {
		return getParent().getParent();
	}

	public String getNodeName() {
		return ((ObjectInfo) getObject()).getName();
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

	public void setChildren() {
		// trigger not support children
	}

	public StringBuffer makeDropSql() {
		StringBuffer sqlStr = new StringBuffer("");
		sqlStr.append("Drop Trigger").append(" ");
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
		resultMsg.append(ViewsMessages.getString("SchemaTreeBrowser.Schema.Trigger") + " ");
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
	 * The trigger source is opened by the browser itself, not from here.
	 */
	public boolean makeEditDialog() {
		return false;
	}

	public boolean isExpended() {
		return isExpended;
	}

	public void setExpended(boolean isExpended) {
		this.isExpended = isExpended;
	}
}
