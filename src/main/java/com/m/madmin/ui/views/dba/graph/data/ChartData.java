/*
 * Holds one sampled row as a map from column name to value, with its columns described by a
 * ColumnProperty array that is looked up by bundle name and chart name through
 * ColumnPropertiesManager. parse fills the map from a ResultSet in the order of that array.
 */
package com.m.madmin.ui.views.dba.graph.data;

import com.m.madmin.ui.views.ViewsMessages;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChartData extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;
	public static final String ROW_ID = "Row Id";
	String bundleName;
	String name;

	public ChartData(String bundleName, String name) {
		this.bundleName = bundleName;
		this.name = name;
	}
	
	public String getBundleName() {
		return bundleName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Returns null when no name is set; otherwise it returns the array stored under the name, or
	 * null if the bundle has no such key.
	 */
	public ColumnProperty[] getColumnProperties() {
	
		if(name != null) {
			return ColumnPropertiesManager.getColumnPropertiesManager(bundleName).get(name);
		}
		return null;
	}

	public void parse(ResultSet rs) throws Exception {

		ColumnProperty[] properties = getColumnProperties();
		if(properties == null) {
			throw new Exception(ViewsMessages.getString("ChartData.InvalidProperties"));
		}
		// Column i of the array is read from ResultSet column i + 1, so the query must select the
		// columns in the same order as the properties; time types use their typed getters and all
		// others getObject.
		for(int i = 0 ; i < properties.length ; i++) {
			if(properties[i].type == ColumnProperty.getType(ColumnProperty.TIME)) {
				put(properties[i].name, rs.getTime(i+1));
			} else if(properties[i].type == ColumnProperty.getType(ColumnProperty.DATE)) {
				put(properties[i].name, rs.getDate(i+1));
			} else if(properties[i].type == ColumnProperty.getType(ColumnProperty.TIMESTAMP)) {
				put(properties[i].name, rs.getTimestamp(i+1));
			} else {
				put(properties[i].name, rs.getObject(i+1));
			}
		}
	}
	
	/**
	 * Precondition: the name must resolve to properties, since the array is iterated without a
	 * null check.
	 */
	public String[] getPropertyNames() {
		ColumnProperty[] properties = getColumnProperties();
		List<String> list = new ArrayList<>();
		for(ColumnProperty property : properties) {
			list.add(property.name);
		}
		return list.toArray(new String[0]);
	}
}
