/*
 * Mirrors the schema's database links as DBLinkNode children, matching fetched entries to existing
 * nodes by name. It adds names that are missing and removes names that have gone. The label
 * appends a count from a separate count query, so it can differ from the number of nodes until
 * setChildren runs.
 */
package com.m.madmin.ui.schema.tree.model.internal.folder;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelFolder;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.DBLinkNode;
import com.m.madmin.ui.views.ViewsMessages;

/**
 * DBLink 폴더
 */
public class DBLinkFolder extends IElementModelFolder {

	public DBLinkFolder(IElementModel parent) {
		super(parent);
	}

	/**
	 * @see com.m.madmin.ui.schema.tree.model.IElementModel#getNodeName()
	 */
	public String getNodeName() {
		return ViewsMessages.getString("SchemaTreeBrowser.Schema.DBLink")+ " (" + getChildrenCount() + ")";
	}

	/**
	 * @see com.m.madmin.ui.schema.tree.model.IElementModel#setChildren()
	 */
	public void setChildren() {
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory
				.getSchemaBrowserManager(database);

		try {
			ObjectInfo[] objectInfos = schemaBrowserMgr.getDbLinkList(database, schema);
			boolean isMatched = false;
			// Links are added only when the fetched list is non-empty and not shorter than the
			// current children; the removal pass below then runs for every fetch.
			if(objectInfos.length!=0 && objectInfos.length>=children.size()){
				for(int j=0;j<objectInfos.length;j++){
					isMatched = false;
					for (int i = 0; i < children.size(); i++) {
						DBLinkNode oldDbLinkNode = (DBLinkNode) children.get(i);
						ObjectInfo oldDbLink = (ObjectInfo) oldDbLinkNode.getObject();
						// A null-named child counts as matching every link, so while one exists
						// nothing is added and it is never removed.
						if (oldDbLink.getName() == null|| oldDbLink.getName().equals(objectInfos[j].getName())) {
							isMatched = true;
							break;
						}
					}
					if (!isMatched) {
						DBLinkNode dbLinkNode = new DBLinkNode(this,objectInfos[j]);
						addChild(dbLinkNode);
					}
				}
			}			
			//삭제의 경우
			{
				// The reverse order keeps removals from shifting indexes not yet visited. An empty
				// fetch removes every child that has a name.
				for(int i=children.size()-1;i>=0;i--){
					isMatched = false;
					DBLinkNode oldDbLinkNode = (DBLinkNode) children.get(i);
					ObjectInfo oldDbLink = (ObjectInfo) oldDbLinkNode.getObject();
					for(int j=0;j<objectInfos.length;j++){
						if (oldDbLink.getName() == null|| oldDbLink.getName().equals(objectInfos[j].getName())) {
							isMatched = true;
							break;
						}

					}
					if(!isMatched){
						removeChild(oldDbLinkNode);
					}			
				} 
			}	
		} catch (DataException e) {
			// A DataException ends the refresh after its trace is printed.
			e.printStackTrace();
		}
	}

	/**
	 * 자식의 개수를 돌려준다
	 * @see com.m.madmin.ui.schema.tree.model.IElementModel#getChildrenCount()
	 */
	@Override
	public int getChildrenCount() {
		int count=0;
		try {
			ISchemaBrowserMgr schemaBrowserMgr = QueryFactory
			.getSchemaBrowserManager(database);
			count= schemaBrowserMgr.getDbLinkCount(database, schema);
		} catch (Exception e) {}
		// Errors are swallowed and the count falls back to 0.
		return count;
	}

}
