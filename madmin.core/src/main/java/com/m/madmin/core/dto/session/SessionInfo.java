/*
 * Holds one session row: the inherited SqlInfo fields give the SID, user name, current SQL address
 * and hash and a row number, and this class adds thirty more values, all strings, each with a
 * plain getter and setter and no checks. Every added field starts null, and nothing here derives
 * one value from another, so each column that is shown must be set explicitly by whoever fills the
 * row.
 */
package com.m.madmin.core.dto.session;

/**
 * One row of a session list.
 */
public class SessionInfo extends SqlInfo {

	/**
	 * status is whatever string the caller sets; no set of allowed values is enforced here.
	 */
	private String status;
	/**
	 * serial1 and serial2 are independent fields; setting one leaves the other as it was.
	 */
	private String serial1;
	private String serial2;
	private String type;
	private String clientUser;
	private String server;
	private String machine;
	private String terminal;
	private String program;
	private String module;
	private String osProgram;
	/**
	 * lastCall and logonTime are plain strings, so no parsing or time-zone handling happens here
	 * and their format is whatever the caller stored.
	 */
	private String lastCall;
	private String logonTime;
	private String lockWait;
	/**
	 * The counters from blockChanges to physicalReads are stored as text, so comparing them as
	 * strings orders them wrongly: "10".compareTo("9") is negative, which puts 10 before 9; parse
	 * them to numbers before sorting or summing.
	 */
	private String blockChanges;
	private String blockGets;
	private String consistentChanges;
	private String consistentGets;
	private String physicalReads;
	/**
	 * process, spid and pid are three separate strings with no link between them in this class.
	 */
	private String process;
	private String spid;
	private String pid;
	private String action;
	private String audsid;
	private String clientInfo;
	/**
	 * ipAddress is free text with no format check.
	 */
	private String ipAddress;
	private String sqlTrace;
	/**
	 * instId and instName are set independently; nothing checks that they name the same instance.
	 */
	private String instId;
	private String instName;
	/**
	 * txStatus is separate from status; changing one never updates the other.
	 */
	private String txStatus;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSerial1() {
		return serial1;
	}

	public void setSerial1(String serial1) {
		this.serial1 = serial1;
	}

	public String getSerial2() {
		return serial2;
	}

	public void setSerial2(String serial2) {
		this.serial2 = serial2;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getClientUser() {
		return clientUser;
	}

	public void setClientUser(String clientUser) {
		this.clientUser = clientUser;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getMachine() {
		return machine;
	}

	public void setMachine(String machine) {
		this.machine = machine;
	}

	public String getTerminal() {
		return terminal;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public String getProgram() {
		return program;
	}

	public void setProgram(String program) {
		this.program = program;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getOsProgram() {
		return osProgram;
	}

	public void setOsProgram(String osProgram) {
		this.osProgram = osProgram;
	}

	public String getLastCall() {
		return lastCall;
	}

	public void setLastCall(String lastCall) {
		this.lastCall = lastCall;
	}

	public String getLogonTime() {
		return logonTime;
	}

	public void setLogonTime(String logonTime) {
		this.logonTime = logonTime;
	}

	public String getLockWait() {
		return lockWait;
	}

	public void setLockWait(String lockWait) {
		this.lockWait = lockWait;
	}

	public String getBlockChanges() {
		return blockChanges;
	}

	public void setBlockChanges(String blockChanges) {
		this.blockChanges = blockChanges;
	}

	public String getBlockGets() {
		return blockGets;
	}

	public void setBlockGets(String blockGets) {
		this.blockGets = blockGets;
	}

	public String getConsistentChanges() {
		return consistentChanges;
	}

	public void setConsistentChanges(String consistentChanges) {
		this.consistentChanges = consistentChanges;
	}

	public String getConsistentGets() {
		return consistentGets;
	}

	public void setConsistentGets(String consistentGets) {
		this.consistentGets = consistentGets;
	}

	public String getPhysicalReads() {
		return physicalReads;
	}

	public void setPhysicalReads(String physicalReads) {
		this.physicalReads = physicalReads;
	}

	public String getProcess() {
		return process;
	}

	public void setProcess(String process) {
		this.process = process;
	}

	public String getSpid() {
		return spid;
	}

	public void setSpid(String spid) {
		this.spid = spid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAudsid() {
		return audsid;
	}

	public void setAudsid(String audsid) {
		this.audsid = audsid;
	}

	public String getClientInfo() {
		return clientInfo;
	}

	public void setClientInfo(String clientInfo) {
		this.clientInfo = clientInfo;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getSqlTrace() {
		return sqlTrace;
	}

	public void setSqlTrace(String sqlTrace) {
		this.sqlTrace = sqlTrace;
	}

	public String getInstId() {
		return instId;
	}

	public void setInstId(String instId) {
		this.instId = instId;
	}

	public String getInstName() {
		return instName;
	}

	public void setInstName(String instName) {
		this.instName = instName;
	}

	public String getTxStatus() {
		return txStatus;
	}

	public void setTxStatus(String txStatus) {
		this.txStatus = txStatus;
	}

}
