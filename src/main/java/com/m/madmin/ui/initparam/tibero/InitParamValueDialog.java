/*
 * Shows a modal dialog for changing one initialization parameter. The caller first calls initData
 * with the database, parameter name, current value and type, and then opens the dialog.
 * createDialogArea shows the current value as read-only next to an empty field for the new value.
 * Pressing OK sends the new text to the parameter query manager that QueryFactory supplies for
 * that database. The dialog closes only when the database is connected and that call succeeds; if
 * the call fails, an error box appears and the dialog stays open.
 */
package com.m.madmin.ui.initparam.tibero;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IParameterQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class InitParamValueDialog extends Dialog {
	
	private Composite composite;
	private Text txtCurVal;
	private Text txtNewVal;
	
	private String name;
	private String curVal;
	private String newVal;
	private String type;
	
	private Button btnOk;
	private Button btnCancel;
	
	private IDatabase database;
	private IParameterQueryMgr parameterQueryMgr;
	
	/**
	* @param parentShell
	*/
	public InitParamValueDialog(Shell parentShell) {
		super(parentShell);
	}
	
	/**
	 * Must run before open: createDialogArea reads curVal, and okPressed needs database, name,
	 * type and the manager fetched here.
	 */
	public void initData(IDatabase database, String name, String curVal, String type) {
		this.database = database;
		this.name = name;
		this.curVal = curVal;
		this.type = type;
		parameterQueryMgr = QueryFactory.getParameterQueryManager(database);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.getString("InitParamValueDialog.ChangeParameterValueTitle")); 	 //$NON-NLS-1$
		newShell.setImage(TbImageHandler.getImage("PROPERTY")); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		
		// Keeps the composite in a field so the layout below can be applied to the same control
		// that is returned.
		composite    = (Composite) super.createDialogArea(parent);
		
		// A null color makes SWT fall back to the default background.
		Color bgColor = null;
		composite.setBackground(bgColor);
		
		GridLayout layout = new GridLayout();
		// Three outer columns; the group and the separator each span all three, so the columns
		// only set the margins and spacing.
		layout.numColumns = 3;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		composite.setLayout(layout);
		
		GridData gridData;
		
		Group group01 = new Group(composite, SWT.NULL); 
		
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 3;
		group01.setLayoutData(gridData);
				
		layout = new GridLayout();
		// Two columns inside the group pair each label with its text field.
		layout.numColumns = 2;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group01.setLayout(layout);		
		
		createLabel(group01, Messages.getString("InitParamValueDialog.CurrentValueLabel")); 	 //$NON-NLS-1$
		
		txtCurVal = createText(group01, 1);
		txtCurVal.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont")); //$NON-NLS-1$
		txtCurVal.setBackground(ColorConstants.lightGray);
		// A null current value is shown as an empty field rather than passed to setText.
		if( curVal != null) { 
			txtCurVal.setText(curVal);
		} else {
			txtCurVal.setText(""); 	 //$NON-NLS-1$
		}
		
		// The current value is for display only; only txtNewVal is read when OK is pressed.
		txtCurVal.setEditable(false);
						
		createLabel(group01, Messages.getString("InitParamValueDialog.NewValueLabel")); 	 //$NON-NLS-1$		
		txtNewVal = createText(group01, 1);
		txtNewVal.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont")); //$NON-NLS-1$
		
		// The separator spans the three outer columns so it runs the full width above the button
		// bar.
		Label separator = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
		GridData grid = new GridData(GridData.FILL_HORIZONTAL);
		grid.horizontalSpan = 3;
		separator.setLayoutData(grid);
		
		return composite;
	}

	protected Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
    	label.setText(text);
    	label.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont")); //$NON-NLS-1$
    	return label;
    }

	/**
	 * hspan is the number of grid columns the field covers; both callers pass 1, one column beside
	 * its label.
	 */
	private Text createText(Composite parent, int hspan) {
		Text widget = new Text(parent, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = hspan;
		widget.setLayoutData(data);
		return widget;
	}

	/**
	 * If modifyValue returns false, the method returns before super.okPressed, so the dialog stays
	 * open and the user can edit the value and retry.
	 */
	protected void okPressed() {
		if( !modifyValue() ) return;
		super.okPressed();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
			
		// Each button gets its own GridData with an 80-pixel width hint.
		GridData gridData = new GridData();
		gridData.horizontalSpan = 1;
		// The OK button uses this GridData directly, while the Cancel button gets a new GridData
		// built from the same 80-pixel width and a default height.
		gridData.widthHint = 80;
		
		btnOk = createButton(parent, IDialogConstants.OK_ID, Messages.getString("InitParamValueDialog.OK"), true); 	 //$NON-NLS-1$
		btnOk.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont")); //$NON-NLS-1$
		btnOk.setLayoutData(gridData);
		
		btnCancel = createButton(parent, IDialogConstants.CANCEL_ID, Messages.getString("InitParamValueDialog.Cancel"), false); 	 //$NON-NLS-1$		
		btnCancel.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont")); //$NON-NLS-1$
		btnCancel.setLayoutData(new GridData(gridData.widthHint, SWT.DEFAULT));
		
    	// JFace builds the dialog area before the button bar, so txtNewVal already exists when
    	// focus is moved to it here.
    	setFocus();
	}
	    	
    protected Point getInitialSize() {
    	// Fixed starting size of 250 by 160 pixels instead of the size computed from the layout.
    	return new Point(250, 160);
    }	

	public void setFocus() {		
		txtNewVal.setFocus();
	}
	    	
	/**
	 * Sends the typed text, which may be empty, as the new value for name and type, and returns
	 * true only if modifyValue returns without throwing.
	 */
	private boolean modifyValue() {
		if (database != null && database.isConnected()) {
			try { 
				newVal = txtNewVal.getText();
				parameterQueryMgr.modifyValue(database, name, newVal, type);
				return true;
			}
			catch(DataException dbex) { 
				// A DataException is shown through its toString, which includes the class name,
				// while any other exception is shown through its message only.
				Util.openUserError(Display.getCurrent().getActiveShell(), 
						Messages.getString("InitParamValueDialog.MessageTitle"), dbex.toString()); //$NON-NLS-1$
				return false;			
			} catch(Exception e) { 
				Util.openUserError(Display.getCurrent().getActiveShell(), 
						Messages.getString("InitParamValueDialog.MessageTitle"), e.getMessage()); //$NON-NLS-1$
				return false;
			} 
		}
		// When there is no database or it is disconnected, the method returns false without a
		// message, and OK leaves the dialog open.
		return false;
	}

}
