/*
 * Writes the text of an SQL or PSM editor to a file the user picks, then points that editor at the
 * new file. Both run methods take the same path: check the text, show a save dialog and confirm
 * any overwrite. Next they write the file inside ModalContext with the status line's progress
 * monitor, then mark the editor clean and update its title and file path. The no-argument run
 * takes the text and default name from the active part; the two-argument run takes them from the
 * caller. The private helpers each act on whichever part is active when called.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.platform.internal.StatusLineManager;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractPSMEditor;
import com.m.madmin.ui.views.SQLEditorView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * SQLファイルに保存するアクションです。<br>
 */
public class SaveAsSQLFileAction extends Action {
	/** アクション：テキスト */
	private static final String DEFAULT_ACTION_TEXT = ActionMessages.getString("SaveAsSQLFileAction.SaveAs"); //$NON-NLS-1$
	/** アクション：ツールチップ */
	private static final String DEFAULT_ACTION_TOOLTIP = ActionMessages.getString("SaveAsSQLFileAction.SaveAs"); //$NON-NLS-1$
	/** アクション：イメージ（Enableの場合） */
	private static final ImageDescriptor DEFAULT_ACTION_IMAGE_DESC = TbImageHandler.getImageDescriptor("SAVE_AS_SQL_FILE"); //$NON-NLS-1$
	/** アクション：イメージ（Disableの場合） */
	private static final ImageDescriptor DEFAULT_ACTION_IMAGE_DESC_NAV = TbImageHandler.getImageDescriptor("NAV_SAVE_AS_SQL_FILE"); //$NON-NLS-1$
	/** メッセージ：データなしの場合 */
	private static final String MESSAGE_NONEDATA = ActionMessages.getString("SaveAsSQLFileAction.DataNotExists"); //$NON-NLS-1$
	/** メッセージ：エディタなしの場合 */
	private static final String MESSAGE_NONEEDITOR = ActionMessages.getString("SaveAsSQLFileAction.EditorNotExists"); //$NON-NLS-1$
	/** メッセージ：すでにファイル存在する場合 */
	private static final String MESSAGE_HAS_FILE_ALREADY = ActionMessages.getString("SaveAsSQLFileAction.HasFileAlreadyMessage"); //$NON-NLS-1$
	/** メッセージ：ＳＱＬファイルに保存する場合 */
	private static final String MESSAGE_SAVING_SQL_FILE = ActionMessages.getString("SaveAsSQLFileAction.SavingMessage"); //$NON-NLS-1$

	/**
	 * Filter labels paired by index with the extensions *.sql and *.* set on each dialog.
	 */
	private static final String FILETYPE_SQL = "SQL (*.sql)"; //$NON-NLS-1$
	private static final String FILETYPE_ALL = "All File"; //$NON-NLS-1$

	/**
	 * アクションクラスの初期化を行います。<br>
	 * 
	 */
	public SaveAsSQLFileAction() {
		this.setText(DEFAULT_ACTION_TEXT);
		this.setToolTipText(DEFAULT_ACTION_TOOLTIP);
		this.setImageDescriptor(DEFAULT_ACTION_IMAGE_DESC);
		this.setDisabledImageDescriptor(DEFAULT_ACTION_IMAGE_DESC_NAV);
	}

