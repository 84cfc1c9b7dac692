/*
 * Lists database-wide system privileges as SystemPrivNode children; the list and the count are
 * fetched for the database alone, with no schema. setChildren runs either an adding pass or a
 * removal pass, never both, and picks one by comparing the fetched length with the current number
 * of children. Matching is by name, and matched nodes are left unchanged.
 */
package com.m.madmin.ui.schema.tree.model.internal.folder;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelFolder;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.SystemPrivNode;
import com.m.madmin.ui.views.ViewsMessages;

public class SystemPrivFolder extends IElementModelFolder {

	public SystemPrivFolder(IElementModel parent) {
		super(parent);
	}

	public void setChildren() {
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		SystemPrivNode oldSysNode = null;
		ObjectInfo oldSys = null;
		boolean isMatched = false;

		try {
			ObjectInfo[] objectInfos = schemaBrowserMgr.getSysPrivList(database);
			// With 4 children and 6 privileges, only the adding branch runs and no child is
			// removed; with 6 children and 4 privileges, or an empty list, only the removal branch
			// below runs.
			if (objectInfos.length != 0 && objectInfos.length >= children.size()) {
				for (int i = 0; i < objectInfos.length; i++) {
					isMatched = false;
					for (int j = 0; j < children.size(); j++) {
						oldSysNode = (SystemPrivNode) children.get(j);
						oldSys = (ObjectInfo) oldSysNode.getObject();
						// A null-named child matches the first entry and so never causes a
						// duplicate add.
						if (oldSys.getName() == null || oldSys.getName().equals(objectInfos[i].getName())) {
							isMatched = true;
							break;
						}
					}

					if (isMatched == false) {
						SystemPrivNode systemPrivNode = new SystemPrivNode(this, objectInfos[i]);
						addChild(systemPrivNode);
					}
				}
			} else {
				// When the list is empty, the inner loop never runs, so every child is removed;
				// walking backwards keeps the unvisited indices unaffected by removals.
				for (int j = children.size() - 1; j >= 0; j--) {
					isMatched = false;
					oldSysNode = (SystemPrivNode) children.get(j);
					oldSys = (ObjectInfo) oldSysNode.getObject();
					for (int i = 0; i < objectInfos.length; i++) {
						if (oldSys.getName() == null || oldSys.getName().equals(objectInfos[i].getName())) {
							isMatched = true;
							break;
						}
					}
					if (isMatched == false)
						removeChild(oldSysNode);
				}
			}

		} catch (DataException e) {
			// Only printed; the children keep whatever state they had before the call.
			e.printStackTrace();
		}
	}

	public String getNodeName() {
		// The count in the label comes from getSysPrivCount, not from the children.
		return ViewsMessages.getString("SchemaTreeBrowser.Schema.SystemPriv") + " (" + getChildrenCount() + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	public int getChildrenCount() {
		// Swallows every exception, so an unreachable database shows a count of 0.
		int count = 0;
		try {
			ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
			count = schemaBrowserMgr.getSysPrivCount(database);
		} catch (Exception e) {
		}
		return count;
	}

}
