/*
 * Shows a materialized view log as four tabbed pages: properties, table data, creation script and
 * the materialized views that use it. initData loads only the page selected by the inherited
 * compType. For the data page, it first asks the log query manager from QueryFactory for the log's
 * table name and then loads rows from that table; a DataException is reported in a dialog. clear
 * empties the selected page and resets the inherited state. createPages must run first because it
 * assigns every page field, and it opens on the properties page.
 */
package com.m.madmin.ui.schema.result;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IMViewLogQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.schema.factory.ResultInfoCompositeFactory;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;
import com.m.madmin.ui.schema.object.DataComposite;
import com.m.madmin.ui.util.Util;

import org.eclipse.swt.widgets.Composite;

@SuppressWarnings("restriction")
public class MViewLogResultComposite extends AbstractResultComp {
	/* Comp TYPES*/
	private final static int TYPE_PROPERTIES	= 0;
	private final static int TYPE_DATA			= 1;
	private final static int TYPE_SCRIPT 		= 2;
	private final static int TYPE_USED_BY 		= 3;
	
	/* Comps */
	private final static String PROPERTIES_COMPOSITE	= "MViewLogResultComposite.properties"; //$NON-NLS-1$
	private final static String DATA_COMPOSITE				= "MViewLogResultComposite.data"; //$NON-NLS-1$	
	private final static String SCRIPT_COMPOSITE			= "MViewLogResultComposite.Script"; //$NON-NLS-1$
	private final static String USED_BY_MATERIALIZED_VIEW	= "MViewLogResultComposite.UsedByMaterializedView"; //$NON-NLS-1$
	
	private AbstractScriptComposite scriptComp;
	private AbstractInfoComposite  propertiesComp;
	private DataComposite dataComp;
	private AbstractInfoComposite UsedByComp;

	public MViewLogResultComposite(Composite parent, int style, IDatabase database) {
		super(parent, style, database);
	}

	@Override
	public void clear() {
		switch(compType){
			case TYPE_PROPERTIES:
				propertiesComp.clear();
				break;
			case TYPE_DATA:
				dataComp.clear();
				break;
			case TYPE_SCRIPT:
				scriptComp.clear();
				break;
			case TYPE_USED_BY:
				UsedByComp.clear();
				break;
		}
		reset();
	}

	@Override
	protected void createPages(TabFolderPageViewer tabViewer) {
		Composite parent = tabViewer.getContainer();
		
		/* Properties */
		propertiesComp = ResultInfoCompositeFactory.getMViewLogPropertiesComposite(parent, database);
		tabViewer.addPage(SchemaResultMessages.getString(PROPERTIES_COMPOSITE), null, propertiesComp);
		
		/* Data */
		dataComp	= ResultInfoCompositeFactory.getDataComposite(parent, database);
		tabViewer.addPage(SchemaResultMessages.getString(DATA_COMPOSITE), null, dataComp);
		
		/* Script */
		scriptComp = ResultInfoCompositeFactory.getMViewLogScriptComposite(parent, database);
		tabViewer.addPage(SchemaResultMessages.getString(SCRIPT_COMPOSITE), null, scriptComp);
		
		/* used by Materialized View */
		UsedByComp = ResultInfoCompositeFactory.getMViewLogUsedByComposite(parent, database);
		tabViewer.addPage(SchemaResultMessages.getString(USED_BY_MATERIALIZED_VIEW), null, UsedByComp);
		
		// Opens on the properties tab, which is index 0.
		tabViewer.setActivePage(TYPE_PROPERTIES);
	}



	@Override
	public void initData() {
		// Loading is skipped without a connected database and a selected object.
		if (database == null || !database.isConnected() || objectInfo == null){
			return;
		}
		
		switch(compType){
			case TYPE_PROPERTIES:
				propertiesComp.initData(objectInfo.getOwner(),objectInfo.getName(),database);
				break;
			case TYPE_DATA: {
				// The data page does not read the log by its own name. The name that getTableName
				// returns for the owner and log name is what dataComp reads, under the same owner.
				IMViewLogQueryMgr mviewLogQueryMgr = QueryFactory.getMViewLogQueryManager(database);
				try {
					String tableName = mviewLogQueryMgr.getTableName(database, objectInfo.getOwner(), objectInfo.getName());
					dataComp.initData(objectInfo.getOwner(), tableName, database);
				} catch (DataException e) {
					// On a DataException the stack trace is printed, the data page is cleared
					// so it does not show the previous object's rows, and the error is shown.
					dataComp.clear();
					e.printStackTrace();
					Util.openUserError(getShell(), SchemaResultMessages.getString(DATA_COMPOSITE), e.getMessage());
				}
				break;
			}
			case TYPE_SCRIPT:		
				// The script and used-by pages, by contrast, are queried with the log's own owner
				// and name.
				scriptComp.initData(objectInfo.getOwner(),objectInfo.getName(),database);
				break;
			case TYPE_USED_BY:
				UsedByComp.initData(objectInfo.getOwner(),objectInfo.getName(),database);
				break;
		}
	}
}
