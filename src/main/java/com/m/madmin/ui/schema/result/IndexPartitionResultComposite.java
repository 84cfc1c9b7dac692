/*
 * Shows an index partition as three tabbed pages (general, storage and statistics), each built by
 * ResultInfoCompositeFactory. It loads or clears only the page whose constant equals the inherited
 * compType. createPages must run before initData or clear, because it is the only place the three
 * page fields are assigned. Every page is queried with the partition's owner, its parent object
 * name and its own name.
 */
package com.m.madmin.ui.schema.result;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.schema.factory.ResultInfoCompositeFactory;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;

import org.eclipse.swt.widgets.Composite;

@SuppressWarnings("restriction")
public class IndexPartitionResultComposite extends AbstractResultComp {
	
	/**
	 * These values follow the order in which createPages adds the pages, so TYPE_COLUMN (0)
	 * selects the general page. Adding or reordering tabs needs these numbers changed to match.
	 */
	private final static int TYPE_COLUMN		= 0;
	private final static int TYPE_STOREAGE 		= 1;
	private final static int TYPE_STAT 	= 2;
	
	
	private AbstractInfoComposite generalComp;
	private AbstractInfoComposite  storageComp;
	private AbstractInfoComposite  statsComp;
	
	public IndexPartitionResultComposite(Composite parent, int style, IDatabase database) {
		super(parent, style, database);
	}
	
	@Override
	protected void createPages(TabFolderPageViewer tabViewer){
		Composite parent = tabViewer.getContainer();
		generalComp = ResultInfoCompositeFactory.getIndexPartitionGeneralComposite(parent,database);
		storageComp = ResultInfoCompositeFactory.getIndexPartitionStorageComposite(parent,database);
		statsComp 	= ResultInfoCompositeFactory.getIndexPartitionStatComposite(parent,database);
		
		tabViewer.addPage(SchemaResultMessages.getString("IndexPartitionResultComposite.Tab.General"), null, generalComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("IndexPartitionResultComposite.Tab.Storage"), null, storageComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("IndexPartitionResultComposite.Tab.Stats"), null, statsComp); //$NON-NLS-1$
		
	}

	@Override
	public void initData() {
		// Nothing is loaded when there is no database, the database is disconnected or no object
		// is selected; the pages keep whatever they showed before.
		if (database == null || !database.isConnected() || objectInfo == null){
			return;
		}
		
		// A compType outside 0 to 2 matches no case, so no page is loaded.
		switch(compType){
			case TYPE_COLUMN: 
				generalComp.initData(objectInfo.getOwner(),objectInfo.getParentObjName(),objectInfo.getName(),database);
				break;
			case TYPE_STOREAGE:
				storageComp.initData(objectInfo.getOwner(),objectInfo.getParentObjName(),objectInfo.getName(),database);
				break;
			case TYPE_STAT:
				statsComp.initData(objectInfo.getOwner(),objectInfo.getParentObjName(),objectInfo.getName(),database);
				break;
		}
	}
	
	/**
	 * Unlike initData, this has no database or object check. It empties the selected page and then
	 * calls the inherited reset, which runs even when compType matches no page.
	 */
	public void clear(){
		switch(compType){
			case TYPE_COLUMN: 
				generalComp.clear();
				break;
			case TYPE_STOREAGE:
				storageComp.clear();
				break;
			case TYPE_STAT:
				statsComp.clear();
				break;
		}
		reset();
	}
	
}
