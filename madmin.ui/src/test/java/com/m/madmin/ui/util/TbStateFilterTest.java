/*
 * Checks that a null attribute value drops only that row from a TbStateFilter result.
 */
package com.m.madmin.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Filtering rows (session or lock states) by their attribute values with TbStateFilter.
 */
public class TbStateFilterTest {

	private static InterfaceTbFilterable state(Integer value) {
		return attr -> value;
	}

	@Test
	void aMissingValueInTheFirstStateFailsOnlyItsOwnCondition() {
		TbStateFilter filter = new TbStateFilter();
		filter.addOperation(0, TbStateFilter.OP_RELATIONAL_GT, "5");
		InterfaceTbFilterable seven = state(7);
		// The condition is attribute 0 > 5: null fails, 3 fails and 7 passes, so only the seven
		// state remains.
		assertEquals(List.of(seven), filter.filterList(List.of(state(null), seven, state(3))));
	}
}
