/*
 * Tree folder holding the database's role nodes, labelled with a count. Both the list query and
 * the count query take only the database, not a schema. setChildren runs an add pass, guarded by
 * list length, before a removal pass that always runs. A fetch shorter than the current children
 * therefore only prunes, and new names wait for a later call.
 */
package com.m.madmin.ui.schema.tree.model.internal.folder;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelFolder;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.RoleNode;
import com.m.madmin.ui.views.ViewsMessages;

public class RoleFolder extends IElementModelFolder {

	public RoleFolder(IElementModel parent) {
		super(parent);		
	}

	/**
	 * Adds missing names when the list is non-empty and at least as long as the children, then
	 * removes children whose names are not listed. With 0 fetched, every child is removed,
	 * null-named ones included.
	 */
	public void setChildren() {
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		boolean isMatched = false;
		try {
			ObjectInfo[] objectInfos = schemaBrowserMgr.getRoleList(database);
			
			// Example: shown {A, B, C}, fetched {B, D}. Since 2 < 3, this pass is skipped and the
			// removal pass leaves {B}. D is added on the next call, since then 2 >= 1.
			if(objectInfos.length!=0&&objectInfos.length>=children.size()) {
				for(int i=0; i<objectInfos.length; i++) {
					isMatched = false;
					for(int j=0; j<children.size(); j++) {	
						RoleNode oldRoleNode = (RoleNode) children.get(j);
						ObjectInfo oldRole = (ObjectInfo)oldRoleNode.getObject();
						// A null-named child matches every fetched name, which blocks all
						// additions while it is present.
						if(oldRole.getName() == null|| oldRole.getName().equals(objectInfos[i].getName())) {
							isMatched = true;
							break;
						}
					}
					if(!isMatched) {
						RoleNode roleNode = new RoleNode(this, objectInfos[i]);
						this.addChild(roleNode);
					}
				}
			}
			{
				// Runs from the end so removals do not shift children not yet checked. Nodes just
				// added always match and stay.
				for(int i=children.size()-1; i>=0; i--) {
					isMatched = false;
					RoleNode oldRoleNode = (RoleNode) children.get(i);
					ObjectInfo oldRole = (ObjectInfo)oldRoleNode.getObject();
					for(int j=0; j<objectInfos.length; j++) {
						if(oldRole.getName() == null|| oldRole.getName().equals(objectInfos[j].getName())) {
							isMatched = true;
							break;
						}
					}
					if(!isMatched) this.removeChild(oldRoleNode);
				}				
			}
		} catch (DataException e) {
			e.printStackTrace();
		}
	}
	
	public String getNodeName() {
		return ViewsMessages.getString("SchemaTreeBrowser.Schema.Role")+" ("+getChildrenCount()+")";
	}
	
	public int getChildrenCount() {
		int count =0;
		try {
			ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
			// Any exception yields 0.
			count = schemaBrowserMgr.getRoleCount(database);
		} catch (Exception e) {
		}
		return count;
	}
}
