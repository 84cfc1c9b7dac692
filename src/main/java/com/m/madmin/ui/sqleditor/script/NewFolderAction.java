/*
 * Creates a folder inside or next to the entry selected in a script-browsing dialog. run asks for
 * a name with NewFolderDialog2, passes it together with the dialog's selected sfvo to
 * makeDirectory, then rebuilds the dialog's tree from its base folder so the new folder shows up.
 */
package com.m.madmin.ui.sqleditor.script;

import com.m.madmin.ui.sqleditor.SQLEditorMessages;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class NewFolderAction extends Action {
  private RecallNamedScriptDialog recallDialog;
  private SaveAsNamedScriptDialog saveDialog;
  
  public NewFolderAction(Dialog dialog) {
    if( dialog instanceof RecallNamedScriptDialog ) {
      recallDialog = (RecallNamedScriptDialog) dialog;
    } else if( dialog instanceof SaveAsNamedScriptDialog ) {
      saveDialog = (SaveAsNamedScriptDialog) dialog;
    }
  }
  
  public void run() {
    if( recallDialog != null ) {
      NewFolderDialog2 dlg = new NewFolderDialog2(Display.getCurrent().getActiveShell());
      // NewFolderDialog2 blocks in open, so the typed name is ready to read once OK comes back.
      if ( dlg.open() == NewFolderDialog2.OK ) {
        String strFilename = dlg.getStrFilename();
        
        ScriptFileVO sfvo = recallDialog.sfvo;
        makeDirectory(strFilename, sfvo, dlg );
        
        recallDialog.document.set(null);
        // make new treeviewer
        File file = new File(recallDialog.baseFile.getText());
        recallDialog.treeViewer.setInput(new ScriptFileVO(file, true));
      }
    } else if( saveDialog != null ) {
      NewFolderDialog2 dlg = new NewFolderDialog2(Display.getCurrent().getActiveShell());
      if ( dlg.open() == NewFolderDialog2.OK ) {
        String strFilename = dlg.getStrFilename();
        
        ScriptFileVO sfvo = saveDialog.sfvo;
        makeDirectory(strFilename, sfvo, dlg );
        saveDialog.document.set(null);
        // make new treeviewer
        File file = new File(saveDialog.baseFile.getText());
        saveDialog.treeViewer.setInput(new ScriptFileVO(file, true));
      }
    }
  }
  
  /**
   * A selected folder receives the new folder; a selected file's parent receives it instead. For
   * example, with base/sub/a.sql selected and the name x, base/sub/x is made. With no selection
   * nothing happens, and a blank or never-typed name brings up an error box.
   */
  void makeDirectory(String strFilename, ScriptFileVO sfvo, Dialog dlg ) {
    File newFile;
    if( sfvo != null ) {
      if( strFilename == null || strFilename.trim().length() == 0 ) {
        MessageDialog.openError(dlg.getShell(),
          SQLEditorMessages.getString("NewFolderAction.title"),
          SQLEditorMessages.getString("NewFolderAction.message"));
        return;
      }
      if(sfvo.isDirectory()) {
        newFile = new File(sfvo.getPath(), strFilename);
      } else {
        newFile = new File(sfvo.getParent().getPath(), strFilename);
      }
      // mkdir creates only the last path segment, so its parent must already exist.
      newFile.mkdir();
    }
  }
}
