package com.m.madmin.core.manager.tibero.tb3;

import com.m.madmin.core.manager.oracle.TablespaceQueryMgr;

/**
 * Tablespace queries of Tibero, whose DBA_TABLESPACES has the encryption columns and no
 * dictionary-managed storage settings, and which counts a temp file's used extents (of eight
 * blocks) in _VT_TEMPTS.
 */
public class TablespaceQueryMgrTB3 extends TablespaceQueryMgr {

	protected String getTablespaceInfoSql() {
		return "SELECT TABLESPACE_NAME, BLOCK_SIZE, INITIAL_EXTENT, NEXT_EXTENT, NULL MIN_EXTENTS, NULL MAX_EXTENTS,"
				+ " NULL PCT_INCREASE, STATUS, CONTENTS, LOGGING, FORCE_LOGGING, EXTENT_MANAGEMENT,"
				+ " NULL SEGMENT_SPACE_MANAGEMENT, ENCRYPTED, ENCRYPTION_ALGORITHM"
				+ " FROM DBA_TABLESPACES WHERE TABLESPACE_NAME = ?";
	}

	protected String getTempFreeSpaceSql() {
		return "SELECT 'T', T.FILE_ID, T.BYTES - V.USED_EXTCNT * S.BLOCK_SIZE * 8 FROM DBA_TEMP_FILES T"
				+ " JOIN SYS._VT_TEMPTS V ON V.FILE# = T.FILE_ID JOIN DBA_TABLESPACES S ON S.TABLESPACE_NAME = T.TABLESPACE_NAME";
	}
}
