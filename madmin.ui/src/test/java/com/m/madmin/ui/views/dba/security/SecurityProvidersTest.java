package com.m.madmin.ui.views.dba.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.madmin.ui.views.dba.security.model.SecurityNode;
import com.m.madmin.ui.views.dba.security.model.SecurityTreeContentProvider;

import org.junit.jupiter.api.Test;

/**
 * The security manager's tree content and its grant tables' labels.
 */
class SecurityProvidersTest {

	@Test
	void treeWalksFromRootArrayToLeaves() {
		SecurityNode scott = new SecurityNode("SCOTT", SecurityNode.SECURITY_NODE_USERS);
		SecurityNode root = new SecurityNode("DB", SecurityNode.SECURITY_NODE_ROOT, new SecurityNode[] { scott });
		SecurityNode[] input = new SecurityNode[] { root };
		SecurityTreeContentProvider provider = new SecurityTreeContentProvider();

		assertArrayEquals(input, provider.getElements(input));
		assertTrue(provider.hasChildren(root));
		assertArrayEquals(new Object[] { scott }, provider.getChildren(root));
		assertEquals(root, provider.getParent(scott));
		assertFalse(provider.hasChildren(scott));
	}

	@Test
	void grantRowShowsOneValuePerColumn() {
		RoleTableLabelProvider labels = new RoleTableLabelProvider();
		String[] row = { "CONNECT", "NO", null };
		assertEquals("CONNECT", labels.getColumnText(row, 0));
		assertEquals("NO", labels.getColumnText(row, 1));
		assertEquals("", labels.getColumnText(row, 2));
		assertEquals("", labels.getColumnText(row, 3));
	}
}
