/*
 * Keeps the database's users, fetched with no schema argument, as UserNode children of a tree
 * folder. setChildren matches children to fetched entries by name, appends nodes for new users and
 * removes nodes for users no longer listed, leaving matched nodes untouched. The label is built
 * from a literal rather than a ViewsMessages key, with the count from a separate user-count query.
 */
package com.m.madmin.ui.schema.tree.model.internal.folder;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelFolder;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.UserNode;

public class UserFolder extends IElementModelFolder {

	public UserFolder(IElementModel parent) {
		super(parent);
	}

	/**
	 * A non-empty list at least as long as children appends users with no matching child. Then
	 * any list, including an empty one, removes children whose names no longer appear. Matched
	 * nodes are kept, and a DataException changes nothing.
	 */
	public void setChildren() {
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		UserNode oldUserNode = null;
		ObjectInfo oldUser = null;
		boolean isMatched = false;

		try {
			ObjectInfo[] objectInfos = schemaBrowserMgr.getUserList(database);
			// Example: with 1 child and 4 fetched users, up to three nodes are appended; with 4
			// children and 1 user, adding is skipped and the removal pass keeps only the child
			// matching that user.
			if (objectInfos.length != 0 && objectInfos.length >= children.size()) {
				for (int i = 0; i < objectInfos.length; i++) {
					isMatched = false;
					for (int j = 0; j < children.size(); j++) {
						oldUserNode = (UserNode) children.get(j);
						oldUser = (ObjectInfo) oldUserNode.getObject();
						// A null-named child matches any entry, so it always survives.
						if (oldUser.getName() == null || oldUser.getName().equals(objectInfos[i].getName())) {
							isMatched = true;
							break;
						}
					}

					if (isMatched == false) {
						UserNode userNode = new UserNode(this, objectInfos[i]);
						addChild(userNode);
					}
				}
			}
			{
				// Iterates backwards so that removals only shift children already examined.
				for (int j = children.size() - 1; j >= 0; j--) {
					isMatched = false;
					oldUserNode = (UserNode) children.get(j);
					oldUser = (ObjectInfo) oldUserNode.getObject();
					for (int i = 0; i < objectInfos.length; i++) {
						if (oldUser.getName() == null || oldUser.getName().equals(objectInfos[i].getName())) {
							isMatched = true;
							break;
						}
					}
					if (isMatched == false)
						removeChild(oldUserNode);
				}
			}

		} catch (DataException e) {
			e.printStackTrace();
		}
	}

	public String getNodeName() {
		// Unlike the other folders in this package, the word here is a fixed literal and is not
		// looked up through ViewsMessages.
		return "User" + " (" + getChildrenCount() + ")";  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	public int getChildrenCount() {
		// Any exception leaves the count at 0, so the label reads "User (0)".
		int count = 0;
		try {
			ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
			count = schemaBrowserMgr.getUserCount(database);
		} catch (Exception e) {
		}
		return count;
	}

}
