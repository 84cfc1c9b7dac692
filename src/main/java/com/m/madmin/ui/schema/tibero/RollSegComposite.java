/*
 * Shows the rollback segments returned for a schema in a one-column table whose only action is
 * refresh. The toolbar's single item runs the refresh action, which calls the inherited refresh.
 * process clears the shared input list, fetches segment ObjectInfo records for the current
 * database and schema through the schema browser manager, wraps each in a row item and packs the
 * table. There are no create, edit or drop actions, so the table is for viewing only.
 */
package com.m.madmin.ui.schema.tibero;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.AbstractObjectComp;
import com.m.madmin.ui.schema.SchemaMessages;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.SchemaBrowser;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Rollback Segment Composite
 *
 */

public class RollSegComposite extends AbstractObjectComp {
  
    public RollSegComposite(Composite parent, SchemaBrowser schemaBrowser , IDatabase database) {
        super(parent, schemaBrowser, database);
    }

    protected void createColumnProperty() {

        // One column with weight 100 fills the table width and shows the segment name.
        columnProperties = new ExtTableColumnProperties[1];
        columnProperties[0] = new ExtTableColumnProperties(SchemaMessages.getString("RollSegComposite.Column.RollbackSegment"), 
           												ExtTableColumnProperties.TYPE_STRING, 
           												SWT.DEFAULT,
           												SWT.LEFT, 
           												true, 
           												true,
           												true,
           												new ColumnWeightData(100));
    }


	protected void createToolBar(Composite composite) {

		// Two columns put the stretching description label and the toolbar on one row with no
		// margins or spacing.
		GridLayout gridLayout = new GridLayout(2,false);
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
		
		// Refresh is the only tool item and starts enabled, since it needs no selection.
		tiRefresh = new ToolItem(toolbar, SWT.PUSH);
		tiRefresh.setImage(TbImageHandler.getImage("REFRESH"));
		tiRefresh.setDisabledImage(TbImageHandler.getImage("REFRESH_NAV"));
		tiRefresh.setToolTipText(Messages.getString("RollSegComposite.RefreshLabel") );//$NON-NLS-1$
		tiRefresh.setEnabled(true);
		tiRefresh.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent event) {
				getActRefresh().run();
			}

			public void widgetDefaultSelected(SelectionEvent event) {

			}
		});
	}
	
	
    protected void createActions() {
		// Unlike the index actions, this one also gets its own tooltip and image, so it can show
		// them wherever it is used.
		actRefresh= new Action( SchemaMessages.getString("RollSegComposite.Action.Refresh")){
			public void run() {
				refresh();
			}
		 };
		 actRefresh.setToolTipText( SchemaMessages.getString("RollSegComposite.Action.Refresh.Tooltip"));
		 actRefresh.setImageDescriptor(TbImageHandler.getImageDescriptor("REFRESH"));
    }
    
    protected void process() throws DataException {
        
        // Clearing first keeps each reload from appending to the rows already shown.
        input.removeAllElements();
        
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		ObjectInfo[] rollSegInfos = schemaBrowserMgr.getRollSegList(database, schema);

   
        // A null or empty list leaves the table empty; pack still runs.
        if( (rollSegInfos != null) && (rollSegInfos.length != 0)) {
            for( int i = 0; i < rollSegInfos.length; i++ ) {
                // Each row shows the segment name in its one column and keeps the ObjectInfo as
                // its object.
                input.addElement(new DefaultTableRowItem(1, rollSegInfos[i].getName(), rollSegInfos[i]));
            }
        } 

        pack();
    }

  
}
