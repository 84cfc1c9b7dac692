/*
 * Builds the detail area shown for a synonym whose target is a sequence. The factory creates five
 * tab pages, and initData or clear then acts only on the page whose index matches compType. The
 * Info and Script pages work from the synonym's target, read through the synonymInfo field. The
 * Grants and dependency pages use objectInfo's owner and name. initData loads nothing unless a
 * connected database and objectInfo are both present.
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
 * 시퀀스 시너니에 대한 오른쪽 상세정보 영역
 * 
 *
 */

public class SynonymSeqResultComposite extends AbstractSynonymDefaultResultComposite {

	/**
	 * Tab indexes follow the addPage order in createPages: Info 0, Script 1, Grants 2, Uses 3,
	 * Used By 4. If the pages are reordered without changing these values, data goes to the wrong
	 * page.
	 */
	private static final int TYPE_INFO = 0; // 정보 탭 인덱스 번호
	private static final int TYPE_SCRIPT = TYPE_INFO + 1; // 스크립트 탭 인덱스 번호
	private static final int TYPE_GRANT = TYPE_SCRIPT + 1; // 그랜트 탭 인덱스 번호
	private static final int TYPE_USE = TYPE_GRANT + 1; // 사용 탭 인덱스 번호
	private static final int TYPE_USED_BY = TYPE_USE + 1; // 사용되는 탭 인덱스 번호

	/**
	 * The literal string "NULL" is passed as the object-type argument to both dependency pages.
	 */
	private final static String OBJECT_TYPE = "NULL";

	/**
	 * Read by the Info and Script cases of initData. In this class it is assigned only by
	 * setSynonymInfo; the constructor hands its argument to the superclass instead.
	 */
	private SynonymInfo synonymInfo;

	private AbstractInfoComposite infoComp;
	private AbstractScriptComposite scriptComp;
	private GrantComposite grantComp;
	private AbstractUseDependComposite useDependComp;
	private AbstractUsedDependComposite usedDependComp;

	public SynonymSeqResultComposite(Composite parent, int style, IDatabase database, SynonymInfo synonymInfo) {
		super(parent, style, database, synonymInfo);
	}

	@Override
	protected void createPages(TabFolderPageViewer tabViewer) {
		Composite parent = tabViewer.getContainer();

		// Every page is built on the viewer's container so that addPage can host it.
		infoComp = ResultInfoCompositeFactory.getSeqInfoComposite(parent, database);
		scriptComp = ResultInfoCompositeFactory.getSynonymNullScriptComposite(parent, database);
		grantComp = ResultInfoCompositeFactory.getGrantComposite(parent, database);
		useDependComp = ResultInfoCompositeFactory.getUseDependComposite(parent, database);
		usedDependComp = ResultInfoCompositeFactory.getUsedDependComposite(parent, database);

		tabViewer.addPage(SchemaResultMessages.getString("SynonymSeqResultComposite.Tab.Stats"), null, infoComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("SynonymSeqResultComposite.Tab.Script"), null, scriptComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("SynonymSeqResultComposite.Tab.Grants"), null, grantComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("SynonymSeqResultComposite.Tab.DepsUses"), null, useDependComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("SynonymSeqResultComposite.Tab.DepsUsedBy"), null, usedDependComp); //$NON-NLS-1$
	}

	@Override
	public void initData() {

		// Returning early leaves the current page with whatever it showed before.
		if (database == null || !database.isConnected() || objectInfo == null) {
			return;
		}

		// For example, compType 0 loads the Info page from the target's owner and name. A value
		// outside 0 to 4 matches no case and loads nothing.
		switch (compType) {
		case TYPE_INFO:
			infoComp.initData(synonymInfo.getTargetInfo().getOwner(), synonymInfo.getTargetInfo().getName(), database);
			break;
		// The cast depends on the factory's synonym null script composite being a
		// SynonymNullScriptComposite, or a ClassCastException is thrown. That page takes the whole
		// synonym rather than an owner and name.
		case TYPE_SCRIPT:
			((SynonymNullScriptComposite)scriptComp).initData(synonymInfo, database);
			break;
		case TYPE_GRANT:
			grantComp.initData(objectInfo.getOwner(), objectInfo.getName(),database);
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
		// Only the current page is cleared, with no connection check. reset then runs whether or
		// not any case matched.
		switch (compType) {
		case TYPE_INFO:
			infoComp.clear();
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
		reset();
	}

	@Override
	public void setSynonymInfo(SynonymInfo synonymInfo) {
		this.synonymInfo = synonymInfo;
	}

}
