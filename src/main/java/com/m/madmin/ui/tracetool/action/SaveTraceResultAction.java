/*
 * Takes the text of the toolbar's source viewer document, asks the user for a save path through an
 * SWT save dialog, and writes the text in the platform default charset, showing any write failure
 * as a user error.
 */
package com.m.madmin.ui.tracetool.action;

import com.m.madmin.ui.tracetool.toolbar.TraceToolBarMessages;
import com.m.madmin.ui.tracetool.toolbar.TraceToolbar;
import com.m.madmin.ui.util.Util;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Saves what the trace tool shows (the tbprof report or the raw trace) to a file the user picks.
 */
public class SaveTraceResultAction extends Action {

	private TraceToolbar toolbar;

	public SaveTraceResultAction(TraceToolbar toolbar) {
		this.toolbar = toolbar;
	}

	public void run() {
		IDocument document = toolbar.getSourceViewer().getDocument();
		// With no document in the viewer there is nothing to write, so the dialog is not opened.
		if (document == null)
			return;
		FileDialog dialog = new FileDialog(toolbar.getShell(), SWT.SAVE);
		dialog.setText(TraceToolBarMessages.getString("TraceToolbar.Save.Label"));
		dialog.setFilterExtensions(new String[] { "*.prf", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
		// If the chosen file already exists, the dialog asks the user to confirm replacing it.
		dialog.setOverwrite(true);
		String path = dialog.open();
		if (path == null)
			return;
		try {
			// This uses the same default charset that OpenTraceFileAction reads with, and it
			// creates the file or truncates an existing one.
			Files.write(Paths.get(path), document.get().getBytes(Charset.defaultCharset()));
		} catch (IOException e) {
			Util.openUserError(toolbar.getShell(), TraceToolBarMessages.getString("TraceToolbar.Save.Label"), e.getMessage());
		}
	}
}
