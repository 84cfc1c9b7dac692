/*
 * Declares two lookups on one job, keyed by database, schema and job name: its properties as
 * parameter rows and its script as text.
 */
package com.m.madmin.core.manager;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/**
 * Details of a job.
 */
public interface IJobQueryMgr {

	ParameterInfo[] getJobProperties(IDatabase database, String schema, String jobName) throws DataException;

	String getJobScript(IDatabase database, String schema, String jobName) throws DataException;
}
