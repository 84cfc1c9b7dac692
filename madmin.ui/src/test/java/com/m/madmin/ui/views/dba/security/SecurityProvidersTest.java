/*
 * Tests the security tree and grant-table providers on plain objects, then drives the role and
 * user tabs over a live connection. In that connection a grant view is dropped after the tabs have
 * loaded their data. Each tab's makeCreateSQL runs through ShownMessage, which must report a shown
 * message, and an array collects the SQL so the lambdas can write to it.
 */
package com.m.madmin.ui.views.dba.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.madmin.core.element.Database;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.StandInDatabases;
import com.m.madmin.ui.dialogs.ShownMessage;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.dba.security.model.SecurityNode;
import com.m.madmin.ui.views.dba.security.model.SecurityTreeContentProvider;
import com.m.madmin.ui.views.dba.security.tree.tab.TreeRolesTabComposite;
import com.m.madmin.ui.views.dba.security.tree.tab.TreeUsersTabComposite;

import java.lang.reflect.Field;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The security manager's tree content and its grant tables' labels.
 */
class SecurityProvidersTest {

	@Test
	void treeWalksFromRootArrayToLeaves() {
		SecurityNode scott = new SecurityNode("SCOTT", SecurityNode.SECURITY_NODE_USERS);
		// The input is an array holding the root, and getElements must give back the same
		// contents.
		SecurityNode root = new SecurityNode("DB", SecurityNode.SECURITY_NODE_ROOT, new SecurityNode[] { scott });
		SecurityNode[] input = new SecurityNode[] { root };
		SecurityTreeContentProvider provider = new SecurityTreeContentProvider();

		assertArrayEquals(input, provider.getElements(input));
		assertTrue(provider.hasChildren(root));
		assertArrayEquals(new Object[] { scott }, provider.getChildren(root));
		assertEquals(root, provider.getParent(scott));
		// A node built without a children array has no children.
		assertFalse(provider.hasChildren(scott));
	}

	@Test
	void grantRowShowsOneValuePerColumn() {
		RoleTableLabelProvider labels = new RoleTableLabelProvider();
		// The row has three cells with the last one null, so both the null cell and index 3 past
		// the end read as an empty string.
		String[] row = { "CONNECT", "NO", null };
		assertEquals("CONNECT", labels.getColumnText(row, 0));
		assertEquals("NO", labels.getColumnText(row, 1));
		assertEquals("", labels.getColumnText(row, 2));
		assertEquals("", labels.getColumnText(row, 3));
	}

	/**
	 * A role's or user's Save and SQL compare its tabs with the granted roles and system
	 * privileges read again from the server. When either read fails, the error is shown and no
	 * statement is built.
	 */
	@Test
	void roleAndUserTabsBuildNoStatementsWithoutTheGrantsTheyCompare() throws Exception {
		StandInDatabases standIn = new StandInDatabases();
		Shell shell = new Shell(Display.getDefault());
		// the tab icons, which outside the platform no bundle gives
		Field icons = TbImageHandler.class.getDeclaredField("imgDescs");
		icons.setAccessible(true);
		Map<String, ImageDescriptor> missing = new HashMap<String, ImageDescriptor>();
		for (String key : new String[] { "PROFILE", "ROLE_ADD", "DB_CONNECTION_WITH_DUMMY" })
			missing.put(key, ImageDescriptor.getMissingImageDescriptor());
		icons.set(null, missing);
		try {
			// Each pass opens a fresh connection, passing the name of the view that this pass
			// drops later.
			for (String unreadable : new String[] { "DBA_ROLE_PRIVS", "DBA_SYS_PRIVS" }) {
				Database db = standIn.connect(IConfiguration.TIBERO_6X, unreadable);
				try (Statement stmt = db.getConnection().createStatement()) {
					stmt.execute("CREATE ROLE R57");
					stmt.execute("GRANT CONNECT TO R57");
					stmt.execute("GRANT CREATE TABLE TO R57");
					stmt.execute("CREATE USER U57 IDENTIFIED BY u57");
					stmt.execute("GRANT R57, CREATE VIEW TO U57");
					// The tabs read their role and user data here, before the drop, so only the
					// later comparing read meets the missing view.
					TreeRolesTabComposite tab = new TreeRolesTabComposite(shell, SWT.NONE, db);
					tab.setRoleInfo("R57");
					TreeUsersTabComposite userTab = new TreeUsersTabComposite(shell, SWT.NONE, db);
					userTab.setUserInfo("U57");
					// Dropping the view after setRoleInfo and setUserInfo leaves the tabs filled
					// but makes the re-read of grants fail.
					stmt.execute("DROP VIEW SYS." + unreadable + " CASCADE");
					// A two-cell array lets the lambdas record the built SQL. A cell stays null if
					// makeCreateSQL throws or returns null.
					Object[] sqls = new Object[2];
					assertNotNull(ShownMessage.of(Display.getDefault(), () -> sqls[0] = tab.makeCreateSQL()), unreadable);
					assertNotNull(ShownMessage.of(Display.getDefault(), () -> sqls[1] = userTab.makeCreateSQL()), unreadable);
					assertNull(sqls[0], unreadable);
					assertNull(sqls[1], unreadable);
				} finally {
					// Each pass disconnects its own database, even when an assertion fails.
					db.disconnect();
				}
			}
		} finally {
			icons.set(null, null);
			shell.dispose();
			// The server behind both connections is stopped only after both passes.
			standIn.stop();
		}
	}
}
