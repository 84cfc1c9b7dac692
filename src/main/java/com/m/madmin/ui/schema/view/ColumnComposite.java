/*
 * Lists a database view's columns in a table: a narrow row-number column with an icon, then name,
 * id, data type, nullability, the updatable, insertable and deletable flags, and the comment.
 * initData records the schema, view name and database, and process asks the view query manager for
 * the column list, rebuilds the inherited input with one row per ColumnInfo and hands it to the
 * inherited viewer. createColumnProperty and setProvider supply the column definitions and the
 * providers that viewer uses. A failed query shows an error dialog, while a missing or unconnected
 * database only sets a status message.
 */
package com.m.madmin.ui.schema.view;

import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.IViewQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.models.TableContentProvider;
import com.m.madmin.ui.schema.SchemaMessages;
import com.m.madmin.ui.schema.result.AbstractTableViewerComp;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;

public class ColumnComposite extends AbstractTableViewerComp {

    /**
     * Schema and view whose columns process loads; both are set by initData.
     */
    private String schema;

    private String viewName;

    public
    ColumnComposite ( Composite parent, IDatabase database )
    {
        super( parent, database );
    }

    protected void createColumnProperty() {
        // The last integer before the layout data in each entry is the index the label provider
        // switches on. Column 0 gets zero pixel width and an empty header, and the eight weights
        // add up to 100, so each is the share of remaining width, from 22 for comments down to 7
        // for id and null.
        columnProperties =
            new ExtTableColumnProperties[] {
                new ExtTableColumnProperties( "", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false,
                    false, false, true, 0, new ColumnPixelData( 0 ) ), //row no

                new ExtTableColumnProperties( SchemaMessages.getString( "ColumnComposite.Column.ColumnName" ),  //Column Name//$NON-NLS-1$
                    SWT.NONE, -1, SWT.LEFT, true, true, true, true, 1, new ColumnWeightData( 20 ) ), //Column Name//$NON-NLS-1$

                new ExtTableColumnProperties( SchemaMessages.getString( "ColumnComposite.Column.ColumnID" ),  //Column Id//$NON-NLS-1$
                    SWT.NONE, -1, SWT.LEFT, true, true, true, true, 2, new ColumnWeightData( 7 ) ), //Column Id//$NON-NLS-1$

                new ExtTableColumnProperties( SchemaMessages.getString( "ColumnComposite.Column.DataType" ),  //DataType//$NON-NLS-1$
                    SWT.NONE, -1, SWT.LEFT, true, true, true, true, 3, new ColumnWeightData( 14 ) ), //DataType//$NON-NLS-1$

                new ExtTableColumnProperties(SchemaMessages.getString( "ColumnComposite.Column.Null" ),  //Null//$NON-NLS-1$
                    SWT.NONE, -1, SWT.LEFT, true, true, true, true, 4, new ColumnWeightData( 7 ) ), //Null//$NON-NLS-1$

                new ExtTableColumnProperties(SchemaMessages.getString( "ColumnComposite.Column.Updatable" ),  //Updatable//$NON-NLS-1$
                    SWT.NONE, -1, SWT.LEFT, true, true, true, true, 5, new ColumnWeightData( 10 ) ), //Updatable//$NON-NLS-1$

                new ExtTableColumnProperties(SchemaMessages.getString( "ColumnComposite.Column.Insertable" ),  //Insertable//$NON-NLS-1$
                    SWT.NONE, -1, SWT.LEFT, true, true, true, true, 6, new ColumnWeightData( 10 ) ), //Insertable//$NON-NLS-1$

                new ExtTableColumnProperties(SchemaMessages.getString( "ColumnComposite.Column.Deletable" ),  //Deletable//$NON-NLS-1$
                    SWT.NONE, -1, SWT.LEFT, true, true, true, true, 7, new ColumnWeightData( 10 ) ), //Deletable//$NON-NLS-1$

                new ExtTableColumnProperties( SchemaMessages.getString( "ColumnComposite.Column.Comments" ),  //Comments//$NON-NLS-1$
                    SWT.NONE, -1, SWT.LEFT, true, true, true, true, 8, new ColumnWeightData( 22 ) ), //Comments//$NON-NLS-1$

            };
    }

    protected void setProvider()
    {
        tableViewer.setContentProvider( new TableContentProvider( ) );
        tableViewer.setLabelProvider( new TableLabelProvider( ) );
    }

    /**
     * Must run before process for a given view, because process reads schema and viewName; the
     * database passed here replaces the one given to the constructor.
     */
    public void initData(String schema, String viewName, IDatabase database) {
        this.schema = schema;
        this.viewName = viewName;
        this.database = database;

        process();
    }

