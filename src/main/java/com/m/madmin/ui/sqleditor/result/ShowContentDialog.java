/*
 * Shows a SQL statement in a read-only editor inside a dialog that opens at 700 by 400 pixels with
 * a single Close button. configureShell sets the title and icon, createDialogArea builds the
 * editor with the line wrapping preference and limits it to copy and select all, and
 * createButtonsForButtonBar replaces the default buttons. The text is fixed at construction and
 * never written back.
 */
package com.m.madmin.ui.sqleditor.result;

import com.m.madmin.ui.customs.widget.LineComposite;
import com.m.madmin.ui.preference.EditorPreference;
import com.m.madmin.ui.sqleditor.EditorComposite;
import com.m.madmin.ui.util.TbImageHandler;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ShowContentDialog extends Dialog {
	
	protected EditorComposite editorComposite;
	private Composite composite;
	private Button btnClose;
	private String sqlStatement;

	public ShowContentDialog(Shell parentShell, String sqlStatement) {
		super(parentShell);
		this.sqlStatement = sqlStatement;
	}
	
	@Override
	protected void configureShell(Shell newShell){
		super.configureShell(newShell);
		newShell.setText(SQLResultMessages.getString("ShowContentDialog.ShowContentTitle"));
		newShell.setImage(TbImageHandler.getImage("PROPERTY"));
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// The base dialog area is reused; its layout is replaced with a one-column grid with
		// 5-pixel margins.
		composite = (Composite) super.createDialogArea(parent);
		composite.setBackground(null);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		composite.setLayout(gridLayout);
		
		LineComposite client = new LineComposite(composite, SWT.NONE);
		client.setLayoutData(new GridData(GridData.FILL_BOTH));
		// FillLayout makes the editor fill the whole bordered client area.
		client.getControl().setLayout(new FillLayout());

		// Wrapping follows the editor preference store's line_wrapping value at the time the
		// dialog area is built.
		boolean lineWrapping = EditorPreference.getPreferenceStore().getBoolean("line_wrapping");
		// Every editor action is disabled first, then only copy and select all are enabled again.
		editorComposite = new EditorComposite(client.getControl(), SWT.NONE, false, null,lineWrapping);
		Document doc = new Document(sqlStatement);
		editorComposite.setInput(doc);		
		// Combined with the disabled actions, the document cannot be changed from this dialog.
		editorComposite.setEditable(false);
		editorComposite.getTextWidget().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		editorComposite.actionAllDisabled();
		editorComposite.setEnableAction(EditorComposite.ACT_COPY);
		editorComposite.setEnableAction(EditorComposite.ACT_SELECTALL);
		
		// The key listener goes on the source viewer's StyledText, which receives the keystrokes.
		final StyledText control = editorComposite.getSourceViewer().getTextWidget();
		
		control.addKeyListener( new KeyAdapter()
		{
			public void keyReleased( KeyEvent e )
			{			
				// Ctrl+A selects all text
				if ( e.character == 1 )
					editorComposite.getSourceViewer().doOperation(ITextOperationTarget.SELECT_ALL);
			}
			
			public void keyPressed(KeyEvent e) {	
			}	
		});
		
		return composite;
	}
	
	@Override
	protected void okPressed() {
		super.okPressed();
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		GridData gridData = new GridData();
		gridData.horizontalSpan = 1;
		// A fixed 80-pixel width hint keeps the button from stretching across the bar.
		gridData.widthHint = 80;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;
		// Only this button is made, with CANCEL_ID, so pressing it closes the dialog with
		// Window.CANCEL; super is not called, so the default OK and Cancel buttons are not
		// created.
		btnClose = createButton(parent, IDialogConstants.CANCEL_ID, SQLResultMessages.getString("ShowContentDialog.ShowContentClose"), false);
		btnClose.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnClose.setLayoutData(gridData);
	}
	
	@Override
	protected Point getInitialSize() {
		return new Point(700, 400);
	}
}
