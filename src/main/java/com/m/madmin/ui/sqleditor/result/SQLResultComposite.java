/*
 * Shows the outcome of executed SQL statements in a tab folder: a permanent DBMS output tab
 * (omitted in monitor mode) that lists status and error messages, plus one closable tab per query
 * result, object description or execution plan. A caller sets the results, the read-only flag and
 * both time arrays, then runs this object as a progress runnable. run moves onto the display
 * thread and passes each result through addSQLResults and addSQLResult, which route it either to a
 * new tab or, through addDbmsOutput, to a DBMS output entry. The affectedRows field carries the
 * row count from addSQLResult into the message addDbmsOutput writes, and columnSizeMap, keyed by
 * SQL text, is shared with every result table.
 */
package com.m.madmin.ui.sqleditor.result;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.dto.sqleditor.DbmsOutputInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AbstractEditorQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.factory.ResultCompositeFactory;
import com.m.madmin.ui.schema.result.AbstractResultComp;
import com.m.madmin.ui.schema.result.SynonymResultComposite;
import com.m.madmin.ui.sqleditor.runner.ExecutionPlanResult;
import com.m.madmin.ui.sqleditor.runner.ISQLResult;
import com.m.madmin.ui.sqleditor.runner.Messages;
import com.m.madmin.ui.sqleditor.runner.SQLResult;
import com.m.madmin.ui.util.SqlUtil;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SQLEditorView;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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
import org.eclipse.swt.widgets.Control;

@SuppressWarnings("nls")
public class SQLResultComposite extends Composite implements CTabFolder2Listener, IRunnableWithProgress{

	 /**
	  * Holds the DBMS output tab and the result tabs; result tabs are inserted in front of the
	  * DBMS output tab so it stays last.
	  */
	 CTabFolder tabFolder;
	
	DbmsOutputTableComp dbmsOutputComposite;
	CTabItem dbmsOutputItem;
	/**
	 * results, isReadOnly, executeTime and serverExecuteTime are the inputs of run and must be set
	 * through their setters before it; both time arrays need at least as many entries as results,
	 * since each is read at every result index.
	 */
	private SQLResult[] results;
	private boolean isReadOnly;
	private double[] executeTime;
	private double[] serverExecuteTime;
	/**
	 * Row count of the latest DML or DDL statement, written by addSQLResult just before
	 * addDbmsOutput reads it for the message; only resetAffectedRows zeroes it.
	 */
	private int affectedRows;
	private int excutedCnt;
	private SQLEditorView sqlEditorView;
	
	
	/**
	 * Saved column widths per SQL text; a result table whose SQL text equals a key starts with
	 * those widths, and every table receives a reference to this same map.
	 */
	public  HashMap<String, ArrayList<Integer>> columnSizeMap = new HashMap<String, ArrayList<Integer>>();
	
	/**
	 * True only while the first result of an addSQLResults batch is handled; its value is handed
	 * to each new result table.
	 */
	public boolean isFirstSQL = false;
	private Iterator<String> iterator;
	
	/**
	 * In monitor mode no DBMS output tab is built, dbmsOutputComposite stays null and
	 * addDbmsOutput returns at once.
	 */
	private boolean isSQLMonitor = false;
	
	public SQLResultComposite(Composite parent, int style) {
		super(parent, style);
		this.setLayout(new FillLayout());
		createControls();
	}
	
	public SQLResultComposite(Composite parent, int style, boolean isSQLMonitor){
		super(parent, style);
		this.setLayout(new FillLayout());
		// Must be set before createControls, which reads it to decide whether to build the DBMS
		// output tab.
		this.isSQLMonitor = isSQLMonitor;
		createControls();
	}
	
