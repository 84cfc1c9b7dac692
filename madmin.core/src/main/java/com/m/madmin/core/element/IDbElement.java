package com.m.madmin.core.element;

import com.m.madmin.core.exception.DataException;

import org.eclipse.core.runtime.IAdaptable;

/**
 * An element of the database tree. The type is one of the codes below; the low four bits may
 * carry a variant, so callers compare getType() & ~0xf.
 * <ul>
 * <li>16 data root, 32 catalog, 48 schema, 288 database</li>
 * <li>256 table (265 a persisted query), 512 column, 1024 index, 2048 primary key reference,
 * 4096 foreign key reference, 8192 column pair, 16384 referring table, 32768 index column</li>
 * <li>65536 procedure, 131072 procedure column, 262144 user type</li>
 * </ul>
 * User data under int keys: 257 the time the element was stored offline, 258 its offline
 * error.
 */
public interface IDbElement extends IAdaptable {

	int getType();

	String getName();

	IContainer getContainer();

	/**
	 * The dotted name from the schema (or catalog) down; with quoted true each part is quoted
	 * where needed.
	 */
	String getCompleteName(boolean quoted);

	Object getUserData(String key);

	Object getUserData(int key);

	/**
	 * Sets (or with value null removes) user data; persistent data is kept across restarts.
	 */
	void setUserData(String key, Object value, boolean persistent);

	boolean isOffLineAvailable();

	void setOffLineAvailable(boolean available);

	/**
	 * Whether the children of the given type (a type code) are loaded.
	 */
	boolean isUpToDate(int type);

	/**
	 * Drops the loaded children, so they are read again on the next access.
	 */
	void refresh() throws DataException;
}
