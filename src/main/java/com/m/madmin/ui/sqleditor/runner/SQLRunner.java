/*
 * Splits the editor's SQL text into statements, asks the user for host-variable values, then runs
 * the statements one by one under an Eclipse progress monitor. Callers construct the runner, call
 * prepareRun, which builds the per-statement results and host-variable lists and returns false if
 * the user cancels binding, then pass it to a progress service that calls run. Transaction
 * statements act directly on the JDBC connection and keep the caller's savepoint list up to date.
 * CALL statements run as callable statements and other statements as prepared statements, each on
 * a worker thread that run polls for cancel. Afterwards callers read the results, timings and any
 * global exception.
 */
package com.m.madmin.ui.sqleditor.runner;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.dto.sqleditor.DbmsOutputInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.model.sqlparameter.SQLParameter;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.ui.dialogs.BindVariablesDialog;
import com.m.madmin.ui.preference.EditorPreference;
import com.m.madmin.ui.sqleditor.SQLToken;
import com.m.madmin.ui.sqleditor.Scanner;
import com.m.madmin.ui.sqleditor.Tokens;
import com.m.madmin.ui.sqleditor.variables.VariableInfo;
import com.m.madmin.ui.util.CallAndGetResultThread;
import com.m.madmin.ui.util.ExecuteAndGetResultTableThread;
import com.m.madmin.ui.util.SqlUtil;
import com.m.madmin.ui.util.Util;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

public class SQLRunner implements IRunnableWithProgress {

	private IDatabase database;
	private String inputSql;
	private String originalSQL;
	/**
	 * One SQLResult per parsed statement. Index i lines up with hostVariables and executeTimeList,
	 * and run removes entries from all three together when it folds statements.
	 */
	private List<SQLResult> results;
	/**
	 * Milliseconds per statement, sized to the parsed statement count. After folds, run copies the
	 * summed times from executeTimeList into the leading slots.
	 */
	double[] executeTime;
	/**
	 * Written only on the prepared-statement path, so DESC, transaction and CALL statements leave
	 * their slot at 0.
	 */
	double[] serverExecuteTime;
	/**
	 * One time string per remaining result. These are summed when adjacent results are folded.
	 */
	private List<String> executeTimeList;
	int successfullSqlCount;
	/**
	 * One list per statement, even when it is empty, holding that statement's host variables in
	 * token order.
	 */
	private List<List<VariableInfo>> hostVariables = null;
	/**
	 * Keyed by variable name and shared by all statements, so a name used in several statements
	 * binds a single value.
	 */
	private HashMap<String, SQLParameter> values;
	boolean valuesChanged = false;
	/**
	 * Set when an exception escapes the per-statement handling and ends the run.
	 */
	private Exception globalException = null;
	private Exception preprocessException = null;	
	boolean autoCommit;
	/**
	 * Chooses the plain parsed SQL over the rowid-extended SQL in splitSqls.
	 */
	boolean isReadOnly;
	
    private ProgressMonitorDialog progressDialog = null;	
    
	/**
	 * Divides a nanoTime difference to give milliseconds, e.g. 2,500,000 ns gives 2.5.
	 */
	private static final double toMilli = 1000000.00;
	
	private SqlUtil sqlUtil;
	
	/**
	 * Once the user declines to continue, this stays false and every remaining statement is
	 * dropped without running.
	 */
	private boolean isConfirm = true;
	/**
	 * Set from the monitor or the progress dialog's cancel, and checked before each statement
	 * runs.
	 */
	private boolean isCanceled;
	/**
	 * When set, the continue-after-error prompt is skipped.
	 */
	private boolean isForDBA;
	
	/**
	 * Owned by the caller and changed in place. SAVEPOINT adds to it and ROLLBACK TO looks names
	 * up in it.
	 */
	private ArrayList<Savepoint> savepointList;

