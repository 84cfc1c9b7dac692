/*
 * Holds one user's attributes as strings and normalises six of them (password, external name,
 * account status, both tablespaces and profile), so these read back as "" instead of null whatever
 * the constructor or a setter received. The name and the three date fields get no such treatment
 * and stay null when not given.
 */
package com.m.madmin.core.dto.security;

/**
 * A user row of DBA_USERS. The values the security manager's user script compares with
 * equalsIgnoreCase are never null: they start empty (the user tab leaves the profile and temporary
 * tablespace unset for a database other than Oracle) and a null set is kept as empty (e.g. the
 * EXTERNAL_NAME of a password user).
 */
public class DbaUserDetailInfoVO {

	/**
	 * name has no default and no null check, so it is null after the no-argument constructor.
	 */
	private String name;
	private String password = "";
	private String external_name = "";
	private String account_status = "";
	/**
	 * Dates are kept as strings exactly as passed; lock_date, expiry_date and create_date can be
	 * null.
	 */
	private String lock_date;
	private String expiry_date;
	private String default_tablespace = "";
	private String temporary_tablespace = "";
	private String create_date;
	private String profile = "";

	public DbaUserDetailInfoVO() {
	}

	/**
	 * The parameter order (name, default tablespace, temporary tablespace, profile, password,
	 * create date, account status, lock date, expiry date, external name) differs from the field
	 * order, and all ten are Strings, so a swapped argument still compiles. Passing null for
	 * profile stores "", while null for lock_date is kept as null.
	 */
	public DbaUserDetailInfoVO(String name, String default_tablespace, String temporary_tablespace, String profile, String password, String create_date, String account_status, String lock_date, String expiry_date, String external_name) {
		this.name = name;
		this.default_tablespace = default_tablespace == null ? "" : default_tablespace;
		this.temporary_tablespace = temporary_tablespace == null ? "" : temporary_tablespace;
		this.profile = profile == null ? "" : profile;
		this.password = password == null ? "" : password;
		this.create_date = create_date;
		this.account_status = account_status == null ? "" : account_status;
		this.lock_date = lock_date;
		this.expiry_date = expiry_date;
		this.external_name = external_name == null ? "" : external_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		// Converts null to "" here as well, so a later setPassword(null) cannot bring back the
		// null the constructor ruled out.
		this.password = password == null ? "" : password;
	}

	public String getExternal_name() {
		return external_name;
	}

	public void setExternal_name(String external_name) {
		this.external_name = external_name == null ? "" : external_name;
	}

	public String getAccount_status() {
		return account_status;
	}

	public void setAccount_status(String account_status) {
		this.account_status = account_status == null ? "" : account_status;
	}

	public String getLock_date() {
		return lock_date;
	}

	public void setLock_date(String lock_date) {
		this.lock_date = lock_date;
	}

	public String getExpiry_date() {
		return expiry_date;
	}

	public void setExpiry_date(String expiry_date) {
		this.expiry_date = expiry_date;
	}

	public String getDefault_tablespace() {
		return default_tablespace;
	}

	public void setDefault_tablespace(String default_tablespace) {
		this.default_tablespace = default_tablespace == null ? "" : default_tablespace;
	}

	public String getTemporary_tablespace() {
		return temporary_tablespace;
	}

	public void setTemporary_tablespace(String temporary_tablespace) {
		this.temporary_tablespace = temporary_tablespace == null ? "" : temporary_tablespace;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile == null ? "" : profile;
	}

}
