package com.m.madmin.ui.actions;

import com.m.madmin.ui.util.TbImageHandler;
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
 * Reads an SQL file the user picks into the active SQL or PSM editor. The SQL editor then refers
 * to the file and carries its name as title.
 */
public class OpenSQLFileAction extends Action {

	private static final String DEFAULT_ACTION_TEXT = ActionMessages.getString("OpenSQLFileAction.OpenFile"); //$NON-NLS-1$

	/**
	 * Message shown when neither an SQL editor nor a PSM editor is active.
	 */
	private static final String MESSAGE_NOEDITOR = ActionMessages.getString("OpenSQLFileAction.OpenErrorMessage"); //$NON-NLS-1$

	private static final String FILETYPE_SQL = "SQL (*.sql)"; //$NON-NLS-1$

	private static final String FILETYPE_ALL = "All File"; //$NON-NLS-1$

	private static final int BUFF_SIZE = 100;

	public OpenSQLFileAction() {
		setText(DEFAULT_ACTION_TEXT);
		setToolTipText(DEFAULT_ACTION_TEXT);
		setImageDescriptor(TbImageHandler.getImageDescriptor("OPEN_SQL_FILE")); //$NON-NLS-1$
	}

	@Override
	public void run() {
		Display display = PlatformUI.getWorkbench().getDisplay();
		final Shell shell = display.getActiveShell();

		BusyIndicator.showWhile(display, new Runnable() {
			public void run() {
				FileDialog dialog = new FileDialog(shell, SWT.OPEN);
				dialog.setText(DEFAULT_ACTION_TEXT);
				dialog.setFilterNames(new String[] { FILETYPE_SQL, FILETYPE_ALL });
				dialog.setFilterExtensions(new String[] { "*.sql", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$

				String filePath = dialog.open();
				// null means the user cancelled.
				if (filePath == null) {
					return;
				}

				File srcFile = new File(filePath);
				StringBuffer textBuffer = new StringBuffer(""); //$NON-NLS-1$
				BufferedReader srcBuffer = null;
				try {
					srcBuffer = new BufferedReader(new FileReader(srcFile));
					char[] textArray = new char[BUFF_SIZE];
					int textSize = 0;
					while ((textSize = srcBuffer.read(textArray, 0, BUFF_SIZE)) != -1) {
						textBuffer.append(textArray, 0, textSize);
					}
				} catch (IOException e) {
					e.printStackTrace();
					Util.openUserError(shell, DEFAULT_ACTION_TEXT, e.getMessage());
					return;
				} finally {
					try {
						if (srcBuffer != null) {
							srcBuffer.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				loadToEditor(srcFile.getName(), srcFile.getAbsolutePath(), textBuffer);
			}
		});
	}

	/**
	 * Puts the text into the active editor. The SQL editor is marked clean and tied to the file.
	 */
	protected void loadToEditor(String fileName, String filepath, StringBuffer textBuffer) {
		IWorkbenchPart workbenchPart = Util.getActivePage().getActivePart();
		if (workbenchPart instanceof SQLEditorView) {
			SQLEditorView sqlEditor = (SQLEditorView) workbenchPart;
			sqlEditor.setInput(textBuffer.toString());
			sqlEditor.setIsDirty(false);
			sqlEditor.setFocus();
			sqlEditor.setFilepath(filepath);
			sqlEditor.setViewTitle(fileName);
			sqlEditor.refresh();
		} else if (workbenchPart instanceof AbstractPSMEditor) {
			AbstractPSMEditor psmEditor = (AbstractPSMEditor) workbenchPart;
			psmEditor.setInput(textBuffer.toString());
			psmEditor.setFocus();
		} else {
			Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
			Util.openUserInformation(shell, DEFAULT_ACTION_TEXT, MESSAGE_NOEDITOR);
		}
	}
}
