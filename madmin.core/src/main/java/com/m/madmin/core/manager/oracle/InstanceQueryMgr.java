/*
 * Takes one sample of Oracle instance statistics with a single query against DUAL and maps it into
 * an InstanceInfo. getInstanceSql supplies the SQL and getInstanceInfo reads its eleven columns
 * strictly by position, so an override of the SQL must keep that column order.
 */
package com.m.madmin.core.manager.oracle;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import com.m.madmin.core.dto.instance.InstanceInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AdminQueryMgr;

/**
 * The instance monitor's sample of Oracle: buffer hit ratio, shared pool, redo, sessions,
 * transactions and block I/O, from V$SYSSTAT, V$SGASTAT, V$SESSION and V$TRANSACTION.
 */
public class InstanceQueryMgr extends AdminQueryMgr {

	/**
	 * The sample's columns, in the order getInstanceInfo reads them. The time comes as
	 * SYSDATE@yyyy@MM@dd@HH@mm@ss, the form the monitor's chart items parse.
	 */
	protected String getInstanceSql() {
		// Every figure is a scalar subquery, so the sample is one row. The hit ratio is 100 × (1 −
		// physical reads / (db block gets + consistent gets)): 200 physical reads against 800 +
		// 200 gets gives ROUND(100 × 0.8) = 80. NULLIF turns a zero denominator into NULL instead
		// of a division error.
		return "SELECT 'SYSDATE@' || TO_CHAR(SYSDATE, 'YYYY\"@\"MM\"@\"DD\"@\"HH24\"@\"MI\"@\"SS'),"
				+ " (SELECT ROUND(100 * (1 - P.VALUE / NULLIF(D.VALUE + C.VALUE, 0))) FROM V$SYSSTAT P, V$SYSSTAT D, V$SYSSTAT C"
				+ " WHERE P.NAME = 'physical reads' AND D.NAME = 'db block gets' AND C.NAME = 'consistent gets'),"
				+ " (SELECT SUM(BYTES) FROM V$SGASTAT WHERE POOL = 'shared pool'),"
				+ " (SELECT SUM(BYTES) FROM V$SGASTAT WHERE POOL = 'shared pool' AND NAME = 'free memory'),"
				+ " (SELECT VALUE FROM V$SYSSTAT WHERE NAME = 'redo size'),"
				+ " (SELECT VALUE FROM V$SYSSTAT WHERE NAME = 'redo writes'),"
				+ " (SELECT COUNT(*) FROM V$SESSION WHERE TYPE = 'USER'),"
				+ " (SELECT COUNT(*) FROM V$SESSION WHERE TYPE = 'USER' AND STATUS = 'ACTIVE'),"
				+ " (SELECT COUNT(*) FROM V$TRANSACTION),"
				+ " (SELECT VALUE FROM V$SYSSTAT WHERE NAME = 'session logical reads'),"
				+ " (SELECT VALUE FROM V$SYSSTAT WHERE NAME = 'physical reads')"
				+ " FROM DUAL";
	}

	public InstanceInfo getInstanceInfo(IDatabase database) throws DataException {
		List list = query(database, getInstanceSql(), null, new RowReader() {
			public Object read(ResultSet rs, int rowNo) throws SQLException {
				InstanceInfo info = new InstanceInfo();
				info.setSysdate(rs.getString(1));
				// JDBC getInt and getLong return 0 for SQL NULL, so a null ratio or an absent
				// statistic reaches InstanceInfo as 0.
				info.setBufferHitRatio(rs.getInt(2));
				info.setSharedPoolSizeTotal(rs.getLong(3));
				info.setSharedPoolSizeFree(rs.getLong(4));
				info.setRedoLogSize(rs.getLong(5));
				info.setRedoWrite(rs.getLong(6));
				info.setConnSession(rs.getLong(7));
				info.setRunningSessions(rs.getLong(8));
				info.setActiveTransaction(rs.getLong(9));
				info.setIOBlockLogical(rs.getLong(10));
				info.setIOBlockPhysical(rs.getLong(11));
				return info;
			}
		});
		// Returns null when the query produced no row, otherwise the single sample.
		return list.isEmpty() ? null : (InstanceInfo) list.get(0);
	}
}
