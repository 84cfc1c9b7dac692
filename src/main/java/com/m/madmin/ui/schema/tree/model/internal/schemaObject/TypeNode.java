/*
 * Represents a database type as a tree node whose children are built once, in the constructor, by
 * setDetail: a spec node always, and a body node only when the schema browser manager reports that
 * the type has a body. Ancestors are found by following a fixed number of parent links, so the
 * node assumes it sits three levels below its schema, four below the connection and five below the
 * root. Those ancestors supply the schema-qualified drop statement and drop message, which quote
 * each part of the name separately.
 */
package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelNode;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.ViewsMessages;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Image;

public class TypeNode extends IElementModelNode {

	/**
	 * Filled by setDetail at construction; setChildren does nothing, so the list changes only
	 * through addChild and removeChild.
	 */
	private ArrayList<IElementModel> children;
	private IElementModel parent;
	private Object obj;
	private boolean isExpended;

	
	public TypeNode(IElementModel parent, Object obj) {
		children = new ArrayList<IElementModel>();
		this.parent = parent;
		this.obj = obj;
		// Must run after parent and obj are assigned, because setDetail reads the parent's
		// connection and schema and casts obj to ObjectInfo to get the name.
		setDetail();
	}

	/**
	 * Links both ways, so the child's getParent returns this node.
	 */
	public void addChild(IElementModel child) {
		children.add(child);
		child.setParent(this);
	}

	public IElementModel[] getChildren() {
		return children.toArray(new IElementModel[children
				.size()]);
	}

	public boolean hasChildren() {
		if (children.size() > 0)
			return true;
		else
			return false;
	}

	public void removeChild(IElementModel child) {
		children.remove(child);
		child.setParent(null);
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
		// Fixed depth of five steps; a node placed at any other depth gets the wrong ancestor or a
		// null along the way.
		return this.getParent().getParent().getParent().getParent().getParent();
	}

	public IElementModel getDBConn() {
		return this.getParent().getParent().getParent().getParent();
	}

	public IElementModel getSchema() {
		return this.getParent().getParent().getParent();
	}


	public String getNodeName() {
		return ((ObjectInfo) getObject()).getName();
	}

	public Image getImage() {
		return TbImageHandler.getImage("SCHEMA_SUBPROCEDURE");
	}

	public void setDetail() {
		// Added first, so the spec node comes before any body node in getChildren.
		addChild(new TypeSpecNode(this));


		// The connection and schema come from the parent node's lookups, not from this node's own
		// fixed-depth methods.
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager((IDatabase)this.getParent().getDBConn().getObject());

		try {
			// the body node is only shown when the type has a body
			boolean isExistTypeBody =schemaBrowserMgr.isExistTypeBody((IDatabase)this.getParent().getDBConn().getObject(), this.getParent().getSchema().getNodeName(), this.getNodeName());
			if(isExistTypeBody)
				addChild(new TypeBodyNode(this));
		} catch (DataException e) {
			// On failure the trace is printed and the node keeps only the spec child.
			e.printStackTrace();
		}
	}

	public StringBuffer makeDropSql() {
		StringBuffer sqlStr = new StringBuffer("");
		
		// Example: schema HR and type ADDR, neither needing quotes, give "Drop Type HR.ADDR"; a
		// part that needs quoting is wrapped in double quotes on its own.
		sqlStr.append("Drop Type").append(" ");
		
		// The schema name uses the overload that takes the name, while the type name uses the
		// no-argument check.
		if(isNeedQuote(getSchema().getNodeName())){
			sqlStr.append("\"").append(getSchema().getNodeName()).append("\"");
		}else{
			sqlStr.append(getSchema().getNodeName());
		}
		sqlStr.append(".");
		
		if(isNeedQuote()){
			sqlStr.append("\"").append(getNodeName()).append("\"");
		}else{
			sqlStr.append(getNodeName());
		}
		
		return sqlStr;
	}
	  
	public StringBuffer makeDropMsg() {
		StringBuffer resultMsg = new StringBuffer();
		
		resultMsg.append(ViewsMessages.getString("SchemaTreeBrowser.Schema.Type") + " ");
		
		if(isNeedQuote(getSchema().getNodeName())){
			resultMsg.append("\"").append(getSchema().getNodeName()).append("\"");
		}else{
			resultMsg.append(getSchema().getNodeName());
		}
		resultMsg.append(".");
		
		if(isNeedQuote()){
			resultMsg.append("\"").append(getNodeName()).append("\"");
		}else{
			resultMsg.append(getNodeName());
		}
		
		// Uses the same qualified name as makeDropSql, placed between the localized type label and
		// the dropped label.
		resultMsg.append(ViewsMessages.getString("SchemaTreeBrowser.Schema.Dropped") + "\n");

		return resultMsg;
	}

	public boolean hasCaseMode(){
		return false;
	}
	
	public void setChildren() {
	}

	@Override
	public boolean makeEditDialog() {
		return false;
	}


	@Override
	public boolean isExpended() {
		return isExpended;
	}

	@Override
	public void setExpended(boolean isExpended) {
		this.isExpended = isExpended;
	}
}
