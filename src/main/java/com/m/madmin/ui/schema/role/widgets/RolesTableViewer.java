/*
 * Lists GrantInfo records as roles in a three-column table: the role name as text, and the granted
 * and admin flags as checkbox cells. addUserRoleName wraps each record in a row item under the
 * shared input and hands that input to the viewer. The content provider returns its children, and
 * the label provider draws the name or a CHECKED/UNCHECKED image. Checkbox edits and setCheckAll
 * write "Y" or "N" into the records, storing the granted flag through the grantee accessors. They
 * then refresh, so getTableRowItem returns the edited records.
 */
package com.m.madmin.ui.schema.role.widgets;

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

public class RolesTableViewer extends TableViewer {
	
	/**
	 * Cached from getTable() in createPartControl; getElement and the row shading read it.
	 */
	private Table table;
	
	//	전체 부여 모드
	private static final int TYPE_GRANT	= 0;//부여:Y/회수:N
	private static final int TYPE_ADMIN	= 1;//Admin부여:Y/회수:N
	
	private CellEditor editors[];
	/**
	 * Header text doubles as the JFace column property, and the index (0 to 2) is what the
	 * modifier and label provider switch on, so order and switch cases must agree.
	 */
	private ExtTableColumnProperties[] columnProperties = {
			new ExtTableColumnProperties(SchemaMessages.getString("RolesTableViewer.Column.RoleName"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true,true,true,true,0,new ColumnPixelData(81)),//$NON-NLS-1$
			new ExtTableColumnProperties(SchemaMessages.getString("RolesTableViewer.Column.Granted"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true,true,true,true,1,new ColumnPixelData(63)),//$NON-NLS-1$
			new ExtTableColumnProperties(SchemaMessages.getString("RolesTableViewer.Column.Admin"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true,true,true,true,2,new ColumnPixelData(45)),//$NON-NLS-1$
		};
		
	/**
	 * Filled in createPartControl; pack() walks it.
	 */
	private TableColumn[] tableColumns = new TableColumn[columnProperties.length];
	private TableViewerSorter sorter = new TableViewerSorter();
	/**
	 * Root item holding one child row per GrantInfo; getInput returns it even before setInput
	 * runs.
	 */
	private DefaultTableRowItem input = new DefaultTableRowItem(0, "input"); //$NON-NLS-1$
	
	/**
	 * 
	 * Table cell modifier
	 *
	 */
	public class ColumnInfoTableCellModifier implements  ICellModifier {
		
		/**
		 * Refreshed after each edit so the checkbox image follows the record.
		 */
		private TableViewer tableViewer;
	
		public ColumnInfoTableCellModifier(TableViewer tableViewer) {
			super();
			this.tableViewer = tableViewer;
		}
	
		public boolean canModify(Object element, String property) {
			// The header text is mapped back to its column index; an unknown name gives -1 and is
			// not editable.
			int columnIndex = getColumnIndex(property);
			
			switch(columnIndex){
				case 0:	//Role Name
					return false;
				case 1:	//Granted
				case 2:	//Admin
					return true;
				default :
					return false;
			}
		}
	
		public Object getValue(Object element, String property) {
			int columnIndex = getColumnIndex(property);
			// JFace passes the row element itself here, not the TableItem.
			DefaultTableRowItem e = (DefaultTableRowItem)element;
			GrantInfo grantInfo = (GrantInfo)e.getObject();
			switch(columnIndex){
				case 0:	//Role Name
					return Util.checkNull(grantInfo.getName());
				case 1:	//granted
					// The granted flag is read from the grantee field: "Y" gives true, anything
					// else false.
					return new Boolean(Util.checkNull(grantInfo.getGrantee()).equals("Y"));//$NON-NLS-1$
				case 2:	//Admin
					return new Boolean(Util.checkNull(grantInfo.getAdmin()).equals("Y"));//$NON-NLS-1$
				default :
					return "";//$NON-NLS-1$
			}
		}
		
		public void modify(Object element, String property, Object value) {
			int columnIndex = getColumnIndex(property);
			
			// modify receives the SWT TableItem, so the row item comes from its data.
			GrantInfo grantInfo = (GrantInfo)((DefaultTableRowItem)((TableItem)element).getData()).getObject();
			
			switch(columnIndex){
				case 1:	//granted
					// Checked stores "Y", unchecked "N"; other columns change nothing but still
					// refresh.
					grantInfo.setGrantee((((Boolean)value).booleanValue()) ? "Y" : "N");//$NON-NLS-1$ //$NON-NLS-2$
					break;
				case 2:	//Admin
					grantInfo.setAdmin((((Boolean)value).booleanValue()) ? "Y" : "N");//$NON-NLS-1$ //$NON-NLS-2$
					break;
			}
			tableViewer.refresh();
		}
	}
	/**
	 * Constructor for TableViewer
	 * 
	 * @param parent
	 * @param style
	 */
	public RolesTableViewer(Composite parent, int style) {
	  super(parent, style);
	  // Called after field initializers, so the column arrays and input already exist.
	  createPartControl(parent);
  }
	
	/**
	 * create Tabledata
	 * 
	 * @param parent
	 */
	private void createPartControl(Composite parent) {
		setContentProvider(new TableContentProvider());
		setLabelProvider(new TableLabelProvider());
		setSorter(sorter);
		
		table = getTable();
		table.setLayout(new TableLayout());
		int i = 0;
		for (i = 0; i < columnProperties.length; i++) {
			// Columns are created in array order so TableColumn i matches index i.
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
		
		// Property order must match column order for the cell modifier to receive the right name.
		setColumnProperties(getColumnNames());
		table.setLinesVisible(false);
		table.setHeaderVisible(true);
		table.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));//$NON-NLS-1$

		// Column 0 keeps a null editor, so the role name cannot be edited.
		editors = new CellEditor[columnProperties.length];//CellEditor배열 초기화
		for(i = 0; i < columnProperties.length; i++){//에디터 생성
			switch(i){
				case 1:	//granted
				case 2:	//Admin
					editors[i] = new CheckboxCellEditor(table);
					break;
			}
		}
		setCellEditors(editors);
		
		setCellModifier(new ColumnInfoTableCellModifier(this));
		// With no rows yet, this sizes columns to their headers.
		pack();
  }
	
	/**
	 * @see org.eclipse.jface.viewers.ContentViewer#getInput()
	 */
	@Override
	public Object getInput(){
		// Returns the shared input instead of the viewer's stored value, so row access works
		// before setInput.
		return input;
	}
	
	/**
	 * 테이블 아이템을 리턴한다
	 * @param index
	 * @return
	 */
	public Object getElement(int index){
		// SWT throws for an index outside the item range.
		TableItem item = table.getItem(index);
		if(item != null){
			return item.getData();
		}else{
			return null;
		}
	}
	
	/**
	 * 테이블 Row들을 가져온다
	 * @return
	 */
	public AbstractTableRowItem[] getTableRowItem(){
		// Records here carry any checkbox edits.
		return ((AbstractTableRowItem)getInput()).getElements();
	}	

	/**
	 * grantInfo를 테이블 입력에 추가한다
	 * @param grantInfos
	 */
	public void addUserRoleName(GrantInfo[] grantInfos) {
		// Appends to existing rows; indices restart at 0 on each call.
		for(int i = 0; i < grantInfos.length; i++){
			input.addElement(new DefaultTableRowItem(i, grantInfos[i]));
		}
		// Setting the same input object again makes the viewer re-read its children.
		setInput(input);
		pack();
	}
	
	/**
	 * 테이블의 컬럼 인덱스를 반환한다.
	 * @param columnName
	 * @return
	 */
	private int getColumnIndex(String columnName) {
		// First header match wins; no match gives -1.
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
		// Order follows columnProperties, giving property i to column i.
		List list = new ArrayList();
		for(int index = 0; index < columnProperties.length; index++) {
			list.add(columnProperties[index].getText());
		}
		return (String[]) list.toArray(new String[] {});
	}
	
  class TableContentProvider implements IStructuredContentProvider {
  	public Object[] getElements(Object inputElement) {
  		// Any other input shows an empty table.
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
  
  class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
  	
  	private Image getImage(boolean isChecked) {
			if(isChecked) {
				return TbImageHandler.getImage("CHECKED");//$NON-NLS-1$
			}else{
				return TbImageHandler.getImage("UNCHECKED");//$NON-NLS-1$
			}
		}
  	
  	public Image getColumnImage(Object element, int columnIndex) {
			if(element instanceof AbstractTableRowItem){
				AbstractTableRowItem e = (AbstractTableRowItem)element;
				if(e.getObject() instanceof GrantInfo){
					GrantInfo grantInfo = (GrantInfo)e.getObject();
					
					// Only columns 1 and 2 get an image; column 0 shows text only.
					switch(columnIndex){
						case 1:	//granted
							return getImage(Util.checkNull(grantInfo.getGrantee()).equals("Y"));//$NON-NLS-1$
						case 2:	//Admin
							return getImage(Util.checkNull(grantInfo.getAdmin()).equals("Y"));//$NON-NLS-1$
						default :
							return null;
					}	
				}
			}
			return null;
  	}
  	
  	public String getColumnText(Object element, int columnIndex) {
			if(element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem)element;
				if(e.getObject() instanceof GrantInfo){
					GrantInfo grantInfo = (GrantInfo)e.getObject();
					
					// Columns 1 and 2 return "", leaving just the checkbox image.
					switch(columnIndex){
						case 0:	//Role Name
							return Util.checkNull(grantInfo.getName());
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
				// Steps by two, so rows at positions 0, 2, 4 get the shading; with four rows, the
				// first and third.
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
		// Every row in the shared input is set; an unknown type changes nothing but still
		// refreshes and packs.
		AbstractTableRowItem[] rowItems = ((AbstractTableRowItem)getInput()).getElements();
		
		String value = bGrant ? "Y" : "N";//$NON-NLS-1$ //$NON-NLS-2$

		for(int i=0; i<rowItems.length; i++){
			GrantInfo grantInfo = (GrantInfo)(rowItems[i].getObject());
			
			switch(type){
				case TYPE_GRANT:
					grantInfo.setGrantee(value);
					break;
				case TYPE_ADMIN:
					grantInfo.setAdmin(value);
					break;
			}
		}
		refresh();
		// Resizes columns after the redraw so widths follow the new cell contents.
		pack();
	}

	/**
	 * 테이블 컬럼 크기를 내용에 맞춘다
	 */
	public void pack() {
		// Resizes each column to its header and current cells, replacing the pixel widths from
		// columnProperties.
		for(int i = 0; i < tableColumns.length; i++) {
			tableColumns[i].pack();
		}
	}		
}
