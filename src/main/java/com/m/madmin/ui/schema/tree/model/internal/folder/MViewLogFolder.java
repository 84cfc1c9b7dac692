/*
 * Tree folder holding one schema's MView log nodes, labelled with a count. The count comes from a
 * separate count query on each call. setChildren fetches the MView log list and reconciles the
 * MViewLogNode children by name: stale nodes are dropped first, then unseen names are appended in
 * fetch order. Unlike the sibling folders, each new node also receives the database handle.
 */
package com.m.madmin.ui.schema.tree.model.internal.folder;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelFolder;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.MViewLogNode;
import com.m.madmin.ui.views.ViewsMessages;

public class MViewLogFolder extends IElementModelFolder {

	public MViewLogFolder(IElementModel parent) { 
		super(parent);  
	}

	public String getNodeName() {
		return ViewsMessages.getString("SchemaTreeBrowser.Schema.MViewLog")+" ("+getChildrenCount()+")";
	}

	@Override
	public int getChildrenCount() {
		// Stays 0 if the manager lookup or the count query throws; the exception is discarded.
		int count = 0;	
		try {
			ISchemaBrowserMgr schemaBrowserMgr = QueryFactory
					.getSchemaBrowserManager(database);
			count = schemaBrowserMgr.getMViewLogCount(database, schema);
		} catch (Exception e) {
		}
		return count;
	}

	/**
	 * Keeps nodes whose names are still listed. Children that are not listed are removed first,
	 * then listed names that have no child are added.
	 */
	@Override
	public void setChildren() {
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory
		.getSchemaBrowserManager(database);
		try {
			ObjectInfo[] objectInfos = schemaBrowserMgr.getMViewLogList(database,schema);
			boolean isMatched = false;
			
			{
				// Backward walk, so removing the child at i does not move the children still to be
				// checked.
				for(int i=children.size()-1; i>=0; i--) {	
					isMatched = false;
					MViewLogNode oldMViewLogNode = (MViewLogNode) children.get(i);
					ObjectInfo oldMViewLog = (ObjectInfo)oldMViewLogNode.getObject();
					for(int j=0; j<objectInfos.length; j++) {
						if(oldMViewLog.getName() == null|| oldMViewLog.getName().equals(objectInfos[j].getName())) {
							isMatched = true;
							break;
						}
					}
					if(!isMatched) this.removeChild(oldMViewLogNode);
				}
			}
			{
				for(int j=0; j<objectInfos.length; j++) {
					isMatched = false;
					// Example: children {L1, L2}, fetched {L2, L3}. The first pass removes L1;
					// here L2 is found and L3, not found, is added, leaving {L2, L3}.
					for(int i=0; i<children.size(); i++) {
						MViewLogNode oldMViewLogNode = (MViewLogNode) children.get(i);
						ObjectInfo oldMViewLog = (ObjectInfo)oldMViewLogNode.getObject();
						if(oldMViewLog.getName() == null|| oldMViewLog.getName().equals(objectInfos[j].getName())) {
							isMatched = true;
							break;
						}
					}
					if(!isMatched) {
						MViewLogNode mviewLogNode = new MViewLogNode(this, objectInfos[j], database);
						this.addChild(mviewLogNode);
					}
				}			
			}
		} catch (DataException e) {
			// Only DataException is caught. Every child must be an MViewLogNode, or the casts
			// above throw past this handler.
			e.printStackTrace();
		}
	}

	
}
