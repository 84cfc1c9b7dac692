package com.m.madmin.core.dto.schema;

/**
 * A schema (user) in the schema tree.
 */
public class SchemaInfo {

	private String schemaName;

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}
}
