/*
 * Shows a materialized view as three tabbed pages: creation script, properties and data, each
 * built by ResultInfoCompositeFactory. The script page comes first, and the data page reads rows
 * directly by the view's owner and name, with no table-name lookup. initData and clear act only on
 * the page selected by the inherited compType. Both rely on createPages having assigned the page
 * fields.
 */
package com.m.madmin.ui.schema.result;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.schema.factory.ResultInfoCompositeFactory;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;
import com.m.madmin.ui.schema.object.DataComposite;

import org.eclipse.swt.widgets.Composite;

@SuppressWarnings("restriction")
public class MViewResultComposite extends AbstractResultComp {
	/**
	 * Script is 0 here. Reordering the pages in createPages needs these values renumbered to
	 * match, since setActivePage takes them as indexes.
	 */
	private final static int TYPE_SCRIPT			= 0;
	private final static int TYPE_PROPERTIES		= 1;
	private final static int TYPE_DATA				= 2;
	
	
	/* COMPOSITES */
	private final static String SCRIPT_COMPOSITE			= "MViewResultComposite.Script"; //$NON-NLS-1$
	private final static String PROPERTIES_COMPOSITE		= "MViewResultComposite.properties"; //$NON-NLS-1$
	private final static String DATA_COMPOSITE				= "MViewResultComposite.data"; //$NON-NLS-1$
	


	private AbstractScriptComposite scriptComp;
	private AbstractInfoComposite propertiesComp;
	private DataComposite dataComp;
	
	
	public MViewResultComposite(Composite parent, int style, IDatabase database) {
		super(parent, style, database);
	}
	
	@Override
	public void clear() {
		switch(compType){
		case TYPE_SCRIPT:
			scriptComp.clear();
			break;
		case TYPE_PROPERTIES:
			propertiesComp.clear();
			break;
		case TYPE_DATA:
			dataComp.clear();
			break;
		}
		reset();
	}
	
	@Override
	protected void createPages(TabFolderPageViewer tabViewer) {
		Composite parent = tabViewer.getContainer();
		
		/* Script */
		scriptComp = ResultInfoCompositeFactory.getMViewScriptComposite(parent, database);
		tabViewer.addPage(SchemaResultMessages.getString(SCRIPT_COMPOSITE), null, scriptComp);
		
		/* Properties */
		propertiesComp = ResultInfoCompositeFactory.getMViewPropertiesComposite(parent, database);
		tabViewer.addPage(SchemaResultMessages.getString(PROPERTIES_COMPOSITE), null, propertiesComp);
		
		/* Data */
		dataComp	= ResultInfoCompositeFactory.getDataComposite(parent, database);
		tabViewer.addPage(SchemaResultMessages.getString(DATA_COMPOSITE), null, dataComp);
		
		// Shows the script tab first, because TYPE_SCRIPT is index 0.
		tabViewer.setActivePage(TYPE_SCRIPT);
	}

	@Override
	public void initData() {
		// Nothing is loaded without a connected database and a selected object.
		if (database == null || !database.isConnected() || objectInfo == null){
			return;
		}
		
		switch(compType){
			case TYPE_SCRIPT:	
				scriptComp.initData(objectInfo.getOwner(),objectInfo.getName(),database);
				break;
			case TYPE_PROPERTIES:
				propertiesComp.initData(objectInfo.getOwner(),objectInfo.getName(),database);
				break;
			case TYPE_DATA:		
				dataComp.initData(objectInfo.getOwner(),objectInfo.getName(),database);
				break;
		}
	}
}
