/*
 * Builds the chart catalog from a ResourceBundle named by this package plus the given bundle name.
 * The comma-separated Categories key lists the categories, and each category needs a .description
 * and an .items key. Each item needs name, description, query, parameterColumns, domainColumn,
 * rangeColumns and columnPropertiesName keys under the prefix category.item, while reportOnly and
 * multipleRangeAxis may be absent. Any other missing key throws MissingResourceException out of
 * the constructor, and descriptions are kept in load order.
 */
package com.m.madmin.ui.views.dba.graph.items;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ChartDescriptionManager {
	List<ChartCategory> categories = new ArrayList<ChartCategory>();
	/**
	 * A LinkedHashMap keeps values in load order. A repeated display name replaces the earlier
	 * description but keeps its original position.
	 */
	HashMap<String, ChartDescription> descriptions = new LinkedHashMap<String, ChartDescription>();

	public ChartDescriptionManager(String bundleName) {
		ResourceBundle bundle = ResourceBundle.getBundle(getClass().getPackage().getName() + "." + bundleName);
		loadCategories(bundleName, bundle);
		for (ChartCategory category : categories) {
			loadDescriptions(bundle, category);
		}
	}

	private void loadCategories(String bundleName, ResourceBundle bundle) {
		String categoryValue = bundle.getString("Categories");
		String[] categoryNames = categoryValue.split(",");
		for (int i = 0; i < categoryNames.length; i++) {
			// Empty entries from doubled or trailing commas are skipped, e.g. "A,,B" gives A and
			// B.
			if (categoryNames[i].length() == 0)
				continue;
			String categoryDescription = bundle.getString(categoryNames[i] + ".description");
			if (categoryDescription == null)
				categoryDescription = categoryNames[i];
			ChartCategory category = new ChartCategory(bundleName, categoryNames[i], categoryDescription);
			categories.add(category);
		}
	}

	private void loadDescriptions(ResourceBundle bundle, ChartCategory category) {
		String itemsValue = bundle.getString(category.getName() + ".items");
		String[] itemNames = itemsValue.split(",");
		for (int i = 0; i < itemNames.length; i++) {
			// For category Memory and item sga, the keys look like Memory.sga.query.
			String keyPrefix = category.getName() + "." + itemNames[i];
			String name = bundle.getString(keyPrefix + ".name");
			String description = bundle.getString(keyPrefix + ".description");
			String query = bundle.getString(keyPrefix + ".query");
			String[] parameterColumns = split(bundle.getString(keyPrefix + ".parameterColumns"));
			String domainColumn = bundle.getString(keyPrefix + ".domainColumn");
			String[] rangeColumns = split(bundle.getString(keyPrefix + ".rangeColumns"));
			String columnPropertiesName = bundle.getString(keyPrefix + ".columnPropertiesName");

			ChartDescription chartDescription = new ChartDescription(name, description, category, columnPropertiesName, query, parameterColumns, domainColumn, rangeColumns);
			try {
				// Boolean.valueOf gives true only for "true" in any case, and any other text gives
				// false. A missing key leaves the default false.
				boolean reportOnly = Boolean.valueOf(bundle.getString(keyPrefix + ".reportOnly")).booleanValue();
				chartDescription.setReportOnly(reportOnly);
			} catch (MissingResourceException x) {
				;
			}
			try {
				boolean multipleRangeAxis = Boolean.valueOf(bundle.getString(keyPrefix + ".multipleRangeAxis")).booleanValue();
				chartDescription.setMultipleRangeAxis(multipleRangeAxis);
			} catch (MissingResourceException x) {
				;
			}

			descriptions.put(chartDescription.name, chartDescription);
		}
	}
	/**
	 * Trims each entry and drops empty ones, e.g. " a, ,b " gives [a, b]. Null or empty input
	 * gives an empty array.
	 */
	private String[] split(String value) {
		List<String> list = new ArrayList<String>();
		if (value == null || value.length() == 0)
			return new String[0];
		String[] values = value.split(",");
		for (String s : values) {
			s = s.trim();
			if (s.length() == 0)
				continue;
			list.add(s);
		}
		return list.toArray(new String[0]);
	}

	public ChartCategory[] getCategories() {
		if (categories == null)
			return new ChartCategory[0];
		return categories.toArray(new ChartCategory[0]);
	}
	/**
	 * Matches on the category's name field, not its description, and returns results in load
	 * order. Null or empty input gives an empty array.
	 */
	public ChartDescription[] getChartDescriptions(String category) {
		if (category == null || category.length() == 0)
			return new ChartDescription[0];
		List<ChartDescription> list = new ArrayList<ChartDescription>();
		ChartDescription[] descs = descriptions.values().toArray(new ChartDescription[0]);
		for (ChartDescription description : descs) {
			if (category.equals(description.category.name)) {
				list.add(description);
			}
		}
		return list.toArray(new ChartDescription[0]);
	}
	/**
	 * Looks up by the display name read from the .name key and returns null when absent.
	 */
	public ChartDescription getChartDescription(String name) {
		return descriptions.get(name);
	}
}
