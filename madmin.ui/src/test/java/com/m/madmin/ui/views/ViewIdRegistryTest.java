/*
 * Checks that getUniqueSecondaryId skips ids that were registered directly rather than handed out
 * by the registry.
 */
package com.m.madmin.ui.views;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

public class ViewIdRegistryTest {

	private static final String VIEW = "com.m.madmin.ui.views.SQLEditorView";

	@Test
	public void newSecondaryIdIsNeverOneAnOpenViewHolds() {
		String first = ViewIdRegistry.getUniqueSecondaryId(VIEW);
		// views restored by the workbench register ids the registry did not hand out
		int next = Integer.parseInt(first) + 1;
		ViewIdRegistry.registerView(String.valueOf(next));
		ViewIdRegistry.registerView(String.valueOf(next + 1));
		String second = ViewIdRegistry.getUniqueSecondaryId(VIEW);
		assertNotEquals(first, second);
		assertFalse(second.equals(String.valueOf(next)) || second.equals(String.valueOf(next + 1)));
		// The registry is shared through static calls, so these ids are removed to keep other
		// tests unaffected.
		ViewIdRegistry.deregisterView(String.valueOf(next));
		ViewIdRegistry.deregisterView(String.valueOf(next + 1));
	}
}
