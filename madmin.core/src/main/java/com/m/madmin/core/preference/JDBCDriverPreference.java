package com.m.madmin.core.preference;

import com.m.madmin.core.CorePlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.osgi.framework.FrameworkUtil;

/**
 * The jar files of Oracle's JDBC driver, kept in the core plug-in's preferences as one string of
 * paths joined by the path separator.
 */
public class JDBCDriverPreference {

	public static final String ORACLE_JDBC_DRIVER_FILES = "oracle_jdbc_driver_files"; //$NON-NLS-1$

	/** Used when the core plug-in is not running (outside the platform). */
	private static IPreferenceStore fallbackStore;

	public static synchronized IPreferenceStore getPreferenceStore() {
		// outside OSGi the plug-in class is not touched
		if (FrameworkUtil.getBundle(JDBCDriverPreference.class) != null && CorePlugin.getDefault() != null)
			return CorePlugin.getDefault().getPreferenceStore();
		if (fallbackStore == null)
			fallbackStore = new PreferenceStore();
		return fallbackStore;
	}

	public static String[] getOracleJDBCDriverFileName() {
		return fromString(getPreferenceStore().getString(ORACLE_JDBC_DRIVER_FILES));
	}

	public static void setOracleJDBCDriverFileNames(String[] fileNames) {
		getPreferenceStore().setValue(ORACLE_JDBC_DRIVER_FILES, toString(fileNames));
	}

	/**
	 * Back to the default: no driver files.
	 */
	public static void setDefault() {
		getPreferenceStore().setToDefault(ORACLE_JDBC_DRIVER_FILES);
	}

	public static String toString(String[] fileNames) {
		if (fileNames == null)
			return ""; //$NON-NLS-1$
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fileNames.length; i++) {
			if (i > 0)
				sb.append(File.pathSeparatorChar);
			sb.append(fileNames[i]);
		}
		return sb.toString();
	}

	public static String[] fromString(String paths) {
		List<String> list = new ArrayList<String>();
		if (paths != null) {
			StringTokenizer st = new StringTokenizer(paths, File.pathSeparator);
			while (st.hasMoreTokens()) {
				String path = st.nextToken().trim();
				if (path.length() > 0)
					list.add(path);
			}
		}
		return list.toArray(new String[list.size()]);
	}
}
