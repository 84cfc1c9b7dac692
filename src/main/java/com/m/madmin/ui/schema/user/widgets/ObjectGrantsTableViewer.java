/*
 * Shows the object privileges in one user's grants as an eight-column JFace table and lets the
 * user switch the Admin and Granted flags in place. setTableInput wraps each ObjGrantInfo in a
 * DefaultTableRowItem and adds it to the shared input model. The content provider hands those rows
 * to the viewer, the label provider draws text and checkbox images, and the cell modifier writes
 * edits back into the same ObjGrantInfo objects as "Y" or "N". setCheckAll and getTableRowItem
 * work on that same model, so callers read the edited flags straight from it.
 */
package com.m.madmin.ui.schema.user.widgets;

import com.m.madmin.core.dto.schema.object.ObjGrantInfo;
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

/**
 * 특정 사용자의 객체에 대한 권한 정보 Table
 */
public class ObjectGrantsTableViewer extends TableViewer
{    
    /**
     * Set from getTable() in createPartControl, which the constructor calls before any rows exist;
     * the label provider's getBackground reads it for every row it paints.
     */
    private Table table; // Table Control 객체
    /**
     * Passed as type to setCheckAll to set every row's Granted flag, while TYPE_ADMIN sets Admin
     * instead; any other value changes no row but still refreshes and packs.
     */
    private static final int TYPE_GRANT = 0; // Object Privileges Table 의 GRANT CheckBox 선택시 사용되는 인수값
    private static final int TYPE_ADMIN = 1; // Object Privileges Table 의 ADMIN CheckBox 선택시 사용되는 인수값
    /**
     * Has one slot per column, and only slots 6 and 7 get a CheckboxCellEditor; the other slots
     * stay null, so no editor opens on those columns.
     */
    private CellEditor[] editors; // Cell Edititor

    /**
     * 컬럼 설정 배열
     */
    private ExtTableColumnProperties[] columnProperties = {
        new ExtTableColumnProperties(SchemaMessages.getString("ObjectGrantsTableViewer.Column.Privilege"), //$NON-NLS-1$
        SWT.NONE, -1, SWT.LEFT, true, true, true, true, 0, 
        new ColumnPixelData(72)),
        new ExtTableColumnProperties(SchemaMessages.getString("ObjectGrantsTableViewer.Column.Grantor"), //$NON-NLS-1$
        SWT.NONE, -1, SWT.LEFT, true, true, true, true, 1, 
        new ColumnPixelData(63)),
        new ExtTableColumnProperties(SchemaMessages.getString("ObjectGrantsTableViewer.Column.Grantee"), //$NON-NLS-1$
        SWT.NONE, -1, SWT.LEFT, true, true, true, true, 2, 
        new ColumnPixelData(63)),
        new ExtTableColumnProperties(SchemaMessages.getString("ObjectGrantsTableViewer.Column.Owner"), //$NON-NLS-1$
        SWT.NONE, -1, SWT.LEFT, true, true, true, true, 3, 
        new ColumnPixelData(54)),
        new ExtTableColumnProperties(SchemaMessages.getString("ObjectGrantsTableViewer.Column.ObjectName"), //$NON-NLS-1$
        SWT.NONE, -1, SWT.LEFT, true, true, true, true, 4, 
        new ColumnPixelData(99)),
        new ExtTableColumnProperties(SchemaMessages.getString("ObjectGrantsTableViewer.Column.ObjectType"), //$NON-NLS-1$
        SWT.NONE, -1, SWT.LEFT, true, true, true, true, 5, 
        new ColumnPixelData(99)),
        new ExtTableColumnProperties(SchemaMessages.getString("ObjectGrantsTableViewer.Column.Admin"), //$NON-NLS-1$
        SWT.NONE, -1, SWT.LEFT, true, true, true, true, 6, 
        new ColumnPixelData(54)),
        new ExtTableColumnProperties(SchemaMessages.getString("ObjectGrantsTableViewer.Column.Granted"), //$NON-NLS-1$
        SWT.NONE, -1, SWT.LEFT, true, true, true, true, 7, 
        new ColumnPixelData(63))
    };

