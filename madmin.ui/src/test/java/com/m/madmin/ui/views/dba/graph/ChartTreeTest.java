package com.m.madmin.ui.views.dba.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.madmin.ui.views.dba.graph.items.ChartCategory;
import com.m.madmin.ui.views.dba.graph.items.ChartDescription;
import com.m.madmin.ui.views.dba.graph.items.ChartDescriptionManager;

import org.junit.jupiter.api.Test;

/**
 * The chart tree of the graph and report view, read from the Oracle chart bundle.
 */
class ChartTreeTest {

	@Test
	void categoriesShowTheirDescriptionAndHoldTheirCharts() {
		ChartDescriptionManager manager = new ChartDescriptionManager("oracle");
		ChartDescriptionsContentProvider content = new ChartDescriptionsContentProvider();
		ChartDescriptionsLabelProvider labels = new ChartDescriptionsLabelProvider();

		Object[] categories = content.getElements(manager);
		assertTrue(categories.length > 0);
		ChartCategory first = (ChartCategory) categories[0];
		assertEquals("oracle", first.getBundleName());
		assertEquals(first.getDescription(), labels.getText(first));

		Object[] charts = content.getChildren(first);
		assertTrue(charts.length > 0);
		ChartDescription chart = (ChartDescription) charts[0];
		assertEquals(chart.getName(), labels.getText(chart));
		assertEquals(first, chart.getCategory());
	}
}
