/*
 * Shows a schema's stored procedures, functions and packages in a ProcTreeViewer, with create,
 * edit, drop and refresh actions. createPartControl stacks the tree above a fixed-height toolbar
 * strip and builds the four actions. initData then records the schema and loads the tree, and
 * refresh reloads it. Edit maps the first selected node's type to an object-type word, fetches
 * that object's source through the procedure query manager and opens it in a new PSM editor. Drop
 * builds one DROP statement per selected node, asks for confirmation, runs them one by one and
 * reloads the tree if any succeeded.
 */
package com.m.madmin.ui.schema;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IProcQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.widget.LineComposite;
import com.m.madmin.ui.models.DefaultTreeNodeItem;
import com.m.madmin.ui.psmeditor.widgets.PSMEditorUtil;
import com.m.madmin.ui.schema.dialogs.SchemaObjDropDialog;
import com.m.madmin.ui.schema.widgets.ProcTreeViewer;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractPSMEditor;
import com.m.madmin.ui.views.SchemaBrowser;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 *
 *
 * ProcComposite.java : Procedure Composite
 *
 *
 */
public class ProcComposite extends AbstractObjectComp {

	/**
	 * Tree holding the procedure, function and package nodes. It is null until createPartControl
	 * runs, and initData, refresh and the edit and drop actions all read it.
	 */
	private ProcTreeViewer procTreeViewer;

	/**
	 * Create the composite
	 */
	public ProcComposite(Composite parent, SchemaBrowser schemaBrowser, IDatabase database) {
		super(parent, schemaBrowser, database);
	}

	@Override
	protected void createPartControl() {
		this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		this.setLayout(gridLayout);

		// The tree and the toolbar both go into lineComposite.getControl(). Its zero-margin,
		// zero-spacing single-column grid stacks them with no gap, with the tree on top because it
		// is created first.
		LineComposite lineComposite = new LineComposite(this, SWT.NULL, 1, new Color(null, 153, 153, 153));
		lineComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		lineComposite.getControl().setLayout(gridLayout);
		lineComposite.getControl().setBackground(ColorConstants.white);

		createProcTreeViewer(lineComposite.getControl());

		createToolBarComp(lineComposite.getControl());

		this.createActions();
	}

	private void createProcTreeViewer(Composite client) {
		procTreeViewer = new ProcTreeViewer(this, client, schemaBrowser, SWT.FLAT | SWT.MULTI,
				this.database);
		procTreeViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

	}

	private void createToolBarComp(Composite parent) {
		Composite compToolBar = new Composite(parent, SWT.TOP);
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// Fixed 20-pixel strip that grows only horizontally, so the tree above it takes all spare
		// vertical space.
		gridData.heightHint = 20;
		compToolBar.setLayoutData(gridData);
		this.createToolBar(compToolBar);
	}

	@Override
	protected void createActions() {
		actCreate = new Action(SchemaMessages.getString("ProcComposite.Action.CreateProcedure")) { //$NON-NLS-1$
			@Override
			public void run() {
				runActCreate();
			}
		};
		actEdit = new Action(SchemaMessages.getString("ProcComposite.Action.EditProcedure")) { //$NON-NLS-1$
			@Override
			public void run() {
				runActEdit();
			}
		};

		actDrop = new Action(SchemaMessages.getString("ProcComposite.Action.DropProcedure")) { //$NON-NLS-1$
			@Override
			public void run() {
				runActDrop();
			}
		};

		actRefresh = new Action(SchemaMessages.getString("ProcComposite.Action.Refresh")) { //$NON-NLS-1$
			@Override
			public void run() {
				refresh();
			}
		};
	}

	@Override
	public void initData(String schema) {
		// The schema must be stored before the tree loads, because runActEdit and runActDrop later
		// read this field when naming objects.
		this.schema = schema;

		procTreeViewer.initData(schema);

		procTreeViewer.process();
	}

	@Override
	public void refresh() {
		// Reloads the tree for the stored schema, then calls enableAction(false) and clears the
		// schema browser's result area.
		procTreeViewer.process();

		enableAction(false);

		schemaBrowser.resultClear();
	}

	/**
	 * Left empty, as is process: the content here comes from procTreeViewer, which initData and
	 * refresh load.
	 */
	@Override
	protected void createColumnProperty() {

	}

	@Override
	protected void process() {

	}

	private void runActCreate() {
		// Opens a new PSM editor for this database with empty text, so the procedure is written
		// from scratch.
		AbstractPSMEditor psmEditor = PSMEditorUtil.getNewPSMEditor(database);
		psmEditor.setInput("");
		psmEditor.setFocus();
	}

