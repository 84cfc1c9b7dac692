/*
 * Represents one tablespace as a leaf in the schema tree, wrapping an ObjectInfo for its name.
 * Like a role it hangs two levels below the root with no schema, so getSchema returns null. It is
 * the only node among these that returns true from hasCaseMode, and its DROP statement also
 * removes contents and datafiles. makeEditDialog opens the tablespace editor with the connection's
 * IDatabase and the tablespace name.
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

public class TablespaceNode extends IElementModelNode{

	private ArrayList<IElementModel> children=new ArrayList<IElementModel>();
	private Object obj;
	private IElementModel parent;
	private boolean isExpended;
	
	public TablespaceNode(IElementModel parent, Object obj){
		this.parent=parent;
		this.obj=obj;
	}
	
	/**
	 * The child is appended and re-parented to this node, without a duplicate check.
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
		// A missing ancestor on the three-step walk throws NullPointerException.
		return getParent().getParent().getParent();
	}

	public IElementModel getDBConn() {
		return getParent().getParent();
	}

	public IElementModel getSchema() {
		return null;
	}

	public String getNodeName() {
		// Fails with ClassCastException unless the object is an ObjectInfo.
		return ((ObjectInfo)getObject()).getName();
	}

	public Image getImage() {
		return TbImageHandler.getImage("SCHEMA_TABLESPACE");
	}
	
	/**
	 * @return DROP 명령
	 */
	public StringBuffer makeDropSql(){
		StringBuffer sqlStr = new StringBuffer("");
		sqlStr.append("Drop tablespace ");
		if(isNeedQuote()){
			sqlStr.append("\"").append(getNodeName()).append("\"");
		}else{
			sqlStr.append(getNodeName());
		}
		// For a tablespace TS1 that needs no quoting the statement reads Drop tablespace TS1
		// INCLUDING CONTENTS AND DATAFILES, ending in a space.
		sqlStr.append(" INCLUDING CONTENTS AND DATAFILES ");
		return sqlStr;
	}

	public StringBuffer makeDropMsg(){
		StringBuffer resultMsg = new StringBuffer("");
		resultMsg.append("Tablespace ");
		if(isNeedQuote()){
			resultMsg.append("\"").append(getNodeName()).append("\"");
		}else{
			resultMsg.append(getNodeName());
		}
		resultMsg.append(" Dropped.\n");
		
		return resultMsg;
	}
	
	public boolean makeEditDialog() {
		// Must run on the UI thread, as Display.getCurrent() is null elsewhere; true means the
		// dialog closed with OK.
		Dialog dialog = SchemaEditDialogFactory.getTableSpaceEditDialog(
				Display.getCurrent().getActiveShell(),
				(IDatabase)getDBConn().getObject(),getNodeName(),
				SchemaEditDialogFactory.EDIT_PAGE_MODE);
		return (dialog.open() == Dialog.OK);
	}

	public boolean hasCaseMode() {
		// Returns true, unlike the role, rollback segment, sequence, synonym and privilege nodes.
		return true;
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
