/*
 * Lists the triggers of the current schema and lets the user create or drop them. process clears
 * the shared input list and refills it with one row per trigger that the schema browser manager
 * returns for the database and schema, then packs the view. createToolBar builds its own header
 * row, whose buttons run the same Action objects that createActions assigns, through getActCreate,
 * getActDrop and getActRefresh. Creating opens an empty PSM editor rather than a dialog, so the
 * list is not refreshed then. Dropping qualifies each trigger name with the schema field.
 */
package com.m.madmin.ui.schema;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.psmeditor.widgets.PSMEditorUtil;
import com.m.madmin.ui.schema.dialogs.SchemaObjDropDialog;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractPSMEditor;
import com.m.madmin.ui.views.SchemaBrowser;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ISelection;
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

public class TriggerComposite extends AbstractObjectComp {

	public TriggerComposite(Composite parent, SchemaBrowser schemaBrowser, IDatabase database) {
		super(parent, schemaBrowser, database);
	}

	protected void createColumnProperty() {
		columnProperties = new ExtTableColumnProperties[1];
		columnProperties[0] = new ExtTableColumnProperties(SchemaMessages.getString("TriggerComposite.Column.Trigger"), ExtTableColumnProperties.TYPE_STRING, SWT.DEFAULT, SWT.LEFT, true, true, true, new ColumnPixelData(63));

    }

	/**
	 * Only create, drop and refresh actions are assigned here; no edit action is set for triggers.
	 */
	protected void createActions() {
		actCreate = new Action(SchemaMessages.getString("TriggerComposite.Action.CreateTrigger")) {
			public void run() {
				runActCreate();
			}
		};

		actDrop = new Action(SchemaMessages.getString("TriggerComposite.Action.DropTrigger")) {
			public void run() {
				runActDrop();
			}
		};

		actRefresh = new Action(SchemaMessages.getString("TriggerComposite.Action.Refresh")) {
			public void run() {
				refresh();
			}
		};
	}

	protected void process() throws DataException {
		// Clearing first means each call replaces the rows rather than adding to them, and a null
		// or empty list leaves the table empty.
		input.removeAllElements();
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		ObjectInfo[] triggerInfos = null;

		// Unlike the user and tablespace lists, this one depends on the schema field as well as
		// the database.
		triggerInfos = schemaBrowserMgr.getTriggerList(database, schema);

		if (triggerInfos != null && triggerInfos.length != 0) {
			for (int i = 0; i < triggerInfos.length; i++) {
				input.addElement(new DefaultTableRowItem(1, triggerInfos[i].getName(), triggerInfos[i]));
			}
		}
		pack();
	}

