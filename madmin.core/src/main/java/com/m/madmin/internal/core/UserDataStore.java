package com.m.madmin.internal.core;

import com.m.madmin.core.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The user data that elements keep across restarts (set with persistent true), in
 * userdata.properties beside the saved connections, keyed by database, element and key.
 */
public class UserDataStore {

	public static final String FILE_NAME = "userdata.properties"; //$NON-NLS-1$

	private final ConfigManager configManager;
	private File file;
	private Properties properties;

	public UserDataStore(ConfigManager configManager) {
		this.configManager = configManager;
	}

	private Properties properties() {
		File current = new File(configManager.getFile().getParentFile(), FILE_NAME);
		if (properties == null || !current.equals(file)) {
			file = current;
			properties = new Properties();
			if (file.isFile()) {
				try (InputStream in = new FileInputStream(file)) {
					properties.load(in);
				} catch (IOException e) {
					Logger.error("Error while reading the element data", e); //$NON-NLS-1$
				}
			}
		}
		return properties;
	}

	public synchronized String get(String key) {
		return properties().getProperty(key);
	}

	/**
	 * Sets (value null: removes) a value and writes the file.
	 */
	public synchronized void put(String key, String value) {
		if (value == null)
			properties().remove(key);
		else
			properties().setProperty(key, value);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			properties().store(out, null);
		} catch (IOException e) {
			Logger.error("Error while saving the element data", e); //$NON-NLS-1$
		}
	}
}
