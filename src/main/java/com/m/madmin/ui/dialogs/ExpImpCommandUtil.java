/*
 * Builds pieces of the command line that launches the external import/export tool: the main class
 * name and a -classpath list, both read from one of two resource bundles chosen by database type.
 * When the class loads, the static block works out a relative library directory from the core
 * plug-in's bundle location and picks the path separator for the running OS. appendJarFilePath
 * uses both when joining jar names. TextAppender then copies a stream into a console Text widget
 * on the display thread.
 */
package com.m.madmin.ui.dialogs;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ResourceBundle;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.osgi.framework.Bundle;

/**
 * Helpers for building the import/export command line
 * 
 */
public class ExpImpCommandUtil {
	private static final String BUNDLE_NAME_EXPIMP = "com.m.madmin.ui.dialogs.ExpImp";
	/**
	 * Both bundles load during class initialisation, so a missing properties file fails class
	 * loading rather than a later call.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE_EXPIMP = ResourceBundle.getBundle(BUNDLE_NAME_EXPIMP);

	private static final String BUNDLE_NAME_OLD_EXPIMP = "com.m.madmin.ui.dialogs.TbExpImp";
	private static final ResourceBundle RESOURCE_BUNDLE_OLD_EXPIMP = ResourceBundle.getBundle(BUNDLE_NAME_OLD_EXPIMP);

	/**
	 * Keys for the jar file list
	 */
	private static final String KEY_TOOLCOM = "toolcom";
	private static final String KEY_JDBC = "jdbc";
	private static final String KEY_LOGGER = "logger";
	private static final String KEY_EXPIMP = "expimp";
	
	private static final String KEY_TBTOOLCOM = "tbtoolcom";
	private static final String KEY_TIBERO2_JDBC = "tibero2_jdbc";
	private static final String KEY_TIBERO3_JDBC = "tibero3_jdbc";
	private static final String KEY_LOG4J = "log4j";
	private static final String KEY_MLOGGER = "mlogger";
	private static final String KEY_TB_EXPIMP4 = "tbexpimp4";

	protected static final String KEY_IMPORT_MAIN = "ImportMain";
	protected static final String KEY_EXPORT_MAIN = "ExportMain";

	private static String MADMIN_CORE_LIB_DIR = null;
	protected static final String m_strPathSeparator;

	static {
		// The result is "../" plus the bundle location from the symbolic name onward, ending in
		// files/lib/. For example, location "reference:file:plugins/com.x.core/" with symbolic
		// name "com.x.core" gives "../com.x.core/files/lib/".
		StringBuffer sb = new StringBuffer("../");
		Bundle bundle = CorePlugin.getDefault().getBundle();
		String bundleLocation = bundle.getLocation();

		sb.append(bundleLocation.substring(bundleLocation.indexOf(bundle.getSymbolicName())));

		// Keeps exactly one slash before files/lib/, whether or not the location already ends in
		// one.
		if (!sb.toString().endsWith("/")) {
			sb.append("/");
		}
		sb.append("files/lib/");
		MADMIN_CORE_LIB_DIR = sb.toString();

		// Semicolon on any OS whose name contains "Windows" and colon elsewhere, the same as the
		// Java classpath separator.
		m_strPathSeparator = System.getProperty("os.name").indexOf("Windows") >= 0 ? ";" : ":";
	}

	/**
	 * Null or empty names are skipped and add no separator. Otherwise a separator goes in whenever
	 * the builder already holds text, and a name with no '/' is prefixed with the core lib
	 * directory. On Linux, builder "a.jar" plus "b.jar" gives
	 * "a.jar:../com.x.core/files/lib/b.jar", while "x/c.jar" is appended unchanged.
	 */
	private static StringBuilder appendJarFilePath(StringBuilder sb, String jarFilePath) {
		if (jarFilePath == null || jarFilePath.length() == 0) {
			return sb;
		}

		if (sb.length() != 0) {
			sb.append(m_strPathSeparator);
		}

		if (jarFilePath.indexOf('/') < 0) {
			sb.append(MADMIN_CORE_LIB_DIR);
		}

		sb.append(jarFilePath);

		return sb;
	}

