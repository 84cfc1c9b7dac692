package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.views.ViewsMessages;

/**
 * Node for a schema object whose object is its ObjectInfo. The subclasses give the object type
 * after "Drop" and the kind's message key for the drop message.
 */
public abstract class SchemaObjectNode extends BasicNode {

	private Object obj = null;

	/**
	 * The object type after "Drop", e.g. "Table".
	 */
	private final String dropType;

	/**
	 * Message key of the kind, e.g. "SchemaTreeBrowser.Schema.Table".
	 */
	private final String kindKey;

	protected SchemaObjectNode(IElementModel parent, Object obj, String dropType, String kindKey) {
		super(parent);
		this.obj = obj;
		this.dropType = dropType;
		this.kindKey = kindKey;
	}

	public Object getObject() {
		return obj;
	}

	public void setObject(Object obj) {
		this.obj = obj;
	}

	public String getNodeName() {
		return ((ObjectInfo) getObject()).getName();
	}

	/**
	 * Example: schema HR and table EMP give "Drop Table HR.EMP"; each part is quoted on its own.
	 */
	public StringBuffer makeDropSql() {
		StringBuffer sqlStr = new StringBuffer("");
		sqlStr.append("Drop " + dropType + " ");
		appendQualifiedName(sqlStr, getSchema().getNodeName(), getNodeName());
		return sqlStr;
	}

	public StringBuffer makeDropMsg() {
		StringBuffer resultMsg = new StringBuffer("");
		resultMsg.append(ViewsMessages.getString(kindKey) + " ");
		appendQualifiedName(resultMsg, getSchema().getNodeName(), getNodeName());
		resultMsg.append(ViewsMessages.getString("SchemaTreeBrowser.Schema.Dropped") + "\n");
		return resultMsg;
	}
}
