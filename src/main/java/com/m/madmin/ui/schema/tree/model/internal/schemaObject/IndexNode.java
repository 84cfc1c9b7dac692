/*
 * Tree node for one index, which loads its partitions as IndexPartitionNode children as soon as it
 * is constructed. setChildren takes the database from the connection node's object and the schema
 * from the schema node's name, then fetches this index's partition list. It then either adds
 * partitions it does not yet have or removes vanished ones. The node works under two parent
 * shapes: when its grandparent is a TableNode, getRoot, getDBConn and getSchema climb two levels
 * further. Partition children switch the icon, and the drop SQL and message qualify the index with
 * its schema name.
 */
package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.factory.SchemaEditDialogFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelNode;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.ViewsMessages;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class IndexNode extends IElementModelNode
{

	private ArrayList<IElementModel> children = new ArrayList<IElementModel>();

	private Object obj;

	private IElementModel parent;

	private boolean isExpended;

	/**
	 * Set by setChildren from the connection node; holds the value from the last call.
	 */
	private IDatabase database;

	/**
	 * Set by setChildren from the schema node's name.
	 */
	private String schema;

	public IndexNode(IElementModel parent, Object obj)
	{
		this.parent = parent;
		this.obj = obj;
		// Runs in the constructor, so the parent passed in must already reach the connection and
		// schema nodes; getDBConn climbs from that parent at once.
		setChildren();
	}
	
	public void addChild(IElementModel child)
	{
		children.add(child);
		child.setParent(this);
	}

	public IElementModel[] getChildren()
	{
		return children.toArray(new IElementModel[children.size()]);
	}

	public boolean hasChildren()
	{
		return children.size() > 0;
	}

	public void removeChild(IElementModel child)
	{
		children.remove(child);
		child.setParent(null);
	}

	public Object getObject()
	{
		return obj;
	}

	public void setObject(Object obj)
	{
		this.obj = obj;
	}

	public IElementModel getParent()
	{
		return parent;
	}

	public void setParent(IElementModel parent)
	{
		this.parent = parent;
	}
	
	public IElementModel getRoot()
	{
		// A TableNode grandparent puts the root six parents up; otherwise it is four up. getDBConn
		// and getSchema use the same test.
		if(getParent().getParent() instanceof TableNode)
		{
			return getParent().getParent().getParent().getParent().getParent().getParent();
		}
		else
		{
			return getParent().getParent().getParent().getParent();
		}
	}

	public IElementModel getDBConn()
	{
		if(getParent().getParent() instanceof TableNode)
		{
			return getParent().getParent().getParent().getParent().getParent();
		}
		else
		{
			return getParent().getParent().getParent();
		}
	}

	public IElementModel getSchema()
	{
		if(getParent().getParent() instanceof TableNode)
		{
			return getParent().getParent().getParent().getParent();
		}
		else
		{
			return getParent().getParent();
		}
	}

	public String getNodeName()
	{
		return ((ObjectInfo)getObject()).getName();
	}

	public Image getImage()
	{
		// Any partition child loaded by setChildren selects the partitioned index icon.
		if(hasChildren())
		{
			return TbImageHandler.getImage("SCHEMA_PARTITION_INDEX");
		}
		else
		{
			return TbImageHandler.getImage("SCHEMA_INDEX");
		}
	}

	public StringBuffer makeDropSql()
	{
		StringBuffer sqlStr = new StringBuffer();
		sqlStr.append("Drop Index ");

		// The schema and index names are quoted separately: schema S and index I, both unquoted,
		// give "Drop Index S.I".
		if (isNeedQuote(getSchema().getNodeName())) {
			sqlStr.append("\"").append(getSchema().getNodeName()).append("\"");
		} else {
			sqlStr.append(getSchema().getNodeName());
		}

		sqlStr.append(".");
		
		if (isNeedQuote())
		{
			sqlStr.append("\"").append(((ObjectInfo)getObject()).getName()).append("\"");
		}
		else
		{
			sqlStr.append(getNodeName());
		}
		return sqlStr;
	}

	public StringBuffer makeDropMsg()
    {
        StringBuffer resultMsg = new StringBuffer("");
        
        // Built as the localized index label, the qualified name, then the localized dropped label
        // and a newline.
        resultMsg.append( ViewsMessages.getString("SchemaTreeBrowser.Schema.Index") + " "); //$NON-NLS-1$
        if (isNeedQuote(getSchema().getNodeName()))
        {
            resultMsg.append("\"").append(getSchema().getNodeName()).append("\""); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else
        {
            resultMsg.append(getSchema().getNodeName());
        }
        resultMsg.append("."); //$NON-NLS-1$
        if (isNeedQuote())
        {
            resultMsg.append("\"").append(((ObjectInfo)getObject()).getName()).append("\""); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else
        {
            resultMsg.append(getNodeName());
        }

        resultMsg.append( ViewsMessages.getString("SchemaTreeBrowser.Schema.Dropped") + "\n");
        return resultMsg;
    }

	public boolean hasCaseMode() 
	{
    	return false;
    }

	public boolean makeEditDialog()
	{
		// Display.getCurrent returns null off the UI thread, so this must run on the UI thread to
		// find a shell.
		org.eclipse.jface.dialogs.Dialog dialog = 
			SchemaEditDialogFactory.getIndexEditDialog(Display.getCurrent().getActiveShell(),
					(IDatabase) getDBConn().getObject(), getSchema().getNodeName(), 
					getNodeName(), 
					SchemaEditDialogFactory.EDIT_PAGE_MODE);
		// This is true only when the user confirms.
		return dialog.open() == Dialog.OK;  
	}

	public boolean isExpended() {
		return isExpended;
	}

	public void setExpended(boolean isExpended) {
		this.isExpended = isExpended;
	}
	
	public void setChildren() {
		database = (IDatabase) getDBConn().getObject();
		schema = getSchema().getNodeName();
		
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		try
		{
			// getNodeName supplies the unquoted index name used for the lookup.
			ObjectInfo[] objectInfos = schemaBrowserMgr.getIndexPartitionList(database, 
					schema, getNodeName());
			
			boolean isMatched = false;
			
			// A non-empty fetch at least as long as the current children only adds; otherwise it
			// only removes.
			if(objectInfos.length != 0 && objectInfos.length >= this.children.size())
			{
				for(int i=0; i<objectInfos.length; i++)
				{
					isMatched = false;
					
					for(int j=0; j<children.size(); j++)
					{
						IndexPartitionNode oldIndxPartitionNode = (IndexPartitionNode)children.get(j);
						ObjectInfo oldIndx = (ObjectInfo)oldIndxPartitionNode.getObject();
						
						// Matching is by exact, case-sensitive name; a child with a null name
						// throws NullPointerException here.
						if(oldIndx.getName().equals(objectInfos[i].getName()))
						{
							isMatched = true;
							break;
						}
					}
					
					if (!isMatched)
					{
						IndexPartitionNode indexPartitionNode = new IndexPartitionNode(this, objectInfos[i]);
						addChild(indexPartitionNode);
					}				
				}
			}
			else
			{
				for(int j=0; j<children.size(); j ++)
				{
					isMatched = false;
					
					IndexPartitionNode oldIndxPartitionNode = (IndexPartitionNode)children.get(j);
					ObjectInfo oldIndx = (ObjectInfo)oldIndxPartitionNode.getObject();
					
					for(int i=0; i<objectInfos.length; i++)
					{						
						if(oldIndx.getName().equals(objectInfos[i].getName()))
						{
							isMatched = true;
							break;
						}
					}
					
					if (!isMatched)
					{
						removeChild(oldIndxPartitionNode);
						// the next child has shifted into index j
						j--;
					}				
				}
			}
			
		}
		catch (DataException e)
		{
			// If the fetch throws, the children stay as they were and the exception is only
			// printed.
			e.printStackTrace();
		}
	}


}
