/*
 * Lets the user choose table columns in a dialog and then rebuilds the viewer's columns to match.
 * The setters must be called before run: the column properties feed the dialog, the column manager
 * supplies the visible columns afterwards, and the row item is set back into the viewer. On OK,
 * run hides the control, clears the viewer state and disposes every SWT column. It then creates
 * one ExtTableColumn per visible property, each with its own layout data, lays the table out,
 * restores the input and shows the control again.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.ui.customs.viewers.ExtTableColumnManager;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.customs.viewers.ExtTableViewer;
import com.m.madmin.ui.models.ExtTableColumn;
import com.m.madmin.ui.models.ExtTableRowItem;
import com.m.madmin.ui.platform.dialogs.ExtTableFilterDialog2;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

/**
 * ExtTable의 이름, 폭, 순서 등을 변경하고자 할 때 사용할 수 있는 Action 클래스이다.
 * FilterAction 수행시 {@link com.m.madmin.ui.platform.dialogs.ExtTableFilterDialog2}를 생성하여 다
 * 이얼로그 기능을 수행하도록 한다.
 */
public class FilterAction extends Action
{
	private ExtTableViewer tableViewer;
	private Shell parentShell;
	private ExtTableColumnProperties[] columnProperties;
	private ExtTableColumnManager columnManager;
	private ExtTableColumn[] tableColumns;
	private ExtTableRowItem input;

	//현재 Filter가 적용되었는가 ?
	public boolean isColFiltered = false;

	public FilterAction(ExtTableViewer tableViewer, Shell parentShell)
	{
		this.tableViewer = tableViewer;
		this.parentShell = parentShell;
	}

	/**
	 * 테이블의 속성을 설정한다.
	 * 이 속성값은 "사용가능여부,편집가능여부,순서,Text,레이아웃, Insert여부 등"을 설정한다.
	 * @param columnProperties
	 */
	public void setColumnProperties(Object[] columnProperties)
	{
		// A non-matching array is ignored, which keeps the previous value, possibly null, for the
		// dialog.
		if (!(columnProperties instanceof ExtTableColumnProperties[]))
			return;

		this.columnProperties = (ExtTableColumnProperties[]) columnProperties;
	}

	public void setColumnManager(ExtTableColumnManager columnManager)
	{
		this.columnManager = columnManager;
	}

	public void setExtTableRowItem(ExtTableRowItem input)
	{
		this.input = input;
	}
	
	public boolean isColumnFiltered()
	{
		return isColFiltered;
	}

	public void run()
	{
		ExtTableFilterDialog2 dialog = new ExtTableFilterDialog2(parentShell, columnProperties);
		
		// On cancel the table is left exactly as it was.
		if (dialog.open() == Dialog.OK)
		{
			//Filter가  적용되었다.
			tableViewer.getControl().setVisible(false);

			tableViewer.clearTableColumns();
			tableViewer.clearExtFilter();

			// The old SWT columns are disposed so the new ones do not append after them.
			TableColumn[] tabColumns = tableViewer.getTable().getColumns();
			for (int i = 0; i < tabColumns.length; i++)
			{
				tabColumns[i].dispose();
			}

			// Set after the first accepted dialog and never reset in this class.
			isColFiltered = true;

			// The order of this list becomes the new column order, index for index.
			ExtTableColumnProperties[] headers =
				columnManager
					.makeVisibleColumnProps()
					.toArray(new ExtTableColumnProperties[0]);

			int headerLength = headers.length;
			tableColumns = new ExtTableColumn[headerLength];

			// A fresh TableLayout drops the old columns' layout data, so each new column
			// contributes exactly one entry in order before the layout is applied after the loop.
			tableViewer.getTable().setLayout(new TableLayout());

			for (int i = 0; i < headerLength ; i++)
			{
				tableColumns[i] =
					new ExtTableColumn(
						tableViewer,
						headers[i],
						headers[i].getAligns());
	
				tableColumns[i].setResizable(headers[i].isResizable());
				tableColumns[i].setText(headers[i].getText());
				
					((TableLayout) tableViewer.getTable().getLayout())
						.addColumnData(headers[i].getLayoutData());
			}
			((TableLayout) tableViewer.getTable().getLayout()).layout(tableViewer.getTable(), true);
			// The row input is set again only after the new columns exist, and the control is then
			// made visible again.
			tableViewer.setExtInput(input);
			tableViewer.getControl().setVisible(true);
		}
	}

	public void refresh()
	{
		this.tableViewer.refresh();
	}

	/**
	 * Packing sizes each current column to fit its content, after which the table is redrawn and
	 * the viewer refreshed.
	 */
	public void packTableViewer()
	{
		//테이블목록에 대해 pack()을 실행한다.
		TableColumn[] newTableColumns = tableViewer.getTable().getColumns();
		for (int i = 0; i < newTableColumns.length; i++)
		{
			newTableColumns[i].pack();
		}
		tableViewer.getTable().redraw();
		tableViewer.refresh();
	}
}
