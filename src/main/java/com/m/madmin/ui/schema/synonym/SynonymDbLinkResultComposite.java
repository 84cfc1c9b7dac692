/*
 * Shows a synonym whose target is a database link as five tab pages: the link's properties, the
 * script, the grants and both dependency directions. It replaces the parent's pages, dispatch and
 * clearing with its own fields, and it shifts the numbering by one to make room for the extra Info
 * page. The Info page reads the target's owner and name from this class's synonymInfo, and the
 * Script page receives that whole object. The remaining pages use the inherited objectInfo.
 */
package com.m.madmin.ui.schema.synonym;

import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.schema.factory.ResultInfoCompositeFactory;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;
import com.m.madmin.ui.schema.object.AbstractUseDependComposite;
import com.m.madmin.ui.schema.object.AbstractUsedDependComposite;
import com.m.madmin.ui.schema.object.GrantComposite;
import com.m.madmin.ui.schema.result.SchemaResultMessages;

import org.eclipse.swt.widgets.Composite;

/**
 * Provides result UI components for a synonym of a database link, arranged
 * in multi-page style. Each page has different UI components depending on
 * result data.
 */
public class SynonymDbLinkResultComposite extends AbstractSynonymDefaultResultComposite {

	/**
	 * The numbering differs from the superclass: here 0 is Info and 1 is Script. Each value
	 * matches the order of the addPage calls in createPages.
	 */
	private static final int TYPE_INFO = 0;
	private static final int TYPE_SCRIPT = 1;
	private static final int TYPE_GRANT = 2;
	private static final int TYPE_USE = 3;
	private static final int TYPE_USED_BY = 4;
	
	/**
	 * The literal text "NULL" is handed to both dependency pages as the object type.
	 */
	private static final String OBJECT_TYPE = "NULL";
	
	/**
	 * This field is separate from the superclass's private field of the same name. The
	 * constructor's value goes to both fields; setSynonymInfo assigns only this one, which the Info
	 * and Script pages read.
	 */
	private SynonymInfo synonymInfo;
	
	/**
	 * These fields shadow the superclass's private page fields. Those fields stay unset here,
	 * because this createPages replaces the parent's.
	 */
	private AbstractInfoComposite info;
	private AbstractScriptComposite scriptComp;
	private GrantComposite grantComp;
	private AbstractUseDependComposite useDependComp;
	private AbstractUsedDependComposite usedDependComp;
	
	
	/**
	 * Class constructor.
	 * @param parent
	 * @param style
	 * @param database
	 * @param synonymInfo
	 */
	public SynonymDbLinkResultComposite(Composite parent, int style, IDatabase database, SynonymInfo synonymInfo) {
		super(parent, style, database, synonymInfo);
		this.synonymInfo = synonymInfo;
	}

	@Override
	protected void createPages(TabFolderPageViewer tabViewer) {
		Composite parent = tabViewer.getContainer();		
		
		info = ResultInfoCompositeFactory.getDbLinkPropertiesComposite(parent, database);
		scriptComp = ResultInfoCompositeFactory.getSynonymNullScriptComposite(parent, database); 
		grantComp = ResultInfoCompositeFactory.getGrantComposite(parent, database);
		useDependComp = ResultInfoCompositeFactory.getUseDependComposite(parent, database);
		usedDependComp = ResultInfoCompositeFactory.getUsedDependComposite(parent, database);
		
		// The order of these addPage calls fixes the tab positions that the TYPE_ constants refer
		// to. Reordering them means renumbering the constants.
		tabViewer.addPage(SchemaResultMessages
						.getString("SynonymDbLinkResultComposite.Tab.Info"),null, info); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages
						.getString("SynonymDbLinkResultComposite.Tab.Script"), null, scriptComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages
						.getString("SynonymDbLinkResultComposite.Tab.Grants"), null, grantComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages
						.getString("SynonymDbLinkResultComposite.Tab.DepsUses"), null, useDependComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages
						.getString("SynonymDbLinkResultComposite.Tab.DepsUsedBy"), null, usedDependComp); //$NON-NLS-1$
	}	
	
	@Override
	public void initData() {
		if(database==null || !database.isConnected() || objectInfo==null)
			return;
		
		switch(compType){
			case TYPE_INFO:
				// Requires synonymInfo and its target info to be non-null. The properties page is
				// loaded from the target's owner and name, while the later pages use objectInfo.
				info.initData(synonymInfo.getTargetInfo().getOwner(), synonymInfo.getTargetInfo().getName(), database);
				break;
			case TYPE_SCRIPT:
				((SynonymNullScriptComposite)scriptComp).initData(synonymInfo, database);
				break;
			case TYPE_GRANT:
				grantComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
				break;
			case TYPE_USE:
				useDependComp.initData(objectInfo.getOwner(), objectInfo.getName(), OBJECT_TYPE, database);
				break;
			case TYPE_USED_BY:
				usedDependComp.initData(objectInfo.getOwner(), objectInfo.getName(), OBJECT_TYPE, database);
				break;
		}
	}

	@Override
	public void clear() {
		switch(compType){
			case TYPE_INFO:
				info.clear();
				break;
			case TYPE_SCRIPT:
				scriptComp.clear();
				break;
			case TYPE_GRANT:
				grantComp.clear();
				break;
			case TYPE_USE:
				useDependComp.clear();
				break;
			case TYPE_USED_BY:
				usedDependComp.clear();
				break;
		}
		// Called after the page that matches compType is cleared, and also when no case matches.
		reset();
	}

	@Override
	public void setSynonymInfo(SynonymInfo synonymInfo){
		this.synonymInfo = synonymInfo;
	}
}
