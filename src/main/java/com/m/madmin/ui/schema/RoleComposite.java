/*
 * Lists the database's roles in a one-column table and offers create, edit, drop and refresh
 * actions on them. process clears the shared input list, fills it with one row per role from the
 * schema browser manager and packs the table. Create and edit open the role edit dialog from
 * SchemaEditDialogFactory in create or edit mode, and they reload the table when the dialog closes
 * with OK. Drop confirms the selected role names, runs a DROP ROLE statement for each, and reports
 * and refreshes only if at least one drop succeeded.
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
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * 
 * 
 * RoleComposite.java : Role Composite
 * 
 * 
 */
public class RoleComposite extends AbstractObjectComp {

	/**
	 * Create the composite
	 */
	public RoleComposite(Composite parent, SchemaBrowser schemaBrowser, IDatabase database) {
		super(parent, schemaBrowser, database);

	}

	@Override
	protected void createColumnProperty() {
		// The only column. Its header text comes from the message bundle and it starts 45 pixels
		// wide.
		columnProperties = new ExtTableColumnProperties[1];
		columnProperties[0] = new ExtTableColumnProperties(SchemaMessages.getString("RoleComposite.Column.Role"), //$NON-NLS-1$
				0, -1, SWT.LEFT, true, true,
				true, new ColumnPixelData(45));
	}

	@Override
	protected void createActions() {
		actCreate = new Action(SchemaMessages.getString("RoleComposite.Action.CreateRole")) { //$NON-NLS-1$
			@Override
			public void run() {
				runActCreate();
			}
		};
		actEdit = new Action(SchemaMessages.getString("RoleComposite.Action.EditRole")) { //$NON-NLS-1$
			@Override
			public void run() {
				runActEdit();
			}
		};

		actDrop = new Action(SchemaMessages.getString("RoleComposite.Action.DropRole")) { //$NON-NLS-1$
			@Override
			public void run() {
				runActDrop();
			}
		};

		actRefresh = new Action(SchemaMessages.getString("RoleComposite.Action.Refresh")) { //$NON-NLS-1$
			@Override
			public void run() {
				refresh();
			}
		};
	}

	/**
	 * The role name is not schema-qualified, which matches getRoleList, since that call takes no
	 * schema. Returns true on success. On a DataException it shows the message in an error dialog
	 * and returns false, so the caller can go on to the next role.
	 */
	private boolean dropRole(String roleName) {
		boolean isDroped = false;
		try {
			this.executeSQL("Drop role " + roleName);
			isDroped = true;
		} catch (DataException ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(), SchemaMessages.getString("RoleComposite.MessageTitle"),
					ex.getMessage());
			isDroped = false;
		}

		return isDroped;
	}

	@Override
	protected void process() throws DataException {
		// The shared input list is emptied first so a reload never duplicates rows. A null or
		// empty role array leaves the table empty.
		input.removeAllElements();

		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);

		DefaultTableRowItem rowItem;

		ObjectInfo roleInfos[] = schemaBrowserMgr.getRoleList(database);

		if (roleInfos != null) {
			if (roleInfos.length != 0) {
				for (int i = 0; i < roleInfos.length; i++) {

					// Each row carries its ObjectInfo, which runActEdit and runActDrop read back
					// with getObject().
					rowItem = new DefaultTableRowItem(1, roleInfos[i].getName(),
							roleInfos[i]);
					input.addElement(rowItem);

				}
			}
		}

		pack();

	}

	private void runActCreate() {

		// Create mode takes no role name. The table reloads only when the dialog ends with
		// Window.OK, so Cancel leaves it untouched.
		Dialog dialog = SchemaEditDialogFactory.getRoleEditDialog(getShell(), database, SchemaEditDialogFactory.CREATE_PAGE_MODE);
		int result = dialog.open();
		if (result == Window.OK) {
			refresh();
		}
	}

	private void runActEdit() {
		// Only the first selected row is edited, and anything that is not a DefaultTableRowItem is
		// ignored.
		Object obj = ((StructuredSelection) tableViewer.getSelection()).getFirstElement();
		if (obj instanceof DefaultTableRowItem) {
			DefaultTableRowItem rowItem = (DefaultTableRowItem) obj;
			ObjectInfo objectInfo = (ObjectInfo) rowItem.getObject();
			String roleName = objectInfo.getName();
			Dialog dialog = SchemaEditDialogFactory.getRoleEditDialog(getShell(), database, roleName, SchemaEditDialogFactory.EDIT_PAGE_MODE);
			int result = dialog.open();
			if (result == Window.OK) {
				refresh();
			}

		}
	}

	private void runActDrop() {
		// Role names are gathered by selection index, and the confirmation lists one line per
		// name. For example, roles A and B give "Drop role A\nDrop role B\n".
		Object[] obj = ((StructuredSelection) tableViewer.getSelection()).toArray();
		String roleName[] = new String[obj.length];
		DefaultTableRowItem rowItem;
		ObjectInfo objectInfo;
		StringBuffer confirmMsg = new StringBuffer("");
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] instanceof DefaultTableRowItem) {
				rowItem = (DefaultTableRowItem) obj[i];
				objectInfo = (ObjectInfo) rowItem.getObject();
				roleName[i] = objectInfo.getName();

				confirmMsg.append("Drop role ").append(roleName[i]).append("\n");
			}
		}
		boolean confirm = SchemaObjDropDialog.openQuestion(Display.getCurrent().getActiveShell(),
				SchemaMessages.getString("RoleComposite.MessageTitle"), confirmMsg.toString(), SchemaMessages.getString("RoleComposite.DropConfirmMessage"),
				false, false);

		boolean isDroped = false;
		StringBuffer resultMsg = new StringBuffer("");
		if (confirm) {
			// Every selected role is tried even after a failure. The result text gets a line for
			// each dropped role.
			for (int i = 0; i < obj.length; i++) {
				if (dropRole(roleName[i])) {
					isDroped = true;
					resultMsg.append("Role ").append(roleName[i]).append(" Droped.\n");
				}
			}
		}
		// Whether the summary shows and the table refreshes depends on isDroped, which is true
		// when at least one role was dropped.
		if (isDroped) {
			Util.openUserInformation(Display.getCurrent().getActiveShell(), SchemaMessages.getString("RoleComposite.MessageTitle"),
					resultMsg.toString());
			refresh();
		}
	}

}
