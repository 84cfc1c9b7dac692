package com.m.madmin.internal.core;

import java.util.Iterator;

/**
 * A saved connection. The database type is the index of the connection dialog's type combo:
 * 0 TIBERO_6X, 1 TIBERO_5X, 2 TIBERO_4X, 3 ORACLE.
 */
public interface IConfiguration {

	int TIBERO_6X = 0;
	int TIBERO_5X = 1;
	int TIBERO_4X = 2;
	int ORACLE = 3;

	String getName();

	void setName(String name);

	String getAlias();

	String getUser();

	void setUser(String user);

	String getPasswd();

	String getIp();

	String getPort();

	String getSid();

	String getRole();

	String getCharacterset();

	String getLoginTimeout();

	String getReadTimeout();

	int getDatabaseType();

	/**
	 * The URL, jdbc:oracle:thin:@ip:port:sid for Oracle and jdbc:internal:thin:@ip:port:sid
	 * otherwise, unless one was set.
	 */
	String getUrl();

	void setUrl(String url);

	String getDefaultSchema();

	void setDefaultSchema(String schema);

	String getLastConnect();

	void setLastConnect(String lastConnect);

	String getMakeDate();

	/**
	 * The server's minor version, from the product version stored after connecting.
	 */
	int getMinorVersion();

	void setMinorVersion(String productVersion);

	/**
	 * Whether the connected user holds the DBA role.
	 */
	boolean getDbaRole();

	/**
	 * Whether the last connect found a server of another type than the configured one.
	 */
	boolean isDifferentDB();

	String getDriverClassName();

	void setDriverClassName(String className);

	String[] getClasspath();

	void setClasspath(String[] classpath);

	String getAdditionalProperty(String key);

	Iterator getAdditionalPropertyKeys();

	/**
	 * Sets a property; null removes it.
	 */
	void setAditionalProperty(String key, String value);

	/**
	 * The label of the connection for menus and titles: "index. user@ip:port:sid".
	 */
	String getConnectionInfo(int index);
}
