/*
 * Keeps this folder's children in step with the views of its schema. setChildren fetches the view
 * list through the schema browser manager for the folder's database and schema, adds a ViewNode
 * for each fetched name that no child has, then walks the children and removes any whose name is
 * no longer fetched. Matched children get the fetched status copied onto their ObjectInfo in both
 * passes. getNodeName shows a localized label with a count that getChildrenCount queries on its
 * own, so the count comes from a separate query, not from the children list.
 */
package com.m.madmin.ui.schema.tree.model.internal.folder;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelFolder;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.ViewNode;
import com.m.madmin.ui.views.ViewsMessages;

public class ViewFolder extends IElementModelFolder{

	
	public ViewFolder(IElementModel parent)
    {
        super(parent);
    }
	
	public void setChildren()
	{
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		ObjectInfo[] objectInfos = null;
		boolean isMatched = false; 
		try
		{	
			objectInfos = schemaBrowserMgr.getViewList(database, schema);
			
			// A non-empty fetch at least as long as the current children adds nodes. The removal
			// pass below then runs for every fetch.
			if(objectInfos.length != 0 && objectInfos.length >= this.children.size())
			{
				for(int i=0; i<objectInfos.length; i++)
				{
					isMatched = false;
					
					for(int j=0; j<children.size(); j++)
					{
						ViewNode oldViewNode = (ViewNode)children.get(j);
						ObjectInfo oldView = (ObjectInfo)oldViewNode.getObject();
						
						// A child whose ObjectInfo name is null counts as a match for the first
						// fetched entry it meets and takes that entry's status.
						if(oldView.getName() == null || oldView.getName().equals(objectInfos[i].getName()))
						{
							oldView.setStatus(objectInfos[i].getStatus());
							isMatched = true;
							break;
						}
					}
					
					if (!isMatched)
					{
						ViewNode viewNode = new ViewNode(this, objectInfos[i]);
						addChild(viewNode);
					}				
				}
			}
			
			{
				// Walking from the end lets removeChild shrink the list without skipping a child:
				// with children [a, b, c] and b gone, j=2 keeps c, j=1 removes b, j=0 keeps a.
				for(int j=children.size()-1; j>=0; j --)
				{
					isMatched = false;
					
					ViewNode oldViewNode = (ViewNode)children.get(j);
					ObjectInfo oldView = (ObjectInfo)oldViewNode.getObject();
					
					for(int i=0; i<objectInfos.length; i++)
					{						
						if(oldView.getName() == null || oldView.getName().equals(objectInfos[i].getName()))
						{
							oldView.setStatus(objectInfos[i].getStatus());
							isMatched = true;
							break;
						}
					}
					
					if (!isMatched)
					{
						removeChild(oldViewNode);						
					}				
				}
			}
		}
		catch (DataException e)
		{
			// If getViewList throws, neither pass runs and the children stay as they were.
			e.printStackTrace();
		}
	}

	public String getNodeName()
    {

        return ViewsMessages.getString("SchemaTreeBrowser.Schema.View") +" ("+this.getChildrenCount()+")";
    }
    public int getChildrenCount()
    {
    	int count=0;
    	// Any exception while getting the manager or the count leaves count at 0, so the label
    	// then ends in "(0)".
    	try {
    		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
    		count =  schemaBrowserMgr.getViewCount(database, schema);
    	}catch(Exception e){
    		
    	}
       
        return count;
    }

}
