/*
 * Shows the connected database's initialization parameters in a sortable table and lets the user
 * change the dynamic ones. process clears the shared input list, fetches the parameter list
 * through the query manager, wraps each entry in a numbered row item, and sorts the result for the
 * table viewer. TableLabelProvider maps each displayed column back to its original index and draws
 * a status image in the first column. The context menu is rebuilt from the current selection each
 * time it opens, and a confirmed edit dialog calls setData to reload the whole list.
 */
package com.m.madmin.ui.views.tibero;

import com.m.madmin.core.dto.parameter.InitParamInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IParameterQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.initparam.tibero.InitParamValueDialog;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.ExtTableRowItem;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractDbaView;
import com.m.madmin.ui.views.ViewsMessages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TableItem;

public class InitParamManager extends AbstractDbaView {
	
	public static final String ID_VIEW	= "com.m.madmin.ui.views.tibero.InitParamManager";
	
	private Action actModifyVal;
	
	protected void createColumnProperty()
	{
		// Defines nine columns. The index argument, 0 to 8, is the original column index that the
		// label provider's switch statements use after getOrgIndex, so a new column also needs a
		// new case there. Column 0 has an empty header and carries only the dynamic-state image.
		columnProperties = new ExtTableColumnProperties[] {
			new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, false, false, true, 0, new ColumnPixelData(20)),
			new ExtTableColumnProperties(Messages.getString("InitParamManager.Column.RowNo.Label"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 1, new ColumnPixelData(55)),
			new ExtTableColumnProperties(Messages.getString("InitParamManager.Column.Name.Label"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 2, new ColumnPixelData(150)),
			new ExtTableColumnProperties(Messages.getString("InitParamManager.Column.Value.Label"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 3, new ColumnPixelData(400)),
			new ExtTableColumnProperties(Messages.getString("InitParamManager.Column.Default.Label"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 4, new ColumnPixelData(100)),
			new ExtTableColumnProperties(Messages.getString("InitParamManager.Column.Type.Label"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 5, new ColumnPixelData(100)),
			new ExtTableColumnProperties(Messages.getString("InitParamManager.Column.Optional.Label"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 6, new ColumnPixelData(100)),
			new ExtTableColumnProperties(Messages.getString("InitParamManager.Column.Dynamic.Label"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 7, new ColumnPixelData(100)),
			new ExtTableColumnProperties(Messages.getString("InitParamManager.Column.Description.Label"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 8, new ColumnPixelData(400))
		};
	}

	protected void setLabelProvider()
	{
		labelProvider = new TableLabelProvider();
		tableViewer.setLabelProvider(labelProvider);
	}
	
	protected void createActions() {
		// The superclass sets up the inherited actions before the edit action is added here.
		super.createActions();
		
		this.actModifyVal = new Action() {
			public void run()
			{
				// Only the first selected row is edited; anything that is not an ExtTableRowItem,
				// including an empty selection, does nothing.
				Object obj = ((IStructuredSelection)tableViewer.getSelection()).getFirstElement();
				
				if(obj instanceof ExtTableRowItem)
				{
					ExtTableRowItem rowItem = ((ExtTableRowItem)obj);
					InitParamInfo initParamInfo = (InitParamInfo)rowItem.getObject();
					InitParamValueDialog dialog = new InitParamValueDialog(getShell());
					// The dialog receives the parameter's name, current value and type. When it
					// closes with OK, the whole list is fetched again so the table shows the
					// stored value.
					dialog.initData(database, initParamInfo.getName(), initParamInfo.getValue(), initParamInfo.getType());
					if(dialog.open() == InputDialog.OK)
					{
						setData();
					}
				}
			}
		};	
		
		this.actModifyVal.setText(Messages.getString("InitParamManager.ParamValueEditLbel"));
		this.actModifyVal.setToolTipText(Messages.getString("InitParamManager.ParamValueEditLabel"));
		this.actModifyVal.setImageDescriptor(TbImageHandler.getImageDescriptor("STOP"));
	}
	
	protected void hookContextMenu()
	{
		MenuManager menuManager = new MenuManager("#PopupMenu");
		// With remove-all-when-shown, the menu is emptied before every display and refilled by the
		// listener below, so its items always follow the current selection.
		menuManager.setRemoveAllWhenShown(true);
		
		menuManager.addMenuListener(new IMenuListener() { 
			public void menuAboutToShow(IMenuManager manager)
			{
				// While auto renewal runs, the user only gets a notice and the menu stays empty.
				if(isRunningAutoRenewal())
				{
					Util.openUserInformation(
							fComposite.getShell(),
							Messages.getString("InitParamManager.AutoRefreshLabel"),
							Messages.getString("InitParamManager.AutoRefreshWarningMessage"));
				}
				else
				{
					Object selectedElement= ((IStructuredSelection)tableViewer.getSelection()).getFirstElement();
					
					if(selectedElement == null)
					{
						// With nothing selected, only refresh is offered.
						manager.add(actRefresh);
					}
					else if(selectedElement instanceof ExtTableRowItem)
					{
						ExtTableRowItem rowItem = ((ExtTableRowItem)selectedElement);
						InitParamInfo initParamInfo = (InitParamInfo)rowItem.getObject();
						
						// only dynamic parameters can be changed at runtime
						if(Util.checkNull(initParamInfo.getIsDynamic()).equals("Y"))
						{
							manager.add(actModifyVal);
							manager.add(new Separator());
						}
						manager.add(actRefresh);
					}
				}
			}
		});
		
		Menu menu = menuManager.createContextMenu(tableViewer.getControl());
		tableViewer.getControl().setMenu(menu);
	}
	
	protected synchronized void process() throws DataException {
		
		// Clearing first means a disconnected database or a failed fetch leaves an empty table
		// instead of stale rows. The method is synchronized so two loads cannot interleave on the
		// shared input list.
		input.removeAllElements();
		
		if (database == null || !database.isConnected())
		{
			setNotConnectedMessage();
		}
		else
		{
			IParameterQueryMgr parameterQueryMgr	= QueryFactory.getParameterQueryManager(database);
			InitParamInfo[] initParamInfo			= null;
			
			try 
			{
				initParamInfo = parameterQueryMgr.getParameterList(database);
				
				if (initParamInfo != null && initParamInfo.length != 0) 
				{	
					for(int i = 0; i < initParamInfo.length; i++)
					{
						// Row ids start at 1, so the third parameter gets id 3, shown in the RowNo
						// column; a null or empty result adds no rows.
						input.addElement(new ExtTableRowItem(i+1, initParamInfo[i]));
					}
				}	
			}
			catch(DataException e)
			{
				// JDBC-8033: missing privilege, report it to the user instead of failing
				if(!e.getMessage().contains("JDBC-8033"))
				{
					// Any other data error is wrapped and passed up to the caller.
					throw new DataException(e);
				}
				
				// The error dialog is queued on the display thread, and the method goes on to sort
				// the empty list instead of failing.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						Util.openUserError(Util.getActiveWorkbenchShell(),  ViewsMessages.getString("ExtentsViewerView.MessageTitle"), ViewsMessages.getString("RequiredDBAPreviliege"));
					}
				});	
			}	
			
			// Sorting reuses the viewer's current sort column, so a reload keeps the user's
			// ordering.
			sorter.sort(input, sorter.getSortIndex(), tableViewer);
			cutter.setDefault(1, getMaxRow());
		}
	}
	
	/**
	 * This view has no detail panes, so these hooks do nothing.
	 */
	protected void compRefresh() {}

	protected void compClear() {}
	
	protected void onSelectionChanged(SelectionChangedEvent event) {}
	
	protected void setNotConnectedMessage()
	{
		// The beep and the status message run on the display thread. The error level is the one
		// used for compile failures.
		getSite().getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				getSite().getShell().getDisplay().beep();
				Util.setStatusMessage("Tibero is not connected", IMessageProvider.ERROR);
			}
		});
	}
	
	public String getViewId(){
		return ID_VIEW;
	}
	
	/**
	 * Returns the elements held by an AbstractTableRowItem input; any other input gives an empty
	 * array.
	 */
	class TableContentProvider implements IStructuredContentProvider	
	{
		public Object[] getElements(Object inputElement)
		{
			if(inputElement instanceof AbstractTableRowItem)
			{
				return ((AbstractTableRowItem)inputElement).getElements();
			}
			return new Object[0];
		}

		public void dispose() {}
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
	}
	
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider
	{
		public Image getColumnImage(Object element, int columnIndex)
		{
			if(element instanceof ExtTableRowItem)
			{
				InitParamInfo initParamInfo = (InitParamInfo)((ExtTableRowItem)element).getObject();
				// Columns can be shown in a different order, so the displayed index is mapped back
				// to the original one before choosing what to draw.
				int index = columnManager.getOrgIndex(columnIndex);
				
				switch(index)
				{
					case 0: 
						// Only original column 0 gets an image: green when the dynamic flag is
						// exactly "Y", gray otherwise, including when it is null.
						if("Y".equals(initParamInfo.getIsDynamic()))
						{
							return TbImageHandler.getImage("GREEN_BALL");
						}
						else
						{
							return TbImageHandler.getImage("GRAY_BALL");
						}
				}
			}
			return null;
		}

		public String getColumnText(Object element, int columnIndex)
		{
			if(element instanceof ExtTableRowItem)
			{
				InitParamInfo	initParamInfo 	= (InitParamInfo)((ExtTableRowItem)element).getObject();
				// The row id becomes the text of the RowNo column.
				String 			rowIndex		= new Integer(((ExtTableRowItem)element).getId()).toString();
				int				index 			= columnManager.getOrgIndex(columnIndex);
				
				switch(index)
				{
					// Column 0 shows only its image, so its text stays empty.
					case 0 : return "";
					case 1 : return Util.checkNull(rowIndex);
					case 2 : return Util.checkNull(initParamInfo.getName());
					case 3 : return Util.checkNull(initParamInfo.getValue());
					case 4 : return Util.checkNull(initParamInfo.getDefaultValue());
					case 5 : return Util.checkNull(initParamInfo.getType());
					case 6 : return Util.checkNull(initParamInfo.getIsOptional());	
					case 7 : return Util.checkNull(initParamInfo.getIsDynamic());
					case 8 : return Util.checkNull(initParamInfo.getDescription());	
				}
			}
			
			return "";
		}

		public Color getForeground(Object element) { return null; }
		
		public Color getBackground(Object element) 
		{
			if(element instanceof ExtTableRowItem)
			{
				// every other row gets the striped background
				TableItem[] tis = table.getItems();
				// Checks only items at even positions 0, 2, 4 and so on in the table's current
				// order, comparing each item's data with equals. A row at position 2 gets the
				// stripe color, while one at position 3 falls through to null and keeps the
				// default background. The scan takes time linear in the table size on every call.
				for(int i=0; i < tis.length; i+=2)
				{
					if(tis[i].getData() != null)
					{
						if(tis[i].getData().equals(element))
						{
							return ColorConstants.TABLE_ITEM_BACKGROUND;
						}
					}
				}
			}
			return null;
		}
	}
}
