/*
 * Lists the properties of one statistics object as numbered name/value rows. setData swaps in a
 * new stats object and refreshes, and process rebuilds the rows from whatever is current.
 */
package com.m.madmin.ui.views.dba.analyze.general;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;
import com.m.madmin.ui.views.dba.analyze.AbstractStats;
import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;

import org.eclipse.swt.widgets.Composite;

public class StatsDetailComposite extends AbstractInfoComposite {
	IAnalyzeManager manager;
	AbstractStats stats;


	public StatsDetailComposite(Composite parent, IAnalyzeManager manager) {
		super(parent, manager.getConnectionProvider().getDatabase());
		this.manager = manager;
	}

	protected void process() throws DataException {
		// Rows are cleared first, so a null stats object leaves an empty table.
		input.removeAllElements();
		
		if (stats != null) {
			try {
				
				String[] propertyNames = stats.propertyNames();
				Object value = null;
				ParameterInfo info = null;
				for (int i = 0; i < propertyNames.length; ++i) {
					value = stats.get(propertyNames[i]);
					info = new ParameterInfo();
					info.setParameter(propertyNames[i]);
					info.setValue(value == null ? "" : value.toString());
					// Rows are numbered from 1 in the order propertyNames returns them; a null
					// value shows as an empty string.
					input.addElement(new DefaultTableRowItem(i + 1, info));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		tableViewer.setInput(input);
		pack();
	}

	public void setData(AbstractStats stats) {
		// The check is by identity: passing the same object again skips the refresh, while a
		// different object with equal content still refreshes.
		if (this.stats == stats) return;
		this.stats = stats;
		refresh();
	}
}
