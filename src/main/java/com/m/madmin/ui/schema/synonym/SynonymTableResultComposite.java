/*
 * Builds the detail area for a synonym whose target is a table, with nine factory-made pages:
 * columns, indexes, constraints, data, script, grants, stats, referential and used-by. compType
 * selects the single page that initData loads or clear empties, so each index constant must match
 * that page's position in createPages. Only the script page receives the whole synonym, kept from
 * the constructor or from setSynonymInfo. Every other page loads by objectInfo's owner and name.
 * Loading is skipped when there is no database, when it is not connected, or when objectInfo is
 * null.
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
import com.m.madmin.ui.schema.result.AbstractResultComp;
import com.m.madmin.ui.schema.result.SchemaResultMessages;
import com.m.madmin.ui.schema.table.AbstractConstraintComposite;
import com.m.madmin.ui.schema.table.ColumnComposite;
import com.m.madmin.ui.schema.table.GrantComposite;
import com.m.madmin.ui.schema.table.IndexComposite;
import com.m.madmin.ui.schema.table.ReferComposite;

import org.eclipse.swt.widgets.Composite;

/**
 * 테이블 시노님에 해당하는 오른쪽 상세 정보 영역
 * 
 *
 */

public class SynonymTableResultComposite extends AbstractResultComp {

	/**
	 * Indexes run from 0 to 8 in addPage order: Columns 0, Indexes 1, Constraints 2, Data 3,
	 * Script 4, Grants 5, Stats 6, Referential 7, Used By 8.
	 */
	private static final int TYPE_COLUMN = 0;// 컬럼 탭 인덱스 번호
	private static final int TYPE_INDEX = TYPE_COLUMN + 1;// 인덱스 탭 인덱스 번호
	private static final int TYPE_CONSTRAINT = TYPE_INDEX + 1;// 제약 조건 탭 인덱스 번호
	private static final int TYPE_DATA = TYPE_CONSTRAINT + 1;// 데이터 탭 인덱스 번호
	private static final int TYPE_SCRIPT = TYPE_DATA + 1;// 스크립트 탭 인덱스 번호
	private static final int TYPE_GRANT = TYPE_SCRIPT + 1;// 그랜트 탭 인덱스 번호
	private static final int TYPE_STAT = TYPE_GRANT + 1;// 통계 탭 인덱스 번호
	private static final int TYPE_REFERENTIAL = TYPE_STAT + 1;// 관계 탭 인덱스 번호
	private static final int TYPE_USED_BY = TYPE_REFERENTIAL + 1;// 사용된 탭 인덱스 번호

	/**
	 * Passed as the object-type argument, and only to the used-by page.
	 */
	private final static String OBJECT_TYPE = "TABLE";

	/**
	 * Given to the script page, which needs the synonym itself and not just an owner and name.
	 */
	private SynonymInfo synonymInfo;

	private ColumnComposite columnComp;
	private IndexComposite indexComp;
	private AbstractConstraintComposite constraintComp;
	private DataComposite dataComp;
	private AbstractScriptComposite scriptComp;
	private GrantComposite grantComp;
	private AbstractInfoComposite statsComp;
	private ReferComposite referComp;
	private AbstractUsedDependComposite usedDependComp;

	/**
	 * The synonym is stored here, so the script page can load before setSynonymInfo is ever
	 * called.
	 */
	public SynonymTableResultComposite(Composite parent, int style, IDatabase database, SynonymInfo synonymInfo) {
		super(parent, style, database);
		this.synonymInfo = synonymInfo;
	}

	@Override
	protected void createPages(TabFolderPageViewer tabViewer) {
		Composite parent = tabViewer.getContainer();

		columnComp = ResultInfoCompositeFactory.getTableColumnComposite(parent, database);
		indexComp = ResultInfoCompositeFactory.getIndexComposite(parent, database);
		constraintComp = ResultInfoCompositeFactory.getConstraintComposite(parent, database);
		dataComp = ResultInfoCompositeFactory.getDataComposite(parent, database);
		scriptComp = ResultInfoCompositeFactory.getSynonymTableScriptComposite(parent, database);
		grantComp = ResultInfoCompositeFactory.getTableGrantComposite(parent, database);
		// The stats page is a table info composite. It sits at index 6, matching TYPE_STAT.
		statsComp = ResultInfoCompositeFactory.getTableInfoComposite(parent, database);
		referComp = ResultInfoCompositeFactory.getReferComposite(parent, database);
		usedDependComp = ResultInfoCompositeFactory.getUsedDependComposite(parent, database);

		// Page titles come from message keys. The order of these nine calls fixes each page's
		// index.
		tabViewer.addPage(SchemaResultMessages.getString("SynonymTableResultComposite.Tab.Columns"), null, columnComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("SynonymTableResultComposite.Tab.Indexes"), null, indexComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("SynonymTableResultComposite.Tab.Constraints"), null, constraintComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("SynonymTableResultComposite.Tab.Data"), null, dataComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("SynonymTableResultComposite.Tab.Script"), null, scriptComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("SynonymTableResultComposite.Tab.Grants"), null, grantComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("SynonymTableResultComposite.Tab.Stats"), null, statsComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("SynonymTableResultComposite.Tab.Referential"), null, referComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("SynonymTableResultComposite.Tab.UsedBy"), null, usedDependComp); //$NON-NLS-1$
		// The viewer opens on the Columns page, index 0, the first page. This call
		// comes after all nine addPage calls, so that index already exists.
		tabViewer.setActivePage(TYPE_COLUMN);
	}

	@Override
	public void initData() {

		// Returning early leaves the current page showing whatever it held before.
		if (database == null || !database.isConnected() || objectInfo == null) {
			return;
		}

		// Example: compType 4 (TYPE_DATA + 1) reaches the script case, which passes synonymInfo.
		// compType 6 loads stats by objectInfo's owner and name. Any value outside 0 to 8 does
		// nothing.
		switch (compType) {
		case TYPE_COLUMN:
			columnComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
			break;
		case TYPE_INDEX:
			indexComp.initData(objectInfo.getOwner(), objectInfo.getName(),database);
			break;
		case TYPE_CONSTRAINT:
			constraintComp.initData(objectInfo.getOwner(), objectInfo.getName(),database);
			break;
		case TYPE_DATA:
			dataComp.initData(objectInfo.getOwner(), objectInfo.getName(),database);
			break;
		// The cast holds only while the factory's synonym table script composite is a
		// SynonymTableScriptComposite; otherwise a ClassCastException is thrown here.
		case TYPE_SCRIPT:
			((SynonymTableScriptComposite) scriptComp).initData(synonymInfo, database);
			break;
		case TYPE_GRANT:
			grantComp.initData(objectInfo.getOwner(), objectInfo.getName(),database);
			break;
		case TYPE_STAT:
			statsComp.initData(objectInfo.getOwner(), objectInfo.getName(),database);
			break;
		case TYPE_REFERENTIAL:
			referComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
			break;
		case TYPE_USED_BY:
			usedDependComp.initData(objectInfo.getOwner(), objectInfo.getName(), OBJECT_TYPE, database);
			break;
		}
	}

	@Override
	public void clear() {
		// Clears only the page for compType, then calls reset whether or not a case matched. There
		// is no connection check here.
		switch (compType) {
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
		reset();
	}

	/**
	 * Replaces the synonym used by the next script load. The other pages do not read it.
	 */
	public void setSynonymInfo(SynonymInfo synonymInfo) {
		this.synonymInfo = synonymInfo;
	}
}