	private void runActEdit() {
		// Only the first selected node is used, and a selection that is not a DefaultTreeNodeItem
		// does nothing.
		Object obj = ((StructuredSelection) procTreeViewer.getSelection()).getFirstElement();
		if (obj instanceof DefaultTreeNodeItem) {
			DefaultTreeNodeItem treeItem = (DefaultTreeNodeItem) obj;
			ProcTreeViewer.NodeInfo nodeInfo = (ProcTreeViewer.NodeInfo) treeItem.getObject();
			String objType = "";
			String objName = null;
			int type = nodeInfo.getType();
			objName = nodeInfo.getItemName();

			// The type word is upper case here because it goes to getProcCode. For example, a
			// FUNCTION_LEAF node named F leads to getProcCode(database, schema, "F", "FUNCTION").
			switch (type) {
			case ProcTreeViewer.PROCEDURE_LEAF:
				objType = "PROCEDURE";
				break;
			case ProcTreeViewer.FUNCTION_LEAF:
				objType = "FUNCTION";
				break;
			case ProcTreeViewer.PACKAGE_CHILD:
				objType = "PACKAGE";
				break;
			case ProcTreeViewer.PACKAGE_LEAF:
				// Under PACKAGE_LEAF, the item named "Spec" opens the package specification, and any
				// other name opens the package body.
				if (nodeInfo.getItemName().equals("Spec")) {
					objType = "PACKAGE";
				} else {
					objType = "PACKAGE BODY";
				}
				break;
			default:
				break;
			}

			IProcQueryMgr procQueryMgr = QueryFactory.getProcQueryManager(database);
			String code;
			// If loading the source throws a DataException, it is printed and shown in an error
			// dialog, and no editor is opened.
			try {
				code = procQueryMgr.getProcCode(database, schema, objName, objType);
				AbstractPSMEditor psmEditor = PSMEditorUtil.getNewPSMEditor(database);
				psmEditor.setInput(code);
				psmEditor.setFocus();
			} catch (DataException ex) {
				ex.printStackTrace();
				Util.openUserError(Display.getCurrent().getActiveShell(), SchemaMessages.getString("ProcComposite.MessageTitle"),
						ex.getMessage());
			}

		}

	}

	private void runActDrop() {
		// Selected nodes fill three parallel arrays by index, so entry i of sqlStr, objType and
		// objName all describe selected node i.
		Object[] obj = ((StructuredSelection) procTreeViewer.getSelection()).toArray();
		StringBuffer[] sqlStr = new StringBuffer[obj.length];
		String objType[] = new String[obj.length];
		String objName[] = new String[obj.length];
		ProcTreeViewer.NodeInfo nodeInfo;
		int type;
		StringBuffer confirmMsg = new StringBuffer("");
		for (int i = 0; i < obj.length; i++) {
			if (obj[i] instanceof DefaultTreeNodeItem) {
				DefaultTreeNodeItem treeItem = (DefaultTreeNodeItem) obj[i];
				nodeInfo = (ProcTreeViewer.NodeInfo) treeItem.getObject();
				type = nodeInfo.getType();
				objType[i] = "";
				objName[i] = nodeInfo.getItemName();
				sqlStr[i] = new StringBuffer("");

				// The mixed-case type words go straight into the DROP text and into the result
				// message.
				switch (type) {
				case ProcTreeViewer.PROCEDURE_LEAF:
					objType[i] = "Procedure";
					break;
				case ProcTreeViewer.FUNCTION_LEAF:
					objType[i] = "Function";
					break;
				case ProcTreeViewer.PACKAGE_CHILD:
					objType[i] = "Package";
					break;
				case ProcTreeViewer.PACKAGE_LEAF:
					// A Spec or Body leaf drops that part of its parent package.
					if (nodeInfo.getItemName().equals("Spec")) {
						objType[i] = "Package";
					} else {
						objType[i] = "Package Body";
					}
					// A package leaf's own name is not used as the object name; the parent package
					// node's name is used instead. For example, a non-Spec leaf under PKG in
					// schema S yields "Drop Package Body S.PKG".
					objName[i] = ((ProcTreeViewer.NodeInfo) treeItem.getParent().getObject()).getItemName();
					break;
				default:
					break;
				}

				sqlStr[i].append("Drop ").append(objType[i]).append(" ").append(schema).append(".").append(objName[i]);
				// Each statement also becomes one line of the confirmation text, so the user sees
				// the exact SQL before it runs.
				confirmMsg.append(sqlStr[i]).append("\n");
			}
		}

		// The dialog opens even when nothing is selected, and then it lists no statements.
		boolean confirm = SchemaObjDropDialog.openQuestion(Display.getCurrent().getActiveShell(),
				SchemaMessages.getString("ProcComposite.MessageTitle"), confirmMsg.toString(), SchemaMessages.getString("ProcComposite.ExecuteConfirmMessage"),
				false, false);

		boolean isSuccessed = false;
		StringBuffer resultMsg = new StringBuffer("");
		if (confirm) {
			// Statements run in selection order. A failure shows its own error dialog, and the
			// loop carries on with the next statement.
			for (int i = 0; i < obj.length; i++) {
				try {
					executeSQL(sqlStr[i].toString());
					resultMsg.append(objType[i]).append(" ").append(schema).append(".").append(objName[i])
							.append(" Dropped.\n");
					isSuccessed = true;
				} catch (DataException ex) {
					Util.openUserError(Display.getCurrent().getActiveShell(),
							SchemaMessages.getString("ProcComposite.MessageTitle"), ex.getMessage());
				}
			}
			// The summary and refresh depend on isSuccessed, which is true when any statement
			// succeeded.
			if (isSuccessed) {
				Util.openUserInformation(Display.getCurrent().getActiveShell(), SchemaMessages.getString("ProcComposite.MessageTitle"),
						resultMsg.toString());
				refresh();
			}
		}

	}

}
