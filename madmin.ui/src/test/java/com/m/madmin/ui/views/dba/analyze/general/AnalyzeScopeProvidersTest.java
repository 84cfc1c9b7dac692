/*
 * Checks the analyze view's scope tree and stats labels by calling their providers directly, with
 * no viewer or database behind them. The content provider is handed a scope through inputChanged
 * before it is asked for elements, and the label providers get elements built in memory.
 */
package com.m.madmin.ui.views.dba.analyze.general;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.views.dba.analyze.general.stats.IndexPartitionStats;
import com.m.madmin.ui.views.dba.analyze.scope.AnalyzingScope;
import com.m.madmin.ui.views.dba.analyze.scope.AnalyzingScopeElement;
import com.m.madmin.ui.views.dba.analyze.scope.ScopeElementSchema;

import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.swt.SWT;
import org.junit.jupiter.api.Test;

/**
 * The analyze manager's scope tree: under the chosen schema come its tables and indexes nodes.
 */
class AnalyzeScopeProvidersTest {

	@Test
	void schemaScopeShowsTablesAndIndexesNodes() {
		// A scope with a schema set yields the two category nodes, while the empty scope built at
		// the end yields none.
		AnalyzingScope scope = new AnalyzingScope(null);
		ScopeElementSchema schema = new ScopeElementSchema(null, "SCOTT");
		scope.setSchema(schema);
		AnalyzeScopeContentProvider content = new AnalyzeScopeContentProvider(null);
		// The scope is given to the provider as its new input before any element is requested, the
		// order a viewer would follow.
		content.inputChanged(null, null, scope);

		Object[] top = content.getElements(scope);
		assertEquals(2, top.length);
		// The tables node is expected first of the two, so the cast and type check depend on that
		// order.
		AnalyzingScopeElement tables = (AnalyzingScopeElement) top[0];
		assertEquals(AnalyzingScopeElement.ElementType.TABLES_NODE, tables.getType());
		assertTrue(content.hasChildren(tables));
		// The category node's parent is the very schema object set on the scope, hence assertSame
		// rather than equality.
		assertSame(schema, content.getParent(tables));
		assertEquals("Tables", new AnalyzeScopeLabelProvider().getText(tables));
		assertEquals(0, content.getElements(new AnalyzingScope(null)).length);
	}

	/** The stats tree has columns only for the visible entries; a hidden one before them is skipped. */
	@Test
	void statsCellShowsItsVisibleColumnsValue() {
		// Owner is the hidden entry, so column 0 is the first visible one, Name, and its cell
		// shows the partition name P1 taken from the element's stats.
		ExtTableColumnProperties[] properties = {
				new ExtTableColumnProperties("Owner", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, false, 0, new ColumnPixelData(80)),
				new ExtTableColumnProperties("Name", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 1, new ColumnPixelData(80)) };
		IndexPartitionStats stats = new IndexPartitionStats();
		stats.partitionName = "P1";
		ScopeElementSchema element = new ScopeElementSchema(null, "SCOTT");
		// A schema scope element carries the stats here, and the label provider reads the cell
		// from what setStats stored.
		element.setStats(stats);
		assertEquals("P1", new StatsLabelProvider(properties).getColumnText(element, 0));
	}
}
