/*
 * Represents one database role as a leaf in the schema tree, wrapping an ObjectInfo whose name
 * becomes the node name. The role hangs two levels below the root: getDBConn walks to the
 * grandparent and getRoot to the great-grandparent, while getSchema returns null. makeDropSql and
 * makeDropMsg build the DROP statement and its result line from the same name and quoting test,
 * and makeEditDialog opens the role editor against the connection's IDatabase.
 */
package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.schema.factory.SchemaEditDialogFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelNode;
import com.m.madmin.ui.util.TbImageHandler;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class RoleNode extends IElementModelNode{

	private ArrayList<IElementModel> children=new ArrayList<IElementModel>();
	private Object obj;
	private IElementModel parent;
	private boolean isExpended;
	
	public RoleNode(IElementModel parent, Object obj){
		this.parent=parent;
		this.obj=obj;
	}
	
	/**
	 * Appends without a duplicate check and points the child back at this node, so the same child
	 * added twice is listed twice.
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

	/**
	 * ArrayList.remove drops only the first equal entry, and the child's parent is cleared even if
	 * it was not in the list.
	 */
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
		// A missing ancestor on the way up throws NullPointerException, so the node must already
		// be attached under its connection.
		return getParent().getParent().getParent();
	}

	public IElementModel getDBConn() {
		return getParent().getParent();
	}

	public IElementModel getSchema() {
		return null;
	}

	public String getNodeName() {
		// Fails with ClassCastException unless the wrapped object is an ObjectInfo; setObject does
		// not check the type.
		return ((ObjectInfo)getObject()).getName();
	}

	public Image getImage() {
		return TbImageHandler.getImage("SCHEMA_ROLE");
	}

	/**
	 * @return DROP 명령
	 */
	public StringBuffer makeDropSql(){
		
		StringBuffer sqlStr = new StringBuffer("");
		sqlStr.append("Drop role ");
		// For a role Admin that needs quoting the result is Drop role "Admin"; otherwise the bare
		// name follows, as in Drop role R1.
		if(isNeedQuote()){
			sqlStr.append("\"").append(getNodeName()).append("\"");
		}else{
			sqlStr.append(getNodeName());
		}
		
		return sqlStr;
	}
	
	public StringBuffer makeDropMsg(){
		StringBuffer resultMsg = new StringBuffer("");
		resultMsg.append("Role ");
		if(isNeedQuote()){
			resultMsg.append("\"").append(getNodeName()).append("\"");
		}else{
			resultMsg.append(getNodeName());
		}
		resultMsg.append(" Droped.\n");
		
		return resultMsg;
	}
	
	
	public boolean makeEditDialog() {
		// Must run on the UI thread, since Display.getCurrent() is null elsewhere; true is
		// returned only when the dialog closes with OK.
		Dialog dialog = SchemaEditDialogFactory.getRoleEditDialog(
				Display.getCurrent().getActiveShell(),
				(IDatabase)getDBConn().getObject(),getNodeName(),
				SchemaEditDialogFactory.EDIT_PAGE_MODE);
		return (dialog.open() == Dialog.OK);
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
