/*
 * Shows the synonyms of the current schema in a one-column table and lets the user create, drop
 * and refresh them. process clears the row list, asks the database's schema browser manager for
 * the synonyms of this.schema, wraps each one in a DefaultTableRowItem keyed by its name and packs
 * the table. The toolbar buttons only run the Action objects built in createActions, so a button
 * and its action share one code path. Selecting a row passes its SynonymInfo to the schema
 * browser, and a confirmed create or a successful drop ends with refresh to reload the list.
 */
package com.m.madmin.ui.schema;

import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.models.TableContentProvider;
import com.m.madmin.ui.schema.dialogs.SchemaObjDropDialog;
import com.m.madmin.ui.schema.factory.SchemaEditDialogFactory;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SchemaBrowser;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class SynonymComposite extends AbstractObjectComp
{

    /**
     * Constructor for SynonymComposite.
     * @param parent Composite
     * @param schemaBrowser SchemaBrowser
     * @param database IDatabase
     */
    public SynonymComposite( Composite parent, SchemaBrowser schemaBrowser, IDatabase database )
    {
        super( parent, schemaBrowser, database );        
    }

    /*
     * @see AbstractObjectComp#createColumnProperty()
     */
    protected void createColumnProperty( )
    {
        // One column holding the synonym name, 63 pixels wide.
        this.columnProperties = new ExtTableColumnProperties[ 1 ];
        this.columnProperties[ 0 ] = new ExtTableColumnProperties(
                SchemaMessages.getString( "SynonymComposite.Synonym.column" ),
                ExtTableColumnProperties.TYPE_STRING,
                -1,
                SWT.LEFT,
                true,
                true,
                true,
                new ColumnPixelData( 63 ) );
    }

    /*
     * @see AbstractObjectComp#setProvider()
     */
    protected void setProvider( )
    {
        this.tableViewer.setContentProvider( new TableContentProvider( ) );
        // The label provider reads names straight from the SynonymInfo stored in each row item, so
        // it has to match the row items built in process.
        this.tableViewer.setLabelProvider( new TableLabelProvider( ) );
    }

    /*
     * @see AbstractObjectComp#createActions()
     */
    protected void createActions( )
    {
        // Each action only delegates; the toolbar listeners below call run on these same objects
        // through the getters.
        actCreate = new Action( SchemaMessages.getString( "SynonymComposite.Create" ) )
        {
            public void run( )
            {
                runActCreate( );
            }
        };

        actDrop = new Action( SchemaMessages.getString( "SynonymComposite.Drop" ) )
        {
            public void run( )
            {
                runActDrop( );
            }
        };

        actRefresh = new Action( SchemaMessages.getString( "SynonymComposite.Fresh" ) )
        {
            public void run( )
            {
                refresh( );
            }
        };
    }

    protected void createToolBar( Composite composite )
    {
        // Two columns with no margins or spacing: the description label on the left takes the
        // spare width and the toolbar sits at the right edge.
        GridLayout gridLayout = new GridLayout( 2, false );
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.horizontalSpacing = 0;
        composite.setLayout( gridLayout );

        lbDesc = new Label( composite, SWT.NONE );

        GridData gridData = new GridData( GridData.FILL_HORIZONTAL );
        lbDesc.setLayoutData( gridData );

        ToolBar toolbar = new ToolBar( composite, SWT.FLAT );

        gridData = new GridData( );
        // A fixed height hint of 22 pixels keeps the toolbar row from growing with its images.
        gridData.heightHint = 22;
        toolbar.setLayoutData( gridData );

        tiCreate = new ToolItem( toolbar, SWT.PUSH );
        tiCreate.setImage( TbImageHandler.getImage( "OBJECT_CREATE" ) );
        tiCreate.setDisabledImage( TbImageHandler.getImage( "NAV_OBJECT_CREATE" ) );
        tiCreate.setToolTipText( SchemaMessages.getString( "SynonymComposite.CreateLabel" ) );
        tiCreate.setEnabled( true );
        tiCreate.addSelectionListener( new SelectionListener( )
        {
            public void widgetSelected( SelectionEvent e )
            {
                getActCreate( ).run( );
            }

            public void widgetDefaultSelected( SelectionEvent e )
            {
            }
        } );

        tiDrop = new ToolItem( toolbar, SWT.PUSH );
        tiDrop.setImage( TbImageHandler.getImage( "OBJECT_DROP" ) );
        tiDrop.setDisabledImage( TbImageHandler.getImage( "NAV_OBJECT_DROP" ) );
        tiDrop.setToolTipText( SchemaMessages.getString( "SynonymComposite.DropLabel" ) );
        // Drop starts disabled because nothing is selected yet, while create and refresh start
        // enabled.
        tiDrop.setEnabled( false );
        tiDrop.addSelectionListener( new SelectionListener( )
        {
            public void widgetSelected( SelectionEvent e )
            {
                getActDrop( ).run( );
            }

            public void widgetDefaultSelected( SelectionEvent e )
            {
            }
        } );

        // The separator sets create and drop apart from refresh.
        new ToolItem( toolbar, SWT.SEPARATOR );

        tiRefresh = new ToolItem( toolbar, SWT.PUSH );
        tiRefresh.setImage( TbImageHandler.getImage( "REFRESH" ) );
        tiRefresh.setDisabledImage( TbImageHandler.getImage( "REFRESH_NAV" ) );
        tiRefresh.setToolTipText( SchemaMessages.getString( "SynonymComposite.RefreshLabel" ) );
        tiRefresh.setEnabled( true );
        tiRefresh.addSelectionListener( new SelectionListener( )
        {
            public void widgetSelected( SelectionEvent e )
            {
                getActRefresh( ).run( );
            }

            public void widgetDefaultSelected( SelectionEvent e )
            {
            }
        } );

    }

    /*
     * @see AbstractObjectComp#process()
     */
    public void process( ) throws DataException
    {
        // Clearing first means a refresh replaces the rows rather than appending duplicates.
        this.input.removeAllElements( );
        
        ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager( database );
        SynonymInfo synonymInfos[] = null;
        // The list is fetched for this.schema, so it follows whichever schema the composite
        // currently holds.
        synonymInfos = schemaBrowserMgr.getSynonymList( database, schema );

        // A null or empty result leaves the table empty, but pack still runs below.
        if ( synonymInfos != null && synonymInfos.length != 0 )
        {
            for ( int i = 0; i < synonymInfos.length; i++ )
            {
                // The row carries the SynonymInfo itself, which onSelectionChanged and runActDrop
                // later cast back out of getObject.
                this.input.addElement( new DefaultTableRowItem( 1, synonymInfos[i].getName(), synonymInfos[i] ) );
            }
        }
        pack( );
    }

    /*
     * @see AbstractObjectComp#onSelectionChanged(SelectionChangedEvent)
     */
    public void onSelectionChanged(SelectionChangedEvent event)
    {
        // Enabling happens before the selection is checked, so it runs even when the selection is
        // empty or holds no row item.
        enableAction( true );

        // Only the first element is used, so with several rows selected just the first is
        // forwarded. An empty selection yields null, and then nothing is forwarded.
        Object obj = ( (IStructuredSelection) event.getSelection( ) ).getFirstElement( );

        if ( obj instanceof DefaultTableRowItem )
        {
            DefaultTableRowItem rowItem = (DefaultTableRowItem) obj;
            SynonymInfo synonymInfo = (SynonymInfo) rowItem.getObject( );
            this.schemaBrowser.initSynonymResultData( synonymInfo );
        }
    }

    /**
     * Launches Create Dialog.
     */
    private void runActCreate( )
    {
        Dialog dialog = SchemaEditDialogFactory.getSynonymEditDialog( getShell( ),
                database,
                this.schema );
        // The list reloads only when the dialog ends with OK; cancelling leaves the rows
        // untouched.
        if ( dialog.open( ) == Window.OK )
        {
            refresh( );
        }

    }

    /**
     * Drops synonym
     */
    private void runActDrop( )
    {
        
        // Every selected row is dropped, in the order the selection returns them.
        Object obj[] = ( (StructuredSelection) tableViewer.getSelection( ) ).toArray( );

        String schemaName[] = new String[ obj.length ];        
        String synonymName[] = new String[ obj.length ];
        
        // Collects one line per selected synonym to show in the confirmation dialog.
        StringBuffer confirmMsg = new StringBuffer( "" );
        
        for ( int i = 0; i < obj.length; i++ )
        {
            if ( obj[i] instanceof DefaultTableRowItem )
            {
                DefaultTableRowItem rowItem = (DefaultTableRowItem) obj[i];
                SynonymInfo synonymInfo = (SynonymInfo) rowItem.getObject( );

                // This prefix is used only in the messages. For the PUBLIC schema it is empty, so
                // the line reads "Drop synonym NAME"; otherwise it reads "SCHEMA.NAME". The
                // executed statement always uses this.schema plus a dot.
                schemaName[i] = this.schema.equals( "PUBLIC" ) ? "" : this.schema + ".";
                synonymName[i] = synonymInfo.getName( );
                
                confirmMsg.append( "Drop synonym " ).append( schemaName[i] ).append( synonymName[i] ).append( "\n" );
            }
        }
        
        boolean confirm = SchemaObjDropDialog.openQuestion( Display.getCurrent( ).getActiveShell( ),
                SchemaMessages.getString( "SynonymComposite.MessageTitle" ),
                confirmMsg.toString( ),
                SchemaMessages.getString( "SynonymComposite.DropConfirmMessage" ),
                false,
                false );
        
        // Becomes true once at least one drop succeeds, and resultMsg lists only the successful
        // drops.
        boolean isSuccessed = false;
        StringBuffer resultMsg = new StringBuffer( "" );

        // Nothing is executed when the user declines.
        if ( confirm )
        {
            for ( int i = 0; i < obj.length; i++ )
            {

                try
                {
                    // Each synonym is dropped in its own statement, so one failure does not stop
                    // the rest of the loop.
                    executeSQL( "Drop Synonym " + this.schema + "." + synonymName[i] );
                    resultMsg.append( "Synonym " ).append( schemaName[i] ).append( synonymName[i] ).append( " Dropped.\n" );
                    isSuccessed = true;
                }
                catch ( DataException ex )
                {
                    // Each failure gets its own error dialog right away, before any summary.
                    Util.openUserError( Display.getCurrent( ).getActiveShell( ),
                            SchemaMessages.getString( "SynonymComposite.MessageTitle" ),
                            ex.getMessage( ) );
                }
            }
            // If every drop failed, no summary appears and the list is not reloaded.
            if ( isSuccessed )
            {
                Util.openUserInformation( Display.getCurrent( ).getActiveShell( ),
                        SchemaMessages.getString( "SynonymComposite.MessageTitle" ),
                        resultMsg.toString( ) );
                refresh( );
            }
        }

    }

    /**
     * Supplies the text and colors for the synonym table; it provides no images and no foreground
     * color.
     */
    private class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider
    {
        /**
         * Returns the image for the label of the given column
         * @param element Object
         * @param columnIndex int
         * @return Image
         * @see ITableLabelProvider#getColumnImage(Object, int)
         */
        public Image getColumnImage( Object element, int columnIndex )
        {
            return null;
        }

        /**
         * Returns the text for the label of the given column
         * @param element Object
         * @param columnIndex int
         * @return String
         * @see ITableLabelProvider#getColumnText(Object, int)
         */
        public String getColumnText( Object element, int columnIndex )
        {
            // Rows that are not row items, or that do not hold a SynonymInfo, show an empty string
            // in every column.
            if ( element instanceof AbstractTableRowItem )
            {
                AbstractTableRowItem e = (AbstractTableRowItem) element;
                if ( e.getObject( ) instanceof SynonymInfo )
                {
                    SynonymInfo synonymInfo= (SynonymInfo) e.getObject( );

                    switch ( columnIndex )
                    {
                        case 0:
                            // The name passes through Util.checkNull before display; columns other
                            // than 0 stay empty.
                            return Util.checkNull( synonymInfo.getName( ) );

                        default:
                            return "";
                    }
                }
            }

            return "";
        }

        /**
         * Returns Foreground SWTColor
         * @param element Object
         * @return SWTColor
         * @see IColorProvider#getForeground(Object)
         */
        public Color getForeground( Object element )
        {
            return null;
        }

        /**
         * Returns Background SWTColor
         * @param element Object
         * @return SWTColor
         * @see IColorProvider#getBackground(Object)
         */
        public Color getBackground( Object element )
        {
            // Shades alternate rows by scanning the table items and returning the shared
            // background color when the element is the data of an item at an even index. For
            // example, the element at index 2 gets the color, while the one at index 1 gets null
            // and keeps the default background. The scan runs on every call, so its cost grows
            // with the row count.
            if ( element instanceof AbstractTableRowItem )
            {
                TableItem[] tis = getTable( ).getItems( );
                for ( int i = 0; i < tis.length; i++ )
                {
                    if ( i % 2 == 0 )
                    {
                        if ( null != tis[i].getData( ) && tis[i].getData( ).equals( element ) )
                        {
                            return ColorConstants.TABLE_ITEM_BACKGROUND;
                        }
                    }
                }
            }
            return null;
        }
    }
}
