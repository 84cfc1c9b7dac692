/*
 * Names the preference keys for confirmation warnings, row shortcuts, catalog display, DDL copying
 * and tree layout, and sets their defaults in a given store.
 */
package com.m.madmin.ui;

import org.eclipse.jface.preference.IPreferenceStore;

public class MAdminPreferenceConstants {
	public final static String PREF_WARN_BEFORE_INSERT= "warn_before_insert";
	public final static String PREF_WARN_BEFORE_UPDATE= "warn_before_update";
	public final static String PREF_WARN_BEFORE_DELETE= "warn_before_delete";
	public final static String PREF_SHORTCUT_ROW= "shortcut_row";
	public final static String PREF_AUTO_SHORTCUT= "auto_shortcut";
	public final static String PREF_VIEW_SHOW_ALL_CATALOGS= "view_show_all_catalogs";
	public final static String PREF_COPY_DDL_WITH_CONSTRAINTS= "copy_ddl_with_constraints";
	public final static String PREF_VIEW_TREE_LAYOUT= "view_tree_layout";
	
	private MAdminPreferenceConstants(){}
	
	/**
	 * Sets only defaults, so values already saved stay in force. Every boolean defaults to true
	 * except show-all-catalogs, and the tree layout defaults to 1.
	 */
	public final static void initializeDefaultPreferences(IPreferenceStore store){
		store.setDefault(PREF_SHORTCUT_ROW, true);
		store.setDefault(PREF_AUTO_SHORTCUT, true);
		store.setDefault(PREF_WARN_BEFORE_INSERT, true);
		store.setDefault(PREF_WARN_BEFORE_UPDATE, true);
		store.setDefault(PREF_WARN_BEFORE_DELETE, true);
		store.setDefault(PREF_VIEW_SHOW_ALL_CATALOGS, false);
		store.setDefault(PREF_COPY_DDL_WITH_CONSTRAINTS, true);
		store.setDefault(PREF_VIEW_TREE_LAYOUT, 1);
		
	}

}
