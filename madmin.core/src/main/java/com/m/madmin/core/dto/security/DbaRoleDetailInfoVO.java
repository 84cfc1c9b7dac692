/*
 * Holds one role's name, password, authentication and required values as strings, with plain
 * setters and no checks.
 */
package com.m.madmin.core.dto.security;

/**
 * A role row of DBA_ROLES.
 */
public class DbaRoleDetailInfoVO {

	private String name;
	private String password;
	private String authentication;
	private String required;

	public DbaRoleDetailInfoVO() {
	}

	/**
	 * Arguments come as name, required, authentication, unlike the field order; password is not a
	 * parameter and stays null until setPassword is called.
	 */
	public DbaRoleDetailInfoVO(String name, String required, String authentication) {
		this.name = name;
		this.required = required;
		this.authentication = authentication;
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
		this.password = password;
	}

	public String getAuthentication() {
		return authentication;
	}

	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}

	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

}
