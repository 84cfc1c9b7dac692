/*
 * A dialog that lists the given column properties as a checkbox table, where the user picks which
 * columns are visible and reorders them with Up and Down buttons. initData puts each header at the
 * slot named by its column index and wraps it in a row item inside the shared `input` container.
 * It then checks rows that are visible or not removable, and also grays the non-removable ones.
 * The Up and Down buttons swap entries in `input` and refresh the viewer, so the element order of
 * `input` is the display order. On OK, each property gets its new position through setIndex and
 * its visibility from its check state, changing the caller's objects in place.
 */
package com.m.madmin.ui.platform.dialogs;

import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.util.TbImageHandler;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * 테이블의 필터링을 하기위한 다이얼로그<br>
 * 
 * @ClassName : ExtTableFilterDialog2.java
 * @Description : 테이블의 필터링을 하기위한 다이얼로그
 */
public class ExtTableFilterDialog2 extends TitleAreaDialog implements SelectionListener, IDoubleClickListener
{
	private Composite composite;

	private ExtTableColumnProperties[] headers;

	private CheckboxTableViewer tableViewer;
	
	/**
	 * Root container holding one row item per column; both the content provider and okPressed read
	 * its element order as the display order.
	 */
	private DefaultTableRowItem input = new DefaultTableRowItem(0, "input");

	private Button btUp;

	private Button btDown;
	
	/**
	 * Shows each row's column text with no image; the null colors leave the table's defaults in
	 * place.
	 */
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider
	{
		/*
		 * (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IColorProvider#getForeground(java.lang.Object)
		 */
		public Color getForeground(Object element)
		{
			return null;
		}

		/*
		 * (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IColorProvider#getBackground(java.lang.Object)
		 */
		public Color getBackground(Object element)
		{
			return null;
		}

		public Image getColumnImage(Object element, int columnIndex)
		{
			return null;
		}

		/**
		 * Returns the text of the wrapped ExtTableColumnProperties, or an empty string for any
		 * other element or wrapped object, including an empty slot.
		 */
		public String getColumnText(Object element, int columnIndex)
		{
			if (element instanceof AbstractTableRowItem)
			{
				Object obj = ((AbstractTableRowItem) element).getObject();
				if (obj instanceof ExtTableColumnProperties) { return ((ExtTableColumnProperties) obj).getText(); }
			}
			return "";
		}

		public String checkNull(String str)
		{
			if (str == null) return "";
			return str;
		}
	}

	/**
	 * The rows are the elements of an AbstractTableRowItem input; any other input gives an empty
	 * table.
	 */
	class TableContentProvider implements IStructuredContentProvider
	{

		public Object[] getElements(Object inputElement)
		{
			if (inputElement instanceof AbstractTableRowItem) { return ((AbstractTableRowItem) inputElement).getElements(); }
			return new Object[0];
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newinput)
		{
		}

		public void dispose()
		{
		}
	}