	public SQLRunner(IDatabase database, String SQLIncludedRowid, String originalSQL, HashMap<String, SQLParameter> defaultValues, boolean autoCommit, boolean isReadOnly, ArrayList<Savepoint> savepointList) {
		this.database = database;
		// An empty rowid text makes the original SQL the one that runs. defaultValues may be null,
		// which means no preset values.
		this.inputSql = SQLIncludedRowid.equals("") ? originalSQL : SQLIncludedRowid;
		this.originalSQL = originalSQL;
		this.autoCommit = autoCommit;
		this.isReadOnly = isReadOnly;
		this.values = new HashMap<String, SQLParameter>();
		this.sqlUtil = new SqlUtil();
		if (defaultValues!=null)
			this.values.putAll(defaultValues);
		
		this.savepointList = savepointList;
	}

	/**
	 * Must run before run, which reads results and hostVariables. It throws DataException when no
	 * statement parses, and returns false when the user cancels the bind dialog.
	 */
	public boolean prepareRun() throws DataException {
		splitSqls();
		// A single CALL statement binds its variables in PSM mode.
		if (results.size() == 1 && results.get(0).getSQLType() == SqlUtil.DML_CALL) {
			return makeHostVariableLists(true);
		} else {
			return makeHostVariableLists(false);
		}
	}

	private void splitSqls() throws DataException {
		sqlUtil = new SqlUtil();
		// Both texts are parsed, and originalParseInfos[i] is read for each i of parseInfos, so
		// both must yield at least as many statements.
		SqlUtil.ParseInfo parseInfos[] = sqlUtil.parseTextDetail(inputSql);
		SqlUtil.ParseInfo originalParseInfos[] = sqlUtil.parseTextDetail(getOriginalSQL());

		if (parseInfos == null || parseInfos.length == 0)
			throw new DataException(Messages.getString("SQLRunner.NoSQLMessage")); //$NON-NLS-1$

		this.results = new ArrayList<SQLResult>();
		this.executeTime = new double[parseInfos.length];
		this.serverExecuteTime = new double[parseInfos.length];
		for (int i = 0; i < parseInfos.length; i++) {
			// Caret start and end offsets of the statement in the editor text.
			int[] startEndOffset = new int[]{0,0};
			startEndOffset[0] = parseInfos[i].getStartCaretOffset();
			startEndOffset[1] = parseInfos[i].getEndCaretOffset();
			
			// Read-only runs use the plain SQL, and other runs use the SQL with rowid added.
			if ( isReadOnly ) {
				this.results.add(new SQLResult(this.database, parseInfos[i].getSql(),originalParseInfos[i].getSql() ) );
			} else {
				this.results.add(new SQLResult(this.database, parseInfos[i].getSqlWithRowid(),originalParseInfos[i].getSql() ) );
			}
			this.results.get(i).setStartEndOffset(startEndOffset);
			this.results.get(i).setLine(parseInfos[i].getStartLine());
			this.results.get(i).setColumn(parseInfos[i].getStartColumn());
		}
	}


