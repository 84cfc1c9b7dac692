/*
 * Shows a job as two tabbed pages, properties and script, both built by
 * ResultInfoCompositeFactory. It loads or clears only the page selected by the inherited compType.
 * createPages adds the pages in constant order and opens the properties page. It must run before
 * initData or clear, which use the fields it sets.
 */
package com.m.madmin.ui.schema.result;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.schema.factory.ResultInfoCompositeFactory;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;

import org.eclipse.swt.widgets.Composite;

@SuppressWarnings("restriction")
public class JobResultComposite extends AbstractResultComp {
	private final static int TYPE_PROPERTIES= 0;
	private final static int TYPE_SCRIPT 	= 1;


	private AbstractInfoComposite propertiesComp;
	private AbstractScriptComposite scriptComp;

	public JobResultComposite(Composite parent, int style, IDatabase database) {
		super(parent, style, database);
	}

	/**
	 * Clears only the selected page, without any connection check, and then calls the inherited
	 * reset even if compType matches neither page.
	 */
	public void clear(){
		switch(compType){
			case TYPE_PROPERTIES: 
				propertiesComp.clear();
				break;
			case TYPE_SCRIPT:
				scriptComp.clear();
				break;
		}
		reset();
	}
	
	@Override
	protected void createPages(TabFolderPageViewer tabViewer) {
		Composite parent = tabViewer.getContainer();
		propertiesComp = ResultInfoCompositeFactory.getJobPropertiesComposite(parent, database);
		scriptComp = ResultInfoCompositeFactory.getJobScriptComposite(parent, database);

		tabViewer.addPage(SchemaResultMessages.getString("JobResultComposite.Tab.Properties"), null, propertiesComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("JobResultComposite.Tab.Script"), null, scriptComp); //$NON-NLS-1$

		// TYPE_PROPERTIES is 0, the index of the first page added, so the properties tab is shown
		// at first.
		tabViewer.setActivePage(TYPE_PROPERTIES);
	}

	@Override
	public void initData() {
		// Nothing is loaded without a connected database and a selected object.
		if (database == null || !database.isConnected() || objectInfo == null){
			return;
		}

		switch(compType){
			case TYPE_PROPERTIES: 
				propertiesComp.initData(objectInfo.getOwner(),objectInfo.getName(),database);
				break;
			case TYPE_SCRIPT:
				scriptComp.initData(objectInfo.getOwner(),objectInfo.getName(),database);
				break;
		}
	}

}
