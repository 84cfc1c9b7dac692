/*
 * Supplies the Tibero-specific parts of the transaction monitor: the transaction query, the label
 * provider and the lookup of the SQL text a session is running. getTransactionMonitorSQL picks one
 * of two queries from the connected database's configured type each time it is called. Both
 * queries keep fifteen expressions in the same positions, so one label provider serves either.
 * getActiveSQL binds the row's sid and serial number on a dedicated connection and concatenates
 * the text pieces in order.
 */
package com.m.madmin.ui.views.dba.transaction.tibero;

import com.m.madmin.core.IDedicatedConnectionProvider;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.views.dba.transaction.AbstractTransactionMonitorComposite;
import com.m.madmin.ui.views.dba.transaction.AbstractTransactionMonitorLabelProvider;
import com.m.madmin.ui.views.dba.transaction.TransactionMonitorInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.eclipse.swt.widgets.Composite;

public class TiberoTransactionMonitorComposite extends AbstractTransactionMonitorComposite {

    public TiberoTransactionMonitorComposite(Composite parent, int style, IDedicatedConnectionProvider connectionProvider) {
        super(parent, style, connectionProvider);
    }

    /**
     * Selects null literals for the recursive, undo block, undo record and I/O positions so the
     * column count and order match the fuller query. start_time is subtracted from sysdate without
     * to_date, and the day difference times 86400 gives whole seconds.
     */
    private String transactionMonitorQuery =            
            "SELECT /*+ ordered no_merge(r) use_hash(t r s p) */ s.username, s.sid, s.serial#, s.pid, s.ipaddr, t.state, null recursive, t.usn, s.module, s.prog_name, "
            + "trunc((sysdate - t.start_time) * 86400), null used_ublk, null used_urec, null log_io, null phy_io "
            + "FROM v$transaction t, v$session s "
            + "WHERE s.sid = t.sess_id ";
    
    /**
     * Differs from transactionMonitorQuery only in reading used_blk, used_rec, log_io and phy_io
     * instead of nulls; recursive is still a null literal.
     */
    private String transactionMonitorQueryTB5 =
            "SELECT /*+ ordered no_merge(r) use_hash(t r s p) */ s.username, s.sid, s.serial#, s.pid, s.ipaddr, t.state, null recursive, t.usn, s.module, s.prog_name, "
            + "trunc((sysdate - t.start_time) * 86400), used_blk, used_rec, log_io, phy_io "
            + "FROM v$transaction t, v$session s "
            + "WHERE s.sid = t.sess_id ";
    
    @Override
    protected String getTransactionMonitorSQL() {
        // Read on each call, so the choice follows the database the provider returns at that
        // moment; every type other than TIBERO_4X gets transactionMonitorQueryTB5.
        int databasetype = connectionProvider.getDatabase().getConfiguration().getDatabaseType();
        
        // database type 2 has no undo/io columns in v$transaction
        if( databasetype == IConfiguration.TIBERO_4X) {
            return transactionMonitorQuery;
        }
        else {
            return transactionMonitorQueryTB5;
        }
    }

    @Override
    protected AbstractTransactionMonitorLabelProvider createLabelProvider() {
        return new TiberoTransactionMonitorLabelProvider();
    }
    
    /**
     * Joins the session to its text on sql_id alone, unlike the Oracle lookup, which also matches
     * sql_address; ORDER BY piece rebuilds multi-piece statements in sequence.
     */
    static String sqlQuery =
            "SELECT /*+ ordered use_hash(s t) */ sql_text "
                + "FROM  v$session s, v$sqltext_with_newlines t "
                + "WHERE s.sid = ? AND s.serial# = ? AND s.sql_id = t.sql_id "
                + "ORDER BY piece";

    private String getSQLQuery() {
        return sqlQuery;
    }
    
    @Override
    protected String getActiveSQL(TransactionMonitorInfo info) {
        final StringBuilder sb = new StringBuilder();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Any exception, including a failure to get the connection, returns an empty string
        // instead of propagating.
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
            // them a second time.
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
