/*
 * Lists the roles granted to one user in a four-column JFace table and lets the user switch the
 * Granted, Admin and Default flags of each role in place. addUserRoleName wraps each GrantInfo in
 * a DefaultTableRowItem inside the shared input model. The label provider draws the role name and
 * checkbox images, and the cell modifier writes edits back into the same GrantInfo objects as "Y"
 * or "N". setCheckAll sets one flag on every row, and getTableRowItem returns the edited rows to
 * the caller.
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

/**
 * 특정 사용자의 ROLE 정보 Table
 */
public class RolesTableViewer extends TableViewer
{    
    /**
     * Set from getTable() in createPartControl; getBackground in the label provider reads it while
     * rows are painted.
     */
    private Table table; // Table Control 객체
    private static final int TYPE_GRANT = 0; // Roles Table 의 GRANT CheckBox 선택시 사용되는 인수값
    private static final int TYPE_ADMIN = 1; // Roles Table 의 ADMIN CheckBox 선택시 사용되는 인수값
    /**
     * setCheckAll takes 0 for Granted, 1 for Admin and 2 for Default Role; any other value changes
     * no row but still refreshes and packs.
     */
    private static final int TYPE_DEFAULT = 2; // Roles Table 의 DEFAULT CheckBox 선택시 사용되는 인수값
    /**
     * Slot 0 (role name) stays null so no editor opens there, and slots 1..3 get checkbox editors.
     */
    private CellEditor[] editors; // Cell Edititor

    /**
     * 컬럼 설정 배열
     */
    private ExtTableColumnProperties[] columnProperties = {
        new ExtTableColumnProperties(SchemaMessages.getString("RolesTableViewer.Column.RoleName"), //$NON-NLS-1$
        SWT.NONE, -1, SWT.LEFT, true, true, true, true, 0, 
        new ColumnPixelData( 81 )),
        new ExtTableColumnProperties(SchemaMessages.getString("RolesTableViewer.Column.Granted"), //$NON-NLS-1$
        SWT.NONE, -1, SWT.LEFT, true, true, true, true, 1, 
        new ColumnPixelData( 63 )),
        new ExtTableColumnProperties(SchemaMessages.getString("RolesTableViewer.Column.Admin"), //$NON-NLS-1$
        SWT.NONE, -1, SWT.LEFT, true, true, true, true, 2, 
        new ColumnPixelData( 54 )),
        new ExtTableColumnProperties(SchemaMessages.getString("RolesTableViewer.Column.Default"), //$NON-NLS-1$
        SWT.NONE, -1, SWT.LEFT, true, true, true, true, 3, 
        new ColumnPixelData( 63 ))
    };

    /**
     * Sized from columnProperties; each entry's ninth constructor argument is the index
     * getColumnIndex returns for its header text, equal to its position 0..3.
     */
    private TableColumn[] tableColumns = new TableColumn[this.columnProperties.length]; // 컬럼 객체
    private TableViewerSorter sorter = new TableViewerSorter(); // Table Sorter
    /**
     * The single model object: getInput returns it and addUserRoleName appends to it; its "input"
     * payload is never a row, only the container whose getElements become rows.
     */
    private DefaultTableRowItem input = new DefaultTableRowItem( 0, "input" ); // Table Model 

    /**
     * Roles Table Modifier<br>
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
            // Kept so that modify can refresh the viewer after an edit.
            this.tableViewer = tableViewer;
        }

        /**
         * cell이 modify가 가능한지 판단 : Name 컬럼 아니면 modify 가능함
         */
        public boolean canModify(Object element, String property) {
            // Maps the header text back to 0..3, or to -1 for an unknown name, which falls through
            // to false.
            int columnIndex = getColumnIndex( property );
            
            switch(columnIndex) {
            case 0: return false;
            case 1: return true; 
            case 2: return true; 
            case 3: return true; 
            }
            
            return false;
        }

        /**
         * element의 property에 해당하는 값을 return
         */
        public Object getValue(Object element, String property) {
            int columnIndex = getColumnIndex( property );
            DefaultTableRowItem e = ( DefaultTableRowItem )element;
            GrantInfo grantInfo = ( GrantInfo )e.getObject();
            
            switch(columnIndex) {
            case 0: return Util.checkNull( grantInfo.getName() );
            // The Granted column is backed by the grantee field of GrantInfo; a flag is checked
            // only when it equals exactly "Y".
            case 1: return new Boolean( Util.checkNull( grantInfo.getGrantee() ).equals( "Y" ) ); 
            case 2: return new Boolean( Util.checkNull( grantInfo.getAdmin() ).equals( "Y" ) ); 
            case 3: return new Boolean( Util.checkNull( grantInfo.getDefaultRole() ).equals( "Y" ) ); 
            }
            
            // Reached only for an unknown property, because getColumnIndex returns 0..3 or -1.
            return "";
        }

