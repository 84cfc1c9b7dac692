/*
 * Shows the constraints of the current schema as one column of names, with a toolbar that has only
 * a refresh button. process fetches the constraints through the schema browser manager that
 * QueryFactory picks for the database and rebuilds the shared input root from them. Refresh
 * reloads, calls enableAction on edit and drop items that were never created (harmless because of
 * its null checks), and clears the schema browser results.
 */
package com.m.madmin.ui.schema;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.SchemaBrowser;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ConstComposite extends AbstractObjectComp {
	
	/**
	 * @param parent
	 */
	public ConstComposite(Composite parent, SchemaBrowser schemaBrowser, IDatabase database) {
		super(parent, schemaBrowser, database);
	}
	
	@Override
	protected void createColumnProperty() {
		// A single 90-pixel column, so the base class's pack leaves its width as it is.
		columnProperties = new ExtTableColumnProperties[1];
		columnProperties[0] = new ExtTableColumnProperties(
				SchemaMessages.getString("ConstComposite.Column.Constraint"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(90)); //$NON-NLS-1$
	}

	@Override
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
		gridData.heightHint = 22;
		toolbar.setLayoutData(gridData);
		
		// Refresh Button
		tiRefresh = new ToolItem(toolbar, SWT.PUSH);
		tiRefresh.setImage(TbImageHandler.getImage("REFRESH"));
		tiRefresh.setDisabledImage(TbImageHandler.getImage("REFRESH_NAV"));
		tiRefresh.setToolTipText(SchemaMessages.getString("ConstComposite.RefreshLabel")); //$NON-NLS-1$
		tiRefresh.setEnabled(true);
		tiRefresh.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent event) {
				actRefresh.run();
			}

			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});
	}

	@Override
	protected void createActions() {
		// Refresh
		actRefresh = new Action(SchemaMessages.getString("ConstComposite.Action.Refresh")) {//$NON-NLS-1$
			public void run() {
				refresh();
			}
		};
		actRefresh.setToolTipText(SchemaMessages.getString("ConstComposite.Action.Refresh.Tooltip"));//$NON-NLS-1$
		actRefresh.setImageDescriptor(TbImageHandler.getImageDescriptor("REFRESH"));
	}

	/**
	 * Runs inside callProcess, so a DataException thrown here appears as an error dialog.
	 */
	public void process() throws DataException {
		// Clearing first keeps repeated refreshes from duplicating rows.
		input.removeAllElements();
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		ObjectInfo[] constraintInfos = null;
		constraintInfos = schemaBrowserMgr.getConstraintList(database, schema);

		// A null or empty result leaves the table empty rather than failing.
		if (constraintInfos != null && constraintInfos.length != 0) {
			for (int i = 0; i < constraintInfos.length; i++) {
				input.addElement(new DefaultTableRowItem(1, constraintInfos[i].getName(), constraintInfos[i]));
			}
		}
		pack();
	}
}
