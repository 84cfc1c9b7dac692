package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelNode;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.ViewsMessages;

import org.eclipse.swt.graphics.Image;

/**
 * Specification child of a TypeNode (the type's name is the parent's).
 */
public class TypeSpecNode extends IElementModelNode {

	private IElementModel parent;

	private boolean isExpended;

	/**
	 * The node carries the type's ObjectInfo; its schema and connection are the type's.
	 */
	public TypeSpecNode(IElementModel parent) {
		this.parent = parent;
	}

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

	public void setChildren() {
	}

	public Object getObject() {
		return getParent().getObject();
	}

	public void setObject(Object obj) {
	}

	public IElementModel getParent() {
		return parent;
	}

	public void setParent(IElementModel parent) {
		this.parent = parent;
	}

	public IElementModel getRoot() {
		return getParent().getRoot();
	}

	public IElementModel getDBConn() {
		return getParent().getDBConn();
	}

	public IElementModel getSchema() {
		return getParent().getSchema();
	}

	public String getNodeName() {
		return ViewsMessages.getString("SchemaTreeBrowser.Schema.Spec");
	}

	/**
	 * The spec's status is the one the type list reports for the type itself.
	 */
	public boolean isValid() {
		return "VALID".equalsIgnoreCase(((ObjectInfo) getObject()).getStatus());
	}

	public Image getImage() {
		return TbImageHandler.getImage("SCHEMA_TYPE_SPEC");
	}

	/**
	 * Example: schema HR and type P give "Drop Type HR.P"; each part is quoted on its own.
	 */
	public StringBuffer makeDropSql() {
		String owner = getSchema().getNodeName();
		String name = getParent().getNodeName();
		StringBuffer sqlStr = new StringBuffer("");
		sqlStr.append("Drop Type ");
		if (isNeedQuote(owner)) {
			sqlStr.append("\"").append(owner).append("\"");
		} else {
			sqlStr.append(owner);
		}
		sqlStr.append(".");
		if (isNeedQuote(name)) {
			sqlStr.append("\"").append(name).append("\"");
		} else {
			sqlStr.append(name);
		}
		return sqlStr;
	}

	public StringBuffer makeDropMsg() {
		String owner = getSchema().getNodeName();
		String name = getParent().getNodeName();
		StringBuffer resultMsg = new StringBuffer("");
		resultMsg.append(ViewsMessages.getString("SchemaTreeBrowser.Schema.Type") + " "
				+ ViewsMessages.getString("SchemaTreeBrowser.Schema.Spec") + " ");
		if (isNeedQuote(owner)) {
			resultMsg.append("\"").append(owner).append("\"");
		} else {
			resultMsg.append(owner);
		}
		resultMsg.append(".");
		if (isNeedQuote(name)) {
			resultMsg.append("\"").append(name).append("\"");
		} else {
			resultMsg.append(name);
		}
		resultMsg.append(ViewsMessages.getString("SchemaTreeBrowser.Schema.Dropped") + "\n");
		return resultMsg;
	}

	public boolean hasCaseMode() {
		return false;
	}

	/**
	 * The source is opened in the PSM editor by the browser itself, not from here.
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
