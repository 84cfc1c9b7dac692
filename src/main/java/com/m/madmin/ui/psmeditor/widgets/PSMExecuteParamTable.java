/*
 * Shows a procedure's argument list as an editable five-column SWT table and reports edits to
 * listeners. The constructor builds the viewer over an empty root row item. initData then wraps
 * each ArgumentInfo in a DefaultTableRowItem under that root and refreshes, and clearData empties
 * it again. The label provider reads every cell straight from the wrapped ArgumentInfo. The cell
 * modifier lets the length and value columns be edited, writes the text back into that same
 * ArgumentInfo and fires PROP_PARAMETER_VALUE with it.
 */
package com.m.madmin.ui.psmeditor.widgets;

import com.m.madmin.core.dto.psm.ArgumentInfo;
import com.m.madmin.core.util.CoreUtil;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.composite.PropertyChangeEventComposite;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.models.TableContentProvider;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class PSMExecuteParamTable extends PropertyChangeEventComposite{

	/**
	 * Property name carried by the change event fired after a length or value edit; the event's
	 * value is the edited ArgumentInfo.
	 */
	public static String PROP_PARAMETER_VALUE = "PARAMETER_VALUE";
	
	private TableViewer tableViewer;
	
	private Table table;
	
	/**
	 * Header text, alignment, resizability and width weight for each column. The weights 20, 20,
	 * 20, 15 and 25 add up to 100, so the value column takes a quarter of the table width. The
	 * position in this array is the column index used by the label provider and cell modifier. The
	 * header texts must stay distinct because they also serve as the cell modifier's property
	 * keys.
	 */
	private ExtTableColumnProperties[] columnProperties = {
		new ExtTableColumnProperties(Messages.getString("PSMExecuteParamTable.Column.Parameter.Label"), ExtTableColumnProperties.TYPE_STRING, 0, SWT.LEFT, true, true, true, new ColumnWeightData(20)),
		new ExtTableColumnProperties(Messages.getString("PSMExecuteParamTable.Column.InOut.Label"), ExtTableColumnProperties.TYPE_STRING, 1, SWT.LEFT, true, true, true, new ColumnWeightData(20)),
		new ExtTableColumnProperties(Messages.getString("PSMExecuteParamTable.Column.Type.Label"), ExtTableColumnProperties.TYPE_STRING, 2, SWT.LEFT, true, true, true, new ColumnWeightData(20)),
		new ExtTableColumnProperties(Messages.getString("PSMExecuteParamTable.Column.Length.Label"), ExtTableColumnProperties.TYPE_STRING, 3, SWT.LEFT, true, true, true, new ColumnWeightData(15)),
		new ExtTableColumnProperties(Messages.getString("PSMExecuteParamTable.Column.Value.Label"), ExtTableColumnProperties.TYPE_STRING, 4, SWT.LEFT, true, true, true, new ColumnWeightData(25))
	};
	
	private TableColumn[] tableColumns = new TableColumn[columnProperties.length];
	/**
	 * Root element given to the viewer; its child elements are the rows, so it is filled and
	 * emptied in place rather than replaced.
	 */
	private DefaultTableRowItem input = new DefaultTableRowItem(0, "input");
	
	/**
	 * Arguments passed to the constructor; they are shown only after initData, and edits change
	 * these same objects.
	 */
	private ArgumentInfo[] argumentInfos;
	
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider{

		public Image getColumnImage(Object element, int columnIndex) {
			// Only the name column gets an icon, and it is the same for every row.
			if(columnIndex == 0 && element instanceof AbstractTableRowItem)
				return TbImageHandler.getImage("GREEN_BALL");
			return null;
		}

		
		
		public String getColumnText(Object element, int columnIndex) {
			if(element instanceof AbstractTableRowItem){
				AbstractTableRowItem e = (AbstractTableRowItem)element;
				// Every row must wrap an ArgumentInfo, or this cast fails.
				ArgumentInfo item = (ArgumentInfo)e.getObject();
				
				switch(columnIndex){
					case 0 : 
						// The name is returned without the null check used for the other columns.
						return item.getFullArgumentName();
					case 1 : 
						return Util.checkNull(item.getTypeString());
					case 2 : 
						return Util.checkNull(item.getDataType());
					case 3 : 
						return Util.checkNull(item.getDataLength());
					case 4 : 
						return Util.checkNull(item.getValue());
				}
			}
			return "";
		}



		public Color getForeground(Object element) {
			return null;
		}



		public Color getBackground(Object element) {
			if(element instanceof AbstractTableRowItem){
				// Walks the table's items in steps of two and shades the row only if this element
				// sits at an even index. In a five-row table, rows 0, 2 and 4 get the background
				// color and rows 1 and 3 keep the default.
				TableItem[] tis = table.getItems();
				
				// shade every other row
				for(int i=0; i<tis.length; i = i + 2){
					if(tis[i].getData() != null && tis[i].getData().equals(element)){
						return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
			}
			return null;
		}
		
	}

	
	public PSMExecuteParamTable(Composite parent, int style, ArgumentInfo[] argumentInfos) {
		super(parent, style);
		
		// Only stored here; rows appear once initData is called.
		this.argumentInfos = argumentInfos;
		
		setLayout(new GridLayout());
		createPartControl(this);
	}
	
	public void createPartControl(Composite parent) {
		tableViewer = new TableViewer(parent, SWT.FULL_SELECTION);
		table = tableViewer.getTable();
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		// TableLayout turns each column's ColumnWeightData into a share of the table width when
		// the table is laid out.
		table.setLayout(new TableLayout());
		
		for(int i=0;i<columnProperties.length;i++){
			// The column's alignment is passed as its SWT style.
			tableColumns[i] = new TableColumn(table, columnProperties[i].getAligns());			
			tableColumns[i].setText(columnProperties[i].getText());
			tableColumns[i].setResizable(columnProperties[i].isResizable());
			((TableLayout) table.getLayout()).addColumnData(columnProperties[i].getLayoutData());
		}	   
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		
		// The header texts become the property names passed to the cell modifier, which compares
		// them with columnProperties[3] and [4] to tell which cell is being edited.
		tableViewer.setColumnProperties(new String[] {
				columnProperties[0].getText(),
				columnProperties[1].getText(),
				columnProperties[2].getText(),
				columnProperties[3].getText(),
				columnProperties[4].getText()
		});
		
		tableViewer.setUseHashlookup(true);
		
		tableViewer.setContentProvider(new TableContentProvider());
		tableViewer.setLabelProvider(new TableLabelProvider());
		// ViewerSorter orders rows by its default comparison, so the display order need not follow
		// the order of argumentInfos.
		tableViewer.setSorter(new ViewerSorter());
		
		attachCellEditors(tableViewer);
		tableViewer.setInput(input);
		
	}
	
	public void initData(){
		try{
			// Emptying first keeps repeated calls from adding duplicate rows.
			this.input.removeAllElements();
			
			// A null argumentInfos throws here and is caught below, leaving the table empty; an
			// empty array also gives an empty table.
			for(int i=0;i<argumentInfos.length;i++)
				input.addElement(new DefaultTableRowItem(0, argumentInfos[i]));
			this.tableViewer.refresh();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void onSelectionChanged(SelectionChangedEvent event){
		Object obj = ((IStructuredSelection)event.getSelection()).getFirstElement();
		if(obj instanceof DefaultTableRowItem){
		}
		
	}
	
	public void clearData(){
		this.input.removeAllElements();
		// Setting the same root again makes the viewer rebuild its rows from the now empty
		// element.
		this.tableViewer.setInput(input);
	}
	
	private void attachCellEditors(final TableViewer viewer)
	{
		try{
			
	        // Editors are indexed by column: name, in/out and type have none, so only length and
	        // value can ever be edited.
	        viewer.setCellEditors(new CellEditor[] {
	            null,
	            null,
	            null,
	            new TextCellEditor(viewer.getTable()),
	            new TextCellEditor(viewer.getTable())
	        });
	
	        viewer.setCellModifier(new ICellModifier() {
	            public boolean canModify(Object element, String property) {
	            	// The viewer asks this before each edit starts and opens the editor only when
	            	// it returns true.
	            	if (property.equals(columnProperties[4].getText())) {
	            		AbstractTableRowItem tableItem = (AbstractTableRowItem) element;
	            		ArgumentInfo info = (ArgumentInfo)tableItem.getObject();
	            		// OUT arguments keep their value read-only; every other type can be edited.
	            		if(info.getType() == ArgumentInfo.OUT) return false;
	            		return true;
	            	}else if(property.equals(columnProperties[3].getText())){
	            		AbstractTableRowItem tableItem = (AbstractTableRowItem) element;
	            		ArgumentInfo info = (ArgumentInfo)tableItem.getObject();
	            		// The length column is editable only for data types that CoreUtil reports
	            		// as carrying a length.
	            		return CoreUtil.typeShouldHaveDataLength(info.getDataType());
	                }
	            	return false;
	            }
	
	            public Object getValue(Object element, String property) {
	            	if (property.equals(columnProperties[3].getText())) {
	            		AbstractTableRowItem tableItem = (AbstractTableRowItem) element;
	            		ArgumentInfo info = (ArgumentInfo)tableItem.getObject();
	            		String value = info.getDataLength();
	            		// A TextCellEditor needs a String, so a null length or value is shown as
	            		// empty text.
	            		return (value == null) ? "" : value;
	            	}else if (property.equals(columnProperties[4].getText())) {
	            		AbstractTableRowItem tableItem = (AbstractTableRowItem) element;
	            		ArgumentInfo info = (ArgumentInfo)tableItem.getObject();
	            		String value = info.getValue();
	            		return (value == null) ? "" : value;
	                }
	            	return null;
	            }
	
	            public void modify(Object element, String property, Object value) {
	                // JFace passes the TableItem here rather than the row element, so the row is
	                // taken from its data.
	                TableItem item = (TableItem) element;
	                
	                ArgumentInfo info = null;
	                if(property.equals(columnProperties[3].getText())){
	                	AbstractTableRowItem tableItem = (AbstractTableRowItem) item.getData();
	                	info = (ArgumentInfo)tableItem.getObject();
	            		
	            		// only numeric lengths are accepted
	            		try {
							// For example "10" parses and is stored as the string "10", while
							// "abc" or " 10" throws and the old length stays.
							Integer.parseInt(value.toString());
		                	info.setDataLength(value.toString());
		                	
		                	// Refresh redraws the cells from the updated ArgumentInfo.
		                	viewer.refresh();
						} catch (NumberFormatException nfe) {
						}
	                }else if(property.equals(columnProperties[4].getText())){
	                	AbstractTableRowItem tableItem = (AbstractTableRowItem) item.getData();
	                	info = (ArgumentInfo)tableItem.getObject();
	                	// Any text is stored for the value, including an empty string.
	                	info.setValue(value.toString());
	                	
	                	viewer.refresh();
	                }
	                // Fired after either branch, also when the length was rejected, so listeners
	                // get the same ArgumentInfo whether or not it changed.
	                firePropertyChangeEvent(PROP_PARAMETER_VALUE, info);
	            }
	        });
		}catch(Exception e){
			// A failure while installing editors or the modifier is only printed to standard
			// error.
			e.printStackTrace();
		}
    }
}