	/**
	 * Scans every statement's tokens for host variables. Each VariableInfo gets its 1-based
	 * position within its own statement, so "SELECT :a, :b, :a" gives indexes 1, 2 and 3. The
	 * combined list keeps only infos it does not already contain. Without any variables it returns
	 * true and shows no dialog.
	 */
	private boolean makeHostVariableLists(boolean isPsm) throws DataException{
		boolean hostVariableExists = false;
		boolean bindingSuccess = false;
		
		this.hostVariables = new ArrayList<List<VariableInfo>>();
		VariableInfo info;
		List<VariableInfo> list;
		List<VariableInfo> allVariableInfos = new ArrayList<VariableInfo>();

		for (int i = 0; i < this.results.size(); i++) {
			list = new ArrayList<VariableInfo>();
			Scanner scanner = new Scanner();
			List<SQLToken> tokenList = scanner.stringToTokens(this.results.get(i).getSQL());
			// In a trigger's text :NEW and :OLD are the row's values, stored as typed; comments may
			// stand before its CREATE.
			boolean isTrigger = SqlUtil.skipLeadingComments(this.results.get(i).getSQL()).toUpperCase().matches("(?s)\\s*CREATE\\s+(OR\\s+REPLACE\\s+)?TRIGGER\\s.*");
			for (SQLToken token : tokenList) {
				// Host variable tokens have their first character dropped to get the name. The
				// previous token decides whether "=" or "!=" is recorded as the operator.
				if (token.getTokenNumber() == Tokens.TK_HOST_VARIABLE && !isTrigger) {
					int index = tokenList.indexOf(token);
					String variableName = token.getTokenString().substring(1);
					// The token before the variable chooses the operator: "id = :id" records "=",
					// "id != :id" records "!=", and anything else records none.
					String beforeToken = tokenList.get(index - 1).getTokenString().toString();
					if (beforeToken.endsWith("=")) {
						if (beforeToken.endsWith("!=")) {
							info = new VariableInfo(variableName, list.size() + 1, "!=");
						} else {
							info = new VariableInfo(variableName, list.size() + 1, "=");
						}
					} else {
						info = new VariableInfo(variableName, list.size() + 1);
					}
					list.add(info);
					
					if (!allVariableInfos.contains(info)) {
						allVariableInfos.add(info);
					}
					
					hostVariableExists = true;
				}
			}
			// Added even when empty, so hostVariables.get(i) always matches results.get(i).
			this.hostVariables.add(list);
		}

		if (hostVariableExists) {
			bindingSuccess = bindVariables(allVariableInfos, isPsm);
		} else {
			bindingSuccess = true;
		}
		return bindingSuccess;		
	}

