/*
 * Caches, per bundle name, a table from resource key to ColumnProperty array, built from a
 * ResourceBundle in this package whose values list columns as angle-bracketed segments.
 * getColumnPropertiesManager returns the shared instance, the constructor parses every key, and
 * split cuts each value into segments for ColumnProperty.parse.
 */
package com.m.madmin.ui.views.dba.graph.data;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;

public class ColumnPropertiesManager extends Hashtable<String, ColumnProperty[]>{
	
	private static final long serialVersionUID = 1L;

	private static Hashtable<String, ColumnPropertiesManager> managers;

	/**
	 * Synchronized so the lazily created map and each per-bundle instance are made only once; the
	 * first call for a bundle name loads and parses the whole bundle.
	 */
	public synchronized static ColumnPropertiesManager getColumnPropertiesManager(String bundleName) {
		ColumnPropertiesManager instance = null;
		if(managers == null) {
			managers = new Hashtable<String, ColumnPropertiesManager>();
		} else {
			instance = managers.get(bundleName);
		}
		if(instance == null) {
			instance = new ColumnPropertiesManager(bundleName);
			managers.put(bundleName, instance);
		}
		return instance;
	}
	
	public ColumnPropertiesManager(String bundleName) {
		// The bundle base name is this package's name plus "." plus bundleName.
		ResourceBundle bundle = ResourceBundle.getBundle(getClass().getPackage().getName() + "." + bundleName);
		Enumeration<String> keys = bundle.getKeys();
		String	string;
		ColumnProperty[] array;
		List<ColumnProperty> list = new ArrayList<ColumnProperty>();
		String[] splitted;
		while(keys.hasMoreElements()) {
			String key = keys.nextElement();
			string = bundle.getString(key);
			splitted = split(string);

			for(int i = 0 ; i < splitted.length ; i++) {
				try {
					ColumnProperty property = ColumnProperty.parse(splitted[i]);
					list.add(property);
				}catch(Exception e) {
					e.printStackTrace();
					list.clear();
					break;
				}
			}
			// Keys with no segments, or with a failed segment, are left out of the table.
			if(list.size() > 0) {
				array = list.toArray(new ColumnProperty[0]);
				put(key, array);
				list.clear();
			}
		}
	}
	
	/**
	 * Keeps only text between '<' and '>', brackets included, and ignores text outside them; a '<'
	 * inside an open segment is kept as plain text, and an unclosed last segment is dropped. For
	 * example "<A, String> x <B, Integer, 10>" gives "<A, String>" and "<B, Integer, 10>".
	 */
	private String[] split(String string) {
		List<String> list = new ArrayList<>();
		boolean opend = false;
		StringBuilder sb = new StringBuilder();
		for(int i = 0 ; i < string.length(); i++) {
			char c = string.charAt(i);
			if(c == '<' && !opend) {
				opend = true;
				sb.setLength(0);
				sb.append(c);
			} else if(c == '>' && opend) {
				sb.append(c);
				list.add(sb.toString());
				opend = false;
			} else {
				if(opend) {
					sb.append(c);
				}
			}
		}
		return list.toArray(new String[0]);
	}
}
