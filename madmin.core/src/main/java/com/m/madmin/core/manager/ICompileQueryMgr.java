package com.m.madmin.core.manager;

import com.m.madmin.core.element.IDatabase;

/**
 * Recompiling invalid objects.
 */
public interface ICompileQueryMgr {

	/** objectType is the ordinal of the compile dialog's object type (0 function, 1 package, 2 package body, 3 procedure, 4 trigger, 5 view, 6 materialized view, 7 type, 8 type body). Returns {Boolean success, String error text}; a failure of the compile or of reading its result is the error text. */
	Object[] getCompileResult(IDatabase database, int objectType, String owner, String name, String quotedName);
}