	/**
	 * Creates the tab folder and, unless in monitor mode, the DBMS output tab.
	 */
	protected void createControls() {
		tabFolder = new CTabFolder(this, SWT.TOP);
		tabFolder.setBorderVisible(true);
		// Registering this object lets close veto closing the DBMS output tab.
		tabFolder.addCTabFolder2Listener(this);
		
		if(!isSQLMonitor){
			CTabItem item = new CTabItem(tabFolder, SWT.BORDER);
			item.setText(SQLResultMessages.getString("SQLResultComposite.DBMSOutputTitle"));
			item.setToolTipText(SQLResultMessages.getString("SQLResultComposite.DBMSOutputTitle"));
	
			dbmsOutputComposite = new DbmsOutputTableComp(tabFolder, SWT.BORDER);
			item.setControl(dbmsOutputComposite);
			item.setShowClose(false);
			dbmsOutputComposite.setReulstComp(this);
			dbmsOutputItem = item;
		}
		
		// Selects the DBMS output tab; in monitor mode the folder has no tab yet at this point.
		tabFolder.setSelection(0);
	}

	/**
	 * Index of the currently selected tab.
	 * 
	 * @return
	 */
	public int getSelectedFolderIndex() {
		return tabFolder.getSelectionIndex();
	}

	/**
	 * Clears the DBMS output.
	 */
	private void clearDBMSOutput(){
		if(!isSQLMonitor)
			dbmsOutputComposite.clear();
	}
	/**
	 * Removes all result tabs except the DBMS output tab.
	 */
	private void removePreviousResult() {
		// The DBMS output tab is skipped by comparing controls; in monitor mode
		// dbmsOutputComposite is null, so every tab is removed. Each tab's control is disposed
		// together with its item.
		synchronized(this){
			CTabItem[] items = tabFolder.getItems();
			for (int i = 0; i < items.length; i++) {
				if (items[i].getControl() != dbmsOutputComposite) {
					items[i].getControl().dispose();
					items[i].dispose();
				}
			}
		}
	}

	/**
	 * Resets the result display.
	 */
	public void reset(boolean clearDBMSOutput, boolean removePreviousResult){
		if(clearDBMSOutput)
			clearDBMSOutput();

		if(removePreviousResult)
			removePreviousResult();
	}
	
	/**
	 * Clears the DBMS output without checking monitor mode, then removes every result tab the same
	 * way removePreviousResult does.
	 */
	public void reset(){
		dbmsOutputComposite.clear();
		synchronized(this){
			CTabItem[] items = tabFolder.getItems();
			for (int i = 0; i < items.length; i++) {
				if( items[i].getControl() != dbmsOutputComposite ){
					items[i].getControl().dispose();
					items[i].dispose();
				}
			}
		}
	}
	
	/**
	 * Sets the DBMS output data.
	 * 
	 * @param output DbmsOutputInfo
	 */
	public void setDbmsOutputInfos(DbmsOutputInfo[] output){
		dbmsOutputComposite.setData(output);
	}
	
