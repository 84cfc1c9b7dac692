package com.m.madmin.core.element;

import com.m.madmin.core.IType;
import com.m.madmin.core.IUserType;

public class UserType extends DbElement implements IUserType {

	private final String className;
	private final int dataType;
	private final String remarks;

	public UserType(Schema schema, String name, String className, int dataType, String remarks) {
		super(262144, name, schema);
		this.className = className;
		this.dataType = dataType;
		this.remarks = remarks;
	}

	public int getDataType() {
		return dataType;
	}

	public String getClassName() {
		return className;
	}

	public IType getBaseType() {
		return null;
	}

	public String getRemarks() {
		return remarks;
	}
}
