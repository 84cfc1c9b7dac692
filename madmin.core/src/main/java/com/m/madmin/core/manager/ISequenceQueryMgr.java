/*
 * Declares the sequence lookups: its properties as parameter/value rows and its creation script,
 * both found by database, schema and sequence name.
 */
package com.m.madmin.core.manager;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/**
 * Details of a sequence.
 */
public interface ISequenceQueryMgr {

	ParameterInfo[] getSequenceInfo(IDatabase database, String schema, String sequenceName) throws DataException;

	String getSequenceScript(IDatabase database, String schema, String sequenceName) throws DataException;
}
