/*
 * A workbench action that exports query result rows to a file as INSERT statements. run() takes
 * the schema and table from the first column's table name, falling back to the connection user as
 * the schema when there is no prefix. It lets the user change both and choose a file in
 * ExtractResultAsInsertDialog, then asks before overwriting an existing file. It runs a
 * TableViewerInsertScriptExporter as a progress operation and shows a success, cancel or failure
 * message based on the exporter's flags. Callers must set database, columns and sql through the
 * setters before run() is invoked, and subclasses supply the header.
 */
package com.m.madmin.ui.customs.viewers;

import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.dialogs.ExtractResultAsInsertDialog;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractExportAsInsertScriptAction extends Action {
	
	// Action 내용 설정
	private static final String DEFAULT_ACTION_TEXT = Messages.getString("AbstractExportAsInsertScriptAction.SaveXLS.Action.Text"); //$NON-NLS-1$
	private static final String MESSAGE_SUCCESS_TITLE =Messages.getString("AbstractExportAsInsertScriptAction.SaveXLS.Success.Title"); //$NON-NLS-1$
	private static final String DEFAULT_ACTION_TOOLTIP = Messages.getString("AbstractExportAsInsertScriptAction.SaveXLS.Action.ToolTip"); //$NON-NLS-1$
	// Action 이미지 설정
	private static final ImageDescriptor DEFAULT_ACTION_IMAGE_DESC = TbImageHandler.getImageDescriptor("EXCEL"); //$NON-NLS-1$
	private static final ImageDescriptor DEFAULT_ACTION_IMAGE_DESC_NAV = TbImageHandler.getImageDescriptor("EXCEL_NAV"); //$NON-NLS-1$
	// Action 메세지 설정
	private static final String MESSAGE_NONEDATA = Messages.getString("AbstractExportAsInsertScriptAction.HasNotData.Message"); //$NON-NLS-1$
	private static final String MESSAGE_HAS_FILE_ALREADY = Messages.getString("AbstractExportAsInsertScriptAction.HasFileAlready.Message"); //$NON-NLS-1$
	private static final String MESSAGE_FAIL_SAVE = Messages.getString("AbstractExportAsInsertScriptAction.FailSave.Message"); //$NON-NLS-1$
	private static final String MESSAGE_CANCLE_SAVE = Messages.getString("AbstractExportAsInsertScriptAction.CancleSave.Message"); //$NON-NLS-1$
	private static final String MESSAGE_SUCCESS_SAVE = Messages.getString("AbstractExportAsInsertScriptAction.SaveXLS.Success.Text"); //$NON-NLS-1$
	
	
	/**	Success*/
	protected boolean m_bIsSuccess;
	
	/**	Canceled */
	protected boolean m_bIsCancled;
	/**
	 * Passed to the exporter, and its configured user becomes the default schema when the table
	 * name has no schema prefix.
	 */
	private IDatabase database;
	/**
	 * If this is still null when run() reaches the export step, a no-data message is shown
	 * instead, after the dialog and overwrite prompt have already appeared.
	 */
	private String sql;
	
	/**
	 * run() reads the table name from element 0, so this must be non-null and non-empty before the
	 * action runs.
	 */
	private IColumn[] columns;
	
	/**
	 * AbstractExportAsInsertScriptAction
	 * 생성자
	 */
	public AbstractExportAsInsertScriptAction() {
		setText(DEFAULT_ACTION_TEXT);
		setToolTipText(DEFAULT_ACTION_TOOLTIP);
		setImageDescriptor(DEFAULT_ACTION_IMAGE_DESC);
		setDisabledImageDescriptor(DEFAULT_ACTION_IMAGE_DESC_NAV);
	}
		
	/**
	 * 
	 * Action의 동작을 설정한다.
	 * 다운로드 경로 선택, 완료 여부에 따라 Success, fail, cancel에 따라 메시지를 보여준다.
	 * 
	 */
	@Override
	public void run() {
		Display display = PlatformUI.getWorkbench().getDisplay();
		Shell shell = display.getActiveShell();
		String filePath = null;
		String fullTableName = null;
		// Reset on every run so the result message never reflects an earlier export.
		m_bIsSuccess = false;
		m_bIsCancled = false;
		String[] tableHeader = getTableHeader();
		String schemaName = null;
		String tableName = null;
		boolean interpretBinaryAsHexString = false;
		IColumn[] columns = getColumns();
		fullTableName = columns[0].getTable().getName();
		// The name is split at the first dot: "HR.EMP" gives schema "HR" and table "EMP", and
		// "A.B.C" gives schema "A" and table "B.C"; a plain "EMP" keeps the whole name as the
		// table.
		if (fullTableName.indexOf('.') > -1) {
			schemaName = fullTableName.substring(0, fullTableName.indexOf('.'));
			tableName = fullTableName.substring(fullTableName.indexOf('.') + 1);
		} else {
			schemaName = database.getConfiguration().getUser();
			tableName = fullTableName;
		}
		
	    ExtractResultAsInsertDialog dialog = new ExtractResultAsInsertDialog(shell, schemaName, tableName);
		
		// If the dialog is cancelled, filePath stays null and the next check ends run() without a
		// message.
		if (dialog.open() == Dialog.OK) {
			filePath = dialog.getFilePath();
			schemaName = dialog.getSchemaName();
			tableName = dialog.getTableName();
			interpretBinaryAsHexString = dialog.isInterpretBinaryAsHexString();
			
		}
		
		/*	파일경로가 설정되지 않았다 */
		if (filePath == null) return;

		/*	해당 파일이름이 같다.*/
		if ( new File(filePath).exists() ) {
			// Declining the overwrite prompt ends the action; confirming lets the exporter write
			// to the existing path.
			if ( !Util.openUserConfirm(shell, DEFAULT_ACTION_TEXT, 
					filePath + MESSAGE_HAS_FILE_ALREADY) )
				return;
		}

		/*	Export 시작*/
		if(getSql() != null ){
			
			final TableViewerInsertScriptExporter exporter = new TableViewerInsertScriptExporter (getDatabase(), tableHeader, columns, getSql(), filePath, schemaName, tableName, interpretBinaryAsHexString); 
			// prepare() runs on the calling thread before the progress operation starts.
			exporter.prepare();
			// syncExec blocks until the operation finishes, so the success and cancel flags are
			// set before the message checks below read them.
			Util.getActiveWorkbenchShell().getDisplay().syncExec(new Runnable() {			
				public void run() {
					try {
						Util.getActiveWorkbenchWindow().run(true, true, exporter);
						m_bIsSuccess = exporter.isExportSuccessed();
						m_bIsCancled = exporter.isExportCancled();
					} catch (Exception ex) {
						ex.printStackTrace();
						Util.openUserError(Display.getDefault().getActiveShell(), Messages.getString("AbstractExportAsInsertScriptAction.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
					}
				}
			});
			
			/*	Message	*/
			if ( m_bIsSuccess )
				Util.openUserInformation(shell, MESSAGE_SUCCESS_TITLE, MESSAGE_SUCCESS_SAVE);
			else {
				// A cancel and a failure both leave success false; the cancel flag is what picks
				// the message.
				if (m_bIsCancled)
					Util.openUserError(shell, DEFAULT_ACTION_TEXT, MESSAGE_CANCLE_SAVE);
				else
					Util.openUserError(shell, DEFAULT_ACTION_TEXT, MESSAGE_FAIL_SAVE);
			}
		}else
			Util.openUserInformation(shell, DEFAULT_ACTION_TEXT, MESSAGE_NONEDATA);	
	}
	
	
	/**
	 * Column header texts handed to the exporter alongside the columns.
	 */
	protected abstract String[] getTableHeader();
	protected abstract ITableLabelProvider getLabelProvider();
	
	
	/**
	 * @return the result sql string
	 */
	public String getSql() {
		return sql;
	}


	/**
	 * @param sql result sql
	 */
	public void setSql(String sql) {
		// A non-null value is what allows run() to export; null leads to the no-data message.
		this.sql = sql;
	}

	public IColumn[] getColumns() {
		return columns;
	}

	public void setColumns(IColumn[] columns) {
		this.columns = columns;
	}

	public IDatabase getDatabase() {
		return database;
	}

	public void setDatabase(IDatabase database) {
		this.database = database;
	}
}
