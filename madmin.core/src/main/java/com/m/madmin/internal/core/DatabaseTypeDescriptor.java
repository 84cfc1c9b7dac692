package com.m.madmin.internal.core;

import com.m.madmin.core.element.IDatabase;

/**
 * The ids under which contributions name a database type.
 */
public class DatabaseTypeDescriptor {

	private static final String[] TYPE_IDS = { "tibero6", "tibero5", "tibero4", "oracle" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/**
	 * The id of the database's type: tibero6, tibero5, tibero4 or oracle; other types give
	 * "tibero" followed by the type number.
	 */
	public static String getContributedDatabaseTypeId(IDatabase database) {
		int type = database.getConfiguration().getDatabaseType();
		if (type >= 0 && type < TYPE_IDS.length)
			return TYPE_IDS[type];
		return "tibero" + type; //$NON-NLS-1$
	}
}
