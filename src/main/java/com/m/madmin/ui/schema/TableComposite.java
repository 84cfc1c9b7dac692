/*
 * Lists the tables of the current schema in a name column and a comment column, and supports
 * creating, editing, dropping and refreshing them. process reloads the rows from the schema
 * browser manager for this.schema, and each row holds its ObjectInfo. Create and edit open the
 * same table edit dialog in create or edit mode, and reload the list only when it ends with OK.
 * Drop builds one statement per selected row and shows them for confirmation. It then reads the
 * drop mode chosen in that dialog, extends each statement with CASCADE CONSTRAINTS when asked, and
 * runs them one by one.
 */
package com.m.madmin.ui.schema;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.dialogs.SchemaObjDropDialog;
import com.m.madmin.ui.schema.factory.SchemaEditDialogFactory;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SchemaBrowser;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class TableComposite extends AbstractObjectComp
{

    /**
     * Constructor for TableComposite.
     * @param parent Composite
     * @param schemaBrowser SchemaBrowser
     * @param database IDatabase
     */
    public TableComposite( Composite parent, SchemaBrowser schemaBrowser, IDatabase database )
    {
        super( parent, schemaBrowser, database );
    }

    /*
     * @see AbstractObjectComp#createColumnProperty()
     */
    protected void createColumnProperty( )
    {
        // Two columns: the table name at 60 pixels and the comment at 80 pixels.
        this.columnProperties = new ExtTableColumnProperties[ 2 ];
        this.columnProperties[ 0 ] = new ExtTableColumnProperties( SchemaMessages.getString( "TableComposite.Column.Table" ),
                ExtTableColumnProperties.TYPE_STRING,
                -1,
                SWT.LEFT,
                true,
                true,
                true,
                new ColumnPixelData( 60 ) );
        this.columnProperties[ 1 ] = new ExtTableColumnProperties( SchemaMessages.getString( "TableComposite.Column.Comment" ),
                ExtTableColumnProperties.TYPE_STRING,
                -1,
                SWT.LEFT,
                true,
                true,
                true,
                new ColumnPixelData( 80 ) );
    }

    /*
     * @see AbstractObjectComp#createActions()
     */
    protected void createActions( )
    {
        // Each action only delegates to a private method or to refresh.
        actCreate = new Action( SchemaMessages.getString( "TableComposite.Action.CreateTable" ) )
        {
            public void run( )
            {
                runActCreate( );
            }
        };

        actEdit = new Action( SchemaMessages.getString( "TableComposite.Action.EditTable" ) )
        {
            public void run( )
            {
                runActEdit( );
            }
        };

        actDrop = new Action( SchemaMessages.getString( "TableComposite.Action.DropTable" ) )
        {
            public void run( )
            {
                runActDrop( );
            }
        };

        actRefresh = new Action( SchemaMessages.getString( "TableComposite.Action.Refresh" ) )
        {
            public void run( )
            {
                refresh( );
            }
        };
    }

    /*
     * @see AbstractObjectComp#process()
     */
    protected void process( ) throws DataException
    {
        // Cleared first so a reload replaces rows rather than appending them.
        this.input.removeAllElements( );

        ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager( database );
        ObjectInfo objectInfos[] = null;

        objectInfos = schemaBrowserMgr.getTableList( database, this.schema );

        if ( objectInfos != null && objectInfos.length != 0 )
        {
            for ( int i = 0; i < objectInfos.length; i++ )
            {
                // Rows are numbered from 1 by position, so the first table gets 1 and the second
                // gets 2.
                this.input.addElement( new DefaultTableRowItem( i + 1,
                        objectInfos[i].getName( ),
                        objectInfos[i] ) );
            }
        }

        // pack runs even when the list is null or empty.
        pack( );
    }

    /**
     * Launches table create dialog
     */
    private void runActCreate( )
    {
        // Create mode opens the dialog for this.schema without a table name.
        Dialog dialog = SchemaEditDialogFactory.getTableEditDialog( getShell( ),
                database,
                this.schema,
                SchemaEditDialogFactory.CREATE_PAGE_MODE );
        if ( dialog.open( ) == Window.OK )
        {
            refresh( );
        }
    }

    /**
     * Launches Table Edit Dialog.
     */
    private void runActEdit( )
    {
        // Editing works on the first selected row only; an empty selection gives null and does
        // nothing.
        Object obj = ( (StructuredSelection) tableViewer.getSelection( ) ).getFirstElement( );

        if ( obj instanceof DefaultTableRowItem )
        {
            DefaultTableRowItem rowItem = (DefaultTableRowItem) obj;
            ObjectInfo objectInfo = (ObjectInfo) rowItem.getObject( );

            String tableName = objectInfo.getName( );

            Dialog dialog = SchemaEditDialogFactory.getTableEditDialog( getShell( ),
                    database,
                    this.schema,
                    tableName,
                    SchemaEditDialogFactory.EDIT_PAGE_MODE );
            // Reload happens only after OK, so a cancelled edit leaves the rows unchanged.
            if ( dialog.open( ) == Window.OK )
            {
                refresh( );
            }
        }
    }

    /**
     * Drops selected table.
     */
    private void runActDrop( )
    {
        Object obj[] = ( (StructuredSelection) tableViewer.getSelection( ) ).toArray( );

        String tableName[] = new String[ obj.length ];
        StringBuffer confirmMsg = new StringBuffer( "" );

        // Holds one statement per selected row, so the cascade suffix can be added after
        // confirmation.
        StringBuffer[ ] sqlStr = new StringBuffer[ obj.length ];

        for ( int i = 0; i < obj.length; i++ )
        {
            // A buffer is created for every index, even for a non-row element, so later appends
            // never meet a null buffer.
            sqlStr[i] = new StringBuffer( "" );
            if ( obj[i] instanceof DefaultTableRowItem )
            {
                DefaultTableRowItem rowItem = (DefaultTableRowItem) obj[i];
                ObjectInfo objectInfo = (ObjectInfo) rowItem.getObject( );
                tableName[i] = objectInfo.getName( );

                sqlStr[i].append( "Drop table " ).append( this.schema ).append( "." ).append( tableName[i] );

                // The confirmation lists the plain statements, such as "Drop table S.T", because
                // any cascade suffix is added only after the dialog closes.
                confirmMsg.append( sqlStr[i] ).append( "\n" );
            }
        }

        boolean confirm = SchemaObjDropDialog.openQuestion( Display.getCurrent( ).getActiveShell( ),
                SchemaMessages.getString( "TableComposite.MessageTitle" ),
                confirmMsg.toString( ),
                SchemaMessages.getString( "TableComposite.DropConfirm" ),
                true, true);
        

        boolean isSuccessed = false;
        // Read after the dialog closes. Cascade mode adds CASCADE CONSTRAINTS.
        int dropMode = SchemaObjDropDialog.getSelectedMode( );
        StringBuffer resultMsg = new StringBuffer( "" );

        if ( confirm )
        {
            for ( int i = 0; i < obj.length; i++ )
            {
                // Only CASCADE_MODE changes the statement, turning "Drop table S.T" into "Drop
                // table S.T CASCADE CONSTRAINTS"; any other mode runs it as confirmed.
                if ( dropMode != SchemaObjDropDialog.NORMAL_MODE && dropMode == SchemaObjDropDialog.CASCADE_MODE )
                {
                    sqlStr[i].append( " CASCADE CONSTRAINTS" );
                }
                
                try
                {
                    // Each statement runs on its own, so a failure shows an error and the loop
                    // moves on to the next table.
                    executeSQL( sqlStr[i].toString() );
                    resultMsg.append( "Table " ).append( this.schema ).append( "." ).append( tableName[i] ).append( " Dropped.\n" );
                    // True once any drop succeeds, and resultMsg names only the tables that were
                    // dropped.
                    isSuccessed = true;
                }
                catch ( DataException ex )
                {
                    Util.openUserError( Display.getCurrent( ).getActiveShell( ),
                            SchemaMessages.getString( "TableComposite.MessageTitle" ),
                            ex.getMessage( ) );
                }
            }

            // When every drop failed, there is no summary and no reload.
            if ( isSuccessed )
            {
                Util.openUserInformation( Display.getCurrent( ).getActiveShell( ),
                        SchemaMessages.getString( "TableComposite.MessageTitle" ),
                        resultMsg.toString( ) );
                refresh( );
            }
        }
    }

}