	/**
	 * Creates the Describe Composite.
	 * 
	 * @param result SQLResult
	 * @return Composite
	 */
	private Composite makeDescribeComposite(SQLResult result) throws DataException{
		AbstractResultComp describeComposite = null;
		String objectType = result.getObjectType();
		String objectOwner = result.getOwner();
		String objectName = result.getObjectName();
		
		// Only TABLE, VIEW, SYNONYM and SEQUENCE can be described; any other type raises
		// DataException, which addSQLResult reports in the DBMS output. Each composite is created
		// as a child of tabFolder.
		if(objectType.equals("TABLE")){
			describeComposite = ResultCompositeFactory.getTableResultComposite(tabFolder ,SWT.NONE, result.getDatabase());
		}else if(objectType.equals("VIEW")){
			describeComposite = ResultCompositeFactory.getViewResultComposite(tabFolder ,SWT.NONE, result.getDatabase());
		}else if(objectType.equals("SYNONYM")){
			describeComposite = ResultCompositeFactory.getSynonymResultComposite(tabFolder ,SWT.NONE, result.getDatabase());
		}else if(objectType.equals("SEQUENCE")){
			describeComposite = ResultCompositeFactory.getSequenceResultComposite(tabFolder ,SWT.NONE, result.getDatabase());
		}else{
			throw new DataException(Messages.getString("SQLResultComposite.DataExceptionMessage"));
		}
		
		if(objectType.equals("SYNONYM")){
			// A synonym is resolved to its target object through the editor query manager for the
			// result's database; a null target raises DataException.
			AbstractEditorQueryMgr editorQueryMgr = QueryFactory.getEditorQueryManager(result.getDatabase());
			ObjectInfo targetInfo = editorQueryMgr.getSynonymInfo(result.getDatabase(), objectOwner, objectName);
			
			SynonymInfo synonymInfo = new SynonymInfo();
			
			
			// An owner of "public" in any letter case marks a public synonym.
			if ( objectOwner.equalsIgnoreCase("public") ){
				synonymInfo.setIsPublic(true);
			} else {				
				synonymInfo.setIsPublic(false);
			}			
			
			synonymInfo.setOwner(objectOwner);
			synonymInfo.setName(objectName);
			synonymInfo.setType(objectType);
			synonymInfo.setTargetInfo(targetInfo);
			if(targetInfo == null){
				throw new DataException(Messages.getString("SQLResult.DataExceptionMessage3"));
			}
			((SynonymResultComposite)describeComposite).setSynonymInfo(synonymInfo);
		}else if(objectType.equals("TABLE") || objectType.equals("VIEW") || objectType.equals("SEQUENCE")){
			// Tables, views and sequences are identified by owner and name alone.
			ObjectInfo objectInfo = new ObjectInfo();
			objectInfo.setOwner(objectOwner);
			objectInfo.setName(objectName);
			describeComposite.setObjectInfo(objectInfo);
			
		}
		// initData runs last, after the object or synonym info has been set.
		describeComposite.initData();
		return describeComposite;
	}
	
