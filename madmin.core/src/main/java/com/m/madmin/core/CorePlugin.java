package com.m.madmin.core;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDataspace;
import com.m.madmin.core.preference.CorePreferences;
import com.m.madmin.internal.core.ConfigManager;
import com.m.madmin.internal.core.Dataspace;
import com.m.madmin.internal.core.DbInformationRetriever;
import com.m.madmin.internal.core.DefaultDbElementFactory;
import com.m.madmin.internal.core.DriverManager;
import com.m.madmin.internal.core.IConfigManager;
import com.m.madmin.internal.core.QueryBuilder;
import com.m.madmin.parser.ISubstitution;
import com.m.madmin.parser.SQLParserFactory;

import java.io.File;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The core plug-in's activator. It hands out the dataspace (the saved connections as databases)
 * and the services the elements of a database use.
 */
public class CorePlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "madmin.core"; //$NON-NLS-1$

	/** The preference naming the directory the core keeps its files in (saved connections...). */
	public static final String HOME_DIRECTORY = "Home Directory"; //$NON-NLS-1$

	private static CorePlugin plugin;

	private static IConfigManager configManager;
	private static DriverManager driverManager;
	private static Dataspace dataspace;
	private static final DefaultDbElementFactory elementFactory = new DefaultDbElementFactory();
	private static final QueryBuilder queryBuilder = new QueryBuilder();

	public CorePlugin() {
		plugin = this;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		for (Map.Entry<String, Boolean> e : CorePreferences.getDefaults().entrySet())
			getPreferenceStore().setDefault(e.getKey(), e.getValue().booleanValue());
	}

	public void stop(BundleContext context) throws Exception {
		try {
			if (dataspace != null)
				dataspace.disconnectAll();
		} finally {
			plugin = null;
			super.stop(context);
		}
	}

	public static CorePlugin getDefault() {
		return plugin;
	}

	/**
	 * The saved connections, kept in the directory the Home Directory preference of this
	 * plug-in's store names; a changed directory is used from then on.
	 */
	public static synchronized IConfigManager getConfigManager() {
		if (configManager == null) {
			final IPreferenceStore store = getDefault().getPreferenceStore();
			final ConfigManager manager = new ConfigManager(new File(store.getString(HOME_DIRECTORY)));
			store.addPropertyChangeListener(event -> {
				if (HOME_DIRECTORY.equals(event.getProperty()))
					manager.setDirectory(new File(store.getString(HOME_DIRECTORY)));
			});
			configManager = manager;
		}
		return configManager;
	}

	public static synchronized DriverManager getDriverManager() {
		if (driverManager == null)
			driverManager = new DriverManager();
		return driverManager;
	}

	public static synchronized IDataspace getDataspace() {
		if (dataspace == null)
			dataspace = new Dataspace(getConfigManager(), getDriverManager());
		return dataspace;
	}

	public static IDbElementFactory getDbElementFactory(IDatabase database) {
		return elementFactory;
	}

	public static IQueryBuilder getQueryBuilder(IDatabase database) {
		return queryBuilder;
	}

	/**
	 * The retriever of the database's elements; with useCache it gives the elements already read
	 * where there are any.
	 */
	public static IDbInformationRetriever getDbInformationRetriever(IDatabase database, boolean useCache) {
		return new DbInformationRetriever(useCache);
	}

	/**
	 * Oracle and the internal family share one SQL dialect, so every database gets the same
	 * parser factory.
	 */
	public static SQLParserFactory getParserFactory(IDatabase database) {
		return SQLParserFactory.getDefault();
	}

	/**
	 * The substitution variables (${name}) of the sql, in the order they appear.
	 */
	public ISubstitution[] extractSubstitutions(IDatabase database, String sql) {
		return getParserFactory(database).extractSubstitutions(sql);
	}
}
