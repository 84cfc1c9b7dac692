/*
 * Shows every tablespace of the database as a one-column table and creates, edits or drops
 * tablespaces from it. process clears the shared input list, fills it with one row per tablespace
 * that the schema browser manager returns, and packs the view. Each row holds the ObjectInfo
 * itself, which the edit and drop handlers read back through getObject() to get the name. The
 * create, edit and drop handlers call refresh only when their dialog returns OK or a drop worked.
 * Unlike the trigger list, the query takes only the database, not a schema.
 */
package com.m.madmin.ui.schema;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.dialogs.SchemaObjDropDialog;
import com.m.madmin.ui.schema.factory.SchemaEditDialogFactory;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SchemaBrowser;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class TablespaceComposite extends AbstractObjectComp {

	public TablespaceComposite(Composite parent, SchemaBrowser schemaBrowser, IDatabase database) {
		super(parent, schemaBrowser, database);
	}

	protected void createColumnProperty() {
		columnProperties = new ExtTableColumnProperties[1];
		columnProperties[0] = new ExtTableColumnProperties(SchemaMessages.getString("TablespaceComposite.Column.Tablespace"),ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true, true, true, new ColumnPixelData(90));
    }

	protected void createActions() {
		actCreate = new Action(SchemaMessages.getString("TablespaceComposite.Action.CreateTablespace")) {
			public void run() {
				runActCreate();
			}
		};

		actEdit = new Action(SchemaMessages.getString("TablespaceComposite.Action.EditTablespace")) {
			public void run() {
				runActEdit();
			}
		};

		actDrop = new Action(SchemaMessages.getString("TablespaceComposite.Action.DropTablespace")) {
			public void run() {
				runActDrop();
			}
		};

		actRefresh = new Action(SchemaMessages.getString("TablespaceComposite.Action.Refresh")) {
			public void run() {
				refresh();
			}
		};
	}

	public void process() throws DataException {
		// Clearing first keeps a second call from stacking a new copy of every row on top of the
		// old ones, and a null or empty result leaves an empty table.
		input.removeAllElements();
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		ObjectInfo[] tablespaceInfos = null;

		tablespaceInfos = schemaBrowserMgr.getTablespaceList(database);

		if (tablespaceInfos != null && tablespaceInfos.length != 0) {
			for (int i = 0; i < tablespaceInfos.length; i++) {
				input.addElement(new DefaultTableRowItem(1, tablespaceInfos[i].getName(), tablespaceInfos[i]));
			}
		}
		pack();
	}

	private void runActCreate() {
		Dialog dialog = SchemaEditDialogFactory.getTableSpaceEditDialog(getShell(), database, SchemaEditDialogFactory.CREATE_PAGE_MODE);
		// Only OK refreshes the list. Closing the dialog any other way leaves the
		// rows as they are.
		if (dialog.open() == Dialog.OK)
			refresh();
	}

	private void runActEdit() {
		// Only the first selected row is edited; with nothing selected getFirstElement returns
		// null, the instanceof test fails and no dialog opens.
		ISelection selection = tableViewer.getSelection();
		Object obj = ((StructuredSelection) selection).getFirstElement();
		if (obj instanceof DefaultTableRowItem) {
			DefaultTableRowItem rowItem = (DefaultTableRowItem) obj;
			ObjectInfo objectInfo = (ObjectInfo) rowItem.getObject();
			String tablespaceName = objectInfo.getName();
			// The edit dialog gets the tablespace name and opens in edit page mode; OK refreshes
			// the list, and any other way of closing leaves the rows.
			Dialog dialog = SchemaEditDialogFactory.getTableSpaceEditDialog(getShell(), database, tablespaceName,SchemaEditDialogFactory.EDIT_PAGE_MODE);
			if (dialog.open() == Dialog.OK)
				refresh();
		}
	}

	/**
	 * Builds one statement per selected row, shows them all in a single confirmation, then runs
	 * them one at a time. For example, rows TS1 and TS2 give "Drop tablespace TS1 INCLUDING
	 * CONTENTS AND DATAFILES" and the same for TS2, joined by a space in the confirmation text.
	 */
	private void runActDrop() {
		ISelection selection = tableViewer.getSelection();
		Object[] obj = ((StructuredSelection) selection).toArray();
		String[] tablespaceName = new String[obj.length];

		StringBuffer confirmMsg = new StringBuffer("");
		StringBuffer sqlStr[] = new StringBuffer[obj.length];

		for (int i = 0; i < obj.length; i++) {
			// Every slot gets a buffer even for a row that is not a DefaultTableRowItem, so the
			// later loop can append to each index without meeting a null buffer.
			sqlStr[i] = new StringBuffer("");
			if (obj[i] instanceof DefaultTableRowItem) {
				DefaultTableRowItem rowItem = (DefaultTableRowItem) obj[i];
				ObjectInfo objectInfo = (ObjectInfo) rowItem.getObject();
				tablespaceName[i] = objectInfo.getName();

				sqlStr[i].append("Drop tablespace ").append(tablespaceName[i]).append(" INCLUDING CONTENTS AND DATAFILES");
				confirmMsg.append(sqlStr[i]).append(" ");
			}
		}

		boolean confirm = SchemaObjDropDialog.openQuestion(Display.getCurrent().getActiveShell(),SchemaMessages.getString("TablespaceComposite.MessageTitle"),confirmMsg.toString(),SchemaMessages.getString("TablespaceComposite.DropConfirmMessage"),true,true);

		boolean isSuccessed = false;
		// The mode is read after the question dialog has closed, so it holds the choice made
		// there. Cascade mode adds CASCADE CONSTRAINTS to every statement before any of them runs.
		int dropMode = SchemaObjDropDialog.getSelectedMode();
		StringBuffer resultMsg = new StringBuffer("");

		// Nothing runs unless the question was confirmed. With cascade chosen, TS1's statement
		// becomes "Drop tablespace TS1 INCLUDING CONTENTS AND DATAFILES CASCADE CONSTRAINTS".
		if (confirm) {
			for (int i = 0; i < obj.length; i++) {
				if (dropMode == SchemaObjDropDialog.CASCADE_MODE) {
					sqlStr[i].append(" CASCADE CONSTRAINTS");
				}
				try {
					executeSQL(sqlStr[i].toString());
					resultMsg.append("Tablespace ").append(tablespaceName[i]).append(" Dropped.\n");
					isSuccessed = true;
				} catch (DataException ex) {
					Util.openUserError(Display.getCurrent().getActiveShell(),SchemaMessages.getString("TablespaceComposite.MessageTitle"),ex.getMessage());
				}
			}

			// isSuccessed stays true once any statement has succeeded, so the summary and refresh
			// happen if at least one drop worked; if every drop fails, only the error dialogs
			// appear.
			if (isSuccessed) {
				Util.openUserInformation(Display.getCurrent().getActiveShell(),SchemaMessages.getString("TablespaceComposite.MessageTitle"),resultMsg.toString());
				refresh();
			}
		}

	}

}
