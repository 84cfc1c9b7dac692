/*
 * Mirrors the schema's synonyms as SynonymNode children of a tree folder, using the synonym list
 * and count that the schema browser manager supplies for the folder's database and schema.
 * setChildren reconciles by name, appending nodes for new synonyms and removing nodes that are no
 * longer listed. No status or other data is copied onto matched nodes. The label and
 * getChildrenCount come from the count query, not from the children list.
 */
package com.m.madmin.ui.schema.tree.model.internal.folder;

import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelFolder;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.SynonymNode;
import com.m.madmin.ui.views.ViewsMessages;

public class SynonymFolder extends IElementModelFolder {

	public SynonymFolder(IElementModel parent) {
		super(parent);
	}

	/**
	 * A non-empty list at least as long as children appends unmatched entries. Then, for any list,
	 * including an empty one, unmatched children are removed.
	 * Matched children are left untouched.
	 */
	public void setChildren() {
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		SynonymNode oldSynoNode = null;
		SynonymInfo oldSyno = null;
		boolean isMatched = false;

		try {
			SynonymInfo[] synonymInfos = schemaBrowserMgr.getSynonymList(database, schema);
			// Example: 2 children and 3 fetched synonyms, one of them new, give one appended node,
			// and the removal pass then finds every child matched.
			if (synonymInfos.length != 0 && synonymInfos.length >= children.size()) {
				for (int i = 0; i < synonymInfos.length; i++) {
					isMatched = false;
					for (int j = 0; j < children.size(); j++) {
						// Each child is cast to SynonymNode; any other child type would throw
						// ClassCastException, which the DataException catch does not handle.
						oldSynoNode = (SynonymNode) children.get(j);
						oldSyno = (SynonymInfo) oldSynoNode.getObject();
						// A null-named child matches any fetched entry, so it always counts as
						// present.
						if (oldSyno.getName() == null || oldSyno.getName().equals(synonymInfos[i].getName())) {
							isMatched = true;
							break;
						}
					}

					if (isMatched == false) {
						SynonymNode synonymNode = new SynonymNode(this, synonymInfos[i]);
						addChild(synonymNode);
					}
				}
			}
			{
				// Iterating from the end means removals only shift children that have already been
				// checked.
				for (int j = children.size() - 1; j >= 0; j--) {
					isMatched = false;
					oldSynoNode = (SynonymNode) children.get(j);
					oldSyno = (SynonymInfo) oldSynoNode.getObject();
					for (int i = 0; i < synonymInfos.length; i++) {
						if (oldSyno.getName() == null || oldSyno.getName().equals(synonymInfos[i].getName())) {
							isMatched = true;
							break;
						}
					}
					if (isMatched == false)
						removeChild(oldSynoNode);
				}
			}

		} catch (DataException e) {
			e.printStackTrace();
		}
	}

	public String getNodeName() {
		// Each call queries the count afresh for the text inside the parentheses.
		return ViewsMessages.getString("SchemaTreeBrowser.Schema.Synonym") + " (" + getChildrenCount() + ")";  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
	}

	@Override
	public int getChildrenCount() {
		// A failed count query yields 0 instead of an exception.
		int count = 0;
		try {
			ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
			count = schemaBrowserMgr.getSynonymCount(database, schema);
		} catch (Exception e) {
		}
		return count;
	}

}