	/**
	 * Database types 4 and 6 read from the TbExpImp bundle; every other type, including unknown
	 * ones, falls back to ExpImp.
	 */
	protected static ResourceBundle getBundle(IDatabase database) {
		ResourceBundle bundle = null;

		switch (database.getConfiguration().getDatabaseType()) {
		case 4:
		case 6:
			bundle = RESOURCE_BUNDLE_OLD_EXPIMP;
			break;
		default:
			break;
		}

		if (bundle == null) {
			bundle = RESOURCE_BUNDLE_EXPIMP;
		}

		return bundle;
	}

	protected static StringBuilder appendMainClassName(StringBuilder sb, IDatabase database, String key) {
		// getString throws MissingResourceException when the selected bundle lacks the key.
		return sb.append(getBundle(database).getString(key));
	}

	protected static StringBuilder appendClasspath(StringBuilder sb, IDatabase database) {
		ResourceBundle bundle = getBundle(database);

		sb.append("-classpath ");
		// Jar order is fixed. Types 4 and 6 get tbtoolcom, then tibero2_jdbc for 6 or tibero3_jdbc
		// for 4, then log4j, mlogger and expimp; all other types get toolcom, jdbc, logger,
		// expimp.
		switch (database.getConfiguration().getDatabaseType()) {
		case 4:
		case 6:
			appendJarFilePath(sb, bundle.getString(KEY_TBTOOLCOM));

			if (database.getConfiguration().getDatabaseType() == 6) {
				appendJarFilePath(sb, bundle.getString(KEY_TIBERO2_JDBC));
			} else {
				appendJarFilePath(sb, bundle.getString(KEY_TIBERO3_JDBC));
			}

			appendJarFilePath(sb, bundle.getString(KEY_LOG4J));
			appendJarFilePath(sb, bundle.getString(KEY_MLOGGER));

			appendJarFilePath(sb, bundle.getString(KEY_EXPIMP));
			break;
			
		default:
			appendJarFilePath(sb, bundle.getString(KEY_TOOLCOM));
			appendJarFilePath(sb, bundle.getString(KEY_JDBC));
			appendJarFilePath(sb, bundle.getString(KEY_LOGGER));

			appendJarFilePath(sb, bundle.getString(KEY_EXPIMP));
			break;
		}

		return sb;
	}

	/**
	 * Reads output from an InputStream and appends it to a Text widget
	 * on the display thread
	 * 
	 */
	protected static class TextAppender implements Runnable {
		/**
		 * Default characters per read, 1024.
		 */
		protected static final int BUF_LEN = 0x400;
		private InputStream inputStream;
		private char[] buf;
		private int read;
		Text txtConsole;

		/**
		 * @param inputStream InputStream whose content is appended to the console
		 */
		public TextAppender(Text txtConsole, InputStream inputStream) {
			this(txtConsole, inputStream, BUF_LEN);
		}

		public TextAppender(Text txtConsole, InputStream inputStream, int bufferSize) {
			this.inputStream = inputStream;
			this.txtConsole = txtConsole;
			this.buf = new char[bufferSize];
		}

		/**
		 * buf and read are fields shared with the UI runnable, and syncExec blocks this thread
		 * until the append finishes, so the next read cannot overwrite buf first. The loop stops
		 * at end of stream, or after printing the trace of an IOException.
		 */
		public void run() {
			Reader streamReader = new BufferedReader(new InputStreamReader(inputStream));

			read = 0;
			try {
				while ((read = streamReader.read(buf, 0, buf.length)) != -1) {
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							txtConsole.append(new String(buf, 0, read));
						}
					});
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

}
