/*
 * Mirrors the constraints of the parent table as child nodes. setChildren fetches the constraint
 * list by the parent's node name, adds nodes for unknown names and removes nodes whose name is no
 * longer listed. getNodeName shows a count taken from a separate count query. Both setChildren and
 * getChildrenCount rewrite the tableName field from the parent's node name before querying.
 */
package com.m.madmin.ui.schema.tree.model.internal.folder;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelFolder;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.ConstraintNode;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.ViewsMessages;

import org.eclipse.swt.graphics.Image;

/**
 * 테이블 자식
 */


public class ConstraintFolder extends IElementModelFolder {
	/**
	 * Holds the last parent node name used for a query; nothing else in this class reads it.
	 */
	String tableName;
	public ConstraintFolder(IElementModel parent) {
		super(parent);
	}

	/**
	 * @see com.m.madmin.ui.schema.tree.model.IElementModel#setChildren()
	 */
	public void setChildren() {
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		tableName = getParent().getNodeName();
		try {
			ObjectInfo[] objectInfos = schemaBrowserMgr.getConstraintList(database, schema, tableName);
			boolean isMatched = false;
			// Constraints are added only when the fetched list is non-empty and not shorter than
			// the current children; the removal pass below then runs for every fetch.
			if (objectInfos.length != 0
					&& objectInfos.length >= children.size()) 
			{
				for(int j=0;j<objectInfos.length ;j++){
					isMatched = false;
					for (int i=0; i<children.size() ;i++) {
						ConstraintNode oldConstNode = (ConstraintNode) children.get(i);
						ObjectInfo oldConst = (ObjectInfo) oldConstNode.getObject();
						// Matching is by name only. A null-named child matches every entry, so it
						// blocks additions and is never removed.
						if (oldConst.getName() == null
								|| oldConst.getName().equals(objectInfos[j].getName())) {
							isMatched = true;
							break;
						}
					}
					if (!isMatched) {
						ConstraintNode constraintNode = new ConstraintNode(this, objectInfos[j]);
						addChild(constraintNode);
					}
				}
			}
			//삭제의 경우
			{
				// Walking from the end means a removal cannot disturb indexes still to be visited.
				// An empty fetch removes every child with a non-null name.
				for (int i=children.size()-1; i>=0; i--) {
					isMatched=false;
					ConstraintNode oldConstNode = (ConstraintNode) children.get(i);
					ObjectInfo oldConst = (ObjectInfo) oldConstNode.getObject();
					for (int j=0; j<objectInfos.length; j++) {
                    	if (oldConst.getName() == null || oldConst.getName().equals(objectInfos[j].getName())){
                    	isMatched = true;}
					}
					if(!isMatched) 
						removeChild(oldConstNode);
				}
			}
		} catch (DataException e) {
			// A DataException stops the sync after its trace is printed.
			e.printStackTrace();
		}
	}


	/**
	 * @see com.m.madmin.ui.schema.tree.model.IElementModel#getNodeName()
	 */
	public String getNodeName() {
		return ViewsMessages.getString("SchemaTreeBrowser.Schema.Constraint") + " (" + getChildrenCount() + ")";
	}

	/**
	 * @see com.m.madmin.ui.schema.tree.model.IElementModel#getImage()
	 */
	@Override
	public Image getImage() {
		return TbImageHandler.getImage("SCHEMA_CONSTRAINT");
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
    		tableName = getParent().getNodeName();
    		count = schemaBrowserMgr.getConstraintCount(database, schema,tableName);
    	} catch (Exception e) {}
		// Any failure during the count is swallowed, so the label then shows 0.
		return count;
	}

}