	public void run() {
		final Display display = PlatformUI.getWorkbench().getDisplay();
		final Shell shell = display.getActiveShell();
		BusyIndicator.showWhile(display, new Runnable() {
			public void run() {
				// null means the active part is neither kind of editor, and an empty string means
				// it holds no text; each case shows its own message and stops.
				String input = loadFromEditor();
				if(input == null) {
					Util.openUserInformation(shell, DEFAULT_ACTION_TEXT, MESSAGE_NONEEDITOR);
					return;
				}else if(input.equals("")) { //$NON-NLS-1$
					Util.openUserInformation(shell, DEFAULT_ACTION_TEXT, MESSAGE_NONEDATA);
					return;
				}

				FileDialog dialog = new FileDialog(shell, SWT.SAVE);
				dialog.setText(DEFAULT_ACTION_TEXT);
				dialog.setFilterNames(new String[] {FILETYPE_SQL, FILETYPE_ALL});
				dialog.setFilterExtensions(new String[] {"*.sql","*.*"}); //$NON-NLS-1$ //$NON-NLS-2$
				// The editor's current view title is offered as the default file name.
				dialog.setFileName(getTitle());
				final String filePath = dialog.open();
				// A null path means the dialog was cancelled.
				if(filePath == null) return;

				// ファイルの上書き確認
				File srcFile = new File(filePath);
				if(srcFile.exists()) {
					// 選択されたファイルは、すでに存在します。
					// よろしいですか？
					boolean result = Util.openUserConfirm(shell, DEFAULT_ACTION_TEXT, filePath + MESSAGE_HAS_FILE_ALREADY);
					if(!result) return;
				}
				try {
					// With fork true the runnable runs in a separate thread while the display
					// keeps processing events; an IOException is wrapped in
					// InvocationTargetException so it reaches the catch below.
					ModalContext.run(new IRunnableWithProgress() {
						public void run(IProgressMonitor p) throws InvocationTargetException {
							// SQLファイルを保存中
							p.beginTask(MESSAGE_SAVING_SQL_FILE, IProgressMonitor.UNKNOWN);
							// エディタから読み込み
							String input = loadFromEditor();
							File dstFile = null;
							BufferedWriter dstBuffer = null;
							try {
								dstFile = new File(filePath);
								dstBuffer = new BufferedWriter(new FileWriter(dstFile));
								dstBuffer.write(input);
							}catch(IOException e) {
								e.printStackTrace();
								throw new InvocationTargetException(e);
							}finally {
								// done is called and the writer closed whether or not the write
								// succeeded; FileWriter replaces any existing content of the file.
								p.done();
								try {
									if(dstBuffer != null) {
										dstBuffer.close();
									}
								}catch(IOException e) {
									e.printStackTrace();
									throw new InvocationTargetException(e);
								}
							}
						}
					}, true, StatusLineManager.getWindowStatusLineManager().getProgressMonitor(), display);
					// ダーティーフラグ更新
					setIsDirty(false);
					// getFileName gives only the name part of the chosen path; for example,
					// choosing /work/q1.sql sets the title to q1.sql while setFilepath stores the
					// full path.
					setTitle(dialog.getFileName());
					setFilepath(filePath);
				}catch(InvocationTargetException e) {
					e.printStackTrace();
					// The user sees the message of the wrapped IOException.
					Util.openUserError(shell, DEFAULT_ACTION_TEXT, e.getTargetException().getMessage());
				}catch(InterruptedException e) {
					// An interrupted save only prints its stack trace; no dialog is shown and the
					// editor state stays as it was.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * For callers that already hold the text and a suggested file name; the same checks and write
	 * apply, but the title, dirty flag and file path still go to whichever part is active when the
	 * write ends.
	 */
	public void run(final String fileName, final String editorInput) {
		final Display display = PlatformUI.getWorkbench().getDisplay();
		final Shell shell = display.getActiveShell();
		BusyIndicator.showWhile(display, new Runnable() {
			public void run() {
				if(editorInput == null) {
					Util.openUserInformation(shell, DEFAULT_ACTION_TEXT, MESSAGE_NONEEDITOR);
					return;
				}else if(editorInput.equals("")) { //$NON-NLS-1$
					Util.openUserInformation(shell, DEFAULT_ACTION_TEXT, MESSAGE_NONEDATA);
					return;
				}

				FileDialog dialog = new FileDialog(shell, SWT.SAVE);
				dialog.setText(DEFAULT_ACTION_TEXT);
				dialog.setFilterNames(new String[] {FILETYPE_SQL, FILETYPE_ALL});
				dialog.setFilterExtensions(new String[] {"*.sql","*.*"}); //$NON-NLS-1$ //$NON-NLS-2$
				dialog.setFileName(fileName);
				final String filePath = dialog.open();
				if(filePath == null) return;

				// ファイルの上書き確認
				File srcFile = new File(filePath);
				if(srcFile.exists()) {
					// 選択されたファイルは、すでに存在します。
					// よろしいですか？
					boolean result = Util.openUserConfirm(shell, DEFAULT_ACTION_TEXT, filePath + MESSAGE_HAS_FILE_ALREADY);
					if(!result) return;
				}
				try {
					ModalContext.run(new IRunnableWithProgress() {
						public void run(IProgressMonitor p) throws InvocationTargetException {
							// SQLファイルを保存中
							p.beginTask(MESSAGE_SAVING_SQL_FILE, IProgressMonitor.UNKNOWN);
							File dstFile = null;
							BufferedWriter dstBuffer = null;
							try {
								dstFile = new File(filePath);
								dstBuffer = new BufferedWriter(new FileWriter(dstFile));
								dstBuffer.write(editorInput);
							}catch(IOException e) {
								throw new InvocationTargetException(e);
							}finally {
								p.done();
								try {
									if(dstBuffer != null) {
										dstBuffer.close();
									}
								}catch(IOException e) {
									throw new InvocationTargetException(e);
								}
							}
						}
					}, true, StatusLineManager.getWindowStatusLineManager().getProgressMonitor(), display);
					// ダーティーフラグ更新
					setIsDirty(false);
					setTitle(dialog.getFileName());
					setFilepath(filePath);
				}catch(InvocationTargetException e) {
					e.printStackTrace();
					Util.openUserError(shell, DEFAULT_ACTION_TEXT, e.getTargetException().getMessage());
				}catch(InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns the text of the active SQL or PSM editor, or null for any other active part; run
	 * relies on that null to tell the user no editor is open.
	 */
	private String loadFromEditor() {
		IWorkbenchPart workbenchPart = Util.getActivePage().getActivePart();
		if(workbenchPart instanceof SQLEditorView) {
			SQLEditorView sqlEditor = (SQLEditorView)workbenchPart;
			return sqlEditor.getInput();
		}else if(workbenchPart instanceof AbstractPSMEditor) {
			AbstractPSMEditor psmEditor = (AbstractPSMEditor)workbenchPart;
			return psmEditor.getInput();
		}else {
			return null;
		}
	}

	private String getTitle() {
		IWorkbenchPart workbenchPart = Util.getActivePage().getActivePart();
		if(workbenchPart instanceof SQLEditorView) {
			SQLEditorView sqlEditor = (SQLEditorView)workbenchPart;
			return sqlEditor.getViewTitle();
		}else if(workbenchPart instanceof AbstractPSMEditor) {
			AbstractPSMEditor psmEditor = (AbstractPSMEditor)workbenchPart;
			return psmEditor.getViewTitle();
		}else {
			return null;
		}
	}

	/**
	 * For a PSM editor the title gets the current database's connection info added, so q1.sql
	 * becomes q1.sql, a space, then that info; an SQL editor takes the name unchanged, and other
	 * parts are left alone.
	 */
	private void setTitle(String title) {
		IWorkbenchPart workbenchPart = Util.getActivePage().getActivePart();
		if(workbenchPart instanceof SQLEditorView) {
			SQLEditorView sqlEditor = (SQLEditorView)workbenchPart;
			sqlEditor.setViewTitle(title);
		}else if(workbenchPart instanceof AbstractPSMEditor) {
			AbstractPSMEditor psmEditor = (AbstractPSMEditor)workbenchPart;
			IDatabase database = CorePlugin.getDataspace().getRoot().getCurrentDatabase();
			int databaseIdx = CorePlugin.getDataspace().getRoot().getCurrentDatabaseIndex();
			title = title + " " + database.getConfiguration().getConnectionInfo(databaseIdx); //$NON-NLS-1$
			psmEditor.setViewTitle(title);
		}
	}

	/**
	 * Records the saved path on the active editor; other parts are ignored.
	 */
	private void setFilepath(String filePath) {
		IWorkbenchPart workbenchPart = Util.getActivePage().getActivePart();
		if(workbenchPart instanceof SQLEditorView) {
			SQLEditorView sqlEditor = (SQLEditorView)workbenchPart;
			sqlEditor.setFilepath(filePath);
		}else if(workbenchPart instanceof AbstractPSMEditor) {
			AbstractPSMEditor psmEditor = (AbstractPSMEditor)workbenchPart;
			psmEditor.setFilepath(filePath);
		}
	}

	/**
	 * Sets the dirty flag on the active editor only; any other active part is left untouched.
	 */
	private void setIsDirty(boolean isDirty) {
		IWorkbenchPart workbenchPart = Util.getActivePage().getActivePart();
		if(workbenchPart instanceof SQLEditorView) {
			SQLEditorView sqlEditor = (SQLEditorView)workbenchPart;
			sqlEditor.setIsDirty(isDirty);
		}else if(workbenchPart instanceof AbstractPSMEditor) {
			AbstractPSMEditor psmEditor = (AbstractPSMEditor)workbenchPart;
			psmEditor.setIsDirty(isDirty);
		}
	}
}
