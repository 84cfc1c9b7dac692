/*
 * Lists the privileges granted on one table in a JFace table viewer. createColumnProperty defines
 * six viewer columns, setProvider installs the providers, and initData stores the schema, table
 * name and database before process loads ObjectPrivInfo records through the table query manager
 * from QueryFactory. Each record is wrapped in a numbered row item and set as the viewer input,
 * and any failure is shown in an error dialog. The label provider maps each column to a grant
 * attribute, draws an icon in the first column and shades alternate rows.
 */
package com.m.madmin.ui.schema.table;

import com.m.madmin.core.dto.schema.object.ObjectPrivInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.ITableQueryMgr;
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

public class GrantComposite extends AbstractTableViewerComp { 
	/**
	 * Set by initData and read by process; if process runs before initData, getGrantList receives
	 * nulls.
	 */
	private String schema;
	private String tableName;

	public GrantComposite(Composite pParent, IDatabase database) {
		super(pParent, database);
	}
	
	protected void createColumnProperty() {
		
		// Six slots: a zero-width leading column followed by grantee, privilege, column, grant
		// option and grantor, in the order getColumnText switches on.
		columnProperties = new ExtTableColumnProperties[6];
		
        columnProperties[0] = new ExtTableColumnProperties(
                "" , ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, false, false, true, 0, new ColumnPixelData(0) );
		
		// These columns use weights that sum to 15 + 20 + 10 + 15 + 40 = 100, so the grantor
		// column gets 40 of every 100 units of width shared among the weighted columns.
		columnProperties[1] = new ExtTableColumnProperties( 
                SchemaMessages.getString("GrantComposite.Column.GrantedTo"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, 
                true, true, true, true, 1, new ColumnWeightData(15));		    
        
        columnProperties[2] = new ExtTableColumnProperties(  
                SchemaMessages.getString("GrantComposite.Column.Privilege"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, 
                true, true, true, true, 2, new ColumnWeightData(20));		    

        columnProperties[3] = new ExtTableColumnProperties( 
                SchemaMessages.getString("GrantComposite.Column.Column"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, 
                true, true, true, true, 3, new ColumnWeightData(10));		    

        columnProperties[4] = new ExtTableColumnProperties( 
                SchemaMessages.getString("GrantComposite.Column.GrantOption"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, 
                true, true, true, true, 4, new ColumnWeightData(15));		    

        columnProperties[5] = new ExtTableColumnProperties( 
                SchemaMessages.getString("GrantComposite.Column.Grantor"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, 
                true, true, true, true, 5, new ColumnWeightData(40));		    

                

	}

    class TableLabelProvider extends LabelProvider implements ITableLabelProvider ,IColorProvider{
        public Image getColumnImage(Object element, int columnIndex) {
            // The image is chosen by the raw viewer column index, without columnManager, so every
            // row item gets the GREEN_BALL image in column 0 and all other cases get null.
            switch (columnIndex) {
			case 0:
	            if ( element instanceof AbstractTableRowItem ) {
	                return TbImageHandler.getImage("GREEN_BALL");
	            }
	         
            }
            return null;
        }

        public String getColumnText(Object element, int columnIndex) {
            // Elements that are not row items, or whose wrapped object is not an ObjectPrivInfo,
            // render as empty text in every column instead of failing on the cast.
            if ( !( element instanceof AbstractTableRowItem ) ) return "";
            AbstractTableRowItem e = (AbstractTableRowItem)element;
            
            if ( !( e.getObject() instanceof ObjectPrivInfo ) ) return "";
            ObjectPrivInfo grantInfo = (ObjectPrivInfo)e.getObject();
            
            // The switch keys on the index that columnManager.getOrgIndex returns, and its cases
            // follow the slots built in createColumnProperty.
            switch (columnManager.getOrgIndex(columnIndex)) {
            case 0:
            	return "";
			case 1:
                return Util.checkNull(grantInfo.getGrantee());
            case 2:
                return Util.checkNull(grantInfo.getPrivilege());
            case 3:
                return Util.checkNull(grantInfo.getColumnName());
            case 4:
                return Util.checkNull(grantInfo.getGrantable());
            case 5:
                return Util.checkNull(grantInfo.getGrantor());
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
	        // with equals, so a row at item 2 is shaded while one at item 1 gets null; the scan
	        // repeats for every element.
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
                        // Clearing first stops a reload from appending to the grants of the
                        // previous table.
                        input.removeAllElements();
           			
            			ITableQueryMgr tableQueryMgr = QueryFactory.getTableQueryManager(database);
            			
            			ObjectPrivInfo[] grantInfos = null;
            			grantInfos = tableQueryMgr.getGrantList(database, schema,tableName );
            			
            			// A null or empty result leaves input empty, and the viewer still receives
            			// that empty list and shows no rows.
            			if (grantInfos == null || grantInfos.length == 0) ;
            			else {
            				for (int i = 0; i < grantInfos.length; i++) {                		
            					// Row numbers start at 1, so the first grant, at i = 0, becomes
            					// row item 1.
            					input.addElement(new DefaultTableRowItem(i+1, grantInfos[i]));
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
												ActionMessages.getString("GrantComposite.MessageTitle"),  //$NON-NLS-1$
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
