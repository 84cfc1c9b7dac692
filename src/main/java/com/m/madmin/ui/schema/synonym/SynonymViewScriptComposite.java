/*
 * Shows the creation script of a synonym's target view together with the synonym's own script in
 * one editor document. The view and synonym query managers are obtained for the current database
 * on each call to process.
 */
package com.m.madmin.ui.schema.synonym;

import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISynonymQueryMgr;
import com.m.madmin.core.manager.IViewQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.widgets.Composite;

/**
 * 시노님 뷰를 조회하는 스크립트를 표시하는 화면
 * 
 *
 */

public class SynonymViewScriptComposite extends AbstractScriptComposite {

	private SynonymInfo synonymInfo;

	public SynonymViewScriptComposite(Composite parent, IDatabase database) {
		super(parent, database);
	}

	/**
	 * Shows the target view's script followed by the synonym's script. " \n\n" goes between them
	 * only when the view script is not empty.
	 */
	@Override
	protected void process() throws DataException {
		// Both managers are looked up per call. Any DataException they raise is declared, not
		// caught.
		IViewQueryMgr viewQueryMgr = QueryFactory.getViewQueryManager(database);
		ISynonymQueryMgr synonymQueryMgr = QueryFactory.getSynonymQueryManager(database);

		StringBuilder sb = new StringBuilder();

		// The view script is fetched by the target's owner and name, not the synonym's.
		String viewScript = viewQueryMgr.getViewScript(database,synonymInfo.getTargetInfo().getOwner(), synonymInfo.getTargetInfo().getName());
		sb.append(viewScript);

		if(sb.length() > 0) {
			sb.append(" \n\n");
		}

		if(!viewScript.contains("GRANT SELECT ON ")) {
		}

		sb.append(synonymQueryMgr.getSynonymScript(synonymInfo));
		// The editor content is replaced as a whole by a new document.
		editorComposite.setInput(new Document(sb.toString()));	
	}
	
	/**
	 * Stores the synonym first because process reads this field. The base call gets the synonym's
	 * own owner and name.
	 */
	public void initData(SynonymInfo synonymInfo, IDatabase database) {
		this.synonymInfo =synonymInfo;
		super.initData(synonymInfo.getOwner(), synonymInfo.getName(), database);
	}

}
