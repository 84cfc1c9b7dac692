/*
 * Carries one granted object privilege as strings: the object's owner, name and type, an optional
 * column, who received and who gave it, the privilege and the grant flags. clone returns a shallow
 * copy, and because every field is a String, the copy can be changed without touching the
 * original.
 */
package com.m.madmin.core.dto.schema.object;

/**
 * A granted object privilege.
 */
public class ObjGrantInfo implements Cloneable {

	private String owner;
	private String objName;
	private String objType;
	/**
	 * Null until set.
	 */
	private String colName;
	private String grantee;
	private String grantor;
	private String privilege;
	private String type;
	/**
	 * admin, granted and defaultRole are text flags kept exactly as read.
	 */
	private String admin;
	private String granted;
	private String defaultRole;

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public String getObjType() {
		return objType;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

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

	public String getGranted() {
		return granted;
	}

	public void setGranted(String granted) {
		this.granted = granted;
	}

	public String getDefaultRole() {
		return defaultRole;
	}

	public void setDefaultRole(String defaultRole) {
		this.defaultRole = defaultRole;
	}

	/**
	 * The same unchecked clone as in GrantInfo: Cloneable means Object.clone cannot throw here, so
	 * callers get a copy without a try block.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

}
