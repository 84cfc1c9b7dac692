/*
 * Gathers one config manager, the driver manager, a JdbcManager built over that driver manager,
 * the DataRoot and an optional UserDataStore, and sends state-change and message events to the
 * listeners registered here. Each fire method calls every listener in turn. A RuntimeException
 * from one listener is logged and the loop goes on to the next.
 */
package com.m.madmin.internal.core;

import com.m.madmin.core.IErrorHandler;
import com.m.madmin.core.element.DataRoot;
import com.m.madmin.core.element.IDataRoot;
import com.m.madmin.core.element.IDataspace;
import com.m.madmin.core.util.Logger;

import org.eclipse.core.runtime.ListenerList;

/**
 * The dataspace: the data root over the config manager's configurations, the JDBC manager and
 * the listeners.
 */
public class Dataspace implements IDataspace {

	private final IConfigManager configManager;
	private final DriverManager driverManager;
	private final JdbcManager jdbcManager;
	private final DataRoot root;
	private final UserDataStore userDataStore;
	/**
	 * Null until setErrorHandler is called.
	 */
	private IErrorHandler errorHandler;
	/**
	 * Eclipse ListenerList ignores a listener added twice and iterates over a snapshot, so a
	 * listener may unregister during a fire.
	 */
	private final ListenerList<IStateChangeListener> stateChangeListeners = new ListenerList<IStateChangeListener>();
	private final ListenerList<IMessageListener> messageListeners = new ListenerList<IMessageListener>();

	public Dataspace(IConfigManager configManager, DriverManager driverManager) {
		this.configManager = configManager;
		this.driverManager = driverManager;
		this.jdbcManager = new JdbcManager(driverManager);
		// DataRoot receives this before userDataStore is assigned, so getUserDataStore returns
		// null while the DataRoot constructor runs.
		this.root = new DataRoot(this);
		// Any IConfigManager other than ConfigManager leaves this null, so callers of
		// getUserDataStore must check for null.
		this.userDataStore = configManager instanceof ConfigManager
				? new UserDataStore((ConfigManager) configManager)
				: null;
	}

	/**
	 * The store of the elements' persistent user data, or null when the config manager keeps no directory (not a ConfigManager).
	 */
	public UserDataStore getUserDataStore() {
		return userDataStore;
	}

	public IDataRoot getRoot() {
		return root;
	}

	public IConfigManager getConfigManager() {
		return configManager;
	}

	public DriverManager getDriverManager() {
		return driverManager;
	}

	public JdbcManager getJdbcManager() {
		return jdbcManager;
	}

	public void setErrorHandler(IErrorHandler handler) {
		errorHandler = handler;
	}

	public IErrorHandler getErrorHandler() {
		return errorHandler;
	}

	public void addStateChangeListener(IStateChangeListener listener) {
		stateChangeListeners.add(listener);
	}

	public void removeStateChangeListener(IStateChangeListener listener) {
		stateChangeListeners.remove(listener);
	}

	public void addMessageListener(IMessageListener listener) {
		messageListeners.add(listener);
	}

	public void removeMessageListener(IMessageListener listener) {
		messageListeners.remove(listener);
	}

	/**
	 * Disconnects every connected database (when the plug-in stops).
	 */
	public void disconnectAll() {
		com.m.madmin.core.element.IDatabase[] databases = root.getConnectedDatabases();
		for (int i = 0; i < databases.length; i++)
			databases[i].disconnect();
	}

	public void fireStateChanged(StateChangeEvent event) {
		for (IStateChangeListener listener : stateChangeListeners) {
			try {
				listener.stateChanged(event);
			} catch (RuntimeException e) {
				Logger.error("Error in a state change listener", e); //$NON-NLS-1$
			}
		}
	}

	public void fireMessage(int event, int level, Object source, Object data) {
		for (IMessageListener listener : messageListeners) {
			try {
				listener.message(event, level, source, data);
			} catch (RuntimeException e) {
				Logger.error("Error in a message listener", e); //$NON-NLS-1$
			}
		}
	}
}
