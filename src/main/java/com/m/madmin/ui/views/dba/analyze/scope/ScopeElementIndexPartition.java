/*
 * Node for one partition of an index, whose children are that partition's subpartitions. The
 * subpartition query is keyed by schema and by the table of the parent index, taken from the
 * parent's stats, so it returns rows for every index partition on that table. The loop keeps only
 * the rows whose index_name equals the parent's name and whose partition_name equals this node's
 * name. hasChildren relies on the stats' subpartitioned flag, set when the partition row was read.
 */
package com.m.madmin.ui.views.dba.analyze.scope;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.general.stats.IndexPartitionStats;
import com.m.madmin.ui.views.dba.analyze.general.stats.IndexSubpartitionStats;
import com.m.madmin.ui.views.dba.analyze.oracle.stats.OracleIndexStats;
import com.m.madmin.ui.views.dba.analyze.oracle.stats.OracleIndexSubpartitionStats;
import com.m.madmin.ui.views.dba.analyze.tibero.stats.TiberoIndexStats;
import com.m.madmin.ui.views.dba.analyze.tibero.stats.TiberoIndexSubpartitionStats;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ScopeElementIndexPartition extends AnalyzingScopeElement {
	public ScopeElementIndexPartition(AnalyzingScopeElement parent,
			String name, int attribute) {
		super(parent, ElementType.INDEX_PARTITION, name, attribute);
	}

	public ScopeElementIndexPartition(AnalyzingScopeElement parent, String name) {
		this(parent, name, 0);
	}

	/**
	 * Used for each row by ScopeElementIndex; the element's name comes from the stats'
	 * partitionName.
	 */
	public ScopeElementIndexPartition(AnalyzingScopeElement parent,
			IndexPartitionStats stats) {
		this(parent, stats.partitionName);

		setStats(stats);
	}

	@Override
	public boolean hasChildren() {
		// Needs stats to be set, as the IndexPartitionStats constructor does.
		IndexPartitionStats stats = (IndexPartitionStats) this.stats;
		if (stats.isSubpartitioned()) {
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
			sb.append(OracleIndexSubpartitionStats.SQL_STATS_BY_ONWER_AND_TABLE_NAME);
		} else if (dbType == IConfiguration.TIBERO_5X
				|| dbType == IConfiguration.TIBERO_6X
				|| dbType == IConfiguration.TIBERO_6X
				|| dbType == IConfiguration.TIBERO_5X
				|| dbType == IConfiguration.TIBERO_4X) {
			sb.append(TiberoIndexSubpartitionStats.SQL_STATS_BY_ONWER_AND_TABLE_NAME);
		}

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
			// Parameter 2 is the parent index's table; the rows are then kept for this partition
			// of that index.
			Object index = getParent().getStats();
			// Stats that aren't OracleIndexStats are cast to TiberoIndexStats, so the parent must
			// be an index node built from one of those two kinds.
			pstmt.setString(2, index instanceof OracleIndexStats ? ((OracleIndexStats) index).tableName : ((TiberoIndexStats) index).tableName);

			if (scope.getType() == AnalyzingScope.AnalyzingScopeType.OBJECTS_ANALYZED_BEFORE) {
				// Index 3 because the age postfix's placeholder follows the two parameters bound
				// above.
				pstmt.setInt(3, scope.getDays());
			}

			rs = pstmt.executeQuery();

			while (rs.next()) {
				// Example: index IX1 has partitions P1 and P2 on table T. The query returns rows
				// for both partitions, and node P1 under IX1 skips the P2 rows as well as rows of
				// any other index on T.
				if (!getParent().getName().equals(rs.getString("index_name")) || !getName().equals(rs.getString("partition_name"))) {
					continue;
				}

				IndexSubpartitionStats stats = null;

				if (dbType == IConfiguration.ORACLE) {
					stats = new OracleIndexSubpartitionStats(rs);
				} else if (dbType == IConfiguration.TIBERO_5X
						|| dbType == IConfiguration.TIBERO_5X
						|| dbType == IConfiguration.TIBERO_6X
						|| dbType == IConfiguration.TIBERO_6X
						|| dbType == IConfiguration.TIBERO_4X) {
					stats = new TiberoIndexSubpartitionStats(rs);
				}

				new ScopeElementIndexSubpartition(this, stats);
			}
		} catch (Exception e) {
			// Failures are only printed; the subpartitions created before the error remain.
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
