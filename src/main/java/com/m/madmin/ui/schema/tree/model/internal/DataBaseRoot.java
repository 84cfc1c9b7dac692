/*
 * Acts as the invisible top of the schema tree, with no object, parent, name or icon. Its children
 * are one DataBaseConn per connected database in the dataspace. setChildren runs on construction,
 * adds nodes for newly connected databases and drops nodes for databases no longer listed.
 * Existing nodes are kept intact.
 */
package com.m.madmin.ui.schema.tree.model.internal;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelNode;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Image;

public class DataBaseRoot extends IElementModelNode {
	
	private ArrayList<IElementModel> children = new ArrayList<IElementModel>();				
	
	private DataBaseConn DBconn;
	/**
	 * Starts expanded, whereas the connection, schema and folder nodes start collapsed.
	 */
	private boolean isExpended = true;
	
	public DataBaseRoot() {
		setChildren();		
	}
	
	public void addChild(IElementModel child) {
		children.add(child);
		child.setParent(this);
	}
	
	public IElementModel[] getChildren() {
		return children.toArray(new IElementModel[children.size()]);	
	}
	
	public boolean hasChildren() {
		return children.size() > 0 ? true : false;
	}
	
	public void removeChild(IElementModel child) {
		children.remove(child);
		child.setParent(null);
	}

	public Object getObject() {
		return null;
	}

	public void setObject(Object obj) {
		
	}

	public IElementModel getParent() {
		return null;
	}
	
	public void setParent(IElementModel parent) {
		
	}
	
	public IElementModel getRoot() {
		// DataBaseConn and SchemaNode reach this node through their own getRoot calls.
		return this;
	}
	
	/**
	 * Syncs the DB connection children under the root with the connected databases.
	 */
	public void setChildren() {		
		
		// Matching uses IDatabase.equals. Each unmatched database gets a node added, then each
		// unmatched existing node is removed. An empty database list removes every node.
		IDatabase[] databases = CorePlugin.getDataspace().getRoot().getConnectedDatabases();
		// The snapshot is taken before any addition, so the removal pass checks only nodes that
		// existed on entry and never the ones just added.
		int childrenSize = children.size();
		DataBaseConn  [] oldDBconns = children.toArray(new DataBaseConn[0]);
				
		boolean isMatched = false;
		if(databases.length != 0) {										
			for(int j=0; j<databases.length; j++) {	
				isMatched = false;
				for (int i = 0; i < childrenSize; i++) {
					DataBaseConn oldDBconn = oldDBconns[i];
					IDatabase oldDB = (IDatabase) oldDBconn.getObject();
					// Example: with nodes for A and B and connected databases B and C, C gets a
					// new node here, and A's node is removed below, leaving B and C.
					if(oldDB.equals(databases[j])){
						isMatched = true;
						break;
					}
				}	
				if(!isMatched) {
					DBconn = new DataBaseConn(this, databases[j]);
					addChild(DBconn);
				}					
			}							
		}
		if(childrenSize != 0) {
			for (int i = 0; i < childrenSize; i++) {
				isMatched = false;
				DataBaseConn oldDBconn = oldDBconns[i];
				IDatabase oldDB = (IDatabase) oldDBconn.getObject();
				for (int j=0; j<databases.length; j++) {
					if(oldDB.equals(databases[j])) {
						isMatched = true;
						break;
					}
				}					
				if(!isMatched) {
					// Walking the snapshot array means removing from the live list does not shift
					// the indices being walked.
					removeChild(oldDBconn);
				}
			}
		}
	}

	public String getNodeName() {
		return null;
	}
	
	public Image getImage() {
		return null;
	}

	public IElementModel getDBConn() {
		return null;
	}

	public IElementModel getSchema() {
		return null;
	}

	public StringBuffer makeDropSql() {
		return null;
	}

	public StringBuffer makeDropMsg() {
		return null;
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
}
