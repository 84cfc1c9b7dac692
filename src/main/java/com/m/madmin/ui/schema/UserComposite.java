/*
 * Lists every user of the database and drops users, with an optional cascade. process refills the
 * shared input list from the schema browser manager's user list and packs the view. The edit and
 * drop handlers read the ObjectInfo stored in each row. The create, edit and drop handlers refresh
 * only when their dialog returns OK or some drop worked. The statement that actually runs comes
 * from dropUser, built from the user name and the mode chosen in the confirmation dialog.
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

/**
 * Lists every database user. Create and edit both go through the user edit dialog, in create page
 * mode and edit page mode.
 */
public class UserComposite extends AbstractObjectComp {

	public UserComposite(Composite parent, SchemaBrowser schemaBrowser, IDatabase database) {
		super(parent, schemaBrowser, database);
	}

	protected void createColumnProperty() {
		columnProperties = new ExtTableColumnProperties[1];
		columnProperties[0] = new ExtTableColumnProperties(SchemaMessages.getString("UserComposite.Column.User"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true, true, true, new ColumnPixelData(45));

    }

	protected void createActions() {

		actCreate = new Action(SchemaMessages.getString("UserComposite.Action.CreateUser")) {
			public void run() {
				runActCreate();
			}
		};

		actEdit = new Action(SchemaMessages.getString("UserComposite.Action.EditUser")) {
			public void run() {
				runActEdit();
			}
		};

		actDrop = new Action(SchemaMessages.getString("UserComposite.Action.DropUser")) {
			public void run() {
				runActDrop();
			}
		};

		actRefresh = new Action(SchemaMessages.getString("UserComposite.Action.Refresh")) {
			public void run() {
				refresh();
			}
		};

	}

	/**
	 * Runs "Drop user " followed by the given text, which may already end in " CASCADE". A
	 * DataException is shown as an error dialog and turns the result false, so callers learn of
	 * the failure only through the return value.
	 */
	private boolean dropUser(String userName) {
		boolean isDroped = true;
		try {
			executeSQL("Drop user " + userName);
		} catch (DataException ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(),SchemaMessages.getString("UserComposite.MessageTitle"),ex.getMessage());
			isDroped = false;
		}
		return isDroped;
	}



	protected void process() throws DataException {
		// Clearing first makes every call a full replacement of the rows, and a null or empty user
		// list leaves the table empty.
		input.removeAllElements();
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		ObjectInfo[] userInfos = null;
		userInfos = schemaBrowserMgr.getUserList(database);

		if (userInfos != null && userInfos.length != 0) {
			for (int i = 0; i < userInfos.length; i++) {
				input.addElement(new DefaultTableRowItem(1, userInfos[i].getName(), userInfos[i]));
			}
		}
		pack();
	}

	private void runActCreate() {
		Dialog dialog = SchemaEditDialogFactory.getUserEditDialog(getShell(), database, SchemaEditDialogFactory.CREATE_PAGE_MODE);
		// Only OK refreshes the list. Cancelling leaves the rows unchanged.
		if (dialog.open() == Dialog.OK)
			refresh();
	}

	private void runActEdit() {
		ISelection selection = tableViewer.getSelection();
		// Only the first selected row is edited; an empty selection gives null, fails the
		// instanceof test and opens nothing.
		Object obj = ((StructuredSelection) selection).getFirstElement();
		if (obj instanceof DefaultTableRowItem) {
			DefaultTableRowItem rowItem = (DefaultTableRowItem) obj;
			ObjectInfo objectInfo = (ObjectInfo) rowItem.getObject();
			String userName = objectInfo.getName();
			// The dialog receives the user name in edit page mode, and a refresh follows only on
			// OK.
			Dialog dialog = SchemaEditDialogFactory.getUserEditDialog(getShell(), database, userName,SchemaEditDialogFactory.EDIT_PAGE_MODE);
			if (dialog.open() == Dialog.OK)
				refresh();
		}
	}

	/**
	 * Each selected row adds a line such as "Drop user U1" to one confirmation message, which is
	 * shown before anything runs.
	 */
	private void runActDrop() {
		ISelection selection = tableViewer.getSelection();
		Object[] obj = ((StructuredSelection) selection).toArray();
		String[] userName = new String[obj.length];

		StringBuffer confirmMsg = new StringBuffer("");
		StringBuffer sqlStr[] = new StringBuffer[obj.length];

		for (int i = 0; i < obj.length; i++) {
			sqlStr[i] = new StringBuffer("");
			if (obj[i] instanceof DefaultTableRowItem) {
				DefaultTableRowItem rowItem = (DefaultTableRowItem) obj[i];
				ObjectInfo objectInfo = (ObjectInfo) rowItem.getObject();
				userName[i] = objectInfo.getName();

				sqlStr[i].append("Drop user ").append(userName[i]);
				confirmMsg.append(sqlStr[i]).append("\n");
			}
		}

		boolean confirm = SchemaObjDropDialog.openQuestion(Display.getCurrent().getActiveShell(),SchemaMessages.getString("UserComposite.MessageTitle"),confirmMsg.toString(),SchemaMessages.getString("UserComposite.DropConfirmMessage"),true,false);

		// The mode is read once, after the question dialog closes, so the same choice applies to
		// every selected user.
		int dropMode = SchemaObjDropDialog.getSelectedMode();
		StringBuffer resultMsg = new StringBuffer("");
		boolean isDroped = false;
		if (confirm) {
			for (int i = 0; i < obj.length; i++) {
				if (dropMode == SchemaObjDropDialog.CASCADE_MODE) {
					sqlStr[i].append(" CASCADE");
				}

				// In cascade mode user U1 is dropped with "Drop user U1 CASCADE", otherwise with
				// "Drop user U1". A failing user gets its own error dialog from dropUser, and the
				// loop continues with the next user.
				if (dropUser(userName[i] + (dropMode == SchemaObjDropDialog.CASCADE_MODE ? " CASCADE" : ""))) {
					isDroped = true;
					resultMsg.append("User ").append(userName[i]).append(" Dropped.\n");
				}
			}
			// isDroped turns true on the first success and never goes back, so the summary lists
			// only the dropped users and the refresh runs if at least one drop worked.
			if (isDroped) {
				Util.openUserInformation(Display.getCurrent().getActiveShell(), SchemaMessages.getString("UserComposite.MessageTitle"), resultMsg.toString());
				refresh();
			}
		}
	}

}
