/*
 * Carries the state of one debugging session between the code that reads it from the server and
 * the code that shows it. The program identity, the current line, the stack depth and the line
 * total sit in plain fields. Breakpoints, variables and output lines sit in lists.
 */
package com.m.madmin.core.dto.psm;

import java.util.ArrayList;
import java.util.List;
import com.m.madmin.core.dto.sqleditor.DbmsOutputInfo;

/**
 * The state of a debugging session: the program, the line it stopped at and its stack depth, the breakpoints and the variables.
 */
public class PSMDebugInfo {

	private String owner;
	private String psmName;
	private String psmType;
	private String psmCode;
	private int lineNum;
	private int stackdepth;
	private int toggle;
	private int totalLineNum;
	/**
	 * Breakpoints and variables start as empty lists, so they can be read and added to at once.
	 */
	private List<BreakpointInfo> breakpointInfos = new ArrayList<BreakpointInfo>();
	private List<PSMVariableInfo> variableInfos = new ArrayList<PSMVariableInfo>();
	/**
	 * Unlike the other two lists this starts null, so readers must check for null until
	 * setDbmsOutputInfos is called.
	 */
	private List<DbmsOutputInfo> dbmsOutputInfos;
	/** The id the debugged session got from the server, which the debugger attaches to. */
	private String debugSessionId;

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getPsmName() {
		return psmName;
	}

	public void setPsmName(String psmName) {
		this.psmName = psmName;
	}

	public String getPsmType() {
		return psmType;
	}

	public void setPsmType(String psmType) {
		this.psmType = psmType;
	}

	/**
	 * psmCode has a setter only; nothing shown here reads it back.
	 */
	public void setPsmCode(String psmCode) {
		this.psmCode = psmCode;
	}

	public int getLineNum() {
		return lineNum;
	}

	public void setLineNum(int lineNum) {
		this.lineNum = lineNum;
	}

	public int getStackdepth() {
		return stackdepth;
	}

	public void setStackdepth(int stackdepth) {
		this.stackdepth = stackdepth;
	}

	public int getToggle() {
		return toggle;
	}

	public void setToggle(int toggle) {
		this.toggle = toggle;
	}

	public int getTotalLineNum() {
		return totalLineNum;
	}

	public void setTotalLineNum(int totalLineNum) {
		this.totalLineNum = totalLineNum;
	}

	/**
	 * Returns the live list, so adding to it changes this object.
	 */
	public List<BreakpointInfo> getBreakpointInfos() {
		return breakpointInfos;
	}

	/**
	 * Replaces the list outright; a null passed here makes the getter return null.
	 */
	public void setBreakpointInfos(List<BreakpointInfo> breakpointInfos) {
		this.breakpointInfos = breakpointInfos;
	}

	public List<PSMVariableInfo> getVariableInfos() {
		return variableInfos;
	}

	public void setVariableInfos(List<PSMVariableInfo> variableInfos) {
		this.variableInfos = variableInfos;
	}

	public List<DbmsOutputInfo> getDbmsOutputInfos() {
		return dbmsOutputInfos;
	}

	public void setDbmsOutputInfos(List<DbmsOutputInfo> dbmsOutputInfos) {
		this.dbmsOutputInfos = dbmsOutputInfos;
	}

	public String getDebugSessionId() {
		return debugSessionId;
	}

	public void setDebugSessionId(String debugSessionId) {
		this.debugSessionId = debugSessionId;
	}
}
