/*
 * Shows the columns of a table being designed or changed as an editable JFace table with twelve
 * columns. Each row is a table row item that wraps one ColumnInfo. getExtColumnProperties supplies
 * the headers and widths. createPartControl builds the SWT columns and gives each index a text,
 * combo or checkbox cell editor. The label provider draws ColumnInfo fields as text or checkbox
 * images, and the cell modifier decides which cells can be edited, feeds values to the editors and
 * writes edits back into ColumnInfo before refreshing the viewer. All of these rely on the same
 * fixed column indexes, so the index list, the property array and every switch must change
 * together.
 */
package com.m.madmin.ui.schema.table.widgets;

import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.table.SchemaTableMessages;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/*
 * Column indexes:
 * 0 state, 1 name, 2 data type, 3 size, 4 precision, 5 scale,
 * 6 primary key, 7 not null, 8 unique, 9 check constraint, 10 default, 11 comment
 */
public class ColumnInfoTableViewer extends AbstractColumnInfoTableViewer
{	
	/**
	 * The position in this array is the combo item index. The data type combo shows these strings
	 * in this order, getValue turns a type name into its position, and modify turns the chosen
	 * position back into the name. Reordering keeps these consistent, but a new type added here
	 * relies on canModify and modify to decide how its size, precision and scale are treated.
	 */
	private  static final String[] DATATYPE_ARRAY =
	    new String[] {NUMBER_TYPE, VARCHAR_TYPE, CHAR_TYPE, NVARCHAR_TYPE,
			NCHAR_TYPE, DATE_TYPE, TIMESTAMP_TYPE, TIMESTAMP_TZ_TYPE,
			TIMESTAMP_LTZ_TYPE, BLOB_TYPE, CLOB_TYPE, NCLOB_TYPE,
			LONG_TYPE, RAW_TYPE, ROWID_TYPE, INTERVAL_YEAR_TO_MONTH_TYPE,
			INTERVAL_DAY_TO_SECOND_TYPE};

    public ColumnInfoTableViewer(Composite parent, int style)
    {
        super(parent, style);
    }
    
