/*
 * Represents a materialized view log in the schema tree and builds its drop statement, drop
 * message and edit dialog. The drop SQL names the master table rather than the node, so
 * makeDropSql first asks the log query manager for that table name through the database stored at
 * construction. The query manager is chosen once, in the constructor, from that same database. The
 * edit dialog instead uses the database held by the connection node. Schema, connection and root
 * lie two, three and four parent links above the node.
 */
package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.IMViewLogQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.schema.factory.SchemaEditDialogFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelNode;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.ViewsMessages;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class MViewLogNode extends IElementModelNode {


	private ArrayList<IElementModel> children = new ArrayList<IElementModel>();


	private Object obj = null;


	private IElementModel parent = null;


	private boolean isExpended;


	/**
	 * Used only by loadMasterName, both to check the connection and to run the master-table
	 * lookup.
	 */
	private IDatabase database = null;


	/**
	 * Chosen by QueryFactory for the constructor's database and built once per node.
	 */
	IMViewLogQueryMgr mviewLogQueryMgr = null;
	/**
	 * Master table name from the last makeDropSql call; each call overwrites it.
	 */
	private String masterName;


	public MViewLogNode( IElementModel parent, Object obj, IDatabase database )
	{
		this.parent = parent;
		this.obj = obj;
		this.database = database;
		mviewLogQueryMgr = QueryFactory.getMViewLogQueryManager( database );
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
		resultMsg.append( ViewsMessages.getString( "SchemaTreeBrowser.Schema.MViewLog" ) + " " );
		// Each part is wrapped in double quotes when isNeedQuote asks for it, so schema S and a
		// log name that needs quoting give S."log1".
		if ( isNeedQuote( getSchema().getNodeName() ) ) {
			resultMsg.append( "\"" ).append( getSchema().getNodeName() ).append( "\"" );
		}
		else {
			resultMsg.append( getSchema().getNodeName() );
		}
		resultMsg.append( "." );
		// The no-argument isNeedQuote decides for this node's own name, while the schema name is
		// checked by passing it in.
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
		// Looked up again on every call instead of reusing the value from an earlier call.
		masterName = loadMasterName();
		StringBuffer sqlStr = new StringBuffer();
		sqlStr.append( "DROP MATERIALIZED VIEW LOG ON " );

		if ( isNeedQuote( getSchema().getNodeName() ) ) {
			sqlStr.append( "\"" ).append( getSchema().getNodeName() ).append( "\"" );
		}
		else {
			sqlStr.append( getSchema().getNodeName() );
		}
		sqlStr.append( "." );
		// The master table name goes through the same quoting check as the schema name, e.g.
		// schema S and table T give DROP MATERIALIZED VIEW LOG ON S.T, with no trailing semicolon.
		if ( isNeedQuote( masterName ) ) {
			sqlStr.append( "\"" ).append( masterName ).append( "\"" );
		}
		else {
			sqlStr.append( masterName );
		}
		return sqlStr;
	}


	public boolean makeEditDialog()
	{
		// The connection node's object is cast to IDatabase, so that node must hold a database.
		Dialog dialog = SchemaEditDialogFactory.getMViewLogEditDialog( Display.getCurrent().getActiveShell(),
																 (IDatabase) getDBConn().getObject(),
																 getSchema().getNodeName(),
																 getNodeName(),
																 SchemaEditDialogFactory.EDIT_PAGE_MODE );
		// Returns true only when the user closes the dialog with OK; any other way of closing it
		// gives false.
		return dialog.open() == Dialog.OK;
	}


	/**
	 * Returns null in both failure paths: an exception from the lookup is shown in an error
	 * dialog, and a missing or disconnected database only sets an error status message.
	 */
	private String loadMasterName()
	{
		String masterName = null;
		if ( database != null && database.isConnected() ) {
			try {
				masterName = mviewLogQueryMgr.getTableName( database,
															getSchema().getNodeName(),
															getNodeName() );
			}
			catch ( Exception ex ) {
				Util.openUserError( Display.getCurrent().getActiveShell(),
						ActionMessages.getString( "TableEditDialog.MessageTitle" ),
						ex.getMessage() );
			}
		}
		else {
			Util.setStatusMessage( ActionMessages.getString( "ExecuteSQL.status_no_db" ), IMessageProvider.ERROR );
		}
		return masterName;
	}

	public void removeChild( IElementModel child )
	{
		children.remove( child );
		child.setParent( null );
	}


	public void setChildren()
	{
		// MViewLog not support children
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
