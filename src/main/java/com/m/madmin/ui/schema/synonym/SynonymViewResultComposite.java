/*
 * Builds the main detail area for a synonym whose target is a view, with six factory-made pages:
 * columns, script, data, grants, uses and used-by. compType picks the one page that initData loads
 * or clear empties, so each index constant must match that page's position in createPages. Only
 * the script page receives the whole synonym, kept from the constructor or from setSynonymInfo.
 * The other pages load by objectInfo's owner and name, and both dependency pages also get the
 * "VIEW" type string. Nothing loads without a connected database and a non-null objectInfo.
 */
package com.m.madmin.ui.schema.synonym;

import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.schema.factory.ResultInfoCompositeFactory;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;
import com.m.madmin.ui.schema.object.AbstractUseDependComposite;
import com.m.madmin.ui.schema.object.AbstractUsedDependComposite;
import com.m.madmin.ui.schema.object.DataComposite;
import com.m.madmin.ui.schema.object.GrantComposite;
import com.m.madmin.ui.schema.result.AbstractResultComp;
import com.m.madmin.ui.schema.result.SchemaResultMessages;
import com.m.madmin.ui.schema.view.ColumnComposite;

import org.eclipse.swt.widgets.Composite;

/**
 * 뷰 시노님에 해당하는 오른쪽 메인 화면 메인 UI 부분
 * 
 *
 */

public class SynonymViewResultComposite extends AbstractResultComp {

	/**
	 * Indexes follow addPage order: Columns 0, Script 1, Data 2, Grants 3, Uses 4, Used By 5.
	 */
	private static final int TYPE_COLUMN = 0;// 컬럼 탭 인덱스 번호
	private static final int TYPE_SCRIPT = TYPE_COLUMN + 1;// 스크립트 탭 인덱스 번호
	private static final int TYPE_DATA = TYPE_SCRIPT + 1;// 데이터 탭 인덱스 번호
	private static final int TYPE_GRANT = TYPE_DATA + 1;// 그랜트 탭 인덱스 번호
	private static final int TYPE_USE = TYPE_GRANT + 1;// 사용 탭 인덱스 번호
	private static final int TYPE_USED_BY = TYPE_USE + 1;// 사용된 탭 인덱스 번호

	/**
	 * Passed as the object-type argument to both the uses and the used-by pages.
	 */
	private final static String OBJECT_TYPE = "VIEW";

	/**
	 * Read only by the script case of initData.
	 */
	private SynonymInfo synonymInfo;

	private ColumnComposite columnComp;
	private AbstractScriptComposite scriptComp;
	private DataComposite dataComp;
	private GrantComposite grantComp;
	private AbstractUseDependComposite useDependComp;
	private AbstractUsedDependComposite usedDependComp;

	/**
	 * The synonym is stored here, so the script page can load without a prior setSynonymInfo call.
	 */
	public SynonymViewResultComposite(Composite parent, int style, IDatabase database, SynonymInfo synonymInfo) {
		super(parent, style, database);
		this.synonymInfo = synonymInfo;
	}

	@Override
	protected void createPages(TabFolderPageViewer tabViewer) {
		Composite parent = tabViewer.getContainer();

		// The column page is built by the view column factory method, not the table one.
		columnComp = ResultInfoCompositeFactory.getViewColumnComposite(parent, database);
		scriptComp = ResultInfoCompositeFactory.getSynonymViewScriptComposite(parent, database);
		dataComp = ResultInfoCompositeFactory.getDataComposite(parent, database);
		grantComp = ResultInfoCompositeFactory.getGrantComposite(parent, database);
		useDependComp = ResultInfoCompositeFactory.getUseDependComposite(parent, database);
		usedDependComp = ResultInfoCompositeFactory.getUsedDependComposite(parent, database);

		// Page titles come from message keys. The order of these six calls fixes each page's
		// index.
		tabViewer.addPage(SchemaResultMessages.getString("SynonymViewResultComposite.Tab.Columns"), null, columnComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("SynonymViewResultComposite.Tab.Script"), null, scriptComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("SynonymViewResultComposite.Tab.Data"), null, dataComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("SynonymViewResultComposite.Tab.Grants"), null, grantComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("SynonymViewResultComposite.Tab.DepsUses"), null, useDependComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("SynonymViewResultComposite.Tab.DepsUsedBy"), null, usedDependComp); //$NON-NLS-1$
	}

	@Override
	public void initData() {

		// Returning early leaves the current page unchanged.
		if (database == null || !database.isConnected() || objectInfo == null) {
			return;
		}

		// Example: compType 1 loads the script page from synonymInfo. compType 4 loads uses with
		// objectInfo's owner and name and "VIEW". Values outside 0 to 5 do nothing.
		switch (compType) {
		case TYPE_COLUMN:
			columnComp.initData(objectInfo.getOwner(), objectInfo.getName(),database);
			break;
		// The cast depends on the factory's synonym view script composite being a
		// SynonymViewScriptComposite, or a ClassCastException is thrown.
		case TYPE_SCRIPT:
			((SynonymViewScriptComposite) scriptComp).initData(synonymInfo, database);
			break;
		case TYPE_DATA:
			dataComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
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
		// Clears only the page for compType, with no connection check, then always calls reset.
		switch (compType) {
		case TYPE_COLUMN:
			columnComp.clear();
			break;
		case TYPE_SCRIPT:
			scriptComp.clear();
			break;
		case TYPE_DATA:
			dataComp.clear();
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

	/**
	 * Replaces the synonym that the next script load reads. The other pages are unaffected.
	 */
	public void setSynonymInfo(SynonymInfo synonymInfo) {
		this.synonymInfo = synonymInfo;
	}

}
