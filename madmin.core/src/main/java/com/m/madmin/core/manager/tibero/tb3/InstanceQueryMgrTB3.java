/*
 * Supplies the single-row SQL that samples Tibero's instance statistics, overriding getInstanceSql
 * of the inherited Oracle manager. Every value comes from a scalar subquery selected from DUAL.
 */
package com.m.madmin.core.manager.tibero.tb3;

import com.m.madmin.core.manager.oracle.InstanceQueryMgr;

/**
 * The instance monitor's sample of Tibero: the statistic names of V$SYSSTAT, the shared pool of
 * V$SGA and the RUNNING session state differ from Oracle's.
 */
public class InstanceQueryMgrTB3 extends InstanceQueryMgr {

	protected String getInstanceSql() {
		// The hit ratio is 100 * (1 - disk reads / logical reads), so 50 disk reads against 300
		// current and 700 consistent gets give 95. NULLIF makes the ratio null instead of failing
		// when there are no gets.
		return "SELECT 'SYSDATE@' || TO_CHAR(SYSDATE, 'YYYY\"@\"MM\"@\"DD\"@\"HH24\"@\"MI\"@\"SS'),"
				+ " (SELECT ROUND(100 * (1 - P.VALUE / NULLIF(D.VALUE + C.VALUE, 0))) FROM V$SYSSTAT P, V$SYSSTAT D, V$SYSSTAT C"
				+ " WHERE P.NAME = 'block disk read' AND D.NAME = 'current block gets' AND C.NAME = 'consistent block gets'),"
				+ " (SELECT TOTAL FROM V$SGA WHERE NAME = 'SHARED POOL MEMORY'),"
				+ " (SELECT TOTAL - USED FROM V$SGA WHERE NAME = 'SHARED POOL MEMORY'),"
				+ " (SELECT VALUE FROM V$SYSSTAT WHERE NAME = 'redo log size'),"
				+ " (SELECT VALUE FROM V$SYSSTAT WHERE NAME = 'redo write'),"
				+ " (SELECT COUNT(*) FROM V$SESSION WHERE TYPE <> 'AGENT'),"
				+ " (SELECT COUNT(*) FROM V$SESSION WHERE TYPE <> 'AGENT' AND STATUS = 'RUNNING'),"
				+ " (SELECT COUNT(*) FROM V$TRANSACTION),"
				+ " (SELECT D.VALUE + C.VALUE FROM V$SYSSTAT D, V$SYSSTAT C WHERE D.NAME = 'current block gets' AND C.NAME = 'consistent block gets'),"
				+ " (SELECT VALUE FROM V$SYSSTAT WHERE NAME = 'block disk read')"
				+ " FROM DUAL";
	}
}
