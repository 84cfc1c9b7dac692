/*
 * Represents a package in the schema tree. It sits one level deeper than the other schema object
 * nodes, so schema, connection and root are three, four and five parent links up. At construction
 * it fills its own children: a spec node always, and a body node only when the schema browser
 * manager reports that a body exists. That lookup runs inside the constructor and reaches the
 * database through the parent's connection node, so the parent must already be linked into the
 * tree before a PackageNode is built. The drop SQL and message follow the schema.name pattern with
 * optional quoting.
 */
package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelNode;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.ViewsMessages;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Image;

public class PackageNode extends IElementModelNode {


	/**
	 * Filled by setDetail during construction and changed afterwards only through addChild and
	 * removeChild.
	 */
	private ArrayList<IElementModel> children = new ArrayList<IElementModel>();


	private Object obj = null;


	private IElementModel parent = null;


	private boolean isExpended;


	public PackageNode( IElementModel parent, Object obj )
	{
		this.parent = parent;
		this.obj = obj;
		// Runs after parent and obj are assigned, because setDetail needs both the parent chain
		// and the node name.
		setDetail();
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


	public boolean hasChildren()
	{
		return children.size() > 0;
	}


	public void removeChild( IElementModel child )
	{
		children.remove( child );
		child.setParent( null );
	}


	public Object getObject()
	{
		return obj;
	}


	public void setObject( Object obj )
	{
		this.obj = obj;
	}


	public IElementModel getParent()
	{
		return parent;
	}


	public void setParent( IElementModel parent )
	{
		this.parent = parent;
	}


	public IElementModel getRoot()
	{
		return getParent().getParent().getParent().getParent().getParent();
	}


	public IElementModel getDBConn()
	{
		return getParent().getParent().getParent().getParent();
	}


	public IElementModel getSchema()
	{
		return getParent().getParent().getParent();
	}


	public String getNodeName()
	{
		return ( (ObjectInfo) getObject() ).getName();
	}


	public Image getImage()
	{
		return TbImageHandler.getImage( "SCHEMA_SUBPROCEDURE" );
	}


	public void setChildren()
	{
		// package not support children
	}


	public void setDetail()
	{
		// The spec child is added first and without any condition, so it is always the first entry
		// of getChildren.
		addChild( new PackageSpecNode( this ) );

		// The manager is picked for the database held by the parent's connection node, and the
		// same database is passed again to the existence check.
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager( (IDatabase) getParent()
				.getDBConn()
				.getObject() );
		try {
			// The schema name also comes from the parent's getSchema, paired with this package's
			// own name.
			boolean isExistPackageBody = schemaBrowserMgr.isExistPackageBody( (IDatabase) getParent().getDBConn()
																				.getObject(),
																		   getParent().getSchema()
																			   .getNodeName(),
																		   getNodeName() );
			if ( isExistPackageBody ) {
				addChild( new PackageBodyNode( this ) );
			}
		}
		catch ( DataException e ) {
			e.printStackTrace();
		}
	}


	public StringBuffer makeDropSql()
	{
		StringBuffer sqlStr = new StringBuffer( "" );
		// Schema S and package P with no quoting give Drop Package S.P, with no trailing
		// semicolon.
		sqlStr.append( "Drop Package" ).append( " " );
		if ( isNeedQuote( getSchema().getNodeName() ) ) {
			sqlStr.append( "\"" ).append( getSchema().getNodeName() ).append( "\"" );
		}
		else {
			sqlStr.append( getSchema().getNodeName() );
		}
		sqlStr.append( "." );
		if ( isNeedQuote() ) {
			sqlStr.append( "\"" ).append( getNodeName() ).append( "\"" );
		}
		else {
			sqlStr.append( getNodeName() );
		}
		return sqlStr;
	}


	public StringBuffer makeDropMsg()
	{
		StringBuffer resultMsg = new StringBuffer( "" );
		// The label is followed by two spaces, one from the concatenation and one appended after
		// it.
		resultMsg.append( ViewsMessages.getString( "SchemaTreeBrowser.Schema.Package" ) + " " ).append( " " );
		if ( isNeedQuote( getSchema().getNodeName() ) ) {
			resultMsg.append( "\"" ).append( getSchema().getNodeName() ).append( "\"" );
		}
		else {
			resultMsg.append( getSchema().getNodeName() );
		}
		resultMsg.append( "." );
		if ( isNeedQuote() ) {
			resultMsg.append( "\"" ).append( getNodeName() ).append( "\"" );
		}
		else {
			resultMsg.append( getNodeName() );
		}
		resultMsg.append(ViewsMessages.getString( "SchemaTreeBrowser.Schema.Dropped" ) + "\n");
		return resultMsg;
	}


	public boolean hasCaseMode()
	{
		return false;
	}


	public boolean makeEditDialog()
	{
		// Returns false without opening any dialog.
		return false;
	}


	public boolean isExpended()
	{
		return this.isExpended;
	}


	public void setExpended( boolean isExpended )
	{
		this.isExpended = isExpended;
	}
}
