/*
 * Asks for a single folder name in a one-field dialog and keeps the typed text for the caller to
 * read after the dialog closes.
 */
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

public class NewFolderDialog2 extends Dialog {
  Text filenameText;
  /**
   * Copied from the text field on every edit so the value stays readable after close disposes the
   * widgets; it stays null if the user never types.
   */
  String strFilename;
  Composite form;
  
  protected NewFolderDialog2(Shell parentShell) {
    super(parentShell);
    // The shell style is replaced rather than extended, so the modality flag of the base class's
    // default style is not kept.
    setShellStyle(SWT.DIALOG_TRIM | SWT.MAX | SWT.MIN | getDefaultOrientation());
  }
  
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(SQLEditorMessages.getString("NewFolderDialog2.title"));
  }
  
  protected Control createDialogArea(Composite parent) {
    form = (Composite) super.createDialogArea(parent);
    form.setLayout(new RowLayout());
    
    filenameText = new Text(form, SWT.BORDER);
    filenameText.setLayoutData(new RowData(200, 10));
    filenameText.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        strFilename = filenameText.getText();
      }
    });
    
    return parent;
  }
  
  public String getStrFilename() {
    return strFilename;
  }
}
