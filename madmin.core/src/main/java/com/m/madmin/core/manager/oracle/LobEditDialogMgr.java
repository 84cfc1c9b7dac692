package com.m.madmin.core.manager.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ILobEditDialogMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.util.DbUtil;

/**
 * Writes the text edited in the LOB dialog back to its row.
 */
public class LobEditDialogMgr extends QueryMgr implements ILobEditDialogMgr {

	/**
	 * Sets the column of the row with the ROWID to the text and commits. True when exactly that
	 * row was changed; otherwise nothing is committed.
	 */
	public boolean updateLob(IDatabase database, String owner, String tableName, String columnName, String value, String rowId)
			throws DataException {
		String sql = "UPDATE " + qualify(owner, tableName) + " SET " + quote(columnName) + " = ? WHERE ROWID = ?";
		Connection connection = getConnection(database);
		PreparedStatement pstmt = null;
		try {
			pstmt = connection.prepareStatement(sql);
			pstmt.setString(1, value);
			pstmt.setString(2, rowId);
			boolean updated = pstmt.executeUpdate() == 1;
			if (!connection.getAutoCommit()) {
				if (updated)
					connection.commit();
				else
					connection.rollback();
			}
			return updated;
		} catch (SQLException e) {
			throw new DataException(e.getMessage(), e, sql);
		} finally {
			DbUtil.closeQuietly(pstmt);
		}
	}
}
