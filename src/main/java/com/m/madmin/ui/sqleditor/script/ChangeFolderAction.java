/*
 * Lets the user pick a new root folder for a script-browsing dialog and rebuilds that dialog's
 * folder tree from it. The constructor keeps the dialog in whichever of the two fields matches its
 * type. run then reads and writes that dialog's baseFile, treeViewer, document, filename and
 * action fields directly, so the dialog's area must already have been built.
 */
package com.m.madmin.ui.sqleditor.script;

import com.m.madmin.ui.sqleditor.SQLEditorMessages;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ChangeFolderAction extends Action {
  private RecallNamedScriptDialog recallDialog;
  private SaveAsNamedScriptDialog saveDialog;
  
  /**
   * Any other Dialog subtype leaves both fields null; run then still shows the folder chooser but
   * changes nothing.
   */
  public ChangeFolderAction(Dialog dialog) {
    if( dialog instanceof RecallNamedScriptDialog ) {
      recallDialog = (RecallNamedScriptDialog) dialog;
    } else if( dialog instanceof SaveAsNamedScriptDialog ) {
      saveDialog = (SaveAsNamedScriptDialog) dialog;
    }
  }
  
  public void run() {
    Shell parent = Display.getCurrent().getActiveShell();
    DirectoryDialog dlg = new DirectoryDialog(parent, SWT.APPLICATION_MODAL | SWT.OPEN);
    dlg.setText(SQLEditorMessages.getString("ChangeFolderAction.title"));
    
    // The chooser starts at the folder the tree currently shows.
    if( recallDialog != null ) {
      dlg.setFilterPath(recallDialog.baseFile.getText());
    } else if( saveDialog != null ) {
      dlg.setFilterPath(saveDialog.baseFile.getText());
    }
    
    String strFilePath = dlg.open();
    // A cancelled chooser returns null, so cancelling leaves the dialog as it was.
    if(( strFilePath == null ) || (strFilePath.trim().length() == 0)) {
      System.out.println(" path is invalid.");
      return;
    }
    File f = new File(strFilePath);
    // A chosen path that does not exist on disk is ignored.
    if(!f.exists()) {
    } else {
      // make new treeviewer
      
      ScriptFileVO newTree;
      if( recallDialog != null ) {
        recallDialog.baseFile.setText(strFilePath);
        newTree = new ScriptFileVO(f, true);
        recallDialog.treeViewer.setInput(newTree);
        // initialize
        recallDialog.document.set(null);
        
        // No entry of the new tree is selected yet, so the new-folder and delete actions stay off
        // until the user picks one.
        recallDialog.actDeletePane.setEnabled(false);
        recallDialog.actNewFolderPane.setEnabled(false);
        recallDialog.filename.setText("");
      } else if( saveDialog != null ) {
        saveDialog.baseFile.setText(strFilePath);
        newTree = new ScriptFileVO(f, true);
        saveDialog.treeViewer.setInput(newTree);
        // initialize
        saveDialog.document.set(null);
        
        saveDialog.actDeletePane.setEnabled(false);
        saveDialog.actNewFolderPane.setEnabled(false);
        saveDialog.filename.setText("");
      }
    }
  }
}
