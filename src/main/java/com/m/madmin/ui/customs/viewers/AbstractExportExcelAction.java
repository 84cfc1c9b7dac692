/*
 * A workbench action that saves table data to an Excel file. run() asks for a target in a save
 * dialog whose default name is a timestamp, and asks before overwriting an existing file. It then
 * builds a TableViewerExcelExporter that uses the stored SQL when one is set, or otherwise the
 * in-memory rows from getInput() rendered through getLabelProvider(). The export runs as a
 * progress operation, and the exporter's success and cancel flags, together with whether input
 * exists, decide which message is shown. Subclasses supply the header, label provider and input,
 * and callers set database, columns and sql through the setters.
 */
package com.m.madmin.ui.customs.viewers;

import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractExportExcelAction extends Action {
	
	// Action 내용 설정
	private static final String DEFAULT_ACTION_TEXT = Messages.getString("AbstractExportExcelAction.SaveXLS.Action.Text"); //$NON-NLS-1$
	private static final String MESSAGE_SUCCESS_TITLE =Messages.getString("AbstractExportExcelAction.SaveXLS.Success.Title"); //$NON-NLS-1$
	private static final String DEFAULT_ACTION_TOOLTIP = Messages.getString("AbstractExportExcelAction.SaveXLS.Action.ToolTip"); //$NON-NLS-1$
	// Action 이미지 설정
	private static final ImageDescriptor DEFAULT_ACTION_IMAGE_DESC = TbImageHandler.getImageDescriptor("EXCEL"); //$NON-NLS-1$
	private static final ImageDescriptor DEFAULT_ACTION_IMAGE_DESC_NAV = TbImageHandler.getImageDescriptor("EXCEL_NAV"); //$NON-NLS-1$
	// Action 메세지 설정
	private static final String MESSAGE_NONEDATA = Messages.getString("AbstractExportExcelAction.HasNotData.Message"); //$NON-NLS-1$
	private static final String MESSAGE_HAS_FILE_ALREADY = Messages.getString("AbstractExportExcelAction.HasFileAlready.Message"); //$NON-NLS-1$
	private static final String MESSAGE_FAIL_SAVE = Messages.getString("AbstractExportExcelAction.FailSave.Message"); //$NON-NLS-1$
	private static final String MESSAGE_NO_DATA = Messages.getString("AbstractExportExcelAction.NoData.Message"); //$NON-NLS-1$
	private static final String MESSAGE_CANCLE_SAVE = Messages.getString("AbstractExportExcelAction.CancleSave.Message"); //$NON-NLS-1$
	private static final String MESSAGE_SUCCESS_SAVE = Messages.getString("AbstractExportExcelAction.SaveXLS.Success.Text"); //$NON-NLS-1$
	// 파일형태 설정
	private static final String FILETYPE_XLS = Messages.getString("AbstractExportExcelAction.FileType.XLS.Text"); //$NON-NLS-1$
	private static final String FILETYPE_XLSX = Messages.getString("AbstractExportExcelAction.FileType.XLSX.Text"); //$NON-NLS-1$
	private static final String FILETYPE_ALL = Messages.getString("AbstractExportExcelAction.FileType.All.Text"); //$NON-NLS-1$
	
	
	/**	Success*/
	protected boolean m_bIsSuccess;
	
	/**	Canceled */
	protected boolean m_bIsCancled;
	/**
	 * Passed to the exporter as given; this class never reads it itself.
	 */
	private IDatabase database;
	/*	SQL 정보	*/
	private String sql;
	
	/**
	 * Handed to the exporter unchanged; unlike the insert script action, run() does not index into
	 * it.
	 */
	private IColumn[] columns;
	
	private ITableLabelProvider labelProvider;
	
	/**
	 * AbstractExportExcelAction
	 * XLS DataExporter
	 * 생성자
	 */
	public AbstractExportExcelAction() {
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
		
		String[] tableHeader = getTableHeader();
		// Cleared before each run so the message reflects only this export.
		m_bIsSuccess = false;
		m_bIsCancled = false;
		
		/*	다운로드 대화상자 선언*/
		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		
		/*	제목	*/ 
		dialog.setText(DEFAULT_ACTION_TEXT);
		
		// Names and extensions pair up by position: the XLS label with *.xls, XLSX with *.xlsx,
		// and the all-files label with *.*.
		dialog.setFilterNames(new String[] { FILETYPE_XLS, FILETYPE_XLSX , FILETYPE_ALL});
		dialog.setFilterExtensions(new String[] { "*.xls","*.xlsx","*.*" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    
		/*	Default File Name 설정*/
		dialog.setFileName(new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())); //$NON-NLS-1$
		
		// Null means the user cancelled the dialog, and run() then returns silently.
		String filePath = dialog.open();
		
		/*	파일경로가 설정되지 않았다 */
		if (filePath == null) return;

		/*	해당 파일이름이 같다.*/
		if ( new File(filePath).exists() ) {
			if ( !Util.openUserConfirm(shell, DEFAULT_ACTION_TEXT, 
					filePath + MESSAGE_HAS_FILE_ALREADY) )
				return;
		}

		/*	데이터가 없을경우. 결과창에 정보가 없을경우 */
		if ( getSql() == null && getInput() == null ) {
			Util.openUserInformation(shell,DEFAULT_ACTION_TEXT, MESSAGE_NONEDATA);
			
			return;
		}

		/*	Export 시작*/
		final TableViewerExcelExporter exporter = new TableViewerExcelExporter(getDatabase(), 
					tableHeader, getColumns(), getSql(), filePath); 
		
		// SQL takes priority: when both SQL and input are present, the rows are taken from the
		// query and the in-memory input is ignored.
		if(getSql() != null ){
			exporter.prepare();
		}else{
			exporter.prepare(getInput(),getLabelProvider());
		}	
		
		// syncExec waits for the progress operation, so the flags are already set when the message
		// branches read them.
		Util.getActiveWorkbenchShell().getDisplay().syncExec(new Runnable() {			
			public void run() {
				try {
					Util.getActiveWorkbenchWindow().run(true, true, exporter);
					m_bIsSuccess = exporter.isExportSuccessed();
					m_bIsCancled = exporter.isExportCancled();
				} catch (Exception ex) {
					ex.printStackTrace();
					Util.openUserError(Display.getDefault().getActiveShell(), Messages.getString("AbstractExportExcelAction.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
				}
			}
		});

		/*	Message	*/
		if ( m_bIsSuccess )
			Util.openUserInformation(shell, MESSAGE_SUCCESS_TITLE, MESSAGE_SUCCESS_SAVE);
		else {
			if (m_bIsCancled)
				Util.openUserError(shell, DEFAULT_ACTION_TEXT, MESSAGE_CANCLE_SAVE);
			else {
				// When there is no in-memory input, the export used SQL, and a failed run is
				// reported as having no data rather than as a save failure.
				if ( getInput() != null)
					Util.openUserError(shell, DEFAULT_ACTION_TEXT, MESSAGE_FAIL_SAVE);
				else
					Util.openUserError(shell, DEFAULT_ACTION_TEXT, MESSAGE_NO_DATA);
			}
		}
	}
	
	
	/**
	 * Header texts passed to the exporter for the column titles.
	 */
	protected abstract String[] getTableHeader();
	protected abstract ITableLabelProvider getLabelProvider();
	
	/*	Data List가 들어오는 Method	*/
	protected abstract AbstractTableRowItem getInput();
	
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
		// Setting a non-null value switches the export to the query path even when in-memory input
		// also exists.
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