	/**
	 * Adds an entry for the given result to the DBMS output.
	 * 
	 * @param result ISQLResult
	 * @param executeTime
	 * @param serverExecuteTime
	 */
	private void addDbmsOutput(ISQLResult result, double executeTime, double serverExecuteTime) {
		if(isSQLMonitor)
			return;
		// The message is chosen by first match: duplicate, error, CALL, DDL success, types 40-49,
		// then INSERT, UPDATE, DELETE and MERGE, and any other type last.
		Exception ex = result.getException();
		
		
		// Execution times, start line, column and offset are copied onto every entry whatever the
		// outcome.
		DbmsOutputInfo info = new DbmsOutputInfo();
		info.setExecuteTime(executeTime);
		info.setServerExecuteTime(serverExecuteTime);
		info.setStartLineNumber(result.getLine());
		info.setStartColumnNumber(result.getColumn());
		info.setStartEndOffset(result.getStartEndOffset());
		if(result.isDuplicate()){
			// For a duplicate the column field holds the repeat count set by addSQLResults, so
			// that number prefixes the message.
			info.setMessage(result.getColumn() + SQLResultMessages.getString("SQLResultComposite.DuplicateMessage"));
		}else if (ex != null) {
			StringBuffer errorMessage = new StringBuffer();
			
			// SQLException and DataException contribute their message text; other exceptions use
			// toString, which also names the exception class.
			if(ex instanceof SQLException || ex instanceof DataException){
				errorMessage.append(ex.getMessage()).append("\n");
			}else{
				errorMessage.append(ex.toString()).append("\n");
			}

			// Chained SQLExceptions are followed through getNextException, one line each; for
			// example an error with two chained exceptions yields three lines.
			if (ex instanceof SQLException) {
				SQLException se = (SQLException) ex;
				while ((se = se.getNextException()) != null) {
					errorMessage.append(se.getMessage()).append("\n");
				}
			} else if (ex instanceof DataException) {
				DataException de = (DataException) ex;
				// The DataException's reason is cast to SQLException and its chain is appended,
				// but the reason's own message is not, because the loop advances to the next
				// exception before reading one.
				SQLException se = (SQLException) de.getReason();
				if (se != null) {
					while ((se = se.getNextException()) != null) {
						errorMessage.append(se.getMessage()).append("\n");
					}
				}
			}
			info.setMessage(errorMessage.toString());
		} else if(result.getSQLType() == SqlUtil.DML_CALL){
			info.setMessage(SQLResultMessages.getString("SQLResultComposite.PSMExecutedMessage"));
		} else if(result.getExecResult()){
			// A summed execute time selects the message for multiple DDL statements instead of the
			// single one.
			if(!result.isSummedExecuteTime()){
				info.setMessage(SQLResultMessages.getString("SQLResultComposite.DDLExecutedMessage"));
			}else{
				info.setMessage(SQLResultMessages.getString("SQLResultComposite.MultipleDDLExecutedMessage"));
			}
		} else if(result.getSQLType() / 10 == SqlUtil.DML_OTHER){
			info.setMessage(SQLResultMessages.getString("SQLResultComposite.PSMExecutedMessage"));
		} else if(result.getSQLType() == SqlUtil.DML_INSERT){
			// The INSERT, UPDATE, DELETE, MERGE and fallback messages are prefixed with
			// affectedRows, so the field must already hold this statement's count.
			info.setMessage(affectedRows + SQLResultMessages.getString("SQLResultComposite.DMLInsertMessage"));
		} else if(result.getSQLType() == SqlUtil.DML_UPDATE){
			info.setMessage(affectedRows + SQLResultMessages.getString("SQLResultComposite.DMLUpdateMessage"));
		} else if(result.getSQLType() == SqlUtil.DML_DELETE){
			info.setMessage(affectedRows + SQLResultMessages.getString("SQLResultComposite.DMLDeleteMessage"));
		} else if(result.getSQLType() == SqlUtil.DML_MERGE){
			info.setMessage(affectedRows + SQLResultMessages.getString("SQLResultComposite.DMLMergeMessage"));
		} else {
			info.setMessage(affectedRows + SQLResultMessages.getString("SQLResultComposite.DMLExecutedMessage"));
		}

		dbmsOutputComposite.addData(info);
		// For a CALL and types 40-49 (BEGIN and DECLARE blocks) the per-line DBMS output follows
		// the summary entry.
		if(result.getSQLType() == SqlUtil.DML_CALL || result.getSQLType() / 10 == SqlUtil.DML_OTHER){
			List dbmsOutput = result.getDbmsOutput();
			for (int i = 0; i < dbmsOutput.size(); i++) {
				dbmsOutputComposite.addData((DbmsOutputInfo) dbmsOutput.get(i));
			}
		}
		
		// Every entry added here brings the DBMS output tab to the front.
		tabFolder.setSelection(dbmsOutputItem);
	}
	