	/**
	 * Existing values are reused, and unknown names get a new CHAR parameter. OK merges
	 * the edited values back. Cancel returns false, and any new placeholders stay in values.
	 */
	private boolean bindVariables(List<VariableInfo> allVariableInfos, boolean isPsm) {
		HashMap<String, SQLParameter> currentValues = new HashMap<String, SQLParameter>();
		for (int i = 0; i < allVariableInfos.size(); i++) {
			String next = allVariableInfos.get(i).getVariableName();
			String operator = allVariableInfos.get(i).getOperator();
			SQLParameter param = this.values.get(next);
			if (param == null) {
				param = new SQLParameter(next, 1, operator);
				this.values.put(next, param);
			}
			currentValues.put(next, param);
		}
		// isPsm is true only for a lone CALL, as chosen in prepareRun.
		BindVariablesDialog dialog = new BindVariablesDialog(Util.getActiveWorkbenchShell(), currentValues, isPsm);
		int rc = dialog.open();
		if (rc == IDialogConstants.OK_ID) {
			currentValues = dialog.getValues();
			// Names the dialog does not return keep their earlier values in values.
			this.values.putAll(currentValues);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs each statement in order. Errors, cancel and folding of adjacent results all act on the
	 * shared lists inside one loop.
	 */
	public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		int totalSize = this.results.size();
		monitor.beginTask(Messages.getString("SQLRunner.SQLRunningTaskMessage"), totalSize); //$NON-NLS-1$
		this.successfullSqlCount = 0; 
		monitor.setTaskName(Messages.getString("SQLRunner.SQLRunTaskMessage")); //$NON-NLS-1$

	    progressDialog = new ProgressMonitorDialog(Util.getActiveWorkbenchShell());   	
	    // Above 1000 statements, a cancelable progress dialog is opened asynchronously on the UI
	    // thread. Its return code is polled before each statement.
	    if (totalSize > 1000) {
	    	setProgressDialog(progressDialog);
	    	progressDialog.setCancelable(true);
	    	Display.getDefault().asyncExec(new Runnable() {
	    		public void run() {
	    			progressDialog.open(); 			
	    		}
	    	});	    	
	    }
		CallableStatement cstmt = null;
		PreparedStatement pstmt = null;
		int count = 0;
		boolean isError = false;
		// The continue-after-error prompt comes from the editor preference and is always off for
		// DBA runs.
		boolean askContinueExec = EditorPreference.getPreferenceStore().getBoolean("continueRunSQL");
		if ( isForDBA) {
			askContinueExec = false;
		}
		this.executeTimeList = new ArrayList<String>();
		
		try {
			for (int i = 0; i < this.results.size(); i++) {				
				count += 1;						

				// Before the statement after a failure, the user is asked on the UI thread whether
				// to go on. If statement 3 fails, the prompt before statement 4 shows results[2]'s
				// exception.
				if (isError && askContinueExec) {
					final int j = i - 1;
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							isConfirm = Util.openUserConfirm(
									Util.getActiveWorkbenchShell(), 
									Messages.getString("SQLRunner.SQLRunningFailedMessage"), //$NON-NLS-1$
									Messages.getString("SQLRunner.SQLRunningContinueExecutionMessage") + "\n\n" + results.get(j).getException()); //$NON-NLS-1$ //$NON-NLS-2$
						}
					});
					isError = false;
				}

				// Removing index i and stepping i back keeps the loop on the next statement.
				if (!isConfirm) {
					this.results.remove(i);
					i = i - 1;
				} else {
					cstmt = null;
					pstmt = null;
					isError = false;
					long startTime = System.nanoTime();					
					// The SQL is logged with its bound values, then replaced by a literal form
					// that also serves as the progress label.
					SqlUtil.logSQL(this.results.get(i).getOriginalSQL(), this.hostVariables.get(i), this.values);
					this.results.get(i).setOriginalSQL(SqlUtil.makeLiteralSQL(this.results.get(i).getOriginalSQL(), this.hostVariables.get(i), this.values));
					monitor.subTask(this.results.get(i).getOriginalSQL() + " (" + count + "/" + totalSize + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	
					int sqlType = this.results.get(i).getSQLType();
	
					try {
						// The dialog check runs asynchronously, so its cancel is usually seen by
						// the isCanceled check of a later statement.
						Display.getDefault().asyncExec(new Runnable(){
							@Override
							public void run() {
								if (progressDialog.getReturnCode() == ProgressMonitorDialog.CANCEL) {
									monitor.setCanceled(true);
									setCanceled(true);
								}
							}
						});					 

						if (isCanceled()) {
							break;
						}

						String sqlText = this.results.get(i).getSQL();
						if (sqlType == SqlUtil.DESC_STMT) {
							// DESC runs no statement and only resolves the owner and object name
							// from the text.
							this.results.get(i).getOwnerAndObjectName(sqlText);
						} else if (sqlType == SqlUtil.TRAN_STMT) {
							// transaction control: COMMIT, SAVEPOINT or ROLLBACK [TO savepoint]
							Connection connection = CorePlugin.getDataspace().getJdbcManager().getConnection(this.database);
							// Kinds are told apart by substring. Any text containing COMMIT
							// commits, and text without ROLLBACK is taken as SAVEPOINT. Success is
							// reported through the result's exception field, so these results
							// never fold.
							if (sqlText.trim().toUpperCase().contains("COMMIT")) {
								connection.commit();
								this.results.get(i).setException(new Exception(Messages.getString("SQLRunner.CommitSuccessMessage"))); //$NON-NLS-1$
							} else if (!sqlText.trim().toUpperCase().contains("ROLLBACK")) {
								Statement stmt = connection.createStatement();
								try {
									stmt.execute(this.results.get(i).getSQL());
								} finally {
									stmt.close();
								}
								// The name is the upper-cased text after the keyword, so
								// "savepoint sp1" gives "SP1". An existing entry with the same
								// name is replaced.
								String savepointName = sqlText.trim().toUpperCase().substring("SAVEPOINT".length()).trim();
								Savepoint point = connection.setSavepoint(savepointName);
								for (int j = 0; j < this.savepointList.size(); j++) {
									if (point.getSavepointName().equals(this.savepointList.get(j).getSavepointName())) {
										this.savepointList.remove(j);
										break;
									}
								}
								this.savepointList.add(point);
								this.results.get(i).setException(new Exception(Messages.getString("SQLRunner.SavepointCreatedMessage"))); //$NON-NLS-1$
							} else {
								boolean existSavepoint = false;
								if (sqlText.trim().toUpperCase().substring("ROLLBACK".length()).trim().startsWith("TO")) {
									// "rollback to savepoint sp1" gives "SP1", with the optional
									// SAVEPOINT word stripped. The search does not stop at a
									// match, so every entry with that name is rolled back to.
									String savepointName = sqlText.trim().toUpperCase().substring("ROLLBACK".length()).trim().substring("TO".length()).trim().replaceFirst("^SAVEPOINT\\s+", "");
									for (int j = 0; j < this.savepointList.size(); j++) {
										if (this.savepointList.get(j).getSavepointName().equals(savepointName)) {
											connection.rollback(this.savepointList.get(j));
											existSavepoint = true;
										}
									}
									// An unknown savepoint shows an error and leaves no result
									// message.
									if (!existSavepoint) {
										Display.getDefault().syncExec(new Runnable() {
											public void run() {
												Util.openUserError(Util.getActiveWorkbenchShell(),
														Messages.getString("SQLRunner.MessageTitle"), //$NON-NLS-1$
														Messages.getString("SQLRunner.NoSavepointMessage")); //$NON-NLS-1$
											}
										});
									}
								} else {
									connection.rollback();
									existSavepoint = true;
								}
								if (existSavepoint) {
									this.results.get(i).setException(new Exception(Messages.getString("SQLRunner.RollbackSuccessMessage"))); //$NON-NLS-1$
								}
							}
						} else if (sqlType == SqlUtil.DML_CALL) {
							// The worker thread executes the call, and this loop checks every 100
							// ms for cancel, success, or an exception recorded on the result. Out
							// parameters are read only on success.
							cstmt = prepareCall(this.database, sqlText, this.hostVariables.get(i), this.values);					
							CallAndGetResultThread thread = new CallAndGetResultThread(this.database, cstmt, this.hostVariables.get(i), this.results.get(i));
							thread.start();
							while (true) {
								thread.join(100);
								if (monitor.isCanceled()) {
									cstmt.cancel();
									cstmt.close();
									break;
								} else if (thread.isSuccess()){
									getOutParameters(this.results.get(i), cstmt, this.hostVariables.get(i), this.values);
									break;									
								} else if (!thread.isSuccess() && this.results.get(i).getException() != null){
									cstmt.close();
									isError = true;
									break;									
								}
							}
							setCanceled(monitor.isCanceled());
						} else {
							if (isCanceled()) {
								break;
							}
							// Server time includes preparing and binding as well as execution.
							long serverStartTime = System.nanoTime();
							
							pstmt = SqlUtil.prepareStatementAndBindVariables(this.database, sqlText, this.hostVariables.get(i), this.values , this.results.get(i).getOriginalSQL());
							// A null statement ends the whole run, so no later statement runs.
							if (pstmt == null) {
								break;
							}
							// A BEGIN or DECLARE block's DBMS_OUTPUT lines are kept as a call's are.
							boolean isBlock = sqlType == SqlUtil.BEGIN_DML || sqlType == SqlUtil.DECLARE_DML;
							if (isBlock) {
								// Output capture is enabled before executing a block, then
								// collected and disabled only on success.
								DbUtil.beginDBMSOutput(pstmt.getConnection());
							}
							ExecuteAndGetResultTableThread executeThread = new ExecuteAndGetResultTableThread(this.database, pstmt, this.results.get(i));
							executeThread.start();							
							while (true) {
								executeThread.join(100);
								if (monitor.isCanceled()) {
									pstmt.cancel();
									pstmt.close();
									break;
								} else if (executeThread.isSuccess()){
									if (isBlock) {
										this.results.get(i).setDbmsOutput(DbUtil.getDBMSOutput(pstmt.getConnection()));
										DbUtil.endDBMSOutput(pstmt.getConnection());
									}
									break;									
								} else if (!executeThread.isSuccess() && this.results.get(i).getException() != null){
									pstmt.close();
									isError = true;
									break;									
								}
							}
							long serverEndTime = System.nanoTime();
							serverExecuteTime[i] = (double)(serverEndTime - serverStartTime) / toMilli;
							
							// Marks execution results for DDL (types 60–69 and 600–699), ALTER
							// SESSION and ALTER SYSTEM, unless the run was cancelled.
							if ((sqlType/10 == SqlUtil.DDL || sqlType / 100 == SqlUtil.DDL || sqlType==SqlUtil.ALTER_SESS || sqlType==SqlUtil.ALTER_SYSTEM) && !monitor.isCanceled()) {
								this.results.get(i).setExecResult(true);
							}
							setCanceled(monitor.isCanceled());
						}
	
						// Counted only when the statement neither failed nor was canceled.
						if (!isError && !monitor.isCanceled()) this.successfullSqlCount++;
					} catch (Exception e) {	
						e.printStackTrace();
						// The failure is kept on the result, and isError lets the next iteration
						// prompt.
						this.results.get(i).setException(e);
						isError = true;
					} finally {
						// SELECT and DESC statements are not closed here. A cancel closes both
						// kinds.
						if (this.results.get(i).getSQLType() != SqlUtil.DML_SELECT  && this.results.get(i).getSQLType() != SqlUtil.DESC_STMT) {
							if (this.results.get(i).getSQLType() == SqlUtil.DML_CALL) {
								DbUtil.closeQuietly(cstmt);
							} else {
								DbUtil.closeQuietly(pstmt);
							}
						}
						if (monitor.isCanceled()) {
							DbUtil.closeQuietly(pstmt);
							DbUtil.closeQuietly(cstmt);
						}
					}
					// Each statement advances the task by one unit.
					monitor.worked(1);
					long endTime = System.nanoTime();
					// Includes logging, binding and polling, not only server work.
					this.executeTime[i] = (double)(endTime - startTime) / toMilli;
					this.executeTimeList.add(Double.toString(this.executeTime[i]));
					
					// Adjacent successful INSERT statements are folded into the previous result,
					// and their affected rows are added together. Adjacent DDL statements (type
					// 60–69) are folded the same way. Each fold removes index
					// i from results, executeTimeList and hostVariables together, so these three
					// lists stay aligned. Stepping i back keeps the loop on the next unprocessed
					// statement.
					if ( i > 0) {
						if ( this.results.get(i-1).getException() == null && this.results.get(i).getException() == null){
							if ( this.results.get(i-1).getSQLType() == SqlUtil.DML_INSERT && sqlType == SqlUtil.DML_INSERT ) {
								// Three adjacent INSERTs affecting 1, 2 and 3 rows end as one
								// result with 6 rows and their summed time.
								this.results.get(i-1).setAffectedRows(this.results.get(i).getAffectedRows() + this.results.get(i-1).getAffectedRows() );
								this.results.remove(i);
								this.results.get(i-1).setSummedExecuteTime(true);
								this.executeTimeList.set(i-1, Double.toString(Double.parseDouble(this.executeTimeList.get(i-1)) + Double.parseDouble(this.executeTimeList.get(i))));
								this.executeTimeList.remove(i);
								this.hostVariables.remove(i);
								i = i - 1;
							} else if ( (this.results.get(i-1).getSQLType()/10) == SqlUtil.DDL && (sqlType/10) == SqlUtil.DDL ) {
								this.results.remove(i);
								this.results.get(i-1).setSummedExecuteTime(true);
								this.executeTimeList.set(i-1, Double.toString(Double.parseDouble(this.executeTimeList.get(i-1)) + Double.parseDouble(this.executeTimeList.get(i))));
								this.executeTimeList.remove(i);
								this.hostVariables.remove(i);
								i = i - 1;								
							}
						}
					}
				}
			} // for loop end.
		} catch(Exception e) {
			this.globalException = e;
		} finally {
			// A shorter time list means folds happened, so the summed times overwrite the leading
			// array slots.
			if ( this.executeTime.length > this.executeTimeList.size()) {
				getSummedExecuteTime();
			}
		}
		monitor.subTask(Messages.getString("SQLRunner.SQLDoneTaskMessage")); //$NON-NLS-1$
		monitor.done();
	}
 
	/**
	 * Copies the first executeTimeList.size() times into executeTime. Later slots keep their
	 * previous values.
	 */
	public void getSummedExecuteTime() {
		for (int i = 0; i < this.executeTimeList.size(); i++) {
			this.executeTime[i] = Double.parseDouble(this.executeTimeList.get(i));
		}
	}

	/**
	 * Returns the array itself, not a copy.
	 */
	public double[] getQueryExecuteTime() {
		return this.executeTime;
	}	

	public double[] getServerExecuteTime() {
		return this.serverExecuteTime;
	}		

	/**
	 * Turns editor CALL syntax into JDBC call text. "EXEC my_proc(:a)" becomes "BEGIN my_proc(:a);
	 * END;" before SqlUtil.makeCallableSQL binds the variables. When CALL already appears as a
	 * word after other text, no BEGIN or CALL prefix is added.
	 */
	private String makeCallStatement(String sqlCommand, List<VariableInfo> variables, HashMap<String, SQLParameter> values) {
		sqlCommand = SqlUtil.skipLeadingComments(sqlCommand);
		String sql = null;
		boolean hasCallKeyword = sqlCommand.toUpperCase().matches(".+\\s+CALL\\s+.+");
		
		int index = sqlCommand.toUpperCase().matches("(?s)\\s*EXECUTE\\b.*") ? sqlCommand.toUpperCase().indexOf("EXECUTE") : -1;
		if (index != -1) {
			sql = (hasCallKeyword ? "" : "BEGIN") + sqlCommand.substring(index + 7) + "; END;";
			return SqlUtil.makeCallableSQL(sql, variables, values); 
		} 
		
		index = sqlCommand.toUpperCase().matches("(?s)\\s*EXEC\\b.*") ? sqlCommand.toUpperCase().indexOf("EXEC") : -1;
		if (index != -1) {
			sql = (hasCallKeyword ? "" : "BEGIN") + sqlCommand.substring(index + 4)	+ "; END;";
	 		return SqlUtil.makeCallableSQL(sql, variables, values); 
		} 
				
		
		// Other text is taken to start with a four-letter keyword that is replaced, so "call
		// p(:a)" becomes "CALL p(:a)".
		if (index == -1) {
			sql = (hasCallKeyword ? "" : "CALL") + sqlCommand.substring(4);
			return SqlUtil.makeCallableSQL(sql, variables, values); 
		} 

		return SqlUtil.makeCallableSQL(sqlCommand, variables, values);
	}



	/**
	 * Prepares the call on the database's managed connection and binds each variable at its index.
	 * Mode 0 is input only, mode 1 is registered as output and left unset, and any other nonzero
	 * mode is both registered and set. Types outside the switch are not set. The caller closes the
	 * statement.
	 */
	private CallableStatement prepareCall(IDatabase database, String sqlText, List<VariableInfo> variables, HashMap<String, SQLParameter> values) throws DataException, SQLException {
		Connection conn = null;
		CallableStatement cstmt = null;
			conn = CorePlugin.getDataspace().getJdbcManager().getConnection(database);
			String sql = makeCallStatement(sqlText, variables, values);
			cstmt = conn.prepareCall(sql);
			for (int i = 0; i < variables.size(); i++) {
				VariableInfo info = variables.get(i);
				int index = info.getIndex();
				String key = info.getVariableName();
				SQLParameter value = values.get(key);
				if (value.getInOut() != 0)
				{
					cstmt.registerOutParameter(index, value.getDataType());
					if (value.getInOut() == 1)
					{
						continue;
					}
				}
				switch (value.getDataType()) {
				case Types.INTEGER :
					cstmt.setInt(index, (Integer) value.getValue());
					break;
				case Types.VARCHAR :
					cstmt.setString(index, (String) value.getValue());
					break;
				case Types.NVARCHAR :
					DbUtil.setNString(cstmt, index, (String) value.getValue());
					break;
				case Types.CHAR :
					cstmt.setString(index, (String) value.getValue());
					break;
				case Types.NCHAR :
					DbUtil.setNString(cstmt,index, value.getPaddingValue());
					break;
				case Types.NUMERIC :	
					// The value goes through its text and a Double, so "0.1" binds as 0.1.
					cstmt.setBigDecimal(index, BigDecimal.valueOf(Double.valueOf(value.getValue().toString())));
					break;
				default :
					break;
				}
			}

		return cstmt;
	}

	/**
	 * Adds one output line "name=value" for each mode 1 or 2 variable, e.g. an out variable total
	 * holding 42 gives "total=42". An SQLException stops the remaining reads.
	 */
	private void getOutParameters(SQLResult result, CallableStatement cstmt, List<VariableInfo> list, HashMap<String, SQLParameter> values2) {
		try {
			for (int i = 0; i < list.size(); i++) {
				VariableInfo info = list.get(i);
				int index = info.getIndex();
				String key = info.getVariableName();
				SQLParameter value = values2.get(key);

				if (value.getInOut() == 1 || value.getInOut() == 2 ) { 

					StringBuffer sb = new StringBuffer(key);
					sb.append('=').append(String.valueOf(cstmt.getObject(index)));
					DbmsOutputInfo inf = new DbmsOutputInfo();
					inf.setMessage(sb.toString());
					result.addDbmsOutput(inf);
				
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public boolean valuesChanged() {
		return this.valuesChanged;
	}

	public HashMap<String, SQLParameter> getValues() {
		return values;
	}

	/**
	 * Returns a new array holding the results left after removals and folds.
	 */
	public SQLResult[] getResults() {
		return this.results.toArray(new SQLResult[] {});
	}

	public Exception getGlobalException() {
		return globalException;
	}

	public void setGlobalException(Exception globalException) {
		this.globalException = globalException;
	}

	/**
	 * Returns 0 before prepareRun has built the results.
	 */
	public int getSqlCount() {
		if (this.results == null) {
			return 0;
		}
		return this.results.size();
	}

	public String getOriginalSQL() {
		return originalSQL;
	}

	public void setOriginalSQL(String originalSQL) {
		this.originalSQL = originalSQL;
	}

	public boolean isCanceled() {
		return isCanceled;
	}

	public void setCanceled(boolean isCanceled) {
		this.isCanceled = isCanceled;
	}


	public Exception getPreprocessException() {
		return preprocessException;
	}

	public ProgressMonitorDialog getProgressDialog() {
		return progressDialog;
	}

	public void setProgressDialog(ProgressMonitorDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	public void setForDBA(boolean isForDBA) {
		this.isForDBA = isForDBA;
	}

	/**
	 * Returns the same list the constructor received, with this run's savepoint changes.
	 */
	public ArrayList<Savepoint> getSavepointList() {
		return savepointList;
	}
	
	
}
