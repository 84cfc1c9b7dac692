/*
 * Deletes the entry selected in a script-browsing dialog after a yes/no confirmation, then
 * rebuilds that dialog's tree from its base folder. The selection comes from the dialog's sfvo
 * field, which the dialog's tree listener sets, so run expects an entry to have been picked. A
 * folder is removed only when it has no children; a file is removed if it still exists.
 */
package com.m.madmin.ui.sqleditor.script;

import com.m.madmin.ui.sqleditor.SQLEditorMessages;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;

public class DeleteFolderAction extends Action {
  private RecallNamedScriptDialog recallDialog;
  private SaveAsNamedScriptDialog saveDialog;
  
  public DeleteFolderAction(Dialog dialog) {
    if( dialog instanceof RecallNamedScriptDialog ) {
      recallDialog = (RecallNamedScriptDialog) dialog;
    } else if( dialog instanceof SaveAsNamedScriptDialog ) {
      saveDialog = (SaveAsNamedScriptDialog) dialog;
    }
  }
  
  public void run() {
    Object[] objs = null;
    ScriptFileVO sfvo = null;
    if( recallDialog != null ) {
      sfvo = recallDialog.sfvo;
    } else if( saveDialog != null ) {
      sfvo = saveDialog.sfvo;
    }
    
    File delFile = sfvo.getFile();
    
    MessageBox mbox = new MessageBox(Display.getCurrent().getActiveShell(),
      SWT.ICON_QUESTION | SWT.YES | SWT.NO);
    mbox.setText(SQLEditorMessages.getString("DeleteFolderAction.FileDelteTitle")); 
    mbox.setMessage(SQLEditorMessages.getString("DeleteFolderAction.DeleteFileMessage"));
    int ret = mbox.open();
    
    // Any answer but Yes, including closing the box, stops here before anything is touched.
    if(ret != SWT.YES) {
      return;
    }
    if( sfvo.isDirectory()) {
      objs = sfvo.getChildren();
      // File.delete only removes empty directories, so a folder that still has entries is refused
      // with an error box instead.
      if( objs.length == 0 ) {
        delFile.delete();
      } else {
        // error
        MessageBox mbox2 = new MessageBox(Display.getCurrent().getActiveShell(),
          SWT.ICON_ERROR | SWT.OK);
          mbox2.setText(SQLEditorMessages.getString("DeleteFolderAction.CannotDelteFileTitle"));
          mbox2.setMessage(SQLEditorMessages.getString("DeleteFolderAction.CannotDeleteFileMessage"));
          mbox2.open();
      }         
    } else {
      if(delFile.exists()) {
        delFile.delete();
      }
    }
    
    // The tree is rebuilt from the base folder even after the error box, so it reflects what is on
    // disk at this point.
    if( recallDialog != null ) {
      recallDialog.document.set(null);
      // make new treeviewer
      File file = new File(recallDialog.baseFile.getText());
      recallDialog.treeViewer.setInput(new ScriptFileVO(file, true));
    } else if( saveDialog != null ) {
      saveDialog.document.set(null);
      // make new treeviewer
      File file = new File(saveDialog.baseFile.getText());
      saveDialog.treeViewer.setInput(new ScriptFileVO(file, true));
    }
  }
}
