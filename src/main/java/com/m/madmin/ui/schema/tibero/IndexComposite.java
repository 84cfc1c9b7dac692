/*
 * Shows the indexes of one schema in a one-column table and lets the user create, edit, drop and
 * refresh them. Each toolbar item's listener runs the matching action, and each action forwards to
 * a private handler or to the inherited refresh, so a click and any other use of an action take
 * the same path. process clears the shared input list, fetches index ObjectInfo records for the
 * current database and schema, wraps each in a row item and packs the table. The create, edit and
 * drop handlers work from dialogs and the table selection, and call refresh after an OK or after
 * at least one successful drop.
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
import com.m.madmin.ui.schema.dialogs.SchemaObjDropDialog;
import com.m.madmin.ui.schema.dialogs.tibero.IndexEditDialog;
import com.m.madmin.ui.schema.factory.SchemaEditDialogFactory;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SchemaBrowser;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class IndexComposite extends AbstractObjectComp { 
	
	public IndexComposite(Composite parent , SchemaBrowser schemaBrowser , IDatabase database){
		super(parent, schemaBrowser , database);
	}
	
	protected void createColumnProperty() {
		// A single column with weight 100 takes the full table width; its header text comes from
		// the SchemaMessages key.
		columnProperties = new ExtTableColumnProperties[1];
        columnProperties[0] = new ExtTableColumnProperties(SchemaMessages.getString("IndexComposite.Column.Index"), 
	           												ExtTableColumnProperties.TYPE_STRING, 
	           												SWT.DEFAULT,
	           												SWT.LEFT, 
	           												true, 
	           												true,
	           												true,
	           												new ColumnWeightData(100));
	}


	protected void createToolBar(Composite composite) {
		
		// Two columns put the description label, which stretches, and the toolbar on one row, with
		// no margins or spacing between them.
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
        // The height hint keeps the toolbar row at 22 pixels however the images are sized.
        gridData.heightHint = 22;
        toolbar.setLayoutData(gridData);
		
		tiCreate = new ToolItem(toolbar, SWT.PUSH);
		tiCreate.setImage(TbImageHandler.getImage("OBJECT_CREATE"));
		tiCreate.setDisabledImage(TbImageHandler.getImage("NAV_OBJECT_CREATE"));
		// Tooltips come from this package's Messages bundle, while action labels come from
		// SchemaMessages.
		tiCreate.setToolTipText(Messages.getString("IndexComposite.CreateTooltipLabel") );//$NON-NLS-1$
		tiCreate.setEnabled(true);
		tiCreate.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent event) {
				// Runs the action rather than the handler, so a click goes through the same run
				// method as any other use of the action.
				getActCreate().run();
			}

			public void widgetDefaultSelected(SelectionEvent event) {

			}
		});
		
		
		tiEdit = new ToolItem(toolbar, SWT.PUSH);
		tiEdit.setImage(TbImageHandler.getImage("OBJECT_EDIT"));
		tiEdit.setDisabledImage(TbImageHandler.getImage("NAV_OBJECT_EDIT"));
		tiEdit.setToolTipText(Messages.getString("IndexComposite.EditTooltipLabel") );//$NON-NLS-1$
		// Edit starts disabled, as does drop below, because no index is selected when the toolbar
		// is built.
		tiEdit.setEnabled(false);
		tiEdit.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent event) {
				getActEdit().run();
			}

			public void widgetDefaultSelected(SelectionEvent event) {

			}
		});
		
		
		tiDrop = new ToolItem(toolbar, SWT.PUSH);
		tiDrop.setImage(TbImageHandler.getImage("OBJECT_DROP"));
		tiDrop.setDisabledImage(TbImageHandler.getImage("NAV_OBJECT_DROP"));
		tiDrop.setToolTipText(Messages.getString("IndexComposite.DropTooltipLabel") );//$NON-NLS-1$
		tiDrop.setEnabled(false);
		tiDrop.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent event) {
				getActDrop().run();
			}

			public void widgetDefaultSelected(SelectionEvent event) {

			}
		});
		
		
		// The separator sets the refresh item apart from the create, edit and drop items.
		new ToolItem(toolbar, SWT.SEPARATOR);
		
		
		tiRefresh = new ToolItem(toolbar, SWT.PUSH);
		tiRefresh.setImage(TbImageHandler.getImage("REFRESH"));
		tiRefresh.setDisabledImage(TbImageHandler.getImage("REFRESH_NAV"));
		tiRefresh.setToolTipText(Messages.getString("IndexComposite.RefreshLabel") );//$NON-NLS-1$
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
		// Each action's run only forwards to a handler, so changes to behaviour belong in the
		// handlers.
		actCreate = new Action( SchemaMessages.getString("IndexComposite.Action.CreateIndex")){
			public void run() {
				runActCreate();
			}
		 };
		
		actEdit = new Action( SchemaMessages.getString("IndexComposite.Action.EditIndex")){
			public void run() {
				runActEdit();
			}
		 };
		 
		actDrop = new Action( SchemaMessages.getString("IndexComposite.Action.DropIndex")){
			public void run() {
				runActDrop();
			}
		 };

		actRefresh = new Action( SchemaMessages.getString("IndexComposite.Action.Refresh")){
			public void run() {
				refresh();
			}
		 };
		
	} 


	
	/**
	 * Loads the index list of the current schema into the table.
	 */
	public void process() throws DataException {

		// Clearing first keeps repeated loads from adding the same indexes twice.
		input.removeAllElements();
		
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		ObjectInfo[] indexInfos = null;

		indexInfos = schemaBrowserMgr.getIndexList(database, schema);


		// A null or empty list leaves the table empty, and pack still runs.
		if( (indexInfos != null) && (indexInfos.length != 0)) {
			for( int i = 0; i < indexInfos.length; i++ ) {
				// Each row has one column showing the index name and keeps its ObjectInfo, which
				// the edit and drop handlers read back from the selection.
				input.addElement(new DefaultTableRowItem(1,indexInfos[i].getName(), indexInfos[i]));
			}
		} 
		
		pack();
		
	}   
	

	
	
	private void runActCreate() {
		// The dialog opens in create mode; the table reloads only on OK, so a cancel leaves it as
		// it was.
		IndexEditDialog dialog = new IndexEditDialog(getShell(), database,schema,IndexEditDialog.CREATE_PAGE_MODE);
		if (dialog.open() == Dialog.OK) {
		    refresh();
		}
		
	}

	
	
	
	private void runActEdit() {
		// Only the first selected row is edited; with an empty selection the element is null, the
		// instanceof check fails and nothing opens.
		Object obj = ((StructuredSelection)tableViewer.getSelection()).getFirstElement();
		
		if (obj instanceof DefaultTableRowItem) {
			DefaultTableRowItem rowItem = (DefaultTableRowItem) obj;
			ObjectInfo objectInfo = (ObjectInfo) rowItem.getObject();
			
			String indexName = objectInfo.getName();
			
			// The dialog comes from the factory in edit mode for the selected index name, and an
			// OK reloads the table.
			Dialog dialog = SchemaEditDialogFactory.getIndexEditDialog(getShell() , database , schema , indexName , SchemaEditDialogFactory.EDIT_PAGE_MODE);
			  
			if(dialog.open() == Dialog.OK){
				refresh();
			}
		}	
	}
	
	
	
	
	private void runActDrop(){
		// Every selected row is taken, and the name and statement arrays below share its indexes.
		Object[] obj = ((StructuredSelection)tableViewer.getSelection()).toArray();

		String[] index = new String[obj.length];
		StringBuffer[] sqlStr =  new StringBuffer[obj.length];
		// The confirmation text lists the statements one per line so the user sees exactly what
		// will run.
		StringBuffer confirmMsg =  new StringBuffer("");
		for (int i = 0; i < obj.length; i++ ){
			sqlStr[i] =  new StringBuffer("");
			if (obj[i] instanceof DefaultTableRowItem) {
				DefaultTableRowItem rowItem = (DefaultTableRowItem) obj[i];
				ObjectInfo objectInfo = (ObjectInfo) rowItem.getObject();
				index[i] =  objectInfo.getName();
				// The names are appended in double quotes, so schema SCOTT and index IDX1 give
				// "Drop index "SCOTT"."IDX1"".
				sqlStr[i].append("Drop index \"").append(schema).append("\".\"").append(index[i]).append("\"");
				confirmMsg.append(sqlStr[i]).append("\n");
			}
		}
		// One question covers all selected indexes; if it is declined no statement is executed.
		boolean confirm = SchemaObjDropDialog.openQuestion(
									Display.getCurrent().getActiveShell(),
									Messages.getString("IndexComposite.MessageTitle"),//$NON-NLS-1$ 
									confirmMsg.toString(), 
									Messages.getString("IndexComposite.DropConfirmMessage"), //$NON-NLS-1$
									false,
									false);

		boolean isSuccessed = false;
		StringBuffer resultMsg =  new StringBuffer("");
		if (confirm) {
			// Statements run one at a time and a failure only shows an error and moves on, so with
			// three selected and the second failing, the first and third are still dropped and
			// listed.
			for (int i = 0; i < obj.length; i++ ){
				try {

					executeSQL(sqlStr[i].toString());
					isSuccessed = true;
					// Each success adds a line such as "Index SCOTT.IDX1 Dropped.", without the
					// quotes used in the statement.
					resultMsg.append("Index ").append(schema).append(".").append(index[i]).append(" Dropped.\n");
					
				} catch (DataException ex) {
					Util.openUserError(Display.getCurrent().getActiveShell(), Messages.getString("IndexComposite.MessageTitle"), ex.getMessage());//$NON-NLS-1$
					isSuccessed = false;
				
				}
			}
			// resultMsg holds a line for each dropped index, so the summary and refresh run when
			// at least one statement succeeded.
			if (resultMsg.length() > 0) {
				Util.openUserInformation(Display.getCurrent().getActiveShell(), Messages.getString("IndexComposite.MessageTitle"), resultMsg.toString());//$NON-NLS-1$
				refresh();
			}
		}
	}
	
	
	
}