    /**
     * table 내용 수행 매소드
     */
    public
    void process()
    {
        if ( database != null && database.isConnected( ) )
        {
        	// BusyIndicator.showWhile runs the runnable on the calling thread under a busy cursor,
        	// so the query blocks the UI until it returns.
        	BusyIndicator.showWhile( Util.getActiveWorkbenchShell().getDisplay(), new Runnable()
            {
                public void run( )
                {

                    try
                    {
                        // Cleared before the query, so rows from a previous view never mix with
                        // the new ones.
                        input.removeAllElements( );

                        IViewQueryMgr viewQueryMgr = QueryFactory.getViewQueryManager( database );

                            ColumnInfo[]  columnInfos  = null;
                            columnInfos = viewQueryMgr.getColumnList(database, schema, viewName);

                            // A null or empty result adds no rows, and the viewer still receives
                            // the cleared input.
                            if ( columnInfos != null && ( columnInfos.length != 0 ) )
                            {
                                for ( int i = 0; i < columnInfos.length; i++ )
                                {
                                    // Rows are numbered from 1, so three columns become rows 1, 2
                                    // and 3.
                                    input.addElement( new DefaultTableRowItem( i + 1, columnInfos[i] ) );
                                }
                            }

                        //테이블에 출력
                        tableViewer.setInput( input );

                        //칼럼사이를 자동으로 조정한다.
                        if(!isColFiltered){
                        	// Automatic column sizing is skipped while isColFiltered is true.
                        	pack();
                        }
                    }
                    catch( final Exception ex )
                    {
                        // syncExec runs the dialog on the UI thread and waits for it; ex is final
                        // so the inner runnable can read it.
                        Display.getDefault( ).syncExec( new Runnable( )
                        {
                            public void run( )
                            {
                                Util.openUserError( Display.getDefault( ).getActiveShell( ),
                                        ActionMessages.getString( "ColumnComposite.MessageTitle" ), ex.getMessage( ) ); //$NON-NLS-1$
                            }
                        } );
                    }

                }
            } );
        }
        else
        {
            // A missing or disconnected database queries nothing, leaves the table as it was and
            // only reports an error in the status line.
            Util.setStatusMessage( ActionMessages.getString( "ExecuteSQL.status_no_db" ), IMessageProvider.ERROR ); //$NON-NLS-1$

            return;
        }
    }

    class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider
    {
        /**
         * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(Object, int)
         */
        public Image
        getColumnImage( Object element, int columnIndex )
        {
            // Only viewer column 0 shows an image, GREEN_BALL on every row, and this index is not
            // passed through columnManager.
            if( columnIndex == 0 && element instanceof AbstractTableRowItem )
            {
                return TbImageHandler.getImage( "GREEN_BALL" ); //$NON-NLS-1$
            }
            else
            {
                return null;
            }

        }

        /**
         * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(Object , int)
         */
        public
        String getColumnText(
            Object element,
            int columnIndex )
        {

            if( element instanceof AbstractTableRowItem && ( (AbstractTableRowItem) element ).getObject( ) instanceof ColumnInfo )
            {
                ColumnInfo columInfo = (ColumnInfo) ( (AbstractTableRowItem) element ).getObject( );

                // The viewer column index is translated by columnManager.getOrgIndex, and the
                // cases below follow the indices set in createColumnProperty, from 0 for row
                // number up to 8 for comments.
                int index = columnManager.getOrgIndex( columnIndex );

                switch ( index )
                {

                    case 0 : //row no
                        // The row-number column shows no text, only its image.
                        return "";

                    case 1 : //column name
                        return Util.checkNull( columInfo.getColumnName( ) );

                    case 2 : //column id
                        return Util.checkNull( columInfo.getColumnId( ));

                    case 3 : //DataType
                        return Util.checkNull( columInfo.getDataTypeWithLength());

                    case 4 : //NULL
                        return Util.checkNull( columInfo.getNullAble() );

                    case 5 : //UPDATABLE
                        return Util.checkNull(columInfo.getUpdatable() );

                    case 6 : //INSERTABLE
                        return Util.checkNull(columInfo.getInsertable() );

                    case 7 : //DELETABLE
                        return Util.checkNull(columInfo.getDeletable() );

                    case 8 : //COMMENTS
                        return Util.checkNull(columInfo.getComment() );

                    default :
                        return "";
                }
            }
            else
            {
                return "";
            }
        }

        /**
         * @see org.eclipse.jface.viewers.IColorProvider#getForeground(Object)
         */
        public
        Color
        getForeground(
            Object element )
        {
            return null;
        }

        /**
         * @see org.eclipse.jface.viewers.IColorProvider#getBackground(java.lang.Object)
         */
        public Color getBackground( Object element )
        {
            if( element instanceof AbstractTableRowItem )
            {
                // Same striping as in the privileges viewer: items 0, 2, 4 and so on get the
                // highlight colour when they hold this element.
                TableItem[] tis = table.getItems( );
                for(int i=0; i < tis.length; i+=2){
                    if( ( tis[i].getData( ) != null ) && ( tis[i].getData( ).equals(element) ) )
                        return ColorConstants.TABLE_ITEM_BACKGROUND;
                }
            }

            return null;
        }

    }
}