    /**
     * Sized from columnProperties, so array order is column order; the ninth constructor argument
     * of each entry is the index that getColumnIndex returns for its header text, and it equals
     * the entry's position 0..7.
     */
    private TableColumn[] tableColumns = new TableColumn[this.columnProperties.length]; // 컬럼 객체
    /**
     * Installed in createPartControl; the header click listeners are empty, so nothing in this
     * class changes the sort after that.
     */
    private TableViewerSorter sorter = new TableViewerSorter(); // Table Sorter
    /**
     * The single model object behind the viewer: getInput returns it, setTableInput appends rows
     * to it, and clear empties it; its "input" payload is never a row, only the container whose
     * getElements become rows.
     */
    private DefaultTableRowItem input = new DefaultTableRowItem( 0, "input" ); // Table Model 

    /**
     * Object Privileges Table Modifier<br>
     */
    public class ColumnInfoTableCellModifier implements ICellModifier {
        /*
         * 테이블 뷰어를 저장한다.
         */
        private TableViewer tableViewer;

        /**
         * 생성자
         */
        public ColumnInfoTableCellModifier(TableViewer tableViewer) {
            // Kept so that modify can refresh the viewer after it changes a model object.
            this.tableViewer = tableViewer;
        }

        /**
         * cell이 modify가 가능한지 판단 : Admin, Granted 컬럼만 modify 가능함
         */
        public boolean canModify(Object element, String property) {
            // The property is the column header text installed by setColumnProperties;
            // getColumnIndex turns it back into 0..7, or -1 for an unknown name, which falls
            // through to the final false.
            int columnIndex = getColumnIndex( property );
            
            switch(columnIndex) {
            case 0: return false;
            case 1: return false; 
            case 2: return false; 
            case 3: return false; 
            case 4: return false; 
            case 5: return false; 
            // Only Admin (6) and Granted (7) are editable, which matches the two checkbox editors
            // built in createPartControl.
            case 6: return true; 
            case 7: return true; 
            }
            
            return false;
        }

        /**
         * element의 property에 해당하는 값을 return
         */
        public Object getValue(Object element, String property) {
            int columnIndex = getColumnIndex( property );
            DefaultTableRowItem e = ( DefaultTableRowItem )element;
            ObjGrantInfo objGrantInfo = ( ObjGrantInfo )e.getObject();
            
            switch(columnIndex) {
            case 0: return Util.checkNull( objGrantInfo.getPrivilege() );
            case 1: return Util.checkNull( objGrantInfo.getGrantor() );
            case 2: return Util.checkNull( objGrantInfo.getGrantee() );
            case 3: return Util.checkNull( objGrantInfo.getOwner() );
            case 4: return Util.checkNull( objGrantInfo.getObjName() );
            case 5: return Util.checkNull( objGrantInfo.getObjType() );
            // The checkbox editor works with Boolean values, so a stored flag shows as checked
            // only when it equals exactly "Y"; "y", "N" or any other text shows as unchecked.
            case 6: return new Boolean( Util.checkNull( objGrantInfo.getAdmin() ).equals( "Y" ) ); 
            case 7: return new Boolean( Util.checkNull( objGrantInfo.getGranted() ).equals( "Y" ) ); 
            }
            
            // Reached only for an unknown property, because getColumnIndex returns 0..7 or -1.
            return "";
        }

