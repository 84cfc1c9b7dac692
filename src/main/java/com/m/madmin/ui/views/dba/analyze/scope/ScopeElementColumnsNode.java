/*
 * Lists the columns of the table its parent node stands for, as children under a Columns node.
 * doGetChildren builds the vendor's column-statistics query, wraps it with the scope's
 * last-analyzed filter and sort order, and binds the schema name, the parent's name and, for the
 * age filter, the day count. Each row is turned into a ScopeElementColumn. Errors are printed and
 * leave whatever children were added before them.
 */
package com.m.madmin.ui.views.dba.analyze.scope;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.general.stats.ColumnStats;
import com.m.madmin.ui.views.dba.analyze.oracle.stats.OracleColumnStats;
import com.m.madmin.ui.views.dba.analyze.tibero.stats.TiberoColumnStats;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ScopeElementColumnsNode extends AnalyzingScopeElement {
	public ScopeElementColumnsNode(AnalyzingScopeElement parent, int attribute) {
		super(parent, ElementType.COLUMNS_NODE, "Columns", attribute);
	}

	public ScopeElementColumnsNode(AnalyzingScopeElement parent) {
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
			sb.append(OracleColumnStats.SQL_STATS_BY_OWNER_AND_TABLE_NAME);
		} else if (dbType == IConfiguration.TIBERO_5X
				|| dbType == IConfiguration.TIBERO_6X
				|| dbType == IConfiguration.TIBERO_6X
				|| dbType == IConfiguration.TIBERO_5X
				|| dbType == IConfiguration.TIBERO_4X) {
			sb.append(TiberoColumnStats.SQL_STATS_BY_OWNER_AND_TABLE_NAME);
		}

		// The filter has to follow the inner query, because the prefix opens a subquery that each
		// postfix closes.
		sb.append(SQL_POSTFIX_LAST_ANALYZED[scope.getType().ordinal()]);

		sb.append(OracleColumnStats.POSTFIX_ORDER_BY);

		String query = sb.toString();

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			conn = CorePlugin.getDataspace().getJdbcManager()
					.getConnection(database);

			pstmt = conn.prepareStatement(query);
			// Binds the schema as parameter 1 and the parent element's name as parameter 2; the
			// age filter's placeholder comes after them, hence index 3 below.
			pstmt.setString(1, scope.getSchema().getName());
			pstmt.setString(2, getParent().getName());

			if (scope.getType() == AnalyzingScope.AnalyzingScopeType.OBJECTS_ANALYZED_BEFORE) {
				pstmt.setInt(3, scope.getDays());
			}

			rs = pstmt.executeQuery();

			// Each row becomes a child through the constructor's link to this node; the stats
			// class is chosen by the same type check as the query.
			while (rs.next()) {
				ColumnStats stats = null;
				
				if (database.getConfiguration().getDatabaseType() == IConfiguration.ORACLE) {
					stats = new OracleColumnStats(rs);
				} else if (database.getConfiguration().getDatabaseType() == IConfiguration.TIBERO_5X
						|| database.getConfiguration().getDatabaseType() == IConfiguration.TIBERO_5X
						|| database.getConfiguration().getDatabaseType() == IConfiguration.TIBERO_6X
						|| database.getConfiguration().getDatabaseType() == IConfiguration.TIBERO_6X
						|| database.getConfiguration().getDatabaseType() == IConfiguration.TIBERO_4X) {
					stats = new TiberoColumnStats(rs);
				}
				
				new ScopeElementColumn(this, stats);
			}
		} catch (Exception e) {
			// Failures are only printed, so the node ends up with the columns read so far,
			// possibly none.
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
