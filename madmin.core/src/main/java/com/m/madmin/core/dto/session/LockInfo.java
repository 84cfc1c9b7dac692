/*
 * Holds one lock row as strings, on top of the session fields inherited from SqlInfo (SID, user
 * name, SQL address and hash, row number). The wt-prefixed fields mirror part of that set for the
 * other session: wtSid and wtUserName match the inherited sid and userName, and wtOsUser,
 * wtProgram and wtMachine match osUser, program and machine.
 */
package com.m.madmin.core.dto.session;

/**
 * One lock; for a blocking lock the wt* fields describe the waiting session.
 */
public class LockInfo extends SqlInfo {

	/**
	 * serial is a String kept apart from the inherited sid; nothing in this class combines the
	 * two.
	 */
	private String serial;
	private String objectName;
	private String lockType;
	private String holdMode;
	private String requestType;
	private String osUser;
	private String program;
	private String machine;
	private String state;
	/**
	 * All five wt fields start null and change only through their setters, so for a lock with no
	 * waiter they stay null unless a caller fills them.
	 */
	private String wtSid;
	private String wtUserName;
	private String wtOsUser;
	private String wtProgram;
	private String wtMachine;

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getLockType() {
		return lockType;
	}

	public void setLockType(String lockType) {
		this.lockType = lockType;
	}

	public String getHoldMode() {
		return holdMode;
	}

	public void setHoldMode(String holdMode) {
		this.holdMode = holdMode;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getOsUser() {
		return osUser;
	}

	public void setOsUser(String osUser) {
		this.osUser = osUser;
	}

	public String getProgram() {
		return program;
	}

	public void setProgram(String program) {
		this.program = program;
	}

	public String getMachine() {
		return machine;
	}

	public void setMachine(String machine) {
		this.machine = machine;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getWtSid() {
		return wtSid;
	}

	public void setWtSid(String wtSid) {
		this.wtSid = wtSid;
	}

	public String getWtUserName() {
		return wtUserName;
	}

	public void setWtUserName(String wtUserName) {
		this.wtUserName = wtUserName;
	}

	public String getWtOsUser() {
		return wtOsUser;
	}

	public void setWtOsUser(String wtOsUser) {
		this.wtOsUser = wtOsUser;
	}

	public String getWtProgram() {
		return wtProgram;
	}

	public void setWtProgram(String wtProgram) {
		this.wtProgram = wtProgram;
	}

	public String getWtMachine() {
		return wtMachine;
	}

	public void setWtMachine(String wtMachine) {
		this.wtMachine = wtMachine;
	}

}
