package com.m.madmin.core.dto.schema;

/**
 * A partition key column of a materialized view partition and its upper bound.
 */
public class PartitionColumnInfo {

	private String columnName;
	private String dataType;
	private String upperBound;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getUpperBound() {
		return upperBound;
	}

	public void setUpperBound(String upperBound) {
		this.upperBound = upperBound;
	}
}
