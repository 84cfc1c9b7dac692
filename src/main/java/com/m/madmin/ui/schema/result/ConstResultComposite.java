/*
 * Shows the object in objectInfo in two tabs, an information page and a script page, both built by
 * ResultInfoCompositeFactory on the tab container. initData and clear act only on the page whose
 * index is in compType.
 */
package com.m.madmin.ui.schema.result;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.schema.constraint.ConstInfoComposite;
import com.m.madmin.ui.schema.factory.ResultInfoCompositeFactory;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;

import org.eclipse.swt.widgets.Composite;

public class ConstResultComposite extends AbstractResultComp {

	/**
	 * These values equal the order in which createPages adds the pages, because compType holds the
	 * tab index.
	 */
	private final static int TYPE_INFO = 0;
	private final static int TYPE_SCRIPT = 1;
  
	private ConstInfoComposite infoComp;
	private AbstractScriptComposite scriptComp;

	
	public ConstResultComposite(Composite parent, int style, IDatabase database) {
		super(parent, style,database);
	}

	protected void createPages(TabFolderPageViewer tabViewer) {
		Composite parent= tabViewer.getContainer(); 

		// Runs inside the superclass constructor, before this class's field initializers; these
		// two fields declare none, so the assignments are kept.
		this.infoComp = ResultInfoCompositeFactory.getConstInfoComposite(parent,database);
		this.scriptComp = ResultInfoCompositeFactory.getConstScriptComposite(parent,database);
		
		tabViewer.addPage(SchemaResultMessages.getString("ConstResultComposite.Tab.Info"), null, infoComp);
		tabViewer.addPage(SchemaResultMessages.getString("ConstResultComposite.Tab.Script"), null, scriptComp);

	}

	/* (non-Javadoc)
	 * @see com.m.madmin.ui.schema.result.AbstractResultComp#initData()
	 */
	public void initData() {
		// Nothing loads without a database, with a disconnected one, or with no object set.
		// Otherwise the current page receives the object's owner and name together with the
		// database.
		if(database == null || !database.isConnected() || objectInfo == null) return;

		switch(compType){
		case TYPE_INFO:
			infoComp.initData(objectInfo.getOwner(), objectInfo.getName(),this.database);
			break;
		case TYPE_SCRIPT:
			scriptComp.initData(objectInfo.getOwner(), objectInfo.getName(),this.database);
			break;
		}		
		 
	}

	/* (non-Javadoc)
	 * @see com.m.madmin.ui.schema.result.AbstractResultComp#clear()
	 */
	public void clear() {
		// Only the page for the current tab is cleared; the other page keeps its previous content.
		// reset then drops objectInfo, so initData does nothing until setObjectInfo is called
		// again.
		switch(compType){
		case TYPE_INFO:
			infoComp.clear();
			break;
		case TYPE_SCRIPT:
			scriptComp.clear();
			break;
		}	
		reset();
	}

}
