/*
 * Tree node for one scheduled job, wrapping an ObjectInfo whose name is passed as the job argument
 * to DBMS_JOB.REMOVE. The schema, connection and root sit two, three and four parents up, and
 * setChildren adds nothing. makeDropSql returns a CALL statement, and makeDropMsg returns a fixed
 * localized text. makeEditDialog opens the factory's job editor on the current shell.
 */
package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.schema.factory.SchemaEditDialogFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelNode;
import com.m.madmin.ui.util.TbImageHandler;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class JobNode extends IElementModelNode
{

	private ArrayList<IElementModel> children = new ArrayList<IElementModel>();

	private Object obj;

	private IElementModel parent;
	
	private boolean isExpended;

	public JobNode(IElementModel parent, Object obj)
	{
		this.parent = parent;
		this.obj = obj;
	}

	public void addChild(IElementModel child)
	{
		children.add(child);
		child.setParent(this);
	}

	public void setChildren() {
		return;
	}
	
	public IElementModel[] getChildren()
	{
		return children.toArray(new IElementModel[children.size()]);
	}

	public Image getImage()
	{
		return TbImageHandler.getImage("SCHEMA_JOB");
	}

	public String getNodeName()
	{
		return ((ObjectInfo)getObject()).getName();
	}

	public Object getObject()
	{
		return obj;
	}

	public IElementModel getParent()
	{
		return parent;
	}

	public IElementModel getRoot()
	{
		// Assumes the job sits four levels below the root; a null parent in the chain throws
		// NullPointerException.
		return getParent().getParent().getParent().getParent();
	}

	public IElementModel getDBConn()
	{
		return getParent().getParent().getParent();
	}

	public IElementModel getSchema()
	{
		return getParent().getParent();
	}

	public boolean hasCaseMode()
	{
		return false;
	}

	public boolean hasChildren()
	{
		return children.size() > 0;
	}

	public boolean isExpended()
	{
		return isExpended;
	}

	public StringBuffer makeDropMsg()
	{
		// The message is the same for every job and does not name it.
		return new StringBuffer(ActionMessages.getString("JobEditDialog.RemoveSuccessMessage"));
	}

	public StringBuffer makeDropSql()
	{
		StringBuffer sqlStr = new StringBuffer();
		// The name goes in as the argument without quotes or escaping: a job named 42 yields "CALL
		// DBMS_JOB.REMOVE(42);".
		sqlStr.append("CALL DBMS_JOB.REMOVE("+((ObjectInfo)getObject()).getName()+");");
		return sqlStr;
	}

	public boolean makeEditDialog()
	{
	    // Display.getCurrent returns null off the UI thread, so this must run there. If the
	    // factory returns null, the check below returns false without opening a dialog.
	    Dialog jobDialog = SchemaEditDialogFactory.getJobEditDialog(Display.getCurrent().getActiveShell(),
        	                                              (IDatabase) getDBConn().getObject(),
        	                                               getSchema().getNodeName(),
        	                                               getNodeName(),
        	                                               SchemaEditDialogFactory.EDIT_PAGE_MODE);	   
	    // True only when the user confirms.
	    return jobDialog != null && jobDialog.open() == Dialog.OK;
	}

	public void removeChild(IElementModel child)
	{
		children.remove(child);
		child.setParent(null);
	}

	public void setExpended(boolean isExpended)
	{
		this.isExpended = isExpended;
	}

	public void setObject(Object obj)
	{
		this.obj = obj;
	}

	public void setParent(IElementModel parent)
	{
		this.parent = parent;
	}
	
}
