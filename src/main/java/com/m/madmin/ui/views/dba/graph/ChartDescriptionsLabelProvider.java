package com.m.madmin.ui.views.dba.graph;

import com.m.madmin.ui.views.dba.graph.items.ChartCategory;
import com.m.madmin.ui.views.dba.graph.items.ChartDescription;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels of the chart tree: a category shows its description text, a chart its name.
 */
public class ChartDescriptionsLabelProvider extends LabelProvider {

	public String getText(Object element) {
		if (element instanceof ChartCategory)
			return ((ChartCategory) element).getDescription();
		if (element instanceof ChartDescription)
			return ((ChartDescription) element).getName();
		return super.getText(element);
	}
}
