/*
 * Tables group under a schema; expanding it lists the schema's tables from vendor statistics views
 * and creates a table element for each row. Unlike the sibling group nodes, a failed query is
 * reported to the user as well as printed, through a dialog queued to the SWT display thread.
 */
package com.m.madmin.ui.views.dba.analyze.scope;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.session.tibero.tb3.Messages;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.general.stats.TableStats;
import com.m.madmin.ui.views.dba.analyze.oracle.stats.OracleTableStats;
import com.m.madmin.ui.views.dba.analyze.tibero.stats.TiberoTableStats;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.eclipse.swt.widgets.Display;

public class ScopeElementTablesNode extends AnalyzingScopeElement {

	public ScopeElementTablesNode(AnalyzingScopeElement parent, int attribute) {
		super(parent, ElementType.TABLES_NODE, "Tables", attribute);
	}

	public ScopeElementTablesNode(AnalyzingScopeElement parent) {
		this(parent, 0);
	}

	@Override
	public boolean hasChildren() {
		return true;
	}

	@Override
	public void doGetChildren(IAnalyzeManager manager, AnalyzingScope scope) {
		IDatabase database = scope.getDatabase();
		
		// The query is the inherited prefix, then the vendor body chosen by database type, then
		// the filter for the scope type's ordinal, then a fixed ordering.
		StringBuilder sb = new StringBuilder(SQL_PREFIX);
		int databaseType = database.getConfiguration().getDatabaseType();
		
		if(databaseType == IConfiguration.ORACLE) {
			sb.append(OracleTableStats.STATS_BY_ONWER);
		} else if(databaseType == IConfiguration.TIBERO_5X || databaseType == IConfiguration.TIBERO_6X || databaseType == IConfiguration.TIBERO_6X || databaseType == IConfiguration.TIBERO_5X || databaseType == IConfiguration.TIBERO_4X) {
			sb.append(TiberoTableStats.STATS_BY_ONWER);
		}
		
		sb.append(SQL_POSTFIX_LAST_ANALYZED[scope.getType().ordinal()]);
		// Rows are sorted by table, partition and subpartition name, so table elements are created
		// in table-name order.
		sb.append(" ORDER BY table_name, partition_name, subpartition_name");
		
		String sql = sb.toString();
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			conn = CorePlugin.getDataspace().getJdbcManager().getConnection(database);
			pstmt = conn.prepareStatement(sql);
			// Only the schema name is bound, with the day count following as parameter 2 for
			// OBJECTS_ANALYZED_BEFORE. Example: schema HR with a 7-day scope binds HR and then 7.
			pstmt.setString(1, scope.getSchema().getName());
			if (scope.getType() == AnalyzingScope.AnalyzingScopeType.OBJECTS_ANALYZED_BEFORE) {
				pstmt.setInt(2, scope.getDays());
			}

			rs =  pstmt.executeQuery();
			
			while(rs.next()) {
				
				TableStats stats = null;
				
				if(databaseType == IConfiguration.ORACLE) {
					stats = new OracleTableStats(rs);
				} else if(databaseType == IConfiguration.TIBERO_5X || databaseType == IConfiguration.TIBERO_6X || databaseType == IConfiguration.TIBERO_6X || databaseType == IConfiguration.TIBERO_5X || databaseType == IConfiguration.TIBERO_4X) {
					stats = new TiberoTableStats(rs);
				}
				
				// Each table element takes its name from the row's stats and later uses those
				// stats to decide whether it needs a partitions group.
				new ScopeElementTable(this, stats);
			}
		} catch(Exception ex) {
			// A message containing JDBC-8033 gets a dialog about required DBA privilege. asyncExec
			// queues it to the display thread without waiting. Any other error is shown with its
			// own message. Every error is still printed.
			if(ex.getMessage() != null && ex.getMessage().contains("JDBC-8033")) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						Util.openUserError(Util.getActiveWorkbenchShell(), Messages.getString("SessionListCompTB3.MessageTitle"), Messages.getString("RequiredDBAPreviliege"));
			    	}
		      });
			} else {
				// getMessage can return null, in which case the exception's toString is used
				// instead. The final local lets the Runnable capture the text.
				final String errorMessage = ex.getMessage() != null ? ex.getMessage() : ex.toString();
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						Util.openUserError(Util.getActiveWorkbenchShell(), Messages.getString("SessionListCompTB3.MessageTitle"), errorMessage);
					}
				});
			}
			ex.printStackTrace();
		} finally {
			// The result set and statement are closed on every path; failures while closing are
			// ignored.
			if (rs!=null) try { rs.close(); } catch (Exception ignore) {}
			if (pstmt!=null) try { pstmt.close(); } catch (Exception ignore) {}
		}
	}
}
