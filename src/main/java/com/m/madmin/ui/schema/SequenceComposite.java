/*
 * Lists the sequences of the current schema in a one-column table with create, edit, drop and
 * refresh actions. process empties the shared input list, fetches the schema's sequences from the
 * schema browser manager, adds one row per sequence and packs the table. Create and edit open the
 * sequence edit dialog for this schema and reload the table on OK. Drop confirms the selected
 * names, drops each one as schema.name, and reports and refreshes only if at least one drop
 * succeeded.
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
 * SequenceComposite.java : Sequence Composite
 * 
 * 
 */
public class SequenceComposite extends AbstractObjectComp {

	/**
	 * Create the composite
	 */
	public SequenceComposite(Composite parent, SchemaBrowser schemaBrowser, IDatabase database) {
		super(parent, schemaBrowser, database);

	}

	@Override
	protected void createColumnProperty() {
		// One string column for the sequence name, starting 72 pixels wide.
		columnProperties = new ExtTableColumnProperties[1];
		columnProperties[0] = new ExtTableColumnProperties(SchemaMessages.getString("SequenceComposite.Column.Sequence"),
				ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true,
				true, new ColumnPixelData(72));
	}

	@Override
	protected void createActions() {
		actCreate = new Action(SchemaMessages.getString("SequenceComposite.Create")) { //$NON-NLS-1$
			@Override
			public void run() {
				runActCreate();
			}
		};
		actEdit = new Action(SchemaMessages.getString("SequenceComposite.Edit")) { //$NON-NLS-1$
			@Override
			public void run() {
				runActEdit();
			}
		};

		actDrop = new Action(SchemaMessages.getString("SequenceComposite.Drop")) { //$NON-NLS-1$
			@Override
			public void run() {
				runActDrop();
			}
		};

		actRefresh = new Action(SchemaMessages.getString("SequenceComposite.Refresh")) { //$NON-NLS-1$
			@Override
			public void run() {
				refresh();
			}
		};
	}

	/**
	 * Drops schema.sequenceName; for example, sequence SEQ1 in schema S runs "Drop sequence
	 * S.SEQ1". Returns true on success. On a DataException it shows an error dialog and returns
	 * false, so the caller moves on to the next sequence.
	 */
	private boolean dropSequence(String sequenceName) {
		boolean isDroped;
		try {
			this.executeSQL("Drop sequence " + schema + "." + sequenceName);
			isDroped = true;
		} catch (DataException ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(), SchemaMessages.getString("SequenceComposite.MessageTitle"),
					ex.getMessage());
			isDroped = false;
		}

		return isDroped;
	}

	@Override
	protected void process() throws DataException {
		// Clearing first keeps repeated refreshes from stacking rows. The query uses the schema
		// field, and a null or empty result leaves the table empty.
		input.removeAllElements();

		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);

		DefaultTableRowItem rowItem;

		ObjectInfo sequenceInfos[] = schemaBrowserMgr.getSequenceList(database, schema);

		if (sequenceInfos != null) {
			if (sequenceInfos.length != 0) {
				for (int i = 0; i < sequenceInfos.length; i++) {

					// The ObjectInfo travels with the row so that the edit and drop actions can
					// read the name back.
					rowItem = new DefaultTableRowItem(1, sequenceInfos[i].getName(),
							sequenceInfos[i]);
					input.addElement(rowItem);

				}
			}
		}

		pack();

	}

	private void runActCreate() {

		// Create mode gets the schema but no sequence name. Cancel leaves the table as it was.
		Dialog dialog = SchemaEditDialogFactory.getSequenceEditDialog(getShell(), database, schema, SchemaEditDialogFactory.CREATE_PAGE_MODE);
		int result = dialog.open();
		if (result == Window.OK) {
			refresh();
		}
	}

	private void runActEdit() {
		// Only the first selected row is edited, in EDIT_PAGE_MODE, with its name and the current
		// schema.
		Object obj = ((StructuredSelection) tableViewer.getSelection()).getFirstElement();
		if (obj instanceof DefaultTableRowItem) {
			DefaultTableRowItem rowItem = (DefaultTableRowItem) obj;
			ObjectInfo objectInfo = (ObjectInfo) rowItem.getObject();
			String sequenceName = objectInfo.getName();
			Dialog dialog = SchemaEditDialogFactory.getSequenceEditDialog(getShell(), database, schema, sequenceName, SchemaEditDialogFactory.EDIT_PAGE_MODE);
			int result = dialog.open();
			if (result == Window.OK) {
				refresh();
			}

		}
	}

	private void runActDrop() {
		Object[] obj = ((StructuredSelection) tableViewer.getSelection()).toArray();
		String sequenceName[] = new String[obj.length];
		DefaultTableRowItem rowItem;
		ObjectInfo objectInfo;
		StringBuffer confirmMsg = new StringBuffer("");
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] instanceof DefaultTableRowItem) {
				rowItem = (DefaultTableRowItem) obj[i];
				objectInfo = (ObjectInfo) rowItem.getObject();
				sequenceName[i] = objectInfo.getName();

				// The confirmation shows bare names, while dropSequence adds the schema. So "Drop
				// sequence SEQ1" shown here runs as "Drop sequence S.SEQ1" in schema S.
				confirmMsg.append("Drop sequence ").append(sequenceName[i]).append("\n");
			}
		}
		boolean confirm = SchemaObjDropDialog.openQuestion(Display.getCurrent().getActiveShell(),
				SchemaMessages.getString("SequenceComposite.MessageTitle"), confirmMsg.toString(), SchemaMessages.getString("SequenceComposite.DropConfirmMessage"), false,
				false);

		boolean isDroped = false;
		StringBuffer resultMsg = new StringBuffer("");
		if (confirm) {
			// Every selected sequence is tried even after a failure. The result text gets a line
			// for each dropped sequence.
			for (int i = 0; i < obj.length; i++) {
				if (dropSequence(sequenceName[i])) {
					isDroped = true;
					resultMsg.append("Sequence ").append(sequenceName[i]).append(" Dropped.\n");
				}
			}
		}

		// Whether the summary shows and the table refreshes depends on isDroped, which is true
		// when at least one sequence was dropped.
		if (isDroped) {
			Util.openUserInformation(Display.getCurrent().getActiveShell(), SchemaMessages.getString("SequenceComposite.MessageTitle"),
					resultMsg.toString());
			refresh();
		}
	}

}
