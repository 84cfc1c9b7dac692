/*
 * Lists the indexes of the scope's schema as children under an Indexes node. doGetChildren builds
 * the vendor's index-statistics query keyed by owner only, adds the scope's last-analyzed filter
 * and sorts by owner and index name. It then wraps each row's stats in a ScopeElementIndex, which
 * loads its partitions on demand. A failure is printed, and a missing-privilege error also raises
 * a user dialog.
 */
package com.m.madmin.ui.views.dba.analyze.scope;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.session.tibero.tb3.Messages;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.general.stats.IndexStats;
import com.m.madmin.ui.views.dba.analyze.oracle.stats.OracleIndexStats;
import com.m.madmin.ui.views.dba.analyze.tibero.stats.TiberoIndexStats;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.eclipse.swt.widgets.Display;

public class ScopeElementIndexesNode extends AnalyzingScopeElement {
	public ScopeElementIndexesNode(AnalyzingScopeElement parent, int attribute) {
		super(parent, ElementType.INDEXES_NODES, "Indexes", attribute);
	}

	public ScopeElementIndexesNode(AnalyzingScopeElement parent) {
		this(parent, 0);
	}

	@Override
	public boolean hasChildren() {
		return true;
	}

	@Override
	public void doGetChildren(IAnalyzeManager manager, AnalyzingScope scope) {
		IDatabase database = scope.getDatabase();

		// make query
		StringBuilder sb = new StringBuilder(SQL_PREFIX);

		int dbType = database.getConfiguration().getDatabaseType();
		if (dbType == IConfiguration.ORACLE) {
			sb.append(OracleIndexStats.SQL_STATS_BY_ONWER);
		} else if (dbType == IConfiguration.TIBERO_5X
				|| dbType == IConfiguration.TIBERO_6X
				|| dbType == IConfiguration.TIBERO_6X
				|| dbType == IConfiguration.TIBERO_5X
				|| dbType == IConfiguration.TIBERO_4X) {
			sb.append(TiberoIndexStats.SQL_STATS_BY_ONWER);
		}

		// Only the owner is bound before the filter, so the age postfix's placeholder becomes
		// parameter 2.
		sb.append(SQL_POSTFIX_LAST_ANALYZED[scope.getType().ordinal()]);

		sb.append(" ORDER BY owner, index_name");

		String query = sb.toString();

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			conn = CorePlugin.getDataspace().getJdbcManager()
					.getConnection(database);
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, scope.getSchema().getName());

			if (scope.getType() == AnalyzingScope.AnalyzingScopeType.OBJECTS_ANALYZED_BEFORE) {
				pstmt.setInt(2, scope.getDays());
			}

			rs = pstmt.executeQuery();

			// Rows arrive sorted by owner and then index name, and the children are added in that
			// order.
			while (rs.next()) {
				IndexStats stats = null;

				if (dbType == IConfiguration.ORACLE) {
					stats = new OracleIndexStats(rs);
				} else if (dbType == IConfiguration.TIBERO_5X
						|| dbType == IConfiguration.TIBERO_6X
						|| dbType == IConfiguration.TIBERO_6X
						|| dbType == IConfiguration.TIBERO_5X
						|| dbType == IConfiguration.TIBERO_4X) {
					stats = new TiberoIndexStats(rs);
				}

				// The new index node registers with this node and keeps its stats, which both its
				// own hasChildren and its partitions' query read.
				new ScopeElementIndex(this, stats);
			}
		} catch (Exception e) {
			// JDBC-8033: the user lacks the privilege to read the dictionary views
			if (e.getMessage() != null && e.getMessage().contains("JDBC-8033")) {
				// asyncExec queues the dialog on the display's UI thread and returns at once, so
				// the stack trace is still printed and the method returns with the indexes read
				// before the error.
				Display.getDefault().asyncExec(new Runnable() {

					@Override
					public void run() {
						Util.openUserError(
								Util.getActiveWorkbenchShell(),
								Messages.getString("SessionListCompTB3.MessageTitle"), 
								Messages.getString("RequiredDBAPreviliege"));
					}
					
				});
				
			}
			e.printStackTrace();
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception ignored) {
				}
			if (pstmt != null)
				try {
					pstmt.close();
				} catch (Exception ignored) {
				}
		}
	}
}
