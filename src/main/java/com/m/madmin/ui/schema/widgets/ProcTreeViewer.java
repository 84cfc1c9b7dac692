/*
 * Shows a schema's functions, procedures and packages as a tree with three group nodes. Before
 * process is called, initData must supply the schema. process then clears the root, asks the
 * schema browser manager for each kind of object, and rebuilds the nodes. Each package gets Spec
 * and Body leaves. Selecting a node tells the SchemaBrowser which object to load and its kind, and
 * turns the owning component's action on or off. A context menu offers refresh, expand all and
 * collapse all.
 */
package com.m.madmin.ui.schema.widgets;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.util.Logger;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.models.AbstractTreeNodeItem;
import com.m.madmin.ui.models.DefaultTreeNodeItem;
import com.m.madmin.ui.models.TreeContentProvider;
import com.m.madmin.ui.schema.AbstractObjectComp;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SchemaBrowser;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;

public class ProcTreeViewer extends TreeViewer {
	private SchemaBrowser schemaBrowser;
	private AbstractObjectComp abstarctObjectComp;
	private DefaultTreeNodeItem input = new DefaultTreeNodeItem(0, "input");

	/**
	 * Display names for the three group nodes; the package leaf names "Spec" and "Body" are used
	 * again when a leaf is selected.
	 */
	public static final String TYPE_FUNCTION = "Functions";
	public static final String TYPE_PROCEDURE = "Procedures";
	public static final String TYPE_PACKAGE = "Packages";
	
	public static final String TYPE_PACKAGE_SPEC = "Spec";
	public static final String TYPE_PACKAGE_BODY = "Body";

	/**
	 * Node kinds are 0 to 2 for groups, 10 for a single package and 100 to 102 for leaves; the
	 * same value is stored as both the tree item type and the NodeInfo type.
	 */
	public static final int FUNCTION = 0;
	public static final int PROCEDURE = 1;
	public static final int PACKAGE = 2;
	public static final int PACKAGE_CHILD = 10;
	public static final int FUNCTION_LEAF = 100;
	public static final int PROCEDURE_LEAF = 101;
	public static final int PACKAGE_LEAF = 102;
	
	private Action actExpandAll;
	private Action actCollapseAll;
	private Action actRefresh;

	protected IDatabase database;
	protected String schema;

	/**
	 * Payload of every node built by makeTreeNodeItem: the node kind and the text shown for it.
	 */
	public class NodeInfo {
		int type;
		String itemName;

		public NodeInfo(int type, String itemName) {
			this.type = type;
			this.itemName = itemName;
		}

		public int getType() {
			return type;
		}

		public String getItemName() {
			return itemName;
		}
	}

	class TreeLabelProvider extends LabelProvider {
		/**
		 * Casts the payload to NodeInfo without checking, so every node placed in this tree must
		 * carry one.
		 */
		public String getText(Object element) {
			if (element instanceof AbstractTreeNodeItem)
				return ((NodeInfo) ((AbstractTreeNodeItem) element).getObject()).getItemName();

			return "";
		}

		public Image getImage(Object element) {
			if (element instanceof AbstractTreeNodeItem) {
				int type = ((NodeInfo) ((AbstractTreeNodeItem) element).getObject()).getType();

				switch (type) {
				case FUNCTION:
					return TbImageHandler.getImage("SCHEMA_FUNCTION");
				case PROCEDURE:
					return TbImageHandler.getImage("SCHEMA_SUBPROCEDURE");
				case PACKAGE:
					return TbImageHandler.getImage("SCHEMA_PACKAGE");
				case PACKAGE_CHILD:
					return TbImageHandler.getImage("SCHEMA_SUBPROCEDURE");
				case FUNCTION_LEAF:
					return TbImageHandler.getImage("SCHEMA_FUNCTION_OBJECT");
				case PROCEDURE_LEAF:
					return TbImageHandler.getImage("SCHEMA_PROCEDURE_OBJECT");
				case PACKAGE_LEAF:
					// Compared to the same literal as TYPE_PACKAGE_SPEC, so a Spec leaf gets the
					// spec icon and a Body leaf the body icon.
					if (((NodeInfo) ((AbstractTreeNodeItem) element).getObject()).getItemName().equals("Spec"))
						return TbImageHandler.getImage("SCHEMA_PACKAGE_SPEC");
					else
						return TbImageHandler.getImage("SCHEMA_PACKAGE_BODY");
				default:
					return null;
				}
			}

			return null;
		}
	}

