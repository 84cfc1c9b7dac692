package com.m.madmin.ui.sqleditor.script;

import com.m.madmin.ui.sqleditor.SQLEditorMessages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 *         This class extends the Dialog class and
 *         Implements the rename file dialog in recall and save dialogs.
 */
public class RenameFileDialog extends Dialog {
    Text filenameText;
    String strFilename;
    String orignalname;
    Composite form;
    protected RenameFileDialog(Shell parentShell) {
        super(parentShell);
        // No SWT.RESIZE style is given, so the shell has minimise and maximise buttons but no
        // resize style.
        setShellStyle(SWT.TITLE | SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER
                | getDefaultOrientation());
    }
    /**
     * @param activeShell
     *            The shell that will be the parent of this dialog
     * @param name
     *           Orignal name of the file to be renamed
     */
    public RenameFileDialog(Shell activeShell, String name) {
        this(activeShell);
        this.orignalname=name;
    }
    /**
     * Pre: nothing
     * Post: the shell title is set
     */
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(SQLEditorMessages
                .getString("RenameFileDialog.title")); 
    }
    /**
     * Pre: nothing
     * Post: child controls are craeted in the form
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        form = (Composite) super.createDialogArea(parent);
        form.setLayout(new RowLayout());
        filenameText=new Text(form, SWT.BORDER);
        filenameText.setLayoutData(new RowData(200, 10));
        // strFilename changes only through this listener, so it stays null until the dialog area
        // has been created.
        filenameText.addModifyListener(new ModifyListener(){
            public void modifyText(ModifyEvent e) {
                // The text is copied on every edit so that getStrFilename still works after open()
                // returns and the widget is disposed.
                strFilename=filenameText.getText();
            }
        });
        // setText fires the modify listener, so pressing OK without editing returns the original
        // name.
        filenameText.setText(orignalname);
        return parent;
    }
    /**
     * @return Returns the new filename of the file
     */
    public String getStrFilename() {
        return strFilename;
    }
}
