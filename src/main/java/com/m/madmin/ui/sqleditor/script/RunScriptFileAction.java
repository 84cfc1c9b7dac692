package com.m.madmin.ui.sqleditor.script;

import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractPSMEditor;
import com.m.madmin.ui.views.SQLEditorView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 *         This class implements reading an SQL file chosen by the user and
 *         running its contents in the active SQL editor.
 */
public class RunScriptFileAction extends Action {
    /**
     * The default name of the action.
     */
    protected static final String DEFAULT_ACTION_TEXT = ActionMessages
            .getString("OpenSQLFileAction.OpenFile");

    /**
     * Errormessage to display when no SQLEditor is available
     */
    private static final String MESSAGE_NOEDITOR = ActionMessages
            .getString("OpenSQLFileAction.OpenErrorMessage");

    /**
     * Filter name for the open file dialog
     */
    private static final String FILETYPE_SQL = "SQL (*.sql)"; //$NON-NLS-1$

    /**
     * Buffer size for the Text buffer
     */
    private static final int BUFF_SIZE = 100;

    /**
     * Lets the user pick an SQL file and runs its contents in the active
     * SQL editor.
     */
    @Override
    public void run() {
        Display display = PlatformUI.getWorkbench().getDisplay();
        final Shell shell = display.getActiveShell();

        // The file dialog and the read run inside BusyIndicator, so a busy cursor shows while the
        // file is read on the UI thread.
        BusyIndicator.showWhile(display, new Runnable() {
            public void run() {
                FileDialog dialog = new FileDialog(shell, SWT.OPEN);
                dialog.setText(DEFAULT_ACTION_TEXT);
                dialog.setFilterNames(new String[] { FILETYPE_SQL });
                dialog.setFilterExtensions(new String[] { "*.sql" }); //$NON-NLS-1$	

                StringBuffer textBuffer = new StringBuffer(""); //$NON-NLS-1$
                String filePath = dialog.open();
                // A null path means the user cancelled, and nothing is loaded.
                if (filePath == null) {
                    return;
                }

                File srcFile = null;
                BufferedReader srcBuffer = null;
                try {
                    srcFile = new File(filePath);
                    // FileReader decodes the file with the platform default charset.
                    srcBuffer = new BufferedReader(new FileReader(srcFile));
                    char[] textArray = new char[BUFF_SIZE];
                    int textSize = 0;
                    // Only textSize characters are appended because the last chunk may be partial.
                    // For example, 250 characters arrive as 100, 100 and 50.
                    while ((textSize = srcBuffer.read(textArray, 0, BUFF_SIZE)) != -1) {
                        textBuffer.append(textArray, 0, textSize);
                    }
                    // Only a file read to its end is run; after a read error nothing is.
                    loadToEditor(srcFile.getName(), srcFile.getAbsolutePath(), textBuffer);

                } catch (IOException e) {
                    e.printStackTrace();
                    Util.openUserError(shell, DEFAULT_ACTION_TEXT, e
                            .getMessage());
                } finally {
                    try {
                        if (srcBuffer != null) {
                            srcBuffer.close();
                        }
                    } catch (IOException e) {

                        e.printStackTrace();
                        Util.openUserError(shell, DEFAULT_ACTION_TEXT, e
                                .getMessage());
                    }
                }

            }
        });

    }

    /**
     * Runs the contents of the file in the active SQL Editor and makes the
     * editor refer to the given file path.
     * 
     */
    protected void loadToEditor(String fileName, String filepath, StringBuffer textBuffer) {
        IWorkbenchPart workbenchPart = Util.getActivePage().getActivePart();
        if (workbenchPart instanceof SQLEditorView) {
            SQLEditorView sqlEditor = (SQLEditorView) workbenchPart;
            sqlEditor.runScript(textBuffer.toString());
            // The editor is marked clean and pointed at the file after the script runs, so it
            // refers to the chosen file.
            sqlEditor.setIsDirty(false);
            sqlEditor.setFocus();
            sqlEditor.setFilepath(filepath);
            sqlEditor.refresh();

        } else if (workbenchPart instanceof AbstractPSMEditor) {
            AbstractPSMEditor psmEditor = (AbstractPSMEditor) workbenchPart;
            psmEditor.setFocus();

        } else {
            Display display = PlatformUI.getWorkbench().getDisplay();
            Shell shell = display.getActiveShell();

            Util.openUserInformation(shell, DEFAULT_ACTION_TEXT,
                    MESSAGE_NOEDITOR);
        }

    }

}
