/*
 * Shows an index as four tabbed pages: index statistics, columns, creation script and its
 * partition list. It loads or clears only the page whose constant equals the inherited compType.
 * Three pages come from ResultInfoCompositeFactory, while the partition list is constructed
 * directly from the parent and the database. createPages must run before initData or clear, since
 * only it assigns the page fields. Every page is queried with just the index owner and name.
 */
package com.m.madmin.ui.schema.result;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.schema.factory.ResultInfoCompositeFactory;
import com.m.madmin.ui.schema.index.ColumnComposite;
import com.m.madmin.ui.schema.index.IndexPartitionListComposite;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;

import org.eclipse.swt.widgets.Composite;

@SuppressWarnings("restriction")
public class IndexResultComposite extends AbstractResultComp {
	/**
	 * These are numbered in the order createPages adds the pages (index info first), not in field
	 * order. Keep the two in step when adding a tab.
	 */
	private final static int TYPE_INDEX_INFO	= 0; 
	private final static int TYPE_COLUMN		= 1;
	private final static int TYPE_SCRIPT 		= 2;
	private final static int TYPE_PARTITION 	= 3;
	
	
	private ColumnComposite columnComp;
	private AbstractScriptComposite scriptComp;
	private AbstractInfoComposite indexInfoComp;
	private IndexPartitionListComposite partitionComp;
	
	public IndexResultComposite(Composite parent, int style, IDatabase database) {
		super(parent, style, database);
	}
	
	@Override
	protected void createPages(TabFolderPageViewer tabViewer){
		Composite parent = tabViewer.getContainer();
		columnComp    = ResultInfoCompositeFactory.getIndexColumnComposite(parent,database);
		scriptComp    = ResultInfoCompositeFactory.getIndexScriptComposite(parent,database);
		indexInfoComp = ResultInfoCompositeFactory.getIndexStatComposite(parent,database);
		// This page is constructed directly rather than through the factory, unlike the other
		// three.
		partitionComp	 = new IndexPartitionListComposite(parent, database);
		
		tabViewer.addPage(SchemaResultMessages.getString("IndexResultComposite.Tab.Index"), null, indexInfoComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("IndexResultComposite.Tab.Columns"), null, columnComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("IndexResultComposite.Tab.Script"), null, scriptComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("IndexResultComposite.Tab.Partition"), null, partitionComp); //$NON-NLS-1$
	}

	@Override
	public void initData() {
		// Loading is skipped when there is no database, the database is disconnected or no object
		// is selected.
		if (database == null || !database.isConnected() || objectInfo == null){
			return;
		}
		
		// The case order differs from the numbering; only the constant's value decides which page
		// loads. For example, compType 3 loads the partition list.
		switch(compType){
			case TYPE_COLUMN: 
				columnComp.initData(objectInfo.getOwner(),objectInfo.getName(),database);
				break;
			case TYPE_SCRIPT:
				scriptComp.initData(objectInfo.getOwner(),objectInfo.getName(),database);
				break;
			case TYPE_INDEX_INFO:
				indexInfoComp.initData(objectInfo.getOwner(),objectInfo.getName(),database);
				break;
			case TYPE_PARTITION:
				partitionComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
				break;
		}
	}
	
	/**
	 * Clears only the selected page, with no connection check, and then always calls the inherited
	 * reset.
	 */
	public void clear(){
		switch(compType){
			case TYPE_COLUMN: 
				columnComp.clear();
				break;
			case TYPE_SCRIPT:
				scriptComp.clear();
				break;
			case TYPE_INDEX_INFO:
				indexInfoComp.clear();
				break;
			case TYPE_PARTITION:
				partitionComp.clear();
				break;
		}
		reset();
	}

}
