/*
 * Registers the home directory key's default in the core plugin's store: the user's home plus
 * TB_HOME.
 */
package com.m.madmin.ui.preference;

import com.m.madmin.core.CorePlugin;

import java.io.File;

import org.eclipse.jface.preference.IPreferenceStore;

public class HomeDirPreference {
	
	public final static String HOME_PREFERENCE = "Home Directory";
	/**
	 * Starts with the separator so it appends straight to user.home: "/home/u" gives
	 * "/home/u/admin.ui/config".
	 */
	public final static String TB_HOME = File.separator + "admin.ui" + File.separator + "config";
	
	public static void setDefault() {
		IPreferenceStore store = getPreferenceStore();
		
		store.setDefault(HOME_PREFERENCE, System.getProperty("user.home") + TB_HOME);
	}

	public static IPreferenceStore getPreferenceStore() {
		return CorePlugin.getDefault().getPreferenceStore();
	}
}
