/*
 * Represents one library as a node in the schema tree, holding its ObjectInfo as the node object
 * and a parent link that is set at construction or replaced through setParent. The icon is fixed,
 * and the drop statement is built straight from the object name. The edit-dialog and setChildren
 * hooks do nothing. Schema, connection and root are found by walking a fixed number of parent
 * links, so the node expects to sit at a set depth below those nodes.
 */
package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelNode;
import com.m.madmin.ui.util.TbImageHandler;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Image;

public class LibraryNode extends IElementModelNode {


	/**
	 * Kept in insertion order; addChild and removeChild also set or clear each child's parent
	 * link, so both sides stay in step.
	 */
	private ArrayList<IElementModel> children = new ArrayList<IElementModel>();


	private Object obj = null;


	private IElementModel parent = null;


	private boolean isExpended;


	public LibraryNode( IElementModel parent, Object obj )
	{
		this.parent = parent;
		this.obj = obj;
	}


	public void addChild( IElementModel child )
	{
		children.add( child );
		child.setParent( this );
	}


	public IElementModel[] getChildren()
	{
		return children.toArray( new IElementModel[children.size()] );
	}


	public Image getImage()
	{
		return TbImageHandler.getImage( "SCHEMA_LIBRARY" );
	}


	public String getNodeName()
	{
		// Expects the object set at construction or through setObject to be an ObjectInfo; any
		// other type fails here with a ClassCastException.
		return ( (ObjectInfo) getObject() ).getName();
	}


	public Object getObject()
	{
		return obj;
	}


	public IElementModel getParent()
	{
		return parent;
	}


	public IElementModel getRoot()
	{
		// Climbs four links: parent, schema, connection, root; getSchema and getDBConn stop after
		// two and three links.
		return getParent().getParent().getParent().getParent();
	}


	public IElementModel getDBConn()
	{
		return getParent().getParent().getParent();
	}

	public IElementModel getSchema()
	{
		return getParent().getParent();
	}


	public boolean hasCaseMode()
	{
		return false;
	}


	public boolean hasChildren()
	{
		return children.size() > 0;
	}


	public boolean isExpended()
	{
		return isExpended;
	}


	public StringBuffer makeDropMsg()
	{
		return new StringBuffer( ActionMessages.getString( "LibraryEditDialog.DropSuccessMessage" ) );
	}


	public StringBuffer makeDropSql()
	{
		StringBuffer sqlStr = new StringBuffer();
		// The name is appended without any quoting check and ends with a semicolon, e.g. LIB1
		// gives DROP LIBRARY LIB1;.
		sqlStr.append( "DROP LIBRARY " + ( (ObjectInfo) getObject() ).getName() + ";" );

		return sqlStr;
	}


	public boolean makeEditDialog()
	{
		// Returns false without opening any dialog.
		return false;
	}

	public void removeChild( IElementModel child )
	{
		children.remove( child );
		child.setParent( null );
	}


	public void setChildren()
	{
		// library not support children
	}


	public void setExpended( boolean isExpended )
	{
		this.isExpended = isExpended;
	}


	public void setObject( Object obj )
	{
		this.obj = obj;
	}


	public void setParent( IElementModel parent )
	{
		this.parent = parent;
	}
}
