/*
 * Checks the argument list that TiberoTraceAnalyzeCommandMaker builds from a TraceAnalyzeInfo and
 * a report path, and that a TraceToolbar reports auto-commit as off.
 */
package com.m.madmin.ui.tracetool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.m.madmin.ui.StandInDatabases;
import com.m.madmin.ui.tracetool.action.internal.TiberoTraceAnalyzeCommandMaker;
import com.m.madmin.ui.tracetool.action.internal.TraceAnalyzeInfo;
import com.m.madmin.ui.tracetool.toolbar.TraceToolbar;

/**
 * The profiler's command from the trace tool's options: tbprof, the trace, the report, then SORT,
 * PRINT and AGGREGATE when set; and the tool's toolbar, which has no auto-commit checkbox.
 */
class TraceAnalyzeCommandMakerTest {

	@Test
	void commandCarriesTheOptions() {
		// With only the input path set, no SORT or PRINT entry appears, but AGGREGATE=NO still
		// does.
		TraceAnalyzeInfo info = new TraceAnalyzeInfo();
		info.setInputFilepath("/t/s.trc");
		assertEquals(Arrays.asList("tbprof", "/t/s.trc", "/t/s.prf", "AGGREGATE=NO"),
				new TiberoTraceAnalyzeCommandMaker(info, "/t/s.prf").getCommand());
		// Setting all three options adds them after the report path in the order SORT, PRINT,
		// AGGREGATE, with the sort keys passed through unchanged.
		info.setSortCommand("EXEELA,FCHROW");
		info.setPrintNum(3);
		info.setAggregate(true);
		assertEquals(Arrays.asList("tbprof", "/t/s.trc", "/t/s.prf", "SORT=EXEELA,FCHROW", "PRINT=3", "AGGREGATE=YES"),
				new TiberoTraceAnalyzeCommandMaker(info, "/t/s.prf").getCommand());
	}

	@Test
	void toolbarWithoutAnAutoCommitCheckboxIsNotAutoCommit() throws Exception {
		StandInDatabases standIn = new StandInDatabases();
		Shell shell = new Shell(Display.getDefault());
		try {
			assertFalse(new TraceToolbar(null, shell, SWT.NONE).getAutoCommit());
		} finally {
			shell.dispose();
			standIn.stop();
		}
	}
}
