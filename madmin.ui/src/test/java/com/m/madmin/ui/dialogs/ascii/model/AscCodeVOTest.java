package com.m.madmin.ui.dialogs.ascii.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The ASCII table's rows (ASCTableDialog makes one per code): the control key and name each code
 * shows.
 */
public class AscCodeVOTest {

	@Test
	void theControlKeysOfGsRsUsFollowTheirCodesAndSpaceHasNone() {
		List<String> ctrl = new ArrayList<String>();
		for (int code = 28; code <= 32; code++)
			ctrl.add(new AscCodeVO(code).getStrCtrl());
		assertEquals(Arrays.asList("^\\", "^]", "^^", "^_", null), ctrl);
	}

	@Test
	void code4IsNamedEot() {
		assertEquals("EOT", new AscCodeVO(4).getStrName());
	}
}
