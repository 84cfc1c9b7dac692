/*
 * Shows Tibero 3 wait event statistics in a table and hands the selected event to the session
 * manager for its detail area. process() refills the shared input from the session query manager's
 * wait event list. The nested label provider turns each WaitInfo into seven cells with striped
 * backgrounds. Refresh, clear, selection and not-connected messages are all passed to the
 * AbstractSessionManager given to the constructor.
 */
package com.m.madmin.ui.session.tibero.tb3;

import com.m.madmin.core.dto.session.WaitInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISessionQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.ExtTableRowItem;
import com.m.madmin.ui.session.AbstractSessionComp;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractSessionManager;

import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;

/**
 * <p>
 * Tibero 3.x 에 대한 Wait Event view
 * 
 */
public class WaitEventComp extends AbstractSessionComp {
 
	/**
	 * The owner view that receives every refresh, clear, selection and not-connected call from
	 * this component.
	 */
	private AbstractSessionManager sessionManager;
	  
	/**
	 * Displayed column positions go through columnManager to original indexes, so the switch
	 * follows the order set in createColumnProperty.
	 */
	class TableLabelProvider extends LabelProvider 
    implements ITableLabelProvider,IColorProvider {

        public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof ExtTableRowItem) {
				WaitInfo waitInfo = (WaitInfo)((ExtTableRowItem)element).getObject();
				String rowIndex = (new Integer(((ExtTableRowItem)element).getId())).toString();  
				
				int index = columnManager.getOrgIndex(columnIndex);
				switch(index){
				// The row number comes from the row item's 1-based id, not from the WaitInfo.
				case 0: return Util.checkNull(rowIndex);
				case 1: return Util.checkNull(waitInfo.getEventName());
				case 2: return Util.checkNull(waitInfo.getTotalWaits());
				case 3: return Util.checkNull(waitInfo.getTotalTimeouts());
				case 4: return Util.checkNull(waitInfo.getTimeWaited());
				case 5: return Util.checkNull(waitInfo.getAverageWait());
				case 6: return Util.checkNull(waitInfo.getMaxWait());				
				default:break;
				}
			}
			return "";
		}

		public Color getForeground(Object element) {
			return null;
		}
		public Color getBackground(Object element) {
			if (element instanceof ExtTableRowItem) {
				TableItem[] tis = table.getItems();
		    	// Only items 0, 2, 4 and so on are checked, so every other row gets the stripe
		    	// color.
		    	for( int i = 0; i < tis.length; i += 2){
		    		if(tis[i].getData()!=null && tis[i].getData().equals(element)){
		    			return ColorConstants.TABLE_ITEM_BACKGROUND;
		    		}
		    	}
		    }
			return null;
		}
	}
	
	public WaitEventComp(final AbstractSessionManager sessionManager,final Composite parent) {
		super(parent);
		this.sessionManager = sessionManager;
	}	
	
	@Override
	protected void createColumnProperty() {
		// The last argument is the original index used by getColumnText. The five count and time
		// columns are right-aligned.
		columnProperties = new ExtTableColumnProperties[7];
		columnProperties[0]  = new ExtTableColumnProperties(Messages.getString("WaitEventListCompTB3.Column.RowNo"), 
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 0, new ColumnPixelData(55));
		columnProperties[1]  = new ExtTableColumnProperties(Messages.getString("WaitEventListCompTB3.Column.EventName"), 
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 1, new ColumnPixelData(180));
		columnProperties[2]  = new ExtTableColumnProperties(Messages.getString("WaitEventListCompTB3.Column.TotalWaits"), 
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.RIGHT, true, true, true, true, 2, new ColumnPixelData(60));
		columnProperties[3]  = new ExtTableColumnProperties(Messages.getString("WaitEventListCompTB3.Column.TotalTimeouts"), 
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.RIGHT, true, true, true, true, 3, new ColumnPixelData(60));
		columnProperties[4]  = new ExtTableColumnProperties(Messages.getString("WaitEventListCompTB3.Column.TimeWaited"), 
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.RIGHT, true, true, true, true, 4, new ColumnPixelData(90));
		columnProperties[5]  = new ExtTableColumnProperties(Messages.getString("WaitEventListCompTB3.Column.AverageWait"), 
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.RIGHT, true, true, true, true, 5, new ColumnPixelData(120));
		columnProperties[6]  = new ExtTableColumnProperties(Messages.getString("WaitEventListCompTB3.Column.MaxWait"), 
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.RIGHT, true, true, true, true, 6, new ColumnPixelData(90));			
	}
	
	@Override
	protected void setLabelProvider() {
		labelProvider = new TableLabelProvider();
		tableViewer.setLabelProvider( labelProvider );
	}

	@Override
    protected synchronized void process() throws DataException {
    	// Cleared first, so errors or a lost connection leave no stale rows.
    	input.removeAllElements();
    	if (database != null && database.isConnected()) {
        	ISessionQueryMgr sessionQueryMgr = QueryFactory.getSessionQueryManager(database);
        	try {
	        	WaitInfo[] waitInfos = sessionQueryMgr.getWaitEventList(database);
	        	if(waitInfos != null && waitInfos.length != 0) {
		        	for(int i = 0; i < waitInfos.length; i++) 
		        		input.addElement(new ExtTableRowItem(i+1, waitInfos[i]));
	        	}
        	} catch (DataException e) {
        		// Only an error containing JDBC-8033 becomes a privilege error dialog, posted to
        		// the UI thread with asyncExec, after which the method sorts the empty input.
        		// Every other DataException is rethrown, wrapped.
        		if (!e.getMessage().contains("JDBC-8033")) throw new DataException(e);
        		Display.getDefault().asyncExec(new Runnable() {
        			public void run() {
                		Util.openUserError(Util.getActiveWorkbenchShell(),
                				Messages.getString("SessionListCompTB3.MessageTitle"),
                				Messages.getString("RequiredDBAPreviliege"));        			
        			}        			
        		});
        	}
    	} else {
    		// Returns before sorting and resetting the cutter.
    		setNotConnectedMessage(); return;
    	}

    	//sorting
		sorter.sort(input, sorter.getSortIndex(), tableViewer);
		cutter.setDefault( 1, getMaxRow() );	
	}
	
	@Override
	protected void compRefresh() { sessionManager.compRefresh(); }

	@Override
	protected void compClear() { sessionManager.compClear(); }

	@Override
	protected void onSelectionChanged(final SelectionChangedEvent event) {
		// Only the first selected row is used, and anything that is not a row item is ignored.
		Object obj = ((IStructuredSelection) event.getSelection()).getFirstElement();
		if (obj instanceof AbstractTableRowItem) {
			AbstractTableRowItem rowItem = (AbstractTableRowItem)obj;
			WaitInfo waitInfo = (WaitInfo)rowItem.getObject();			
			// Sets the detail target first, then asks the manager to load details for it.
			sessionManager.setDetailSession(waitInfo);
			sessionManager.initDetailData();
		}				
	}

    protected void setNotConnectedMessage() { sessionManager.setNotConnectedMessage(); }
		
}
