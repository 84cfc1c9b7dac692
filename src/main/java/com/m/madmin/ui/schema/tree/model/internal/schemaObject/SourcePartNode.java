package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.views.ViewsMessages;

/**
 * Spec or body child of a PackageNode or TypeNode (the package's or type's name is the parent's).
 * The subclasses give the words that differ: the part's and the kind's message keys and the
 * words after "Drop" in the drop statement.
 */
public abstract class SourcePartNode extends BasicNode {

	/**
	 * Message key of the part, e.g. "SchemaTreeBrowser.Schema.Body".
	 */
	private final String partKey;

	/**
	 * Message key of the parent's kind, e.g. "SchemaTreeBrowser.Schema.Package".
	 */
	private final String kindKey;

	/**
	 * The object type after "Drop", e.g. "Package Body".
	 */
	private final String dropType;

	/**
	 * The node carries the parent's ObjectInfo; its schema and connection are the parent's.
	 */
	protected SourcePartNode(IElementModel parent, String partKey, String kindKey, String dropType) {
		super(parent);
		this.partKey = partKey;
		this.kindKey = kindKey;
		this.dropType = dropType;
	}

	public Object getObject() {
		return getParent().getObject();
	}

	public void setObject(Object obj) {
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
		return ViewsMessages.getString(partKey);
	}

	/**
	 * Example: schema HR and package P give "Drop Package Body HR.P"; each part is quoted on its own.
	 */
	public StringBuffer makeDropSql() {
		String owner = getSchema().getNodeName();
		String name = getParent().getNodeName();
		StringBuffer sqlStr = new StringBuffer("");
		sqlStr.append("Drop " + dropType + " ");
		appendQualifiedName(sqlStr, owner, name);
		return sqlStr;
	}

	public StringBuffer makeDropMsg() {
		String owner = getSchema().getNodeName();
		String name = getParent().getNodeName();
		StringBuffer resultMsg = new StringBuffer("");
		resultMsg.append(ViewsMessages.getString(kindKey) + " "
				+ ViewsMessages.getString(partKey) + " ");
		appendQualifiedName(resultMsg, owner, name);
		resultMsg.append(ViewsMessages.getString("SchemaTreeBrowser.Schema.Dropped") + "\n");
		return resultMsg;
	}

	/**
	 * The source is opened in the PSM editor by the browser itself, not from here.
	 */
	public boolean makeEditDialog() {
		return false;
	}
}
