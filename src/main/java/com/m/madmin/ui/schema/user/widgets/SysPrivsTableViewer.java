/*
 * Shows a checkable list of system privileges in a three-column JFace table: the privilege name,
 * then the granted and admin flags drawn as checked or unchecked images. addUserSysPrivName wraps
 * each GrantInfo in a DefaultTableRowItem under the shared input row, and the content provider
 * hands those children to the viewer. The checkbox cell editors with the cell modifier, and
 * setCheckAll for every row, write "Y" or "N" straight onto the GrantInfo objects and then
 * refresh. Callers read the edited flags back through getTableRowItem.
 */
package com.m.madmin.ui.schema.user.widgets;

import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.models.TableViewerSorter;
import com.m.madmin.ui.schema.SchemaMessages;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class SysPrivsTableViewer
    extends TableViewer
{

    private Table table;

    /**
     * Values for setCheckAll's type argument: 0 changes the granted flag and 1 changes the admin
     * flag.
     */
    private final static int TYPE_GRANT = 0;
    private final static int TYPE_ADMIN = 1;

    /**
     * Filled in createPartControl with one slot per column; slot 0 stays null, so the privilege
     * name column has no editor.
     */
    private CellEditor[] editors;

    /**
     * 테이블에 대한 컬럼 정의
     */
    private ExtTableColumnProperties[] columnProperties = {
        new ExtTableColumnProperties(SchemaMessages.getString( "SysPrivsTableViewer.Column.Privilege" ),  //$NON-NLS-1$
            SWT.NONE, -1, SWT.LEFT, true, true, true, true, 0, new ColumnPixelData( 72 ) ), //Privilege

        new ExtTableColumnProperties(SchemaMessages.getString( "SysPrivsTableViewer.Column.Granted" ),  //$NON-NLS-1$
            SWT.NONE, -1, SWT.LEFT, true, true, true, true, 1, new ColumnPixelData( 63 ) ), //Grantee

        new ExtTableColumnProperties(SchemaMessages.getString( "SysPrivsTableViewer.Column.Admin" ),  //$NON-NLS-1$
            SWT.NONE, -1, SWT.LEFT, true, true, true, true, 2, new ColumnPixelData( 54 ) ), //Admin
        };

    /**
     * TableViewer 에서 정의된 컬럼들로 정의된 TableColumn 객체
     */
    private TableColumn[] tableColumns = new TableColumn[columnProperties.length];

    /**
     * 테이블 소팅 객체
     */
    private TableViewerSorter sorter = new TableViewerSorter( );

    /**
     * Root row whose children are the displayed rows; getInput returns this object even before
     * setInput, and addUserSysPrivName only appends to it.
     */
    private DefaultTableRowItem input = new DefaultTableRowItem( 0, "input" ); //$NON-NLS-1$

    /**
     * Constructor for SysPrivsTableViewer.
     * @param parent
     * @param style
     */
    public
    SysPrivsTableViewer(
        Composite parent,
        int style)
    {
        // Field initializers run after super returns, so columnProperties, tableColumns, sorter
        // and input already exist when createPartControl reads them.
        super(parent, style);
        createPartControl( parent );

    }


    private void createPartControl(final Composite parent)
    {
        //테이블 뷰어 설정
        this.setContentProvider( new TableContentProvider( ) );
        this.setLabelProvider( new TableLabelProvider(  ) );
        this.setSorter( sorter );

        //테이블 설정
        table = this.getTable( );
        // The TableLayout is what lets the loop below add each column's ColumnPixelData width.
        table.setLayout( new TableLayout( ) );

        //테이블 칼럼 설정
        for(int i=0; i<columnProperties.length; i++)
        {
            tableColumns[i] = new TableColumn(table, columnProperties[i].getAligns());

            tableColumns[i].setText( columnProperties[i].getText( ) );

            tableColumns[i].setResizable( columnProperties[i].isResizable( ) );

            ( (TableLayout) table.getLayout( ) ).addColumnData( columnProperties[i].getLayoutData( ) );

            //칼럼에 마우스 왼편 클릭시 불리는 리스너 -
            // 그리드의 머리 부분 즉 Column을 클릭했을때 발생하는 이벤트를 받기 위하여
            // 셀렉션 리스너를 붙힌다.
            tableColumns[i].addSelectionListener( new SelectionListener()
                {
                    public void widgetSelected( SelectionEvent e )
                    {
                    }

                    public void widgetDefaultSelected( SelectionEvent e )
                    {
                    }
                } );
        }

        // The column properties are the header texts, so the cell modifier receives a header text
        // as its property and getColumnIndex maps it back to 0, 1 or 2.
        setColumnProperties( getColumnNames( ) );

        //테이블 라인 설정
        table.setLinesVisible( false );

        //테이블 헤더 설정
        table.setHeaderVisible( true );

        table.setFont( JFaceResources.getFont( "madmin.ui.viewer.textfont" ) ); //$NON-NLS-1$

        //Cell 에디터 설정
        editors = new CellEditor[columnProperties.length];
        for(int i=0; i<columnProperties.length; i++){

            // Only the granted (1) and admin (2) columns get a CheckboxCellEditor, whose value is
            // a Boolean; getValue and modify in the cell modifier supply and accept exactly that
            // type.
            switch(i){
            	case 1 :
                	editors[i] = new CheckboxCellEditor(table);
                	break;
                case 2 :
                	editors[i] = new CheckboxCellEditor(table);
                    break;
           }
        }

        setCellEditors (editors);

        setCellModifier(new ColumnInfoTableCellModifier(this) );

        //칼럼 너비 자동 조절
        pack();
    }

    //table 의 모든 컬럼의 간격을 자동으로 조절한다.
    public void pack()
    {
        // Sizes each column to fit its header and current cells; it runs after setup and after
        // every data change.
        for(int i=0; i<tableColumns.length; i++)
        {
            tableColumns[i].pack( );
        }
    }

    /**
     * table의 input 객체를 반환한다.
     * @return
     */
    public Object getInput( )
    {
        // Returns the field rather than whatever setInput last stored, so setCheckAll and
        // getTableRowItem can cast it to AbstractTableRowItem even before any rows were added.
        return input;
    }

    /**
     * table의 특정 row의 element를 가져온다.
     * @param index
     * @return
     */
    public Object getElement(int index)
    {
        // The index must lie between 0 and the item count minus 1; SWT throws for an index outside
        // that range.
        TableItem item = table.getItem(index);

        if( item != null)
            return item.getData();

        return null;
    }

    /**
     * Appends one row per GrantInfo, passing its array position as the first argument, then sets
     * the input again so the viewer reloads. Earlier rows are kept, so two calls with two grants
     * each leave four rows, with positions 0, 1, 0, 1.
     */
    public void addUserSysPrivName(GrantInfo[] grantInfos )
    {
        for( int i = 0; i < grantInfos.length; i++ )
        {
            input.addElement( new DefaultTableRowItem( i, grantInfos[i] ) );
        }

        setInput( input );

        pack();
    }

    /**
     * Finds a column by header text and returns that entry's column index; the first match wins,
     * and an unknown name gives -1, which the cell modifier treats as read-only and unchanged.
     */
    private int getColumnIndex(String columnName)
    {
        for(int index = 0; index< this.columnProperties.length; index++) {

            if(columnProperties[index].getText().equals(columnName)) {
                return columnProperties[index].getColumnIndex();
            }
        }

        return -1;
    }

    private String[] getColumnNames() {

        List<String> list = new ArrayList<String>();

        for(int index = 0; index< this.columnProperties.length; index++) {
            list.add(columnProperties[index].getText());
        }

        return list.toArray( new String[0] );
    }

    public void setCheckAll(int type, boolean mode)
    {
        // Each child's object must be a GrantInfo, or the cast in the loop fails.
        AbstractTableRowItem[] rowItems = ((AbstractTableRowItem)this.getInput()).getElements();

        String value;

        // "Y" and "N" are the same values the label provider tests and the cell modifier writes.
        if(mode)
            value = "Y";
        else
            value = "N";

        for( int i = 0; i < rowItems.length; i++ )
        {
            GrantInfo grantInfo = (GrantInfo)rowItems[i].getObject();

            // A type other than 0 or 1 changes no row but still refreshes and packs.
            switch(type)
            {
                case TYPE_GRANT:
                    grantInfo.setGrantee(value);
                    break;

                case TYPE_ADMIN:
                    grantInfo.setAdmin(value);
                    break;
            }
        }

        //테이블에 출력
        this.refresh();

        //칼럼 너비 자동 조절
        this.pack();
    }

    public AbstractTableRowItem[] getTableRowItem( )
    {
        // The returned rows hold the same GrantInfo objects that the edits changed.
        return ((AbstractTableRowItem)this.getInput()).getElements();
    }

    /**
     * TableViewer에 보이는 내용의 Model을 관리하는 클래스
     */
    class TableContentProvider
        implements IStructuredContentProvider
    {

        public Object[] getElements( Object inputElement )
        {
            // Any other input, null included, yields no rows.
            if( inputElement instanceof AbstractTableRowItem )
            {
                return ( (AbstractTableRowItem) inputElement ).getElements( );
            }
            else
            {
                return new Object[0];
            }
        }

        public void dispose( )
        {
        }

        public void inputChanged( Viewer viewer, Object oldInput, Object newInput )
        {
        }

    }


    class TableLabelProvider
        extends LabelProvider
        implements ITableLabelProvider, IColorProvider
    {
        private Image getImage(boolean isChecked) {
            if(isChecked)
                return TbImageHandler.getImage("CHECKED");
            else
                return TbImageHandler.getImage("UNCHECKED");
        }

        /**
         * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(Object, int)
         */
        public Image getColumnImage( Object element, int columnIndex )
        {
        	if(element instanceof AbstractTableRowItem) {

                AbstractTableRowItem e = (AbstractTableRowItem)element;

                if(e.getObject() instanceof GrantInfo) {

                	GrantInfo grantInfo =(GrantInfo)e.getObject();

                    // Only columns 1 and 2 get an image; it is CHECKED only when the flag equals
                    // "Y" exactly, so "N" or "y" shows UNCHECKED.
                    switch(columnIndex) {

                    	case 1 :
                    		return getImage(Util.checkNull(grantInfo.getGrantee()).equals("Y"));

                    	case 2 :
                    		return getImage(Util.checkNull(grantInfo.getAdmin()).equals("Y"));
                    }
                }

            }

            return null;
        }

        /**
         * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(Object , int)
         */
        public String getColumnText( Object element, int columnIndex )
        {

        	if(element instanceof AbstractTableRowItem) {

                AbstractTableRowItem e = (AbstractTableRowItem)element;

                if(e.getObject() instanceof GrantInfo) {

                	GrantInfo grantInfo =(GrantInfo)e.getObject();

                    // Only column 0 has text, the privilege name; the flag columns return an empty
                    // string and rely on their images.
                    switch(columnIndex) {

                    	case 0 :
                    		return (Util.checkNull(grantInfo.getName()));
                    }
                }
            }

            return "";
        }

        /**
         * @see org.eclipse.jface.viewers.IColorProvider#getForeground(Object)
         */
        public Color getForeground( Object element )
        {
            return null;
        }

        /**
         * @see org.eclipse.jface.viewers.IColorProvider#getBackground(java.lang.Object)
         */
        public Color getBackground( Object element )
        {
            // Striped rows: the loop visits table items 0, 2, 4 and returns the highlight colour
            // when this element sits in one of them, so with five rows, rows 0, 2 and 4 are
            // coloured and rows 1 and 3 keep the default.
            if( element instanceof AbstractTableRowItem)
            {
                TableItem[] tis = table.getItems( );
                for(int i=0; i < tis.length; i+=2){
                    if( ( tis[i].getData( ) != null ) && ( tis[i].getData( ).equals(element) ) )
                        return ColorConstants.TABLE_ITEM_BACKGROUND;
                }
            }

            return null;
        }
    }

    /**
     * Cell이 변경될때 호출되는 리스너 관리 클래스
     * 그리드에서 Cell이 변경이 완료되었을때 발생하는 이벤트
     */
    public class ColumnInfoTableCellModifier
        implements ICellModifier
    {
        /**
         * The viewer to refresh after a change, set once by the constructor.
         */
        private TableViewer tableViewer = null;

        /**
         * @param tableViewer
         */
        public ColumnInfoTableCellModifier( TableViewer tableViewer )
        {
            this.tableViewer = tableViewer;
        }

        /**
         * @see ICellModifier#canModify(Object, String)
         * 각각의 컬럼마다 편집이 가능한지 설정
         */
        public boolean canModify( Object element, String property )
        {
            // Only the two flag columns are editable; the privilege name and an unmatched property
            // are read-only.
            int columnIndex =
                SysPrivsTableViewer.this.getColumnIndex( property );

            switch ( columnIndex )
            {
                case 0 : //PRIVILEGE
                    return false;

                case 1 : //GRANTED
                    return true;

                case 2 : //ADMIN
                    return true;

                default :
                    return false;
            }
        }

        /**
         * @see ICellModifier#getValue(Object, String)
         * Cell Editor 또는 Cell 의 값을 리턴하는 메소드
         * 각각의 Cell에 놓여지는 값을 지정한다.
         */
        public Object getValue( Object element, String property )
        {
            int columnIndex = SysPrivsTableViewer.this.getColumnIndex( property );

            DefaultTableRowItem e = ( (DefaultTableRowItem) element );

            GrantInfo grantInfo = (GrantInfo) e.getObject( );

            switch ( columnIndex )
            {
                case 0 : //PRIVILEGE
                    return Util.checkNull( grantInfo.getName( ) );

                case 1 :
                    // The Boolean feeds the CheckboxCellEditor and is true only for "Y".
                    return new Boolean(Util.checkNull( grantInfo.getGrantee( ) ).equals("Y"));

                case 2 :
                    return new Boolean(Util.checkNull( grantInfo.getAdmin( ) ).equals("Y"));

                default :
                    return ""; //$NON-NLS-1$
            }
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ICellModifier#modify(java.lang.Object, java.lang.String, java.lang.Object)
         * 만일 Cell 의 값이 변경되면 모델을 변경하고 화면에 다시 뿌려주어야 한다.
         */
        public void modify( Object element, String property, Object value )
        {
            int columnIndex = SysPrivsTableViewer.this.getColumnIndex( property );
            // JFace passes the table item, not the model element, to modify, so the row item is
            // taken from the item's data before the GrantInfo is read out.
            GrantInfo grantInfo = (GrantInfo) ( (DefaultTableRowItem) ( (TableItem) element ).getData( ) ).getObject( );

            switch ( columnIndex )
            {

                case 1 :
                	// Writes "Y" or "N" onto the shared GrantInfo, which the checked image and
                	// getTableRowItem see afterwards.
                	grantInfo.setGrantee(((Boolean)value).booleanValue() ? "Y":"N");
                	break;

                case 2 :
                	grantInfo.setAdmin(((Boolean)value).booleanValue() ? "Y":"N");
                	break;
            }

          //테이블에 출력
            tableViewer.refresh( );
        }
    }
}
