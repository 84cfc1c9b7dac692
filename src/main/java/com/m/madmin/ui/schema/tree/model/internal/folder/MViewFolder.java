/*
 * Tree folder holding one schema's MView nodes, labelled with a count. getNodeName and
 * getChildrenCount run a count query through the schema browser manager on each call. setChildren
 * fetches the MView list and reconciles MViewNode children by comparing each wrapped ObjectInfo
 * name with the fetched names. Nodes whose names are still fetched are kept as they are rather
 * than rebuilt.
 */
package com.m.madmin.ui.schema.tree.model.internal.folder;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelFolder;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.MViewNode;
import com.m.madmin.ui.views.ViewsMessages;

public class MViewFolder extends IElementModelFolder {

	public MViewFolder(IElementModel parent) {
		super(parent);
	}

	public String getNodeName() {
		return ViewsMessages.getString("SchemaTreeBrowser.Schema.MView")+" ("+getChildrenCount()+")";
	}
	

	@Override
	public int getChildrenCount() {
		// Any exception, including a failure to obtain the manager, is swallowed and leaves the
		// count at 0.
		int count = 0;
		try {
			ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
			count = schemaBrowserMgr.getMViewCount(database,schema);
		} catch (Exception e) {
		}
		return count;
	}

	/**
	 * Children with no fetched entry are removed first, then fetched entries with no child are
	 * added. With 4 shown and 4 fetched where one name changed, the old node is removed and the
	 * new name is added.
	 */
	public void setChildren() {
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		try {
			ObjectInfo[] objectInfos = schemaBrowserMgr.getMViewList(database,schema);
			
			boolean isMatched = false;
			{
				for(int i=0; i<children.size(); i++) {
					isMatched = false;
					MViewNode oldMViewNode = (MViewNode) children.get(i);
					ObjectInfo oldMView = (ObjectInfo)oldMViewNode.getObject();
					for(int j=0; j<objectInfos.length; j++) {
						// A null stored name matches the first fetched entry, so such a child
						// survives any non-empty fetch. With an empty fetch the inner loop never
						// runs and every child is removed.
						if(oldMView.getName() == null|| oldMView.getName().equals(objectInfos[j].getName())) {
							isMatched = true;
							break;
						}
					}
					if(!isMatched) {
						this.removeChild(oldMViewNode);
						// Steps the index back so the child that slid into slot i is checked next
						// instead of skipped.
						i--;
					}
				}				
			}
			{
				for(int j=0; j<objectInfos.length; j++) {
					isMatched = false;
					for(int i=0; i<children.size(); i++) {
						MViewNode oldMViewNode = (MViewNode) children.get(i);
						ObjectInfo oldMView = (ObjectInfo)oldMViewNode.getObject();
						// While a null-named child exists it matches every fetched entry, so this
						// pass adds nothing.
						if(oldMView.getName() == null|| oldMView.getName().equals(objectInfos[j].getName())) {
							isMatched = true;
							break;
						}
					}
					if(!isMatched) {
						MViewNode mviewNode = new MViewNode(this, objectInfos[j]);
						this.addChild(mviewNode);
					}
				}
			}
		} catch (DataException e) {
			// A failed list fetch leaves the children unchanged.
			e.printStackTrace();
		}
	}

}
