/*
 * Reads a tablespace's settings and its data or temp files from the DBA_ views and builds a CREATE
 * TABLESPACE script back from them. getTablespaceScript depends on getTablespaceInfo and
 * getTablespaceDatafiles, and uses the file sizes in the "nM" form that toMB writes. Objects and
 * extents come from the inherited segment and extent helpers, filtered by TABLESPACE_NAME.
 * getTablespaceInfoSql and getTempFreeSpaceSql are the SQL pieces a subclass can replace.
 */
package com.m.madmin.core.manager.oracle;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.DatafileInfo;
import com.m.madmin.core.dto.schema.object.ExtentsInfo;
import com.m.madmin.core.dto.schema.object.ObjectsInfo;
import com.m.madmin.core.dto.schema.object.TablespaceInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AdminQueryMgr;
import com.m.madmin.core.manager.ITablespaceQueryMgr;
import com.m.madmin.core.util.StrUtil;

/**
 * Tablespace queries on DBA_TABLESPACES, DBA_DATA_FILES/DBA_TEMP_FILES, DBA_FREE_SPACE,
 * DBA_SEGMENTS and DBA_EXTENTS. Data file sizes are megabytes written with an M ("100M"), the
 * form the tablespace dialogs read back.
 */
public class TablespaceQueryMgr extends AdminQueryMgr implements ITablespaceQueryMgr {

	/** A file whose MAXBLOCKS reaches this is AUTOEXTEND ... MAXSIZE UNLIMITED. */
	private static final long UNLIMITED_BLOCKS = 4194302L;

	private static final long MB = 1048576L;

	public ParameterInfo[] getTablespaceProperties(IDatabase database, String tablespaceName) throws DataException {
		return queryParameters(database, "SELECT TABLESPACE_NAME \"Tablespace Name\", BLOCK_SIZE \"Block Size\","
				+ " INITIAL_EXTENT \"Initial Extent\", NEXT_EXTENT \"Next Extent\", MIN_EXTENTS \"Min Extents\","
				+ " MAX_EXTENTS \"Max Extents\", PCT_INCREASE \"Pct Increase\", STATUS \"Status\", CONTENTS \"Contents\","
				+ " LOGGING \"Logging\", EXTENT_MANAGEMENT \"Extent Management\", ALLOCATION_TYPE \"Allocation Type\""
				+ " FROM DBA_TABLESPACES WHERE TABLESPACE_NAME = ?", new Object[] { tablespaceName });
	}

	/** The columns read by getTablespaceInfo, NULL where the family has none. */
	protected String getTablespaceInfoSql() {
		// The reader in getTablespaceInfo reads fifteen columns by position, so an override has to
		// keep this count and order, selecting NULL for any column the database lacks.
		return "SELECT TABLESPACE_NAME, BLOCK_SIZE, INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, PCT_INCREASE,"
				+ " STATUS, CONTENTS, LOGGING, FORCE_LOGGING, EXTENT_MANAGEMENT, SEGMENT_SPACE_MANAGEMENT,"
				+ " NULL ENCRYPTED, NULL ENCRYPTION_ALGORITHM FROM DBA_TABLESPACES WHERE TABLESPACE_NAME = ?";
	}

