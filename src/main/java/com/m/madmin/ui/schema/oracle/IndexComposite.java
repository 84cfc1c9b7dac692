/*
 * Lists the indexes of the current schema in a one-column table and wires create, edit, drop and
 * refresh actions to it. process clears the inherited input model and refills it from the schema
 * browser manager's index list. The create and edit handlers open IndexEditDialog and refresh on
 * OK. The drop handler builds one statement per selected row, asks for confirmation, runs each
 * through executeSQL and reports the results.
 */
package com.m.madmin.ui.schema.oracle;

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
import com.m.madmin.ui.schema.dialogs.oracle.IndexEditDialog;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SchemaBrowser;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class IndexComposite extends AbstractObjectComp {

	public IndexComposite(Composite parent, SchemaBrowser schemaBrowser, IDatabase database) {
		super(parent, schemaBrowser, database);
	}

	protected void createColumnProperty(){
		// Defines one string column, left-aligned and fixed at 45 pixels wide.
		columnProperties = new ExtTableColumnProperties[1];
	    columnProperties[0] = new ExtTableColumnProperties(
	    	SchemaMessages.getString("IndexComposite.Column.Index"), ExtTableColumnProperties.TYPE_STRING, -1, 
	    	SWT.LEFT, true, true, true, new ColumnPixelData(45));
	}

	protected void createActions() {
		actCreate = new Action(SchemaMessages.getString("IndexComposite.Action.CreateIndex")) {
			public void run() {
				runActCreate();
			}
		};
		
		actEdit = new Action(SchemaMessages.getString("IndexComposite.Action.EditIndex")) {
			public void run() {
				runActEdit();
			}
		};
		
		actDrop = new Action(SchemaMessages.getString("IndexComposite.Action.DropIndex")) {
			public void run() {
				runActDrop();
			}
		};
		
		actRefresh = new Action(SchemaMessages.getString("IndexComposite.Action.Refresh")) {
			public void run() {
				refresh();
			}
		};
	}
	
	public void process() throws DataException {
		// Clearing first keeps repeated calls from appending duplicate rows to the model.
		input.removeAllElements();
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		ObjectInfo[] indexInfos = null;
		indexInfos = schemaBrowserMgr.getIndexList(database, schema);
		
		// A null or empty result leaves the table empty, and pack is still called for the cleared
		// model.
		if(indexInfos != null && indexInfos.length != 0) {
			for(int i = 0; i < indexInfos.length; i++) {
				// Each row shows the index name and carries its ObjectInfo, which the edit and
				// drop handlers cast back to read the name.
				input.addElement(new DefaultTableRowItem(1, indexInfos[i].getName(), indexInfos[i]));
			}
		}
		pack();
	}
	
	private void runActCreate() {
		// Create mode takes no index name, and cancelling the dialog leaves the table unchanged.
		IndexEditDialog dialog = new IndexEditDialog(getShell(), database, schema, IndexEditDialog.CREATE_PAGE_MODE);
		if(dialog.open() == Window.OK) {
			refresh();
		}
	}
	
	private void runActEdit() {
		// Only the first selected row is edited. With nothing selected, getFirstElement yields
		// null, the instanceof check fails and no dialog opens.
		Object obj = ((StructuredSelection)tableViewer.getSelection()).getFirstElement();
		if(obj instanceof DefaultTableRowItem) {
			DefaultTableRowItem rowItem = (DefaultTableRowItem)obj;
			ObjectInfo objectInfo = (ObjectInfo)rowItem.getObject();
			String indexName = objectInfo.getName();
			IndexEditDialog dialog = new IndexEditDialog(getShell(), database, schema, indexName, IndexEditDialog.EDIT_PAGE_MODE);
			if(dialog.open() == Window.OK) {	
				refresh();
			}
		}
	}
	
	private void runActDrop() {
		Object[] obj = ((StructuredSelection)tableViewer.getSelection()).toArray();

		// The index and sqlStr arrays run parallel to the selection, so entry i of each belongs to
		// obj[i] in both the confirmation pass and the execution pass.
		String[] index = new String[obj.length];
		StringBuffer[] sqlStr = new StringBuffer[obj.length];

		StringBuffer confirmMsg = new StringBuffer();
		for(int i = 0; i < obj.length; i++) {
			sqlStr[i] = new StringBuffer();
			if(obj[i] instanceof DefaultTableRowItem) {
				DefaultTableRowItem rowItem = (DefaultTableRowItem)obj[i];
				ObjectInfo objectInfo = (ObjectInfo)rowItem.getObject();
				index[i] = objectInfo.getName();
				// Builds a quoted, schema-qualified statement, for example "Drop index
				// "HR"."EMP_IDX"". The same text appears in the confirmation list.
				sqlStr[i].append("Drop index \"").append(schema).append("\".\"").append(index[i]).append("\"");

				confirmMsg.append(sqlStr[i]).append("\n");
			}
		}
		// Nothing is executed unless the user confirms, and the dialog lists every statement built
		// above.
		boolean confirm = SchemaObjDropDialog.openQuestion(
			Display.getCurrent().getActiveShell(),
    		Messages.getString("IndexComposite.MessageTitle"),
    		confirmMsg.toString(),
    		Messages.getString("IndexComposite.DropConfirmMessage"), false, false);
			
		// isSuccessed holds the outcome of the last statement run. The summary and refresh happen
		// when at least one drop succeeded.
		boolean isSuccessed = false;
		StringBuffer resultMsg = new StringBuffer("");
		if(confirm) {
			// Each statement runs on its own. A DataException shows an error for that index and
			// the loop moves on, so one failure does not stop later drops, and only successes add
			// a line to resultMsg.
			for(int i = 0; i < obj.length; i++) {
				try {
					executeSQL(sqlStr[i].toString());
					isSuccessed = true;
					resultMsg.append("Index ").append(schema).append(".").append(index[i]).append(" Dropped.\n");
				} catch (DataException ex) {
					Util.openUserError(
						Display.getCurrent().getActiveShell(),
						Messages.getString("IndexComposite.MessageTitle"),
						ex.getMessage());
					isSuccessed = false;
				}
			}
			if(resultMsg.length() > 0) {
				Util.openUserInformation(
					Display.getCurrent().getActiveShell(),
					Messages.getString("IndexComposite.MessageTitle"),
					resultMsg.toString());
				refresh();
			}
		}
	}
}
