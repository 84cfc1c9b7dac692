/*
 * Represents a database user as a tree node that, unlike the type node, builds no children when it
 * is created. Ancestors are reached by fixed parent hops: the schema is two levels up, the
 * connection three and the root four. The node builds an unqualified drop statement and an English
 * drop message, and it opens a user edit dialog bound to the connection's database.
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

public class UserNode extends IElementModelNode {

	private ArrayList<IElementModel> children;
	private IElementModel parent;
	private Object obj;
	private boolean isExpended;

	
	public UserNode(IElementModel parent, Object obj) {
		children = new ArrayList<IElementModel>();
		this.parent = parent;
		// No child nodes are created here; children arrive only through addChild.
		this.obj = obj;
	}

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
		// Fixed depth of four steps; a node placed elsewhere in the tree gets the wrong ancestor.
		return this.getParent().getParent().getParent().getParent();
	}

	public IElementModel getDBConn() {
		return this.getParent().getParent().getParent();
	}

	public IElementModel getSchema() {
		return this.getParent().getParent();
	}


	public String getNodeName() {
		return ((ObjectInfo) getObject()).getName();
	}

	public Image getImage() {
		return TbImageHandler.getImage("SCHEMA_USER");
	}

	public void setChildren() {
	}
	
	public StringBuffer makeDropSql() {
		StringBuffer sqlStr = new StringBuffer(""); 
			// Users are not schema-qualified: a user SCOTT that needs no quoting gives "Drop user
			// SCOTT".
			sqlStr.append("Drop user ");
		if(isNeedQuote()){
			sqlStr.append("\"").append(getNodeName()).append("\"");
		}else{
			sqlStr.append(getNodeName());
		} 
		return sqlStr;
	}
	  
	public StringBuffer makeDropMsg() {
		StringBuffer resultMsg = new StringBuffer(); 
		resultMsg.append("User ");
		if(isNeedQuote()){
			resultMsg.append("\"").append(getNodeName()).append("\"");
		}else{
			resultMsg.append(getNodeName());
		}
		
		// The text is literal rather than taken from a message bundle, for example "User SCOTT
		// Dropped.".
		resultMsg.append(" Dropped.\n");

		return resultMsg;
	}

	public boolean hasCaseMode(){
		// Unlike the type node, this reports true.
		return true;
	}

	public boolean makeEditDialog() {
		// 1 opens the dialog in edit mode
		Dialog dialog = SchemaEditDialogFactory.getUserEditDialog(Display.getCurrent().getActiveShell(),(IDatabase) this.getDBConn().getObject(), this.getNodeName(),SchemaEditDialogFactory.EDIT_PAGE_MODE);
		// Only an OK close counts as an edit; cancel or any other return code gives false.
		if (dialog.open() == Dialog.OK){
			return true;
		}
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
