/*
 * Shows a database role as four tabbed pages: general info, role grants, system privileges and
 * object grants, each built by ResultInfoCompositeFactory. A role is identified by name only, so
 * every page's initData receives just the role name and the database, with no owner. initData and
 * clear act only on the page selected by the inherited compType. Both rely on createPages having
 * assigned the page fields.
 */
package com.m.madmin.ui.schema.result;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.schema.factory.ResultInfoCompositeFactory;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;
import com.m.madmin.ui.schema.role.ObjGrantComposite;
import com.m.madmin.ui.schema.role.PrivComposite;
import com.m.madmin.ui.schema.role.RoleGrantComposite;

import org.eclipse.swt.widgets.Composite;

@SuppressWarnings("restriction")
public class RoleResultComposite extends AbstractResultComp {
	/**
	 * These numbers match the order of the addPage calls in createPages; renumber them if tabs are
	 * added or moved.
	 */
	private static final int TYPE_INFO 	    = 0;
	private static final int TYPE_ROLE_GRANT = 1;
	private static final int TYPE_PRIV		= 2;
	private static final int TYPE_OBJ_GRANT = 3;
	
	private AbstractInfoComposite infoComp;
	private RoleGrantComposite roleGrantComp;
	private PrivComposite privComp;
	private ObjGrantComposite objGrantComp;
	
	public RoleResultComposite(Composite parent, int style, IDatabase database) {
		super(parent, style, database);
	}
	
	@Override
	protected void createPages(TabFolderPageViewer tabViewer) {
		Composite parent = tabViewer.getContainer();
		infoComp = ResultInfoCompositeFactory.getRoleInfoComposite(parent, database);
		roleGrantComp = ResultInfoCompositeFactory.getRoleGrantComposite(parent, database);
		privComp	= ResultInfoCompositeFactory.getPrivComposite(parent,database);
		objGrantComp  = ResultInfoCompositeFactory.getObjGrantComposite(parent,database);
		
		// Tabs are added in the same order as the TYPE_ constants, which keeps each compType value
		// aligned with its page.
		tabViewer.addPage(SchemaResultMessages.getString("RoleResultComposite.Tab.Info"), null, infoComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("RoleResultComposite.Tab.RoleGrants"), null, roleGrantComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("RoleResultComposite.Tab.SystemPrivilege"), null, privComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("RoleResultComposite.Tab.ObjectGrants"), null, objGrantComp); //$NON-NLS-1$
		
	}

	@Override
	public void initData() {
		// Nothing is loaded without a connected database and a selected object.
		if (database == null || !database.isConnected() || objectInfo == null){
			return;
		}
		
		switch(compType){
			case TYPE_INFO: 
				infoComp.initData(objectInfo.getName(),database);
				break;
			case TYPE_ROLE_GRANT:
				roleGrantComp.initData(objectInfo.getName(),database);
				break;
			case TYPE_PRIV:
				privComp.initData(objectInfo.getName(), database);
				break;
			case TYPE_OBJ_GRANT:
				objGrantComp.initData(objectInfo.getName(), database);
				break;
		}
	}
	
	/**
	 * Clears only the selected page, without a connection check, and then calls the inherited
	 * reset even if compType matches no page.
	 */
	public void clear(){
		switch(compType){
			case TYPE_INFO: 
				infoComp.clear();
				break;
			case TYPE_ROLE_GRANT:
				roleGrantComp.clear();
				break;
			case TYPE_PRIV:
				privComp.clear();
				break;
			case TYPE_OBJ_GRANT:
				objGrantComp.clear();
				break;
		}
		reset();
	}

}
