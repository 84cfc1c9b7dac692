/*
 * Shows a dependency tree for one schema object. createTreeViewer builds the viewer through
 * WidgetFactory. process fetches UseInfo rows with getUseInfoList from the query manager that
 * QueryFactory picks for the database, then hands them to the viewer. The query arguments schema,
 * objectName and objectType are inherited fields.
 */
package com.m.madmin.ui.schema.object;

import com.m.madmin.core.dto.schema.object.UseInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.factory.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/***************************
 * 
 * [UseDependComposite] 
 *
 * Oracle/Tibero에서 사용하는 UseDependComposite와 TreeViewer
 * 
 ***************************/
public class UseDependComposite extends AbstractUseDependComposite {

	public UseDependComposite(Composite parent, IDatabase database) {
		super(parent, database);
	}
	
	protected void createTreeViewer(Composite parent) {
		// The viewer is stored in the inherited useTreeViewer field, which process writes into, so
		// the viewer has to exist before process runs.
		useTreeViewer = WidgetFactory.getUseTreeViewer(parent, SWT.NONE, database);
		useTreeViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		useTreeViewer.getTree().setVisible(true);
	}
	
	protected void process() throws DataException {
		ISchemaQueryMgr schemaQueryMgr = QueryFactory
		.getSchemaQueryManager(database);
		UseInfo[] useInfos = null;
		useInfos = schemaQueryMgr.getUseInfoList(database, schema, objectName, objectType);
		useTreeViewer.setUseInfos(useInfos);
	}
}
