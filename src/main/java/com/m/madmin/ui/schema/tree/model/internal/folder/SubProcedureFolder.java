/*
 * Keeps a tree folder's procedure nodes in step with the procedure list that the schema browser
 * manager returns for the folder's database and schema. setChildren matches existing children to
 * the fetched ObjectInfo entries by name. It copies each fetched status onto the matched child's
 * object, adds nodes for new names and drops children whose names are gone. The label and
 * getChildrenCount rely on a separate count query rather than the children list, so the number
 * shown can differ from the nodes present until setChildren runs.
 */
package com.m.madmin.ui.schema.tree.model.internal.folder;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelFolder;
import com.m.madmin.ui.schema.tree.model.IElementModelNodeWithOverlayIcon;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.ProcedureNode;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.ViewsMessages;

import org.eclipse.swt.graphics.Image;

public class SubProcedureFolder extends IElementModelFolder {

	public SubProcedureFolder(IElementModel parent) {
		super(parent);
	}

	/**
	 * Merges the fetched list into the existing children rather than rebuilding them. A non-empty
	 * list at least as long as children adds; then any list, including an empty one, removes the
	 * unmatched children. A DataException leaves the children as they were.
	 */
	public void setChildren() {
		// The manager is looked up from the database on each call; it is not kept in a field.
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		IElementModelNodeWithOverlayIcon oldPdNode = null;
		ObjectInfo oldPd = null;
		boolean isMatched = false;

		try {
			ObjectInfo[] objectInfos = schemaBrowserMgr.getProcedureList(database, schema);
			// With 5 children and 3 fetched procedures, the adding loop is skipped and only the
			// removal pass runs; with 3 children and 4 fetched, each unmatched entry gets a new
			// node.
			if (objectInfos.length != 0 && objectInfos.length >= children.size()) {
				for (int i = 0; i < objectInfos.length; i++) {
					isMatched = false;
					for (int j = 0; j < children.size(); j++) {
						oldPdNode = (IElementModelNodeWithOverlayIcon) children.get(j);
						oldPd = (ObjectInfo) oldPdNode.getObject();
						// A child whose name is null matches the first fetched entry, so it is
						// never removed and takes that entry's status; only the status is copied,
						// and the node itself stays.
						if (oldPd.getName() == null || oldPd.getName().equals(objectInfos[i].getName())) {
							oldPd.setStatus(objectInfos[i].getStatus());
							isMatched = true;
							break;
						}
					}

					if (isMatched == false) {
						IElementModelNodeWithOverlayIcon procedureNode = new ProcedureNode(this, objectInfos[i]);
						addChild(procedureNode);
					}
				}
			}
			{
				// Removal pass, run for every fetch. With an empty list no child can match.
				for (int j = children.size() - 1; j >= 0; j--) {
					isMatched = false;
					oldPdNode = (IElementModelNodeWithOverlayIcon) children.get(j);
					oldPd = (ObjectInfo) oldPdNode.getObject();
					// A child that survives both passes has its status written twice, both times
					// from the same entry.
					for (int i = 0; i < objectInfos.length; i++) {
						if (oldPd.getName() == null || oldPd.getName().equals(objectInfos[i].getName())) {
							oldPd.setStatus(objectInfos[i].getStatus());
							isMatched = true;
							break;
						}
					}
					// Because j runs from the end, a removal only shifts children that have
					// already been checked.
					if (isMatched == false)
						removeChild(oldPdNode);
				}
			}

		} catch (DataException e) {
			// The exception is only printed and not rethrown, so callers see a normal return.
			e.printStackTrace();
		}
	}

	public String getNodeName() {
		// Produces the message text followed by the count, for example "(3)" when the manager
		// reports three procedures; each call runs a count query.
		return ViewsMessages.getString("SchemaTreeBrowser.Schema.Procedure") + " (" + getChildrenCount() + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	public Image getImage() {
		return TbImageHandler.getImage("SCHEMA_SUBPROCEDURE");
	}

	@Override
	public int getChildrenCount() {
		// Any exception, not just DataException, is swallowed here and leaves the count at 0.
		int count = 0;
		try {
			ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
			count = schemaBrowserMgr.getProcedureCount(database, schema);
		} catch (Exception e) {
		}
		return count;
	}
}
