package com.m.madmin.core.element;

import com.m.madmin.core.IType;
import com.m.madmin.core.IUserType;
import com.m.madmin.core.util.CoreUtil;

import java.sql.Types;

/**
 * A user-defined type of a schema, as the driver reports it. A DISTINCT type has the built-in
 * type it is based on as its base type.
 */
public class UserType extends DbElement implements IUserType {

	private final String className;
	private final int dataType;
	private final String remarks;
	private final IType baseType;

	public UserType(Schema schema, String name, String className, int dataType, int baseType, String remarks) {
		super(262144, name, schema);
		this.className = className;
		this.dataType = dataType;
		this.remarks = remarks;
		this.baseType = dataType == Types.DISTINCT ? new BaseType(schema, CoreUtil.getTypeString(baseType)) : null;
	}

	public int getDataType() {
		return dataType;
	}

	public String getClassName() {
		return className;
	}

	public IType getBaseType() {
		return baseType;
	}

	public String getRemarks() {
		return remarks;
	}

	/**
	 * A built-in type, named by its java.sql.Types name.
	 */
	static class BaseType extends DbElement implements IType {

		BaseType(Schema schema, String name) {
			super(262144, name, schema);
		}
	}
}
