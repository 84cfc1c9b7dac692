/*
 * Partitions group under a table; expanding it creates one partition element per row of the vendor
 * partition-statistics query for that table. The SQL is assembled the same way as in the sibling
 * group nodes, then bound with the schema from the scope and the table name from this node's
 * parent. Each partition element created here can in turn be expanded to show its subpartitions.
 */
package com.m.madmin.ui.views.dba.analyze.scope;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.general.stats.TablePartitionStats;
import com.m.madmin.ui.views.dba.analyze.oracle.stats.OracleTablePartitionStats;
import com.m.madmin.ui.views.dba.analyze.tibero.stats.TiberoTablePartitionStats;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ScopeElementTablePartitionsNode extends AnalyzingScopeElement {

	public ScopeElementTablePartitionsNode(AnalyzingScopeElement parent, int attribute) {
		super(parent, ElementType.TABLE_PARTITIONS_NODE, "Partitions", attribute);
	}

	public ScopeElementTablePartitionsNode(AnalyzingScopeElement parent) {
		this(parent, 0);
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
			sb.append(OracleTablePartitionStats.STATS_BY_ONWER_AND_TABLE_NAME);
		} else if(databaseType == IConfiguration.TIBERO_5X || databaseType == IConfiguration.TIBERO_6X || databaseType == IConfiguration.TIBERO_6X || databaseType == IConfiguration.TIBERO_5X || databaseType == IConfiguration.TIBERO_4X) {
			sb.append(TiberoTablePartitionStats.STATS_BY_ONWER_AND_TABLE_NAME);
		}
		
		sb.append(SQL_POSTFIX_LAST_ANALYZED[scope.getType().ordinal()]);
		// Rows are ordered by table and partition name, and that order sets the order in which
		// partition elements are created.
		sb.append(" ORDER BY table_name, partition_name, 'subpartition_name'");
		
		String sql = sb.toString();
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			conn = CorePlugin.getDataspace().getJdbcManager().getConnection(database);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, scope.getSchema().getName());
			// Parameter 2 is the table name taken from the parent element. Parameter 3, the day
			// count, is bound only for OBJECTS_ANALYZED_BEFORE.
			pstmt.setString(2, getParent().getName());
			if (scope.getType() == AnalyzingScope.AnalyzingScopeType.OBJECTS_ANALYZED_BEFORE) {
				pstmt.setInt(3, scope.getDays());
			}

			rs =  pstmt.executeQuery();
			
			while(rs.next()) {
				
				TablePartitionStats stats = null;
				
				if(databaseType == IConfiguration.ORACLE) {
					stats = new OracleTablePartitionStats(rs);
				} else if(databaseType == IConfiguration.TIBERO_5X || databaseType == IConfiguration.TIBERO_5X || databaseType == IConfiguration.TIBERO_6X || databaseType == IConfiguration.TIBERO_6X || databaseType == IConfiguration.TIBERO_4X) {
					stats = new TiberoTablePartitionStats(rs);
				}
				
				new ScopeElementTablePartition(this, stats);
			}
			
			// On success, both handles are closed and set to null here, so the finally block finds
			// nothing left to close. After an exception they are still set, and finally closes
			// them.
			rs.close(); rs = null;
			pstmt.close(); pstmt = null;
			
		} catch(Exception ex) {
			// Errors are printed and not shown to the user, unlike in the tables group.
			ex.printStackTrace();
		} finally {
			if (rs!=null) try { rs.close(); } catch (Exception ignore) {}
			if (pstmt!=null) try { pstmt.close(); } catch (Exception ignore) {}
		}
	}
}