	public TablespaceInfo getTablespaceInfo(IDatabase database, String tablespaceName) throws DataException {
		// The reader is called once per result row; only the first TablespaceInfo is used, and an
		// unknown name gives null.
		List list = query(database, getTablespaceInfoSql(), new Object[] { tablespaceName }, new RowReader() {
			public Object read(ResultSet rs, int rowNo) throws SQLException {
				TablespaceInfo info = new TablespaceInfo();
				info.setName(rs.getString(1));
				info.setBlockSize(rs.getString(2));
				info.setInitialExtent(rs.getString(3));
				info.setNextExtent(StrUtil.checkNull(rs.getString(4)));
				info.setMinExtents(rs.getString(5));
				info.setMaxExtents(StrUtil.checkNull(rs.getString(6)));
				info.setPctIncrease(StrUtil.checkNull(rs.getString(7)));
				info.setStatus(rs.getString(8));
				info.setContents(rs.getString(9));
				info.setLogging(rs.getString(10));
				info.setForceLogging(rs.getString(11));
				info.setExtentManagement(rs.getString(12));
				info.setSegmentSpaceManagement(rs.getString(13));
				info.setEncrypted(rs.getString(14));
				info.setEncryptionAlgorithm(rs.getString(15));
				return info;
			}
		});
		return list.isEmpty() ? null : (TablespaceInfo) list.get(0);
	}

	/** The free bytes of each temp file: 'T', FILE_ID, free bytes. */
	protected String getTempFreeSpaceSql() {
		// Used as the 'T' branch of the free space union in getTablespaceDatafiles, so it has to
		// produce three columns: the kind, FILE_ID and the free bytes.
		return "SELECT 'T', FILE_ID, BYTES_FREE FROM V$TEMP_SPACE_HEADER";
	}

	/** Data files, or temp files of a temporary tablespace, with their used and free space. */
	public DatafileInfo[] getTablespaceDatafiles(IDatabase database, String tablespaceName) throws DataException {
		// The 'D'/'T' KIND on both sides makes a data file and a temp file with the same FILE_ID
		// join only with their own free space. INCREMENT_BY is a block count, and multiplying it
		// by the tablespace BLOCK_SIZE turns it into bytes for column 8.
		String sql = "SELECT F.FILE_ID, F.FILE_NAME, F.STATUS, F.BYTES, F.BLOCKS, F.MAXBYTES, F.MAXBLOCKS,"
				+ " F.INCREMENT_BY * T.BLOCK_SIZE, F.AUTOEXTENSIBLE, S.FREE_BYTES FROM"
				+ " (SELECT 'D' KIND, FILE_ID, FILE_NAME, TABLESPACE_NAME, STATUS, BYTES, BLOCKS, MAXBYTES, MAXBLOCKS,"
				+ " INCREMENT_BY, AUTOEXTENSIBLE FROM DBA_DATA_FILES UNION ALL"
				+ " SELECT 'T', FILE_ID, FILE_NAME, TABLESPACE_NAME, STATUS, BYTES, BLOCKS, MAXBYTES, MAXBLOCKS,"
				+ " INCREMENT_BY, AUTOEXTENSIBLE FROM DBA_TEMP_FILES) F"
				+ " JOIN DBA_TABLESPACES T ON T.TABLESPACE_NAME = F.TABLESPACE_NAME"
				+ " LEFT OUTER JOIN (SELECT 'D' KIND, FILE_ID, SUM(BYTES) FREE_BYTES FROM DBA_FREE_SPACE GROUP BY FILE_ID"
				+ " UNION ALL " + getTempFreeSpaceSql() + ") S"
				+ " ON S.FILE_ID = F.FILE_ID AND S.KIND = F.KIND"
				+ " WHERE F.TABLESPACE_NAME = ? ORDER BY F.FILE_ID";
		List list = query(database, sql, new Object[] { tablespaceName }, new RowReader() {
			public Object read(ResultSet rs, int rowNo) throws SQLException {
				DatafileInfo info = new DatafileInfo();
				long bytes = rs.getLong(4);
				// getLong returns 0 for SQL NULL, so a file with no free space row counts as fully
				// used.
				long free = rs.getLong(10);
				boolean autoExtOn = "YES".equals(rs.getString(9));
				info.setFileNo(rs.getString(1));
				info.setDataFilename(rs.getString(2));
				info.setStatus(rs.getString(3));
				info.setSize(toMB(bytes));
				info.setBlocks(rs.getString(5));
				info.setMaxBlocks(rs.getString(7));
				info.setAutoExtOn(autoExtOn);
				if (autoExtOn) {
					// A MAXBLOCKS at or above the limit is shown as unlimited, and the max size is
					// left empty; getTablespaceScript then writes UNLIMITED in its place.
					info.setIsMaxUnlimit(rs.getLong(7) >= UNLIMITED_BLOCKS);
					info.setMaxSize(info.getIsMaxUnlimit() ? "" : toMB(rs.getLong(6)));
					info.setNextExtent(toMB(rs.getLong(8)));
				}
				// Used and free space round down to whole megabytes, while the size rounds up
				// through toMB, so used plus free can be one less than the size.
				info.setUsed(String.valueOf((bytes - free) / MB));
				info.setFree(String.valueOf(free / MB));
				// The percentage is kept to two decimals: 100 MB with 25 MB free gives 75 MB times
				// 10000 over 100 MB, which is 7500, rounded and divided by 100.0, giving 75.0. A
				// zero-byte file gives "0" and so avoids dividing by zero.
				info.setUsedPct(bytes == 0 ? "0" : String.valueOf(Math.round((bytes - free) * 10000.0 / bytes) / 100.0));
				return info;
			}
		});
		return (DatafileInfo[]) list.toArray(new DatafileInfo[list.size()]);
	}

