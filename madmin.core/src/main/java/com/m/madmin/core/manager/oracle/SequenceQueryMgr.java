/*
 * Reads one sequence's settings from ALL_SEQUENCES, either as named properties or turned into a
 * CREATE SEQUENCE script.
 */
package com.m.madmin.core.manager.oracle;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISequenceQueryMgr;
import com.m.madmin.core.manager.QueryMgr;

/**
 * A sequence's details from ALL_SEQUENCES.
 */
public class SequenceQueryMgr extends QueryMgr implements ISequenceQueryMgr {

	/**
	 * The properties under the names the sequence dialogs look for (Increment by, Min Value, Max
	 * Value, Cycle, Order, Cache Size, Last Value).
	 */
	public ParameterInfo[] getSequenceInfo(IDatabase database, String schema, String sequenceName) throws DataException {
		return selectParameters(database, "SELECT SEQUENCE_OWNER AS \"Owner\", SEQUENCE_NAME AS \"Sequence Name\","
				+ " INCREMENT_BY AS \"Increment by\", MIN_VALUE AS \"Min Value\", MAX_VALUE AS \"Max Value\","
				+ " CYCLE_FLAG AS \"Cycle\", ORDER_FLAG AS \"Order\", CACHE_SIZE AS \"Cache Size\","
				+ " LAST_NUMBER AS \"Last Value\" FROM ALL_SEQUENCES WHERE SEQUENCE_OWNER = ? AND SEQUENCE_NAME = ?",
				schema, sequenceName);
	}

	/**
	 * CREATE SEQUENCE starting with the sequence's next number.
	 */
	public String getSequenceScript(IDatabase database, String schema, String sequenceName) throws DataException {
		// The row is read by index below: 0 to 5 are the settings and 6 is LAST_NUMBER.
		String[] row = selectRow(database, "SELECT INCREMENT_BY, MIN_VALUE, MAX_VALUE, CYCLE_FLAG, ORDER_FLAG, CACHE_SIZE,"
				+ " LAST_NUMBER FROM ALL_SEQUENCES WHERE SEQUENCE_OWNER = ? AND SEQUENCE_NAME = ?", schema, sequenceName);
		// A missing sequence is an error here, not an empty script.
		if (row == null) {
			throw new DataException("Sequence not found: " + schema + "." + sequenceName);
		}
		StringBuffer sb = new StringBuffer("CREATE SEQUENCE ").append(qualify(schema, sequenceName));
		sb.append("\n\tSTART WITH ").append(row[6]);
		sb.append("\n\tINCREMENT BY ").append(row[0]);
		sb.append("\n\tMINVALUE ").append(row[1]);
		sb.append("\n\tMAXVALUE ").append(row[2]);
		// Any flag other than Y, null included, gives NOCYCLE and NOORDER.
		sb.append("Y".equals(row[3]) ? "\n\tCYCLE" : "\n\tNOCYCLE");
		sb.append("Y".equals(row[4]) ? "\n\tORDER" : "\n\tNOORDER");
		// A null or 0 cache size gives NOCACHE; otherwise the size is kept, so 20 gives CACHE 20.
		sb.append(row[5] == null || "0".equals(row[5]) ? "\n\tNOCACHE" : "\n\tCACHE " + row[5]);
		sb.append(";\n");
		return sb.toString();
	}
}
