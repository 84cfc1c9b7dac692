/*
 * Adds query results to a tab folder that the caller owns. The folder also holds five fixed tabs
 * (error, breakpoints, variables, backtrace and DBMS output), which are recognised by their
 * localized titles. A caller stores a result, a table, a read-only flag and times through setters,
 * then runs this object as a progress runnable. run switches to the UI thread, calls addSQLResult
 * and selects the returned tab. addSQLResult either inserts a result-table tab ahead of the fixed
 * tabs or, through addDbmsOutput, writes a summary row into the shared output table. reset removes
 * every tab that is not fixed.
 */
package com.m.madmin.ui.sqleditor.result;

import com.m.madmin.core.dto.sqleditor.DbmsOutputInfo;
import com.m.madmin.core.element.Table;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.sqleditor.runner.ISQLResult;
import com.m.madmin.ui.sqleditor.runner.SQLResult;
import com.m.madmin.ui.util.SqlUtil;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractPSMEditor;
import com.m.madmin.ui.views.ViewsMessages;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Listener;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class PSMResultComposite extends Composite implements CTabFolder2Listener, IRunnableWithProgress {

	private CTabFolder tabFolder;

	/**
	 * Shared output table that receives the summary rows and, for CALL, the lines the procedure
	 * produced.
	 */
	private PsmDbmsOutputTableComp psmDbmsOutputComposite;

	/**
	 * Result that the next run shows; close also requires it to be non-null before it handles a
	 * result tab.
	 */
	private SQLResult result;

	/**
	 * Table handed to the next result-table tab; it stays until setResultTable replaces it.
	 */
	private Table resultTable;

	private boolean isReadOnly;

	private double executeTime;

	private double serverExecuteTime;

	/**
	 * Set only for statement types that get an output row, just before addDbmsOutput uses it in
	 * its message; otherwise it keeps its last value until resetAffectedRows sets it to 0.
	 */
	private int affectedRows;

	private int excutedCnt;

	private AbstractPSMEditor abstractPSMEditor;

	public PSMResultComposite(Composite parent, CTabFolder tabFolder,
			PsmDbmsOutputTableComp psmDbmsOutputComposite, int style) {
		super(parent, style);
		setLayout(new FillLayout());

		this.tabFolder = tabFolder;

		this.psmDbmsOutputComposite = psmDbmsOutputComposite;

		createControls();
	}

	/**
	 * Registering this object as listener makes the folder call close when a tab's close button is
	 * pressed.
	 */
	protected void createControls() {
		tabFolder.setBorderVisible(true);
		tabFolder.addCTabFolder2Listener(this);
		tabFolder.setSelection(0);
	}

	/**
	 * Disposes each tab's control and then the tab itself, unless the title equals one of the five
	 * fixed titles. A result tab whose SQL happened to produce one of those titles would therefore
	 * be kept.
	 */
	public void reset() {
		synchronized (this) {
			CTabItem items[] = tabFolder.getItems();

			for (int i = 0; i < items.length; i++) {

				if ((!items[i].getText().equals(ViewsMessages.getString("AbstractPSMEditor.PSMErrorTitle")))
						&& (!items[i].getText().equals(ViewsMessages.getString("AbstractPSMEditor.BreakPointsTitle")))
						&& (!items[i].getText().equals(ViewsMessages.getString("AbstractPSMEditor.VariablesTitle")))
						&& (!items[i].getText().equals(ViewsMessages.getString("AbstractPSMEditor.BackTraceTitle")))
						&& (!items[i].getText().equals(ViewsMessages.getString("AbstractPSMEditor.DBMSOutputTitle")))) {
					items[i].getControl().dispose();
					items[i].dispose();
				}

			}
		}
	}

	/**
	 * Builds one output row holding the times and the start line, column and offset, then picks
	 * the message in this order: duplicate, exception, statement type.
	 */
	private void addDbmsOutput(ISQLResult isqlResult, double excuteTime, double serverExecItme) {

		Exception ex = isqlResult.getException();

		DbmsOutputInfo dbmsOutputInfo = new DbmsOutputInfo();
		dbmsOutputInfo.setExecuteTime(excuteTime);
		dbmsOutputInfo.setServerExecuteTime(serverExecItme);
		dbmsOutputInfo.setStartLineNumber(isqlResult.getLine());
		dbmsOutputInfo.setStartColumnNumber(isqlResult.getColumn());
		dbmsOutputInfo.setStartEndOffset(isqlResult.getStartEndOffset());

		if (isqlResult.isDuplicate()) {
			dbmsOutputInfo.setMessage(isqlResult.getColumn()
					+ SQLResultMessages.getString("SQLResultComposite.DuplicateMessage"));
		} else if (ex != null) {

			StringBuffer errorMessage = new StringBuffer();
			// The exception's own message comes first; the loops below add one line for each
			// chained SQL exception.
			errorMessage.append(ex.getMessage()).append("\n");

			if (ex instanceof SQLException) {
				SQLException ce = (SQLException) ex;

				while ((ce = ce.getNextException()) != null) {
					errorMessage.append(ce.getMessage()).append("\n");
				}
			} else if (ex instanceof DataException) {

				DataException de = (DataException) ex;

				// For a DataException the loop starts at the reason's next exception, so the
				// reason's own message is not added.
				SQLException ce = (SQLException) de.getReason();

				if (ce != null) {
					while ((ce = ce.getNextException()) != null) {
						errorMessage.append(ce.getMessage()).append("\n");
					}
				}
			}

			dbmsOutputInfo.setMessage(errorMessage.toString());
		} else {
			// Tests run in order, so a result whose exec-result flag is set gets the DDL message
			// even when its type is INSERT or UPDATE. A type such as 45 gives 45 / 10 = 4, which
			// is the other-DML group (40-49). The counted messages put affectedRows first, so 3
			// rows inserted give "3" followed by the insert text.
			if (isqlResult.getSQLType() == SqlUtil.DML_CALL) {
				dbmsOutputInfo.setMessage(SQLResultMessages.getString("SQLResultComposite.PSMExecutedMessage"));
			} else if (isqlResult.getExecResult()) {
				dbmsOutputInfo.setMessage(SQLResultMessages.getString("SQLResultComposite.DDLExecutedMessage"));
			} else if ((isqlResult.getSQLType() / 10) == SqlUtil.DML_OTHER) {
				dbmsOutputInfo.setMessage(SQLResultMessages.getString("SQLResultComposite.PSMExecutedMessage"));
			} else if (isqlResult.getSQLType() == SqlUtil.DML_INSERT) {
				dbmsOutputInfo.setMessage(affectedRows + SQLResultMessages.getString("SQLResultComposite.DMLInsertMessage"));
			} else if (isqlResult.getSQLType() == SqlUtil.DML_UPDATE) {
				dbmsOutputInfo.setMessage(affectedRows + SQLResultMessages.getString("SQLResultComposite.DMLUpdateMessage"));
			} else if (isqlResult.getSQLType() == SqlUtil.DML_DELETE) {
				dbmsOutputInfo.setMessage(affectedRows + SQLResultMessages.getString("SQLResultComposite.DMLDeleteMessage"));
			} else if (isqlResult.getSQLType() == SqlUtil.DML_MERGE) {
				dbmsOutputInfo.setMessage(affectedRows + SQLResultMessages.getString("SQLResultComposite.DMLMergeMessage"));
			} else {
				dbmsOutputInfo.setMessage(affectedRows + SQLResultMessages.getString("SQLResultComposite.DMLExecutedMessage"));
			}
		}
		// The summary row is added before any procedure output lines, so it heads them in the
		// table.
		psmDbmsOutputComposite.addData(dbmsOutputInfo);

		// For a CALL, the lines returned by the procedure follow its summary row.
		if (isqlResult.getSQLType() == SqlUtil.DML_CALL) {
			// For CALL results this list must be non-null.
			List dbmsOutputList = isqlResult.getDbmsOutput();
			for (int i = 0; i < dbmsOutputList.size(); i++) {
				dbmsOutputInfo = (DbmsOutputInfo) dbmsOutputList.get(i);
				psmDbmsOutputComposite.addData(dbmsOutputInfo);
			}
		}
	}

	/**
	 * Returns the new tab's index, or -1 when no tab is made. That happens when the result already
	 * carries an exception (nothing is recorded), for CALL and transaction statements, for types
	 * that only add an output row, and when building the table fails.
	 */
	public int addSQLResult(final int resultIndex, SQLResult result1, boolean isReadOnly, double excuteTime,
			double serverExecuteTime) {

		final Exception ex = result1.getException();
		if (null != ex) {
			return -1;
		}

		// Stays null on every path that builds no table, which makes the method return -1.
		Composite resultComp = null;

		int sqlType = result1.getSQLType();
		if (sqlType == SqlUtil.DML_CALL) {
			// A CALL result only adds output rows and leaves affectedRows untouched.
			addDbmsOutput(result1, excuteTime, serverExecuteTime);
		} else {
			ResultTableComp resultComposite = null;
			try {
				// A transaction statement adds nothing. INSERT, UPDATE, DELETE, MERGE, DDL (60-69 and
				// 600-699), other DML (40-49), ALTER SESSION and ALTER SYSTEM only add an output
				// row. Every other type gets a result table.
				if (sqlType == SqlUtil.TRAN_STMT) {
					// no result tab for this type
				} else if (sqlType == SqlUtil.DML_INSERT ||
						sqlType == SqlUtil.DML_UPDATE ||
						sqlType == SqlUtil.DML_DELETE ||
						sqlType == SqlUtil.DML_MERGE ||
						(sqlType / 10) == SqlUtil.DDL ||
						(sqlType / 100) == SqlUtil.DDL ||
						(sqlType / 10) == SqlUtil.DML_OTHER ||
						sqlType == SqlUtil.ALTER_SESS ||
						sqlType == SqlUtil.ALTER_SYSTEM) {
					// Must be set before addDbmsOutput, because that method reads the field to
					// build its message.
					affectedRows = result1.getAffectedRows();
					addDbmsOutput(result1, excuteTime, serverExecuteTime);
				} else {
					// Created directly as a child of the folder so that it can serve as a tab's
					// control.
					resultComposite = new ResultTableComp(tabFolder, result1.getDatabase());
					resultComposite.setSql(result1.getOriginalSQL());
					resultComposite.setReadOnly(isReadOnly);
					resultComposite.setSQLResult(result1);
					resultComposite.setServerExecuteTime(serverExecuteTime);
					resultComposite.setExecuteTime(excuteTime);
					resultComposite.setData(resultTable, true);
					resultComposite.setPSMResultComposite(this);
				}
			} catch (Exception e) {
				// Disposes a half-built table composite so no stray child stays in the folder,
				// then stores the failure on the result so that addDbmsOutput writes an error row.
				e.printStackTrace();
				if (resultComposite != null && !resultComposite.isDisposed()) {
					resultComposite.dispose();
				}
				result1.setException(e);
				addDbmsOutput(result1, excuteTime, serverExecuteTime);
				return -1;
			}
			resultComp = resultComposite;
		}

		if (resultComp == null)
			return -1;

		// new result tabs go before the five fixed tabs
		int exeTabIndex = tabFolder.getItemCount() - 5;
		if (exeTabIndex < 0) {
			exeTabIndex = 0;
		}
		CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE, exeTabIndex);
		tabItem.setText(makeTabTitle(exeTabIndex, result1.getOriginalSQL()));
		tabItem.setControl(resultComp);
		tabItem.setShowClose(true);

		return exeTabIndex;

	}

	/**
	 * Cuts to 22 characters plus "..." (25 in all) before replacing line feeds with spaces, so
	 * line feeds count toward the 22. Carriage returns stay, and a null SQL string fails here.
	 */
	private String makeTabTitle(int index, String originalSQL) {
		String title = originalSQL;
		if (title.length() > 22) {
			title = title.substring(0, 22) + "...";
		}
		title = title.replaceAll("\\n", " ");
		return title;
	}

	public int addSQLResults(SQLResult result, boolean isReadOnly, double excuteTime, double serverExecuteTime) {
		return addSQLResult(1, result, isReadOnly, excuteTime, serverExecuteTime);
	}

	/**
	 * Only ever sets doit to true, for a result tab that is being closed while a result is stored.
	 * For fixed tabs, or when no result is stored, doit is left as the folder set it.
	 */
	public void close(CTabFolderEvent event) {
		synchronized (this) {
			CTabItem items[] = tabFolder.getItems();
			for (int i = 0; i < items.length; i++) {

				if (result != null && (!items[i].getText().equals(ViewsMessages.getString("AbstractPSMEditor.PSMErrorTitle")))
						&& (!items[i].getText().equals(ViewsMessages.getString("AbstractPSMEditor.BreakPointsTitle")))
						&& (!items[i].getText().equals(ViewsMessages.getString("AbstractPSMEditor.VariablesTitle")))
						&& (!items[i].getText().equals(ViewsMessages.getString("AbstractPSMEditor.BackTraceTitle")))
						&& (!items[i].getText().equals(ViewsMessages.getString("AbstractPSMEditor.DBMSOutputTitle")))) {

					if (event.item == items[i]) {
						event.doit = true;
					}

				}
			}
		}
	}

	/**
	 * Returns null for tabs whose control is not a result table, such as the fixed tabs; an index
	 * out of range makes getItem throw.
	 */
	public ResultTableComp getCurrentResultComp(int index) {
		if (tabFolder.getItem(index).getControl() instanceof ResultTableComp) {
			return (ResultTableComp) tabFolder.getItem(index).getControl();
		} else {
			return null;
		}
	}

	public int getAffectedRows() {
		return affectedRows;
	}

	public void resetAffectedRows() {
		affectedRows = 0;
	}

	public int getExcutedCnt() {
		return excutedCnt;
	}

	public void setExcutedCnt(int excutedCnt) {
		this.excutedCnt = excutedCnt;
	}

	/**
	 * May run on a worker thread; syncExec blocks until the UI thread has added the tab. The index
	 * it selects is -1 when no tab was made.
	 */
	public void run(IProgressMonitor progressMon) throws InvocationTargetException, InterruptedException {
		try {
			progressMon.beginTask(SQLResultMessages.getString("SQLResultComposite.SQLResultDisplayingTaskMessage"),
					IProgressMonitor.UNKNOWN);

			Display display = Util.getActiveWorkbenchShell().getDisplay();
			display.syncExec(new Runnable() {
				public void run() {

					int tabLastIndex = 0;

					tabLastIndex = addSQLResults(result, isReadOnly, executeTime, serverExecuteTime);

					tabFolder.setSelection(tabLastIndex);

				}
			});
		} finally {
			// Done in finally so the monitor is closed even when the UI work throws.
			progressMon.done();
		}
	}

	public void setExecuteTime(double executeTime) {
		this.executeTime = executeTime;
	}

	public void setServerExecuteTime(double serverExecuteTime) {
		this.serverExecuteTime = serverExecuteTime;
	}

	public boolean isReadOnly() {
		return isReadOnly;
	}

	public void setReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
	}

	public SQLResult getResult() {
		return result;
	}

	public void setResults(SQLResult result) {
		this.result = result;
	}

	/**
	 * The folder's maximize, minimize, restore and list events need no handling here.
	 */
	public void maximize(CTabFolderEvent event) {
	}

	public void minimize(CTabFolderEvent event) {
	}

	public void restore(CTabFolderEvent event) {
	}

	public void showList(CTabFolderEvent event) {
	}

	/**
	 * Read by the next addSQLResult that builds a result table.
	 */
	public void setResultTable(Table resultTable) {
		this.resultTable = resultTable;
	}

	public AbstractPSMEditor getAbstractPSMEditor() {
		return abstractPSMEditor;
	}

	public void setAbstractPSMEditor(AbstractPSMEditor abstractPSMEditor) {
		this.abstractPSMEditor = abstractPSMEditor;
	}
}
