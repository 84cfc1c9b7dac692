package com.m.madmin.ui.schema.tree.model.internal.folder;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelFolder;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.TablespaceNode;
import com.m.madmin.ui.views.ViewsMessages;

/**
 * Folder for tablespaces, listed per database from getUserTablespaceList.
 */
public class TablespaceFolder extends IElementModelFolder {

	public TablespaceFolder(IElementModel parent) {
		super(parent);
	}

	/**
	 * Merges the fetched list into the children by name. Adding happens only when the list is
	 * not shorter than the children; then children without a matching entry are removed. A
	 * DataException leaves them unchanged.
	 */
	public void setChildren() {
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		TablespaceNode oldTSNode = null;
		ObjectInfo oldTS = null;
		boolean isMatched = false;

		try {
			ObjectInfo[] objectInfos = schemaBrowserMgr.getUserTablespaceList(database);
			// With equal sizes the adding branch runs, so a replaced tablespace is still added.
			if (objectInfos.length != 0 && objectInfos.length >= children.size()) {
				for (int i = 0; i < objectInfos.length; i++) {
					isMatched = false;
					for (int j = 0; j < children.size(); j++) {
						oldTSNode = (TablespaceNode) children.get(j);
						oldTS = (ObjectInfo) oldTSNode.getObject();
						// A null child name matches any entry.
						if (oldTS.getName() == null || oldTS.getName().equals(objectInfos[i].getName())) {
							isMatched = true;
							break;
						}
					}

					if (isMatched == false) {
						TablespaceNode tablespaceNode = new TablespaceNode(this, objectInfos[i]);
						addChild(tablespaceNode);
					}
				}
			}
			{
				for (int j = children.size() - 1; j >= 0; j--) {
					isMatched = false;
					oldTSNode = (TablespaceNode) children.get(j);
					oldTS = (ObjectInfo) oldTSNode.getObject();
					for (int i = 0; i < objectInfos.length; i++) {
						if (oldTS.getName() == null || oldTS.getName().equals(objectInfos[i].getName())) {
							isMatched = true;
							break;
						}
					}
					if (isMatched == false)
						removeChild(oldTSNode);
				}
			}

		} catch (DataException e) {
			e.printStackTrace();
		}
	}

	public String getNodeName() {
		// The count comes from getTablespaceCount, not from children.
		return ViewsMessages.getString("SchemaTreeBrowser.Schema.Tablespace") + " (" + getChildrenCount() + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	public int getChildrenCount() {
		// Stays 0 on any exception.
		int count = 0;
		try {
			ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
			count = schemaBrowserMgr.getTablespaceCount(database);
		} catch (Exception e) {
		}
		return count;
	}

}