        /**
         * Modification한 값을 Model에 적용한다.
         */
        public void modify(Object element, String property, Object value) {
            int columnIndex = getColumnIndex( property );
            
            // JFace passes the TableItem here rather than the row element it gives getValue, so
            // the row is taken from the item's data.
            TableItem item = ( TableItem )element;
            DefaultTableRowItem e = ( DefaultTableRowItem )item.getData();
            ObjGrantInfo objGrantInfo = ( ObjGrantInfo )e.getObject();

            switch(columnIndex) {
            case 0: break; 
            case 1: break; 
            case 2: break; 
            case 3: break; 
            case 4: break; 
            case 5: break; 
            case 6:
                // Stores the Boolean from the checkbox back as "Y" or "N" in the ObjGrantInfo,
                // which callers later read through getTableRowItem.
                objGrantInfo.setAdmin( ( ( Boolean )value ).booleanValue() ? "Y" : "N" );
                break; 
            case 7:
                objGrantInfo.setGranted( ( ( Boolean )value ).booleanValue() ? "Y" : "N" );
                break;
            }
            
            // Redraws the rows so that getColumnImage shows the new checkbox image for the edited
            // flag.
            tableViewer.refresh(); 
        }
    }
    
    /**
     * Object Privileges Table Content Provider<br>
     */        
    class TableContentProvider implements IStructuredContentProvider {
		/**
		 * Returns the child rows of the shared model; any other input object yields an empty
		 * table.
		 */
		public Object[] getElements(Object inputElement) {
			if ( inputElement instanceof AbstractTableRowItem )
				return ( ( AbstractTableRowItem )inputElement ).getElements();
			return new Object[0];
		}
        
        public void dispose() {}
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
    }
    
    /**
     * Object Privileges Table Label Provider<br>
     */        
    class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
        
        /**
         * Checkbox 이미지 처리
         * 
         * @param isChecked
         * @return
         */
        private Image getImage( boolean isChecked ) {
            // The checked state is drawn as a TbImageHandler image rather than a native checkbox;
            // the CheckboxCellEditor only flips the value on click.
            if ( isChecked )
                return TbImageHandler.getImage( "CHECKED" );
            else
                return TbImageHandler.getImage( "UNCHECKED" );
        }
        
        public Image getColumnImage( Object element, int columnIndex ) {
            if ( element instanceof AbstractTableRowItem ) {
                AbstractTableRowItem e = ( AbstractTableRowItem )element;
                if ( e.getObject() instanceof ObjGrantInfo ) {
                    ObjGrantInfo objGrantInfo = ( ObjGrantInfo )e.getObject();
                    switch ( columnIndex ) {
                        // getColumnText returns "" for columns 6 and 7, so only this image shows
                        // there, while text columns 0..5 get a null image.
                        case 6: return getImage( Util.checkNull( objGrantInfo.getAdmin() ).equals( "Y" ) );
                        case 7: return getImage( Util.checkNull( objGrantInfo.getGranted() ).equals( "Y" ) );
                    }
                }
            }
            return null;
        }

        public String getColumnText( Object element, int columnIndex ) {
            if ( element instanceof AbstractTableRowItem ) {
                AbstractTableRowItem e = ( AbstractTableRowItem )element;
                if ( e.getObject() instanceof ObjGrantInfo ) {
                    ObjGrantInfo objGrantInfo = ( ObjGrantInfo )e.getObject();
                    switch ( columnIndex ) {
                        // Columns 0..5 show the ObjGrantInfo fields in header order; a row holding
                        // any other object shows blank text.
                        case 0: return Util.checkNull( objGrantInfo.getPrivilege() );
                        case 1: return Util.checkNull( objGrantInfo.getGrantor() );
                        case 2: return Util.checkNull( objGrantInfo.getGrantee() );
                        case 3: return Util.checkNull( objGrantInfo.getOwner() );
                        case 4: return Util.checkNull( objGrantInfo.getObjName() );
                        case 5: return Util.checkNull( objGrantInfo.getObjType() );
                    }
                }
            }
            return "";
        }
        
        public Color getForeground(Object element) {
            return null;
        }
        
