package com.m.madmin.ui.dialogs;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that shows a message and lets the user check the databases to act on.
 */

public class SelectDisconnectionDialog extends Dialog {
    /**
     * Only DROP_MODE changes behaviour in this dialog: there, OK stays disabled while no database
     * is checked. The other modes are only stored.
     */
    public static final int NORMAL_MODE = 0;
    public static final int CASCADE_MODE = 1;
    public static final int DROP_MODE = 2;
    public static final int COMMIT_MODE = 3;

    // Button ids of the select-all toggle button.
    private static final int SELECT_ALL = 18;
    private static final int DESELECT_ALL = 19;
    
    /**
     * The dialog's title;
     */
    private String title;

    private Control customArea;

    /**
     * The label showing the message;
     */
    protected Label messageLabel;

    /**
     * The check buttons, keyed by their index.
     */
    private HashMap buttons = new HashMap();
    private Button btnOk;
    private Button btnCancel;
    private Button btnSelectAll;
    
	private int dialogSizeX;
	private int dialogSizeY;
	
	/**
	 * Check button ids, and the Integer data on each check button, are indexes into this array.
	 */
	private IDatabase[] DBList;
	/**
	 * selectedDB and unselectedDB split DBList between them. Each database is in exactly one list,
	 * and all start out unselected.
	 */
	private ArrayList selectedDB = new ArrayList();
	private ArrayList unselectedDB = new ArrayList();
	private String message;
	private int dialogMode;
    
    /**
     * Constructor of the custom dialog.
     * 
     * @param parentShell the parent shell.
     * @param dialogTitle the dialog's title.
     * @param dialogMessage the message displayed to the user.
     * @param DBList is a list of IDatabase.
     * @param dialogMode is the current dialog state.
     */
    public SelectDisconnectionDialog(Shell parentShell, String dialogTitle, String dialogMessage, IDatabase[] DBList, int dialogMode) {
        super(parentShell);
        this.title = dialogTitle;
		// A newline is appended to the message shown in the label.
		this.message = dialogMessage + "\n";
		this.DBList = DBList;
		this.dialogMode = dialogMode;
		for (int i = 0; i < DBList.length; i++) {
			unselectedDB.add(DBList[i]);
		}
		// The width grows 3 pixels per message character, and the height 18 pixels per database.
		// For example, a 50-character message with 3 databases gives 550 by 204.
		setDialogSizeX(400 + (dialogMessage.length() * 3));
		setDialogSizeY(150 + this.DBList.length * 18);
    }

    public int getDialogSizeX() {
        return dialogSizeX;
    }

    public void setDialogSizeX(int dialogSizeX) {
        this.dialogSizeX = dialogSizeX;
    }

    public int getDialogSizeY() {
        return dialogSizeY;
    }

    public void setDialogSizeY(int dialogSizeY) {
        this.dialogSizeY = dialogSizeY;
    }

    protected Control createMessageArea(Composite parent) {
        // create message
        GridData gridData = new GridData();
        gridData.horizontalSpan = 1;
        gridData.widthHint = 400;
        gridData.heightHint = 150;
        gridData.grabExcessHorizontalSpace = false;
        gridData.grabExcessVerticalSpace = false;
        
        messageLabel = new Label(parent, SWT.WRAP);
        messageLabel.setText(message);

        GridData data = new GridData(GridData.GRAB_HORIZONTAL
                | GridData.VERTICAL_ALIGN_FILL);
        messageLabel.setLayoutData(data);
        // Returns the parent composite, not the label.
        return parent;
    }
	
