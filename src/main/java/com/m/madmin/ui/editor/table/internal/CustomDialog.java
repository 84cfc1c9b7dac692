/*
 * Shows an OK/Cancel confirmation whose expandable details area lists the columns of the given
 * table as a checkable tree, so the user picks which columns take part and whether that choice is
 * remembered. Check states persist as user data under the given key: a column marked "1" was left
 * unchecked last time, and the table marked "1" means remembering is on. The details area is built
 * the first time Details is pressed, and OK then writes the tree's check states back to the
 * columns by position. openConfirm folds the remember flag into the code it returns.
 */
package com.m.madmin.ui.editor.table.internal;

import com.m.madmin.core.element.IColumn;
import com.m.madmin.ui.DbElementContentProvider;
import com.m.madmin.ui.DbElementLabelProvider;
import com.m.madmin.ui.Images;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.internal.SharedMessages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

public class CustomDialog  extends MessageDialog
{
	/**
	 * Copy of the constructor's array; entries are paired with tree items by position, so their
	 * order must follow the table's children in the tree.
	 */
	private IColumn[] fColumns;
	/**
	 * Dialog-area composite handed to createCustomArea; the details area is created inside it on
	 * demand.
	 */
	private Composite fParent;
	private Button btnDetails;
	private Button btnSaveState;
	private Composite fCustomArea;
	
	private boolean fDetailsShown;
	
	private Tree fTree;

	private String fKey;

	/**
	 * Bit mask of the PRESELECT_ flags; only PRESELECT_PK is tested, and only when the table has
	 * no saved state.
	 */
	private int fSelectMode;

	/**
	 * Seeded from the table's user data; replaced from the checkbox only when OK is pressed after
	 * the details were opened.
	 */
	private boolean fSaveStateSelected;
	
	public static final int PRESELECT_ALL = 1;
	public static final int PRESELECT_PK = 2;

	/**
	 * Ids for the Details toggle and the three check buttons; buttonPressed handles them without
	 * closing the dialog.
	 */
	protected static final int DETAILS = 1025;
	protected static final int CHECK_ALL = 1026;
	protected static final int UNCHECK_ALL = 1027;
	protected static final int INVERT_ALL = 1028;

