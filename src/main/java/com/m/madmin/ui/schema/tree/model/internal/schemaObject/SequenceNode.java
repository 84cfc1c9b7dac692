/*
 * Represents one sequence under a schema in the tree, wrapping an ObjectInfo for its name. The
 * schema node two levels up supplies the qualifier: makeDropSql and makeDropMsg both write
 * schema.name, quoting each part on its own, and makeEditDialog passes the schema and sequence
 * names with the connection's IDatabase to the sequence editor. getSchema, getDBConn and getRoot
 * walk two, three and four parents up, so the node must be attached before any of them is called.
 */
package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.schema.factory.SchemaEditDialogFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelNode;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.ViewsMessages;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class SequenceNode extends IElementModelNode{

	private ArrayList<IElementModel> children=new ArrayList<IElementModel>();
	private Object obj;
	private IElementModel parent;
	private boolean isExpended;
	
	public SequenceNode(IElementModel parent, Object obj){
		this.parent=parent;
		this.obj=obj;
	}
	
	/**
	 * The child's parent is reset to this node; no duplicate check is made.
	 */
	public void addChild(IElementModel child){
		children.add(child);
		child.setParent(this);
	}

	/**
	 * Returns a fresh array, so changing it does not alter this node's children.
	 */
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
		return getParent().getParent().getParent().getParent();
	}

	public IElementModel getDBConn() {
		return getParent().getParent().getParent();
	}

	public IElementModel getSchema() {
		return getParent().getParent();
	}

	public String getNodeName() {
		// Fails with ClassCastException unless the object is an ObjectInfo.
		return ((ObjectInfo)getObject()).getName();
	}

	public Image getImage() {
		return TbImageHandler.getImage("SCHEMA_SYNONYM");
	}

	/**
	 * @return DROP 명령
	 */
	public StringBuffer makeDropSql(){
		
		StringBuffer sqlStr = new StringBuffer("");
		sqlStr.append("Drop sequence ");
		// The schema part is tested with isNeedQuote(String) and the sequence part with
		// isNeedQuote(), so each is quoted independently; if only the schema needs it, schema Hr
		// and sequence S1 give Drop sequence "Hr".S1.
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
	
	/**
	 * @return DROP 결과 메시지
	 */
	public StringBuffer makeDropMsg(){
		StringBuffer resultMsg = new StringBuffer("");
		// Labels come from ViewsMessages, so the text follows the active locale; the Dropped
		// string is appended right after the name, and any spacing must come from that resource.
		resultMsg.append(ViewsMessages.getString("SchemaTreeBrowser.Schema.Sequence") + " ");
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
		resultMsg.append(ViewsMessages.getString("SchemaTreeBrowser.Schema.Dropped") + "\n");
		
		return resultMsg;
	}
	
	public boolean hasCaseMode() {
		return false;
	}

	public boolean makeEditDialog() {
		// Display.getCurrent() returns null when not on the UI thread; true is returned only if
		// the dialog closes with OK.
		Dialog dialog = SchemaEditDialogFactory.getSequenceEditDialog(
				Display.getCurrent().getActiveShell(),
				(IDatabase)getDBConn().getObject(),
				getSchema().getNodeName(),
				getNodeName(),
				SchemaEditDialogFactory.EDIT_PAGE_MODE);
		return (dialog.open() == Dialog.OK);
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
