/*
 * Splits the editor text into statements and, as a progress-monitored operation, asks the database
 * for an execution plan for each one, keeping one ExecutionPlanResult per statement. One of the
 * prepareRun overloads must be called first, because run reads the results and executeTime arrays
 * that they create. The overload that takes a schema also scans each statement for host variables
 * and may open a dialog to bind them, which updates the values map. After run, callers read the
 * results, per-statement timings and any exception that escaped the loop through the getters.
 */
package com.m.madmin.ui.sqleditor.runner;

import com.m.madmin.core.dto.sqleditor.ExecutionPlan;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AbstractEditorQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.model.sqlparameter.SQLParameter;
import com.m.madmin.ui.dialogs.BindVariablesDialog;
import com.m.madmin.ui.sqleditor.SQLToken;
import com.m.madmin.ui.sqleditor.Scanner;
import com.m.madmin.ui.sqleditor.Tokens;
import com.m.madmin.ui.sqleditor.variables.VariableInfo;
import com.m.madmin.ui.util.SqlUtil;
import com.m.madmin.ui.util.Util;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class ExecutionPlanRunner implements IRunnableWithProgress
{
	/**
	 * One million: a nanosecond difference divided by it gives milliseconds, so 2,500,000 ns
	 * becomes 2.5 ms.
	 */
	private static final double toMilli = 1000000; // Nano To Milli
	IDatabase        database;
	Connection conn;
    String           inputSql;
    ExecutionPlanResult[]  results;
    int              successfullSqlCount;    
    /**
     * One list of VariableInfo per statement, in the same order as results; only the schema-aware
     * prepareRun fills it.
     */
    List[]           hostVariables = null;
    /**
     * Variable name to SQLParameter; it starts as a copy of the map passed in, so entries added
     * here do not go into the caller's map.
     */
    HashMap          values;

    boolean          valuesChanged = false;
    Exception        globalException = null;
    boolean          autoCommit;
    long startTime;
    long endTime;
    SqlUtil          sqlUtil;
    
    //Execution Plan
	double[]         executeTime;

	public ExecutionPlanRunner(IDatabase database, String input_sql, HashMap variables, boolean isAutoCommitWhenEditor)
    {
		this.database = database;
        this.inputSql = input_sql;
        this.autoCommit = isAutoCommitWhenEditor;	
        this.values = new HashMap();
        this.sqlUtil = new SqlUtil();
        if (variables != null)
        {
            values.putAll(variables);
        }
    }
	
	/**
	 * Splits the statements without scanning for host variables and returns true; input with no
	 * statement throws instead.
	 */
	public boolean prepareRun() throws DataException
	{
		    
	    splitSqls();
	    return true;
	}

	private void splitSqls() throws DataException
	{
		sqlUtil = new SqlUtil();
		// Each ParseInfo gives one statement's text, caret offsets, start line and column; a null
		// or empty array means the input holds no statement.
		SqlUtil.ParseInfo[] parseInfos = sqlUtil.parseTextDetail(this.inputSql);
		
		if((parseInfos == null) || (parseInfos.length == 0))
		{
			throw new DataException(Messages.getString("ExecutionPlanRunner.NoSQLMessage"));
		}
		
		// Both arrays are sized to the statement count, so index i in results, executeTime and
		// hostVariables refers to the same statement.
		results = new ExecutionPlanResult[parseInfos.length];				
		
		executeTime = new double[parseInfos.length];		
		
		for (int i = 0; i < parseInfos.length; i++)
		{
			int[] startEndOffset = new int[2];
			startEndOffset[0] = parseInfos[i].getStartCaretOffset();
			startEndOffset[1] = parseInfos[i].getEndCaretOffset();
			
			results[i] = new ExecutionPlanResult(this.database,
					                             parseInfos[i].getSql());
			results[i].setStartEndOffset(startEndOffset);
			results[i].setLine(parseInfos[i].getStartLine());
			results[i].setColumn(parseInfos[i].getStartColumn());
		}	    
		
	}
	
	/**
	 * Returns false only when the bind dialog is closed without OK; in that case the caller should
	 * not go on to run.
	 */
	public boolean prepareRun(String schemaName) throws DataException
	{
	    splitSqls(schemaName);
	    
	    return makeHostVariableLists();
	}
	
	private void splitSqls(String schemaName) throws DataException
	{
		sqlUtil = new SqlUtil();
		// Works like splitSqls() except that the parser also receives the schema name.
		SqlUtil.ParseInfo[] parseInfos = sqlUtil.parseTextDetail(this.inputSql, schemaName);
		
		if((parseInfos == null) || (parseInfos.length == 0))
		{
			throw new DataException(Messages.getString("ExecutionPlanRunner.NoSQLMessage"));
		}
		
		results = new ExecutionPlanResult[parseInfos.length];				
		executeTime = new double[parseInfos.length];
		
		for (int i = 0; i < parseInfos.length; i++)
		{
			int[] startEndOffset = new int[2];
			startEndOffset[0] = parseInfos[i].getStartCaretOffset();
			startEndOffset[1] = parseInfos[i].getEndCaretOffset();
			
			results[i] = new ExecutionPlanResult(this.database,
					                             parseInfos[i].getSql());
			results[i].setStartEndOffset(startEndOffset);
			results[i].setLine(parseInfos[i].getStartLine());
			results[i].setColumn(parseInfos[i].getStartColumn());
		}	    
		
	}
    /**
     * True only when the map is not empty and every name maps to a parameter whose value is not
     * null; one missing or empty entry makes it false.
     */
    private boolean allVariablesBound(List allVariableNames)
    {
        if (this.values.isEmpty())
            return false;
        
        Iterator ir = allVariableNames.iterator();
        while (ir.hasNext()) {
            SQLParameter param = (SQLParameter)values.get(ir.next());
            if (param == null)
                return false;
            
            if (param.getValue() == null)
                return false;
        }
        return true;
    }

    /**
     * Tokenizes each statement and records each host-variable token with its 1-based position in
     * that statement, then gathers the distinct names across all statements. For "select :a, :b
     * from t where x = :a" the list holds a@1, b@2, a@3 and the name list holds a, b.
     */
    private boolean makeHostVariableLists() throws DataException
    {
        boolean existVariables = false;
        boolean result = false;
        this.hostVariables = new ArrayList[results.length];
        List allVariableNames = new ArrayList();
        for (int i=0;i<results.length;i++)
        {
            ArrayList list = new ArrayList();
            Scanner scaner = new Scanner();
            List tokens = scaner.stringToTokens(results[i].getSQL());
            Iterator ir = tokens.iterator();
            while (ir.hasNext())
            {
                SQLToken token = (SQLToken)ir.next();
                if (token.getTokenNumber() == Tokens.TK_HOST_VARIABLE) {
                    // The variable name is the token text without its first character.
                    String hostVariable = token.getTokenString().substring(1);
                    VariableInfo vinfo = new VariableInfo(hostVariable,list.size()+1);
                    list.add(vinfo);
                    if (!allVariableNames.contains(hostVariable))
                        allVariableNames.add(hostVariable);
                    existVariables = true;
                }
            }
            this.hostVariables[i] = list;
        }

        // True when the statements have no variables or every variable is already bound; otherwise
        // the dialog's outcome decides.
        if (existVariables) {
            // 1. There are variables in source sql
            if (!allVariablesBound(allVariableNames)) {
                // 1.1 Some or all of variables are unbound
                result = bindVariables(allVariableNames);
            }
            else {
                // 1.2 All variables are bound
                result = true;
            }
        }
        else {
            // 2. There is no variable in source sql
            result = true;
        }
        return result;
    }
    
    /**
     * Adds a new SQLParameter for each unknown name so the dialog lists every variable. The map is
     * replaced by the dialog's values only on OK; any other return code gives false, and the added
     * entries remain.
     */
    private boolean bindVariables(List allVariableNames)
    {
        Iterator ir = allVariableNames.iterator();
        while (ir.hasNext()) {
            String name = (String)ir.next();
            SQLParameter param = (SQLParameter)values.get(name);
            if (param == null) {
                param = new SQLParameter(name,1);
                this.values.put(name,param);
            }
        }
        BindVariablesDialog dialog = new BindVariablesDialog(Util.getActiveWorkbenchShell(),values);
        int rc = dialog.open();
        boolean result = false;
        if (rc == Dialog.OK) {
            values = dialog.getValues();
            result = true;
        }
        return result;
    }
	
/**
 * Goes through the statements in order and reports one unit of progress each. An exception for one
 * statement is stored on that result and the loop moves on, and that statement's time is still
 * recorded. Only an exception from outside the per-statement try ends up in globalException.
 */
public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
{
	this.startTime = System.currentTimeMillis();			
		monitor.beginTask(Messages.getString("ExecutionPlanRunner.SQLRunningTaskMessage"), results.length);
		
		this.successfullSqlCount = 0;

		
		monitor.setTaskName(Messages.getString("ExecutionPlanRunner.SQLRunTaskMessage"));
		// One query manager serves every statement of this run; it is obtained before the try
		// block.
		AbstractEditorQueryMgr editorQueryMgr = QueryFactory.getEditorQueryManager(database);
		
		try
		{
			for (int i = 0; i < results.length; i++)
			{
				//subTask set
				monitor.subTask(results[i].getSQL());
				// This local start time shadows the field of the same name and is taken in
				// nanoseconds.
				double startTime = System.nanoTime();
				try
				{								
					int sqlType = results[i].getSQLType();
					String sqlText = results[i].getSQL();
					
					// DESC and CALL statements get no plan request and keep a null plan, yet they
					// still count as successful.
					if((sqlType != SqlUtil.DESC_STMT) && (sqlType != SqlUtil.DML_CALL))
					{
						ExecutionPlan[] executionPlans = editorQueryMgr.getExecutionList(this.database,sqlText);
						results[i].setExecutionPlan(executionPlans);
					}
					// Counts each statement whose plan request did not throw, including the
					// skipped DESC and CALL statements.
					successfullSqlCount++;
				}
				catch (Exception e)
				{
					results[i].setException(e);				
				}
				double endTime = System.nanoTime();
				// A run of 12,400,000 ns is stored as 12.4.
				executeTime[i] = (endTime-startTime)/toMilli; 
				
				//work			
				monitor.worked(1);
			}			
		}
		catch (Exception e)
		{
			this.globalException = e;
		}
		monitor.done();
		this.endTime = System.currentTimeMillis();
	}
	
	public double[] getQueryExecuteTime() 
	{		
		return executeTime;
	}

	public boolean valuesChanged()
    {
        return this.valuesChanged;
    }
    
    public HashMap getValues()
    {
        return this.values;
    }
	public ExecutionPlanResult[] getResults()
	{
		return this.results;
	}

	public Exception getGlobalException()
	{
		return this.globalException;
	}

	/**
	 * Returns zero before any prepareRun, because results is still null.
	 */
	public int getSqlCount()
	{
		if (this.results == null)
			return 0;
		return this.results.length;
	}
}
