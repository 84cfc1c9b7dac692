package com.m.madmin.ui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The export tool's command line as Tool > Export starts it: a quoted value (the password, a path,
 * the Query option's condition) stays one argument, blanks and all.
 */
public class ExportToolDialogTest {

	@Test
	void quotedValuesWithBlanksStayOneArgumentEach() {
		assertEquals(Arrays.asList("java", "ExportMain", "password='pw x'", "file='/tmp/a b.dat'", "Query=\"where NAME = 'a  b'\"", "rows=n"),
				Arrays.asList(ExportToolDialog.splitCommand(
						"java ExportMain password='pw x' file='/tmp/a b.dat' Query=\"where NAME = 'a  b'\" rows=n")));
	}
}
