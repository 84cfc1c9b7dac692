/*
 * Reconciles the schema's user-defined types with this folder's TypeNode children. Unlike the
 * other folders in this package, it swaps each matched child for a fresh node built from the newly
 * fetched ObjectInfo, carrying the old node's expanded flag over through isExpended and
 * setExpended. Unmatched entries are appended, and unmatched children are removed. The label and
 * the count use the manager's type-count query, and the icon is a fixed image key.
 */
package com.m.madmin.ui.schema.tree.model.internal.folder;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelFolder;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.TypeNode;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.ViewsMessages;

import org.eclipse.swt.graphics.Image;

public class TypeFolder extends IElementModelFolder {

	public TypeFolder(IElementModel parent) {
		super(parent);
	}

	/**
	 * A non-empty list at least as long as children replaces matched nodes and appends the rest.
	 * Then any list, including an empty one, replaces matched nodes and removes unmatched ones. A
	 * DataException leaves the children unchanged.
	 */
	public void setChildren() {
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		TypeNode oldTypeNode = null;
		ObjectInfo oldType = null;
		boolean isMatched = false;

		TypeNode newTypeNode;
		try {
			ObjectInfo[] objectInfos = schemaBrowserMgr.getTypeList(database, schema);
			// Example: with 2 children and 3 fetched types, the two matched children are replaced
			// in place and the third type is appended; with 3 children and 2 types, only the
			// second pass runs.
			if (objectInfos.length != 0 && objectInfos.length >= children.size()) {
				for (int i = 0; i < objectInfos.length; i++) {
					isMatched = false;
					for (int j = 0; j < children.size(); j++) {
						oldTypeNode = (TypeNode) children.get(j);
						oldType = (ObjectInfo) oldTypeNode.getObject();
						// A null-named child matches the first entry and is replaced by a node for
						// that entry, so after the replacement it no longer has a null name.
						if (oldType.getName() == null || oldType.getName().equals(objectInfos[i].getName())) {
							// replace the node but keep its expanded state
							newTypeNode = new TypeNode(this, objectInfos[i]);
							newTypeNode.setExpended(oldTypeNode.isExpended());
							// children.set puts the new node in the same slot j, so the sibling
							// order is kept, whereas new entries go through addChild.
							children.set(j, newTypeNode);
							isMatched = true;
							break;
						}
					}

					if (isMatched == false) {
						newTypeNode = new TypeNode(this, objectInfos[i]);
						addChild(newTypeNode);
					}
				}
			}
			{
				// This pass replaces each matched node again, so a type matched in both passes
				// gets two new TypeNode objects per call, and the expanded flag is carried across
				// both.
				for (int j = children.size() - 1; j >= 0; j--) {
					isMatched = false;
					oldTypeNode = (TypeNode) children.get(j);
					oldType = (ObjectInfo) oldTypeNode.getObject();
					for (int i = 0; i < objectInfos.length; i++) {
						if (oldType.getName() == null || oldType.getName().equals(objectInfos[i].getName())) {
							newTypeNode = new TypeNode(this, objectInfos[i]);
							newTypeNode.setExpended(oldTypeNode.isExpended());
							children.set(j, newTypeNode);
							isMatched = true;
							break;
						}
					}
					if (isMatched == false)
						removeChild(oldTypeNode);
				}
			}

		} catch (DataException e) {
			e.printStackTrace();
		}
	}

	public String getNodeName() {
		return ViewsMessages.getString("SchemaTreeBrowser.Schema.Type") + " (" + getChildrenCount() + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	public Image getImage() {
		// The folder always shows this fixed image key, whatever its contents.
		return TbImageHandler.getImage("SCHEMA_TYPE");
	}

	@Override
	public int getChildrenCount() {
		// Exceptions are swallowed, so the label falls back to 0.
		int count = 0;
		try {
			ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
			count = schemaBrowserMgr.getTypeCount(database, schema);
		} catch (Exception e) {
		}
		return count;
	}

}
