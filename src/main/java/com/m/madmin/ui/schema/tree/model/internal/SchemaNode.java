/*
 * Represents one schema as a tree node whose object is its SchemaInfo. The node owns a fixed set
 * of twelve object-type folders built in its constructor, and it never reloads them because
 * setChildren is empty. Connection and root lookups delegate to the parent connection node. The
 * node also builds the DROP USER statement and confirmation text for the schema, and it opens the
 * user edit dialog.
 */
package com.m.madmin.ui.schema.tree.model.internal;

import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.schema.factory.SchemaEditDialogFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelNode;
import com.m.madmin.ui.schema.tree.model.internal.folder.DBLinkFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.IndexFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.JobFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.LibraryFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.MViewFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.MViewLogFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.ProcedureFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.SequenceFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.SynonymFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.TableFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.TriggerFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.ViewFolder;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.ViewsMessages;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class SchemaNode extends IElementModelNode {
	
	private ArrayList<IElementModel> children = new ArrayList<IElementModel>();
	
	private Object obj;	
	private IElementModel parent;
	private boolean isExpended = false;
	
	public SchemaNode(IElementModel parent, Object obj) {
		this.parent = parent;
		// Must be set before the folders are built, because their constructors cast this node's
		// object to SchemaInfo to read the schema name.
		this.obj = obj;
		
		//Order of folders : 1.Tables 2.Views 3.Synonyms 4.Procedures 5.Triggers 
		//					 6.Indices 7.Sequences  8.DBLinks 9.MViews 10.MViewLogs
		//					 11.Jobs 12.Libraries
		
		addChild(new TableFolder(this));
		addChild(new ViewFolder(this));
		addChild(new SynonymFolder(this));
		addChild(new ProcedureFolder(this));
		addChild(new TriggerFolder(this));
		// With a schema node as parent, the index folder takes its schema-level branch rather than
		// the table one.
		addChild(new IndexFolder(this));
		addChild(new SequenceFolder(this));
		addChild(new DBLinkFolder(this));
		addChild(new MViewFolder(this));	
		addChild(new MViewLogFolder(this));
		addChild(new JobFolder(this));
		addChild(new LibraryFolder(this));
	}
	
	public void addChild(IElementModel child) {
		children.add(child);	
		child.setParent(this);
	}
	
	public IElementModel[] getChildren() {
		// setChildren is empty here, so each call just copies the twelve constructor-built folders
		// into a new array.
		setChildren();
		return children.toArray(new IElementModel[children.size()]);			
	}
	
	public boolean hasChildren() {
		return children.size() >= 0 ? true : false;	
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
		// Climbs through the connection node, whose getRoot returns its own parent.
		return getParent().getRoot();
	}
	
	public void setChildren() {
		
	}
	
	public String getNodeName() {
		return ((SchemaInfo)getObject()).getSchemaName(); 
	}
	
	public Image getImage() {		
		return TbImageHandler.getImage("SCHEMA");
	}
	
	public IElementModel getDBConn() {
		return getParent();
	}
	
	public IElementModel getSchema() {
		return this;
	}
	
	/**
	 * Quotes the name when isNeedQuote says so; a schema named abc yields Drop user "abc" when
	 * quoted and Drop user abc otherwise.
	 */
	public StringBuffer makeDropSql() {
		StringBuffer sqlStr = new StringBuffer("");
		sqlStr.append("Drop user ");
		
		if(isNeedQuote()) {
			sqlStr.append("\"").append(getNodeName()).append("\"");
		} else {
			sqlStr.append(getNodeName());
		}
		
		return sqlStr;		
	}
	
	/**
	 * Joins the user label, the name quoted as in makeDropSql and the dropped text from the
	 * message bundle, ending with a newline.
	 */
	public StringBuffer makeDropMsg() {
		StringBuffer resultMsg = new StringBuffer("");
		
		resultMsg.append(ViewsMessages.getString("SchemaBrowser.Tab.User") + " ");
		
		if(isNeedQuote()) {
			resultMsg.append("\"").append(getNodeName()).append("\"");
		} else {
			resultMsg.append(getNodeName());
		}
		
		resultMsg.append(ViewsMessages.getString("SchemaTreeBrowser.Schema.Dropped") + "\n");
		
		return resultMsg;
	}
	
	public boolean makeEditDialog() {		
		// Takes the shell from the current display, so this must run on the UI thread, since
		// Display.getCurrent() returns null on other threads.
		Dialog dialog = SchemaEditDialogFactory.getUserEditDialog(
				Display.getCurrent().getActiveShell(), 
				(IDatabase)getDBConn().getObject(), getNodeName(), SchemaEditDialogFactory.EDIT_PAGE_MODE);
		// True only when the dialog closes with OK.
		return (dialog.open()==Dialog.OK) ? true : false;		
	} 
	
	public boolean hasCaseMode() {
		// Schema nodes report a case mode, while the connection, root and folder nodes shown
		// return false.
		return true;
	}
	
	public boolean isExpended() {
		return isExpended;
	}
	
	public void setExpended(boolean isExpended) {
		this.isExpended = isExpended;
	}
}
