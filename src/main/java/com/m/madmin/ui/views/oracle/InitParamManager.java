/*
 * Lists Oracle initialization parameters in a sortable table and lets the user edit a value
 * through a dialog. process clears the shared input, then fetches the parameter list when the
 * database is connected, numbering rows from 1, sorting them and setting the row limits; otherwise
 * it posts an error status. The label provider maps each displayed column back to its original
 * index, marks rows with a gray or green ball by modifiability, and shades alternate rows. The
 * context menu offers editing only for modifiable parameters and stays empty while auto refresh
 * runs; an accepted edit dialog reloads the data through setData.
 */
package com.m.madmin.ui.views.oracle;

import com.m.madmin.core.dto.parameter.InitParamInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IParameterQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.initparam.oracle.InitParamValueDialog;
import com.m.madmin.ui.models.ExtTableRowItem;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractDbaView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TableItem;

public class InitParamManager extends AbstractDbaView
{
    public static final String    ID_VIEW = "com.m.madmin.ui.views.oracle.InitParamManager";
    /**
     * A parameter counts as not modifiable only when both its session and system strings equal
     * this exactly (case-sensitive equals).
     */
    public static final String    NOT_MODIFICABLE = "FALSE";
    
	private Action actModifyVal;    // 파라미터 값 수정 Action
	
	/**
	 * Supplies text, the status image and row shading for each ExtTableRowItem in the table.
	 */
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
		public Image getColumnImage(Object element, int columnIndex) {

		    if(element instanceof ExtTableRowItem)
		    {
		        // Row objects must wrap an InitParamInfo, or the cast throws ClassCastException.
		        InitParamInfo initParamInfo = (InitParamInfo)((ExtTableRowItem)element).getObject();
		        
		        // columnManager turns the displayed position into the original column index, so
		        // the switch still picks the right content after columns are reordered.
		        int index = columnManager.getOrgIndex(columnIndex);
		        switch(index)
		        {
		            case 0: 
		                // Both strings must be non-null. Gray means neither level can change the
		                // parameter; green means at least one can, e.g. session "FALSE" with
		                // system "IMMEDIATE" gives green.
		                if(initParamInfo.getSessModificable().equals(NOT_MODIFICABLE)
		                        && initParamInfo.getSysModificable().equals(NOT_MODIFICABLE) )
		                    return TbImageHandler.getImage("GRAY_BALL");
		                else
		                    return TbImageHandler.getImage("GREEN_BALL");
		        }
		    }
		    return null;
		}

		public String getColumnText(Object element, int columnIndex) {
		    if(element instanceof ExtTableRowItem)
		    {
		        InitParamInfo initParamInfo = (InitParamInfo)((ExtTableRowItem)element).getObject();
		        // The row number is the item id, which process sets to the position in the query
		        // result plus one, not the current sorted position.
		        String rowIndex = new Integer(((ExtTableRowItem)element).getId()).toString();

		        int index = columnManager.getOrgIndex(columnIndex);
		        switch(index)
		        {
		            // Column 0 shows only the ball image.
		            case 0: return "";
		            case 1: return Util.checkNull(rowIndex);
		            case 2: return Util.checkNull(initParamInfo.getName());
		            case 3: return Util.checkNull(initParamInfo.getValue());
		            case 4: return Util.checkNull(initParamInfo.getIsDefault());
		            case 5: return Util.checkNull(initParamInfo.getSessModificable());
		            case 6: return Util.checkNull(initParamInfo.getSysModificable());
		            case 7: return Util.checkNull(initParamInfo.getIsModified());
		            case 8: return Util.checkNull(initParamInfo.getIsAdjusted());
		            case 9: return Util.checkNull(initParamInfo.getDescription());
		            case 10: return Util.checkNull(initParamInfo.getUpdateComment());
		        }
		    }

			// Unknown elements and unmatched indexes get empty text.
			return "";
		}