	protected void createToolBar(Composite composite) {
		// Two columns with no margins or spacing: the description label takes all spare width on
		// the left, and the toolbar sits on the right with its height held at 22 by the hint.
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

		// Each button calls the matching getter's run(), so a click does the same as running that
		// Action directly.
		tiCreate = new ToolItem(toolbar, SWT.PUSH);
		tiCreate.setImage(TbImageHandler.getImage("OBJECT_CREATE"));
		tiCreate.setDisabledImage(TbImageHandler.getImage("NAV_OBJECT_CREATE"));
		tiCreate.setToolTipText(SchemaMessages.getString("TriggerComposite.Toolbar.Create.Tooltip"));
		tiCreate.setEnabled(true);
		tiCreate.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				getActCreate().run();
			}
		});

		tiDrop = new ToolItem(toolbar, SWT.PUSH);
		tiDrop.setImage(TbImageHandler.getImage("OBJECT_DROP"));
		tiDrop.setDisabledImage(TbImageHandler.getImage("NAV_OBJECT_DROP"));
		tiDrop.setToolTipText(SchemaMessages.getString("TriggerComposite.Toolbar.Drop.Tooltip"));
		// Drop starts disabled, while create and refresh start enabled.
		tiDrop.setEnabled(false);
		tiDrop.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {

			}

			public void widgetSelected(SelectionEvent e) {
				getActDrop().run();
			}
		});

		// The separator sets refresh apart from the create and drop buttons.
		new ToolItem(toolbar, SWT.SEPARATOR);

		tiRefresh = new ToolItem(toolbar, SWT.PUSH);
		tiRefresh.setImage(TbImageHandler.getImage("REFRESH"));
		tiRefresh.setDisabledImage(TbImageHandler.getImage("REFRESH_NAV"));
		tiRefresh.setToolTipText(SchemaMessages.getString("TriggerComposite.RefreshLabel"));
		tiRefresh.setEnabled(true);
		tiRefresh.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				getActRefresh().run();
			}
		});
	}

	/**
	 * The new editor starts with empty text and takes focus; nothing is written to the database
	 * here, so the trigger list stays as it is until a refresh.
	 */
	private void runActCreate() {
		AbstractPSMEditor psmEditor = PSMEditorUtil.getNewPSMEditor(database);
		psmEditor.setInput("");
		psmEditor.setFocus();
	}

	/**
	 * Each selected row yields a schema-qualified statement; for example, schema APP and trigger
	 * TRG_A give "Drop trigger APP.TRG_A". All statements appear one per line in a single
	 * confirmation before any of them runs.
	 */
	private void runActDrop() {
		ISelection selection = tableViewer.getSelection();
		Object[] obj = ((StructuredSelection) selection).toArray();
		String[] triggerName = new String[obj.length];

		StringBuffer confirmMsg = new StringBuffer("");
		StringBuffer sqlStr[] = new StringBuffer[obj.length];

		for (int i = 0; i < obj.length; i++) {
			sqlStr[i] = new StringBuffer("");
			if (obj[i] instanceof DefaultTableRowItem) {
				DefaultTableRowItem rowItem = (DefaultTableRowItem) obj[i];
				ObjectInfo objectInfo = (ObjectInfo) rowItem.getObject();
				triggerName[i] = objectInfo.getName();

				sqlStr[i].append("Drop trigger ").append(schema).append(".").append(triggerName[i]);
				confirmMsg.append(sqlStr[i]).append("\n");
			}
		}

		// No drop mode is read after this dialog, so trigger statements never get a cascade
		// clause.
		boolean confirm = SchemaObjDropDialog.openQuestion(Display.getCurrent().getActiveShell(),SchemaMessages.getString("TriggerComposite.MessageTitle"),confirmMsg.toString(),SchemaMessages.getString("TriggerComposite.DropConfirmMessage"),false,false);

		boolean isSuccessed = false;

		StringBuffer resultMsg = new StringBuffer("");

		if (confirm) {
			for (int i = 0; i < obj.length; i++) {
				try {
					executeSQL(sqlStr[i].toString());
					resultMsg.append("Trigger ").append(schema).append(".").append(triggerName[i]).append(" Dropped.\n");
					isSuccessed = true;
				} catch (DataException ex) {
					// Each failure shows its own error dialog and the loop carries on. Because
					// isSuccessed is reset here, after the loop it reflects only the last
					// statement.
					Util.openUserError(Display.getCurrent().getActiveShell(),SchemaMessages.getString("TriggerComposite.MessageTitle"),ex.getMessage());
					isSuccessed = false;
				}
			}
			// resultMsg gains a line for every success, so this test still holds when an earlier
			// drop worked and a later one failed. For example, TRG_A dropped and then TRG_B
			// failing leaves isSuccessed false but resultMsg non-empty, so the summary lists TRG_A
			// and the list is refreshed.
			if (isSuccessed || resultMsg.length() > 0) {
				Util.openUserInformation(Display.getCurrent().getActiveShell(),SchemaMessages.getString("TriggerComposite.MessageTitle"),resultMsg.toString());
				refresh();
			}
		}
	}

}
