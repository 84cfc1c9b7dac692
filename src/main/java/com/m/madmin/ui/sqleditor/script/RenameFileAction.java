/*
 * Renames a script file or directory chosen in one of two named-script dialogs, then reloads that
 * dialog's tree. The constructor keeps whichever dialog it receives. run asks for a new name in a
 * RenameFileDialog seeded with the current name and passes it to rename. It then resets the tree
 * input to a ScriptFileVO built from the dialog's base-path text. rename checks the name, adds or
 * enforces the sql extension for non-directories, and refuses to replace a different existing
 * file. It reports each failure in an error box instead of throwing.
 */
package com.m.madmin.ui.sqleditor.script;

import com.m.madmin.ui.sqleditor.SQLEditorMessages;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * This class extends the action that will rename a file
 */
public class RenameFileAction extends Action {

    /**
     * At most one of these two fields is set. If neither is set, run does nothing.
     */
    private RecallNamedScriptDialog recallDialog;
    private SaveAsNamedScriptDialog saveDialog;

    /**
     * @param dialog
     *            The recall or save-as named script dialog that opened before
     *            has to be passed
     */
    public RenameFileAction(Dialog dialog) {
        // A dialog of any other type leaves both fields null.
        if (dialog instanceof RecallNamedScriptDialog)
            recallDialog = (RecallNamedScriptDialog) dialog;
        else if (dialog instanceof SaveAsNamedScriptDialog)
            saveDialog = (SaveAsNamedScriptDialog) dialog;

    }

    /**
     * rename the file. <br>
     * Pre: nothing Post:file is renamed with different filename
     */
    @Override
    public void run() {
        if (recallDialog != null) {
            RenameFileDialog dlg = new RenameFileDialog(Display.getCurrent()
                    .getActiveShell(), recallDialog.sfvo.getName());
            // The tree is reloaded whether or not the rename succeeded, because rename reports
            // failures only through message boxes.
            if (dlg.open() == Window.OK) {
                String strFilename = dlg.getStrFilename();
                ScriptFileVO sfvo = recallDialog.sfvo;

                rename(strFilename, sfvo, dlg);
                File file = new File(recallDialog.baseFile.getText());
                recallDialog.treeViewer
                        .setInput(new ScriptFileVO(file, true));
            }
        } else if (saveDialog != null) {
            RenameFileDialog dlg = new RenameFileDialog(Display.getCurrent()
                    .getActiveShell(), saveDialog.sfvo.getName());
            if (dlg.open() == Window.OK) {
                String strFilename = dlg.getStrFilename();
                ScriptFileVO sfvo = saveDialog.sfvo;

                rename(strFilename, sfvo, dlg);
                File file = new File(saveDialog.baseFile.getText());
                saveDialog.treeViewer.setInput(new ScriptFileVO(file, true));
            }
        }
    }

    /**
     * @param strFilename
     *            New filename for the file that we want to rename
     * @param sfvo
     *            file that we want to rename
     * @param dlg
     *            The rename file dialog in which the new filename is accepted
     */
    void rename(String strFilename, ScriptFileVO sfvo, Dialog dlg) {
        if (sfvo != null) {
            // A blank or whitespace-only name such as "  " is rejected before any extension
            // handling.
            if (strFilename.trim().length() == 0) {
                MessageDialog.openError(dlg.getShell(),
                        SQLEditorMessages
                                .getString("RenameFileAction.RenameFile.title"),
                        SQLEditorMessages
                                .getString("RenameFileAction.NoFileName.message"));
                return;
            } else if (!sfvo.isDirectory()) {
                // making sure the file has the sql extension
                int dotIndex = strFilename.lastIndexOf('.');
                // For example, "report" becomes "report.sql", "report.SQL" passes unchanged
                // because the comparison ignores case, and "report.txt" is rejected. Directories
                // skip this block and keep any name.
                if (dotIndex == -1) {
                    strFilename += ".sql";
                } else {
                    String extension = strFilename.substring(dotIndex + 1);
                    if (!extension.equalsIgnoreCase("sql")) {
                        MessageDialog
                                .openError(
                                        dlg.getShell(),
                                        SQLEditorMessages
                                                .getString("RenameFileAction.RenameFile.title"),
                                        SQLEditorMessages
                                                .getString("RenameFileAction.NotSqlFileName.message"));
                        return;
                    }
                }

            }
            File orignalFile = sfvo.getFile();
            // The new name is resolved against the original's parent directory rather than the
            // current working directory.
            File renamedFile = new File(sfvo.getParent().getPath(),
                    strFilename);
            // An existing target is accepted only when it is the same file as the original. An
            // example is a case-only rename such as a.sql to A.sql on a case-insensitive file
            // system.
            if (renamedFile.exists() && !isSameFile(orignalFile, renamedFile)) {
                MessageDialog.openError(dlg.getShell(),
                        SQLEditorMessages
                                .getString("RenameFileAction.RenameFile.title"),
                        SQLEditorMessages
                                .getString("RenameFileAction.NameExists.message"));
                return;
            }
            // A rename that does not happen is reported with an error message.
            if (!orignalFile.renameTo(renamedFile)) {
                MessageDialog.openError(dlg.getShell(),
                        SQLEditorMessages
                                .getString("RenameFileAction.RenameFile.title"),
                        SQLEditorMessages
                                .getString("RenameFileAction.RenameFailed.message"));
            }
        }
    }

    /**
     * Any IOException makes the two paths count as different, so the caller then treats the target
     * as a conflicting file.
     */
    private static boolean isSameFile(File a, File b) {
        try {
            return Files.isSameFile(a.toPath(), b.toPath());
        } catch (IOException e) {
            return false;
        }
    }

}
