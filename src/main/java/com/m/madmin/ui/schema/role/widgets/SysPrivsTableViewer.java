/*
 * Shows a list of GrantInfo system privileges as a JFace table with a read-only name column and
 * two checkbox columns, one for the grant flag and one for the admin flag. addUserSysPrivName
 * wraps each GrantInfo in a DefaultTableRowItem under one shared root row, and
 * TableContentProvider hands that root's elements to the viewer. TableLabelProvider draws the name
 * as text and the flags as checked or unchecked images. The cell modifier maps each column header
 * back to a column index and writes "Y" or "N" into the GrantInfo. The constructor must build the
 * columns and editors before any input is set.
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

public class SysPrivsTableViewer extends TableViewer 
{
    private Table table;
    /**
     * Values for the type argument of setCheckAll; any other value changes no flag.
     */
    private static final int TYPE_GRANT = 0;
    private static final int TYPE_ADMIN = 1;
    private CellEditor [] editors;
	/**
	 * The header texts double as the cell-editor property names, so canModify, getValue and modify
	 * find a column by comparing these strings.
	 */
	private ExtTableColumnProperties[] columnProperties = {
            new ExtTableColumnProperties(
                		  SchemaMessages.getString("SysPrivsTableViewer.Column.Privilege"),
                		  ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 0, 
             		      new ColumnPixelData(81)),
            new ExtTableColumnProperties(
                		  SchemaMessages.getString("SysPrivsTableViewer.Column.Granted"),
                		  ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 1, 
            		      new ColumnPixelData(72)),
            new ExtTableColumnProperties(
                		  SchemaMessages.getString("SysPrivsTableViewer.Column.Admin"), 
                		  ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 2, 
            		      new ColumnPixelData(45))
	};
	private TableColumn [] tableColumns = new TableColumn[columnProperties.length];
    
    private TableViewerSorter sorter = new TableViewerSorter();
    
    /**
     * Root row whose child elements are the table rows; it is kept across calls, and getInput
     * returns it.
     */
    private DefaultTableRowItem input = new DefaultTableRowItem(0, "input");

    public class ColumnInfoTableCellModifier implements ICellModifier {
        private TableViewer tableViewer;
         
        public ColumnInfoTableCellModifier(TableViewer tableViewer) {
            super();
            this.tableViewer = tableViewer;
        }

        /**
         * Column 0, the privilege name, is read-only; an unknown property gives -1 from
         * getColumnIndex and also returns false.
         */
        public boolean canModify(Object element, String property) {
          int columnIndex = getColumnIndex(property);
          
          switch (columnIndex) {
          case 0:
        	  return false;
          case 1:
              return true;
          case 2:
        	  return true;
          default : {
        	  
          }
          return false;
          }
        }

        /**
         * Checkbox editors expect a Boolean, so the flag columns turn "Y" into true and any other
         * value into false; for example an admin value of "N" gives false.
         */
        public Object getValue(Object element, String property) {
            int columnIndex = getColumnIndex(property);
 
            DefaultTableRowItem e = (DefaultTableRowItem) element;
            GrantInfo grantInfo = (GrantInfo)e.getObject();
            
            switch (columnIndex) {
                case 0 : return Util.checkNull(grantInfo.getName());
                case 1 : return new Boolean(Util.checkNull(grantInfo.getGrantee()).equals("Y"));
                case 2 : return new Boolean(Util.checkNull(grantInfo.getAdmin()).equals("Y"));
                default : {
                	
                }
                return "";
            }

        }
 
        /**
         * JFace passes the TableItem here, not the row element, so the GrantInfo is reached
         * through the item's data.
         */
        public void modify(Object element, String property, Object value) {

            int columnIndex = getColumnIndex(property);
			TableItem item = (TableItem)element;
            GrantInfo grantInfo = (GrantInfo)((DefaultTableRowItem)item.getData()).getObject();

            switch (columnIndex) {
	            // A checked box stores "Y" and an unchecked one stores "N", the same encoding that
	            // getValue and the label provider read back.
	            case 1 : grantInfo.setGrantee(((Boolean)value).booleanValue() ? "Y" : "N");
	            	break;
	            case 2 : grantInfo.setAdmin(((Boolean)value).booleanValue() ? "Y" : "N");
            	break;
                default : {
                	
                }
            }

            // Refreshing the whole viewer makes the label provider redraw the checkbox image from
            // the updated GrantInfo.
            tableViewer.refresh();
        }
    }
 
    class TableContentProvider implements IStructuredContentProvider {
 
        /**
         * Only an AbstractTableRowItem root yields rows; any other input gives an empty table.
         */
        public Object[] getElements(Object inputElement) {
            if (inputElement instanceof AbstractTableRowItem)
            {
                return ((AbstractTableRowItem)inputElement).getElements();
            }
            else 
            {
                return new Object[0];
            }
        }
 
        public void dispose() {
        }
 
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        }
    }
 
    class TableLabelProvider extends LabelProvider implements
            ITableLabelProvider, IColorProvider 
    {
    	private Image getImage(boolean isChecked) 
    	{
    		if (isChecked) 
    		{
    			return TbImageHandler.getImage("CHECKED") ;
    		}
    		else 
    		{
    			return TbImageHandler.getImage("UNCHECKED") ;
    		}
    	}
        /**
         * Column 0 gets no image, and rows that do not wrap a GrantInfo get no image.
         */
        public Image getColumnImage(Object element, int columnIndex) 
        {
    		if (element instanceof AbstractTableRowItem) {
    			AbstractTableRowItem e = (AbstractTableRowItem)element;
		        if (e.getObject() instanceof GrantInfo) 
		        {
		            GrantInfo grantInfo = (GrantInfo)e.getObject();
		            switch (columnIndex) {
			            case 1 :
			                return this.getImage(Util.checkNull(grantInfo.getGrantee()).equals("Y"));
			            case 2 : 
			                return this.getImage(Util.checkNull(grantInfo.getAdmin()).equals("Y"));
			            default : return null;
			        }
		        }
        	}
	        return null;
        }
 
        /**
         * Only column 0 has text; the flag columns show only their image.
         */
        public String getColumnText(Object element, int columnIndex) 
        {
    		if (element instanceof AbstractTableRowItem) {

    			AbstractTableRowItem e = (AbstractTableRowItem)element;
		        if (e.getObject() instanceof GrantInfo) 
		        {
		            GrantInfo grantInfo = (GrantInfo)e.getObject();
		            switch (columnIndex) {
			            case 0 : return Util.checkNull(grantInfo.getName());
			            default : return "";
			        }
		        }
        	}
	        return "";
        }



		public Color getForeground(Object element) {
            return null;
		}

        /**
         * The scan visits indexes 0, 2, 4 and so on, matching by item data, so a row at index 3
         * returns null and keeps the default background.
         */
        public Color getBackground(Object element) {
        	if (element instanceof AbstractTableRowItem) 
        	{
		        // Shade every other row
		        TableItem[] tis = table.getItems();
		        for (int i = 0; i < tis.length; i += 2) 
		        {
		            if (tis[i].getData() != null && tis[i].getData().equals(element)) 
		            {
		                return ColorConstants.TABLE_ITEM_BACKGROUND;
		            }
		        }
		    }
		    return null;
        }
    }

    /**
     * The superclass creates the SWT table first; createPartControl then adds the providers,
     * columns and editors to it.
     */
    public SysPrivsTableViewer(Composite parent, int style) 
    {
        super(parent, style);
        createPartControl(parent);
    }

    private void createPartControl(Composite parent) {
        
        this.setContentProvider(new TableContentProvider());
        this.setLabelProvider(new TableLabelProvider());
        this.setSorter(this.sorter);
 
        table = this.getTable();

        // The layout's column data is added in the same order as the columns, so each
        // ColumnPixelData width lines up with its column.
        this.table.setLayout(new TableLayout());
        
        for (int i = 0; i < this.columnProperties.length ; i++)
        {
        	tableColumns[i] = new TableColumn(table, this.columnProperties[i].getAligns());
        	tableColumns[i].setText(this.columnProperties[i].getText());
        	tableColumns[i].setResizable(this.columnProperties[i].isResizable());
        	((TableLayout)this.table.getLayout()).addColumnData(this.columnProperties[i].getLayoutData());
        	tableColumns[i].addSelectionListener(new SelectionListener()
			{
				public void widgetSelected(SelectionEvent e) {
				}
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
        }
        // The property names must be set before the cell editors are, because the cell modifier
        // receives these strings as the property argument.
        this.setColumnProperties(this.getColumnNames());
        
        table.setLinesVisible(false);
        table.setHeaderVisible(true);
        table.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
        
        // Editors are indexed by column: column 0 keeps a null slot, so it gets no editor, while
        // columns 1 and 2 get checkbox editors.
        this.editors = new CellEditor[this.columnProperties.length];
        for (int i = 0; i < this.columnProperties.length ; i++)
        {
        	switch (i) 
        	{
        	case 1 : this.editors[i] = new CheckboxCellEditor(table);
        		break;
        	case 2: this.editors[i] = new CheckboxCellEditor(table);
    			break;
        	default :
        	}
        }
        this.setCellEditors(this.editors);
        this.setCellModifier(new ColumnInfoTableCellModifier(this));
                
        this.pack();
    }

    public Object getInput() {
        return this.input;
    }
    
    /**
     * The index must be within the table's item count, because SWT's getItem throws for an index
     * out of range.
     */
    public Object getElement(int index )
    {
    	TableItem item = table.getItem(index);
    	if (item != null) {
    		return item.getData();
    	}
    	else return null;
    }
    
    /**
     * Rows are appended to any rows already under the root, and row ids restart at 0 on each call.
     */
    public void addUserSysPrivName(GrantInfo [] grantInfos) 
    { 
    	for (int i = 0 ; i < grantInfos.length ; i++ )
    	{
            this.input.addElement(new DefaultTableRowItem(i, grantInfos[i]));
    	}
        this.setInput(this.input);
		this.pack();
    }
    
    /**
     * Linear search over the header texts; it returns the index stored in the first matching
     * column properties entry, or -1 when no header matches.
     */
    private int getColumnIndex(String columnName)
    {
    	for (int index = 0 ; index < this.columnProperties.length ; index++)
    	{
    		if (this.columnProperties[index].getText().equals(columnName)) 
    		{
    			return this.columnProperties[index].getColumnIndex();
    		}
    	}
    	return -1;
    }
    
    /**
     * Returns the header texts in column order, which become the viewer's column properties.
     */
    private String [] getColumnNames()
    {
    	List list = new ArrayList();
    	
    	for (int index = 0 ; index < this.columnProperties.length ; index++)
    	{
    		list.add(this.columnProperties[index].getText());
    	}
    	return (String [])list.toArray(new String[0]);
    }
    
    /**
     * For example, setCheckAll(TYPE_ADMIN, false) sets admin to "N" on every row, and the viewer
     * is then refreshed and its columns packed.
     */
    public void setCheckAll(int type, boolean mode) {
		AbstractTableRowItem [] rowItems = ((AbstractTableRowItem)this.getInput()).getElements();
		String value;
		if (mode) value = "Y";
		else value = "N"; 
		for (int i = 0 ; i < rowItems.length ; i++)
		{
			GrantInfo grantInfo = (GrantInfo)rowItems[i].getObject();
			switch (type) 
			{
			case TYPE_GRANT:
				grantInfo.setGrantee(value);
				break;
			case TYPE_ADMIN:
				grantInfo.setAdmin(value);
				break;
			default:
			}
		}
		this.refresh();
		this.pack();
	}

    /**
     * Sizes each column to its content, and is called again after the input or the flags change.
     */
    public void pack() {
        for (int i = 0 ; i < tableColumns.length ; i++ )
        {
        	tableColumns[i].pack();
        }
    }
    /**
     * Returns the root's current rows, including any flags edited in the table.
     */
    public AbstractTableRowItem [] getTableRowItem() {
        return ((AbstractTableRowItem)this.getInput()).getElements();     	
    }
}
