/*
 * Exercises the chart tree's providers on the bundled chart descriptions, then the batch report's
 * error path. The content provider walks from the manager to its categories and on to their
 * charts, and the label provider names each level. The report test needs a live Display and Shell,
 * which it disposes in finally.
 */
package com.m.madmin.ui.views.dba.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.madmin.ui.views.dba.graph.items.ChartCategory;
import com.m.madmin.ui.views.dba.graph.items.ChartDescription;
import com.m.madmin.ui.views.dba.graph.items.ChartDescriptionManager;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The graph and report view: its chart tree, read from the Oracle chart bundle, and its batch
 * report's log.
 */
class ChartTreeTest {

	@Test
	void categoriesShowTheirDescriptionAndHoldTheirCharts() {
		// The manager is built from the named bundle, and the test only requires at least one
		// category holding at least one chart.
		ChartDescriptionManager manager = new ChartDescriptionManager("oracle");
		ChartDescriptionsContentProvider content = new ChartDescriptionsContentProvider();
		ChartDescriptionsLabelProvider labels = new ChartDescriptionsLabelProvider();

		Object[] categories = content.getElements(manager);
		assertTrue(categories.length > 0);
		ChartCategory first = (ChartCategory) categories[0];
		assertEquals("oracle", first.getBundleName());
		// Categories are labelled by their description, charts by their name.
		assertEquals(first.getDescription(), labels.getText(first));

		Object[] charts = content.getChildren(first);
		assertTrue(charts.length > 0);
		ChartDescription chart = (ChartDescription) charts[0];
		assertEquals(chart.getName(), labels.getText(chart));
		assertEquals(first, chart.getCategory());
	}

	/** A report file that cannot be written (its folder is gone) shows the error in the log. */
	@Test
	void batchReportThatCannotWriteItsFileLogsTheError(@TempDir Path dir) throws Exception {
		// The composite needs a parent widget, so a shell on the default display is created and
		// always disposed.
		Shell shell = new Shell(Display.getDefault());
		try {
			BatchReportComposite report = new BatchReportComposite(shell, SWT.NONE, null);
			// The folder "gone" is never created inside the temp directory, so opening report.xls
			// for writing fails.
			report.excelFilePath = dir.resolve("gone").resolve("report.xls").toString();
			report.saveResult();
			// The log text doubles as the failure message, so a miss shows what was actually
			// logged.
			assertTrue(report.textLog.getText().contains("FileNotFoundException"), report.textLog.getText());
		} finally {
			shell.dispose();
		}
	}
}
