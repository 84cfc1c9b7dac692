/*
 * Groups the indexes of one table and loads them from the current scope's database when the node
 * is expanded. The query is the inherited SQL prefix, a vendor-specific statistics body chosen by
 * database type, a last-analyzed filter chosen by scope type, and a fixed ordering. Each result
 * row becomes a vendor stats object, wrapped in a new index element whose parent is this node.
 */
package com.m.madmin.ui.views.dba.analyze.scope;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.general.stats.IndexStats;
import com.m.madmin.ui.views.dba.analyze.oracle.stats.OracleIndexStats;
import com.m.madmin.ui.views.dba.analyze.tibero.stats.TiberoIndexStats;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ScopeElementTableIndexesNode extends AnalyzingScopeElement {

	public ScopeElementTableIndexesNode(AnalyzingScopeElement parent, int attribute) {
		super(parent, ElementType.TABLE_INDEXES_NODE, "Indexes", attribute);
	}

	public ScopeElementTableIndexesNode(AnalyzingScopeElement parent) {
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

		// Oracle and the Tibero 4.x, 5.x and 6.x configurations each supply their own statistics
		// SQL body.
		if(databaseType == IConfiguration.ORACLE) {
			sb.append(OracleIndexStats.SQL_STATS_BY_ONWER_AND_TABLE_NAME);
		} else if(databaseType == IConfiguration.TIBERO_5X || databaseType == IConfiguration.TIBERO_6X || databaseType == IConfiguration.TIBERO_6X || databaseType == IConfiguration.TIBERO_5X || databaseType == IConfiguration.TIBERO_4X) {
			sb.append(TiberoIndexStats.SQL_STATS_BY_ONWER_AND_TABLE_NAME);
		}
		
		// The filter is looked up by the scope type's ordinal, so SQL_POSTFIX_LAST_ANALYZED must
		// keep one entry per scope type, in enum order.
		sb.append(SQL_POSTFIX_LAST_ANALYZED[scope.getType().ordinal()]);
		sb.append(" ORDER BY owner, index_name");
		
		String sql = sb.toString();
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			conn = CorePlugin.getDataspace().getJdbcManager().getConnection(database);
			pstmt = conn.prepareStatement(sql);
			// Parameter 1 is the schema and parameter 2 is the owning table, this node's parent.
			// The day count is bound as parameter 3 only for OBJECTS_ANALYZED_BEFORE, so the bound
			// count must match the placeholders in the assembled SQL.
			pstmt.setString(1, scope.getSchema().getName());
			pstmt.setString(2, getParent().getName());
			if (scope.getType() == AnalyzingScope.AnalyzingScopeType.OBJECTS_ANALYZED_BEFORE) {
				pstmt.setInt(3, scope.getDays());
			}

			rs =  pstmt.executeQuery();
			
			while(rs.next()) {
				
				IndexStats stats = null;
				
				if(databaseType == IConfiguration.ORACLE) {
					stats = new OracleIndexStats(rs);
				} else if(databaseType == IConfiguration.TIBERO_5X || databaseType == IConfiguration.TIBERO_5X || databaseType == IConfiguration.TIBERO_6X || databaseType == IConfiguration.TIBERO_6X || databaseType == IConfiguration.TIBERO_4X) {
					stats = new TiberoIndexStats(rs);
				}
				
				new ScopeElementIndex(this, stats);
			}
		} catch(Exception ex) {
			// Errors are only printed, and the node keeps whatever index children were created
			// before the failure.
			ex.printStackTrace();
		} finally {
			// The result set and statement are closed whether or not the query succeeded, and any
			// failure while closing is ignored.
			if (rs!=null) try { rs.close(); } catch (Exception ignore) {}
			if (pstmt!=null) try { pstmt.close(); } catch (Exception ignore) {}
		}
	}
}
