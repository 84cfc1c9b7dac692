/*
 * Reads a rollback segment's storage settings and runtime statistics, and rebuilds a CREATE
 * ROLLBACK SEGMENT statement from the stored settings. Each method runs one query through the
 * inherited AdminQueryMgr helpers with the segment name bound. The detail queries name their
 * columns with quoted aliases, which keep spaces and mixed case in the returned column labels.
 */
package com.m.madmin.core.manager.oracle;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AdminQueryMgr;
import com.m.madmin.core.manager.IRollSegQueryMgr;

/**
 * Rollback segment queries of Oracle (DBA_ROLLBACK_SEGS, V$ROLLSTAT, V$ROLLNAME).
 */
public class RollSegQueryMgr extends AdminQueryMgr implements IRollSegQueryMgr {

	public ParameterInfo[] getRollSegInfo(IDatabase database, String schema, String rollSegName) throws DataException {
		return queryParameters(database, "SELECT SEGMENT_NAME \"Segment Name\", OWNER \"Owner\","
				+ " TABLESPACE_NAME \"Tablespace Name\", SEGMENT_ID \"Segment ID\", FILE_ID \"File ID\","
				+ " BLOCK_ID \"Block ID\", INITIAL_EXTENT \"Initial Extent\", NEXT_EXTENT \"Next Extent\","
				+ " MIN_EXTENTS \"Min Extents\", MAX_EXTENTS \"Max Extents\", PCT_INCREASE \"Pct Increase\","
				+ " STATUS \"Status\" FROM DBA_ROLLBACK_SEGS WHERE SEGMENT_NAME = ?", new Object[] { rollSegName });
	}

	/**
	 * V$ROLLSTAT identifies segments by undo segment number, so the join through V$ROLLNAME on USN
	 * turns the given name into that number.
	 */
	public ParameterInfo[] getRollSegStats(IDatabase database, String rollSegName) throws DataException {
		return queryParameters(database, "SELECT S.EXTENTS \"Extents\", S.RSSIZE \"Size\", S.WRITES \"Writes\","
				+ " S.XACTS \"Active Transactions\", S.GETS \"Gets\", S.WAITS \"Waits\", S.OPTSIZE \"Optimal Size\","
				+ " S.HWMSIZE \"High Water Mark\", S.SHRINKS \"Shrinks\", S.WRAPS \"Wraps\", S.EXTENDS \"Extends\","
				+ " S.AVESHRINK \"Average Shrink\", S.AVEACTIVE \"Average Active\", S.STATUS \"Status\""
				+ " FROM V$ROLLSTAT S JOIN V$ROLLNAME N ON N.USN = S.USN WHERE N.NAME = ?", new Object[] { rollSegName });
	}

	public String getRollSegScript(IDatabase database, String rollSegName) throws DataException {
		// The select list order fixes row[0] as the owner, row[1] as the tablespace and row[2] to
		// row[5] as the four storage values.
		String[] row = selectRow(database, "SELECT OWNER, TABLESPACE_NAME, INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS,"
				+ " MAX_EXTENTS FROM DBA_ROLLBACK_SEGS WHERE SEGMENT_NAME = ?", rollSegName);
		// A missing segment yields an empty script rather than an exception.
		if (row == null)
			return "";
		StringBuffer script = new StringBuffer("CREATE ");
		// An owner of PUBLIC puts the PUBLIC keyword into the statement; any other owner gives a
		// plain rollback segment.
		if ("PUBLIC".equals(row[0]))
			script.append("PUBLIC ");
		// Names pass through quote, while the storage numbers are appended exactly as read;
		// INITIAL 65536 with NEXT 65536 becomes "STORAGE (INITIAL 65536 NEXT 65536 ...)".
		script.append("ROLLBACK SEGMENT ").append(quote(rollSegName)).append("\nTABLESPACE ").append(quote(row[1]))
				.append("\nSTORAGE (INITIAL ").append(row[2]).append(" NEXT ").append(row[3]).append(" MINEXTENTS ")
				.append(row[4]).append(" MAXEXTENTS ").append(row[5]).append(");\n");
		return script.toString();
	}
}
