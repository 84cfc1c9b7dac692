/*
 * Works like UseDependComposite but queries getUsedInfoList. createTreeViewer builds a viewer
 * through WidgetFactory, and process passes the resulting UseInfo array from the query manager
 * QueryFactory picks for the database to that viewer.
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
 * [UsedDependComposite] 
 *
 * Oracle/Tibero에서 사용하는 UsedDependComposite와 TreeViewer
 *  
 ***************************/
public class UsedDependComposite extends AbstractUsedDependComposite {

	public UsedDependComposite(Composite parent, IDatabase database) {
		super(parent, database);
	}
	
	protected void createTreeViewer(Composite parent) {
		useTreeViewer = WidgetFactory.getUseTreeViewer(parent, SWT.NONE, database);
		useTreeViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		useTreeViewer.getTree().setVisible(true);
	}
	
	protected void process() throws DataException {
		ISchemaQueryMgr schemaQueryMgr = QueryFactory
		.getSchemaQueryManager(database);
		UseInfo[] useInfos = null;
		// Whatever the manager returns, including null, goes straight to setUseInfos. Both
		// UseTreeViewer classes shown here treat null as an empty tree.
		useInfos = schemaQueryMgr.getUsedInfoList(database, schema, objectName, objectType);
		useTreeViewer.setUseInfos(useInfos);
	}
}
