/*
 * Keeps the saved connections as an in-memory list guarded by the manager's monitor, writes it to
 * the XML file and tells the registered listeners of each change. readConfigurations replaces the
 * whole list from the file and gives each entry its password from secure storage or else from the
 * same-named entry it replaces. saveConfigurations writes the list back; removeConfiguration and
 * importConfigurations call it, but addConfiguration does not. Listeners are called after the lock
 * is released, so they can call back into the manager. A file that could not be read is renamed
 * aside before the next save instead of being overwritten.
 */
package com.m.madmin.internal.core;

import com.m.madmin.core.util.ComDateTime;
import com.m.madmin.core.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.ListenerList;

/**
 * Holds the saved connections and keeps them in bookmarks.xml in the given directory (the core
 * plug-in's Home Directory). The file has the form NewConnectionAction writes: a root
 * "bookmarks" with one "config" element per connection. Saved passwords come from the
 * authorization info of the UI's realm.
 */
public class ConfigManager implements IConfigManager {

	public static final String BOOKMARK = "bookmarks.xml"; //$NON-NLS-1$

	private static final String ELEMENT_BOOKMARKS = "bookmarks"; //$NON-NLS-1$
	private static final String ELEMENT_CONFIG = "config"; //$NON-NLS-1$
	private static final String ELEMENT_NAME = "name"; //$NON-NLS-1$
	private static final String ELEMENT_ALIAS = "alias"; //$NON-NLS-1$
	private static final String ELEMENT_IP = "ip"; //$NON-NLS-1$
	private static final String ELEMENT_PORT = "port"; //$NON-NLS-1$
	private static final String ELEMENT_URL = "url"; //$NON-NLS-1$
	private static final String ELEMENT_SID = "sid"; //$NON-NLS-1$
	private static final String ELEMENT_ROLE = "role"; //$NON-NLS-1$
	private static final String ELEMENT_DATABASE = "database"; //$NON-NLS-1$
	private static final String ELEMENT_LASTCONNECT = "lastconnect"; //$NON-NLS-1$
	private static final String ELEMENT_MAKEDATE = "makedate"; //$NON-NLS-1$
	private static final String ELEMENT_CHARSET = "charset"; //$NON-NLS-1$
	private static final String ELEMENT_LOGINTIMEOUT = "logintimeout"; //$NON-NLS-1$
	private static final String ELEMENT_READTIMEOUT = "readtimeout"; //$NON-NLS-1$
	private static final String ELEMENT_DEFAULT_SCHEMA = "defaultSchema"; //$NON-NLS-1$
	private static final String ELEMENT_USER = "user"; //$NON-NLS-1$

	/** The realm and scheme the UI saves passwords under, keyed by configuration name. */
	public static final String REALM = "madmin.ui"; //$NON-NLS-1$
	public static final String SCHEME = "Basic"; //$NON-NLS-1$

	/**
	 * Replaced by setDirectory; reads and saves always use its current value.
	 */
	private File file;
	/**
	 * addConfiguration keeps at most one entry per name, but a file is read as it stands and may
	 * hold repeats.
	 */
	private final List<IConfiguration> configurations = new ArrayList<IConfiguration>();
	private final ListenerList<IConfigListener> listeners = new ListenerList<IConfigListener>();
	/**
	 * When false, saveConfigurations gives the current time as make date to every configuration
	 * that has none.
	 */
	private boolean isSave = true;
	/**
	 * Set when the file exists but could not be read; saveConfigurations checks it so that file is
	 * not overwritten.
	 */
	private volatile boolean readFailed;

	public ConfigManager(File stateLocation) {
		file = new File(stateLocation, BOOKMARK);
		// A missing file gives an empty list.
		readConfigurations();
	}

	public synchronized File getFile() {
		return file;
	}

	/**
	 * Keeps the connections in another directory from now on: those saved there are read.
	 */
	public void setDirectory(File directory) {
		synchronized (this) {
			file = new File(directory, BOOKMARK);
		}
		// Only the file swap is under the lock; readConfigurations takes the lock itself for the
		// list swap and fires listeners outside it.
		readConfigurations();
	}

	public synchronized IConfiguration[] getConfigurations() {
		// A copy, so callers can iterate it while the list changes.
		return configurations.toArray(new IConfiguration[configurations.size()]);
	}

	public synchronized IConfiguration getConfiguration(String name) {
		for (IConfiguration c : configurations) {
			// A configuration with a null name is never returned here, even for a null argument,
			// whereas indexOf matches null to null.
			if (c.getName() != null && c.getName().equals(name))
				return c;
		}
		return null;
	}

	/**
	 * The manager keeps one configuration per name (the name is what databases and saved passwords
	 * are keyed by): a configuration of a name already there takes the old one's place.
	 */
	public void addConfiguration(Configuration configuration) {
		synchronized (this) {
			// The manager link is cleared again by removeConfiguration and readConfigurations.
			configuration.manager = this;
			int index = indexOf(configuration.getName());
			if (index < 0)
				configurations.add(configuration);
			else
				configurations.set(index, configuration);
		}
		// The file is not written here; the new entry reaches disk at the next saveConfigurations.
		fireConfigChanged(new ConfigChangedEvent(ConfigChangedEvent.ADDED, configuration, null));
	}

