/*
 * Lists rollback segments in a one-column table for the current schema and wires create, edit,
 * drop and refresh actions to it. Create and edit open a dialog from SchemaEditDialogFactory and
 * refresh on OK. Drop confirms the selected names, then calls dropSegment once per name, which
 * runs the statement and reports its own errors.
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
import com.m.madmin.ui.schema.factory.SchemaEditDialogFactory;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SchemaBrowser;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class RollSegComposite extends AbstractObjectComp {

	public RollSegComposite(Composite parent, SchemaBrowser schemaBrowser,
			IDatabase database) {
		super(parent, schemaBrowser, database);
	}

	protected void createColumnProperty(){
		// A single string column with weight 100, which gives it the whole available table width.
		columnProperties = new ExtTableColumnProperties[1];
	    columnProperties[0] = new ExtTableColumnProperties(
	    	SchemaMessages.getString("RollSegComposite.Column.RollbackSegment"), ExtTableColumnProperties.TYPE_STRING, -1, 
	    	SWT.LEFT, true, true, true, new ColumnWeightData(100));
	}

	/**
	 * [protected void createActions] Rollbacksegment의 Actions을 생성한다.
	 *
	 * @param
	 * @return void
	 *
	 */
	protected void createActions() {
		actCreate = new Action(SchemaMessages.getString("RollSegComposite.Action.CreateRollbackSegment")) {
			public void run() {
				runActCreate();
			}
		};
		
		actEdit = new Action(SchemaMessages.getString("RollSegComposite.Action.EditRollbackSegment")) {
			public void run() {
				runActEdit();
			}
		};
		
		actDrop = new Action(SchemaMessages.getString("RollSegComposite.Action.DropRollbackSegment")) {
			public void run() {
				runActDrop();
			}
		};		

		actRefresh = new Action(SchemaMessages.getString("RollSegComposite.Action.Refresh")) {
			public void run() {
				refresh();
			}
		};
	}
	
	protected void process() throws DataException {
		// The model is cleared before refilling so each call rebuilds the list instead of
		// appending to it.
		input.removeAllElements();
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);  
		ObjectInfo[] rollSegInfos = schemaBrowserMgr.getRollSegList(database, schema);
		
		// Null or empty results leave an empty table. Each row shows the segment name and keeps
		// its ObjectInfo for the edit and drop handlers.
		if(rollSegInfos != null && rollSegInfos.length != 0) {
			for(int ii=0; ii<rollSegInfos.length; ii++) {
				input.addElement(new DefaultTableRowItem(1, rollSegInfos[ii].getName(), rollSegInfos[ii]));
			}
		}
		pack();		
	}
	
	private void runActCreate() {
		// Create mode passes no segment name, and only an OK result triggers a reload.
		Dialog dialog = SchemaEditDialogFactory.getRollsegEditDialog(getShell(), database, SchemaEditDialogFactory.CREATE_PAGE_MODE);
		if(dialog.open() == Dialog.OK) {
			refresh();
		}
	}
	
	private void runActEdit() {
		// Only the first selected element is used. An empty selection or a non-row element skips
		// the dialog.
		Object obj = ((StructuredSelection)tableViewer.getSelection()).getFirstElement();
		if(obj instanceof DefaultTableRowItem) {
			DefaultTableRowItem rowItem = (DefaultTableRowItem)obj;
			ObjectInfo objectInfo = (ObjectInfo)rowItem.getObject();
			String rollsegName = objectInfo.getName();
			Dialog dialog = SchemaEditDialogFactory.getRollsegEditDialog(getShell(), database, rollsegName, SchemaEditDialogFactory.EDIT_PAGE_MODE);
			if(dialog.open() == Dialog.OK) {
				refresh();
			}
		}		
	}
	
	private void runActDrop() {
		Object[] obj = ((StructuredSelection)tableViewer.getSelection()).toArray();

		// rollsegName is indexed parallel to the selection, and a non-row element leaves its slot
		// null.
		String[] rollsegName = new String[obj.length];
		StringBuffer[] sqlStr = new StringBuffer[obj.length];
		
		StringBuffer confirmMsg = new StringBuffer("");
		for(int ii=0; ii<obj.length; ii++) {
			sqlStr[ii] = new StringBuffer("");
			if(obj[ii] instanceof DefaultTableRowItem) {			
				DefaultTableRowItem rowItem = (DefaultTableRowItem)obj[ii];
				ObjectInfo objectInfo = (ObjectInfo)rowItem.getObject();
				rollsegName[ii] = objectInfo.getName();
				// The confirmation line matches the statement dropSegment later runs, for example
				// "Drop rollback segment RBS01".
				confirmMsg.append("Drop rollback segment ").append(rollsegName[ii]).append("\n");
			}
		}
		// The dialog opens even for an empty selection, showing an empty statement list, and
		// declining it drops nothing.
		boolean confirm = SchemaObjDropDialog.openQuestion(
			Display.getCurrent().getActiveShell(),
			Messages.getString("RollSegComposite.MessageTitle"),
			confirmMsg.toString(),
			Messages.getString("RollSegComposite.DropConfirmMessage"), false, false);
			
		StringBuffer resultMsg = new StringBuffer("");
		if(confirm) {
			for(int ii=0; ii<obj.length; ii++) {
				// Each segment is dropped independently. A failure is reported inside dropSegment
				// and the loop continues with the next name.
				boolean isDroped = dropSegment(rollsegName[ii]);
				// Only dropped segments get a line, and resultMsg keeps growing. Each information
				// dialog therefore repeats every earlier line.
				if(isDroped) {
					resultMsg.append("Rollback Segment ").append(rollsegName[ii]).append(" Droped.\n");
					Util.openUserInformation(
						Display.getCurrent().getActiveShell(),
						Messages.getString("RollSegComposite.MessageTitle"),
						resultMsg.toString());
					// Refresh runs after every successful drop, not once at the end.
					refresh();
				}
			}
		}
	}
	
	/**
	 * [private boolean dropSegment]
	 *
	 * @param String segmentName 삭제하고자 하는 segment명
	 * @return boolean 
	 *
	 */
	private boolean dropSegment(String segmentName) {
		// Returns true only when executeSQL completes without a DataException. On failure the
		// error dialog appears before false is returned, so callers need not report the error
		// again.
		boolean isDroped;
		try {
			executeSQL("Drop rollback segment " + segmentName);
			isDroped = true;
		} catch (DataException ex) {
			Util.openUserError(
				Display.getCurrent().getActiveShell(),
				Messages.getString("RollSegComposite.MessageTitle"),
				ex.getMessage());
			isDroped = false;
		}
		return isDroped;
	}	
}
