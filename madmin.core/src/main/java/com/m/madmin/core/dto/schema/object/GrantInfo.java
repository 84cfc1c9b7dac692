/*
 * Carries one grant as plain strings with no checks; clone returns a field-by-field copy that
 * callers need not wrap in a try block.
 */
package com.m.madmin.core.dto.schema.object;

/**
 * A granted system privilege or role.
 */
public class GrantInfo implements Cloneable {

	private String name;
	private String grantee;
	private String parentGrantee;
	private String type;
	/**
	 * admin and defaultRole are kept as text exactly as read, not as booleans.
	 */
	private String admin;
	private String defaultRole;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGrantee() {
		return grantee;
	}

	public void setGrantee(String grantee) {
		this.grantee = grantee;
	}

	public String getParentGrantee() {
		return parentGrantee;
	}

	public void setParentGrantee(String parentGrantee) {
		this.parentGrantee = parentGrantee;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAdmin() {
		return admin;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	public String getDefaultRole() {
		return defaultRole;
	}

	public void setDefaultRole(String defaultRole) {
		this.defaultRole = defaultRole;
	}

	/**
	 * Drops the checked exception from the signature: the class implements Cloneable, so
	 * Object.clone cannot fail here, and the catch only rethrows as InternalError if it somehow
	 * does.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

}
