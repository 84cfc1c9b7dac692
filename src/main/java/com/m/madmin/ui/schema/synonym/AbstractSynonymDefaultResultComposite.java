/*
 * Shows a synonym as four tab pages: its script, its grants, the objects it uses and the objects
 * that use it. createPages builds the pages through the composite factory and adds them to the tab
 * viewer. initData and clear then act only on the page that the inherited compType selects. The
 * script page takes the whole synonym info, while the other pages take their owner and name from
 * the inherited objectInfo. Each subclass overrides all three methods with its own set of pages.
 */
package com.m.madmin.ui.schema.synonym;

import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.schema.factory.ResultInfoCompositeFactory;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;
import com.m.madmin.ui.schema.object.AbstractUseDependComposite;
import com.m.madmin.ui.schema.object.AbstractUsedDependComposite;
import com.m.madmin.ui.schema.object.GrantComposite;
import com.m.madmin.ui.schema.result.AbstractResultComp;
import com.m.madmin.ui.schema.result.SchemaResultMessages;

import org.eclipse.swt.widgets.Composite;

public class AbstractSynonymDefaultResultComposite extends AbstractResultComp {
	
	/**
	 * Each constant equals the position at which createPages adds its page, so the switches in
	 * initData and clear refer to the same pages as the tab order.
	 */
	private static final int TYPE_SCRIPT = 0;
	private static final int TYPE_GRANT = 1;
	private static final int TYPE_USE = 2;
	private static final int TYPE_USED_BY = 3;
	
	/**
	 * Passed to both dependency pages as the literal text "NULL", not as a Java null.
	 */
	private static final String OBJECT_TYPE = "NULL";
	
	private SynonymInfo synonymInfo;
	
	private AbstractScriptComposite	scriptComp;
	private GrantComposite			grantComp;
	private AbstractUseDependComposite	useDependComp;
	private AbstractUsedDependComposite	usedDependComp;

	/**
	 * Class constructor.
	 * 
	 * @param parent
	 * @param style
	 * @param database
	 * @param synonymInfo
	 */
	public AbstractSynonymDefaultResultComposite(Composite parent, int style, IDatabase database, SynonymInfo synonymInfo) {
		super(parent, style, database);
		this.synonymInfo = synonymInfo;
	}

	/* (non-Javadoc)
	 * @see com.m.madmin.ui.schema.result.AbstractResultComp#createPages(com.m.madmin.ui.customs.viewers.TabFolderPageViewer)
	 */
	@Override
	protected void createPages(TabFolderPageViewer tabViewer) {
		Composite parent = tabViewer.getContainer();
		
		// The factory must return a SynonymNullScriptComposite here, because initData casts this
		// field to that type.
		scriptComp = ResultInfoCompositeFactory.getSynonymNullScriptComposite(parent, database); 
		grantComp = ResultInfoCompositeFactory.getGrantComposite(parent, database);
		useDependComp = ResultInfoCompositeFactory.getUseDependComposite(parent, database);
		usedDependComp = ResultInfoCompositeFactory.getUsedDependComposite(parent, database);
		
		tabViewer.addPage(
				SchemaResultMessages.getString("AbstractSynonymDefaultResultComposite.Tab.Script"), null, scriptComp); //$NON-NLS-1$
		tabViewer.addPage(
				SchemaResultMessages.getString("AbstractSynonymDefaultResultComposite.Tab.Grants"), null, grantComp); //$NON-NLS-1$
		tabViewer.addPage(
				SchemaResultMessages.getString("AbstractSynonymDefaultResultComposite.Tab.DepsUses"), null, useDependComp); //$NON-NLS-1$
		tabViewer.addPage(
				SchemaResultMessages.getString("AbstractSynonymDefaultResultComposite.Tab.DepsUsedBy"), null, usedDependComp); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.m.madmin.ui.schema.result.AbstractResultComp#initData()
	 */
	@Override
	public void initData() {
		// Nothing is loaded when the database is missing or disconnected, or when objectInfo is
		// null.
		if(database==null || !database.isConnected() || objectInfo==null)
			return;
		
		switch(compType){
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

	/* (non-Javadoc)
	 * @see com.m.madmin.ui.schema.result.AbstractResultComp#clear()
	 */
	@Override
	public void clear() {
		switch(compType){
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
		// Runs after the page is cleared, whatever the value of compType. A compType outside 0 to
		// 3 clears no page but still resets.
		reset();
	}

	public void setSynonymInfo(SynonymInfo synonymInfo){
		this.synonymInfo = synonymInfo;
	}

}
