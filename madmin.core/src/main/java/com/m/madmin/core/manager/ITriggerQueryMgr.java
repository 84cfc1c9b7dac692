/*
 * Declares two trigger lookups by database, schema and name: the trigger's source text and whether
 * it is enabled.
 */
package com.m.madmin.core.manager;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/**
 * Details of a trigger.
 */
public interface ITriggerQueryMgr {

	String getTriggerSource(IDatabase database, String schema, String triggerName) throws DataException;

	boolean getEnableInfo(IDatabase database, String schema, String triggerName) throws DataException;
}
