/*
 * Leaf tree node for one index partition, created as a child of IndexNode. getDBConn and getSchema
 * delegate to the parent index, while getRoot climbs by itself using a TableNode test. getNodeName
 * returns the partition name, quoted when isNeedQuote says so. The drop SQL builds ALTER Index
 * schema.index DROP PARTITION name, and the drop message names the partition, schema and index.
 * The edit dialog opens the parent index's editor.
 */
package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.schema.factory.SchemaEditDialogFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelNode;
import com.m.madmin.ui.util.TbImageHandler;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class IndexPartitionNode extends IElementModelNode
{

	private ArrayList<IElementModel> children = new ArrayList<IElementModel>();

	private Object obj;

	private IElementModel parent;
	
	private boolean isExpended;

	public IndexPartitionNode(IElementModel parent, Object obj)
	{
		this.parent = parent;
		this.obj = obj;
	}

	public void addChild(IElementModel child)
	{
		children.add(child);
		child.setParent(this);
	}

	public void setChildren() {
		return;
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
		// Tests whether this node's grandparent, the index node's own parent, is a TableNode, and
		// climbs seven parents if so, otherwise five.
		if(getParent().getParent() instanceof TableNode)
		{
			return getParent().getParent().getParent().getParent().getParent().getParent().getParent();
		}
		else
		{
			return getParent().getParent().getParent().getParent().getParent();
		}
	}

	public IElementModel getDBConn()
	{
		// Delegating leaves the depth decision to the parent index node.
		return parent.getDBConn();
	}

	public IElementModel getSchema() 
	{
		return parent.getSchema();
	}

	public String getNodeName()
	{
		// The quotes added here are why makeDropSql and makeDropMsg use the raw ObjectInfo name in
		// their quoted branches; both paths produce at most one pair of quotes.
		if (isNeedQuote())
			return "\""+((ObjectInfo)getObject()).getName()+"\"";
		else		
			return ((ObjectInfo)getObject()).getName();
	}

	public Image getImage()
	{
		return TbImageHandler.getImage("SCHEMA_PARTITION_INDEX");
	}
	
	public StringBuffer makeDropSql()
	{
		StringBuffer sqlStr = new StringBuffer();
		sqlStr.append("ALTER Index ");

		if (isNeedQuote(getSchema().getNodeName())) {
			sqlStr.append("\"").append(getSchema().getNodeName()).append("\"");
		} else {
			sqlStr.append(getSchema().getNodeName());
		}

		sqlStr.append(".");
		// The parent index's getNodeName returns its name without quotes, so quoting is decided
		// here.
		if (isNeedQuote(getParent().getNodeName())) {
			sqlStr.append("\"").append(getParent().getNodeName()).append("\"");
		} else {
			sqlStr.append(getParent().getNodeName());
		}
		
        sqlStr.append(" DROP PARTITION ");
		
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
        
        // The text is fixed English, unlike the localized labels in IndexNode; the example above
        // gives "Index Partition P of S.I Dropped." and a newline.
        resultMsg.append("Index Partition ");
        
        if (isNeedQuote())
        {
            resultMsg.append("\"").append(((ObjectInfo)getObject()).getName()).append("\""); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else
        {
            resultMsg.append(getNodeName());
        }
        
        resultMsg.append(" of ");
        
        if (isNeedQuote(getSchema().getNodeName()))
        {
            resultMsg.append("\"").append(getSchema().getNodeName()).append("\""); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else
        {
            resultMsg.append(getSchema().getNodeName());
        }
        resultMsg.append("."); //$NON-NLS-1$
        
        if (isNeedQuote(getParent().getNodeName()))
        {
            resultMsg.append("\"").append(getParent().getNodeName()).append("\""); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else
        {
            resultMsg.append(getParent().getNodeName());
        }
        
        resultMsg.append(" Dropped.\n"); //$NON-NLS-1$

        return resultMsg;
    }
	
	public boolean makeEditDialog()
	{
		// Opens the editor for the parent index, named by getParent().getNodeName(), not for the
		// partition itself.
		org.eclipse.jface.dialogs.Dialog dialog = 
			SchemaEditDialogFactory.getIndexEditDialog(Display.getCurrent().getActiveShell(),
					(IDatabase) getDBConn().getObject(), getSchema().getNodeName(), 
					getParent().getNodeName(), 
					SchemaEditDialogFactory.EDIT_PAGE_MODE);
		// True only when the user confirms.
		return dialog.open() == Dialog.OK;  
	}

	public boolean hasCaseMode()
    {
    	return false;
    }

	public boolean isExpended() {
		return isExpended;
	}

	public void setExpended(boolean isExpended) {
		this.isExpended = isExpended;
	}

	
	
}
