/*
 * A single partition of a table; expanding it loads that partition's subpartitions. It follows the
 * same steps as the group nodes: pick the vendor SQL by database type, add the inherited prefix
 * and the scope-type filter, bind names, and wrap each row in a child element. The table name
 * comes from two levels up, because this element sits under the partitions group, which sits under
 * the table.
 */
package com.m.madmin.ui.views.dba.analyze.scope;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.general.stats.TablePartitionStats;
import com.m.madmin.ui.views.dba.analyze.general.stats.TableSubpartitionStats;
import com.m.madmin.ui.views.dba.analyze.oracle.stats.OracleTableSubpartitionStats;
import com.m.madmin.ui.views.dba.analyze.tibero.stats.TiberoTableSubpartitionStats;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ScopeElementTablePartition extends AnalyzingScopeElement {

	public ScopeElementTablePartition(AnalyzingScopeElement parent, String name, int attribute) {
		super(parent, ElementType.TABLE_PARTITION, name, attribute);
	}

	public ScopeElementTablePartition(AnalyzingScopeElement parent, String name) {
		this(parent, name, 0);
	}

	/**
	 * Built from a partition statistics row. Its partition name becomes the element name, which
	 * later binds the subpartition query.
	 */
	public ScopeElementTablePartition(AnalyzingScopeElement parent, TablePartitionStats stats) {
		this(parent, stats.partitionName);
		setStats(stats);
	}

	@Override
	public boolean hasChildren() {
		return true;
	}

	@Override
	public void doGetChildren(IAnalyzeManager manager, AnalyzingScope scope) {
		IDatabase database = scope.getDatabase();
		
		StringBuilder sb = new StringBuilder(SQL_PREFIX);
		int databaseType = database.getConfiguration().getDatabaseType();
		
		if(databaseType == IConfiguration.ORACLE) {
			sb.append(OracleTableSubpartitionStats.STATS_BY_OWNER_AND_TABLE_NAME_AND_PARTITION_NAME);
		} else if(databaseType == IConfiguration.TIBERO_5X || databaseType == IConfiguration.TIBERO_6X || databaseType == IConfiguration.TIBERO_6X || databaseType == IConfiguration.TIBERO_5X || databaseType == IConfiguration.TIBERO_4X) {
			sb.append(TiberoTableSubpartitionStats.STATS_BY_OWNER_AND_TABLE_NAME_AND_PARTITION_NAME);
		}
		
		// The scope type's ordinal picks the last-analyzed filter, the same way the group nodes
		// do.
		sb.append(SQL_POSTFIX_LAST_ANALYZED[scope.getType().ordinal()]);
		sb.append(" ORDER BY table_name, partition_name, subpartition_name");
		
		String sql = sb.toString();
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			conn = CorePlugin.getDataspace().getJdbcManager().getConnection(database);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, scope.getSchema().getName());
			// Binding order is schema, then table (the grandparent), then partition (this
			// element's own name), then the day count only for OBJECTS_ANALYZED_BEFORE. Example:
			// schema HR, table SALES and partition P1 bind those strings as parameters 1 to 3; a
			// 30-day scope also binds 30 as parameter 4.
			pstmt.setString(2, getParent().getParent().getName());
			pstmt.setString(3, this.getName());
			if (scope.getType() == AnalyzingScope.AnalyzingScopeType.OBJECTS_ANALYZED_BEFORE) {
				pstmt.setInt(4, scope.getDays());
			}

			rs =  pstmt.executeQuery();
			
			while(rs.next()) {
				
				TableSubpartitionStats stats = null;
				
				if(databaseType == IConfiguration.ORACLE) {
					stats = new OracleTableSubpartitionStats(rs);
				} else if(databaseType == IConfiguration.TIBERO_5X || databaseType == IConfiguration.TIBERO_5X || databaseType == IConfiguration.TIBERO_6X || databaseType == IConfiguration.TIBERO_6X || databaseType == IConfiguration.TIBERO_4X) {
					stats = new TiberoTableSubpartitionStats(rs);
				}
				
				// Each new subpartition element gets this partition as its parent; the reference
				// is not kept here.
				new ScopeElementTableSubpartition(this, stats);
			}
		} catch(Exception ex) {
			// Failures are only printed, so the partition stays with any subpartitions loaded
			// before the error.
			ex.printStackTrace();
		} finally {
			if (rs!=null) try { rs.close(); } catch (Exception ignore) {}
			if (pstmt!=null) try { pstmt.close(); } catch (Exception ignore) {}
		}
	}
}
