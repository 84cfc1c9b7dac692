/*
 * Lists the wait events of one session on a Tibero database, loaded through
 * SessionQueryMgrTB4.getCurrentWaits for sqlInfo's SID. process() clears the inherited input
 * vector and, when connected, refills it with numbered ExtTableRowItem wrappers. Any DataException
 * from the query is caught and shown to the user in an error dialog. The nested label provider
 * renders the five numeric columns through changeNumberFormat, which adds digit grouping. Column
 * and title labels come from the tb3 Messages bundle.
 */
package com.m.madmin.ui.session.tibero;

import com.m.madmin.core.dto.session.WaitInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.tb4.SessionQueryMgrTB4;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.ExtTableRowItem;
import com.m.madmin.ui.session.AbstractSessDetailComposite;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class CurrentWaitComposite extends AbstractSessDetailComposite {
	@Override
	protected void createColumnProperty() {
		// Labels come from the tb3 Messages bundle, not this package's Messages class. Column 0 is
		// zero pixels wide and shows only the icon.
		columnProperties = new ExtTableColumnProperties[7];
		columnProperties[0] = new ExtTableColumnProperties("",ExtTableColumnProperties.TYPE_STRING,-1,SWT.LEFT,false,false,false,new ColumnPixelData(0));
		columnProperties[1] = new ExtTableColumnProperties(com.m.madmin.ui.session.tibero.tb3.Messages.getString("WaitEventListCompTB3.Column.EventName"),ExtTableColumnProperties.TYPE_STRING,-1,SWT.LEFT,true,true,true,new ColumnPixelData(190));
		columnProperties[2] = new ExtTableColumnProperties(com.m.madmin.ui.session.tibero.tb3.Messages.getString("WaitEventListCompTB3.Column.TotalWaits"),ExtTableColumnProperties.TYPE_STRING,-1,SWT.LEFT,true,true,true,new ColumnPixelData(100));
		columnProperties[3] = new ExtTableColumnProperties(com.m.madmin.ui.session.tibero.tb3.Messages.getString("WaitEventListCompTB3.Column.TotalTimeouts"),ExtTableColumnProperties.TYPE_STRING,-1,SWT.LEFT,true,true,true,new ColumnPixelData(100));
		columnProperties[4] = new ExtTableColumnProperties(com.m.madmin.ui.session.tibero.tb3.Messages.getString("WaitEventListCompTB3.Column.TimeWaited"),ExtTableColumnProperties.TYPE_STRING,-1,SWT.LEFT,true,true,true,new ColumnPixelData(100));
		columnProperties[5] = new ExtTableColumnProperties(com.m.madmin.ui.session.tibero.tb3.Messages.getString("WaitEventListCompTB3.Column.AverageWait"),ExtTableColumnProperties.TYPE_STRING,-1,SWT.LEFT,true,true,true,new ColumnPixelData(120));
		columnProperties[6] = new ExtTableColumnProperties(com.m.madmin.ui.session.tibero.tb3.Messages.getString("WaitEventListCompTB3.Column.MaxWait"),ExtTableColumnProperties.TYPE_STRING,-1,SWT.LEFT,true,true,true,new ColumnPixelData(100));
	}
	
	@Override
	protected void setLabelProvider() {
		tableViewer.setLabelProvider(new TableLabelProvider());	
	}
	
	public CurrentWaitComposite(Composite parent,FormToolkit toolkit) {
		super(parent,toolkit);
	}
	
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider{
		public Image getColumnImage(Object element, int columnIndex) {
			if (columnIndex == 0) {
				if (element instanceof AbstractTableRowItem) {
					return TbImageHandler.getImage("GREEN_BALL");
				} // end if
			} // end if
			return null;
		} // end method

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem) element;
				if (e.getObject() instanceof WaitInfo) {
					WaitInfo totalWaitInfo = (WaitInfo)e.getObject();
					switch(columnIndex){
						case 0: return "";
						case 1: return Util.checkNull(totalWaitInfo.getEventName());
						// Columns 2 to 6 pass the raw string through changeNumberFormat first, so
						// "1234567" appears as "1,234,567" and a null value as an empty string.
						case 2: return Util.checkNull(changeNumberFormat(totalWaitInfo.getTotalWaits()));
						case 3: return Util.checkNull(changeNumberFormat(totalWaitInfo.getTotalTimeouts()));
						case 4: return Util.checkNull(changeNumberFormat(totalWaitInfo.getTimeWaited()));
						case 5: return Util.checkNull(changeNumberFormat(totalWaitInfo.getAverageWait()));
						case 6: return Util.checkNull(changeNumberFormat(totalWaitInfo.getMaxWait()));
						default: return "";
					} // end switch
				} // end if
			} // end if
			return "";
		} // end method

		@Override
		public Color getForeground(Object element) {
		      return null;
		}
    /**
     * Return the background for the given row (every other row is shaded).
     */
	@Override
    public Color getBackground(Object element)
    {
    	// Shades rows at even indices (the first, third and so on) by matching each such item's
    	// data against the element with equals. Everything else returns null, meaning the default
    	// colour.
    	if (element instanceof AbstractTableRowItem) {
			TableItem[] tis = table.getItems();
			for (int i = 0; i < tis.length; i += 2) {
				
				if (tis[i].getData()!=null && tis[i].getData().equals(element)) {
					return ColorConstants.TABLE_ITEM_BACKGROUND;
				} // end if
				
			} // end for
    	}
    	return null;

    }
		
		
	} // End : class TableLabelProvider

	@Override
	protected synchronized void process() {
		// Cleared before the connection check, so a disconnected database, a missing sqlInfo or a
		// failed query all leave the table empty.
		input.removeAllElements();
		if (super.database != null && super.database.isConnected()) {
			try{
				if(sqlInfo != null) {

					SessionQueryMgrTB4 sessionQueryMgr = new SessionQueryMgrTB4();
					WaitInfo[] totalWaitInfos = null;
					// A DataException from this call skips the loop, so no rows are added, and is
					// handled in the catch below instead of propagating.
					totalWaitInfos = sessionQueryMgr.getCurrentWaits(this.database, this.sqlInfo.getSid());
					if (totalWaitInfos != null && totalWaitInfos.length!=0 ) {
							for(int i=0; i < totalWaitInfos.length; i++) {
								input.addElement(new ExtTableRowItem(i+1, totalWaitInfos[i]));
							}
					}
				}
			} catch (DataException e) {
				// JDBC-8033 is reported as a missing DBA privilege. Any other DataException leaves
				// the table empty and shows the error message.
				final String errorMessage = e.getMessage();
				if (e.getMessage().contains("JDBC-8033") ) {
					// asyncExec queues the dialog on the display's UI thread and returns at once,
					// so process() finishes without waiting for the user.
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							Util.openUserError(Util.getActiveWorkbenchShell(),com.m.madmin.ui.session.tibero.tb3.Messages.getString("SessionListCompTB3.MessageTitle"),com.m.madmin.ui.session.tibero.tb3.Messages.getString("RequiredDBAPreviliege"));
						}
					});
				} else {
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							Util.openUserError(Util.getActiveWorkbenchShell(),com.m.madmin.ui.session.tibero.tb3.Messages.getString("SessionListCompTB3.MessageTitle"),errorMessage);
						}
					});
				}
			}
		}		
	}

	
	@Override
	protected String getTitle() {
		StringBuffer buf = new StringBuffer();
		// SID and user labels come from the tb3 bundle; a null sqlInfo leaves empty values after
		// the labels.
		buf.append(com.m.madmin.ui.session.tibero.tb3.Messages.getString("CurrentQueryComposite.TiberoSID.Title")).append("  : ").append(Util.checkNull(sqlInfo==null ? "":sqlInfo.getSid()));
		buf.append("    ");
		buf.append(com.m.madmin.ui.session.tibero.tb3.Messages.getString("CurrentQueryComposite.TiberoUser.Title")).append(" : ").append(Util.checkNull(sqlInfo==null ? "":sqlInfo.getUserName()));
		buf.append("    \t\t\t\t\t\t");
		return buf.toString();
	}	

	
	/**
	 * Adds grouping separators to the integer part of a numeric string. ".5" becomes "0.5",
	 * "12345.67" becomes "12,345.67", "123.4" is unchanged and "1234567" becomes "1,234,567". A
	 * null input gives "". The separator follows the default locale used by String.format. Text
	 * that Long.parseLong cannot read throws NumberFormatException.
	 */
	private String changeNumberFormat(String number){
		if(number == null){
			return "";
		}
		// A leading dot gets a zero prepended and is returned without grouping, since there is no
		// integer part.
		if(number.startsWith(".")){
			number = "0" + number;
		}else{
			if(number.indexOf(".") > -1){
				String decimal = number.substring(0, number.indexOf("."));
				// Integer parts longer than three characters are reformatted, and the fraction,
				// dot included, is appended unchanged.
				if(decimal.length() > 3){
					number = String.format("%,d", Long.parseLong(decimal)) + number.substring(number.indexOf("."));
				}
			}else{
				// With no dot, the whole string is parsed as a long and grouped.
				number = String.format("%,d", Long.parseLong(number));
			}
		}
		return number;
	}
}
