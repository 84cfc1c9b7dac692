/*
 * Holds one profile's limits as strings, filled either by one of three constructors that each set
 * a different subset of fields or by the setters. Values are stored exactly as given, with no
 * parsing or null handling, so a non-numeric limit passes through unchanged and any field a
 * constructor leaves out stays null. Every parameter is a String and the constructors list them in
 * orders that differ from the field order, so swapped arguments compile silently and land in the
 * wrong field.
 */
package com.m.madmin.core.dto.security;

/**
 * The resource and password limits of one profile.
 */
public class DbaProfileDetailInfoVO {

	private String name;
	/**
	 * The fields use underscore names, and the getters and setters copy them (getComposite_limit,
	 * setPassword_lock_time), so calling code must use these exact names.
	 */
	private String composite_limit;
	private String sessions_per_user;
	private String cpu_per_session;
	private String cpu_per_call;
	private String logical_reads_per_session;
	private String logical_reads_per_call;
	private String idle_time;
	private String connect_time;
	private String private_sga;
	private String failed_login_attempts;
	private String password_life_time;
	private String password_reuse_time;
	private String password_reuse_max;
	private String password_verify_function;
	private String password_lock_time;
	private String password_grace_time;

	/**
	 * Leaves all seventeen fields null until the setters fill them.
	 */
	public DbaProfileDetailInfoVO() {
	}

	/** The limits the profile list shows. */
	public DbaProfileDetailInfoVO(String name, String composite_limit, String private_sga, String connect_time, String idle_time) {
		// Sets five fields and leaves the other twelve null. The parameter order puts private_sga
		// before connect_time and idle_time: new DbaProfileDetailInfoVO("P", "C", "S", "T", "I")
		// gives composite_limit "C", private_sga "S", connect_time "T" and idle_time "I".
		this.name = name;
		this.composite_limit = composite_limit;
		this.private_sga = private_sga;
		this.connect_time = connect_time;
		this.idle_time = idle_time;
	}

	/** The resource limits. */
	public DbaProfileDetailInfoVO(String name, String cpu_per_session, String cpu_per_call, String connect_time, String idle_time, String sessions_per_user, String logical_reads_per_session, String logical_reads_per_call, String private_sga, String composite_limit) {
		// Sets the ten resource fields in parameter order, from cpu_per_session through
		// composite_limit; the seven password fields stay null, so getPassword_life_time() returns
		// null for an object built here.
		this.name = name;
		this.cpu_per_session = cpu_per_session;
		this.cpu_per_call = cpu_per_call;
		this.connect_time = connect_time;
		this.idle_time = idle_time;
		this.sessions_per_user = sessions_per_user;
		this.logical_reads_per_session = logical_reads_per_session;
		this.logical_reads_per_call = logical_reads_per_call;
		this.private_sga = private_sga;
		this.composite_limit = composite_limit;
	}

	/** The resource and password limits. */
	public DbaProfileDetailInfoVO(String name, String cpu_per_session, String cpu_per_call, String connect_time, String idle_time, String sessions_per_user, String logical_reads_per_session, String logical_reads_per_call, String private_sga, String composite_limit, String password_life_time, String password_grace_time, String password_reuse_max, String password_reuse_time, String password_verify_function, String failed_login_attempts, String password_lock_time) {
		// Takes the same first ten parameters in the same order as the ten-argument constructor,
		// then the seven password values, so all seventeen fields are set from the arguments.
		this.name = name;
		this.cpu_per_session = cpu_per_session;
		this.cpu_per_call = cpu_per_call;
		this.connect_time = connect_time;
		this.idle_time = idle_time;
		this.sessions_per_user = sessions_per_user;
		this.logical_reads_per_session = logical_reads_per_session;
		this.logical_reads_per_call = logical_reads_per_call;
		this.private_sga = private_sga;
		this.composite_limit = composite_limit;
		// The password parameters come as life time, grace time, reuse max, reuse time, verify
		// function, failed login attempts, lock time, which is not the field order, so callers
		// must follow the signature rather than the declarations.
		this.password_life_time = password_life_time;
		this.password_grace_time = password_grace_time;
		this.password_reuse_max = password_reuse_max;
		this.password_reuse_time = password_reuse_time;
		this.password_verify_function = password_verify_function;
		this.failed_login_attempts = failed_login_attempts;
		this.password_lock_time = password_lock_time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComposite_limit() {
		return composite_limit;
	}

	/**
	 * Like every setter here, this stores null as null; no empty-string default is substituted.
	 */
	public void setComposite_limit(String composite_limit) {
		this.composite_limit = composite_limit;
	}

	public String getSessions_per_user() {
		return sessions_per_user;
	}

	public void setSessions_per_user(String sessions_per_user) {
		this.sessions_per_user = sessions_per_user;
	}

	public String getCpu_per_session() {
		return cpu_per_session;
	}

	public void setCpu_per_session(String cpu_per_session) {
		this.cpu_per_session = cpu_per_session;
	}

	public String getCpu_per_call() {
		return cpu_per_call;
	}

	public void setCpu_per_call(String cpu_per_call) {
		this.cpu_per_call = cpu_per_call;
	}

	public String getLogical_reads_per_session() {
		return logical_reads_per_session;
	}

	public void setLogical_reads_per_session(String logical_reads_per_session) {
		this.logical_reads_per_session = logical_reads_per_session;
	}

	public String getLogical_reads_per_call() {
		return logical_reads_per_call;
	}

	public void setLogical_reads_per_call(String logical_reads_per_call) {
		this.logical_reads_per_call = logical_reads_per_call;
	}

	public String getIdle_time() {
		return idle_time;
	}

	public void setIdle_time(String idle_time) {
		this.idle_time = idle_time;
	}

	public String getConnect_time() {
		return connect_time;
	}

	public void setConnect_time(String connect_time) {
		this.connect_time = connect_time;
	}

	public String getPrivate_sga() {
		return private_sga;
	}

	public void setPrivate_sga(String private_sga) {
		this.private_sga = private_sga;
	}

	public String getFailed_login_attempts() {
		return failed_login_attempts;
	}

	public void setFailed_login_attempts(String failed_login_attempts) {
		this.failed_login_attempts = failed_login_attempts;
	}

	public String getPassword_life_time() {
		return password_life_time;
	}

	public void setPassword_life_time(String password_life_time) {
		this.password_life_time = password_life_time;
	}

	public String getPassword_reuse_time() {
		return password_reuse_time;
	}

	public void setPassword_reuse_time(String password_reuse_time) {
		this.password_reuse_time = password_reuse_time;
	}

	public String getPassword_reuse_max() {
		return password_reuse_max;
	}

	public void setPassword_reuse_max(String password_reuse_max) {
		this.password_reuse_max = password_reuse_max;
	}

	public String getPassword_verify_function() {
		return password_verify_function;
	}

	public void setPassword_verify_function(String password_verify_function) {
		this.password_verify_function = password_verify_function;
	}

	public String getPassword_lock_time() {
		return password_lock_time;
	}

	public void setPassword_lock_time(String password_lock_time) {
		this.password_lock_time = password_lock_time;
	}

	public String getPassword_grace_time() {
		return password_grace_time;
	}

	public void setPassword_grace_time(String password_grace_time) {
		this.password_grace_time = password_grace_time;
	}

}
