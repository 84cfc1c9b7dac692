/*
 * Mirrors the schema's jobs as JobNode children, matched by name. It adds nodes for new job names
 * and removes nodes whose name is no longer returned. The label adds a count from a separate count
 * query.
 */
package com.m.madmin.ui.schema.tree.model.internal.folder;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelFolder;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.JobNode;
import com.m.madmin.ui.views.ViewsMessages;

/**
 * job
 */


public class JobFolder extends IElementModelFolder {

	public JobFolder(IElementModel parent) {
		super(parent);
	}

	/**
	 * @see com.m.madmin.ui.schema.tree.model.IElementModel#getNodeName()
	 */
	public String getNodeName() {
		return ViewsMessages.getString("SchemaTreeBrowser.Schema.Job")+ " (" + getChildrenCount()+ ")";
	}

	/**
	 * @see com.m.madmin.ui.schema.tree.model.IElementModel#setChildren()
	 */
	public void setChildren() {
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);

		try {
			ObjectInfo[] objectInfos = schemaBrowserMgr.getJobList(database, schema);
			boolean isMatched = false;
			// Jobs are added only when the fetched list is non-empty and not shorter than the
			// current children; the removal pass below then runs for every fetch.
			if(objectInfos.length!=0 && objectInfos.length >=children.size())
			{
				for(int j=0;j<objectInfos.length ;j++)
				{
					isMatched = false;
					for(int i=0;i<children.size();i++)
					{
						JobNode oldJobNode = (JobNode) children.get(i);
						ObjectInfo oldJob = (ObjectInfo) oldJobNode.getObject();
						// A child with a null name matches every job, so it blocks additions and
						// survives removal.
						if (oldJob.getName() == null|| oldJob.getName().equals(objectInfos[j].getName())) 
						{
							isMatched = true;break;
						}
					}
					if(!isMatched)
					{	
						JobNode jobNode = new JobNode(this,objectInfos[j]);
						addChild(jobNode);
					} 
				}
			}
			
			{
				// This pass always runs, so an empty fetch removes every named child.
				for(int i=0;i<children.size();i++)
				{
					isMatched = false;
					JobNode oldJobNode = (JobNode) children.get(i);
					ObjectInfo oldJob = (ObjectInfo) oldJobNode.getObject();
					for(int j=0;j<objectInfos.length;j++)
					{
						if (oldJob.getName() == null|| oldJob.getName().equals(objectInfos[j].getName())) 
						{
							isMatched = true;break;
						}
					}
					// Stepping i back after removeChild re-checks the slot the next child shifts
					// into. For example, removing index 1 of 3 moves the old index 2 to 1, which
					// is examined next.
					if(!isMatched) { removeChild(oldJobNode); i--; }
				}
			}
		} 
		catch (DataException e) 
		{
			// A failed query prints its trace and the refresh stops there.
			e.printStackTrace();
		}
	}

	/**
	 * @see com.m.madmin.ui.schema.tree.model.IElementModel#getChildrenCount()
	 */
	@Override
	public int getChildrenCount() {
		int count=0;
		try 
		{
			ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
			count=schemaBrowserMgr.getJobCount(database, schema);
		}
		catch(Exception ee) {}
		// Errors are swallowed and 0 is returned.
		return count;
	}

}
