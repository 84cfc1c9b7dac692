/*
 * Shows a given SQL statement read-only in an editor widget, with a single close button.
 * configureShell sets the title and icon, createDialogArea puts the statement into an
 * EditorComposite inside a LineComposite with a separator below, and createButtonsForButtonBar
 * adds only the close button. The statement passed to the constructor is stored until
 * createDialogArea builds the Document from it.
 */
package com.m.madmin.ui.schema.widgets;

import com.m.madmin.ui.customs.widget.LineComposite;
import com.m.madmin.ui.sqleditor.EditorComposite;
import com.m.madmin.ui.util.TbImageHandler;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ShowSQLDialog extends Dialog {

	protected EditorComposite editorComposite;
	private Composite composite;
	private Button btnClose;
	private String content;

	public ShowSQLDialog(Shell parentShell, String sqlStatement) {
		super(parentShell);
		// Only read when the dialog area is built, which happens after construction when the
		// dialog is opened.
		this.content = sqlStatement;
	}

	/**
	 * 重载父类的方法，加入自定义的显示项
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.getString("ShowSQLDialog.PreViewSQLStmtTitle")); //$NON-NLS-1$
		newShell.setImage(TbImageHandler.getImage("PROPERTY")); //$NON-NLS-1$
	}

	protected Control createDialogArea(Composite parent) {
		composite = (Composite)super.createDialogArea(parent);
		Color bgColor = null;
		// A null background makes the composite fall back to its default colour.
		composite.setBackground(bgColor);
		composite.setLayoutData(new GridData(
				GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_FILL));

		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		composite.setLayout(gridLayout);
		
		LineComposite client = new LineComposite(composite, SWT.NONE);
		client.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_FILL));
		// FillLayout lets the single editor fill the inner control of the LineComposite.
		client.getControl().setLayout(new FillLayout());
		editorComposite = new EditorComposite(client.getControl(), SWT.NONE, false);
		Document doc = new Document(content);
		editorComposite.setInput(doc);
		// Disabling every action first and then re-enabling copy and select-all must stay in this
		// order, or the two actions would end up disabled too.
		editorComposite.setEditable(false);		
		editorComposite.getTextWidget().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont")); //$NON-NLS-1$
		editorComposite.actionAllDisabled();
		editorComposite.setEnableAction(EditorComposite.ACT_COPY);
		editorComposite.setEnableAction(EditorComposite.ACT_SELECTALL);
		
		Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);	
		separator.setLayoutData(gridData);

		return composite;
	}

	protected void okPressed() {
		super.okPressed();
	}

	protected void createButtonsForButtonBar(Composite parent)
	{
		// The 80-pixel width hint fixes the close button's width, since the layout is told not to
		// stretch it in either direction.
		GridData gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.widthHint = 80;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;

		// Close
		btnClose = createButton(parent, IDialogConstants.CANCEL_ID,
				Messages.getString("ShowSQLDialog.Close"), false); //$NON-NLS-1$
		// The button uses CANCEL_ID, so pressing it closes the dialog through the cancel path.
		btnClose.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		btnClose.setLayoutData(gridData);
	}
	
    /**
     * A fixed 500 by 300 pixel starting size replaces the size computed from the contents.
     */
    protected Point getInitialSize() {
        return new Point(500, 300);
    }
}
