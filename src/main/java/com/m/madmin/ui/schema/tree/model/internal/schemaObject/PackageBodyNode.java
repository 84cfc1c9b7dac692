package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.object.ErrorInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IProcQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelNode;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.ViewsMessages;

import org.eclipse.swt.graphics.Image;

/**
 * Body child of a PackageNode (the package's name is the parent's).
 */
public class PackageBodyNode extends IElementModelNode {

	private IElementModel parent;

	private boolean isExpended;

	/**
	 * Result of isValid, read once.
	 */
	private Boolean valid;

	/**
	 * The node carries the package's ObjectInfo; its schema and connection are the package's.
	 */
	public PackageBodyNode(IElementModel parent) {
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
		return ViewsMessages.getString("SchemaTreeBrowser.Schema.Body");
	}

	/**
	 * The body counts as valid while the database lists no compile errors for it. The answer is
	 * read once per node; a failed query leaves the body counted as valid.
	 */
	public boolean isValid() {
		if (valid == null) {
			IDatabase database = (IDatabase) getDBConn().getObject();
			IProcQueryMgr procQueryMgr = QueryFactory.getProcQueryManager(database);
			try {
				ErrorInfo[] errorInfos = procQueryMgr.getErrorList(database, getSchema().getNodeName(),
						getParent().getNodeName(), "PACKAGE BODY");
				valid = Boolean.valueOf(errorInfos == null || errorInfos.length == 0);
			} catch (DataException e) {
				e.printStackTrace();
				valid = Boolean.TRUE;
			}
		}
		return valid.booleanValue();
	}

	public Image getImage() {
		if (isValid()) {
			return TbImageHandler.getImage("SCHEMA_PACKAGE_BODY");
		}
		return TbImageHandler.getImage("SCHEMA_PACKAGE_BODY_INVALID");
	}

	/**
	 * Example: schema HR and package P give "Drop Package Body HR.P"; each part is quoted on its own.
	 */
	public StringBuffer makeDropSql() {
		String owner = getSchema().getNodeName();
		String name = getParent().getNodeName();
		StringBuffer sqlStr = new StringBuffer("");
		sqlStr.append("Drop Package Body ");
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
		resultMsg.append(ViewsMessages.getString("SchemaTreeBrowser.Schema.Package") + " "
				+ ViewsMessages.getString("SchemaTreeBrowser.Schema.Body") + " ");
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