	/**
	 * Adds the display of a single result.
	 * 
	 * @param sqlIndex
	 * @param result SQLResult
	 * @param executeTime
	 * @return index of the added tab, or -1 if no tab was added
	 */
	public int addSQLResult(int sqlIndex, SQLResult result, boolean isReadOnly, double executeTime, double serverExecuteTime) {
		// An error recorded during execution produces only a DBMS output entry and no tab,
		// reported as -1.
		Exception ex = result.getException();
		if(null != ex){
			addDbmsOutput(result, executeTime, serverExecuteTime);
			return -1;
		}
		Composite resultComposite = null;
		int sqlType = result.getSQLType();
		if(sqlType == SqlUtil.DESC_STMT){
			try{
				resultComposite = makeDescribeComposite(result);
			}catch(DataException e){// describe failures are reported in the DBMS output
				result.setException(e);
				addDbmsOutput(result, executeTime, serverExecuteTime);
				return -1;
			}
		} else if( sqlType == SqlUtil.DML_CALL){
			// A CALL leaves resultComposite null, so after its DBMS output entry the method
			// returns -1.
			addDbmsOutput(result, executeTime, serverExecuteTime);
		} else {
			ResultTableComp resultSetComposite = null;

			try {
				// UPDATE, INSERT, DELETE, MERGE, ALTER SESSION, ALTER SYSTEM, types 40-49 and DDL
				// (60-69 and 600-699) report only a row count message. A transaction statement
				// shows nothing.
				if(sqlType == SqlUtil.TRAN_STMT){
					// no result to display
				}else if(sqlType == SqlUtil.DML_UPDATE || sqlType == SqlUtil.DML_INSERT
						|| sqlType == SqlUtil.DML_DELETE || sqlType == SqlUtil.DML_MERGE
						|| (sqlType/10) == SqlUtil.DDL
						|| (sqlType/100) == SqlUtil.DDL
						|| (sqlType/10) == SqlUtil.DML_OTHER
						|| sqlType == SqlUtil.ALTER_SESS
						|| sqlType == SqlUtil.ALTER_SYSTEM){
					 // Row-count statements also leave resultSetComposite null and end with -1
					 // after their DBMS output entry.
					 affectedRows = result.getAffectedRows();
					addDbmsOutput(result, executeTime, serverExecuteTime);
				}else{
					boolean isSameSQL = false;
					resultSetComposite = new ResultTableComp(tabFolder, result.getDatabase());
																
					// The key scan matches SQL text exactly; on a match the widths saved for that
					// text are reused.
					iterator = columnSizeMap.keySet().iterator();
					while (iterator.hasNext()) {
						String key = iterator.next();
						if(key.equals(result.getOriginalSQL()))
						{
							isSameSQL = true;
							break;
						}
					}
					if(isSameSQL)
					{
						resultSetComposite.setColSizeList(columnSizeMap.get(result.getOriginalSQL()));
					}					
					resultSetComposite.setSql(result.getOriginalSQL());
					resultSetComposite.setReadOnly(isReadOnly);
					resultSetComposite.setSQLResult(result);
					resultSetComposite.setServerExecuteTime(serverExecuteTime);
					resultSetComposite.setExecuteTime(executeTime);				
					resultSetComposite.setData(result.getResultSet());
					resultSetComposite.setSqlResultComposite(this);
					resultSetComposite.setColumnSizeMap(columnSizeMap);
					resultSetComposite.setIsFirstSQL(isFirstSQL);
				}
			} catch (Exception e) {
				// Any failure while building the table, including in setData, disposes the partly
				// built table, stores the exception on the result and reports it in the DBMS
				// output instead of a tab.
				e.printStackTrace();
				if(resultSetComposite != null){
					resultSetComposite.dispose();
				}
				result.setException(e);
				addDbmsOutput(result, executeTime, serverExecuteTime);
				return -1;
			}
			resultComposite = resultSetComposite;
		}
		if(resultComposite == null){
			return -1;
		}
		// Inserting at itemCount - 1 keeps the DBMS output tab last. For example, with [R0,
		// Output] the new tab goes to index 1, giving [R0, R1, Output]. On an empty folder the
		// index is clamped to 0.
		// In monitor mode there is no DBMS output tab, so the new tab is appended at the end.
		int tabItemIndex = isSQLMonitor ? tabFolder.getItemCount() : tabFolder.getItemCount() - 1;
		if(tabItemIndex < 0){
			tabItemIndex = 0;
		}
		CTabItem item = new CTabItem(tabFolder, SWT.NONE, tabItemIndex);
		// The number in the title is the tab's position in the folder; the tab can be closed by
		// the user, as close vetoes only the DBMS output tab.
		item.setText(makeTabTitle(tabItemIndex, result.getOriginalSQL()));
		item.setControl(resultComposite);
		item.setShowClose(true);
		return tabItemIndex;
	}
		
	
	public void setColumnSizeMap(HashMap<String, ArrayList<Integer>> columnSizeMap) {
		this.columnSizeMap = columnSizeMap;
	}