	/*
	 * (non-Javadoc) Method declared on Dialog.
	 */
	protected void buttonPressed(int buttonId) {
		if (buttonId == SELECT_ALL) {
			for ( int i = 0 ; i < DBList.length ; i++) {
				getCheckButton(i).setSelection(true);
				// The data of check button i is i, so this looks up DBList[i]. The contains checks
				// keep both lists free of duplicates.
				if (!selectedDB.contains(DBList[((Integer) getCheckButton(i).getData()).intValue()])) {
					selectedDB.add(DBList[((Integer) getCheckButton(i).getData()).intValue()]);
				}
				if (unselectedDB.contains(DBList[((Integer) getCheckButton(i).getData()).intValue()])) {
					unselectedDB.remove(DBList[((Integer) getCheckButton(i).getData()).intValue()]);
				}
			}
			btnSelectAll.setText(SharedMessages.getString("SelectDisconnectionDialog.DeselectAllLabel"));
			// JFace dispatches buttonPressed using the button's Integer data. Swapping it here
			// makes the next press of the same button run the other branch.
			btnSelectAll.setData(new Integer(DESELECT_ALL));
			btnOk.setEnabled(true);
			getShell().update();
		} else if (buttonId == DESELECT_ALL) {
			for ( int i = 0 ; i < DBList.length ; i++) {
				getCheckButton(i).setSelection(false);
				if (selectedDB.contains(DBList[((Integer) getCheckButton(i).getData()).intValue()]))
					selectedDB.remove(DBList[((Integer) getCheckButton(i).getData()).intValue()]);
				if (!unselectedDB.contains(DBList[((Integer) getCheckButton(i).getData()).intValue()])) {
					unselectedDB.add(DBList[((Integer) getCheckButton(i).getData()).intValue()]);
				}
			}
			btnSelectAll.setText(SharedMessages.getString("SelectDisconnectionDialog.SelectAllLabel"));
			btnSelectAll.setData(new Integer(SELECT_ALL));
			// In modes other than DROP_MODE, OK stays enabled even with nothing checked.
			if (dialogMode == DROP_MODE) {
				btnOk.setEnabled(false);
			}
			getShell().update();
        } else {
            // Every other id, such as OK or Cancel, becomes the return code and closes the dialog.
            setReturnCode(buttonId);
            close();
        }
	}

