package com.m.madmin.ui.tracetool.action;

import com.m.madmin.ui.tracetool.action.internal.TiberoTraceAnalyzeCommandMaker;
import com.m.madmin.ui.tracetool.action.internal.TraceAnalyzeInfo;
import com.m.madmin.ui.tracetool.toolbar.TraceToolBarMessages;
import com.m.madmin.ui.tracetool.toolbar.TraceToolbar;
import com.m.madmin.ui.util.Util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Opens a trace file into the trace tool: shown as it is (raw trace) or, by default, as the
 * report tbprof makes of it with the options of the trace tool. With refresh set, the file opened
 * last is read again instead of asking for one.
 */
public class OpenTraceFileAction extends Action {

	private TraceToolbar toolbar;
	private boolean refresh = false;
	private boolean showAsRawTrace = false;

	public OpenTraceFileAction(TraceToolbar toolbar) {
		this.toolbar = toolbar;
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	public void setShowAsRawTrace(boolean showAsRawTrace) {
		this.showAsRawTrace = showAsRawTrace;
	}

	public void run() {
		final TraceAnalyzeInfo info = toolbar.getTraceAnalyzeInfo();
		String path = info.getInputFilepath();
		if (!refresh || path == null) {
			FileDialog dialog = new FileDialog(toolbar.getShell(), SWT.OPEN);
			dialog.setText(TraceToolBarMessages.getString("TraceToolbar.OpenTraceFile.Label"));
			dialog.setFilterExtensions(new String[] { "*.trc", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
			path = dialog.open();
			if (path == null)
				return;
			info.setInputFilepath(path);
		}
		BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
			public void run() {
				try {
					String text = showAsRawTrace ? readFile(new File(info.getInputFilepath())) : analyze(info);
					toolbar.getSourceViewer().setDocument(new Document(text));
				} catch (Exception e) {
					Util.openUserError(toolbar.getShell(),
							TraceToolBarMessages.getString("TraceToolbar.OpenTraceFile.Label"), e.getMessage());
				}
			}
		});
	}

	/**
	 * Runs tbprof on the trace into a temporary report file and returns the report; when tbprof
	 * fails, its own output is the error message.
	 */
	static String analyze(TraceAnalyzeInfo info) throws IOException, InterruptedException {
		File report = File.createTempFile("trace", ".prf"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			ProcessBuilder builder = new ProcessBuilder(
					new TiberoTraceAnalyzeCommandMaker(info, report.getPath()).getCommand());
			builder.redirectErrorStream(true);
			Process process = builder.start();
			String output = new String(process.getInputStream().readAllBytes(), Charset.defaultCharset());
			if (process.waitFor() != 0 || report.length() == 0)
				throw new IOException(output);
			return readFile(report);
		} finally {
			report.delete();
		}
	}

	static String readFile(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());
	}
}
