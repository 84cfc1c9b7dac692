package com.m.madmin.ui.tracetool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.m.madmin.ui.tracetool.action.internal.TiberoTraceAnalyzeCommandMaker;
import com.m.madmin.ui.tracetool.action.internal.TraceAnalyzeInfo;

/**
 * The profiler's command from the trace tool's options: tbprof, the trace, the report, then SORT,
 * PRINT and AGGREGATE when set.
 */
class TraceAnalyzeCommandMakerTest {

	@Test
	void commandCarriesTheOptions() {
		TraceAnalyzeInfo info = new TraceAnalyzeInfo();
		info.setInputFilepath("/t/s.trc");
		assertEquals(Arrays.asList("tbprof", "/t/s.trc", "/t/s.prf", "AGGREGATE=NO"),
				new TiberoTraceAnalyzeCommandMaker(info, "/t/s.prf").getCommand());
		info.setSortCommand("EXEELA,FCHROW");
		info.setPrintNum(3);
		info.setAggregate(true);
		assertEquals(Arrays.asList("tbprof", "/t/s.trc", "/t/s.prf", "SORT=EXEELA,FCHROW", "PRINT=3", "AGGREGATE=YES"),
				new TiberoTraceAnalyzeCommandMaker(info, "/t/s.prf").getCommand());
	}
}