    /*
     * (non-Javadoc) Method declared on Window.
     */
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        if (title != null) {
            shell.setText(title);
        }
    }

    /**
     * Returns the check button for the given id.
     * 
     * @param id the id of the button
     * @return Button for the given id
     */
    protected Button getCheckButton(int id) {
        // Returns null when no check button was created for the id.
        return (Button) buttons.get(new Integer(id));
    }
    
    /**
     * Returns the minimum message area width in pixels.
     * 
     * @return the minimum message area width in pixels
     */
    protected int getMinimumMessageWidth() {
        return convertHorizontalDLUsToPixels(300);
    }

    /*
     * (non-Javadoc) Method declared on Window.
     */
    protected void handleShellCloseEvent() {
        super.handleShellCloseEvent();
        // Closing with the window frame sets the return code to SWT.DEFAULT (-1), which differs
        // from both the OK and Cancel ids.
        setReturnCode(SWT.DEFAULT);
    }
    
    /**
     * Moves the toggled database into the list that matches its new check state, then recomputes
     * whether OK is enabled.
     */
    public void setSelectedDB(SelectionEvent event) {
		Button selectedButton = (Button) event.getSource();
		try {
			if (selectedButton.getSelection() == true) {
				if (!selectedDB.contains(DBList[((Integer) selectedButton.getData()).intValue()])) {
					selectedDB.add(DBList[((Integer) selectedButton.getData()).intValue()]);
				}
				if (unselectedDB.contains(DBList[((Integer) selectedButton.getData()).intValue()])) {
					unselectedDB.remove(DBList[((Integer) selectedButton.getData()).intValue()]);
				}
			} else {
				if (selectedDB.contains(DBList[((Integer) selectedButton.getData()).intValue()])) {
					selectedDB.remove(DBList[((Integer) selectedButton.getData()).intValue()]);
				}
				if (!unselectedDB.contains(DBList[((Integer) selectedButton.getData()).intValue()])) {
					unselectedDB.add(DBList[((Integer) selectedButton.getData()).intValue()]);
				}
			}
			// In DROP_MODE, OK is enabled only while at least one database is checked.
			if (dialogMode == DROP_MODE && getSelectedDB().length == 0) {
				btnOk.setEnabled(false);
			} else {
				btnOk.setEnabled(true);
			}
		} catch (NullPointerException ne) {
		}
    }

    /**
     * Returns a new array in the order the databases were checked, which need not match DBList
     * order.
     */
    public IDatabase[] getSelectedDB() {
		return (IDatabase[]) selectedDB.toArray(new IDatabase[selectedDB.size()]);
    }

    public IDatabase[] getUnselectedDB() {
		return (IDatabase[]) unselectedDB.toArray(new IDatabase[unselectedDB.size()]);
    }

	/*
	 * (non-Javadoc) Method declared in Dialog.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
        GridData gridData = new GridData();
        gridData.horizontalSpan = 1;
        gridData.widthHint = 110;
        gridData.grabExcessHorizontalSpace = false;
        gridData.grabExcessVerticalSpace = false;
        // Created with the SELECT_ALL id. buttonPressed later switches the id between SELECT_ALL
        // and DESELECT_ALL.
        btnSelectAll = createButton( parent, SELECT_ALL , SharedMessages.getString("SelectDisconnectionDialog.SelectAllLabel"), false);
		btnSelectAll.setFont(JFaceResources
		                .getFont("com.m.madmin.ui.dialog.textfont"));
		btnSelectAll.setLayoutData(gridData);

        GridData okCancelGridData = new GridData();
        okCancelGridData.horizontalSpan = 1;
        okCancelGridData.widthHint = 105;
        okCancelGridData.grabExcessHorizontalSpace = false;
        okCancelGridData.grabExcessVerticalSpace = false;
		btnOk = createButton(parent, IDialogConstants.OK_ID,
				SharedMessages.getString("SessionInformationDialog.OK"), true);
		btnOk.setFont(JFaceResources
		                .getFont("com.m.madmin.ui.dialog.textfont"));
		btnOk.setLayoutData(okCancelGridData);
		// In DROP_MODE, OK starts disabled because nothing is checked yet.
		if (dialogMode == DROP_MODE) { btnOk.setEnabled(false); }
    
		btnCancel = createButton(parent, IDialogConstants.CANCEL_ID,
				SharedMessages.getString("cancel_label"), false);
		btnCancel.setFont(JFaceResources
		                .getFont("com.m.madmin.ui.dialog.textfont"));
		// Cancel shares the same GridData as OK, so both buttons get a 105-pixel width hint.
		btnCancel.setLayoutData(okCancelGridData);
	}

    /**
     * Adds a check button for each database to the given composite.
     * 
     * @param parent the parent composite
     */
    protected void createCheckForCheckBar(Composite parent) {
		for ( int i = 0 ; i < DBList.length ; i++) {
			// The label number is the database's index in the dataspace root, not its position in
			// DBList. The button id stays i.
			int DBIdx = CorePlugin.getDataspace().getRoot().getDatabaseIndex(DBList[i]);
			// Only the first check button is made the shell's default button.
			createCheckButton(parent, i, DBIdx + ". " + DBList[i].getName(), i == 0);
		}
    }

    /**
     * Creates a check button.
     * 
     * @param parent the parent composite
     * @param id the id of the button, also the index into the database list
     * @param label the label from the button
     * @param defaultButton <code>true</code> if the button is to be the default button, and
     *            <code>false</code> otherwise
     * @return the new button
     */
    protected Button createCheckButton(Composite parent, int id, String label,
            boolean defaultButton) {
        Button button = new Button(parent, SWT.CHECK);
        button.setText(label);
		button.setFont(JFaceResources.getDialogFont());
        button.setData(new Integer(id));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				setSelectedDB(event);
			}
		});
        if (defaultButton) {
            Shell shell = parent.getShell();
            if (shell != null) {
                shell.setDefaultButton(button);
            }
        }
        buttons.put(new Integer(id), button);
        setButtonLayoutData(button);
        return button;
    }
    
    /**
     * Sets the layout data of the button to a GridData with appropriate heights and widths.
     * 
     * @param button the button to configure
     */
    protected void setButtonLayoutData(Button button) {
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        // The button is at least 61 horizontal dialog units wide, or its natural width if that is
        // larger.
        int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
        Point minSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        data.widthHint = Math.max(widthHint, minSize.x);
        button.setLayoutData(data);
    }

    /**
     * Populates the custom area with the database check buttons.
     * 
     * @param parent the parent composite
     */
    protected void createCustomArea(Composite parent) {
        createCheckForCheckBar(parent);
    }

    /*
     * (non-Javadoc) Method declared on Dialog.
     */
    protected Control createDialogArea(Composite parent) {
    	
        // get the layout and set its parameters
        GridLayout gridLayout = (GridLayout) parent.getLayout();
        // This changes the parent's existing GridLayout in place. The cast requires the parent to
        // use a GridLayout.
        gridLayout.marginLeft = 15;
        gridLayout.marginRight = 5;
        gridLayout.marginTop = 5;
        gridLayout.marginBottom = 5;
        parent.setLayout(gridLayout);

        // create the message and the check buttons
        createMessageArea(parent);
        createCustomArea(parent);
    
        return parent;
    }

    /**
     * Determine if the custom area of this dialog should take focus
     */
    protected boolean customShouldTakeFocus() {
        if (customArea instanceof Label) {
            return false;
        } else if (customArea instanceof CLabel) {
            return (customArea.getStyle() & SWT.NO_FOCUS) > 0;
        } else {
            return true;
        }
    }

    /*
     * (non-Javadoc) Method declared on Dialog.
     */
    protected Point getInitialSize() {
    	
        // Uses the size computed in the constructor, unless setDialogSizeX or setDialogSizeY
        // changed it before the dialog opened.
        return new Point(dialogSizeX, dialogSizeY);
    }
    
}