        /**
         * Modification한 값을 Model에 적용한다.
         */
        public void modify(Object element, String property, Object value) {
            int columnIndex = getColumnIndex( property );
            
            // JFace passes the TableItem here, so the row element is taken from its data.
            TableItem item = ( TableItem )element;
            DefaultTableRowItem e = ( DefaultTableRowItem )item.getData();
            GrantInfo grantInfo = ( GrantInfo )e.getObject();

            switch(columnIndex) {
            case 0: break; 
            case 1:
                // Writes the checkbox result as "Y" or "N" into the grantee field, which the
                // Granted column shows.
                grantInfo.setGrantee( ( ( Boolean )value ).booleanValue() ? "Y" : "N" );
                break; 
            case 2:
                grantInfo.setAdmin( ( ( Boolean )value ).booleanValue() ? "Y" : "N" );
                break; 
            case 3:
                grantInfo.setDefaultRole( ( ( Boolean )value ).booleanValue() ? "Y" : "N" );
                break;
            }
            
            // Redraws the rows so the checkbox images match the changed flags.
            tableViewer.refresh(); 
        }
    }
    
    /**
     * Roles Table Content Provider<br>
     */        
    class TableContentProvider implements IStructuredContentProvider {
		/**
		 * Returns the child rows of the shared model; any other input gives an empty table.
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
     * Roles Table Label Provider<br>
     */        
    class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
        
        /**
         * Checkbox 이미지 처리
         * 
         * @param isChecked
         * @return
         */
        private Image getImage( boolean isChecked ) {
            // The checked state is drawn as a TbImageHandler image, and the CheckboxCellEditor
            // only flips the value on click.
            if ( isChecked )
                return TbImageHandler.getImage( "CHECKED" );
            else
                return TbImageHandler.getImage( "UNCHECKED" );
        }
        
        public Image getColumnImage( Object element, int columnIndex ) {
            if ( element instanceof AbstractTableRowItem ) {
                AbstractTableRowItem e = ( AbstractTableRowItem )element;
                if ( e.getObject() instanceof GrantInfo ) {
                    GrantInfo grantInfo = ( GrantInfo )e.getObject();
                    switch ( columnIndex ) {
                        // Columns 1..3 show only an image, because getColumnText returns "" for
                        // them.
                        case 1: return getImage( Util.checkNull( grantInfo.getGrantee() ).equals( "Y" ) );
                        case 2: return getImage( Util.checkNull( grantInfo.getAdmin() ).equals( "Y" ) );
                        case 3: return getImage( Util.checkNull( grantInfo.getDefaultRole() ).equals( "Y" ) );
                    }
                }
            }
            return null;
        }

        public String getColumnText( Object element, int columnIndex ) {
            if ( element instanceof AbstractTableRowItem ) {
                AbstractTableRowItem e = ( AbstractTableRowItem )element;
                if ( e.getObject() instanceof GrantInfo ) {
                    GrantInfo grantInfo = ( GrantInfo )e.getObject();
                    switch ( columnIndex ) {
                        // Only the role name column carries text; rows holding anything but a
                        // GrantInfo show blank.
                        case 0: return Util.checkNull( grantInfo.getName() );
                    }
                }
            }
            return "";
        }
        
        public Color getForeground(Object element) {
            return null;
        }
        
        /**
         * Shades alternate rows by checking items 0, 2, 4, …; with four rows, rows 0 and 2 get
         * TABLE_ITEM_BACKGROUND and rows 1 and 3 the default color.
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
    public RolesTableViewer(Composite parent, int style) {
        super(parent, style);
        // The Table control exists only after super returns, so setup runs afterwards.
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
        
        setSorter( sorter );

        // Table의 기본 설정    	
        table = this.getTable();
        // Must be installed before the loop, whose addColumnData calls cast the layout to
        // TableLayout.
        table.setLayout( new TableLayout() );
        
        // 테이블 컬럼 설정
        for ( int i = 0 ; i < this.columnProperties.length ; i++ ) {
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
        
        // Column properties are the header texts, which the cell modifier converts back through
        // getColumnIndex.
        setColumnProperties(getColumnNames());
        table.setLinesVisible(false);
        table.setHeaderVisible( true );
        table.setFont( JFaceResources.getFont( "madmin.ui.viewer.textfont" ) ); // configuration viewer font
        
        // Table Cell Editor 설정
        this.editors = new CellEditor[this.columnProperties.length];
        for ( int i = 0 ; i < this.columnProperties.length ; i++ ) {
            switch ( i ) {
                case 0: break; // Role Name
                case 1: this.editors[i] = new CheckboxCellEditor( table ); break; // Grantee
                case 2: this.editors[i] = new CheckboxCellEditor( table ); break; // Admin
                case 3: this.editors[i] = new CheckboxCellEditor( table ); break; // Default Role
            }
        }
        
        setCellEditors( this.editors );
        // Gives the modifier this viewer so it can refresh after each edit.
        setCellModifier( new ColumnInfoTableCellModifier(this) );        
        // Sizes the columns while the table is empty; addUserRoleName and setCheckAll pack again
        // once rows exist.
        pack();
    }

    /**
     * 테이블 컬럼 너비 조절
     */    
    public void pack() {
        for ( int i = 0 ; i < this.tableColumns.length ; i++ ) {
            tableColumns[i].pack();
        }
    }
    
    /**
     * Table Model 반환
     */
    @Override
    public Object getInput() {
        // Returns the field even before setInput, so setCheckAll and getTableRowItem always have a
        // model to work on.
        return input;
    }

    /**
     * 선택된 요소 반환(Index로)
     * 
     * @param index
     * @return
     */
    public Object getElement( int index ) {
        // The index is a row position in the sorted display order, not the number given to the row
        // when it was added.
        TableItem item = this.table.getItem( index ); 
        if ( item != null )
            return item.getData();
        else
            return null;
    }
    
    /**
     * ROLE 이름 add<br>
     * 
     * @param grantInfo
     */
    public void addUserRoleName( GrantInfo[] grantInfo ) {
        // Appends to the existing rows and numbers them from 0 on each call, so calling it twice
        // keeps both sets and repeats the numbers.
        for ( int i = 0 ; i < grantInfo.length ; i++ ) {
            this.input.addElement( new DefaultTableRowItem( i, grantInfo[i] ) );
        }
        
        // Hands the same model object to the viewer, which makes it read the rows again.
        this.setInput( input );
        this.pack();
    }
    
    /**
     * 컬럼 Index 반환<br>
     * 
     * @param columnName
     * @return
     */
    private int getColumnIndex( String columnName  ) {
        // Linear search by header text; with duplicate header texts the first match would win.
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
        return list.toArray( new String[0] );
    }
    
    /**
     * CheckBox 전체선택<br>
     * 
     * @param type GRANT, ADMIN, DEFAULT
     * @param mode
     */
    public void setCheckAll( int type, boolean mode ) {
        // Table Model
        AbstractTableRowItem tableRowItem = ( AbstractTableRowItem )this.getInput();
        // Covers every row in the model, selected or not.
        AbstractTableRowItem[] rowItems = tableRowItem.getElements();
        
        String value;
        if ( mode )
            value = "Y";
        else
            value = "N";

        GrantInfo grantInfo;
        for ( int i = 0 ; i < rowItems.length ; i++ ) {
            grantInfo = ( GrantInfo )rowItems[i].getObject();
            
            switch ( type ) {
                // For example setCheckAll(2, true) writes "Y" into every row's default role flag.
                case TYPE_GRANT: grantInfo.setGrantee( value ); break;
                case TYPE_ADMIN: grantInfo.setAdmin( value ); break;
                case TYPE_DEFAULT: grantInfo.setDefaultRole( value ); break;
            }
        }
        
        // The GrantInfo objects were changed directly, so the viewer must refresh before the table
        // shows the new flags.
        this.refresh(); // Table refresh
        this.pack(); // Table 컬럼 sizing
    }    
    
    /**
     * Table Row Item 반환
     * 
     * @return table row item
     */
    public AbstractTableRowItem[] getTableRowItem() {
        // Returns the live rows, so callers see the flags as the user left them in the table.
        return ( ( AbstractTableRowItem )this.getInput() ).getElements();
    }
}
