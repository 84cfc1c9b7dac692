/*
 * Reconciles the schema's tables, as listed by the schema browser manager, with this folder's
 * TableNode children by name. An adding pass creates nodes for new names, and a removal pass then
 * drops nodes whose names are no longer listed. Both passes read the shared children list that the
 * parent folder type holds. Display text and count use the manager's separate table-count query.
 */
package com.m.madmin.ui.schema.tree.model.internal.folder;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelFolder;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.TableNode;
import com.m.madmin.ui.views.ViewsMessages;

public class TableFolder extends IElementModelFolder {

	public TableFolder(IElementModel parent) {
		super(parent);
	}

	/**
	 * A non-empty list at least as long as children adds tables that have no matching child. Then,
	 * for any list, including an empty one, children that have no matching entry are removed.
	 * Matched nodes are kept as they are.
	 */
	public void setChildren() {
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		ObjectInfo[] objectInfos = null;
		TableNode oldTableNode = null;
		ObjectInfo oldTable = null;
		boolean isMatched = false;

		try {
			objectInfos = schemaBrowserMgr.getTableList(database, schema);
			// Example: with 4 children and 2 fetched tables, adding is skipped and the removal
			// pass trims the children to the tables still listed.
			if (objectInfos.length != 0 && objectInfos.length >= children.size()) {
				for (int i = 0; i < objectInfos.length; i++) {
					isMatched = false;
					for (int j = 0; j < children.size(); j++) {
						oldTableNode = (TableNode) children.get(j);
						oldTable = (ObjectInfo) oldTableNode.getObject();
						// A child with a null name matches the first entry, so it is kept whatever
						// the fetched list holds, as long as the list is not empty.
						if (oldTable.getName() == null || oldTable.getName().equals(objectInfos[i].getName())) {
							isMatched = true;
							break;
						}
					}

					if (isMatched == false) {
						TableNode tableNode = new TableNode(this, objectInfos[i]);
						addChild(tableNode);
					}
				}
			}
			{
				// This pass walks forwards; after a removal, j-- makes the next iteration read the
				// same index again, which then holds the child that followed the removed one.
				for (int j = 0; j < children.size(); j++) {
					isMatched = false;
					oldTableNode = (TableNode) children.get(j);
					oldTable = (ObjectInfo) oldTableNode.getObject();
					for (int i = 0; i < objectInfos.length; i++) {
						if (oldTable.getName() == null || oldTable.getName().equals(objectInfos[i].getName())) {
							isMatched = true;
							break;
						}
					}
					if (isMatched == false) {
						removeChild(oldTableNode);
						j--;
					}
				}
			}

		} catch (DataException e) {
			e.printStackTrace();
		}
	}

	public String getNodeName() {
		// Each render of the label triggers a count query through getChildrenCount.
		return ViewsMessages.getString("SchemaTreeBrowser.Schema.Table") + " (" + getChildrenCount() + ")";  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
	}

	@Override
	public int getChildrenCount() {
		// Any exception leaves the count at 0.
		int count = 0;
		try {
			ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
			count = schemaBrowserMgr.getTableCount(database, schema);
		} catch (Exception e) {
		}
		return count;
	}
}
