/*
 * Builds a ruler column around a marker manager, then checks breakpoint toggling against the
 * debug-package and debugging flags, and bookmark replacement through MarkerManager and
 * SetMarkerAction.
 */
package com.m.madmin.ui.sqleditor.bookmark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.madmin.ui.sqleditor.action.SetMarkerAction;

import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.junit.jupiter.api.Test;

/**
 * The PSM editor's breakpoint ruler: toggling a line adds or removes its breakpoint, and nothing
 * changes while debugging or without the DBMS debug package. A numbered bookmark set by key takes
 * the caret line's place.
 */
class LineImageRulerColumnTest {

	/**
	 * Each test gets a fresh column built with true; its MarkerManager is given 21 Action objects
	 * that do nothing when run.
	 */
	private static LineImageRulerColumn breakpointColumn() {
		ArrayList<Action> actions = new ArrayList<Action>();
		for (int i = 0; i < 21; i++)
			actions.add(new Action() {
			});
		LineImageRulerColumn column = new LineImageRulerColumn(true);
		column.setManager(new MarkerManager(actions));
		return column;
	}

	@Test
	void toggleAddsThenRemovesTheLinesBreakpoint() {
		LineImageRulerColumn column = breakpointColumn();
		// Without this call the toggle is ignored, as the next test checks.
		column.hasDbmsDebugPackage(true);
		column.toggleBreakpoint(7);
		assertEquals(1, column.getBreakpointInfos().size());
		assertEquals(7, column.getBreakpointInfos().get(0).getLineNum());
		column.toggleBreakpoint(7);
		assertTrue(column.getBreakpointInfos().isEmpty());
	}

	@Test
	void breakpointsStayFixedWhileDebuggingOrWithoutDebugPackage() {
		LineImageRulerColumn column = breakpointColumn();
		column.toggleBreakpoint(3);
		assertTrue(column.getBreakpointInfos().isEmpty());
		column.hasDbmsDebugPackage(true);
		column.setDebugging(true);
		column.toggleBreakpoint(3);
		assertTrue(column.getBreakpointInfos().isEmpty());
	}

	@Test
	void settingABookmarkOnALineWithALowerOneReplacesIt() {
		MarkerManager manager = breakpointColumn().getManager();
		manager.addMarker(1, 4);
		new SetMarkerAction(3).checkBookMarkerByKeyBoard(3, 4, manager);
		assertFalse(manager.isContainsMarker(1));
		assertTrue(manager.isContainsMarker(3));
		assertEquals(4, manager.getLineMarker(3));
	}
}
