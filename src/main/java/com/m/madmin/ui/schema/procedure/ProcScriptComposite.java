/*
 * Shows the source text of one stored procedure in a script editor, with a refresh button.
 * initData stores the schema, object name, type and database, then calls refresh. process fetches
 * the code through the procedure query manager, reformats it with parseText and loads it into the
 * editor.
 */
package com.m.madmin.ui.schema.procedure;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IProcQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;
import com.m.madmin.ui.util.TbImageHandler;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ProcScriptComposite extends AbstractScriptComposite {

	private String procType;

	public ProcScriptComposite(Composite parent, IDatabase database) {
		super(parent, database);
	}
	
	/**
	 * Builds a two-column row: a description label that takes all spare width, and a flat toolbar
	 * holding only the refresh item.
	 */
	protected void createToolBar(Composite composite) {
		
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		composite.setLayout(gridLayout);

		lbDesc = new Label(composite, SWT.NONE); 
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		lbDesc.setLayoutData(gridData);
		
		ToolBar toolbar = new ToolBar(composite, SWT.FLAT);
		gridData = new GridData();
		// Fixes the toolbar height so the row stays compact next to the label.
		gridData.heightHint = 22;
		toolbar.setLayoutData(gridData);
		
		tiRefresh = new ToolItem(toolbar, SWT.PUSH);
		tiRefresh.setImage(TbImageHandler.getImage("REFRESH"));
		tiRefresh.setDisabledImage(TbImageHandler.getImage("REFRESH_NAV"));
		tiRefresh.setToolTipText(Messages.getString("ProcScriptComposite.RefreshLabel")); //$NON-NLS-1$
		tiRefresh.setEnabled(true);
		// A click runs the inherited actRefresh action; default selection is ignored.
		tiRefresh.addSelectionListener(new SelectionListener() {
		
			public void widgetSelected(SelectionEvent e) {
				actRefresh.run();
			}
		
			public void widgetDefaultSelected(SelectionEvent e) {				
			}
		});
	}

	/**
	 * The type is kept separately because the query manager needs it alongside schema and name.
	 */
	public void initData(String schema, String objectName, String procType, IDatabase database) {
		this.schema = schema;
		this.objectName = objectName;
		this.procType = procType;
		this.database = database;
		refresh();
	}

	/**
	 * Query failures surface as DataException to the caller; the editor text is replaced only
	 * after both fetch and parseText succeed.
	 */
	public void process() throws DataException {
		IProcQueryMgr procQueryMgr = QueryFactory.getProcQueryManager(database);
		String code = procQueryMgr.getProcCode(database, schema, objectName, procType);
		String text = parseText(code, schema);
		editorComposite.setInput(new Document(text));
	}
}
