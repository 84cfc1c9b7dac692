/*
 * Shows a system privilege on two tab pages, grantees and script, both built by
 * ResultInfoCompositeFactory. initData and clear act only on the page whose index equals the
 * inherited compType.
 */
package com.m.madmin.ui.schema.result;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.schema.factory.ResultInfoCompositeFactory;
import com.m.madmin.ui.schema.syspriv.GranteesComposite;
import com.m.madmin.ui.schema.syspriv.SysPrivScriptComposite;

import org.eclipse.swt.widgets.Composite;

public class SysPrivResultComposite extends AbstractResultComp {

	/**
	 * These indices follow the addPage order in createPages: grantees first, script second.
	 */
	private static final int TYPE_GRANTEES = 0;
	private static final int TYPE_SCRIPT = 1;
	
	private SysPrivScriptComposite scriptComp;
	private GranteesComposite granteesComp;
	
	public SysPrivResultComposite(Composite parent, int style, IDatabase database) {
		super(parent, style, database);
	}

	@Override
	protected void createPages(TabFolderPageViewer tabViewer) {
		Composite parent = tabViewer.getContainer();
		granteesComp = ResultInfoCompositeFactory.getGranteesComposite(parent, database);
		scriptComp = ResultInfoCompositeFactory.getSysPrivScriptComposite(parent, database);

		tabViewer.addPage(SchemaResultMessages.getString("SysPrivResultComposite.Tab.Grantees"), null, granteesComp);
		tabViewer.addPage(SchemaResultMessages.getString("SysPrivResultComposite.Tab.Script"), null, scriptComp);
	}

	@Override
	public void initData() {
		// Pages are keyed by the privilege name alone, with no owner passed. Nothing loads without
		// a connected database and a selected object.
		if (database == null || !database.isConnected() || objectInfo == null)
			return;
		
		switch (compType) {
			case TYPE_GRANTEES:
				granteesComp.initData(objectInfo.getName(), database);
				break;
			case TYPE_SCRIPT:
				scriptComp.initData(objectInfo.getName(), database);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void clear() {
		switch(compType) {
			case TYPE_GRANTEES:
				granteesComp.clear();
				break;
			case TYPE_SCRIPT:
				scriptComp.clear();
				break;
			default:
				break;
		}
		// The base class reset() runs after the page is cleared, including when compType matches
		// no page.
		reset();
	}
}
