/*
 * Tree folder holding one schema's sequence nodes, labelled with a count from a separate count
 * query. setChildren fetches the sequence list and reconciles SequenceNode children by name. New
 * names are appended only when the fetch is non-empty and not shorter than the current children.
 * Children whose names are not fetched are then dropped.
 */
package com.m.madmin.ui.schema.tree.model.internal.folder;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelFolder;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.SequenceNode;
import com.m.madmin.ui.views.ViewsMessages;

public class SequenceFolder extends IElementModelFolder {

	public SequenceFolder(IElementModel parent) {
		super(parent);
	}

	/**
	 * Syncs by name. With 5 fetched and 2 shown, the missing names are added. Stale sequences are
	 * removed on every call; with 1 fetched and 2 shown, nothing is added.
	 */
	@Override
	public void setChildren() {		
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		boolean isMatched = false;
		try {
			ObjectInfo[] objectInfos = schemaBrowserMgr.getSequenceList(database, schema);
			
			// New nodes are appended in fetch order after existing ones. A child with a null name
			// matches every entry and so blocks all additions.
			if(objectInfos.length!=0&&objectInfos.length>=children.size()) {
				for(int i=0; i<objectInfos.length; i++) {
					isMatched = false;
					for(int j=0; j<children.size(); j++) {	
						SequenceNode oldSqNode = (SequenceNode) children.get(j);
						ObjectInfo oldSq = (ObjectInfo)oldSqNode.getObject();
						if(oldSq.getName() == null|| oldSq.getName().equals(objectInfos[i].getName())) {
							isMatched = true;
							break;
						}
					}
					if(!isMatched) {
						SequenceNode sqNode = new SequenceNode(this, objectInfos[i]);
						this.addChild(sqNode);
					}
				}
			}
			{
				// Forward walk; j is stepped back after a removal so the child moved into slot j
				// is still checked.
				for(int j=0; j<children.size(); j++) {	
					isMatched = false;
					SequenceNode oldSqNode = (SequenceNode) children.get(j);
					ObjectInfo oldSq = (ObjectInfo)oldSqNode.getObject();
					for(int i=0; i<objectInfos.length; i++) {		
						// With an empty fetch nothing matches, so every child is removed.
						if(oldSq.getName() == null|| oldSq.getName().equals(objectInfos[i].getName())) {
							isMatched = true;
							break;
						}
					}
					if(!isMatched) { this.removeChild(oldSqNode); j--; }
				}					
			}
		} catch (DataException e) {
			// A failed list fetch changes nothing.
			e.printStackTrace();
		}
	}

	@Override
	public String getNodeName() {
		return ViewsMessages.getString("SchemaTreeBrowser.Schema.Sequence")+" ("+getChildrenCount()+")";
	}

	@Override
	public int getChildrenCount() {
		int count = 0;
		try {
			ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
			// Any exception leaves 0, so the label shows (0).
			count = schemaBrowserMgr.getSequenceCount(database, schema);
		} catch (Exception e) {
		}
		return count;
	}

}
