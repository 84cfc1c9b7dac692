/*
 * Represents a stored procedure in the schema tree. It never holds children and may sit either
 * directly under a ProcedureFolder or one level deeper, so each ancestor lookup branches on the
 * parent's type. The icon depends on the ObjectInfo status: VALID gets the stock image, and any
 * other status gets a composed image with an invalid overlay, drawn through the overlay base class
 * and then cached. Editing loads the procedure source through the procedure query manager and
 * opens it in a new PSM editor instead of a dialog. The drop SQL and message use the schema.name
 * pattern with optional quoting.
 */
package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IProcQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.psmeditor.widgets.PSMEditorUtil;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelNodeWithOverlayIcon;
import com.m.madmin.ui.schema.tree.model.internal.folder.ProcedureFolder;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractPSMEditor;
import com.m.madmin.ui.views.ViewsMessages;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class ProcedureNode  extends IElementModelNodeWithOverlayIcon {


	private Object obj = null;


	private IElementModel parent = null;


	private boolean isExpended;


	/**
	 * Cached overlaid icon for a status other than VALID; it is rebuilt only when it is missing or
	 * has been disposed.
	 */
	private Image invalidImage = null;


	public ProcedureNode( IElementModel parent, Object obj )
	{
		this.parent = parent;
		this.obj = obj;
	}


	/**
	 * Children are ignored: adding and removing do nothing, and getChildren always returns the
	 * shared empty array.
	 */
	public void addChild( IElementModel child )
	{
	}


	public IElementModel[] getChildren()
	{
		return EMPTY_ARRAY;
	}


	public boolean hasChildren()
	{
		return false;
	}


	public void removeChild( IElementModel child )
	{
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
		// Under a ProcedureFolder the chain is folder, schema, connection, root; under any other
		// parent one more link is climbed. getDBConn and getSchema follow the same split.
		if ( getParent()instanceof ProcedureFolder ) {
			return getParent().getParent().getParent().getParent();
		}
		return getParent().getParent().getParent().getParent().getParent();
	}


	public IElementModel getDBConn()
	{
		if ( getParent()instanceof ProcedureFolder ) {
			return getParent().getParent().getParent();
		}
		return getParent().getParent().getParent().getParent();
	}


	public IElementModel getSchema()
	{
		if ( getParent()instanceof ProcedureFolder ) {
			return getParent().getParent();
		}
		return getParent().getParent().getParent();
	}


	public String getNodeName()
	{
		return ( (ObjectInfo) getObject() ).getName();
	}
	
	public Image getImage()
	{
		// The check ignores case, so a status of valid in lower case also gets the plain icon.
		if ( ( (ObjectInfo) obj ).getStatus().equalsIgnoreCase( "VALID" ) ) {
			return TbImageHandler.getImage( "SCHEMA_PROCEDURE_OBJECT" );
		}
		else {
			if ( invalidImage != null && !invalidImage.isDisposed() ) {
				return invalidImage;
			}
			// The canvas takes the size reported by the base class, so the overlay is composed at
			// the stock icon's dimensions.
			Point size = getSize();
	
			RGB black = new RGB( 0, 0, 0 );
	
			// 256 entries match the 8-bit depth of the image data; entry 0 is black and is also
			// marked as the transparent pixel, so areas left unpainted show through.
			RGB[] rgbs = new RGB[256];
			rgbs[0] = black;
			rgbs[1] = black;
	
			PaletteData dataPalette = new PaletteData( rgbs );
			// imageData is the inherited buffer that drawImage and drawBottomLeft paint into, so
			// it must be assigned before those calls.
			imageData = new ImageData( size.x, size.y, 8, dataPalette );
			imageData.transparentPixel = 0;
	
			// first draw the main image
			drawImage( TbImageHandler.getImageDescriptor( "SCHEMA_PROCEDURE_OBJECT" ).getImageData(), 0, 0 );
	
			// draw the overlay(s) in turn
	
			drawBottomLeft( TbImageHandler.getImageDescriptor( "OVR_INVALID_OBJECT" ) );
	
			// fill in background for array (any slot not assigned a color will use black)
			for ( int i = 0; i < rgbs.length; ++i ) {
				if ( rgbs[i] == null ) {
					rgbs[i] = black;
				}
			}
	
			// For any status other than VALID, the overlaid Image is created once per node and
			// reused on later calls.
			invalidImage = new Image( null, imageData );
			// Later calls return this same Image until it is disposed.
			return invalidImage;
		}
	}


	public void setChildren()
	{
		// procedure not support children
	}


	public StringBuffer makeDropSql()
	{
		StringBuffer sqlStr = new StringBuffer( "" );
		// E.g. schema S and procedure P, neither needing quotes, give Drop procedure S.P, with no
		// trailing semicolon.
		sqlStr.append( "Drop procedure" ).append( " " );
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
		// Like the package message, the label is followed by two spaces before the qualified name.
		resultMsg.append( ViewsMessages.getString( "SchemaTreeBrowser.Schema.Procedure" ) + " " ).append( " " );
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
		// The connection node's object supplies the database, which is used both to pick the query
		// manager and to run the source lookup.
		IDatabase database = (IDatabase) getDBConn().getObject();
		IProcQueryMgr procQueryMgr = QueryFactory.getProcQueryManager( database );
		try {
			// The object type is passed as the literal PROCEDURE, together with the schema and
			// node names.
			String code = procQueryMgr.getProcCode( database,
													getSchema().getNodeName(),
													getNodeName(),
													"PROCEDURE" );
			AbstractPSMEditor psmEditor = PSMEditorUtil.getNewPSMEditor( database );
			// The editor receives the fetched source and takes focus; true means the editor was
			// opened, not that anything was saved.
			psmEditor.setInput( code );
			psmEditor.setFocus();
			return true;
		}
		catch ( DataException ex ) {
			// On a DataException the trace is printed, an error dialog shows the message, and
			// false is returned without opening an editor.
			ex.printStackTrace();
			Util.openUserError( Display.getCurrent().getActiveShell(),
					ViewsMessages.getString( "SchemaTreeBrowser.MessageTitle" ), ex.getMessage() );

			return false;
		}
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