	/**
	 * Builds the CTabItem text.
	 * 
	 * @param tabIndex
	 * @param sqlText
	 * @return String
	 */
	private String makeTabTitle(int tabIndex, String sqlText){
		// Truncates to 22 characters plus "..."; for example index 3 with "SELECT * FROM
		// employees" gives "3:SELECT * FROM employ...".
		String result = String.valueOf(tabIndex) + ":" + sqlText;
		if(result.length() > 22){
			result = result.substring(0,22) + "...";
		}
		// Newlines are replaced only after truncation, so each newline counts as one character in
		// the 22-character cut.
		result = result.replaceAll("\\n", " ");
		return result;
	}
	/**
	 * Adds the display of multiple results.
	 * 
	 * @param results SQLResult[]
	 * @param executeTime 
	 * @return index of the last added tab
	 */
	public int addSQLResults(SQLResult[] results, boolean isReadOnly, double[] executeTime, double[] serverExecuteTime) {
		// Results are added in order; the returned index is that of the last call, which is -1
		// when the last result produced no tab.
		int tabIndex = 0;
		SQLResult previousResult = null;
		int duplicateCount = 0;
		double duplicateExecuteTime = 0;
		double duplicateServerExecuteTime = 0;
		for (int i = 0; i < results.length; i++) {
			// isFirstSQL is read by addSQLResult for the new table, so it is set before each call.
			if(i==0)
			{
				isFirstSQL = true;
			}
			else
			{
				isFirstSQL = false;
			}
			if(null == previousResult){
				duplicateCount = 0;
				duplicateExecuteTime = 0;
				duplicateServerExecuteTime = 0;
				tabIndex = addSQLResult(i+1, results[i], isReadOnly, executeTime[i],serverExecuteTime[i]);
			}else{
				// A duplicate entry for previousResult is added only when duplicateCount is
				// nonzero; the counters are then cleared for the next statement.
				if(duplicateCount != 0){
					previousResult.setDuplicate(true);
					previousResult.setColumn(duplicateCount);
					tabIndex = addSQLResult(i+1, previousResult, isReadOnly, duplicateExecuteTime, duplicateServerExecuteTime);
				}
				duplicateCount = 0;
				duplicateExecuteTime = 0;
				duplicateServerExecuteTime = 0;
				tabIndex = addSQLResult(i+1, results[i], isReadOnly, executeTime[i],serverExecuteTime[i]);
			}
			previousResult = results[i];
		}
		return tabIndex;
	}
	
	private int addExecutionPlanResult(int index, ExecutionPlanResult result, double executeTime) {
		int tabItemIndex = 0;
		Exception ex = result.getException();
		if (ex != null) {
			addDbmsOutput(result, executeTime, 0);
			return -1;
		}

		Control resultComposite = null;
		int sqlType = result.getSQLType();
		
		// Describe and CALL statements get neither a plan tab nor a DBMS output entry.
		if (sqlType == SqlUtil.DESC_STMT) {
			return -1;
		} else if (sqlType == SqlUtil.DML_CALL) {
			return -1;
		} else {
			ExecutionTreeViewer planViewer = null;
			try {
				// A failure building the plan viewer is reported with the result's own execute
				// time and a server time of 0.
				planViewer = new ExecutionTreeViewer(tabFolder, SWT.NONE);
				planViewer.setNewExecutionPlans(result.getPlan());
			} catch (Exception e) {
				e.printStackTrace();
				result.setException(e);
				addDbmsOutput(result, result.getExecuteTime(), 0);
				return -1;
			}
			// The tab holds the viewer's control, not the viewer itself.
			resultComposite = planViewer.getControl();
		}

		if (resultComposite == null) {
			return -1;
		}

		// Placed as in addSQLResult: in front of the DBMS output tab, or last in monitor mode.
		tabItemIndex = isSQLMonitor ? tabFolder.getItemCount() : tabFolder.getItemCount() - 1;
		if (tabItemIndex < 0) {
			tabItemIndex = 0;
		}

		CTabItem item = new CTabItem(tabFolder, SWT.NONE, tabItemIndex);
		// The title number is the 1-based plan index, and the tooltip repeats the shortened title.
		String title = makeTabTitle(index, result.getSQL());
		item.setText(title);
		item.setToolTipText(title);
		item.setControl(resultComposite);
		item.setShowClose(true);
		
		return tabItemIndex;
	}

