/*
 * Lists the system privileges of the connected database in a one-column table whose only command
 * is refresh. process clears the rows and asks the database's schema browser manager for the
 * privilege list. Unlike the synonym and table lists, this call takes no schema. Each entry is
 * wrapped in a DefaultTableRowItem and the table is then packed. The single toolbar button runs
 * the Action built in createActions, so the button and the action reload through the same refresh
 * call.
 */
package com.m.madmin.ui.schema;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.SchemaBrowser;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class SysPrivComposite extends AbstractObjectComp
{
    /**
     * Constructor for SysPrivComposite.
     * @param parent Composite
     * @param schemaBrowser SchemaBrowser
     * @param database IDatabase
     */
    public SysPrivComposite( Composite parent, SchemaBrowser schemaBrowser, IDatabase database )
    {
        super( parent, schemaBrowser, database );
    }

    /*
     * @see AbstractObjectComp#createColumnProperty()
     */
    protected void createColumnProperty( )
    {
        this.columnProperties = new ExtTableColumnProperties[ 1 ];
        // One column for the privilege name, 144 pixels wide.
        this.columnProperties[ 0 ] = new ExtTableColumnProperties( SchemaMessages.getString( "SysPrivComposite.Column.SysPrivilege" ),
                ExtTableColumnProperties.TYPE_STRING,
                -1,
                SWT.LEFT,
                true,
                true,
                true,
                new ColumnPixelData( 144 ) );
    }

    /*
     * @see AbstractObjectComp#createToolBar(Composite)
     */
    protected void createToolBar( Composite composite )
    {
        // Two zero-margin columns: the description label fills the width and the toolbar sits at
        // the right.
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
        // A fixed height of 22 pixels for the toolbar row.
        gridData.heightHint = 22;
        toolbar.setLayoutData( gridData );

        tiRefresh = new ToolItem( toolbar, SWT.PUSH );
        tiRefresh.setImage( TbImageHandler.getImage( "REFRESH" ) );
        tiRefresh.setDisabledImage( TbImageHandler.getImage( "REFRESH_NAV" ) );
        tiRefresh.setToolTipText( SchemaMessages.getString( "SysPrivComposite.RefreshLabel" ) );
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
     * @see AbstractObjectComp#createActions()
     */
    protected void createActions( )
    {
        // Only a refresh action is built here. It also gets a tooltip and image of its own,
        // separate from those set on the toolbar item.
        actRefresh = new Action( SchemaMessages.getString( "SysPrivComposite.Action.Refresh" ) )
        {
            public void run( )
            {
                refresh( );
            }
        };
        actRefresh.setToolTipText( SchemaMessages.getString( "SysPrivComposite.Action.Refresh.Tooltip" ) );
        actRefresh.setImageDescriptor( TbImageHandler.getImageDescriptor( "REFRESH" ) );
    }

    /*
     * @see AbstractObjectComp#process()
     */
    public void process( ) throws DataException
    {
        // Cleared first so each refresh replaces the rows instead of adding to them.
        this.input.removeAllElements( );

        ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager( database );
        ObjectInfo sysPrivInfos[] = schemaBrowserMgr.getSysPrivList( database );
        
        // A null or empty list leaves no rows, but pack still runs.
        if ( sysPrivInfos != null && sysPrivInfos.length != 0 )
        {
            for ( int i = 0; i < sysPrivInfos.length; i++ )
            {
                // Each row stores the ObjectInfo, so its data can be read back from the row item.
                this.input.addElement( new DefaultTableRowItem( 1, sysPrivInfos[i].getName(), sysPrivInfos[i] ) );
            }
        }

        pack( );
    }

}
