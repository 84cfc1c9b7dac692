package com.m.madmin.ui.views.dba;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.m.madmin.core.dto.instance.InstanceInfo;
import com.m.madmin.core.dto.security.DbaUserDetailInfoVO;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.manager.ISecurityQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.manager.tibero.tb4.InstanceQueryMgrTB4;
import com.m.madmin.ui.StandInDatabases;
import com.m.madmin.ui.chart.Composite.toolbar.ChartToolbar;
import com.m.madmin.ui.chart.item.ChartItem;
import com.m.madmin.ui.views.dba.security.tree.query.UserScriptSqlMarker;
import com.m.madmin.ui.views.dba.sql.SQLMonitorSQLProvider;

import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * DBA views against the stand-in server (TIBERO_6X, internal driver), through the code the views
 * run outside their SWT parts: the instance monitor's sample as its chart thread charts it, and the
 * security manager's user scripts from the users the server reports; and the instance monitor's
 * toolbar, which has no time range controls.
 */
public class DbaViewsOnStandInTest {

	private static StandInDatabases standIn;
	private static Database db;

	@BeforeAll
	static void start() throws Exception {
		standIn = new StandInDatabases();
		db = standIn.connect(0, "DBAVIEWS");
	}

	@AfterAll
	static void stop() throws Exception {
		db.disconnect();
		standIn.stop();
	}

	private static void execute(String sql) throws Exception {
		try (Statement stmt = db.getConnection().createStatement()) {
			stmt.execute(sql);
		}
	}

	/** InstanceMonitorView.getData's sample for TIBERO_6X becomes a point of the charts: its time parses. */
	@Test
	void instanceMonitorChartsTheServerSample() throws Exception {
		InstanceInfo info = new InstanceQueryMgrTB4().getInstanceInfo(db);
		ChartItem item = new ChartItem("Active", info.getSysdate(), Long.valueOf(info.getConnSession()));
		assertNotNull(item.getXValue(), info.getSysdate());
		assertEquals(Long.valueOf(1), item.getYValue());
	}

	/** The monitor's toolbar has no time range text or combo: its time range is the refresh interval. */
	@Test
	void instanceMonitorTimeRangeIsTheRefreshInterval() {
		Shell shell = new Shell(Display.getDefault());
		try {
			assertEquals(1, new ChartToolbar(shell, SWT.NONE, null).getTimeRange());
		} finally {
			shell.dispose();
		}
	}

	/**
	 * The user tab of a database other than Oracle has no profile or temporary tablespace: creating
	 * a user leaves them out, and altering the user read back from the server changes only what
	 * the tab changed.
	 */
	@Test
	void userScriptsCreateAndAlterOnlyWhatTheTabSets() throws Exception {
		UserScriptSqlMarker marker = new UserScriptSqlMarker();
		DbaUserDetailInfoVO created = new DbaUserDetailInfoVO();
		created.setName("DBA_SCOTT");
		created.setPassword("tiger");
		created.setAccount_status("OPEN");
		String create = marker.getStringByGeneral(created);
		assertEquals("CREATE USER DBA_SCOTT \n IDENTIFIED BY \"tiger\" \n ACCOUNT UNLOCK \n", create);
		execute(create);

		ISecurityQueryMgr mgr = QueryFactory.getSecurityQueryMgr(db);
		DbaUserDetailInfoVO previous = mgr.getDbaUserDetailInfoVO(db, "DBA_SCOTT");
		DbaUserDetailInfoVO next = new DbaUserDetailInfoVO();
		next.setName("DBA_SCOTT");
		next.setPassword(previous.getPassword());
		next.setDefault_tablespace(previous.getDefault_tablespace());
		next.setAccount_status("EXPIRED & LOCKED");
		next.setExternal_name(null);
		String alter = marker.getStringByGeneral(previous, next);
		assertEquals("ALTER USER DBA_SCOTT \n ACCOUNT LOCK \n", alter);
		execute(alter);
		assertEquals("LOCKED", mgr.getDbaUserDetailInfoVO(db, "DBA_SCOTT").getAccount_status());
	}

	/** The SQL monitor's statement list runs as given and names the user who parsed each statement. */
	@Test
	void sqlMonitorListNamesEachStatementsUser() throws Exception {
		execute("CREATE USER MON_SCOTT IDENTIFIED BY tiger");
		String sql = new SQLMonitorSQLProvider().getSQL(db, SQLMonitorSQLProvider.ID_LIST_SQLS);
		try (Statement stmt = db.getConnection().createStatement(); ResultSet rs = stmt.executeQuery(sql)) {
			assertEquals("Hash Value", rs.getMetaData().getColumnLabel(8));
			int rows = 0;
			for (; rs.next(); rows++)
				assertEquals("SYS", rs.getString("User"));
			assertNotEquals(0, rows);
		}
	}
}
