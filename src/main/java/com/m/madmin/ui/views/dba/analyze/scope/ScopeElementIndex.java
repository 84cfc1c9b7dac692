/*
 * Node for one index, holding its IndexStats, whose children are the index's partitions.
 * hasChildren answers from the stats' partitioned flag. doGetChildren queries partition statistics
 * for the schema and this index's name, filters them by the scope's last-analyzed setting, sorts
 * them by table, partition and subpartition, and creates a ScopeElementIndexPartition for each
 * row.
 */
package com.m.madmin.ui.views.dba.analyze.scope;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.general.stats.IndexPartitionStats;
import com.m.madmin.ui.views.dba.analyze.general.stats.IndexStats;
import com.m.madmin.ui.views.dba.analyze.oracle.stats.OracleIndexPartitionStats;
import com.m.madmin.ui.views.dba.analyze.tibero.stats.TiberoIndexPartitionStats;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ScopeElementIndex extends AnalyzingScopeElement {
	public ScopeElementIndex(AnalyzingScopeElement parent, String name,
			int attribute) {
		super(parent, ElementType.INDEX, name, attribute);
	}

	public ScopeElementIndex(AnalyzingScopeElement parent, String name) {
		this(parent, name, 0);
	}

	/**
	 * Used for each row by ScopeElementIndexesNode; the element's name comes from the stats'
	 * indexName.
	 */
	public ScopeElementIndex(AnalyzingScopeElement parent, IndexStats stats) {
		this(parent, stats.indexName);

		setStats(stats);
	}

	@Override
	public boolean hasChildren() {
		// Needs stats to be set, as the IndexStats constructor does; a node made from a name alone
		// has none to read.
		IndexStats stats = (IndexStats) this.stats;
		if (stats.isPartitioned()) {
			return true;
		}

		return false;
	}

	@Override
	public void doGetChildren(IAnalyzeManager manager, AnalyzingScope scope) {
		IDatabase database = scope.getDatabase();

		// make query
		StringBuilder sb = new StringBuilder(SQL_PREFIX);

		int dbType = database.getConfiguration().getDatabaseType();
		if (dbType == IConfiguration.ORACLE) {
			sb.append(OracleIndexPartitionStats.SQL_STATS_BY_ONWER_AND_INDEX_NAME_NAME);
		} else if (dbType == IConfiguration.TIBERO_5X
				|| dbType == IConfiguration.TIBERO_6X
				|| dbType == IConfiguration.TIBERO_5X
				|| dbType == IConfiguration.TIBERO_6X
				|| dbType == IConfiguration.TIBERO_4X) {
			sb.append(TiberoIndexPartitionStats.SQL_STATS_BY_ONWER_AND_INDEX_NAME_NAME);
		}

		// For OBJECTS_ANALYZED_BEFORE this entry adds the placeholder that is bound as parameter 3
		// below.
		sb.append(SQL_POSTFIX_LAST_ANALYZED[scope.getType().ordinal()]);

		sb.append(" ORDER BY table_name, partition_name, subpartition_name");

		String query = sb.toString();

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			conn = CorePlugin.getDataspace().getJdbcManager()
					.getConnection(database);

			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, scope.getSchema().getName());
			// Parameter 2 is this node's own name, the index, unlike the columns node, which binds
			// its parent's name.
			pstmt.setString(2, getName());

			if (scope.getType() == AnalyzingScope.AnalyzingScopeType.OBJECTS_ANALYZED_BEFORE) {
				pstmt.setInt(3, scope.getDays());
			}

			rs = pstmt.executeQuery();

			while (rs.next()) {
				IndexPartitionStats stats = null;
				
				if (dbType == IConfiguration.ORACLE) {
					stats = new OracleIndexPartitionStats(rs);
				} else if (dbType == IConfiguration.TIBERO_5X
						|| dbType == IConfiguration.TIBERO_6X
						|| dbType == IConfiguration.TIBERO_5X
						|| dbType == IConfiguration.TIBERO_6X
						|| dbType == IConfiguration.TIBERO_4X) {
					stats = new TiberoIndexPartitionStats(rs);
				}
				
				// Each partition child keeps its stats so it can later report whether it has
				// subpartitions.
				new ScopeElementIndexPartition(this, stats);
			}
		} catch (Exception e) {
			// Errors are only printed; the partitions added before the failure stay as children.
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