	/**
	 * Keeps the array reference itself; okPressed later writes index and visibility into these
	 * same objects.
	 */
	public ExtTableFilterDialog2(Shell parentShell, ExtTableColumnProperties[] orgColumnProperties)
	{
		super(parentShell);
		this.headers = orgColumnProperties;
		setShellStyle(SWT.TITLE | SWT.CLOSE | SWT.MODELESS | SWT.BORDER | SWT.APPLICATION_MODAL | SWT.RESIZE);
	}

	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(com.m.madmin.ui.platform.dialogs.Messages.getString("ExtTableFilterDialog.Dialog.Title"));
		newShell.setImage(TbImageHandler.getImage("TABLE"));
	}

	protected Control createDialogArea(Composite parent)
	{
		setTitle(com.m.madmin.ui.platform.dialogs.Messages.getString("ExtTableFilterDialog.Dialog.Title"));

		// The OK button's label is passed as the format argument of the message text.
		setMessage(com.m.madmin.ui.platform.dialogs.Messages.getFormattedString("ExtTableFilterDialog.Dialog.Message", com.m.madmin.ui.platform.dialogs.Messages.getString("ExtTableFilterDialog.Button.OK")));

		composite = (Composite) super.createDialogArea(parent);

		Composite container = new Composite(composite, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Three columns: a filler label, Up and Down on one row, with the table spanning all three
		// above them.
		layout.numColumns = 3;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 10;
		layout.marginHeight = 10;
		container.setLayout(layout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		container.setLayoutData(gridData);

		// SINGLE selection means the Up and Down buttons always act on one row index.
		tableViewer = CheckboxTableViewer.newCheckList(container, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.SINGLE);
		// Hash lookup lets setChecked and getChecked find row items through equals and hashCode.
		tableViewer.setUseHashlookup(true);
		tableViewer.setLabelProvider(new TableLabelProvider());
		tableViewer.setContentProvider(new TableContentProvider());
		gridData = new GridData();
		gridData.horizontalSpan = 3;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = true;
		tableViewer.getControl().setLayoutData(gridData);
		// Unchecking a non-removable column is undone at once, so such columns stay checked and
		// grayed; the casts assume every row wraps an ExtTableColumnProperties.
		tableViewer.addCheckStateListener(new ICheckStateListener()
		{
			public void checkStateChanged(CheckStateChangedEvent event)
			{
				AbstractTableRowItem item = (AbstractTableRowItem) event.getElement();
				
				if (!((ExtTableColumnProperties)item.getObject()).isRemovable())
				{
					tableViewer.setChecked(item, true);
					tableViewer.setGrayed(item, true);
				}
			}
		});
		
		// An empty label takes up the spare width, which pushes both buttons to the right.
		Label lb = new Label(container, SWT.NONE);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = false;
		lb.setLayoutData(gridData);

		btUp = new Button(container, SWT.PUSH);
		btUp.setText(Messages.getString("ExtTableFilterDialog.Button.Up.Text"));
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.widthHint = 60;
		gridData.horizontalAlignment = GridData.END;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;
		btUp.setLayoutData(gridData);
		btUp.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// The table row index equals the position in `input`, since no sorter is set; it
				// is -1 when nothing is selected.
				int idx = tableViewer.getTable().getSelectionIndex();
				if (idx < 0) return;
				
				// For example, idx 2 trades places with slot 1, and refresh then redraws the rows
				// in the new order.
				input.swap(idx, idx-1);
				tableViewer.refresh();
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});

		btDown = new Button(container, SWT.PUSH);
		btDown.setText(Messages.getString("ExtTableFilterDialog.Button.Down.Text"));
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.widthHint = 60;
		gridData.horizontalAlignment = GridData.END;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;
		btDown.setLayoutData(gridData);
		btDown.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				int idx = tableViewer.getTable().getSelectionIndex();
				if (idx < 0) return;
				
				// For example, idx 1 trades places with slot 2; refresh shows the new order.
				input.swap(idx, idx+1);
				tableViewer.refresh();
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
		
		// Runs last because it needs the viewer created above to set input and check states.
		initData();

		return composite;
	}
	
	private void initData()
	{
		// Each column index must be distinct and lie within 0..length-1. Headers with indices 2,
		// 0, 1 give temps[2]=headers[0], temps[0]=headers[1], temps[1]=headers[2].
		ExtTableColumnProperties[] temps = new ExtTableColumnProperties[headers.length];
		for (int i=0; i<headers.length; i++)
		{
			temps[headers[i].getColumnIndex()] = headers[i];
		}

		for (int i=0; i<temps.length; i++)
		{
			AbstractTableRowItem item = new DefaultTableRowItem(1, "", temps[i]);
			input.addElement(item);
		}
		// Input is set after every row is added, and the check states below can only be applied to
		// rows the viewer already holds.
		tableViewer.setInput(input);

		for (int i=0; i<input.getElementCnt(); i++)
		{
			AbstractTableRowItem item = input.getElement(i);
			ExtTableColumnProperties columnProperties = (ExtTableColumnProperties) item.getObject();
			// A slot that no header filled wraps null, so it is skipped here.
			if (columnProperties != null)
			{
				// Non-removable columns start checked and grayed whatever their visibility.
				if (!columnProperties.isRemovable())
				{
					tableViewer.setChecked(item, true);
					tableViewer.setGrayed(item, true);
				}
				
				if (columnProperties.isVisible())
				{
					tableViewer.setChecked(item, true);
				}
			}
		}
	}

	/**
	 * Empties both the model container and the table widget.
	 */
	public void clearDefTable()
	{
		input.removeAllElements();
		tableViewer.getTable().removeAll();
	}

	public void doubleClick(DoubleClickEvent event)
	{
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		if (selection.isEmpty()) { return; }
	}	

	public void widgetSelected(SelectionEvent event)
	{
	}

	public void widgetDefaultSelected(SelectionEvent event)
	{
	}

	protected void okPressed()
	{
		// The order here includes any moves made with Up and Down.
		AbstractTableRowItem[] items = input.getElements();
		for (int i=0; i<items.length; i++)
		{
			ExtTableColumnProperties properties = (ExtTableColumnProperties) items[i].getObject();
			
			// The position becomes the new index; with three rows where the third was moved up
			// once, that item gets 1 and the former second gets 2.
			properties.setIndex(i);
			
			// Grayed rows are also checked, so non-removable columns always end up visible.
			if (tableViewer.getChecked(items[i]))
			{
				properties.setVisible(true);
			}
			else
			{
				properties.setVisible(false);
			}
		}
		
		// The base implementation sets the OK return code and closes the dialog.
		super.okPressed();
	}

	protected void cancelPressed()
	{
		super.cancelPressed();
	}

	// 하단의 확인.취소 버튼 생성
	protected void createButtonsForButtonBar(Composite parent)
	{
		// OK is the default button, so Enter confirms the choices.
		createButton(parent, IDialogConstants.OK_ID, Messages.getString("ExtTableFilterDialog.Button.OK"), true);
		createButton(parent, IDialogConstants.CANCEL_ID, Messages.getString("ExtTableFilterDialog.Button.Cancel"), false);
	}

	// 다이얼로그 창 크기 지정
	protected Point getInitialSize()
	{
		// Fixed starting width 420 and height 338 in pixels; the shell stays resizable.
		return new Point(420, 338);
	}
}
