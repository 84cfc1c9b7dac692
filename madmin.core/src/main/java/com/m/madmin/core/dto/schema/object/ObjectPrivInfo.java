/*
 * Carries one privilege on an object as five strings: grantee, grantor, privilege, an optional
 * column name and the grantable flag. Unlike ObjGrantInfo there is no clone, so keeping a loaded
 * state means copying the fields one by one.
 */
package com.m.madmin.core.dto.schema.object;

/**
 * An object privilege on one object.
 */
public class ObjectPrivInfo {

	private String grantee;
	private String grantor;
	private String privilege;
	private String columnName;
	private String grantable;

	public String getGrantee() {
		return grantee;
	}

	public void setGrantee(String grantee) {
		this.grantee = grantee;
	}

	public String getGrantor() {
		return grantor;
	}

	public void setGrantor(String grantor) {
		this.grantor = grantor;
	}

	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getGrantable() {
		return grantable;
	}

	public void setGrantable(String grantable) {
		this.grantable = grantable;
	}

}
