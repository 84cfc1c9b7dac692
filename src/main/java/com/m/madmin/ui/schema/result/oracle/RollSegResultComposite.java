/*
 * Shows a rollback segment as three tabs, Info, Stats and Script, each built by
 * ResultInfoCompositeFactory in createPages. initData and clear then act only on the tab picked by
 * the inherited compType, filling it from the inherited objectInfo and database. createPages must
 * run before either method, since the three tab fields stay null until then.
 */
package com.m.madmin.ui.schema.result.oracle;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.schema.factory.ResultInfoCompositeFactory;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;
import com.m.madmin.ui.schema.result.AbstractResultComp;
import com.m.madmin.ui.schema.rollseg.oracle.RollSegScriptComposite;

import org.eclipse.swt.widgets.Composite;

/**
 * RollSegResultComposite.java
 * Rollback Segment Result View에 해당하는 Composite입니다.
 *
 */
public class RollSegResultComposite extends AbstractResultComp {

	/**
	 * The values 0, 1 and 2 follow the order in which createPages adds the Info, Stats and Script
	 * pages.
	 */
	private final static int TYPE_INFO = 0;
	private final static int TYPE_STATS = 1;
	private final static int TYPE_SCRIPT = 2;
	private AbstractInfoComposite infoComp;
	private AbstractInfoComposite statsComp;
	private RollSegScriptComposite scriptComp;

	public RollSegResultComposite(Composite parent, int style, IDatabase database) {
		super(parent, style, database);
	}

	protected void createPages(TabFolderPageViewer tabViewer) {

		Composite parent = tabViewer.getContainer();

		infoComp = ResultInfoCompositeFactory.getRollSegInfoComposite(parent, database);
		statsComp = ResultInfoCompositeFactory.getRollSegStatsComposite(parent, database);
		scriptComp = ResultInfoCompositeFactory.getRollSegScriptComposite(parent, database);

		tabViewer.addPage(SchemaResultOracleMessages
				.getString("RollSegResultComposite.Tab.Info"), null, infoComp);
		tabViewer.addPage(SchemaResultOracleMessages
				.getString("RollSegResultComposite.Tab.Stats"), null, statsComp);
		tabViewer.addPage(SchemaResultOracleMessages
				.getString("RollSegResultComposite.Tab.Script"), null, scriptComp);

	}

	public void initData() {

		// With no database or a closed connection nothing is loaded and no message is shown.
		if (database == null || !database.isConnected()) {
			return;
		}
		switch (compType) {

		case TYPE_INFO:
			infoComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
			break;

		// Stats and Script need only the segment name; only the Info tab also takes the owner.
		case TYPE_STATS:
			statsComp.initData(objectInfo.getName(), database);
			break;

		case TYPE_SCRIPT:
			scriptComp.initData(objectInfo.getName(), database);
			break;
		}

	}

	public void clear() {

		// Unlike initData, clearing does not check the connection, and reset runs after the switch
		// for every compType, including values with no case.
		switch (compType) {
		case TYPE_INFO:
			infoComp.clear();
			break;

		case TYPE_STATS:
			statsComp.clear();
			break;

		case TYPE_SCRIPT:
			scriptComp.clear();
			break;
		}

		reset();
	}

}
