/*
 * Holds one saved connection and works out what a connect needs from it. The URL, default schema,
 * driver class and classpath fall back to values built from the database type, ip, port, sid and
 * user whenever they are not set. Most setters call changed with a field name, which reaches
 * listeners only once the config manager has set the package-visible manager field. The password,
 * timeout, date, version, type-string and flag setters send no event. Set the driver class before
 * setDatabaseType, because the driver setter may overwrite the type.
 */
package com.m.madmin.internal.core;

import com.m.madmin.core.preference.JDBCDriverPreference;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A saved connection. Setters of a configuration held by a config manager tell its listeners
 * (a ConfigChangedEvent of type 3 with the field's name).
 */
public class Configuration implements IConfiguration {

	/**
	 * databaseType picks the prefix: ORACLE (3) gets the first, and every other number, even one
	 * outside 0..3, gets the second.
	 */
	private static final String ORACLE_URL_PREFIX = "jdbc:oracle:thin:@"; //$NON-NLS-1$
	private static final String INTERNAL_URL_PREFIX = "jdbc:internal:thin:@"; //$NON-NLS-1$

	private String name;
	private String alias;
	private String user;
	private String passwd;
	private String ip;
	private String port;
	private String sid;
	private String url;
	private String lastConnect;
	private String makeDate;
	private String defaultSchema;
	private String role;
	private int databaseType;
	private String databaseTypeStr;
	private String charset;
	private String loginTimeout;
	private String readTimeout;
	private String minorVersion;
	private boolean dbaRole;
	private boolean differentDB;
	private String driverClassName;
	private String[] classpath;
	/**
	 * A TreeMap is used, so getAdditionalPropertyKeys returns the keys in sorted order.
	 */
	private Map<String, String> additionalProperties = new TreeMap<String, String>();

	/**
	 * Set by the config manager that holds this configuration; while it is null, changed sends
	 * nothing.
	 */
	ConfigManager manager;

	/**
	 * Only the name is set, and databaseType stays 0 (TIBERO_6X), so the derived URL and driver
	 * are those of the internal driver.
	 */
	public Configuration(String name) {
		this.name = name;
	}

	/**
	 * Setters are bypassed and manager is still null, so building a configuration sends no events;
	 * url, driver and classpath stay unset and are derived on read.
	 */
	public Configuration(String name, String alias, String user, String ip, String port, String sid,
			String lastConnect, String makeDate, String defaultSchema, String role, int databaseType, String charset) {
		this.name = name;
		this.alias = alias;
		this.user = user;
		this.ip = ip;
		this.port = port;
		this.sid = sid;
		this.lastConnect = lastConnect;
		this.makeDate = makeDate;
		this.defaultSchema = defaultSchema;
		this.role = role;
		this.databaseType = databaseType;
		this.charset = charset;
	}

	/**
	 * The string becomes the event's field name. The setters send "database" and "driver" rather
	 * than their field names, and an additional property sends its own key.
	 */
	protected void changed(String field) {
		if (manager != null)
			manager.fireConfigChanged(new ConfigChangedEvent(ConfigChangedEvent.CHANGED, this, field));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		changed("name"); //$NON-NLS-1$
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
		changed("alias"); //$NON-NLS-1$
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
		changed("user"); //$NON-NLS-1$
	}

	public String getPasswd() {
		return passwd;
	}

	/**
	 * No changed call, so listeners are not told of a new password; the same holds for the
	 * timeouts, dates and version below.
	 */
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
		changed("ip"); //$NON-NLS-1$
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
		changed("port"); //$NON-NLS-1$
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
		changed("sid"); //$NON-NLS-1$
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
		changed("role"); //$NON-NLS-1$
	}

	public String getCharacterset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
		changed("charset"); //$NON-NLS-1$
	}

	public String getLoginTimeout() {
		return loginTimeout;
	}

	public void setLoginTimeout(String loginTimeout) {
		this.loginTimeout = loginTimeout;
	}

	public String getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(String readTimeout) {
		this.readTimeout = readTimeout;
	}

	public int getDatabaseType() {
		return databaseType;
	}

	public void setDatabaseType(int databaseType) {
		this.databaseType = databaseType;
		changed("database"); //$NON-NLS-1$
	}

	public String getDatabaseTypeStr() {
		return databaseTypeStr;
	}

	public void setDatabaseTypeStr(String databaseTypeStr) {
		this.databaseTypeStr = databaseTypeStr;
	}

	public String getUrl() {
		// A null or empty URL counts as unset.
		if (url != null && url.length() > 0)
			return url;
		// For example, ORACLE with ip db1, port 1521 and sid orcl gives
		// jdbc:oracle:thin:@db1:1521:orcl; a null part shows up as the text null.
		return (databaseType == ORACLE ? ORACLE_URL_PREFIX : INTERNAL_URL_PREFIX) + ip + ":" + port + ":" + sid; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void setUrl(String url) {
		this.url = url;
		changed("url"); //$NON-NLS-1$
	}

	/**
	 * Sets the URL from its parts, with the prefix of the database type.
	 */
	public void setUrl(String ip, String port, String sid) {
		// The result is stored as an explicit URL, so later ip, port, sid or type changes do not
		// reach getUrl until the URL is set back to null or empty; databaseType must be set before
		// this call.
		setUrl((databaseType == ORACLE ? ORACLE_URL_PREFIX : INTERNAL_URL_PREFIX) + ip + ":" + port + ":" + sid); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getDefaultSchema() {
		// A null or empty schema falls back to the user name, which may itself be null.
		return defaultSchema != null && defaultSchema.length() > 0 ? defaultSchema : user;
	}

	public void setDefaultSchema(String defaultSchema) {
		this.defaultSchema = defaultSchema;
		changed("defaultSchema"); //$NON-NLS-1$
	}

	public String getLastConnect() {
		return lastConnect;
	}

	public void setLastConnect(String lastConnect) {
		this.lastConnect = lastConnect;
	}

	public String getMakeDate() {
		return makeDate;
	}

	public void setMakeDate(String makeDate) {
		this.makeDate = makeDate;
	}

	/**
	 * The second number of the stored product version ("4.2.1" gives 2), or 0.
	 */
	public int getMinorVersion() {
		if (minorVersion == null)
			return 0;
		// Splits on runs of non-digits: "4.2.1" gives 4, 2, 1 and "v6.0" gives an empty first
		// piece, then 6 and 0.
		String[] parts = minorVersion.trim().split("[^0-9]+"); //$NON-NLS-1$
		int found = 0;
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].length() == 0)
				continue;
			// found counts non-empty pieces, so the piece seen when it is 1 is the second number:
			// 2 for "4.2.1" and 0 for "v6.0".
			if (found++ == 1) {
				try {
					// A digit run too long for an int throws and yields 0.
					return Integer.parseInt(parts[i]);
				} catch (NumberFormatException e) {
					return 0;
				}
			}
		}
		// Reached when there are fewer than two numbers, for example "6" or an empty string.
		return 0;
	}

	public void setMinorVersion(String productVersion) {
		this.minorVersion = productVersion;
	}

	public boolean getDbaRole() {
		return dbaRole;
	}

	public void setDbaRole(boolean dbaRole) {
		this.dbaRole = dbaRole;
	}

	public boolean isDifferentDB() {
		return differentDB;
	}

	public void setDifferentDB(boolean differentDB) {
		this.differentDB = differentDB;
	}

	public String getDriverClassName() {
		// unset: the database type's driver, the one the core connects with
		if (driverClassName != null && driverClassName.length() > 0)
			return driverClassName;
		return databaseType == ORACLE ? DriverManager.ORACLE_DRIVER_CLASSNAME : DriverManager.INTERNAL_DRIVER_CLASSNAME;
	}

	public void setDriverClassName(String driverClassName) {
		// Any other class name leaves the type alone; the internal driver changes only an ORACLE
		// type, to TIBERO_6X, so a Tibero 4 or 5 type is kept.
		this.driverClassName = driverClassName;
		// the core connects with the type's driver: the driver picked gives the type
		if (DriverManager.ORACLE_DRIVER_CLASSNAME.equals(driverClassName))
			databaseType = ORACLE;
		else if (DriverManager.INTERNAL_DRIVER_CLASSNAME.equals(driverClassName) && databaseType == ORACLE)
			databaseType = TIBERO_6X;
		changed("driver"); //$NON-NLS-1$
	}

	public String[] getClasspath() {
		// Only null falls back: an explicitly set empty array is returned as is.
		if (classpath != null)
			return classpath;
		// the driver files the core connects with: Oracle's from the JDBC driver preference, none for the internal driver
		return databaseType == ORACLE ? JDBCDriverPreference.getOracleJDBCDriverFileName() : new String[0];
	}

	public void setClasspath(String[] classpath) {
		// Passing null brings back the default classpath of the database type.
		this.classpath = classpath;
		changed("classpath"); //$NON-NLS-1$
	}

	public String getAdditionalProperty(String key) {
		return additionalProperties.get(key);
	}

	public Iterator getAdditionalPropertyKeys() {
		return additionalProperties.keySet().iterator();
	}

	public void setAditionalProperty(String key, String value) {
		// A null value removes the key, and the event is still sent even if the key was absent.
		if (value == null)
			additionalProperties.remove(key);
		else
			additionalProperties.put(key, value);
		changed(key);
	}

	public String getConnectionInfo(int index) {
		// Uses the raw fields rather than getUrl: index 2 with user scott gives "2.
		// scott@db1:1521:orcl", whatever URL was set.
		return index + ". " + user + "@" + ip + ":" + port + ":" + sid; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	public String toString() {
		return name;
	}
}