        /**
         * Gives alternating row shading by scanning items 0, 2, 4, … and coloring a row only if
         * its element sits at one of those even positions. With five rows, rows 0, 2 and 4 get
         * TABLE_ITEM_BACKGROUND and rows 1 and 3 keep the default color. The scan walks half the
         * items for every row painted.
         */
        public Color getBackground(Object element) {
            if ( element instanceof AbstractTableRowItem ) {
                TableItem[] tis = table.getItems();
                for ( int i = 0 ; i < tis.length ; i += 2 ) {
                    if ( tis[i].getData() != null && tis[i].getData().equals( element ) ) {
                        return ColorConstants.TABLE_ITEM_BACKGROUND;
                    }            
                }
            }
            return null;
        }
    }
        
    /**
     * 생성자
     * @param parent Composite
     * @param style Style Constant
     */
    public ObjectGrantsTableViewer(Composite parent, int style) {
        super(parent, style);
        // The Table control exists only after super returns, so providers, columns and editors are
        // set up here afterwards.
        createPartControl(parent);
    }

    /**
     * Table 생성 처리
     * @param parent Parent Composite
     */
    private void createPartControl(Composite parent) {
        // Set the Content & Label Provider & Sorter
        setContentProvider(new TableContentProvider());
        setLabelProvider(new TableLabelProvider());
        
        // Because rows are sorted, positions used by getElement refer to the sorted display order.
        setSorter( sorter );

        // Table의 기본 설정    	
        table = this.getTable();
        // The addColumnData calls below cast the layout back to TableLayout, so this must be
        // installed before the column loop.
        table.setLayout( new TableLayout() );
        
        // 테이블 컬럼 설정
        for ( int i = 0 ; i < this.columnProperties.length ; i++ ) {
            // getAligns supplies the SWT style bits for the new column.
            this.tableColumns[i] = new TableColumn(table, this.columnProperties[i].getAligns());
            this.tableColumns[i].setText(this.columnProperties[i].getText());
            this.tableColumns[i].setResizable(this.columnProperties[i].isResizable());
            ( ( TableLayout )this.table.getLayout()).addColumnData(this.columnProperties[i].getLayoutData());
            // 컬럼 선택 이벤트 설정 (처리 없음)
            this.tableColumns[i].addSelectionListener(new SelectionListener() {
                public void widgetSelected(SelectionEvent e) {                   
                }
    
                public void widgetDefaultSelected(SelectionEvent e) { 
                }
            });
        }
        
        // The column properties are the header texts, which is why the cell modifier receives
        // header text and has to call getColumnIndex.
        setColumnProperties(getColumnNames());
        table.setLinesVisible(false);
        table.setHeaderVisible( true );
        // The font is looked up in the JFace font registry under this key.
        table.setFont( JFaceResources.getFont( "madmin.ui.viewer.textfont" ) ); // configuration viewer font
        
        // Table Cell Editor 설정
        this.editors = new CellEditor[this.columnProperties.length];
        for ( int i = 0 ; i < this.columnProperties.length ; i++ ) {
            switch ( i ) {
                case 0: break; // Privilege
                case 1: break; // Grantor
                case 2: break; // Grantee
                case 3: break; // Owner
                case 4: break; // Object Name
                case 5: break; // Object Type
                case 6: this.editors[i] = new CheckboxCellEditor( table ); break; // Admin
                case 7: this.editors[i] = new CheckboxCellEditor( table ); break; // Granted
            }
        }
        
        setCellEditors( this.editors );
        // Passing this viewer lets modify refresh it after each edit.
        setCellModifier( new ColumnInfoTableCellModifier(this) );        
        // Sizes the columns while the table is still empty; setTableInput and setCheckAll pack
        // again once rows exist.
        pack();
    }

    /**
     * Table Model 반환
     */
    @Override
    public Object getInput() {
        // Returns the field even before setInput is called, so setCheckAll and getTableRowItem can
        // work on the model at any time.
        return input;
    }

    /**
     * 테이블 컬럼 너비 조절
     */    
    public void pack() {
        // TableColumn.pack sets each column to its preferred width for the current header and cell
        // contents.
        for ( int i = 0 ; i < this.tableColumns.length ; i++ ) {
            tableColumns[i].pack();
        }
    }
    
    /**
     * 선택된 요소 반환(Index로)
     * 
     * @param index
     * @return
     */
    public Object getElement( int index ) {
        // The index is a row position in the table as displayed after sorting, not the number the
        // row was created with.
        TableItem item = this.table.getItem( index ); 
        if ( item != null )
            return item.getData();
        else
            return null;
    }
    
    /**
     * 컬럼 Index 반환<br>
     * 
     * @param columnName
     * @return
     */
    private int getColumnIndex( String columnName  ) {
        // Linear search by header text; if two localized headers were identical, the first match
        // would win.
        for (int index = 0; index < this.columnProperties.length; index++) {
            if ( this.columnProperties[index].getText().equals( columnName ) ) {
                return this.columnProperties[index].getColumnIndex();
            }
        }
        return -1;
    }

    /**
     * 컬럼명 배열 반환<br>
     * 
     * @return
     */
    private String[] getColumnNames() {
        List<String> list = new ArrayList<String>();
        for (int index = 0; index < this.columnProperties.length; index++) {
            list.add( this.columnProperties[index].getText() );
        }
        // Order follows columnProperties, so property i names column i.
        return list.toArray( new String[0] );
    }

    /**
     * CheckBox 전체선택<br>
     * 
     * @param type GRANT, ADMIN
     * @param mode
     */
    public void setCheckAll( int type, boolean mode ) {
        // Table Model
        AbstractTableRowItem tableRowItem = ( AbstractTableRowItem )this.getInput();
        // Changes every row in the model, whether or not it is selected.
        AbstractTableRowItem[] rowItems = tableRowItem.getElements();
        
        String value;
        if ( mode )
            value = "Y";
        else
            value = "N";

        ObjGrantInfo objGrantInfo;
        for ( int i = 0 ; i < rowItems.length ; i++ ) {
            objGrantInfo = ( ObjGrantInfo )rowItems[i].getObject();
            // type 0 sets Granted and 1 sets Admin; for example setCheckAll(1, false) writes "N"
            // into every row's Admin flag.
            switch ( type ) {
                case TYPE_GRANT: objGrantInfo.setGranted( value ); break;
                case TYPE_ADMIN: objGrantInfo.setAdmin( value ); break;
            }
        }
        
        // The model objects were changed directly rather than through the viewer, so the refresh
        // is needed before the table shows the new flags.
        this.refresh(); // Table refresh
        this.pack(); // Table 컬럼 sizing
    }    
    
    /**
     * 선택한 사용자 object grants Table Input
     * 
     * @param objGrantInfo
     */
    public void setTableInput( ObjGrantInfo[] objGrantInfo ) {
        // Rows are appended to the existing model and numbered from 0 on each call, so a second
        // call without clear() keeps the old rows and repeats the numbers.
        for ( int i = 0 ; i < objGrantInfo.length ; i++ ) {
            this.input.addElement( new DefaultTableRowItem( i, objGrantInfo[i] ) );
        }
        
        // Hands the same model object to the viewer, which makes it read the rows again.
        this.setInput( input );
        this.pack();
    }
    
    /**
     * Table Data 삭제
     */
    public void clear() {
        // Only empties the model; the table shows the change at the next refresh or setTableInput
        // call.
        this.input.removeAllElements();
    }
    
    /**
     * Table Row Item 반환
     * 
     * @return table row item
     */
    public AbstractTableRowItem[] getTableRowItem() {
        // Returns the live rows, so edits made in the table are visible in the returned
        // ObjGrantInfo objects.
        return ( ( AbstractTableRowItem )this.getInput() ).getElements();
    }
}
