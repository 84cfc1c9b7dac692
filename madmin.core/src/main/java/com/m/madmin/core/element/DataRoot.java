/*
 * Keeps one Database per configuration name, which getDatabase creates on first request and reuses
 * afterwards. It also tracks the connected databases in the order they connected, and the current
 * database. Each Database reports its own connects and disconnects through databaseConnected and
 * databaseDisconnected. Removal events from the config manager drop only the entries of
 * unconnected databases. The map, the list and current are read and written under this object's
 * monitor.
 */
package com.m.madmin.core.element;

import com.m.madmin.core.exception.DataException;
import com.m.madmin.internal.core.ConfigChangedEvent;
import com.m.madmin.internal.core.Dataspace;
import com.m.madmin.internal.core.IConfigListener;
import com.m.madmin.internal.core.IConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The root: one database per configuration of the config manager, in the manager's order.
 * Connected databases are numbered from 1 in the order they connected.
 */
public class DataRoot extends Container implements IDataRoot, IConfigListener {

	private final Dataspace space;
	/**
	 * Keyed by configuration name, so an entry outlives a re-read of the configurations and keeps
	 * its connection.
	 */
	private final Map<String, Database> databases = new HashMap<String, Database>();
	/**
	 * Connect order; an entry's position plus one is the number getDatabaseIndex gives.
	 */
	private final List<IDatabase> connected = new ArrayList<IDatabase>();
	private IDatabase current;

	public DataRoot(Dataspace space) {
		super(16, "", null); //$NON-NLS-1$
		this.space = space;
		// Registered at once so that REMOVED events reach configurationChanged from the start.
		space.getConfigManager().addConfigListener(this);
	}

	protected Dataspace getDataspace() {
		return space;
	}

	public IConfiguration[] getConfigurations() {
		return space.getConfigManager().getConfigurations();
	}

	public IConfiguration getConfiguration(String name) {
		return space.getConfigManager().getConfiguration(name);
	}

	public synchronized IDatabase[] getDatabases() {
		IConfiguration[] configurations = getConfigurations();
		IDatabase[] result = new IDatabase[configurations.length];
		for (int i = 0; i < configurations.length; i++)
			result[i] = getDatabase(configurations[i]);
		return result;
	}

	public synchronized IDatabase getDatabase(IConfiguration configuration) {
		if (configuration == null)
			return null;
		// Reuse is by name. A re-read configuration object replaces the old one only while the
		// database is unconnected; a connected database keeps the configuration it connected with.
		Database database = databases.get(configuration.getName());
		if (database == null) {
			database = new Database(space, this, configuration);
			databases.put(configuration.getName(), database);
		} else if (database.getConfiguration() != configuration && !database.isConnected()) {
			// the configurations were read again
			database.setConfiguration(configuration);
		}
		return database;
	}

	public synchronized IDatabase getDatabase(String name) {
		// Connected databases are searched first, so one stays reachable even after its
		// configuration left the manager. Otherwise getConfiguration may give null, and so does
		// the result.
		for (IDatabase db : connected) {
			if (db.getName().equals(name))
				return db;
		}
		return getDatabase(getConfiguration(name));
	}

	public synchronized IDatabase[] getConnectedDatabases() {
		return connected.toArray(new IDatabase[connected.size()]);
	}

	public synchronized IDatabase[] getDbaDatabases() {
		List<IDatabase> list = new ArrayList<IDatabase>();
		for (IDatabase db : connected) {
			if (db.getConfiguration().getDbaRole())
				list.add(db);
		}
		return list.toArray(new IDatabase[list.size()]);
	}

	public synchronized IDatabase getCurrentDatabase() {
		return current;
	}

	public synchronized void setCurrentDatabase(IDatabase database) {
		current = database;
	}

	public synchronized int getCurrentDatabaseIndex() {
		return getDatabaseIndex(current);
	}

	public synchronized int getDatabaseIndex(IDatabase database) {
		int index = connected.indexOf(database);
		// For example, the second database to connect gives 2; null or an unconnected database
		// gives -1.
		return index < 0 ? -1 : index + 1;
	}

	synchronized void databaseConnected(IDatabase database) {
		// A repeated notice adds no duplicate, but still makes the database current.
		if (!connected.contains(database))
			connected.add(database);
		current = database;
	}

	synchronized void databaseDisconnected(IDatabase database) {
		// When the current database goes, the most recently connected one left becomes current, or
		// null if none is left.
		connected.remove(database);
		if (current == database)
			current = connected.isEmpty() ? null : connected.get(connected.size() - 1);
	}

	public IDbElement[] getChildren(IProgressMonitor monitor) throws DataException {
		return getDatabases();
	}

	public void configurationChanged(ConfigChangedEvent event) {
		if (event.getType() == ConfigChangedEvent.REMOVED) {
			synchronized (this) {
				Database database = databases.get(event.getConfiguration().getName());
				// A connected database stays in the map, so lookups by name keep finding it.
				if (database != null && !database.isConnected())
					databases.remove(event.getConfiguration().getName());
			}
		}
	}
}
