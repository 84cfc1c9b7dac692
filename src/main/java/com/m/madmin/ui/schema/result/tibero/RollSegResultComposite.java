/*
 * Rollback segment result view with a single Info tab, whose label comes from the shared
 * SchemaResultMessages bundle. When a connected database is present, initData loads that tab with
 * the object's owner and name. clear empties the tab and then calls reset.
 */
package com.m.madmin.ui.schema.result.tibero;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.schema.factory.ResultInfoCompositeFactory;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;
import com.m.madmin.ui.schema.result.AbstractResultComp;
import com.m.madmin.ui.schema.result.SchemaResultMessages;

import org.eclipse.swt.widgets.Composite;

/**
 * RollSegResultComposite.java
 * Rollback Segment Result View에 해당하는 Composite입니다.
 *
 */
public class RollSegResultComposite extends AbstractResultComp {

	/**
	 * The only page type, so for any other compType initData does nothing and clear only calls
	 * reset.
	 */
	private final static int TYPE_INFO = 0;
	private AbstractInfoComposite infoComp;

	public RollSegResultComposite(Composite parent, int style, IDatabase database) {
		super(parent, style, database);
	}

	protected void createPages(TabFolderPageViewer tabViewer) {

		Composite parent = tabViewer.getContainer();

		infoComp = ResultInfoCompositeFactory.getRollSegInfoComposite(parent, database);

		tabViewer.addPage(SchemaResultMessages
				.getString("RollSegResultComposite.Tab.Info"), null, infoComp);

	}

	public void initData() {

		// Returns silently when there is no connected database.
		if (database == null || !database.isConnected()) {
			return;
		}
		switch (compType) {

		case TYPE_INFO:
			// This passes the database field as the database argument, like the Oracle variant. The connection
			// check above still uses the field.
			infoComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
			break;
		}
	}

	public void clear() {

		switch (compType) {
		case TYPE_INFO:
			infoComp.clear();
			break;
		}

		reset();
	}

}