	public IConfiguration addConfiguration(String name, String alias, String user, String driverClassName, String url,
			String defaultSchema, String password, String[] classpath) {
		Configuration c = new Configuration(name);
		c.setAlias(alias);
		c.setUser(user);
		c.setDriverClassName(driverClassName);
		c.setUrl(url);
		c.setDefaultSchema(defaultSchema);
		c.setPasswd(password);
		c.setClasspath(classpath);
		c.setMakeDate(new ComDateTime().getTDashDate0());
		addConfiguration(c);
		return c;
	}

	public void removeConfiguration(IConfiguration configuration) {
		boolean removed;
		synchronized (this) {
			// by name: the caller may hold a configuration read before the last readConfigurations
			int index = indexOf(configuration.getName());
			removed = index >= 0;
			if (removed)
				configuration = configurations.remove(index);
		}
		if (removed) {
			if (configuration instanceof Configuration)
				((Configuration) configuration).manager = null;
			// Unlike addition, removal writes the file at once.
			saveConfigurations();
			fireConfigChanged(new ConfigChangedEvent(ConfigChangedEvent.REMOVED, configuration, null));
		}
	}

	public synchronized int getConfigurationCount(IConfiguration configuration, boolean byName) {
		int count = 0;
		for (IConfiguration c : configurations) {
			// byName counts entries with the same name; otherwise it counts entries for the same
			// account (user, ip, port, sid and database type). An entry in the list counts itself,
			// so for it a count above 1 means a duplicate.
			if (byName) {
				if (equal(c.getName(), configuration.getName()))
					count++;
			} else if (equal(c.getUser(), configuration.getUser()) && equal(c.getIp(), configuration.getIp())
					&& equal(c.getPort(), configuration.getPort()) && equal(c.getSid(), configuration.getSid())
					&& c.getDatabaseType() == configuration.getDatabaseType()) {
				count++;
			}
		}
		return count;
	}

	private int indexOf(String name) {
		for (int i = 0; i < configurations.size(); i++) {
			if (equal(configurations.get(i).getName(), name))
				return i;
		}
		return -1;
	}

	private static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public void readConfigurations() {
		List<IConfiguration> read = new ArrayList<IConfiguration>();
		// Reset first, so a successful read clears an earlier failure.
		readFailed = false;
		if (file.exists()) {
			try {
				read = readFile(file);
			} catch (IOException e) {
				// On failure read stays empty, so the list is emptied and the flag stops the next
				// save from overwriting the file.
				readFailed = true;
				Logger.error("Error while reading the configurations", e); //$NON-NLS-1$
			}
		}
		Map passwords = null;
		try {
			// One map of configuration name to password, stored under a fixed localhost URL with
			// REALM and SCHEME.
			passwords = AuthorizationInfo.getAuthorizationInfo(new URL("http://localhost"), REALM, SCHEME); //$NON-NLS-1$
		} catch (MalformedURLException e) {
		} catch (RuntimeException e) {
			// no secure storage outside the platform
		}
		List<IConfiguration> old;
		// Secure storage is read before the lock is taken; only the swap happens under it.
		synchronized (this) {
			old = new ArrayList<IConfiguration>(configurations);
			configurations.clear();
			for (IConfiguration c : read) {
				Configuration conf = (Configuration) c;
				IConfiguration previous = find(old, conf.getName());
				// A stored password wins; without one, the previous same-named entry's password is
				// kept across the reload.
				if (passwords != null && passwords.get(conf.getName()) != null)
					conf.setPasswd((String) passwords.get(conf.getName()));
				else if (previous != null)
					conf.setPasswd(previous.getPasswd());
				conf.manager = this;
				configurations.add(conf);
			}
		}
		// Reloaded entries are new objects, so callers that hold the old ones see them unlinked.
		for (IConfiguration c : old) {
			if (c instanceof Configuration)
				((Configuration) c).manager = null;
		}
		// A reload is reported as one ADDED event with a null configuration.
		fireConfigChanged(new ConfigChangedEvent(ConfigChangedEvent.ADDED, null, null));
	}

	private static IConfiguration find(List<IConfiguration> list, String name) {
		for (IConfiguration c : list) {
			if (equal(c.getName(), name))
				return c;
		}
		return null;
	}

