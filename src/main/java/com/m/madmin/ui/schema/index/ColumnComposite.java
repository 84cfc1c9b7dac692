/*
 * Shows the key columns of one database index as a sortable table, one row per column with its
 * name, position, length, owning schema and table. initData stores the schema, index name and
 * database, then runs process, which fetches the column list through the index query manager and
 * fills the inherited input model. The viewer then renders the model through TableLabelProvider,
 * which reads IndexColumnInfo from each row. The model, viewer, table, column flag and column
 * properties are inherited from AbstractTableViewerComp.
 */
package com.m.madmin.ui.schema.index;

import com.m.madmin.core.dto.schema.object.IndexColumnInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.IIndexQueryMgr;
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

public class ColumnComposite extends AbstractTableViewerComp {

	/**
	 * Written by initData and read inside process's runnable, so later process calls reuse the
	 * last index chosen.
	 */
	private String schema;
	private String indexName;
	
	public ColumnComposite(Composite parent, IDatabase database) {
		super(parent, database);
	}
	

	/**
	 * Replaces the database given to the constructor, so a later process call queries this one.
	 */
	public void initData(final String schema, final String indexName, final IDatabase database) {
		this.schema = schema;
		this.indexName = indexName;
		this.database = database;
		process();
	}

	@Override
	public void process() {
		// Without a live connection only a status-bar error is shown and the table keeps whatever
		// rows it had.
		if(database != null && database.isConnected()){
			// showWhile runs the runnable on the calling thread with a busy cursor, so the table
			// is filled before process returns.
			BusyIndicator.showWhile(Util.getActiveWorkbenchShell().getDisplay(), new Runnable(){
	            public void run(){
					try {
						// The shared model is emptied first so rows from the previously shown
						// index are not mixed with the new ones.
						input.removeAllElements();
						IIndexQueryMgr indexQueryMgr = QueryFactory.getIndexQueryManager(database);
						IndexColumnInfo[] indexColumnInfos = null;
						indexColumnInfos = indexQueryMgr.getIndexColumnList(database, schema, indexName);
						if(indexColumnInfos == null || indexColumnInfos.length == 0){
							
						}else{
							for(int i = 0 ; i < indexColumnInfos.length ; i++){
								// Row numbers are one-based: the third IndexColumnInfo returned
								// becomes row 3.
								input.addElement(new DefaultTableRowItem(i + 1, indexColumnInfos[i]));
							}
						}
						// setInput runs even when the query returned nothing, so an index with no
						// columns shows an empty table.
						tableViewer.setInput(input);
						if(!isColFiltered){
							pack();
						}
					} catch (Exception ex) {
						// Any failure in the query or the table update is shown to the user as an
						// error dialog whose text is the exception message.
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								Util.openUserError(Display.getDefault().getActiveShell(), 
										ActionMessages.getString("ColumnComposite.MessageTitle"),
										ex.getMessage());
							}
						});
					}
				}
			});
		}else{
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
		}
	}

	@Override
	protected void createColumnProperty(){
		// The fifth argument of each entry is 0 to 5, matching the switch cases in getColumnText;
		// column 0 has a pixel width of 0 and carries only the row icon.
		columnProperties = new ExtTableColumnProperties[] {
			new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, 
				false, false, true, 0, new ColumnPixelData(0)),
			new ExtTableColumnProperties(SchemaMessages.getString("ColumnComposite.Column.Column"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, 
				true, true, true, 1, new ColumnWeightData(15)),
			new ExtTableColumnProperties(SchemaMessages.getString("ColumnComposite.Column.Position"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, 
				true, true, true, 2, new ColumnWeightData(5)),
			new ExtTableColumnProperties(SchemaMessages.getString("ColumnComposite.Column.Length"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, 
				true, true, true, 3, new ColumnWeightData(5)),
			new ExtTableColumnProperties(SchemaMessages.getString("ColumnComposite.Column.TableOwner"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, 
				true, true, true, 4, new ColumnWeightData(15)),
			new ExtTableColumnProperties(SchemaMessages.getString("ColumnComposite.Column.TableName"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, 
				true, true, true, 5, new ColumnWeightData(15)),
		};
	}

	/**
	 * Turns a row item holding an IndexColumnInfo into one string per column; rows holding
	 * anything else show empty text.
	 */
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
		
		public Image getColumnImage(Object element, int columnIndex) {
			if (columnIndex == 0 && element instanceof AbstractTableRowItem) {
				return TbImageHandler.getImage("GREEN_BALL");	
			}
			return null;
		}
		
		public String getColumnText(Object element, int columnIndex) {
			if(element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem)element;
				if(e.getObject() instanceof IndexColumnInfo){
					IndexColumnInfo indexColumnInfo = (IndexColumnInfo)e.getObject();
					switch(columnIndex) {
						case 0:
							return "";
						case 1:
							// Util.checkNull is applied to every field so a null value from the
							// query does not reach the table cell.
							return Util.checkNull(indexColumnInfo.getColumn());
						case 2:
							return Util.checkNull(indexColumnInfo.getPosition());
						case 3:
							return Util.checkNull(indexColumnInfo.getLegnth());
						case 4:
							return Util.checkNull(indexColumnInfo.getTableOwner());
						case 5:
							return Util.checkNull(indexColumnInfo.getTableName());
					}
				}
			}
			return "";
		}
	
		public Color getForeground(Object element) {
			return null;
		}
	
		/**
		 * Walks the table items two at a time, so only rows at positions 0, 2, 4 and so on get the
		 * shaded background, giving alternate-row striping; every call scans the table, so cost
		 * grows with row count.
		 */
		public Color getBackground(Object element) {
			if(element instanceof AbstractTableRowItem) {
				TableItem[] tis = table.getItems();
				for(int i = 0 ; i < tis.length ; i = i + 2) {
					if(tis[i].getData() != null ){
						if(tis[i].getData().equals(element) ){
							return ColorConstants.TABLE_ITEM_BACKGROUND;
						}
					}
				}
			}
			return null;
		}
	
	} 


	@Override
	protected void setProvider() {
		// TableContentProvider unpacks the input model into rows; both providers must be set
		// before process calls setInput.
		tableViewer.setContentProvider(new TableContentProvider());
        tableViewer.setLabelProvider(new TableLabelProvider());
	}
}