	public ProcTreeViewer(final AbstractObjectComp abstarctObjectComp, Composite parent, final SchemaBrowser schemaBrowser, int style, IDatabase database) {
		super(parent, style);

		this.schemaBrowser = schemaBrowser;
		this.abstarctObjectComp = abstarctObjectComp;
		this.database = database;

		setContentProvider(new TreeContentProvider());
		setLabelProvider(new TreeLabelProvider());
		// Level 1 keeps the three groups collapsed at first.
		setAutoExpandLevel(1);

		// A multi-selection is first handled as its first element, then the results are cleared.
		// An empty selection passes null, which onWidgetSelected ignores, and its length of 0 also
		// clears the results.
		addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				Object item = ((IStructuredSelection) event.getSelection()).getFirstElement();
				onWidgetSelected(item);
				
				if(((StructuredSelection)event.getSelection()).toArray().length != 1){
					schemaBrowser.resultClear();
				}
			}
		});

		getTree().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));

		createAction();
		initializeMenu();
	}

	/**
	 * Refresh reloads the whole tree through process; expand all and collapse all only change how
	 * the loaded nodes are shown.
	 */
	private void createAction() {
		// ACTION_REFRESH 
		actRefresh = new Action(ActionMessages.getString("ProcTreeViewer.RefreshLabel")) {
			public void run() {
				BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
					public void run() {
						process();
					}
				});
			}
		};
		actRefresh.setToolTipText(ActionMessages.getString("ProcTreeViewer.RefreshLabel"));
		actRefresh.setImageDescriptor(TbImageHandler.getImageDescriptor("REFRESH"));

		// ACTION_EXPANDALL 
		actExpandAll = new Action(ActionMessages.getString("ProcTreeViewer.ExpandAllLabel")) {
			public void run() {
				expandAll();
			}
		};
		actExpandAll.setToolTipText(ActionMessages.getString("ProcTreeViewer.ExpandAllLabel"));
		actExpandAll.setImageDescriptor(TbImageHandler.getImageDescriptor("EXPANDALL"));

		// ACTION_COLLAPSEALL 
		actCollapseAll = new Action(ActionMessages.getString("ProcTreeViewer.CollapseAllLabel")) {
			public void run() {
				collapseAll();
			}
		};
		actCollapseAll.setToolTipText(ActionMessages.getString("ProcTreeViewer.CollapseAllLabel"));
		actCollapseAll.setImageDescriptor(TbImageHandler.getImageDescriptor("COLLAPSEALL"));
	}

	private void initializeMenu() {
		final MenuManager menuManager = new MenuManager("PopupMenu");

		// The menu is emptied before each showing, so the listener adds the same four entries each
		// time without duplicates.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				manager.add(actRefresh);
				manager.add(new Separator());
				manager.add(actExpandAll);
				manager.add(actCollapseAll);
			}
		});

		Menu menu = menuManager.createContextMenu(getControl());
		getControl().setMenu(menu);
	}

	/**
	 * Only stores the schema name; nothing is loaded until process runs.
	 */
	public void initData(String schema) {
		this.schema = schema;
	}

	/**
	 * With no database or a disconnected one, only an error status message is shown. Otherwise the
	 * root is cleared and rebuilt, and the viewer gets the new input. If a lookup throws, setInput
	 * is not reached, and the message is shown in a dialog and logged.
	 */
	public void process() {
		if ((database != null) && (database.isConnected())) {
			BusyIndicator.showWhile(Util.getActiveWorkbenchShell().getDisplay(), new Runnable() {
				public void run() {
					try {
						input.removeAllElements();

						List<NodeInfo> typeList = new ArrayList<NodeInfo>();
						typeList.add(new NodeInfo(FUNCTION, TYPE_FUNCTION));
						typeList.add(new NodeInfo(PROCEDURE, TYPE_PROCEDURE));
						typeList.add(new NodeInfo(PACKAGE, TYPE_PACKAGE));
						
						makeTreeNodeItem(typeList, database);

						setInput(input);
					} catch (final Exception e) {
						// The dialog is opened through syncExec on the default display.
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								Util.openUserError(Display.getDefault().getActiveShell(), ActionMessages.getString("ProcTreeViewer.MessageTitle"), e.getMessage());
							}
						});

						e.printStackTrace();
						Logger.error(e);
					}
				}
			});
		} else {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
		}
	}

	/**
	 * For each group node, one lookup is made with the stored schema, and each ObjectInfo name
	 * becomes a child node. Nodes are linked only by passing the parent to the constructor. For
	 * example, two packages give two package nodes and four leaves, a Spec and a Body under each.
	 */
	protected void makeTreeNodeItem(List<NodeInfo> children, IDatabase database) throws Exception {
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);

		for (int i = 0; i < children.size(); i++) {
			NodeInfo nodeInfo = children.get(i);
			DefaultTreeNodeItem item = new DefaultTreeNodeItem(input, nodeInfo.getType(), nodeInfo);
			
			int type = nodeInfo.getType();

			if (type == FUNCTION) { 
				ObjectInfo[] functionInfos = null;
				functionInfos = schemaBrowserMgr.getFuctionList(database, schema);
				
				for (int j = 0; j < functionInfos.length; j++) {
					new DefaultTreeNodeItem(item, FUNCTION_LEAF, new NodeInfo(FUNCTION_LEAF, functionInfos[j].getName()));
				}
			} else if (type == PROCEDURE) { 
				ObjectInfo[] procedureInfos = null;
				procedureInfos = schemaBrowserMgr.getProcedureList(database, schema);
				
				for (int j = 0; j < procedureInfos.length; j++) {
					new DefaultTreeNodeItem(item, PROCEDURE_LEAF, new NodeInfo(PROCEDURE_LEAF, procedureInfos[j].getName()));
				}
			} else if (type == PACKAGE) {
				ObjectInfo[] packageInfos = null;
				packageInfos = schemaBrowserMgr.getPackageList(database, schema);
				
				for (int j = 0; j < packageInfos.length; j++) {
					DefaultTreeNodeItem packageItem = new DefaultTreeNodeItem(item, PACKAGE_CHILD, new NodeInfo(PACKAGE_CHILD, packageInfos[j].getName()));
					new DefaultTreeNodeItem(packageItem, PACKAGE_LEAF, new NodeInfo(PACKAGE_LEAF, TYPE_PACKAGE_SPEC));
					new DefaultTreeNodeItem(packageItem, PACKAGE_LEAF, new NodeInfo(PACKAGE_LEAF, TYPE_PACKAGE_BODY));					
				}
			}
		}
	}

	/**
	 * Function and procedure leaves load under their own name with the kind "FUNCTION" or
	 * "PROCEDURE". A package leaf loads its parent package's name as "PACKAGE" or "PACKAGE BODY"
	 * and turns the action off. A package node loads as "PACKAGE". Group nodes turn the action off
	 * and clear the results.
	 */
	protected void onWidgetSelected(Object item) {
		if (item instanceof AbstractTreeNodeItem) {
			NodeInfo nodeInfo = (NodeInfo) ((AbstractTreeNodeItem) item).getObject();

			switch (nodeInfo.getType()) {	
				case FUNCTION_LEAF:
					schemaBrowser.initProcResultData(nodeInfo.getItemName(), "FUNCTION");
					abstarctObjectComp.enableAction(true);
					break;
				case PROCEDURE_LEAF:
					schemaBrowser.initProcResultData(nodeInfo.getItemName(), "PROCEDURE");
					abstarctObjectComp.enableAction(true);
					break;
				case PACKAGE_LEAF:
					NodeInfo parentInfo = (NodeInfo) ((AbstractTreeNodeItem) item).getParent().getObject();
					
					if(nodeInfo.getItemName().equals(TYPE_PACKAGE_SPEC)){
						schemaBrowser.initProcResultData(parentInfo.getItemName(), "PACKAGE");
					}else{
						schemaBrowser.initProcResultData(parentInfo.getItemName(), "PACKAGE BODY");
					}
					
					abstarctObjectComp.enableAction(false);
					break;
				case PACKAGE_CHILD:
					schemaBrowser.initProcResultData(nodeInfo.getItemName(), "PACKAGE");
					abstarctObjectComp.enableAction(true);
					break;
				default:
					abstarctObjectComp.enableAction(false);
					schemaBrowser.resultClear();
					break;
			}
		}
	}
}