	private static List<IConfiguration> readFile(File file) throws IOException {
		List<IConfiguration> list = new ArrayList<IConfiguration>();
		Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
		try {
			PersistableData root = PersistableData.createReadRoot(reader);
			PersistableData[] children = root.getChildren(ELEMENT_CONFIG);
			for (int i = 0; i < children.length; i++) {
				PersistableData config = children[i];
				// A missing database element gives type 0.
				Integer type = config.getInteger(ELEMENT_DATABASE);
				Configuration c = new Configuration(config.getString(ELEMENT_NAME), config.getString(ELEMENT_ALIAS),
						config.getString(ELEMENT_USER), config.getString(ELEMENT_IP), config.getString(ELEMENT_PORT),
						config.getString(ELEMENT_SID), config.getString(ELEMENT_LASTCONNECT), config.getString(ELEMENT_MAKEDATE),
						config.getString(ELEMENT_DEFAULT_SCHEMA), config.getString(ELEMENT_ROLE),
						type == null ? 0 : type.intValue(), config.getString(ELEMENT_CHARSET));
				c.setLoginTimeout(config.getString(ELEMENT_LOGINTIMEOUT));
				c.setReadTimeout(config.getString(ELEMENT_READTIMEOUT));
				String url = config.getString(ELEMENT_URL);
				// The stored url is applied only when it is present and differs from what getUrl
				// gives after construction.
				if (url != null && !url.equals(c.getUrl()))
					c.setUrl(url);
				list.add(c);
			}
		} finally {
			reader.close();
		}
		return list;
	}

	public void saveConfigurations() {
		IConfiguration[] all = getConfigurations();
		if (readFailed) {
			// the file that could not be read is kept aside, not overwritten
			if (!file.renameTo(new File(file.getPath() + ".bak"))) { //$NON-NLS-1$
				// The flag stays set, so each later save tries the rename again.
				Logger.error("The configurations were not saved: the existing file could not be read", null); //$NON-NLS-1$
				return;
			}
			readFailed = false;
		}
		if (!isSave) {
			// One time stamp for every configuration stamped in this save.
			String now = new ComDateTime().getTDashDate0();
			for (int i = 0; i < all.length; i++) {
				if ((all[i].getMakeDate() == null || all[i].getMakeDate().length() == 0) && all[i] instanceof Configuration)
					((Configuration) all[i]).setMakeDate(now);
			}
		}
		try {
			// An empty list deletes the file instead of writing an empty bookmarks root; the
			// result of delete is ignored.
			if (all.length == 0) {
				file.delete();
			} else {
				// Creates the directory on the first save, for example after setDirectory names a
				// new one.
				file.getParentFile().mkdirs();
				writeFile(file, all);
			}
		} catch (IOException e) {
			Logger.error("Error while saving the configuration", e); //$NON-NLS-1$
		}
	}

	private static void writeFile(File file, IConfiguration[] configurations) throws IOException {
		PersistableData root = PersistableData.createWriteRoot(ELEMENT_BOOKMARKS);
		for (int i = 0; i < configurations.length; i++) {
			IConfiguration c = configurations[i];
			PersistableData config = root.createChild(ELEMENT_CONFIG);
			config.putString(ELEMENT_NAME, c.getName());
			config.putString(ELEMENT_ALIAS, c.getAlias());
			config.putString(ELEMENT_IP, c.getIp());
			config.putString(ELEMENT_PORT, c.getPort());
			config.putString(ELEMENT_URL, c.getUrl());
			config.putString(ELEMENT_USER, c.getUser());
			config.putString(ELEMENT_SID, c.getSid());
			config.putString(ELEMENT_ROLE, c.getRole());
			config.putInteger(ELEMENT_DATABASE, c.getDatabaseType());
			config.putString(ELEMENT_LASTCONNECT, c.getLastConnect());
			config.putString(ELEMENT_MAKEDATE, c.getMakeDate());
			config.putString(ELEMENT_CHARSET, c.getCharacterset());
			config.putString(ELEMENT_LOGINTIMEOUT, c.getLoginTimeout());
			config.putString(ELEMENT_READTIMEOUT, c.getReadTimeout());
			// Written only when it differs from the user: user SCOTT with default schema SCOTT
			// writes no defaultSchema element.
			if (!equal(c.getDefaultSchema(), c.getUser()))
				config.putString(ELEMENT_DEFAULT_SCHEMA, c.getDefaultSchema());
		}
		// No password is written; passwords live only in secure storage.
		root.save(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
	}

	public void setIsSave(boolean isSave) {
		this.isSave = isSave;
	}

	public void importConfigurations(String fileName, String[] names) throws IOException {
		List<IConfiguration> read = readFile(new File(fileName));
		// A null names list imports every entry; a name that is already present is skipped instead
		// of replaced, then the file is saved once.
		List<String> wanted = names != null ? java.util.Arrays.asList(names) : null;
		for (IConfiguration c : read) {
			if ((wanted == null || wanted.contains(c.getName())) && getConfiguration(c.getName()) == null)
				addConfiguration((Configuration) c);
		}
		saveConfigurations();
	}

	public void exportConfigurations(String fileName, IConfiguration[] selection) throws IOException {
		// A null selection exports every configuration, without passwords.
		writeFile(new File(fileName), selection != null ? selection : getConfigurations());
	}

	public void addConfigListener(IConfigListener listener) {
		listeners.add(listener);
	}

	public void removeConfigListener(IConfigListener listener) {
		listeners.remove(listener);
	}

	void fireConfigChanged(ConfigChangedEvent event) {
		for (IConfigListener listener : listeners) {
			try {
				// A RuntimeException from one listener is logged and the remaining listeners are
				// still called.
				listener.configurationChanged(event);
			} catch (RuntimeException e) {
				Logger.error("Error in a configuration listener", e); //$NON-NLS-1$
			}
		}
	}
}
