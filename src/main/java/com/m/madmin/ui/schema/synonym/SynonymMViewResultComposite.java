/*
 * Shows a synonym whose target is a materialized view as nine tab pages: columns, indexes,
 * constraints, data, script, grants, statistics, referential links and the objects that use it.
 * createPages builds the pages through the composite factory in a fixed order. initData and clear
 * use the inherited compType to load or empty only the page at that position. Every page except
 * Script is loaded from the owner and name in the inherited objectInfo, and Script receives this
 * class's synonymInfo. This view has no page for the objects the target uses.
 */
package com.m.madmin.ui.schema.synonym;

import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.schema.factory.ResultInfoCompositeFactory;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;
import com.m.madmin.ui.schema.object.AbstractUsedDependComposite;
import com.m.madmin.ui.schema.object.DataComposite;
import com.m.madmin.ui.schema.result.SchemaResultMessages;
import com.m.madmin.ui.schema.table.AbstractConstraintComposite;
import com.m.madmin.ui.schema.table.ColumnComposite;
import com.m.madmin.ui.schema.table.GrantComposite;
import com.m.madmin.ui.schema.table.IndexComposite;
import com.m.madmin.ui.schema.table.ReferComposite;

import org.eclipse.swt.widgets.Composite;

/**
 * Provides result UI components for a synonym of a materialized view, arranged
 * in multi-page style. Each page has different UI components depending on
 * result data.
 */
public class SynonymMViewResultComposite extends AbstractSynonymDefaultResultComposite {

	/**
	 * Positions 0 to 8 follow the addPage order in createPages. Inserting a page there means
	 * shifting every later constant.
	 */
	private static final int TYPE_COLUMN = 0;
	private static final int TYPE_INDEX = 1;
	private static final int TYPE_CONSTRAINT = 2;
	private static final int TYPE_DATA = 3;
	private static final int TYPE_SCRIPT = 4;
	private static final int TYPE_GRANT = 5;
	private static final int TYPE_STAT = 6;
	private static final int TYPE_REFERENTIAL = 7;
	private static final int TYPE_USED_BY = 8;
	
	/**
	 * Sent to the used-by dependency page as the object type, in place of the "NULL" text that the
	 * other synonym views pass.
	 */
	private static final String OBJECT_TYPE = "MATERIALIZED VIEW";
	
	/**
	 * The constructor does not assign this field; only setSynonymInfo does. It must therefore be
	 * called before the Script page is loaded.
	 */
	private SynonymInfo synonymInfo;
	
	private ColumnComposite columnComp;
	private IndexComposite indexComp;
	private AbstractConstraintComposite constraintComp;
	private DataComposite dataComp;
	private AbstractScriptComposite scriptComp;
	/**
	 * This is the table package's GrantComposite, built with getTableGrantComposite, not the
	 * object-level one that the other synonym views use.
	 */
	private GrantComposite grantComp;
	/**
	 * Built by the materialized view properties composite and shown on the Stats tab.
	 */
	private AbstractInfoComposite statsComp;
	private ReferComposite referComp;
	private AbstractUsedDependComposite usedDependComp;
	
	/**
	 * Class constructor.
	 * @param parent
	 * @param style
	 * @param database
	 * @param synonymInfo
	 */
	public SynonymMViewResultComposite(Composite parent, int style, IDatabase database, SynonymInfo synonymInfo) {
		super(parent, style, database, synonymInfo);
	}

	@Override
	protected void createPages(TabFolderPageViewer tabViewer) {
		Composite parent = tabViewer.getContainer();
		
		// All pages are created before any addPage call, and each of them is parented to the
		// viewer's container.
		columnComp = ResultInfoCompositeFactory.getTableColumnComposite(parent, database);
		indexComp = ResultInfoCompositeFactory.getIndexComposite(parent, database);
		constraintComp = ResultInfoCompositeFactory.getConstraintComposite(parent, database);
		dataComp = ResultInfoCompositeFactory.getDataComposite(parent, database);
		scriptComp = ResultInfoCompositeFactory.getSynonymNullScriptComposite(parent, database); 
		grantComp = ResultInfoCompositeFactory.getTableGrantComposite(parent, database);
		statsComp = ResultInfoCompositeFactory.getMViewPropertiesComposite(parent, database);
		referComp = ResultInfoCompositeFactory.getReferComposite(parent, database);
		usedDependComp = ResultInfoCompositeFactory.getUsedDependComposite(parent, database);
		
		tabViewer.addPage(SchemaResultMessages.getString("SynonymMViewResultComposite.Tab.Columns"), null, columnComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("SynonymMViewResultComposite.Tab.Indexes"), null, indexComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("SynonymMViewResultComposite.Tab.Constraints"), null, constraintComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("SynonymMViewResultComposite.Tab.Data"), null, dataComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("SynonymMViewResultComposite.Tab.Script"), null, scriptComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("SynonymMViewResultComposite.Tab.Grants"), null, grantComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("SynonymMViewResultComposite.Tab.Stats"), null, statsComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("SynonymMViewResultComposite.Tab.Referential"), null, referComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("SynonymMViewResultComposite.Tab.UsedBy"), null, usedDependComp);//$NON-NLS-1$
		
		// The viewer opens on the Constraints tab.
		tabViewer.setActivePage(TYPE_CONSTRAINT);
	}

	@Override
	public void initData() {
		// Returns without loading when there is no database, when it is disconnected, or when
		// objectInfo is null, and the page stays as it was.
		if(database==null || !database.isConnected() || objectInfo==null)
			return;

		switch(compType){
			case TYPE_COLUMN:
				columnComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
				break;
			case TYPE_INDEX:
				indexComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
				break;
			case TYPE_CONSTRAINT:
				constraintComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
				break;
			case TYPE_DATA:
				dataComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
				break;
			case TYPE_SCRIPT:
				((SynonymNullScriptComposite)scriptComp).initData(synonymInfo, database);
				break;
			case TYPE_GRANT:
				grantComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
				break;
			case TYPE_STAT:
				statsComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
				break;
			case TYPE_REFERENTIAL:
				referComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
				break;
			case TYPE_USED_BY:
				// This is the only page that receives OBJECT_TYPE, because it is the single
				// dependency page in this view.
				usedDependComp.initData(objectInfo.getOwner(), objectInfo.getName(), OBJECT_TYPE, database);
				break;
		}
	}

	@Override
	public void clear() {
		switch(compType){
			case TYPE_COLUMN:
				columnComp.clear();
				break;
			case TYPE_INDEX:
				indexComp.clear();
				break;
			case TYPE_CONSTRAINT:
				constraintComp.clear();
				break;
			case TYPE_DATA:
				dataComp.clear();
				break;
			case TYPE_SCRIPT:
				scriptComp.clear();
				break;
			case TYPE_GRANT:
				grantComp.clear();
				break;
			case TYPE_STAT:
				statsComp.clear();
				break;
			case TYPE_REFERENTIAL:
				referComp.clear();
				break;
			case TYPE_USED_BY:
				usedDependComp.clear();
				break;
		}
		// Runs after only the matching page is emptied, and also when compType matches no page.
		reset();
	}

	@Override
	public void setSynonymInfo(SynonymInfo synonymInfo){
		this.synonymInfo = synonymInfo;
	}
}
