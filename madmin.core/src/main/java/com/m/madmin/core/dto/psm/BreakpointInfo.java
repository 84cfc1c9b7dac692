package com.m.madmin.core.dto.psm;

/**
 * A breakpoint set in a stored program under debugging.
 */
public class BreakpointInfo {

	private String owner;
	private String psmName;
	private int lineNum;
	private String status;
	/** The number the server gave the breakpoint when it was set. */
	private int number;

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

	public int getLineNum() {
		return lineNum;
	}

	public void setLineNum(int lineNum) {
		this.lineNum = lineNum;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
