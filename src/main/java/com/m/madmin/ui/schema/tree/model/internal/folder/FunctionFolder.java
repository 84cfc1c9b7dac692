/*
 * Mirrors the schema's functions as FunctionNode children and refreshes each existing function's
 * status from the latest fetch. setChildren fetches the list and matches entries by name. It adds
 * nodes for new names and removes nodes whose name is gone. getNodeName builds a label from the
 * localized title and a separately queried count.
 */
package com.m.madmin.ui.schema.tree.model.internal.folder;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelFolder;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.FunctionNode;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.ViewsMessages;

import org.eclipse.swt.graphics.Image;

/**
 * Folder for function nodes; setChildren casts every child to FunctionNode.
 */
public class FunctionFolder extends IElementModelFolder {

	public FunctionFolder(IElementModel parent) {
		super(parent);
	}

	/**
	 * @see com.m.madmin.ui.schema.tree.model.IElementModel#setChildren()
	 */
	public void setChildren() {
    	ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		try {
			ObjectInfo[] objectInfos = schemaBrowserMgr.getFuctionList(database, schema);
			boolean isMatched = false;
			// Functions are added only when the fetched list is non-empty and not shorter than the
			// current children; the removal pass below then runs for every fetch.
			if (objectInfos.length != 0	&& objectInfos.length >= children.size()) {
				for (int j=0; j<objectInfos.length ;j++) {
					isMatched = false;
					for (int i=0; i<children.size() ;i++) {
                    	FunctionNode oldFuncNode = (FunctionNode) children.get(i);
                    	ObjectInfo oldFunc = (ObjectInfo) oldFuncNode.getObject();
                    	if (oldFunc.getName() == null|| oldFunc.getName().equals(objectInfos[j].getName())) {
                    		// On a name match the status is copied into the existing ObjectInfo,
                    		// so the node stays in place while showing the new status.
                    		oldFunc.setStatus(objectInfos[j].getStatus());//change status
                    		isMatched=true;break;
                    	}
					}
					if (!isMatched) {
						FunctionNode functionNode = new FunctionNode(this,objectInfos[j]);
						addChild(functionNode);
					}  
				}
			}
      			//삭제
			{
				// The removal pass copies status too, so statuses are refreshed even when the add
				// pass is skipped because the fetch is shorter than the children. Iterating
				// backwards keeps removals from disturbing indexes still to be checked.
				for (int i=children.size()-1; i>=0; i--) {
					isMatched=false;
					FunctionNode oldFuncNode = (FunctionNode) children.get(i);
					ObjectInfo oldFunc = (ObjectInfo) oldFuncNode.getObject();
					for (int j=0; j<objectInfos.length; j++) {
                    	// A null-named child matches the first fetched entry and takes its status.
                    	if (oldFunc.getName() == null|| oldFunc.getName().equals(objectInfos[j].getName())){
                    		oldFunc.setStatus(objectInfos[j].getStatus());//change status
                    		isMatched = true;break;}
					}
					if(!isMatched) 
						removeChild(oldFuncNode);
				}
			}
		} catch (DataException e) {
			// A DataException ends the refresh after its trace is printed.
			e.printStackTrace();
		}
	}

	/**
	 * @see com.m.madmin.ui.schema.tree.model.IElementModel#getNodeName()
	 */
	public String getNodeName() {
		return ViewsMessages.getString("SchemaTreeBrowser.Schema.Function") + " (" + getChildrenCount() + ")";
	}

	/**
	 * @see com.m.madmin.ui.schema.tree.model.IElementModel#getImage()
	 */
	@Override
	public Image getImage() {
		return TbImageHandler.getImage("SCHEMA_FUNCTION");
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
			count =  schemaBrowserMgr.getFuctionCount(database, schema); 
		} catch (Exception e) {}
		// Errors are swallowed and the count is 0.
		return count;
	}
}
