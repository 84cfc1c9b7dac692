/*
 * Shows a schema's views in a two-column table and drives create, edit, drop and refresh actions
 * on them. process() reloads the table rows from the schema browser manager for the current
 * database and schema. The create and edit actions open the view edit dialog and reload the table
 * when it closes with OK. Drop builds one DROP VIEW statement per selected row, confirms them in
 * one dialog, runs each through executeSQL, then reports the successes and reloads.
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
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Object Browser에서 View Object 정보를 표시하는 <br>
 * Object Composite의 하위 Composite
 * @see AbstractObjectComp
 * 
 */
public class ViewComposite extends AbstractObjectComp {

	public ViewComposite(Composite parent, SchemaBrowser schemaBrowser,
			IDatabase database) {
		super(parent, schemaBrowser, database);
	}

	@Override
	protected void createColumnProperty() {

		// The table has exactly two columns, view name then comment; the pixel data gives widths
		// of 45 and 80.
		columnProperties = new ExtTableColumnProperties[2];

		// Column #1 : View 명
		columnProperties[0] = new ExtTableColumnProperties(
				SchemaMessages.getString("ViewComposite.Column.View"),
				ExtTableColumnProperties.TYPE_STRING,
				-1,
				SWT.LEFT,
				true,
				true,
				true,
				new ColumnPixelData(
						45));
		// Column #2 : Comment
		columnProperties[1] = new ExtTableColumnProperties(
				SchemaMessages.getString("ViewComposite.Column.Comment"),
				ExtTableColumnProperties.TYPE_STRING,
				-1,
				SWT.LEFT,
				true,
				true,
				true,
				new ColumnPixelData(
						80));
	}

	/**
	 * Each action only forwards to a private handler or to refresh(), so the menu labels come from
	 * SchemaMessages and the behaviour stays in this class.
	 */
	@Override
	protected void createActions() {

		actCreate = new Action(
				SchemaMessages.getString("ViewComposite.Create")) {

			@Override
			public void run() {
				runActCreate();
			}
		};

		actEdit = new Action(
				SchemaMessages.getString("ViewComposite.Edit")) {
			@Override
			public void run() {
				runActEdit();
			}
		};

		actDrop = new Action(
				SchemaMessages.getString("ViewComposite.Drop")) {
			@Override
			public void run() {
				runActDrop();
			}
		};

		actRefresh = new Action(
				SchemaMessages.getString("ViewComposite.Refresh")) {
			@Override
			public void run() {
				refresh();
			}
		};

	}

	/**
	 * 화면에 파라미터에 해당하는 정보를 출력한다.
	 */
	@Override
	protected void process() throws DataException {
		// The row list is cleared first so a reload replaces the old rows instead of appending to
		// them.
		input.removeAllElements();

		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		ObjectInfo[] objectInfos = null;

		objectInfos = schemaBrowserMgr.getViewList(
				database,
				schema);

		// A null or empty result leaves the cleared list empty, so the table shows no rows.
		if (objectInfos == null || objectInfos.length == 0) {
			// 뷰가 존재하지 않는 경우
		} else {
			for (int i = 0; i < objectInfos.length; i++) {
				// Row numbers start at 1, and the ObjectInfo is stored in the row so edit and drop
				// can read the view name back later.
				input.addElement(
						new DefaultTableRowItem(i + 1,
							objectInfos[i].getName(),
							objectInfos[i]));
			}
		}
		pack();
	}

	private void runActCreate() {
		Dialog dialog = null;

		// Create mode opens the dialog without a view name; the table reloads only when the dialog
		// returns OK.
		dialog = SchemaEditDialogFactory.getViewEditDialog(getShell(), database, schema, SchemaEditDialogFactory.CREATE_PAGE_MODE);
		if (dialog.open() == Dialog.OK) {
			refresh();
		}
	}

