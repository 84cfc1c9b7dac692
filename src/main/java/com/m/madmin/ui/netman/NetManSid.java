package com.m.madmin.ui.netman;

/**
 * One SID entry of the tbnet_alias.tbr network file: its alias name and the IP, port and database
 * name it points to. Values are kept as the file spells them; an absent value is null.
 */
public class NetManSid {

	private String sid;
	private String ip;
	private String port;
	private String dbName;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}
}