    /**
	 * create table viewer control
	 * @param parent
	 */
    @Override
    protected void createPartControl(Composite parent)
    {
        // create content provider
        this.setContentProvider(new AbstractColumnInfoTableViewer.TableContentProvider());        
        
        // set label provider
        this.setLabelProvider(new TableLabelProvider());

        // set sorter
        this.setSorter(this.sorter);

        // create table control
        table = this.getTable();
        // The layout must be installed before the loop, because the loop casts getLayout() back to
        // TableLayout to register each column's pixel width.
        table.setLayout(new TableLayout());

        // Creates one SWT column per property entry in index order, so table column i is described
        // by extColumnProperties[i].
        for (int i = 0; i < this.extColumnProperties.length; i++)
        {
            this.tableColumns[i] = new TableColumn(this.table, this.extColumnProperties[i].getAligns());
            this.tableColumns[i].setText(this.extColumnProperties[i].getText());
            this.tableColumns[i].setResizable(this.extColumnProperties[i].isResizable());
            ((TableLayout) this.table.getLayout()).addColumnData(this.extColumnProperties[i].getLayoutData());
        }
        
        // set column properties
        this.setColumnProperties(getColumnNames());

        // set properties of table
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        // JFaceResources looks this font up by its registry key.
        table.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));

        // create editors
        editors = new CellEditor[this.extColumnProperties.length];

        // create cell editor each column
        for(int index = 0; index < this.extColumnProperties.length; index++)
        {
        	// Column 0 matches no case, so editors[0] stays null and the state column never gets
        	// an editor; canModify also refuses it.
        	switch (index) {
        	    case 1 :
        	    case 3 :
        	    case 4 :
        	    case 5 :
        	    case 9 :
        	    case 10 :
        	    case 11 : {
        	    	// Free-text columns are name, size, precision, scale, check constraint,
        	    	// default and comment. They all edit strings, which modify trims before
        	    	// storing.
        	    	TextCellEditor textEditor = new AbstractColumnInfoTableViewer.ColumnTextCellEditor(this, table, index);
        	    	editors[index] = textEditor;
        	    	break;        	    	
        	    } 
        	    case 2 : {
        	    	// The combo takes its names from one of two arrays. getValue and modify read
        	    	// the same database type, so an index means the same name in all three places.
        	    	int databaseType = this.database.getConfiguration().getDatabaseType();
        	    	// database type 7 offers its own list of data types
        	    	if (databaseType == 7) {
        	    		editors[index] = new ComboBoxCellEditor(table, TIBERO_MMDBMS_DATATYPE_ARRAY, SWT.READ_ONLY);
        	    	} else {
        	    		editors[index] = new ComboBoxCellEditor(table, DATATYPE_ARRAY, SWT.READ_ONLY);
        	    	}
        	    	break;
        	    }
        	    case 6 :
        	    case 7 :
        	    case 8 : {
        	    	// Primary key, not null and unique toggle as booleans; getValue supplies a
        	    	// Boolean and modify maps it back to a "Y"/"N" flag.
        	    	editors[index] = new CheckboxCellEditor(table);
        	    	break;
        	    }
        	}
        }

        // The editors array is indexed by column, matching the property names set above.
        this.setCellEditors(editors);

        // The modifier is given this viewer so it can refresh after each edit.
        ICellModifier cellModifier = new ColumnInfoTableCellModifier(this);

        // set cell modifier
        this.setCellModifier(cellModifier);		
    }
    
    @Override
    public ExtTableColumnProperties[] getExtColumnProperties()
	{        
		// Besides building the column list, this call stores the database type and minor version
		// in fields as a side effect.
		IConfiguration configuration = this.database.getConfiguration();
		this.databaseType = configuration.getDatabaseType();
		this.minorVersion = configuration.getMinorVersion();

        // Twelve entries whose last int argument is the column index; the order here must match
        // the indexes used by createPartControl and the providers. Column 0 is a narrow, untitled
        // 15-pixel column that only shows the drop icon.
        return new ExtTableColumnProperties[] {
                new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 0, new ColumnPixelData(15)),
                new ExtTableColumnProperties(SchemaTableMessages.getString("ColumnInfoTableViewer.Column.Name"),
                    ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true,
                    1, new ColumnPixelData(120)),
                new ExtTableColumnProperties(SchemaTableMessages.getString("ColumnInfoTableViewer.Column.DataType"),
                    ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true,
                    2, new ColumnPixelData(120)),
                new ExtTableColumnProperties(SchemaTableMessages.getString("ColumnInfoTableViewer.Column.Size"),
                    ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true,
                    3, new ColumnPixelData(60)),
                new ExtTableColumnProperties(SchemaTableMessages.getString("ColumnInfoTableViewer.Column.Precision"),
                        ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true,
                        4, new ColumnPixelData(80)),
                new ExtTableColumnProperties(SchemaTableMessages.getString("ColumnInfoTableViewer.Column.Scale"),
                        ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true,
                        5, new ColumnPixelData(60)),                    
                new ExtTableColumnProperties(SchemaTableMessages.getString("ColumnInfoTableViewer.Column.PrimaryKey"),
                    ExtTableColumnProperties.TYPE_STRING, -1, SWT.CENTER, true, true, true, true,
                    6, new ColumnPixelData(90)),
                new ExtTableColumnProperties(SchemaTableMessages.getString("ColumnInfoTableViewer.Column.NotNull"),
                    ExtTableColumnProperties.TYPE_STRING, -1, SWT.CENTER, true, true, true, true,
                    7, new ColumnPixelData(70)),
                new ExtTableColumnProperties(SchemaTableMessages.getString("ColumnInfoTableViewer.Column.Unique"),
                    ExtTableColumnProperties.TYPE_STRING, -1, SWT.CENTER, true, true, true, true,
                    8, new ColumnPixelData(60)),
                new ExtTableColumnProperties(SchemaTableMessages.getString("ColumnInfoTableViewer.Column.CheckConstraint"),
                    ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true,
                    9, new ColumnPixelData(150)),
                new ExtTableColumnProperties(SchemaTableMessages.getString("ColumnInfoTableViewer.Column.Default"),
                    ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true,
                    10, new ColumnPixelData(80)),
                new ExtTableColumnProperties(SchemaTableMessages.getString("ColumnInfoTableViewer.Column.Comment"),
                    ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true,
                    11, new ColumnPixelData(200)),
        };
    }
    
    /**
	 * table content label provider 
	 */
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider
	{
		/**
		 * Maps a flag to the checked or unchecked image so the three constraint columns look like
		 * checkboxes instead of text.
		 */
		private Image getImage(boolean isChecked )
		{
			if ( isChecked )
				return TbImageHandler.getImage( "CHECKED" );
			else
				return TbImageHandler.getImage( "UNCHECKED" );
		}
		
		/**
		 * 테이블 imageIndex의 칼럼에 사용할 image를 반환한다.
		 */
		public Image getColumnImage( Object element, int columnIndex )
		{
		    // Only rows that wrap a ColumnInfo get images; any other element yields null.
		    if (element instanceof AbstractTableRowItem)
		    {
		        AbstractTableRowItem e = (AbstractTableRowItem)element;
		        if (e.getObject() instanceof ColumnInfo)
		        {
		            ColumnInfo columnInfo = (ColumnInfo)e.getObject();
		            switch (columnIndex)
		            {
		                case 0:
		                {
		                	// A row whose state equals DROP_MODE gets the drop icon in column 0;
		                	// other states show nothing there.
		                	if(Util.checkNull(columnInfo.getState()).equals(DROP_MODE))
	                			return TbImageHandler.getImage("COLUMN_DROP");
		                	else
		                		return null;
		                }
		                case 6:
		                {
		                	// Column 6 is checked only when the primary key flag is exactly "Y"
		                	// after Util.checkNull; column 8 uses the same rule for the unique
		                	// flag.
		                	return getImage(Util.checkNull( columnInfo.getIsPk() ).equals( "Y" ));
		                }
		                case 7:
		                {
		                	// Column 7 is inverted: it is checked when the nullable flag is
		                	// anything other than "Y", so "N" shows a checked NOT NULL box.
		                	return getImage(!Util.checkNull( columnInfo.getNullAble() ).equals( "Y" ));
		                }				               
		                case 8:
		                {
		                	return getImage(Util.checkNull( columnInfo.getUnique() ).equals( "Y" ));
		                }
		                default:
		                {
		                    return null;
		                }
		            }
		        }
		    }
			
			return null;
		}
		
		/**
		 * 테이블 imageIndex의 칼럼에 사용할 text를 반환한다.
		 */		
		public String getColumnText( Object element, int columnIndex )
		{
			// Same row check as getColumnImage; other elements and unknown indexes give an empty
			// string.
			if (element instanceof AbstractTableRowItem)
			{
			    AbstractTableRowItem e = (AbstractTableRowItem)element;
			    if (e.getObject() instanceof ColumnInfo)
			    {
			        ColumnInfo columnInfo = (ColumnInfo)e.getObject();
	                switch (columnIndex)
	                {
	                    case 1:
	                    {
	                    	return Util.checkNull( columnInfo.getColumnName() );
	                    }
	                    case 2:
	                    {
	                    	return Util.checkNull( columnInfo.getDataType() );
	                    }
	                    case 3:
	                    {
	                    	return Util.checkNull( columnInfo.getSize() );
	                    }
	                    case 4:
	                    {
	                    	return Util.checkNull( columnInfo.getPrecision() );
	                    }
	                    case 5:
	                    {
	                    	return Util.checkNull( columnInfo.getScale() );
	                    }
	                    case 6:
	                    {
	                        // Constraint columns 6 to 8 return empty text because getColumnImage
	                        // draws their value.
	                        return "";
	                    }
	                    case 7:
	                    {
	                        return "";
	                    }
	                    case 8:
	                    {
	                        return "";
	                    }
	                    case 9:
	                    {
	                    	return Util.checkNull( columnInfo.getCheckConst() );
	                    }
	                    case 10:
	                    {
	                    	return Util.checkNull( columnInfo.getDataDefault() );
	                    }
	                    case 11:
	                    {
	                    	return Util.checkNull( columnInfo.getComment() );
	                    }
	                    default:
	                    {
	                        return "";
	                    }				   
	                }
			    }
			}

			return "";
		}
		
		/** 테이블 items의 글자 색 지정 */
		public Color getForeground( Object element )
		{
			return null;
		}

		/** table viewer 행의 배경색 지정 */
		public Color getBackground( Object element )
		{
			// Striping: walks the current table items and gives the shared background color only
			// to rows at even positions 0, 2, 4 and so on. Rows at odd positions return null and
			// keep the default color. Each call scans the rows in order.
			if ( element instanceof AbstractTableRowItem )
			{
				TableItem[] tis = table.getItems();
				for ( int i = 0; i < tis.length; i += 2 )
				{
					if ( tis[i].getData() != null && tis[i].getData().equals( element ) )
						return ColorConstants.TABLE_ITEM_BACKGROUND;
				}
			}
			return null;
		}
	}
	
	/**
	 * JFace cell modifier that links column properties to ColumnInfo fields. canModify and
	 * getValue receive the row element, while modify receives the TableItem and reads its data.
	 */
	public class ColumnInfoTableCellModifier implements ICellModifier
	{
		private TableViewer tableViewer;

		public ColumnInfoTableCellModifier( TableViewer tableViewer )
		{
			this.tableViewer = tableViewer;
		}

		public boolean canModify( Object element, String property )
		{
			// getColumnIndex maps the property name to the column index used by every switch
			// below.
			int columnIndex = getColumnIndex( property );

            // The casts assume every row element is a DefaultTableRowItem holding a ColumnInfo.
            DefaultTableRowItem e = (DefaultTableRowItem)element;
            ColumnInfo columnInfo = (ColumnInfo)e.getObject();
            
            String dataType = columnInfo.getDataType();
            String state    = columnInfo.getState();
            
            columnInfo.getEncrypt();
            
            switch (columnIndex)
            {
                case 0:
                {
                    return false;
                }
                case 1:
                {
                    return true;
                }
                case 2:
                {
                	return true;
                }
                case 3:
                {
                	// Size is editable only for the length-bearing types VARCHAR, CHAR, RAW, NCHAR
                	// and NVARCHAR, and not at all before a type is chosen. This is the same group
                	// whose size survives a type change in modify.
                	if( dataType == null )
                		return false;
                	else{
                		if( dataType.equals( VARCHAR_TYPE ) )
	                		return true;
                		else if( dataType.equals( CHAR_TYPE ) )
	                		return true;
                		else if( dataType.equals( RAW_TYPE ) )
	                		return true;
                		else if( dataType.equals( NCHAR_TYPE ) )
	                		return true;
                		else if( dataType.equals( NVARCHAR_TYPE ) )
	                		return true;
                		else
                			return false;
                	}
                }
                case 4:
                {
                	// Precision, like scale below, is editable only for NUMBER. This mirrors
                	// modify, which clears both for other types.
                	if( dataType == null )
                		return false;
                	else{
	                	if( dataType.equals( NUMBER_TYPE ) )
	                		return true;
	                	else
	                		return false;
                	}
                }
                case 5:
                {
                	if( dataType == null )
                		return false;
                	else{
	                	if( dataType.equals( NUMBER_TYPE ) )
	                		return true;
	                	else
	                		return false;
                	}
                }
                case 6:
                {
                	// Primary key, unique and check constraint can be changed only on rows whose
                	// state equals NEW_MODE; on other rows they are read-only.
                	if( state.equals( NEW_MODE ) )
                		return true;
                	else
                		return false;
                }
                case 7:
                {
                    return true;
                }
                case 8:
                {
                	if( state.equals( NEW_MODE ) )
                		return true;
                	else
                		return false;
                }
                case 9:
                {
                	if( state.equals( NEW_MODE ) )
                		return true;
                	else
                		return false;
                }
                case 10:
                {
                    return true;
                }
                case 11:
                {
                    return true;
                }               
                default:
                {
                    return true;
                }
            }

		}

		/**
		 * Supplies the first editor value in the form each editor expects: a String for the text
		 * editors, an Integer combo index for column 2 and a Boolean for the checkbox columns.
		 */
		public Object getValue( Object element, String property )
		{
			int columnIndex = getColumnIndex( property );

		     DefaultTableRowItem e = (DefaultTableRowItem)element;
	         ColumnInfo columnInfo = (ColumnInfo)e.getObject();
		        
	         switch (columnIndex)
	         {
	             case 1:
	             {
	            	 return Util.checkNull(columnInfo.getColumnName());
	             }
	             case 2:
	             {
	 	    		String dataType = columnInfo.getDataType();
	 	    		// When no type is set yet, the combo starts on its first entry, index 0.
	 	    		if(dataType == null)
	 	    			return new Integer( 0 );
	 	    		else{
	 	    	    	int databaseType = database.getConfiguration().getDatabaseType();
		    			if (databaseType == 7) {
		    	    		// Searches the array in order for the stored name; for example,
		    	    		// CHAR_TYPE in DATATYPE_ARRAY is found at index 2.
		    	    		for (int i = 0; i < TIBERO_MMDBMS_DATATYPE_ARRAY.length; i++)
		                		if ( dataType.equals( TIBERO_MMDBMS_DATATYPE_ARRAY[i] ) )
		                    		return new Integer( i );
		    	    	} else {
		                	for (int i = 0; i < DATATYPE_ARRAY.length; i++)
		                		if ( dataType.equals( DATATYPE_ARRAY[i] ) )
		                    		return new Integer( i );
		    	    	}
	 	    			// A name not found in the active array also falls back to index 0.
	 	    			return new Integer(0);
	 	    		}
	             }
	             case 3:
	             {
	            	 return Util.checkNull(columnInfo.getSize());

	             }
	             case 4:
	             {
	            	 return Util.checkNull(columnInfo.getPrecision());
	             }
	             case 5:
	             {
	            	 return Util.checkNull(columnInfo.getScale());
	             }
	             case 6:
	             {
	            	 return new Boolean(Util.checkNull( columnInfo.getIsPk() ).equals( "Y" ));
	             }
	             case 7:
	             {
	            	 // Not null is reported as the inverse of the nullable flag, matching the
	            	 // image in getColumnImage.
	            	 return new Boolean(!Util.checkNull( columnInfo.getNullAble() ).equals( "Y" ));
	             }
	             case 8:
	             {
	            	 return new Boolean(Util.checkNull( columnInfo.getUnique() ).equals( "Y" ));
	             }
	             case 9:
	             {
	            	 return Util.checkNull(columnInfo.getCheckConst());
	             }
	             case 10:
	             {
	            	 return Util.checkNull(columnInfo.getDataDefault());
	             }
	             case 11:
	             {
	            	 return Util.checkNull(columnInfo.getComment());
	             }
	             default:
	             {
	                 return "";
	             }				   
	         }
		}

		/**
		 * Writes an edited value into the ColumnInfo. Text values are trimmed, and blank or null
		 * input is stored as an empty string.
		 */
		public void modify( Object element, String property, Object value )
		{
			int columnIndex = getColumnIndex( property );

			TableItem item = (TableItem)element;
			DefaultTableRowItem tableRowItem = (DefaultTableRowItem)item.getData();
			ColumnInfo columnInfo = (ColumnInfo)tableRowItem.getObject();	   
		    	
		     switch (columnIndex)
		     {
		         case 1:
		         {
		        	 // Column names are trimmed, so "  id " is stored as "id"; null or
		        	 // whitespace-only input stores an empty name.
		        	 if(value == null || "".equals(((String)value).trim()))
		        		 columnInfo.setColumnName("");
		        	 else
		        		 columnInfo.setColumnName(((String)value).trim());
		        	 break;
		         }
		         case 2:
		         {
	    	    	int databaseType = database.getConfiguration().getDatabaseType();
	    	    	String dataType;
	    	    	if (databaseType == 7) {
	    	    		// The Integer is the combo selection index and is looked up in the same
	    	    		// array the combo was built from.
	    	    		dataType = TIBERO_MMDBMS_DATATYPE_ARRAY[((Integer)value).intValue()];
	    	    	} else {
	        	    	dataType = DATATYPE_ARRAY[((Integer)value).intValue()];	    	    		
	    	    	}
		        	 columnInfo.setDataType(dataType );
		        	 
 	        		 // Changing the type resets the fields the new type does not use. NUMBER keeps
 	        		 // precision and scale but clears size; the five length-bearing types keep
 	        		 // size but clear precision and scale; any other type, such as DATE, clears
 	        		 // all three. For example, switching from VARCHAR with size 20 to NUMBER sets
 	        		 // size to null.
 	        		 if( dataType.equals( NUMBER_TYPE ) )
		        	 {
		        		 columnInfo.setSize( null );
		        	 }
	        		 else if( dataType.equals( VARCHAR_TYPE ) 
	        				 || dataType.equals( CHAR_TYPE ) 
	        				 || dataType.equals( RAW_TYPE ) 
	        				 || dataType.equals( NCHAR_TYPE ) 
	        				 || dataType.equals( NVARCHAR_TYPE ) )
		        	 {
		        		 columnInfo.setPrecision( null );
		        		 columnInfo.setScale( null );
		        	 }
		        	 else 
		        	 {
		        		 columnInfo.setSize( null );
		        		 columnInfo.setPrecision( null );
		        		 columnInfo.setScale( null );	
		        	 }
		        	 break;		        	 
		         }
		         case 3:
		         {
		        	 if(value == null || "".equals(((String)value).trim()))
		        		 columnInfo.setSize("");
		        	 else
		        		 columnInfo.setSize(((String)value).trim());
		        	 break;		        	 
		         }
		         case 4:
		         {
		        	 if(value == null || "".equals(((String)value).trim()))
		        		 columnInfo.setPrecision("");
		        	 else
		        		 columnInfo.setPrecision(((String)value).trim());
		        	 break;		        	 
		         }
		         case 5:
		         {
		        	 if(value == null || "".equals(((String)value).trim()))
		        		 columnInfo.setScale("");
		        	 else
		        		 columnInfo.setScale(((String)value).trim());
		        	 break;		        	 
		         }
		         case 6:
		         {
		        	 // A checked box becomes "Y" and an unchecked one "N".
		        	 columnInfo.setIsPk(((Boolean)value).booleanValue() ? "Y" : "N");
		        	 break;
		         }
		         case 7:
		         {
		        	 // Inverted mapping: a checked NOT NULL box stores nullable "N", and an
		        	 // unchecked one stores "Y".
		        	 columnInfo.setNullAble(((Boolean)value).booleanValue() ? "N" : "Y");
		        	 break;
		         }
		         case 8:
		         {
		        	 columnInfo.setUnique(((Boolean)value).booleanValue() ? "Y" : "N");
		        	 break;
		         }
		         case 9:
		         {
		        	 if(value == null || "".equals(((String)value).trim()))
		        		 columnInfo.setCheckConst("");
		        	 else
		        		 columnInfo.setCheckConst(((String)value).trim());
		        	 break;
		         }
		         case 10:
		         {
		        	 if(value == null || "".equals(((String)value).trim()))
		        		 columnInfo.setDataDefault("");
		        	 else
		        		 columnInfo.setDataDefault(((String)value).trim());
		        	 break;
		         }
		         case 11:
		         {
		        	 if(value == null || "".equals(((String)value).trim()))
		        		 columnInfo.setComment("");
		        	 else
		        		 columnInfo.setComment(((String)value).trim());
		        	 break;
		         }
		     }
  	
			// Refreshing the whole viewer redraws the checkbox images and any fields cleared by a
			// type change, not only the edited cell.
			tableViewer.refresh();
		}
	}
}