	private void runActEdit() {
		StructuredSelection structuredSelection = null;
		Object obj = null;

		structuredSelection = (StructuredSelection)tableViewer.getSelection();
		// Only the first selected element is edited even when several rows are selected; anything
		// that is not a row item is ignored.
		obj = structuredSelection.getFirstElement();

		if (obj != null && (obj instanceof DefaultTableRowItem)) {
			DefaultTableRowItem rowItem = null;
			ObjectInfo objectInfo = null;
			String viewName = null;
			Dialog dialog = null;

			rowItem = (DefaultTableRowItem)obj;
			objectInfo = (ObjectInfo)rowItem.getObject();
			viewName = objectInfo.getName();

			// Edit mode passes the selected view's name so the dialog works on that existing view.
			dialog = SchemaEditDialogFactory.getViewEditDialog(getShell(), database, schema, viewName, SchemaEditDialogFactory.EDIT_PAGE_MODE);
			if (dialog.open() == Dialog.OK) {
				refresh();
			}
		}

	}

	private void runActDrop() {
		StructuredSelection structuredSelection = null;
		Object[] obj = null;
		String[] viewName = null;
		StringBuffer confirmMsg = new StringBuffer("");
		StringBuffer[] sqlStr = null;

		structuredSelection = (StructuredSelection)tableViewer.getSelection();
		obj = structuredSelection.toArray();

		// Both arrays follow the selection order, so index i always refers to the same selected
		// row in the confirm and execute loops.
		viewName = new String[obj.length];
		sqlStr = new StringBuffer[obj.length];

		for (int i = 0; i < obj.length; i++) {
			sqlStr[i] = new StringBuffer("");

			if (obj[i] != null && (obj[i] instanceof DefaultTableRowItem)) {
				DefaultTableRowItem rowItem = null;
				ObjectInfo objectInfo = null;

				rowItem = (DefaultTableRowItem)obj[i];
				objectInfo = (ObjectInfo)rowItem.getObject();
				viewName[i] = objectInfo.getName();

				// For schema S and view V this gives "Drop view S.V"; the schema name qualifies
				// the view.
				sqlStr[i].append("Drop view ").append(schema).append(".").append(viewName[i]);

				// The confirm text lists each statement on its own line, e.g. selecting A and B in
				// S gives "Drop view S.A\nDrop view S.B\n".
				confirmMsg.append(sqlStr[i]).append("\n");
			}	// if
		}	// for

		boolean confirm = SchemaObjDropDialog.openQuestion(
				Display.getCurrent().getActiveShell(),
				SchemaMessages.getString("ViewComposite.MessageTitle"),
				confirmMsg.toString(),
				SchemaMessages.getString("ViewComposite.DropConfirmMessage"),
				true, true);

		// The drop mode is read only after openQuestion returns, so it reflects the choice made in
		// that dialog. Cascade mode appends the suffix in place, e.g. "Drop view S.V" becomes "Drop view
		// S.V CASCADE CONSTRAINTS"; normal mode leaves the statement as shown.
		int dropMode = SchemaObjDropDialog.getSelectedMode();
		StringBuffer resultMsg = new StringBuffer("");
		// This flag is overwritten on every statement; the summary dialog and refresh run when
		// any statement succeeded.
		boolean isSuccessed = false;

		// If the question dialog is declined, nothing is executed and the table is left as it is.
		if (confirm) {
			for (int i = 0; i < obj.length; i++) {
				if (dropMode == SchemaObjDropDialog.NORMAL_MODE) {
					// Nothing.
				} else if (dropMode == SchemaObjDropDialog.CASCADE_MODE) {
					sqlStr[i].append(" CASCADE CONSTRAINTS");
				}

				if (confirm) {
					// A failing statement shows its error and the loop goes on, so the remaining
					// selected views are still dropped.
					try {
						executeSQL(sqlStr[i].toString());
						// Only successful drops are added to the summary, so its length shows
						// whether any view was removed.
						resultMsg.append("View ").append(schema).append(".").append(viewName[i]).append(" Dropped.\n");
						isSuccessed = true;
					} catch (DataException ex) {
						Util.openUserError(Display.getCurrent().getActiveShell(), SchemaMessages.getString("ViewComposite.MessageTitle"), ex.getMessage());
						isSuccessed = false;
					}
				}
			}	// for

			// The information dialog and the reload are skipped when every statement failed.
			if (resultMsg.length() > 0) {
				Util.openUserInformation(
						Display.getCurrent().getActiveShell(),
						SchemaMessages.getString("ViewComposite.MessageTitle"),
						resultMsg.toString());
				refresh();
			}
		}
	}

}
