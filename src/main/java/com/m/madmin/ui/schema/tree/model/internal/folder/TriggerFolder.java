/*
 * Keeps the schema's triggers, as reported by the schema browser manager for the folder's database
 * and schema, as TriggerNode children of a tree folder. setChildren matches children to fetched
 * entries by name. It adds nodes for new triggers, removes nodes for vanished ones, and updates
 * the status on the ObjectInfo of each kept node in place. The label and getChildrenCount use a
 * separate trigger-count query.
 */
package com.m.madmin.ui.schema.tree.model.internal.folder;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelFolder;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.TriggerNode;
import com.m.madmin.ui.views.ViewsMessages;

public class TriggerFolder extends IElementModelFolder {

	public TriggerFolder(IElementModel parent) {
		super(parent);
	}

	/**
	 * A non-empty list at least as long as children adds unmatched triggers. Then any list,
	 * including an empty one, removes unmatched children. In both passes, matched children get
	 * the fetched status. A DataException leaves everything unchanged.
	 */
	public void setChildren() {
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		TriggerNode oldTrgNode = null;
		ObjectInfo oldTrg = null;
		boolean isMatched = false;

		try {
			ObjectInfo[] objectInfos = schemaBrowserMgr.getTriggerList(database, schema);
			// Example: with 3 children and 5 fetched triggers, two of them new, the adding pass
			// appends two nodes; with 5 children and 3 fetched, only the removal pass acts.
			if (objectInfos.length != 0 && objectInfos.length >= children.size()) {
				for (int i = 0; i < objectInfos.length; i++) {
					isMatched = false;
					for (int j = 0; j < children.size(); j++) {
						oldTrgNode = (TriggerNode) children.get(j);
						oldTrg = (ObjectInfo) oldTrgNode.getObject();
						// A null-named child matches the first entry and copies its status, so
						// such a child is never removed while the list is non-empty.
						if (oldTrg.getName() == null || oldTrg.getName().equals(objectInfos[i].getName())) {
							oldTrg.setStatus(objectInfos[i].getStatus());
							isMatched = true;
							break;
						}
					}

					if (isMatched == false) {
						TriggerNode triggerNode = new TriggerNode(this, objectInfos[i]);
						addChild(triggerNode);
					}
				}
			}
			{
				// Walking from the last index means a removal cannot shift a child that has not
				// yet been visited.
				for (int j = children.size() - 1; j >= 0; j--) {
					isMatched = false;
					oldTrgNode = (TriggerNode) children.get(j);
					oldTrg = (ObjectInfo) oldTrgNode.getObject();
					for (int i = 0; i < objectInfos.length; i++) {
						if (oldTrg.getName() == null || oldTrg.getName().equals(objectInfos[i].getName())) {
							// Setting the status again here means a list shorter than the children
							// still refreshes the status of kept triggers.
							oldTrg.setStatus(objectInfos[i].getStatus());
							isMatched = true;
							break;
						}
					}
					if (isMatched == false)
						removeChild(oldTrgNode);
				}
			}

		} catch (DataException e) {
			e.printStackTrace();
		}
	}

	public String getNodeName() {
		// The count shown in parentheses is queried again on every call.
		return ViewsMessages.getString("SchemaTreeBrowser.Schema.Trigger") + " (" + getChildrenCount() + ")";  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
	}

	@Override
	public int getChildrenCount() {
		// Any failure in the count query yields 0.
		int count = 0;
		try {
			ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
			count = schemaBrowserMgr.getTriggerCount(database, schema);
		} catch (Exception e) {
		}
		return count;
	}

}