	/**
	 * Creates new CustomDialog.
	 */
	public CustomDialog(Shell parentShell, String dialogTitle,
			Image dialogTitleImage, String dialogMessage, int dialogImageType,
			String[] dialogButtonLabels, int defaultIndex, IColumn[] columns, int selectionState, String userKey)
	{
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels,
				defaultIndex);
		Assert.isNotNull(columns);
		int n = columns.length;
		fColumns = new IColumn[n];
		fKey = userKey;
		fSelectMode = selectionState;
		for (int i = 0; i < n; i++)
		{
			fColumns[i] = columns[i];
		}
		// The remember flag lives on the first column's table; with no columns it starts off.
		fSaveStateSelected = n > 0 ? columns[0].getTable().getUserData(userKey) != null : false;
	}

	protected Control createCustomArea(Composite parent)
	{
		fParent = parent;
		// Returning null adds nothing now; toggleDetails later builds the details inside the saved
		// parent.
		return null;
	}	

	public static int openConfirm(Shell parent, String title, String message, IColumn[] columns, int selectionState, String userKey)
	{
		CustomDialog dialog = new CustomDialog(
			parent,
			title,
			null,
			message,
			CustomDialog.QUESTION,
			new String[]{ActionMessages.getString("ok_label"), SharedMessages.getString("cancel_label")},
			0, columns, selectionState, userKey);

		int ret = dialog.open();
		// Button 0 is OK. Any other result returns YES_ID, or NO_ID when remembering is on; OK
		// returns 0, or 1 when remembering is on.
		if (ret != 0)
		{
			return dialog.fSaveStateSelected ? IDialogConstants.NO_ID : IDialogConstants.YES_ID;
		}
		else
		{
			if (dialog.fSaveStateSelected) ret++;
		}
		return ret;
	}
	
	protected Control createButtonBar(Composite parent) {
		Composite composite = (Composite) super.createButtonBar(parent);
		btnDetails = createButton(composite, DETAILS, TableEditorMessages.getString("button_Details") + " >>", false);
		
		// Any column saved as unchecked starts the Details button pulsing.
		boolean shouldWarn = false;
		for (int i = 0; i < fColumns.length; i++)
		{
			if (hasSavedState(fColumns[i]))
			{
				shouldWarn = true;
				break;
			}
		}
		
		if (shouldWarn)
		{
			pulse(true);
		}
		
		return composite;
	}
	
	private void pulse(final boolean pulsed)
	{
		// Reschedules itself every 500 ms, switching between banner and default fonts. It stops
		// once the button is disposed, or when the details are open at a step that would apply the
		// banner font, so the button ends on the default font.
		getShell().getDisplay().timerExec(500, new Runnable()
		{
			public void run()
			{
				if ((fDetailsShown && pulsed) || btnDetails.isDisposed()) return;
				btnDetails.setFont(pulsed ? JFaceResources.getBannerFont() : JFaceResources.getDefaultFont());
				pulse(!pulsed);
			}
		});
	}
	

	protected void buttonPressed(int buttonId)
	{
		switch (buttonId)
		{
		case IDialogConstants.OK_ID:
			// fTree is null if Details was never opened; then nothing is written and the remember
			// flag keeps its constructor value.
			if (fTree != null)
			{
				fSaveStateSelected = btnSaveState.getSelection();
				if (fColumns.length > 0) fColumns[0].getTable().setUserData(fKey, fSaveStateSelected ? "1" : null, false);
				TreeItem[] items = fTree.getItems();
				// Items and columns are paired by index; a disposed item counts as unchecked.
				for (int i = 0; i < fColumns.length && i < items.length; i++)
					saveState(fColumns[i], !items[i].isDisposed() && items[i].getChecked());
			}
			// Break rather than return, so the superclass records OK as the return code and
			// closes.
			break;
		case DETAILS:
			toggleDetails();
			// Details and the check buttons return early so the dialog stays open.
			return;
		case CHECK_ALL:
		case UNCHECK_ALL:
		case INVERT_ALL:
			handleButtonCheck(buttonId);
			return;
		}
		super.buttonPressed(buttonId);
	}

	/**
	 * Toggles the unfolding of the details area. This is triggered by
	 * the user pressing the details button.
	 */
	protected void toggleDetails()
	{
		fDetailsShown = !fDetailsShown;
		// Size is taken before the relayout so the height can be scaled from it below.
		Point oldSize = getContents().getSize();
		if (fDetailsShown)
		{
			if (fCustomArea == null)
			{
				fCustomArea = new Composite(fParent, SWT.NONE);
				fCustomArea.setLayoutData(new GridData(GridData.FILL_BOTH));
				PlatformUI.getWorkbench().getHelpSystem().setHelp(fCustomArea, "madmin.ui.confirmDialog");
				GridLayout layout = new GridLayout(2, false);
				layout.marginHeight = 0;
				layout.marginWidth = 0;
				fCustomArea.setLayout(layout);
				
				Group group = new Group(fCustomArea, SWT.NONE);
				group.setText(TableEditorMessages.getString("confirmation.title"));
				group.setLayout(new GridLayout());
				group.setLayoutData(new GridData(GridData.FILL_BOTH));
				
				Composite right = new Composite(fCustomArea, SWT.NONE);
				right.setLayout(new GridLayout());
				right.setLayoutData(new GridData(GridData.FILL_VERTICAL));
				
				Composite buttons = new Composite(right, SWT.NONE);
				layout = new GridLayout(3, false);
				buttons.setLayout(layout);
				buttons.setLayoutData(new GridData(GridData.FILL_VERTICAL));
				createButton(buttons, CHECK_ALL, Images.getImage("icons/full/obj16/plus_sign.gif"), TableEditorMessages.getString("CustomDialog.check.tooltip"));
				createButton(buttons, UNCHECK_ALL, Images.getImage("icons/full/obj16/minus_sign.gif"), TableEditorMessages.getString("CustomDialog.uncheck.tooltip"));
				createButton(buttons, INVERT_ALL, Images.getImage("icons/full/obj16/invert_sign.gif"), TableEditorMessages.getString("CustomDialog.invert.tooltip"));
				
				// The table-level flag decides whether the per-column flags set the initial
				// checks.
				boolean hasSavedState = fColumns.length > 0 ? fColumns[0].getTable().getUserData(fKey) != null : false;
				
				Composite sub = new Composite(right, SWT.NONE);
				sub.setLayout(new GridLayout());
				sub.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_END));

				btnSaveState = new Button(sub, SWT.CHECK);
				btnSaveState.setText(TableEditorMessages.getString("CustomDialog.save_state.label"));
				btnSaveState.setSelection(hasSavedState);

				TreeViewer viewer = new TreeViewer(group, SWT.CHECK | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL) {
					protected boolean equals(Object elementA, Object elementB) {
						return super.equals(elementB, elementA);
					}
				};
				fTree = viewer.getTree();
				viewer.setContentProvider(new DbElementContentProvider(512, false));
				DbElementLabelProvider labelProvider = new DbElementLabelProvider();
				labelProvider.setShowColumnConstraints(true);
				viewer.setLabelProvider(labelProvider);
				// The tree shows the children of the first column's table; the loop below assumes
				// its top-level items come in the same order as fColumns.
				viewer.setInput(fColumns[0].getTable());
				viewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
				
				// With saved state, each column is checked unless it was saved unchecked;
				// otherwise all are checked, but PRESELECT_PK with a key column among fColumns
				// checks only key columns. Example: mode 2, columns id (key) and name: id checked,
				// name not.
				boolean hasPrimaryKey = hasPrimaryKey(fColumns);
				TreeItem[] items = fTree.getItems();
				for (int i = 0; i < items.length && i < fColumns.length; i++)
				{
					IColumn column = fColumns[i];
					boolean value = true;
					if (hasSavedState)
					{
						// select those not in a saved state
						value = !hasSavedState(column);
					}
					else
					{
						if ((fSelectMode & PRESELECT_PK) > 0 && !column.isPrimaryKey() && hasPrimaryKey)
						{
							// There is primary key, so pre-select primary keys only
							value = false;
						}
					}					
					items[i].setChecked(value);
				}
				
				SelectionListener handler = new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent evt)
					{
						// The click has already toggled the item; index -1 makes checkStates scan
						// every item.
						if (evt.detail != SWT.CHECK) return;
						TreeItem item = (TreeItem)evt.item;
						handleButtonCheck(item, item.getChecked(), -1);
					}
				};
				viewer.getTree().addSelectionListener(handler);
			}
			else
			{
				fCustomArea.setVisible(true);
			}
		}
		else
		{
			fCustomArea.setVisible(false);
		}
		fParent.layout();
		// Width stays; height doubles on show and halves on hide, e.g. 300 to 600 and back to 300.
		getShell().setSize(oldSize.x, (int)(oldSize.y * (fDetailsShown ? 2 : .5)));
		updateDetailsButtonLabel();
	}

	private boolean hasSavedState(IColumn column)
	{
		// Non-null user data means the column was saved unchecked.
		return column.getUserData(fKey) != null;
	}

	/**
	 * Saves the table column check state for the next time.
	 * @param column - the specified column
	 * @param checkState - which state to save
	 */
	private void saveState(IColumn column, boolean checkState)
	{
		if (checkState)
		{
			// Checked is default actually
			column.setUserData(fKey, null, false);
		}
		else
		{
			// Only unchecked columns are marked, so a column with no data reads as checked.
			column.setUserData(fKey, "1", false); //$NON-NLS-1$
		}
	}

	private boolean hasPrimaryKey(IColumn[] columns)
	{
		for (int i = 0; i < columns.length; i++)
			if (columns[i].isPrimaryKey())
				return true;
		return false;
	}

	private void updateDetailsButtonLabel()
	{
		// Reads "<< Details" while the area is open and "Details >>" while it is closed.
		btnDetails.setText(
		    (fDetailsShown ?
				"<< " //$NON-NLS-1$
		    : "") +  //$NON-NLS-1$
		    TableEditorMessages.getString( //$NON-NLS-1$
			    "button_Details"  //$NON-NLS-1$
			    ) + 
		    (fDetailsShown ?
					"" //$NON-NLS-1$
			    : (" >>") //$NON-NLS-1$
		    )	
		);
	}

	/**
	 * Creates a button for the control.
	 * @param parent The parent composite
	 * @param id The identifier used for the dialog button.
	 * @param image The button image
	 * @param tooltip The tooltip text
	 * @return The created button
	 */
	protected Button createButton(Composite parent, final int id, Image image, String tooltip)
	{
		Button button = new Button(parent, SWT.PUSH);
		button.setImage(image);
		// The id rides on the widget data so the listener can hand it to buttonPressed like a
		// dialog button id.
		button.setData(new Integer(id));
		button.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				buttonPressed(((Integer) event.widget.getData()).intValue());
			}
		});
		GridData data = new GridData();
		data.heightHint = 16;
		data.widthHint = 16;
		button.setLayoutData(data);
		button.setToolTipText(tooltip);
		return button;
	}

	private void handleButtonCheck(int style)
	{
		TreeItem[] items = fTree.getItems();
		for (int i = 0; i < items.length; i++)
		{
			// Any other style falls back to checked. Each item passes its own index, so the
			// empty-list check only looks at items before it.
			boolean value = 
				style == CHECK_ALL ? true :
				style == UNCHECK_ALL ? false :
				style == INVERT_ALL ? !items[i].getChecked() :
				true;
			handleButtonCheck(items[i], value, i);
		}
	}

	private void handleButtonCheck(TreeItem widget, boolean value, int index)
	{
		Object data = widget.getData();
		if (!(data instanceof IColumn)) return;
		
		IColumn column = (IColumn) data;
		// Unchecking a key column needs a Yes; No keeps it checked.
		if (column.isPrimaryKey() && !value)
		{
			if (!showWarningDialog(TableEditorMessages.getFormattedString("CustomDialog.attention_label", //$NON-NLS-1$
					new Object[] {column.getName()}))) {
				value = true;
			}
		}
		// Even after that, checkStates may veto the uncheck when nothing else would stay checked.
		if (!value && checkStates(index)) {
			value = true;
		}
		widget.setChecked(value);
	}

	private boolean checkStates(int toIndex)
	{
		boolean atLeastOne = false;
		TreeItem[] items = fTree.getItems();
		// n limits the scan to items before toIndex; -1 or an index past the end scans all items.
		int n = toIndex > -1 && toIndex < items.length ? toIndex : items.length;
		for (int i = 0; i < n; i++)
		{
			TreeItem item = items[i];
			if (item.getChecked())
			{
				atLeastOne = true;
				break;
			}
		}
		// The warning comes only for a single click or at the last item of a bulk pass. Example:
		// UNCHECK_ALL on three items finds nothing checked before indexes 0 and 1 but stays quiet;
		// at index 2 (items.length - 1) it asks, and No returns true so that item stays checked.
		if (!atLeastOne && (toIndex < 0 || toIndex >= items.length - 1))
		{
			return !showWarningDialog(TableEditorMessages.getString("CustomDialog.empty_list_warning_msg")); //$NON-NLS-1$
		}
		return false;
	}

	private boolean showWarningDialog(String message)
	{
		// No (index 1) is the default button; only Yes returns true.
		MessageDialog dialog = new MessageDialog(getShell(), 
				TableEditorMessages.getString("CustomDialog.attention_title"),  //$NON-NLS-1$
				null, 
				message, 
				WARNING, 
				new String[]{SharedMessages.getString("yes_label"), SharedMessages.getString("no_label")},  //$NON-NLS-1$//$NON-NLS-2$
				1);
		return dialog.open() == 0;
	}

	/**
	 * Label spanning span columns of the parent's grid.
	 */
	protected Label createLabel(Composite parent, String text, int span)
	{
		Label label = new Label(parent, SWT.NULL);
		label.setText(text);
		GridData grid = new GridData();
		grid.horizontalSpan = span;
		label.setLayoutData(grid);
		return label;
	}
	
	/**
	 * Reflects the checkbox only after OK with the details opened; otherwise the value read from
	 * the table.
	 */
	public boolean isSaveStateSelected()
	{
		return fSaveStateSelected;
	}
}
