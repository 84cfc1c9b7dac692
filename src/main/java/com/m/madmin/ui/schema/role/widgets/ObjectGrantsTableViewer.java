/*
 * Shows ObjGrantInfo records in an eight-column table. Privilege, grantor, grantee, owner, object
 * name and object type are read-only text, and admin and granted are checkbox cells. setTableInput
 * wraps each record in a row item under the single input item and hands that item to the viewer.
 * The content provider returns the item's children, and the label provider draws text or
 * CHECKED/UNCHECKED images from each record. Checkbox edits and setCheckAll write "Y" or "N"
 * straight into the records and refresh, so getTableRowItem returns the edited records. Cell
 * properties are matched to columns by their localized header text.
 */
package com.m.madmin.ui.schema.role.widgets;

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

public class ObjectGrantsTableViewer extends TableViewer {
	
	/**
	 * Cached from getTable() in createPartControl; getElement and the label provider's row shading
	 * read it.
	 */
	private Table table;

	//	전체 부여 모드
	private static final int TYPE_GRANT	= 0;//부여:Y/회수:N
	private static final int TYPE_ADMIN	= 1;//Admin부여:Y/회수:N
	
	private CellEditor editors[];
	/**
	 * Each entry's header text also serves as the JFace column property. Its column index (0 to 7)
	 * is what the cell modifier and label provider switch on, so array order, index argument and
	 * switch cases must stay aligned. The pixel widths seed the TableLayout.
	 */
	private ExtTableColumnProperties[] columnProperties = {
			new ExtTableColumnProperties(SchemaMessages.getString("ObjectGrantsTableViewer.Column.Privilege"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true,true,true,true,0,new ColumnPixelData(72)),//$NON-NLS-1$
			new ExtTableColumnProperties(SchemaMessages.getString("ObjectGrantsTableViewer.Column.Grantor"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true,true,true,true,1,new ColumnPixelData(63)),//$NON-NLS-1$
			new ExtTableColumnProperties(SchemaMessages.getString("ObjectGrantsTableViewer.Column.Grantee"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true,true,true,true,2,new ColumnPixelData(63)),//$NON-NLS-1$
			new ExtTableColumnProperties(SchemaMessages.getString("ObjectGrantsTableViewer.Column.Owner"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true,true,true,true,3,new ColumnPixelData(45)),//$NON-NLS-1$
			new ExtTableColumnProperties(SchemaMessages.getString("ObjectGrantsTableViewer.Column.ObjectName"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true,true,true,true,4,new ColumnPixelData(99)),//$NON-NLS-1$
			new ExtTableColumnProperties(SchemaMessages.getString("ObjectGrantsTableViewer.Column.ObjectType"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true,true,true,true,5,new ColumnPixelData(99)),//$NON-NLS-1$
			new ExtTableColumnProperties(SchemaMessages.getString("ObjectGrantsTableViewer.Column.Admin"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true,true,true,true,6,new ColumnPixelData(45)),//$NON-NLS-1$
			new ExtTableColumnProperties(SchemaMessages.getString("ObjectGrantsTableViewer.Column.Granted"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true,true,true,true,7,new ColumnPixelData(63)),//$NON-NLS-1$
		};
	/**
	 * Filled one column per property in createPartControl; pack() walks it.
	 */
	private TableColumn[] tableColumns = new TableColumn[columnProperties.length];
	private TableViewerSorter sorter = new TableViewerSorter();

	/**
	 * Root item holding one child row per record; getInput returns it, so it already serves as
	 * input before setInput runs.
	 */
	private DefaultTableRowItem input = new DefaultTableRowItem(0, "input"); //$NON-NLS-1$
	
	/**
	 * 
	 * Table cell modifier
	 *
	 */
	public class ColumnInfoTableCellModifier implements  ICellModifier {
		
		/**
		 * The viewer refreshed after an edit, so the checkbox image follows the new value.
		 */
		private TableViewer tableViewer;
	
		public ColumnInfoTableCellModifier(TableViewer tableViewer) {
			super();
			this.tableViewer = tableViewer;
		}
	
		public boolean canModify(Object element, String property) {
			// The property is header text mapped back to a 0-based column index; an unknown name
			// gives -1 and falls to default.
			int columnIndex = getColumnIndex(property);
			
			switch(columnIndex){
				case 0://Privilege
				case 1://Grantor
				case 2://Grantee
				case 3://Owner
				case 4://ObjectName
				case 5://ObjectType	
					return false;
				// Only the two checkbox columns are editable, matching the only editors created in
				// createPartControl.
				case 6:	//admin
				case 7:	//Granted
					return true;
				default :
					return false;
			}
		}
	
		public Object getValue(Object element, String property) {
			int columnIndex = getColumnIndex(property);
			// JFace passes the row element itself here, so the cast holds for rows added by
			// setTableInput.
			DefaultTableRowItem e = (DefaultTableRowItem)element;
			ObjGrantInfo objGrantInfo = (ObjGrantInfo)e.getObject();
			switch(columnIndex){
				case 0://Privilege
					return Util.checkNull(objGrantInfo.getPrivilege());
				case 1://Grantor
					return Util.checkNull(objGrantInfo.getGrantor());
				case 2://Grantee
					return Util.checkNull(objGrantInfo.getGrantee());
				case 3://Owner
					return Util.checkNull(objGrantInfo.getOwner());
				case 4://ObjectName
					return Util.checkNull(objGrantInfo.getObjName());
				case 5://Objecttype
					return Util.checkNull(objGrantInfo.getObjType());
				case 6:	//Admin
					// CheckboxCellEditor works on Boolean values: "Y" gives true, any other value
					// from Util.checkNull gives false.
					return new Boolean(Util.checkNull(objGrantInfo.getAdmin()).equals("Y"));//$NON-NLS-1$
				case 7:	//granted
					return new Boolean(Util.checkNull(objGrantInfo.getGranted()).equals("Y"));//$NON-NLS-1$
				default :
					return "";//$NON-NLS-1$
			}
		}
		
		public void modify(Object element, String property, Object value) {
			int columnIndex = getColumnIndex(property);
			
			// Unlike getValue, modify is handed the SWT TableItem, so the row item is taken from
			// its data before reaching the record.
			ObjGrantInfo objGrantInfo = (ObjGrantInfo)((DefaultTableRowItem)((TableItem)element).getData()).getObject();
			
			switch(columnIndex){
				case 6:	//Admin
					// Checked stores "Y", unchecked "N"; other columns leave the record unchanged
					// but still refresh.
					objGrantInfo.setAdmin((((Boolean)value).booleanValue()) ? "Y" : "N");//$NON-NLS-1$ //$NON-NLS-2$
					break;
				case 7:	//Granted
					objGrantInfo.setGranted((((Boolean)value).booleanValue()) ? "Y" : "N");//$NON-NLS-1$ //$NON-NLS-2$
					break;
			}
			tableViewer.refresh();
		}
	}
	
	public ObjectGrantsTableViewer(Composite parent, int style) {
		super(parent, style);
	  // Runs after the field initializers, so columnProperties, tableColumns and input exist when
	  // the columns are built.
	  createPartControl(parent);
  }
	
	private void createPartControl(Composite parent) {
		setContentProvider(new TableContentProvider());
		setLabelProvider(new TableLabelProvider());
		setSorter(sorter);
		
		table = getTable();
		// Each column's layout data is appended to this TableLayout in the loop below, in column
		// order.
		table.setLayout(new TableLayout());
		int i = 0;
		for (i = 0; i < columnProperties.length; i++) {
			// Columns are created in array order, so TableColumn i matches column index i used by
			// the providers.
			tableColumns[i] = new TableColumn(table, columnProperties[i].getAligns());
			tableColumns[i].setText(columnProperties[i].getText());
			tableColumns[i].setResizable(columnProperties[i].isResizable());
			((TableLayout)table.getLayout()).addColumnData(columnProperties[i].getLayoutData());
			tableColumns[i].addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
				}
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
		}
		
		// JFace hands the property at a column's position to the cell modifier, so this list must
		// follow column order.
		setColumnProperties(getColumnNames());
		table.setLinesVisible(false);
		table.setHeaderVisible(true);
		table.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));//$NON-NLS-1$
	
		// Entries other than 6 and 7 stay null, leaving those columns without an editor.
		editors = new CellEditor[columnProperties.length];//CellEditor배열 초기화
		for(i = 0; i < columnProperties.length; i++){//에디터 생성
			switch(i){
				case 6:	//admin
				case 7:	//granted
					editors[i] = new CheckboxCellEditor(table);
					break;
			}
		}
		setCellEditors(editors);
		
		setCellModifier(new ColumnInfoTableCellModifier(this));
		// With no rows yet, this sizes columns to their header text.
		pack();
  }
	
	/**
	 * @see org.eclipse.jface.viewers.ContentViewer#getInput()
	 */
	@Override
	public Object getInput(){
		// Returns the shared input instead of the viewer's stored value, so setCheckAll and
		// getTableRowItem work on it whether or not setInput has run.
		return input;
	}

		/**
	 * 테이블 아이템을 리턴한다
	 * @param index
	 * @return
	 */
	public Object getElement(int index){
		// SWT throws for an index outside 0 to item count minus 1; the data is the row item the
		// viewer bound to that TableItem.
		TableItem item = table.getItem(index);
		if(item != null){
			return item.getData();
		}else{
			return null;
		}
	}

	/**
	 * 테이블의 컬럼 인덱스를 반환한다.
	 * @param columnName
	 * @return
	 */
	private int getColumnIndex(String columnName) {
		// Linear search over header texts; the first match wins, so two identical translated
		// headers would both resolve to the earlier column.
		for(int index = 0; index < columnProperties.length; index++) {
			if(columnProperties[index].getText().equals(columnName)){
				return columnProperties[index].getColumnIndex();
			}
		}
		return -1;
	}

	/**
	 * 테이블의 컬럼 이름들을 반환한다.
	 * @return
	 */
	private String[] getColumnNames(){
		// Order follows columnProperties, so property i belongs to column i.
		List list = new ArrayList();
		for(int index = 0; index < columnProperties.length; index++) {
			list.add(columnProperties[index].getText());
		}
		return (String[]) list.toArray(new String[] {});
	}

  /**
   * TableContentProvider
   *
   */
  class TableContentProvider implements IStructuredContentProvider {
  	public Object[] getElements(Object inputElement) {
  		// Any input other than a row item shows an empty table.
  		if(inputElement instanceof AbstractTableRowItem) {
  			return ((AbstractTableRowItem)inputElement).getElements();
  		}else{
  			return new Object[0];
  		}
  	}
  	public void dispose() {
  	}
  	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
  	}
  }
  
  /**
   * TableLabelProvider
   *
   */
  class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
  	private Image getImage(boolean isChecked) {
			if(isChecked) {
				return TbImageHandler.getImage("CHECKED");//$NON-NLS-1$
			}else{
				return TbImageHandler.getImage("UNCHECKED");//$NON-NLS-1$
			}
		}
  	
  	public Image getColumnImage(Object element, int columnIndex) {
			// Only columns 6 and 7 get an image; elements that are not row items holding an
			// ObjGrantInfo get none.
			if(element instanceof AbstractTableRowItem){
				AbstractTableRowItem e = (AbstractTableRowItem)element;
				if(e.getObject() instanceof ObjGrantInfo){
					ObjGrantInfo objGrantInfo = (ObjGrantInfo)e.getObject();
					
					switch(columnIndex){
						case 6:	//Admin
							return getImage(Util.checkNull(objGrantInfo.getAdmin()).equals("Y"));//$NON-NLS-1$
						case 7:	//granted
							return getImage(Util.checkNull(objGrantInfo.getGranted()).equals("Y"));//$NON-NLS-1$
						default :
							return null;
					}	
				}
			}
			return null;
  	}
  	
  	public String getColumnText(Object element, int columnIndex) {
			// Columns 6 and 7 fall to default and return "", so only their checkbox image shows.
			if(element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem)element;
				if(e.getObject() instanceof ObjGrantInfo){
					ObjGrantInfo objGrantInfo = (ObjGrantInfo)e.getObject();
					
					switch(columnIndex){
						case 0://Privilege
							return Util.checkNull(objGrantInfo.getPrivilege());
						case 1://Grantor
							return Util.checkNull(objGrantInfo.getGrantor());
						case 2://Grantee
							return Util.checkNull(objGrantInfo.getGrantee());
						case 3://Owner
							return Util.checkNull(objGrantInfo.getOwner());
						case 4://ObjectName
							return Util.checkNull(objGrantInfo.getObjName());
						case 5://Objecttype
							return Util.checkNull(objGrantInfo.getObjType());
						default :
							return "";//$NON-NLS-1$
					}	
				}
			}
			return "";//$NON-NLS-1$
  	}
  	
  	public Color getForeground(Object element) {
			return null;
  	}

  	public Color getBackground(Object element) {
			if(element instanceof AbstractTableRowItem) {
				TableItem[] tis = table.getItems();
				// Steps by two from the first item, so rows at positions 0, 2, 4 of the current
				// table order are shaded; with five rows, the first, third and fifth. The scan
				// runs on each call.
				for(int i = 0; i < tis.length; i += 2) {
					if(tis[i].getData() != null && tis[i].getData().equals(element)) {
						return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
			}
			return null;
  	}
  }
	
	/**
	 * 모든 로우의 Grant, Admin체크박스를 bGrant값으로 설정
	 * @param type
	 * @param bGrant
	 */
	public void setCheckAll(int type, boolean bGrant){
		// Works on every row of the shared input. A type other than 0 or 1 changes no record but
		// still refreshes.
		AbstractTableRowItem[] rowItems = ((AbstractTableRowItem)getInput()).getElements();
		
		String value = bGrant ? "Y" : "N";//$NON-NLS-1$ //$NON-NLS-2$

		for(int i=0; i<rowItems.length; i++){
			ObjGrantInfo objGrantInfo = (ObjGrantInfo)(rowItems[i].getObject());
			
			switch(type){
				case TYPE_GRANT:
					objGrantInfo.setGranted(value);
					break;
				case TYPE_ADMIN:
					objGrantInfo.setAdmin(value);
					break;
			}
		}
		// Redraws the checkbox images from the updated records.
		refresh();
	}
	
	/**
	 * objGrantInfo를 테이블 입력에 추가한다
	 * 
	 * @param objGrantInfo
	 */
	public void setTableInput(ObjGrantInfo[] objGrantInfo) {
		// Appends to what input already holds; call clear first to replace rows. Row indices
		// restart at 0 on each call, so two calls of three records give 0,1,2,0,1,2.
		for(int i = 0; i < objGrantInfo.length; i++){
			input.addElement(new DefaultTableRowItem(i, objGrantInfo[i]));
		}
		// Setting the same input object again makes the viewer re-read its children.
		setInput(input);
		pack();
	}
	
	/**
	 * 테이블을 초기화한다
	 */
	public void clear() {
		// Only empties the shared input; the table keeps showing old rows until the next refresh
		// or setInput.
		input.removeAllElements();
	}
	
	/**
	 * 테이블 컬럼 크기를 내용에 맞춘다
	 */
	public void pack() {
		// Resizes each column to fit its header and current cells, replacing the pixel widths from
		// columnProperties.
		for(int i = 0; i < tableColumns.length; i++) {
			tableColumns[i].pack();
		}
	}
	
	/**
	 * 테이블 Row들을 가져온다
	 * @return
	 */
	public AbstractTableRowItem[] getTableRowItem(){
		// Children of the shared input; their records carry any checkbox edits.
		return ((AbstractTableRowItem)getInput()).getElements();
	}	
}