	/** Bytes as whole megabytes with an M, rounded up so that no part of a megabyte is lost. */
	private static String toMB(long bytes) {
		// Adding MB - 1 before dividing rounds up: 1 byte gives 1M, 1048576 gives 1M, 1048577
		// gives 2M, and 0 gives 0M.
		return (bytes + MB - 1) / MB + "M";
	}

	public ObjectsInfo[] getTablespaceObjects(IDatabase database, String tablespaceName) throws DataException {
		return getSegments(database, "TABLESPACE_NAME", tablespaceName);
	}

	public ExtentsInfo[] getTablespaceExtents(IDatabase database, String tablespaceName) throws DataException {
		return getExtents(database, "TABLESPACE_NAME", tablespaceName);
	}

	public String getTablespaceScript(IDatabase database, String tablespaceName) throws DataException {
		TablespaceInfo info = getTablespaceInfo(database, tablespaceName);
		// An unknown tablespace gives an empty script rather than null or an exception.
		if (info == null)
			return "";
		DatafileInfo[] files = getTablespaceDatafiles(database, tablespaceName);
		boolean temporary = "TEMPORARY".equals(info.getContents());
		StringBuffer script = new StringBuffer("CREATE ");
		// TEMPORARY and UNDO are written in front of TABLESPACE; any other contents value gives a
		// plain CREATE TABLESPACE.
		if (temporary || "UNDO".equals(info.getContents()))
			script.append(info.getContents()).append(' ');
		script.append("TABLESPACE ").append(quote(tablespaceName)).append(temporary ? " TEMPFILE" : " DATAFILE");
		for (int i = 0; i < files.length; i++) {
			// The file name goes in as a string literal, and the size is the rounded-up megabyte
			// string from toMB.
			script.append(i == 0 ? "\n  " : ",\n  ").append(literal(files[i].getDataFilename()))
					.append(" SIZE ").append(files[i].getSize());
			if (files[i].isAutoExtOn())
				script.append(" AUTOEXTEND ON NEXT ").append(files[i].getNextExtent()).append(" MAXSIZE ")
						.append(files[i].getIsMaxUnlimit() ? "UNLIMITED" : files[i].getMaxSize());
		}
		// The logging value, such as LOGGING or NOLOGGING, is written as it stands, and only for a
		// tablespace that is neither temporary nor undo.
		if (!temporary && !"UNDO".equals(info.getContents()) && info.getLogging() != null)
			script.append("\n").append(info.getLogging());
		if (info.getExtentManagement() != null)
			script.append("\nEXTENT MANAGEMENT ").append(info.getExtentManagement());
		return script.append(";\n").toString();
	}
}
