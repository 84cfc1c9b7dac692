/*
 * Holds the result of one execution-plan request: the statement text, its type code, the plan
 * array or the exception thrown, the elapsed time and the statement's place in the editor text.
 * ExecutionPlanRunner sets the position while splitting and sets the plan or exception during run.
 * getExecResult, isDuplicate and isSummedExecuteTime return false, the output getters return null,
 * and their setters do nothing.
 */
package com.m.madmin.ui.sqleditor.runner;

import com.m.madmin.core.dto.sqleditor.ExecutionPlan;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.util.SqlUtil;

import java.util.List;

public class ExecutionPlanResult implements ISQLResult
{
	IDatabase  database;
	int        sqlType;
	String     sql;
	ExecutionPlan[] plan;
	Exception  exeption;
	double     executeTime;
	
	public double getExecuteTime()
	{
		return executeTime;
	}

	public void setExecuteTime(double executeTime)
	{
		this.executeTime = executeTime;
	}

	private int line;
	private int column;
	private int[] startEndOffset = new int[2];	
	
	public ExecutionPlanResult(IDatabase db,String sql)
	{
		this.database = db;
		this.sql = sql;
		
		SqlUtil sqlUtil = new SqlUtil();
		// The type code is computed once here; the runner reads it to skip the plan request for
		// DESC and CALL statements.
		this.sqlType = sqlUtil.getSqlType(sql);		
	}
	
	public void setExecutionPlan(ExecutionPlan[] plan) 
	{
		this.plan = plan;
	}
	
	public void setException(Exception ex)
	{
		this.exeption = ex;
	}
	
	public Exception getException()
	{
		return this.exeption;
	}
		
	public String getSQL() 
	{
		return this.sql;
	}
	
	public int getSQLType()
	{
		return this.sqlType;
	}
	
	public ExecutionPlan[] getPlan()
	{
		return this.plan;
	}
	
	public boolean getExecResult()
	{
		return false;
	}

	public int getLine() 
	{
		return this.line;
	}

	public void setLine(int line) 
	{
		this.line = line;
	}

	public int getColumn() 
	{
		return this.column;
	}

	public void setColumn(int column)
	{
		this.column = column;
	}

	public int[] getStartEndOffset() 
	{
		return this.startEndOffset;
	}

	public void setStartEndOffset(int[] startEndOffset) 
	{
		// Copies both values into the array this object owns, so later changes to the caller's
		// array do not move this result; the argument needs at least two elements.
		this.startEndOffset[0] = startEndOffset[0];
		this.startEndOffset[1] = startEndOffset[1];		
	}
	
	public boolean isDuplicate() 
	{ 
		return false; 
	}
	
	public void setDuplicate(boolean isDup) 
	{		
	}
	
	public List getDbmsOutput()
	{
		return null;
	}

	public void setDbmsOutput(List list)
	{
	}
	
	public List getPsmOutput()
	{
		return null;
	}

	public void setPsmOutput()
	{
	}

	public boolean isSummedExecuteTime() 
	{
		return false;
	}
}
