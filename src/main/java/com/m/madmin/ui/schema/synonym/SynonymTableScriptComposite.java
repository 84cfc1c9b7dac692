/*
 * Shows, in one editor document, the creation script of a synonym's target table followed by the
 * synonym's own script. Both scripts are fetched through query managers chosen for the current
 * database, and process declares DataException without catching it.
 */
package com.m.madmin.ui.schema.synonym;

import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISynonymQueryMgr;
import com.m.madmin.core.manager.ITableQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.widgets.Composite;

/**
 * 시노님 테이블 스크립트 조회하는 UI
 * 부분
 * 
 */

public class SynonymTableScriptComposite extends AbstractScriptComposite {

	private SynonymInfo synonymInfo;

	public SynonymTableScriptComposite(Composite parent, IDatabase database) {
		super(parent, database);
	}

	@Override
	protected void process() throws DataException {
		//DB 에서 데이터 가져와서 UI 에 표시하는 부분
		ISynonymQueryMgr synonymQueryMgr = QueryFactory.getSynonymQueryManager(database);
		ITableQueryMgr tableQueryMgr = QueryFactory.getTableQueryManager(database);

		StringBuilder sb = new StringBuilder();

		// The table script is looked up by the target's owner and name, not the synonym's.
		String tableScript = tableQueryMgr.getTableScript(database, synonymInfo.getTargetInfo().getOwner(), synonymInfo.getTargetInfo().getName());
		sb.append(tableScript);

		// At this point the builder holds only the table script, so the separator is added only
		// when that script is non-empty. With an empty table script, the document holds the
		// synonym script alone.
		if(sb.length() > 0) {
			sb.append(" \n\n");
		}

		if(!tableScript.contains("GRANT SELECT ON ")) {
		}

		sb.append(synonymQueryMgr.getSynonymScript(synonymInfo));
		// Replaces the editor's whole content with a new document built from the combined text.
		editorComposite.setInput(new Document(sb.toString()));	
	}

	/**
	 * Stores the synonym first because process reads this field. The base call receives the
	 * synonym's own owner and name.
	 */
	public void initData(SynonymInfo synonymInfo, IDatabase database) {
		this.synonymInfo = synonymInfo;
		super.initData(synonymInfo.getOwner(), synonymInfo.getName(), database);
	}

}
