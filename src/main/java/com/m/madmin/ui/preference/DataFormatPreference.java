/*
 * Registers default values in the core plugin's shared preference store for session date, time and
 * timestamp format strings, a flag that skips applying them, number display settings and zero
 * truncation. Each *_PREFERENCE string is a store key and the constant after it holds that key's
 * default. setDefault has to run before readers such as DataFormatPreferencePage ask for these
 * keys; otherwise the store returns its own empty, zero or false results for them.
 */
package com.m.madmin.ui.preference;

import com.m.madmin.core.CorePlugin;

import org.eclipse.jface.preference.IPreferenceStore;

public class DataFormatPreference {
	public static final String NLS_DATE_PREFERENCE = "NLS Date";
	public static final String NLS_DATE_FORMAT = "YYYY/MM/DD";
	public static final String NLS_TIMESTAMP_PREFERENCE = "NLS Timestamp";
	public static final String NLS_TIMESTAMP_FORMAT = "YYYY/MM/DD HH24:MI:SSXFF";
	public static final String NLS_TIME_PREFERENCE = "NLS Time";
	public static final String NLS_TIME_FORMAT = "HH24:MI:SSXFF";
	public static final String NLS_TIMESTAMP_TZ_PREFERENCE = "NLS Timestamp TZ";
	public static final String NLS_TIMESTAMP_TZ_FORMAT = "YYYY/MM/DD HH24:MI:SSXFF TZR";
	/**
	 * This key has no paired constant, because setDefault passes the literal true, so by default
	 * the session format statements are skipped.
	 */
	public static final String SKIP_NLS_PREFERENCE = "Skip NLS Settings";
	
	public static final String NUMBER_DECIMAL_PLACES_PREFERENCE = "Decimal places";
	/**
	 * Default count for the decimal places spinner on the page.
	 */
	public static final int NUMBER_DECIMAL_PLACES_FORMAT = 100;
	public static final String NUMBER_USE_SEPARATEOR_PREFERENCE = "Use separator";
	public static final String NUMBER_NEGATIVE_FORMAT_PREFERENCE = "Show negative";
	/**
	 * Row index into the page's negative number sample list, so 0 selects its first row, "-123".
	 */
	public static final int NUMBER_NEGATIVE_FORMAT = 0;
	
	public static final String NLS_ZERO_TRUNCATION_PREFERENCE = "0 Truncation";
	public static final boolean NLS_ZERO_TRUNCATION = false;
	/**
	 * Only defaults are set here, so values a user has already stored keep taking precedence, and
	 * calling this again just re-registers the same defaults.
	 */
	public static void setDefault(){
		IPreferenceStore store = getPreferenceStore();
		store.setDefault(NLS_DATE_PREFERENCE, NLS_DATE_FORMAT);		
		store.setDefault(NLS_TIMESTAMP_PREFERENCE, NLS_TIMESTAMP_FORMAT);
		store.setDefault(NLS_TIME_PREFERENCE, NLS_TIME_FORMAT);
		store.setDefault(NLS_TIMESTAMP_TZ_PREFERENCE, NLS_TIMESTAMP_TZ_FORMAT);
		store.setDefault(SKIP_NLS_PREFERENCE, true);
		
		store.setDefault(NUMBER_DECIMAL_PLACES_PREFERENCE, NUMBER_DECIMAL_PLACES_FORMAT);
		store.setDefault(NUMBER_USE_SEPARATEOR_PREFERENCE, true);
		store.setDefault(NUMBER_NEGATIVE_FORMAT_PREFERENCE, NUMBER_NEGATIVE_FORMAT);

		store.setDefault(NLS_ZERO_TRUNCATION_PREFERENCE, NLS_ZERO_TRUNCATION);
	}
	/**
	 * Both this class and the page reach the same store through CorePlugin.getDefault(), so a
	 * value written by one is read by the other.
	 */
	public static IPreferenceStore getPreferenceStore() {
		return CorePlugin.getDefault().getPreferenceStore();
	}
}
