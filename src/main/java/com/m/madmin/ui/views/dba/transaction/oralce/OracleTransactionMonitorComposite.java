/*
 * Supplies the Oracle-specific parts of the transaction monitor view: the query that lists open
 * transactions, the label provider that renders each row, and a lookup of the SQL text a selected
 * session is running. getActiveSQL opens its own statement on a dedicated connection from the
 * provider and binds the row's sid and serial number. It then joins the returned text pieces in
 * order. The fifteen selected expressions appear in the same order as the fifteen table columns of
 * OracleTransactionMonitorLabelProvider.
 */
package com.m.madmin.ui.views.dba.transaction.oralce;

import com.m.madmin.core.IDedicatedConnectionProvider;
import com.m.madmin.ui.views.dba.transaction.AbstractTransactionMonitorComposite;
import com.m.madmin.ui.views.dba.transaction.AbstractTransactionMonitorLabelProvider;
import com.m.madmin.ui.views.dba.transaction.TransactionMonitorInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.eclipse.swt.widgets.Composite;

public class OracleTransactionMonitorComposite extends AbstractTransactionMonitorComposite {

    public OracleTransactionMonitorComposite(Composite parent, int style, IDedicatedConnectionProvider connectionProvider) {
        super(parent, style, connectionProvider);
    }

    /**
     * Joins each transaction to its rollback segment by undo segment number, and to its session
     * and server process. The duration expression parses start_time as a date and subtracts it
     * from sysdate to get days, then multiplies by 86400 to get whole seconds; half a day gives
     * 0.5 * 86400 = 43200.
     */
    static String transactionMonitorQuery =
        "SELECT /*+ ordered no_merge(r) use_hash(t r s p) */ s.username, s.sid, s.serial#, p.spid, s.machine, t.status, t.recursive, r.name, s.module, s.program, "
            + "trunc((sysdate - to_date(t.start_time, 'MM/DD/YY HH24:MI:SS'))*86400), t.used_ublk, t.used_urec, t.log_io, t.phy_io "
            + "FROM v$transaction t, v$rollname r, v$session s, v$process p " + "WHERE s.saddr = t.ses_addr "
            + "AND t.xidusn = r.usn " + "AND s.paddr = p.addr";

    @Override
    protected String getTransactionMonitorSQL() {
        return transactionMonitorQuery;
    }

    @Override
    protected AbstractTransactionMonitorLabelProvider createLabelProvider() {
        return new OracleTransactionMonitorLabelProvider();
    }

    /**
     * The first placeholder is the sid and the second is serial#. ORDER BY piece makes
     * getActiveSQL's concatenation rebuild a multi-piece statement in sequence.
     */
    static String sqlQuery =
        "SELECT /*+ ordered use_hash(s t) */ sql_text "
            + "FROM  v$session s, v$sqltext_with_newlines t "
            + "WHERE s.sid = ? AND s.serial# = ? AND s.sql_address = t.address AND s.sql_id = t.sql_id "
            + "ORDER BY piece";

    private String getSQLQuery() {
        return sqlQuery;
    }

    @Override
    protected String getActiveSQL(final TransactionMonitorInfo info) {
        final StringBuilder sb = new StringBuilder();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Any exception, including a failure to get the connection, returns an empty string, so
        // the caller sees the same result as for a session with no text rows.
        try {
            conn = connectionProvider.getDedicatedConnection(connectionProvider.getDatabase());
            pstmt = conn.prepareStatement(getSQLQuery());
            pstmt.setLong(1, info.sid);
            pstmt.setLong(2, info.serialNumber);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                sb.append(rs.getString(1));
            }
            // Setting the references to null after closing keeps the finally block from closing
            // them again; that block only acts when an exception skipped these lines.
            rs.close();
            rs = null;
            pstmt.close();
            pstmt = null;
            return sb.toString();
        } catch (final Exception e) {
            return "";
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (final Exception e) {
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (final Exception e) {
                }
            }
        }
    }
}
