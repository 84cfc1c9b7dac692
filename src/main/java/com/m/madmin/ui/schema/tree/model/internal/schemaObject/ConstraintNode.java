/*
 * Tree node for one constraint, wrapping an ObjectInfo whose type code chooses the icon. It holds
 * its own child list, parent and expanded flag. setChildren does nothing, and the drop and edit
 * hooks return null or false, so this node builds no drop SQL and opens no edit dialog. The
 * schema, connection and root are found by climbing fixed numbers of parents: four, five and six.
 */
package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelNode;
import com.m.madmin.ui.util.TbImageHandler;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Image;

public class ConstraintNode extends IElementModelNode
{

	/**
	 * Filled only through addChild; setChildren never loads anything into it.
	 */
	private ArrayList<IElementModel> children = new ArrayList<IElementModel>();

	private Object obj;

	private IElementModel parent;
	
	/**
	 * Expanded state for the tree; false until setExpended is called.
	 */
	private boolean isExpended;

	public ConstraintNode(IElementModel parent, Object obj)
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
		// Assumes the node sits exactly six levels below the root; if any parent in the chain is
		// null, the chain throws NullPointerException.
		return getParent().getParent().getParent().getParent().getParent().getParent();
	}

	public IElementModel getDBConn()
	{
		return getParent().getParent().getParent().getParent().getParent();
	}

	public IElementModel getSchema()
	{
		return getParent().getParent().getParent().getParent();
	}

	public String getNodeName()
	{
		return ((ObjectInfo)getObject()).getName();
	}

	public Image getImage()
	{
		// Type codes P, R, U and C pick the PK, FK, UQ and CK images. Any other code, including
		// lowercase letters, gets the generic constraint image, and a null type throws
		// NullPointerException.
		if( ((ObjectInfo)getObject()).getType().equals("P") )
		{
			return TbImageHandler.getImage("SCHEMA_CONSTRAINT_PK");	
		}
		else if( ((ObjectInfo)getObject()).getType().equals("R") )
		{
			return TbImageHandler.getImage("SCHEMA_CONSTRAINT_FK");
		}
		else if( ((ObjectInfo)getObject()).getType().equals("U") )
		{
			return TbImageHandler.getImage("SCHEMA_CONSTRAINT_UQ");
		}
		else if( ((ObjectInfo)getObject()).getType().equals("C") )
		{
			return TbImageHandler.getImage("SCHEMA_CONSTRAINT_CK");
		}		
		else
		{
			return TbImageHandler.getImage("SCHEMA_CONSTRAINT");
		}
	}
	
	
	public StringBuffer makeDropSql()
    {
		// Returns null rather than an empty buffer, so callers receive no drop statement from this
		// node.
		return null;
    }
	
	public StringBuffer makeDropMsg()
    {
		return null;
    }
	
	public boolean makeEditDialog()
    {
        return false;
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
