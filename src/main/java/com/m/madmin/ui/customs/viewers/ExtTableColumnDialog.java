/*
 * Shows a borderless popup with no buttons, holding a two-item list: ascending and descending.
 * Double-clicking an item or pressing Enter on it records the matching ACTION_ constant and closes
 * with OK, and the caller reads getActionType once open returns. When the list or its container
 * loses focus and the list no longer holds it, the popup closes by itself: as OK for
 * ACTION_CONDITION, otherwise as cancel. Size and position come from the column it was opened for,
 * anchored at the point the caller computed.
 */
package com.m.madmin.ui.customs.viewers;

import com.m.madmin.ui.constant.ColorConstants;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

public class ExtTableColumnDialog extends Dialog implements FocusListener, SelectionListener, MouseListener, KeyListener
{
	/**
	 * The popup is never narrower than 82 pixels, even for narrow columns; its height is at least
	 * 32, and enough to show both items.
	 */
	private final int MIN_WIDTH = 82;

	private final int HEIGHT = 32;

	private Composite container;

	/**
	 * Display point under the left edge of the column header, supplied by the caller.
	 */
	private Point location;

	private AbstractTableColumn column;

	private List listOrder;

	/**
	 * Stays 0 (ACTION_ASCENDING) until an item is chosen; the caller reads it only after the popup
	 * closes with OK.
	 */
	private int actionType;

	/**
	 * @param parentShell
	 * @param point
	 * @param column
	 */
	public ExtTableColumnDialog(Shell parentShell, Point point, AbstractTableColumn column)
	{
		super(parentShell);
		// SWT.NONE gives a shell with no title bar or border trim, so the popup looks like a
		// drop-down.
		super.setShellStyle(SWT.NONE);
		this.location = point;
		this.column = column;
	}

	/*
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
	}

	/*
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent)
	{
		container = (Composite) super.createDialogArea(parent);

		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 2;
		container.setLayout(layout);
		container.setBackground(ColorConstants.white);
		container.addFocusListener(this);

		listOrder = new List(container, SWT.FLAT);
		listOrder.setItems(new String[] { Messages.getString("ExtTableColumnDialog.Sort.Ascending"), //$NON-NLS-1$
				Messages.getString("ExtTableColumnDialog.Sort.Descending") }); //$NON-NLS-1$
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		// The list is at least 24 pixels high and tall enough for both items; with 15-pixel items
		// it gets 30.
		data.heightHint = Math.max(24, listOrder.getItemHeight() * listOrder.getItemCount());
		listOrder.setLayoutData(data);
		listOrder.addFocusListener(this);
		listOrder.addSelectionListener(this);
		listOrder.addMouseListener(this);
		listOrder.addKeyListener(this);

		return container;
	}

	/*
	 * @see org.eclipse.jface.dialogs.Dialog#getInitialSize()
	 */
	protected Point getInitialSize()
	{
		// The width is the larger of the column width and MIN_WIDTH. For example, a 50-pixel
		// column gives 82x32 and a 120-pixel column gives 120x32 where the two items fit in 32.
		int height = Math.max(HEIGHT, getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y);
		if (getWidth() < MIN_WIDTH)
			return new Point(MIN_WIDTH, height);
		else
			return new Point(getWidth(), height);
	}

	private int getWidth()
	{
		return column.getColumn().getWidth();
	}

	/*
	 * @see org.eclipse.jface.dialogs.Dialog#getInitialLocation(org.eclipse.swt.graphics.Point)
	 */
	protected Point getInitialLocation(Point initialSize)
	{
		// A column narrower than MIN_WIDTH moves the popup left by the difference, so its right
		// edge meets the column's right edge. Example: a 50-pixel column at x 300 puts the popup
		// at 268, and 268 + 82 = 350 = 300 + 50.
		if (getWidth() < MIN_WIDTH)
			return new Point(location.x - (MIN_WIDTH - getWidth()), location.y);
		else
			return new Point(location.x, location.y);
	}

	/*
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent)
	{
	}

	/*
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createButtonBar(Composite parent)
	{
		// Returning the parent instead of building a bar leaves the list as the popup's only
		// content.
		return parent;
	}

	/*
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	protected void okPressed()
	{
		super.okPressed();
	}

	/*
	 * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
	 */
	public void focusLost(FocusEvent e)
	{
		boolean closeDialog = true;
		// Only focus leaving the list or the container counts. If focus has just moved between
		// them and the list still holds it, the popup stays open.
		if (e.getSource() == listOrder || e.getSource() == container)
		{
			if (listOrder != null && !listOrder.isDisposed() && listOrder.isFocusControl())
				closeDialog = false;

			if (closeDialog)
			{
				if (getActionType() == AbstractTableColumn.ACTION_CONDITION)
					okPressed();
				else
					cancelPressed();
			}
		}

	}

	/*
	 * @see org.eclipse.swt.events.FocusListener#focusGained(org.eclipse.swt.events.FocusEvent)
	 */
	public void focusGained(FocusEvent e)
	{
	}

	/*
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e)
	{
		// keyPressed sets this flag when Down or Right is pressed on the last item. The selection
		// that follows is cleared and the flag reset, so the list ends with nothing selected.
		if (updownPressed)
		{
			if (e.getSource() == listOrder)
				listOrder.deselectAll();

			updownPressed = false;
			return;
		}
	}

	/*
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent e)
	{
	}

	/*
	 * @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
	 */
	public void mouseDoubleClick(MouseEvent e)
	{
		if (e.getSource() == listOrder)
		{
			// An index of -1 means nothing is selected; it matches no case and the popup stays
			// open.
			switch (listOrder.getSelectionIndex())
			{
				case 0: // Sort by Ascending
					setActionType(AbstractTableColumn.ACTION_ASCENDING);
					okPressed();
					break;
				case 1: // Sort by Descending
					setActionType(AbstractTableColumn.ACTION_DESCENDING);
					okPressed();
					break;
				default:
					break;
			}
		}
	}

	/*
	 * @see org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent)
	 */
	public void mouseDown(MouseEvent e)
	{
	}

	/*
	 * @see org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent)
	 */
	public void mouseUp(MouseEvent e)
	{
	}

	public int getActionType()
	{
		return actionType;
	}

	public void setActionType(int actionType)
	{
		this.actionType = actionType;
	}

	/**
	 * True from a Down or Right key on the last item until the next selection event.
	 */
	private boolean updownPressed = false;

	/*
	 * @see org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
	 */
	public void keyPressed(KeyEvent e)
	{
		// Up and Left are left to the list's own handling.
		if (e.keyCode == SWT.ARROW_UP || e.keyCode == SWT.ARROW_LEFT)
		{
			return;
		}
		if (e.keyCode == SWT.ARROW_DOWN || e.keyCode == SWT.ARROW_RIGHT)
		{
			if (e.getSource() == listOrder && listOrder.getSelectionIndex() == 1)
			{
				updownPressed = true;
				listOrder.deselectAll();
			}
			return;
		}
		// Enter maps the selected item to an action the same way a double-click does, and does
		// nothing when no item is selected.
		if (e.keyCode == SWT.CR)
		{
			if (e.getSource() == listOrder)
			{
				switch (listOrder.getSelectionIndex())
				{
					case 0: // Sort by Ascending
						setActionType(AbstractTableColumn.ACTION_ASCENDING);
						okPressed();
						break;
					case 1: // Sort by Descending
						setActionType(AbstractTableColumn.ACTION_DESCENDING);
						okPressed();
						break;
					default:
						break;
				}
			}
			return;
		}
	}

	/*
	 * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
	 */
	public void keyReleased(KeyEvent e)
	{
	}
}
