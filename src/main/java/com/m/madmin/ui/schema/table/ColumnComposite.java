/*
 * Shows the columns of one table in a JFace table viewer. createColumnProperty lays out eight
 * viewer columns, setProvider installs a content provider and a label provider, and initData
 * stores the schema, table name and database before calling process. process fetches ColumnInfo
 * records through the table query manager that QueryFactory returns, wraps each one in a numbered
 * row item and hands the list to the viewer, showing any error in a dialog. The label provider
 * turns each row item back into per-column text and shades alternate rows.
 */
package com.m.madmin.ui.schema.table;

import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.ITableQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.models.TableContentProvider;
import com.m.madmin.ui.schema.result.AbstractTableViewerComp;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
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
	 * Set by initData and read by process; if process runs before initData, these are still null
	 * when passed to getColumnList.
	 */
	private String schema;
	private String tableName;

	public ColumnComposite(Composite pParent, IDatabase database) {
		super(pParent, database);
	}

	protected void createColumnProperty() {
		// Slots 0 to 7 fix the original column order that getColumnText switches on, so resizing
		// the array or moving a slot means changing that switch as well.
		columnProperties = new ExtTableColumnProperties[8];

		// Slot 0 has an empty header, zero pixel width and its first three flags false, and
		// getColumnText always returns an empty string for it.
		columnProperties[0] = new ExtTableColumnProperties(
				"", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT,
				false, false, false, true, 0,
				new ColumnPixelData(0));
		
		// The data columns use fixed pixel widths, for example 99 pixels for the column name and
		// 27 for the primary key flag.
		columnProperties[1] = new ExtTableColumnProperties(
				SchemaTableMessages.getString("ColumnComposite.ColumnName.Label"),
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT,
				true, true, true, true, 1, new ColumnPixelData(99));		    
		
		columnProperties[2] = new ExtTableColumnProperties(SchemaTableMessages
				.getString("ColumnComposite.ColumnID.Label"),
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,
				true, true, true, 2, new ColumnPixelData(54));

		columnProperties[3] = new ExtTableColumnProperties(SchemaTableMessages
				.getString("ColumnComposite.ColumnPK.Label"),
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,
				true, true, true, 3, new ColumnPixelData(27));

		columnProperties[4] = new ExtTableColumnProperties(SchemaTableMessages
				.getString("ColumnComposite.ColumnDataType.Label"),
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,
				true, true, true, 4, new ColumnPixelData(81));

		columnProperties[5] = new ExtTableColumnProperties(SchemaTableMessages
				.getString("ColumnComposite.ColumnNull.Label"),
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,
				true, true, true, 5, new ColumnPixelData(45));

		columnProperties[6] = new ExtTableColumnProperties(SchemaTableMessages
				.getString("ColumnComposite.ColumnDefault.Label"),
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,
				true, true, true, 6, new ColumnPixelData(63));

		columnProperties[7] = new ExtTableColumnProperties(SchemaTableMessages
				.getString("ColumnComposite.ColumnComments.Label"),
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,
				true, true, true, 7, new ColumnPixelData(72));
	
	}

    /**
     * Reads text from the ColumnInfo wrapped in each row item; getColumnImage and getForeground
     * return null, so the viewer keeps its default image and colour.
     */
    class TableLabelProvider extends LabelProvider implements ITableLabelProvider ,IColorProvider{
        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        public String getColumnText(Object element, int columnIndex) {
        	
            // Elements that are not row items, or whose wrapped object is not a ColumnInfo, render
            // as empty text in every column instead of failing on the cast.
            if ( !( element instanceof AbstractTableRowItem ) ) return "";
            AbstractTableRowItem e = (AbstractTableRowItem)element;
            
            if ( !( e.getObject() instanceof ColumnInfo ) ) return "";
            ColumnInfo columnInfo = (ColumnInfo)e.getObject();

            // The switch keys on the index that columnManager.getOrgIndex returns for the viewer's
            // column index, and its cases match the slots built in createColumnProperty.
            int index = columnManager.getOrgIndex(columnIndex);
            switch (index) {
    			case 0:
    				return "";
                case 1:
                    return Util.checkNull(columnInfo.getColumnName());
                case 2:
                    return Util.checkNull(columnInfo.getColumnId());
                case 3:
                    return Util.checkNull(columnInfo.getIsPk());
                case 4:
                    return Util.checkNull(columnInfo.getDataTypeWithLength());
                case 5:
                    return Util.checkNull(columnInfo.getNullAble());
                case 6:
                    return Util.checkNull(columnInfo.getDataDefault());
                case 7:
                    return Util.checkNull(columnInfo.getComment());
                default:
                    return "";
            }
        }

		@Override
		public Color getForeground(Object element) {
			return null;
		}

		// Shades every other row of the table.
		@Override
		public Color getBackground(Object element) {
	        // Scans only the items at even positions 0, 2, 4 and so on and compares their data
	        // with equals, so a row at item 4 gets TABLE_ITEM_BACKGROUND while one at item 3 falls
	        // through to null; the scan repeats for every element, so cost grows with the row
	        // count.
	        if ( element instanceof AbstractTableRowItem ) {
	        	TableItem[] tis = table.getItems();
	        	for(int i = 0 ; i < tis.length ; i +=2){
	        		if(tis[i].getData()!=null){
	        			if(tis[i].getData().equals(element)){
	        				return ColorConstants.TABLE_ITEM_BACKGROUND;
	        			}
	        		}
	        	}
	        }
			return null;
		}
    }
	protected void setProvider() {

		tableViewer.setContentProvider(new TableContentProvider());

		tableViewer.setLabelProvider(new TableLabelProvider());
	}

	/**
	 * The fields must be set before process runs because process reads all three; this also
	 * replaces the database passed to the constructor.
	 */
	public void initData(String schema, String tableName, IDatabase database) {
		this.schema = schema;
		this.tableName = tableName;
		this.database = database;
		
		process();
	}

    public void process() { 
    	
        // Without a connected database nothing is fetched and only a status message is set, so the
        // rows already shown stay in the viewer.
        if ( database != null &&
        	 database.isConnected() ) {
            BusyIndicator.showWhile(Util.getActiveWorkbenchShell().getDisplay(), new Runnable() {
                public void run() { 
                    try {
                        // Clearing first stops a reload from appending to the rows of the previous
                        // table.
                        input.removeAllElements();
                        
            			ITableQueryMgr tableQueryMgr = QueryFactory.getTableQueryManager(database);
            			
            			ColumnInfo[] columnInfos = null;
            			columnInfos = tableQueryMgr.getColumnList(database, schema,tableName );
            			
            			// A null or empty result leaves input empty, and the viewer is still given
            			// that empty list, so it shows no rows.
            			if (columnInfos == null || columnInfos.length == 0) ;
            			else {
            				for (int i = 0; i < columnInfos.length; i++) {
            					// Row numbers start at 1: the third ColumnInfo, at i = 2, becomes
            					// row item 2 + 1 = 3.
            					input.addElement(new DefaultTableRowItem(i+1, columnInfos[i]));
            				}
            			}
                        
                        tableViewer.setInput(input);
                        // pack runs only while isColFiltered is false.
                        if ( isColFiltered == false ) { pack(); }
                    }         
                    catch (Exception ex)
					{
						// Any exception from the query or the viewer update ends the load here,
						// and its message is shown in an error dialog through syncExec on the
						// default display.
						Display.getDefault().syncExec(new Runnable() {
							public void run()
							{
								Util.openUserError(Display.getDefault().getActiveShell(),
												ActionMessages.getString("ColumnComposite.MessageTitle"),  //$NON-NLS-1$
												ex.getMessage());
							}
						});
					}
                }
            });            
        }
        
        else {
        	Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
        }
    }
}
