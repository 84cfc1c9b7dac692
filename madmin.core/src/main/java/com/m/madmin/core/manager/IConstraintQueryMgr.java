/*
 * Declares three lookups on one constraint, all keyed by the same database, schema and constraint
 * name: its column rows, its detail rows and its script as text; any of them may fail with
 * DataException.
 */
package com.m.madmin.core.manager;

import com.m.madmin.core.dto.schema.object.ConstraintDetailInfo;
import com.m.madmin.core.dto.schema.object.ConstraintInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/**
 * Details of a constraint.
 */
public interface IConstraintQueryMgr {

	ConstraintInfo[] getConstraintColumns(IDatabase database, String schema, String constraintName) throws DataException;

	ConstraintDetailInfo[] getConstraintDetailInfo(IDatabase database, String schema, String constraintName) throws DataException;

	String getConstraintScript(IDatabase database, String schema, String constraintName) throws DataException;
}
