/*
 * Shows a procedural object's code, what it uses, what uses it, its errors and its grants as five
 * tabbed pages built by ResultInfoCompositeFactory. initData loads only the page matching the
 * inherited compType. The first four pages receive the object type along with the owner and name;
 * the grant page takes only owner and name. clear empties the same page and calls the inherited
 * reset. createPages must run first, since only it assigns the page fields.
 */
package com.m.madmin.ui.schema.result;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.schema.factory.ResultInfoCompositeFactory;
import com.m.madmin.ui.schema.object.AbstractUseDependComposite;
import com.m.madmin.ui.schema.object.AbstractUsedDependComposite;
import com.m.madmin.ui.schema.object.GrantComposite;
import com.m.madmin.ui.schema.procedure.ErrorComposite;
import com.m.madmin.ui.schema.procedure.ProcScriptComposite;

import org.eclipse.swt.widgets.Composite;

@SuppressWarnings("restriction")
public class ProcResultComposite extends AbstractResultComp {
	/**
	 * These values equal the order of the addPage calls in createPages, code first and grants
	 * last. Keep the two in step when adding a tab.
	 */
	private final static int TYPE_CODE 	= 0;
	private final static int TYPE_USE 	= 1;
	private final static int TYPE_USED_BY = 2;
	private final static int TYPE_ERROR 	= 3;
	private final static int TYPE_GRANT = 4;

	
	
	private ProcScriptComposite codeComp;
	private AbstractUseDependComposite useDependComp;
	private AbstractUsedDependComposite usedDependComp;
	private ErrorComposite errorComp;
	private GrantComposite grantComp;
	
	public ProcResultComposite(Composite parent, int style, IDatabase database) {
		super(parent, style, database);
	}
	
	@Override
	protected void createPages(TabFolderPageViewer tabViewer){
		Composite parent = tabViewer.getContainer();
		codeComp = 		ResultInfoCompositeFactory.getProcScriptComposite(parent,database);
		useDependComp = ResultInfoCompositeFactory.getUseDependComposite(parent,database);
		usedDependComp = ResultInfoCompositeFactory.getUsedDependComposite(parent,database);
		errorComp = ResultInfoCompositeFactory.getErrorComposite(parent,database);
		grantComp = ResultInfoCompositeFactory.getGrantComposite(parent,database);
		
		tabViewer.addPage(SchemaResultMessages.getString("ProcResultComposite.Tab.Code"), null, codeComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("ProcResultComposite.Tab.DepsUses"), null, useDependComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("ProcResultComposite.Tab.DepsUsedBy"), null, usedDependComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("ProcResultComposite.Tab.Errors"), null, errorComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("ProcResultComposite.Tab.Grants"), null, grantComp); //$NON-NLS-1$
	}

	@Override
	public void initData() {
		// Loading is skipped when there is no database, the database is disconnected or no object
		// is selected.
		if (database == null || !database.isConnected() || objectInfo == null){
			return;
		}

		
		switch(compType){
			case TYPE_CODE: 
				// objectInfo.getType() is passed through unchanged, so the same pages serve
				// whatever object type is selected.
				codeComp.initData(objectInfo.getOwner(),objectInfo.getName(), objectInfo.getType(),database);
				break;
			case TYPE_USE:
				useDependComp.initData(objectInfo.getOwner(),objectInfo.getName(), objectInfo.getType(),database);
				break;
			case TYPE_USED_BY:		
				usedDependComp.initData(objectInfo.getOwner(),objectInfo.getName(),objectInfo.getType(),database);
				break;
			case TYPE_ERROR:
				errorComp.initData(objectInfo.getOwner(), objectInfo.getName(), objectInfo.getType(), database);
				break;
			// Grants are looked up by owner and name alone, without the object type.
			case TYPE_GRANT:
				grantComp.initData(objectInfo.getOwner(),objectInfo.getName(),database);
				break;
		}
	}
	
	/**
	 * Clears only the selected page, with no connection check, and then always calls the inherited
	 * reset.
	 */
	public void clear(){
		switch(compType){
			case TYPE_CODE: 
				codeComp.clear();
				break;
			case TYPE_USE:
				useDependComp.clear();
				break;
			case TYPE_USED_BY:
				usedDependComp.clear();
				break;
			case TYPE_ERROR:
				errorComp.clear();
				break;
			case TYPE_GRANT:
				grantComp.clear();
				break;
		}
		reset();
	}
}
