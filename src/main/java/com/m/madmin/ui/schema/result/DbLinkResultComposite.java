/*
 * Shows the object in objectInfo in two tabs, a properties page and a script page, both built by
 * ResultInfoCompositeFactory on the tab container. The tab index in compType decides which page
 * initData loads and which page clear empties.
 */
package com.m.madmin.ui.schema.result;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.schema.factory.ResultInfoCompositeFactory;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;

import org.eclipse.swt.widgets.Composite;

public class DbLinkResultComposite extends AbstractResultComp {
	/**
	 * These must match the order in which createPages adds the pages, because compType is the tab
	 * index.
	 */
	private final static int TYPE_PROPERTIES = 0;
	private final static int TYPE_SCRIPT = 1;
  
	private AbstractInfoComposite propertiesComp;
	private AbstractScriptComposite scriptComp;
	
	public DbLinkResultComposite(Composite parent, int style,IDatabase database) {
		super(parent, style, database);
	}

	/* (non-Javadoc)
	 * @see com.m.madmin.ui.schema.result.AbstractResultComp#clear()
	 */
	public void clear() {
		// Only the current tab's page is cleared and the other keeps its content. reset then drops
		// objectInfo, so initData returns early until a new object is set.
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

	/* (non-Javadoc)
	 * @see com.m.madmin.ui.schema.result.AbstractResultComp#createPages(com.m.madmin.ui.customs.viewers.TabFolderPageViewer)
	 */
	protected void createPages(TabFolderPageViewer tabViewer) {
		// Called from the superclass constructor before this class's field initializers run; the
		// page fields declare no initializer, so these assignments are kept.
		Composite parent= tabViewer.getContainer(); 

		this.propertiesComp = ResultInfoCompositeFactory.getDbLinkPropertiesComposite(parent,database);
		this.scriptComp = ResultInfoCompositeFactory.getDbLinkScriptComposite(parent,database);
		
		tabViewer.addPage(SchemaResultMessages.getString("DbLinkResultComposite.Tab.Properties"), null, propertiesComp);
		tabViewer.addPage(SchemaResultMessages.getString("DbLinkResultComposite.Tab.Script"), null, scriptComp);
		// Right after this method returns, the superclass selects page compType, which is 0 during
		// construction, so both calls select the properties page.
		tabViewer.setActivePage(TYPE_PROPERTIES);

	}

	/* (non-Javadoc)
	 * @see com.m.madmin.ui.schema.result.AbstractResultComp#initData()
	 */
	public void initData() {
		// Nothing loads without a database, with a disconnected one, or with no object set.
		// Otherwise the current page gets the owner, the name and the database.
		if(database == null || !database.isConnected() || objectInfo == null) return;

		switch(compType){
		case TYPE_PROPERTIES:
			propertiesComp.initData(objectInfo.getOwner(), objectInfo.getName(),this.database);
			break;
		case TYPE_SCRIPT:
			scriptComp.initData(objectInfo.getOwner(), objectInfo.getName(),this.database);
			break;
		}	
	}

	 
}
