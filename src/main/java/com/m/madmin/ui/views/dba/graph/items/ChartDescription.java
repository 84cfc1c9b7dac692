/*
 * Describes one chart: its SQL text, the names of its positional parameters, the column-properties
 * set that types its data, its domain and range column names, and two display flags. Column
 * properties are looked up on each call through ColumnPropertiesManager, keyed by the category's
 * bundle name and columnPropertiesName. bindParameters fills a PreparedStatement either from the
 * newest ChartData or with typed nulls. The parse methods turn a ResultSet into ChartData bound to
 * the same bundle and properties set.
 */
package com.m.madmin.ui.views.dba.graph.items;

import com.m.madmin.ui.views.dba.graph.data.ChartData;
import com.m.madmin.ui.views.dba.graph.data.ColumnPropertiesManager;
import com.m.madmin.ui.views.dba.graph.data.ColumnProperty;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ChartDescription {
	ChartCategory category;
	String name, description;
	String sql;
	protected String[] parameterNames;
	String columnPropertiesName;
	String domainColumn;
	String[] rangeColumns;
	boolean reportOnly = false;
	boolean multipleRangeAxis = false;

	/**
	 * Arrays are stored as passed, not copied. The shorter constructors pass null for the
	 * parameter, domain and range fields, so callers of those getters must allow null.
	 */
	public ChartDescription(String name, String description, ChartCategory category, String columnPropertiesName, String sql, String[] parameterNames, String domainColumn, String[] rangeColums) {
		this.name = name;
		this.description = description;
		this.category = category;
		this.sql = sql;
		this.columnPropertiesName = columnPropertiesName;
		this.parameterNames = parameterNames;
		this.domainColumn = domainColumn;
		this.rangeColumns = rangeColums;
	}
	public ChartDescription(String name, String description, ChartCategory category, String columnPropertiesName, String sql, String[] parameterNames) {
		this(name, description, category, columnPropertiesName, sql, parameterNames, null, null);
	}
	public ChartDescription(String name, String description, ChartCategory category, String columnPropertiesName, String sql) {
		this(name, description, category, columnPropertiesName, sql, null, null, null);
	}

	public String getQuery() {
		return this.sql;
	}

	/**
	 * Maps a null description to an empty string, so toString never prints the word null for it.
	 */
	public String getDescription() {
		if (description == null)
			return "";
		return description;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Name : ").append(name).append("\n\n");
		sb.append(getDescription());
		return sb.toString();
	}
	public String getName() {
		return name;
	}
	public static ChartDescription parse(String text) {
		return null;
	}

	public ChartCategory getCategory() {
		return category;
	}

	public void setParameterNames(String[] parameterNames) {
		this.parameterNames = parameterNames;
	}

	public String getDomainColumnName() {
		return domainColumn;
	}
	public String[] getRangeColumnNames() {
		return rangeColumns;
	}
	public ColumnProperty[] getColumnProperties() {
		return ColumnPropertiesManager.getColumnPropertiesManager(category.getBundleName()).get(columnPropertiesName);
	}
	/**
	 * Binds by position: parameterNames[i] goes to JDBC index i + 1. With no data, each parameter
	 * is set to SQL NULL using the type of the column property of the same name, and if no
	 * property matches, nothing is bound at that index. With data, every value comes from the last
	 * element, e.g. three ChartData entries all use data[2].
	 */
	public void bindParameters(PreparedStatement pstmt, ChartData[] data) throws SQLException {
		if (parameterNames == null || parameterNames.length <= 0)
			return;

		ColumnProperty[] columnProperties = ColumnPropertiesManager.getColumnPropertiesManager(category.getBundleName()).get(columnPropertiesName);
		for (int i = 0; i < parameterNames.length; i++) {
			if (data == null || data.length == 0) {
				for (ColumnProperty property : columnProperties) {
					if (property.name.equals(parameterNames[i])) {
						pstmt.setNull(i + 1, property.type);
						break;
					}
				}
			} else {
				pstmt.setObject(i + 1, data[data.length - 1].get(parameterNames[i]));
			}
		}
	}

	public ChartData parse(ResultSet rs) throws Exception {
		ChartData data = new ChartData(category.getBundleName(), columnPropertiesName);
		data.parse(rs);
		return data;
	}
	/**
	 * Parses as above, then adds the given row number under the key "Row Id".
	 */
	public ChartData parse(ResultSet rs, int rowId) throws Exception {
		ChartData data = parse(rs);
		data.put("Row Id", rowId);
		return data;
	}
	public boolean getReportOnly() {
		return reportOnly;
	}
	public void setReportOnly(boolean reportOnly) {
		this.reportOnly = reportOnly;
	}
	public void setMultipleRangeAxis(boolean multipleRangeAxis) {
		this.multipleRangeAxis = multipleRangeAxis;
	}
	public boolean isMultipleRangeAxis() {
		return multipleRangeAxis;
	}
}
