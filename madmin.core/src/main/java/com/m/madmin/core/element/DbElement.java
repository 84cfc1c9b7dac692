/*
 * Base of every tree element: it holds the name, type code and container, and finds its Database
 * and Dataspace by walking up the containers. String-keyed user data lives in memory and, when
 * persistent, also in the dataspace's UserDataStore under a key built from database, type and
 * complete name. Int-keyed user data stays in memory only. String-key changes fire a
 * PROPERTY_CHANGED event through the dataspace.
 */
package com.m.madmin.core.element;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.internal.core.Dataspace;
import com.m.madmin.internal.core.StateChangeEvent;
import com.m.madmin.internal.core.UserDataStore;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.PlatformObject;

/**
 * The base of the elements: name, type, container, user data and the offline mark.
 */
public abstract class DbElement extends PlatformObject implements IDbElement {

	/**
	 * Public and not final, because Database.setConfiguration renames in place.
	 */
	public String name;
	protected final int type;
	protected IContainer container;
	private Map<String, Object> userData;
	private Map<Integer, Object> intUserData;
	private boolean offLineAvailable;

	protected DbElement(int type, String name, IContainer container) {
		this.type = type;
		this.name = name;
		this.container = container;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public IContainer getContainer() {
		return container;
	}

	public String getCompleteName(boolean quoted) {
		String own = quoted ? quote(name) : name;
		// Names stop below a database (288) or data root (16) container. A schema's complete name
		// is therefore its own name, and a table's name is schema.table.
		if (container == null || (container.getType() & ~0xf) == 288 || (container.getType() & ~0xf) == 16)
			return own;
		return container.getCompleteName(quoted) + '.' + own;
	}

	/**
	 * The name in double quotes unless it is an upper case identifier.
	 */
	public static String quote(String name) {
		if (name == null)
			return null;
		// For example, EMP stays EMP, while emp becomes "emp" and a"b becomes "a""b".
		if (name.matches("[A-Z][A-Z0-9_$#]*")) //$NON-NLS-1$
			return name;
		return '"' + name.replace("\"", "\"\"") + '"'; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public Object getUserData(String key) {
		synchronized (this) {
			// A key set in memory wins, even over the store; otherwise the persistent store is
			// consulted.
			if (userData != null && userData.containsKey(key))
				return userData.get(key);
		}
		UserDataStore store = getUserDataStore();
		return store != null ? store.get(getPersistentKey(key)) : null;
	}

	private UserDataStore getUserDataStore() {
		Dataspace dataspace = getDataspace();
		return dataspace != null ? dataspace.getUserDataStore() : null;
	}

	/**
	 * The key of persistent user data: database, element type, complete name and key.
	 */
	protected String getPersistentKey(String key) {
		Database db = getDatabaseElement();
		// The type is masked, so a persisted query (265) shares 256 with tables. The key for note
		// on table EMP of schema HR in database D1 is D1|256|HR.EMP|note.
		return (db != null ? db.getName() : "") + '|' + (type & ~0xf) + '|' + getCompleteName(false) + '|' + key; //$NON-NLS-1$
	}

	public synchronized Object getUserData(int key) {
		return intUserData == null ? null : intUserData.get(Integer.valueOf(key));
	}

	public void setUserData(String key, Object value, boolean persistent) {
		synchronized (this) {
			if (userData == null)
				userData = new HashMap<String, Object>();
			if (value == null)
				userData.remove(key);
			else
				userData.put(key, value);
		}
		UserDataStore store = getUserDataStore();
		// A non-persistent set on a key already in the store writes null there, so the stored
		// value is removed.
		if (store != null && (persistent || store.get(getPersistentKey(key)) != null))
			store.put(getPersistentKey(key), persistent && value != null ? String.valueOf(value) : null);
		fireStateChanged(new StateChangeEvent(StateChangeEvent.PROPERTY_CHANGED, this, key));
	}

	public void setUserData(int key, Object value) {
		// Int keys never reach the store and fire no event.
		synchronized (this) {
			if (intUserData == null)
				intUserData = new HashMap<Integer, Object>();
			if (value == null)
				intUserData.remove(Integer.valueOf(key));
			else
				intUserData.put(Integer.valueOf(key), value);
		}
	}

	public boolean isOffLineAvailable() {
		return offLineAvailable;
	}

	public void setOffLineAvailable(boolean available) {
		offLineAvailable = available;
		// an element taken out of the cache loses the time it was saved offline (user data 257)
		if (!available)
			setUserData(257, null);
	}

	public boolean isUpToDate(int type) {
		return true;
	}

	public void refresh() throws DataException {
	}

	public Database getDatabaseElement() {
		IDbElement e = this;
		while (e != null && !(e instanceof Database))
			e = e.getContainer();
		return (Database) e;
	}

	protected Dataspace getDataspace() {
		Database db = getDatabaseElement();
		// Elements outside any database fall back to the plugin's dataspace.
		return db != null ? db.getDataspace() : (Dataspace) CorePlugin.getDataspace();
	}

	protected void fireStateChanged(StateChangeEvent event) {
		Dataspace dataspace = getDataspace();
		if (dataspace != null)
			dataspace.fireStateChanged(event);
	}

	/**
	 * The element itself, the nearest container of an element type asked for (e.g. the database
	 * of a column), or what the platform's adapter factories give.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter.isInstance(this))
			return (T) this;
		// An element-type request walks up the containers until one matches, for example from a
		// column to its Database. IContainer is left out so it reaches the platform's adapters
		// instead of the direct parent.
		if (IDbElement.class.isAssignableFrom(adapter) && adapter != IContainer.class)
			return container != null ? container.getAdapter(adapter) : null;
		return super.getAdapter(adapter);
	}

	public String toString() {
		return name;
	}
}
