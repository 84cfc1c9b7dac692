package com.m.madmin.core.manager.oracle;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IJobQueryMgr;
import com.m.madmin.core.manager.QueryMgr;

/**
 * A job's details from ALL_JOBS; jobs are named by their number.
 */
public class JobQueryMgr extends QueryMgr implements IJobQueryMgr {

	/**
	 * In this order, which the job dialog reads by position: job, schema, next date
	 * (YYYY/MM/DD), interval, broken (Y/N), failures, what, then the next time, last date and
	 * owner.
	 */
	public ParameterInfo[] getJobProperties(IDatabase database, String schema, String jobName) throws DataException {
		return selectParameters(database, "SELECT TO_CHAR(JOB) AS \"Job\", SCHEMA_USER AS \"Schema User\","
				+ " TO_CHAR(NEXT_DATE, 'YYYY/MM/DD') AS \"Next Date\", INTERVAL AS \"Interval\", BROKEN AS \"Broken\","
				+ " TO_CHAR(FAILURES) AS \"Failures\", WHAT AS \"What\", NEXT_SEC AS \"Next Sec\","
				+ " TO_CHAR(LAST_DATE, 'YYYY/MM/DD HH24:MI:SS') AS \"Last Date\", LOG_USER AS \"Log User\""
				+ " FROM ALL_JOBS WHERE SCHEMA_USER = ? AND JOB = ?", schema, Integer.valueOf(jobName.trim()));
	}

	/**
	 * A DBMS_JOB.SUBMIT block that submits the same work, next date and interval.
	 */
	public String getJobScript(IDatabase database, String schema, String jobName) throws DataException {
		String[] row = selectRow(database, "SELECT WHAT, TO_CHAR(NEXT_DATE, 'YYYY/MM/DD HH24:MI:SS'), INTERVAL, BROKEN"
				+ " FROM ALL_JOBS WHERE SCHEMA_USER = ? AND JOB = ?", schema, Integer.valueOf(jobName.trim()));
		if (row == null) {
			throw new DataException("Job not found: " + jobName);
		}
		StringBuffer sb = new StringBuffer("DECLARE\n\tjobno NUMBER;\nBEGIN\n\tDBMS_JOB.SUBMIT(jobno, '");
		sb.append(row[0] == null ? "" : row[0].replace("'", "''")).append("',\n\t\tTO_DATE('").append(row[1])
				.append("', 'YYYY/MM/DD HH24:MI:SS'), '").append(row[2] == null ? "NULL" : row[2].replace("'", "''"))
				.append("');\n");
		if ("Y".equals(row[3]))
			sb.append("\tDBMS_JOB.BROKEN(jobno, TRUE);\n");
		sb.append("\tCOMMIT;\nEND;\n");
		return sb.toString();
	}
}