	public void addExecutionPlanResults(ExecutionPlanResult[] results) {
		int lastTabIndex = 0;
		for (int i = 0; i < results.length; i++) {
			// Reads the executeTime field, so setExecuteTime must supply at least results.length
			// entries before this call; the last plan's returned index is selected.
			lastTabIndex = addExecutionPlanResult(i + 1, results[i], executeTime[i]);
		}
		tabFolder.setSelection(lastTabIndex);
	}

	public void close(CTabFolderEvent event) {
		// Clearing doit keeps the DBMS output tab open; every other tab closes normally.
		if (event.item == dbmsOutputItem) {
			event.doit = false;
		}
	}

	public ResultTableComp getCurrentResultComp( int index ){
		// Returns null for tabs that are not result tables, such as the DBMS output, describe or
		// plan tabs.
		if ( tabFolder.getItem( index ).getControl() instanceof ResultTableComp  )
			return (( ResultTableComp ) tabFolder.getItem( index ).getControl());
		else
			return null;
	}
	
	public void maximize(CTabFolderEvent event) {
	}

	public void minimize(CTabFolderEvent event) {
	}

	public void restore(CTabFolderEvent event) {
	}

	public void showList(CTabFolderEvent event) {
	}
	
	public int getAffectedRows(){
		return affectedRows; 
	}
	
	public void resetAffectedRows(){
		// Nothing else in this class zeroes the count, so it carries over between runs until this
		// is called.
		affectedRows = 0;
	}

	
	public int getExcutedCnt() {
		return excutedCnt;
	}

	
	public void setExcutedCnt(int excutedCnt) {
		this.excutedCnt = excutedCnt;
	}

	public void run(IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		try{
			// The task length is unknown, so the monitor shows indeterminate progress.
			monitor.beginTask(SQLResultMessages.getString("SQLResultComposite.SQLResultDisplayingTaskMessage"),IProgressMonitor.UNKNOWN);
			// syncExec runs the widget work on the display thread and blocks until it finishes, so
			// monitor.done runs only after every result has been shown.
			Util.getActiveWorkbenchShell().getDisplay().syncExec(new Runnable(){
				public void run(){					
					int tabLastIndex = 0;
					tabLastIndex = addSQLResults(results, isReadOnly, executeTime, serverExecuteTime);
					tabFolder.setSelection(tabLastIndex);
				}
			});
			
		}finally{
			monitor.done();
		}
	}

	public void setExecuteTime(double[] executeTime) {
		this.executeTime = executeTime;
	}

	public void setServerExecuteTime(double[] serverExecuteTime) {
		this.serverExecuteTime = serverExecuteTime;
	}

	public boolean isReadOnly() {
		return isReadOnly;
	}

	public void setReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
	}

	public SQLResult[] getResults() {
		return results;
	}

	public void setResults(SQLResult[] results) {
		this.results = results;
	}

	public SQLEditorView getSqlEditorView() {
		return sqlEditorView;
	}

	public void setSqlEditorView(SQLEditorView sqlEditorView) {
		this.sqlEditorView = sqlEditorView;
	}
	
}
