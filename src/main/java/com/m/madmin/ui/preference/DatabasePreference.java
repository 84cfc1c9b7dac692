/*
 * Declares the store keys for database kind and version, plus integer codes for each, and
 * setDefault registers kind 0 and version 2 as defaults in the shared core plugin store.
 */
package com.m.madmin.ui.preference;

import com.m.madmin.core.CorePlugin;

import org.eclipse.jface.preference.IPreferenceStore;

public class DatabasePreference {
	public static final String DATABASE_PREFERENCE = "Database";
	public static final String VERSION_PREFERENCE = "Version";

	public static final int TIBERO = 0;
	public static final int TIBERO_MMDBMS = 1;
	public static final int ORACLE = 1;

	public static final int ONE = 1;
	public static final int TWO = 2;
	public static final int THREE = 3;

	/**
	 * Like DataFormatPreference.setDefault, this must run before readers rely on these keys having
	 * defaults.
	 */
	public static void setDefault() {
		IPreferenceStore store = getPreferenceStore();
		store.setDefault(DATABASE_PREFERENCE, TIBERO);
		store.setDefault(VERSION_PREFERENCE, TWO);
	}

	public static IPreferenceStore getPreferenceStore() {
		return CorePlugin.getDefault().getPreferenceStore();
	}
}
