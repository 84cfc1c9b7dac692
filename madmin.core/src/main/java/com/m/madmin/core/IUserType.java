package com.m.madmin.core;

/**
 * A user-defined type of a schema.
 */
public interface IUserType extends IType {

	/**
	 * A java.sql.Types code (STRUCT, DISTINCT, JAVA_OBJECT).
	 */
	int getDataType();

	String getClassName();

	IType getBaseType();

	String getRemarks();
}
