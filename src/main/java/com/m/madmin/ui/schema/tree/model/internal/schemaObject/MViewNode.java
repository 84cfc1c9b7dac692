/*
 * Represents one materialized view in the schema tree, wrapping its ObjectInfo and answering tree
 * queries about children, expansion state and ancestors. The drop SQL and the drop message both
 * write the name as schema.view, quoting each part where isNeedQuote asks for it. makeEditDialog
 * opens the materialized view editor for the database held by the connection node. Schema,
 * connection and root are reached by walking two, three and four parent links.
 */
package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.schema.factory.SchemaEditDialogFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelNode;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.ViewsMessages;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class MViewNode extends IElementModelNode {


	/**
	 * Kept in insertion order; setChildren adds nothing, so entries only arrive through addChild.
	 */
	private ArrayList<IElementModel> children = new ArrayList<IElementModel>();


	private Object obj = null;


	private IElementModel parent = null;


	private boolean isExpended;


	public MViewNode( IElementModel parent, Object obj )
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


	public IElementModel getDBConn()
	{
		return getParent().getParent().getParent();
	}


	public Image getImage()
	{
		return TbImageHandler.getImage( "SCHEMA_MVIEW" );
	}


	public String getNodeName()
	{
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
		return getParent().getParent().getParent().getParent();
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
		StringBuffer resultMsg = new StringBuffer( "" );
		// The message is the localized type label, then the qualified name, then the localized
		// dropped suffix and a newline.
		resultMsg.append( ViewsMessages.getString( "SchemaTreeBrowser.Schema.MView" ) + " " );
		if ( isNeedQuote( getSchema().getNodeName() ) ) {
			resultMsg.append( "\"" ).append( getSchema().getNodeName() ).append( "\"" );
		}
		else {
			resultMsg.append( getSchema().getNodeName() );
		}
		resultMsg.append( "." );
		// The no-argument form checks this node's own name; the schema name is checked by passing
		// it in.
		if ( isNeedQuote() ) {
			resultMsg.append( "\"" ).append( getNodeName() ).append( "\"" );
		}
		else {
			resultMsg.append( getNodeName() );
		}
		resultMsg.append(ViewsMessages.getString( "SchemaTreeBrowser.Schema.Dropped" ) + "\n");
		return resultMsg;
	}


	public StringBuffer makeDropSql()
	{
		StringBuffer sqlStr = new StringBuffer();
		// E.g. schema S and view V, neither needing quotes, give Drop MATERIALIZED VIEW S.V with
		// no trailing semicolon.
		sqlStr.append( "Drop MATERIALIZED VIEW " );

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


	public boolean makeEditDialog()
	{
		// The connection node's object is cast to IDatabase, so the node must sit three links
		// below a connection node that holds a database.
		Dialog dialog = SchemaEditDialogFactory.getMViewEditDialog( Display.getCurrent().getActiveShell(),
																 (IDatabase) getDBConn().getObject(),
																 getSchema().getNodeName(),
																 getNodeName(),
																 SchemaEditDialogFactory.EDIT_PAGE_MODE );
		// True only when the dialog ends with OK; cancelling gives false.
		return dialog.open() == Dialog.OK;
	}

	public void removeChild( IElementModel child )
	{
		children.remove( child );
		child.setParent( null );
	}


	public void setChildren()
	{
		// MView not support children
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