		/*
		 * @see org.eclipse.jface.viewers.IColorProvider#getForeground(java.lang.Object)
		 */
		public Color getForeground(Object element) {
			return null;
		}
	
		/*
		 * @see org.eclipse.jface.viewers.IColorProvider#getBackground(java.lang.Object)
		 */
		public Color getBackground(Object element) {
		    // Scans table items 0, 2, 4 and so on, so only rows at even positions get
		    // TABLE_ITEM_BACKGROUND and odd rows keep the default (null). Each call is linear in
		    // the row count.
		    if(element instanceof ExtTableRowItem )
			{
		        TableItem[] tis = table.getItems();
		        for(int i=0;i<tis.length;i+=2)
		        {
		            if(tis[i].getData() != null && tis[i].getData().equals(element))
		                return ColorConstants.TABLE_ITEM_BACKGROUND;
		        }
			}
			return null;
		}
	}

	protected void createColumnProperty() 
	{	    
	    // The integer before each width equals its slot, 0 to 10, matching the case labels in
	    // TableLabelProvider; column 0 is the 20-pixel image column.
	    columnProperties = new ExtTableColumnProperties[11];
		columnProperties[0] = new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, false,false,true, 0, new ColumnPixelData(20));
		columnProperties[1] = new ExtTableColumnProperties(Messages.getString("InitParamManager.Column.RowNo.Label"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,true,true, 1, new ColumnPixelData(55));
		columnProperties[2] = new ExtTableColumnProperties(Messages.getString("InitParamManager.Column.Name.Label"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,true,true, 2, new ColumnPixelData(200));
		columnProperties[3] = new ExtTableColumnProperties(Messages.getString("InitParamManager.Column.Value.Label"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,true,true, 3, new ColumnPixelData(100));
		columnProperties[4] = new ExtTableColumnProperties(Messages.getString("InitParamManager.Column.Default.Label"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,true,true, 4, new ColumnPixelData(60));
		columnProperties[5] = new ExtTableColumnProperties(Messages.getString("InitParamManager.Column.SessionModificable.Label"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,true,true, 5, new ColumnPixelData(130));
		columnProperties[6] = new ExtTableColumnProperties(Messages.getString("InitParamManager.Column.SystemModificable.Label"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,true,true, 6, new ColumnPixelData(130));
		columnProperties[7] = new ExtTableColumnProperties(Messages.getString("InitParamManager.Column.Modified.Label"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,true,true, 7, new ColumnPixelData(100));
		columnProperties[8] = new ExtTableColumnProperties(Messages.getString("InitParamManager.Column.Adjusted.Label"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,true,true, 8, new ColumnPixelData(70));
		columnProperties[9] = new ExtTableColumnProperties(Messages.getString("InitParamManager.Column.Description.Label"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,true,true, 9, new ColumnPixelData(400));
		columnProperties[10] = new ExtTableColumnProperties(Messages.getString("InitParamManager.Column.LastComment.Label"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,true,true, 10, new ColumnPixelData(400));
	}
	
	protected void setLabelProvider() {
		// Kept in the inherited field as well as installed on the viewer.
		labelProvider = new TableLabelProvider();
		tableViewer.setLabelProvider(labelProvider);
	}
     
	protected void createActions() 
	{
	    // The base class runs first, creating inherited actions such as actRefresh that the
	    // context menu uses.
	    super.createActions();	    
	    
	    actModifyVal = new Action() {
			public void run() 
			{
			    // Only the first selected row is edited.
			    Object obj = ((IStructuredSelection) tableViewer.getSelection()).getFirstElement(); 

				if(obj instanceof ExtTableRowItem)
				{
				    ExtTableRowItem rowItem = (ExtTableRowItem)obj;
				    InitParamInfo initParamInfo = (InitParamInfo)rowItem.getObject();
				    
				    InitParamValueDialog valueDlg = new InitParamValueDialog(getShell());				    
					valueDlg.initData(database, initParamInfo);
					// Only an OK result reloads the table so it shows the new value; a cancel
					// leaves it as is.
					if(valueDlg.open() == Window.OK)
						setData();			
				}
			}
		};
		      
		actModifyVal.setText(Messages.getString("InitParamManager.ParamValueEditLabel"));
		actModifyVal.setToolTipText(Messages.getString("InitParamManager.ParamValueEditLabel"));
		actModifyVal.setImageDescriptor(TbImageHandler.getImageDescriptor("STOP"));		
	}

	protected void hookContextMenu() 
	{
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied before each showing so the listener rebuilds it from the current
		// selection; without this, items would pile up.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) 
			{			    			    				    
				// While auto renewal runs, an information dialog appears and the menu stays empty.
				if(isRunningAutoRenewal())
				{
					Util.openUserInformation(fComposite.getShell(), 
					        				Messages.getString("InitParamManager.AutoRefreshLabel"), 
											Messages.getString("InitParamManager.AutoRefreshWarningMessage"));
					return;					
				}

			    IStructuredSelection sel = (IStructuredSelection)tableViewer.getSelection();
			    Object selectedElement = sel.getFirstElement();

				// An empty selection gets only Refresh. A row gets Edit and a separator before
				// Refresh when either level is modifiable, which is the inverse of the gray-ball
				// test. Any other element gets an empty menu.
				if(selectedElement == null)
				    mgr.add(actRefresh);
				else if( selectedElement instanceof ExtTableRowItem)
				{
				    ExtTableRowItem rowItem = (ExtTableRowItem)selectedElement;
					InitParamInfo initParamInfo = (InitParamInfo)rowItem.getObject();				    
					if(!initParamInfo.getSessModificable().equals(NOT_MODIFICABLE)
					        || !initParamInfo.getSysModificable().equals(NOT_MODIFICABLE) )
					{
					    mgr.add(actModifyVal);
				        mgr.add(new Separator());
					}

				    mgr.add(actRefresh);
				}
			}
		});
		Menu menu = menuMgr.createContextMenu(tableViewer.getControl());
		tableViewer.getControl().setMenu(menu);
	}

	public String getViewId()
	{
        return ID_VIEW;
    }

	/**
	 * Synchronized, so two loads on this view cannot interleave their changes to input. Clearing
	 * input first leaves the table empty when the database is not connected.
	 */
	protected synchronized void process() throws DataException 
	{
	    input.removeAllElements();

		if(database == null || !database.isConnected())
		{
		    setNotConnectedMessage();
		}
		else
		{
		    InitParamInfo initParamInfo[] = null;
		    
			IParameterQueryMgr paramQueryMgr = QueryFactory.getParameterQueryManager(database);
			initParamInfo = paramQueryMgr.getParameterList(database);
			
			// A null or empty result leaves input empty, but it is still sorted and the cutter is
			// still reset.
			if(initParamInfo == null || initParamInfo.length == 0)
			    ;
			else
			    for(int i = 0; i < initParamInfo.length; i++)
			        input.addElement(new ExtTableRowItem(i+1,initParamInfo[i]));
			
			// Rows are re-sorted by the current sort column after loading, so display order need
			// not follow the row numbers.
			sorter.sort(input,sorter.getSortIndex(),tableViewer);
			cutter.setDefault(1, getMaxRow());
		}
	}

    /**
     * This view does no extra refresh, clear or selection handling.
     */
    protected void compRefresh() {}
    protected void compClear() {}
    protected void onSelectionChanged(SelectionChangedEvent event) {}

    protected void setNotConnectedMessage()
    {
        // Posted with asyncExec so the beep and error status run on the UI thread whichever thread
        // called process.
        getSite().getShell().getDisplay().asyncExec(new Runnable()
        {
            public void run()
            {
                getSite().getShell().getDisplay().beep();
                Util.setStatusMessage("Oracle is not connected", IMessageProvider.ERROR);
            }
        });
    }    
}
