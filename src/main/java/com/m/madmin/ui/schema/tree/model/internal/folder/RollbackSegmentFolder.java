/*
 * Tree folder holding rollback segment nodes for one schema, labelled with a fixed English text
 * and a count from a separate count query. setChildren reconciles RollbackSegmentNode children by
 * name in two passes. The add pass runs only for a non-empty fetch at least as long as the current
 * children; the removal pass after it always runs.
 */
package com.m.madmin.ui.schema.tree.model.internal.folder;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelFolder;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.RollbackSegmentNode;

public class RollbackSegmentFolder extends IElementModelFolder {

	public RollbackSegmentFolder(IElementModel parent) {
		super(parent);
	}

	@Override
	public void setChildren() {
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		boolean isMatched = false;
		try {
			ObjectInfo[] objectInfos = schemaBrowserMgr.getRollSegList(database, schema);
			
			// This is the negation of the other folders' remove test. A non-empty list not shorter
			// than the children adds; the removal pass below then runs for every fetch.
			if(objectInfos.length!=0&&objectInfos.length>=children.size()) {
				// Example: shown {R1}, fetched {R1, R2}. Since 2 >= 1, R1 is found and R2 is
				// appended, and the removal pass then keeps both.
				for(int i=0; i<objectInfos.length; i++) {
					isMatched = false;
					for(int j=0; j<children.size(); j++) {	
						RollbackSegmentNode oldRBSNode = (RollbackSegmentNode) children.get(j);
						ObjectInfo oldRBS = (ObjectInfo)oldRBSNode.getObject();
						if(oldRBS.getName() == null|| oldRBS.getName().equals(objectInfos[i].getName())) {
							isMatched = true;
							break;
						}
					}
					if(!isMatched) {
						RollbackSegmentNode rollbackSegmentNode = new  RollbackSegmentNode(this, objectInfos[i]);
						this.addChild(rollbackSegmentNode);
					}
				}
			}
			{
				// Walks from the last child so each removal leaves lower indices intact. With an
				// empty fetch the inner loop is skipped and every child is removed.
				for(int j=children.size()-1; j>=0; j--) {
					isMatched = false;
					RollbackSegmentNode oldRBSNode = (RollbackSegmentNode) children.get(j);
					ObjectInfo oldRBS = (ObjectInfo)oldRBSNode.getObject();
					for(int i=0; i<objectInfos.length; i++) {
						if(oldRBS.getName() == null|| oldRBS.getName().equals(objectInfos[i].getName())) {
							isMatched = true;
							break;
						}
					}
					if(!isMatched) this.removeChild(oldRBSNode);
				}				
			}
		} catch (DataException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getNodeName() {
		// Not taken from ViewsMessages, so this label is the same in every locale.
		return "Rollback Segment ("+getChildrenCount()+")";
	}

	@Override
	public int getChildrenCount() {
		int count = 0;
		try {
			ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
			// Any exception from the lookup or the query leaves 0.
			count = schemaBrowserMgr.getRollSegCount(database, schema);
		} catch (Exception e) {
		}
		return count;
	}

}
