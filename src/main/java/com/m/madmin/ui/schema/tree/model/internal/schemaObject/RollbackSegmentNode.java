/*
 * Represents one rollback segment as a leaf in the schema tree, holding an ObjectInfo whose name
 * is shown and used in the DROP statement. Unlike the role and tablespace nodes it sits under a
 * schema: getSchema is the grandparent, getDBConn the great-grandparent and getRoot one level
 * higher, so all three need a fully attached chain of parents. Only dropping is supported, as
 * makeEditDialog returns false without opening anything.
 */
package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelNode;
import com.m.madmin.ui.util.TbImageHandler;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Image;

public class RollbackSegmentNode extends IElementModelNode{

	private ArrayList<IElementModel> children=new ArrayList<IElementModel>();
	private Object obj;
	private IElementModel parent;
	private boolean isExpended;
	
	public RollbackSegmentNode(IElementModel parent, Object obj){
		this.parent=parent;
		this.obj=obj;
	}
	
	/**
	 * Links both ways: the child is appended and its parent set to this node, with no check for
	 * duplicates.
	 */
	public void addChild(IElementModel child){
		children.add(child);
		child.setParent(this);
	}

	public IElementModel[] getChildren(){
		return children.toArray(new IElementModel[children.size()]);
	}

	public boolean hasChildren(){
		return children.size()>0;
	}

	public void removeChild(IElementModel child){
		children.remove(child);
		child.setParent(null);
	}

	public Object getObject(){
		return obj;
	}

	public void setObject(Object obj){
		this.obj = obj;
	}

	public IElementModel getParent() {
		return parent;
	}

	public void setParent(IElementModel parent) {
		this.parent = parent;
	}

	public IElementModel getRoot() {
		// Four getParent calls; a null anywhere on the way throws NullPointerException.
		return getParent().getParent().getParent().getParent();
	}

	public IElementModel getDBConn() {
		return getParent().getParent().getParent();
	}

	public IElementModel getSchema() {
		return getParent().getParent();
	}

	public String getNodeName() {
		// Throws ClassCastException if the wrapped object is not an ObjectInfo.
		return ((ObjectInfo)getObject()).getName();
	}

	public Image getImage() {
		return TbImageHandler.getImage("SCHEMA_ROLLBACKSEG");
	}
	
	/**
	 * @return DROP 명령
	 */
	public StringBuffer makeDropSql(){
		StringBuffer sqlStr = new StringBuffer();

		sqlStr.append("Drop RollBack SEGMENT ");
		// The segment name is used alone, with no schema prefix; a name RBS1 gives Drop RollBack
		// SEGMENT RBS1, or the name in double quotes when isNeedQuote reports true.
		if(isNeedQuote()){
			sqlStr.append("\"").append(getNodeName()).append("\"");
		}else{
			sqlStr.append(getNodeName());
		}
		return sqlStr;
	}

	public StringBuffer makeDropMsg(){
		StringBuffer resultMsg = new StringBuffer("");
		resultMsg.append("RollBack SEGMENT ");
		if(isNeedQuote()){
			resultMsg.append("\"").append(getNodeName()).append("\"");
		}else{
			resultMsg.append(getNodeName());
		}
		resultMsg.append(" Dropped.\n");
		
		return resultMsg;
	}
	
	public boolean makeEditDialog() {
		return false;
	}

	public boolean hasCaseMode() {
		return false;
	}

	public boolean isExpended() {
		return isExpended;
	}

	public void setExpended(boolean isExpended) {
		this.isExpended = isExpended;
	}

	public void setChildren() {
	}
	
}
