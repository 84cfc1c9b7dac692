package com.m.madmin.core.preference;

import com.m.madmin.core.CorePlugin;

import java.util.HashMap;
import java.util.Map;

import org.osgi.framework.FrameworkUtil;

/**
 * The core plug-in's settings (edited on the UI's main preference page): basic_update finds
 * the rows to change by all their column values rather than by the primary key;
 * show_primary_keys, show_foreign_keys and show_indexes decide which key marks the columns
 * carry.
 */
public class CorePreferences {

	public static final String BASIC_UPDATE = "basic_update"; //$NON-NLS-1$
	public static final String SHOW_PRIMARY_KEYS = "show_primary_keys"; //$NON-NLS-1$
	public static final String SHOW_FOREIGN_KEYS = "show_foreign_keys"; //$NON-NLS-1$
	public static final String SHOW_INDEXES = "show_indexes"; //$NON-NLS-1$

	private static final Map<String, Boolean> DEFAULTS = new HashMap<String, Boolean>();

	static {
		DEFAULTS.put(BASIC_UPDATE, Boolean.FALSE);
		DEFAULTS.put(SHOW_PRIMARY_KEYS, Boolean.TRUE);
		DEFAULTS.put(SHOW_FOREIGN_KEYS, Boolean.TRUE);
		DEFAULTS.put(SHOW_INDEXES, Boolean.TRUE);
	}

	public static Map<String, Boolean> getDefaults() {
		return new HashMap<String, Boolean>(DEFAULTS);
	}

	/**
	 * The setting, or its default outside the platform.
	 */
	@SuppressWarnings("deprecation")
	public static boolean getBoolean(String key) {
		if (FrameworkUtil.getBundle(CorePreferences.class) != null && CorePlugin.getDefault() != null)
			return CorePlugin.getDefault().getPluginPreferences().getBoolean(key);
		Boolean value = DEFAULTS.get(key);
		return value != null && value.booleanValue();
	}
}
