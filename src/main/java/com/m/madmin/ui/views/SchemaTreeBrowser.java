/*
 * Eclipse view that shows database connections and their schema objects as a JFace tree, and
 * drives create, edit, drop, compile, describe, script-extraction and connection actions from a
 * toolbar and a context menu. createPartControl builds the toolbar first, which also creates every
 * action, then the tree with its listeners, context menu and drag source, and finally loads a
 * fresh DataBaseRoot as the tree input. A selection change first passes through setSelection,
 * which caches the selection that actions later read through getSelection. onSelectionChanged then
 * picks the current database, fills the SchemaObjectDetailView and calls enableAction to switch
 * toolbar items and menu actions for the node type. Actions that change the database run SQL or
 * open dialogs and then call refresh or refreshAll, which reload the model while keeping expanded
 * paths and refresh the SQL editor views this view tracks.
 */
package com.m.madmin.ui.views;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AbstractEditorQueryMgr;
import com.m.madmin.core.manager.ICompileQueryMgr;
import com.m.madmin.core.manager.IProcQueryMgr;
import com.m.madmin.core.manager.ITriggerQueryMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.util.Logger;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.actions.NewConnectionAction;
import com.m.madmin.ui.customs.control.ExtCombo;
import com.m.madmin.ui.dialogs.CreateSelectionDialog;
import com.m.madmin.ui.dialogs.DummyPeriodDialog;
import com.m.madmin.ui.dialogs.ExtractSchemaScriptDialog;
import com.m.madmin.ui.dialogs.ExtractSchemaTableScriptDialog;
import com.m.madmin.ui.dialogs.ExtractTableAsInsertDialog;
import com.m.madmin.ui.dialogs.SelectDisconnectionDialog;
import com.m.madmin.ui.dialogs.compile.CompileInvalidInfoVO;
import com.m.madmin.ui.editor.OpenEditorAction;
import com.m.madmin.ui.models.TreeContentProvider;
import com.m.madmin.ui.models.TreeViewerSorter;
import com.m.madmin.ui.platform.customs.views.MAdminViewPart;
import com.m.madmin.ui.psmeditor.widgets.PSMEditorUtil;
import com.m.madmin.ui.schema.dialogs.SchemaObjDropDialog;
import com.m.madmin.ui.schema.factory.SchemaEditDialogFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelFolder;
import com.m.madmin.ui.schema.tree.model.IElementModelNode;
import com.m.madmin.ui.schema.tree.model.internal.DataBaseConn;
import com.m.madmin.ui.schema.tree.model.internal.DataBaseRoot;
import com.m.madmin.ui.schema.tree.model.internal.SchemaNode;
import com.m.madmin.ui.schema.tree.model.internal.folder.ConstraintFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.DBLinkFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.FunctionFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.IndexFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.JobFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.LibraryFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.MViewFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.MViewLogFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.PackageFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.ProcedureFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.RoleFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.RollbackSegmentFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.SequenceFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.SubProcedureFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.SynonymFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.SystemPrivFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.TableFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.TablespaceFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.TriggerFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.TypeFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.ViewFolder;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.ColumnNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.ConstraintNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.DBLinkNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.FunctionNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.IndexNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.IndexPartitionNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.JobNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.LibraryNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.MViewLogNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.MViewNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.PackageBodyNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.PackageNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.PackageSpecNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.ProcedureNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.RoleNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.RollbackSegmentNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.SequenceNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.SynonymNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.SystemPrivNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.TableNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.TablespaceNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.TriggerNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.TypeBodyNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.TypeNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.TypeSpecNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.ViewNode;
import com.m.madmin.ui.sqleditor.result.DescObjectDialog;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.util.clipboard.ClipboardUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;

/**
 * スキーマのツリーを表示するビュー。
 *
 */
public class SchemaTreeBrowser extends MAdminViewPart
{
	/**
	 * View identifier returned by getViewId; it equals the fully qualified class name.
	 */
	public static final String ID_VIEW = "com.m.madmin.ui.views.SchemaTreeBrowser"; //$NON-NLS-1$

	/**
	 * Command definition id that createActions attaches to actDescribe, so the site's key binding
	 * service can run the describe action from a keystroke while this view is active.
	 */
	private static final String ACT_DESCRIBE = "com.m.madmin.ui.views.SchemaTreeBrowser.describe"; //$NON-NLS-1$

	/**
	 * Toolbar items created in createToolBar. Each one forwards its click to the matching Action,
	 * and enableAction sets an item and its action together so the toolbar and the context menu
	 * stay in step.
	 */
	protected ToolItem tiNewconn;

	protected ToolItem tiReconn;

	protected ToolItem tiDisconn;

	protected ToolItem tiCreate;

	protected ToolItem tiEdit;

	protected ToolItem tiDrop;

	protected ToolItem tiRefresh;

	/**
	 * Label in the first grid column beside the toolbar; createToolBar sets only its layout and
	 * gives it no text.
	 */
	protected Label lbDesc;

	// ツリーメニューアクション
	protected Action actCreate; // Create object
	/**
	 * Edit's text is rewritten per node type by fillContextMenu through makeActionText. The tree
	 * selection listener disables it whenever no node or more than one node is selected.
	 */
	protected Action actEdit; // Edit object
	protected Action actDrop; // Drop object
	protected Action actRefresh; // Refresh
	protected Action actNewconn; // New connection
	protected Action actReconn; // Reconnection
	protected Action actDisconn; // Disconnection
	protected Action actStartDummy; // Execute dummy
	protected Action actEndDummy; // Stop dummy
	protected Action actDebugCompile; // Debug Compile
	protected Action actCopyName; // 名前のコピー
	protected Action actCopyQualifiedName; // 修飾名のコピー
	/**
	 * Opens a DescObjectDialog for the first cached selected node; it is bound to ACT_DESCRIBE,
	 * and enableAction turns it on only for table, view and sequence nodes.
	 */
	protected Action actDescribe;
	/**
	 * Created without a label; fillContextMenu sets its text from makeActionText each time the
	 * menu is built, and its run dispatches on the first selected node's type in runActCreateObj.
	 */
	protected Action actCreateObj;
	protected Action actCreateIndex; // Create index
	// extract as insert アクションの定義
	protected Action m_actExtractAsInsert;
	/**
	 * Both extraction actions refuse to run unless every selected element is a SchemaNode, then
	 * hand the whole cached selection to their dialog.
	 */
	protected Action actScript;
	protected Action actTableScript;

	/**
	 * Created last in createPartControl; handleDoubleClick uses it to open the default editor for
	 * a table node.
	 */
	private OpenEditorAction fOpenEditorAction;

	/**
	 * Compile action for procedure, function, package spec/body, type spec/body, trigger and
	 * materialized view nodes; compilePSMObject asks for confirmation once for each selected
	 * object.
	 */
	protected Action actCompile;
	/**
	 * Trigger enable and disable actions; setEnabledTrigger turns on only the one that is the
	 * opposite of the trigger's current state.
	 */
	protected Action actEnable;
	protected Action actDisable;
	/**
	 * Multi-selection tree built in createObjectInfoTree; its input is the root model held in
	 * input.
	 */
	protected TreeViewer treeViewer;
	/**
	 * Schema name of the last selected schema-owned node, written in onSelectionChanged;
	 * tablespaces, system privileges, roles and index partitions leave it unchanged.
	 */
	protected String selectedSchemaName;
	/**
	 * Set to 6 by runActCreateObj for constraint nodes and folders; getObjectType and
	 * compilePSMObject declare their own locals with this name.
	 */
	protected int objectType;

	// スキーマ名コンボボックス
	protected ExtCombo cmbType;

	/* 権限(DBAの有無) */
	boolean hasDbaRole = false;

	/**
	 * Selection snapshot written by setSelection and returned by getSelection. The selection, menu
	 * and key listeners refresh it before any action reads it, and it stays null until the first
	 * of them runs.
	 */
	private StructuredSelection treeSelection;

	/**
	 * Root of the model tree, a DataBaseRoot created in callProcess; refresh and refreshAll call
	 * its refresh() to reload children before the viewer itself is refreshed.
	 */
	protected IElementModel input;
	/**
	 * Tree item remembered in dragStart so dragSetData can supply its label text; it is set only
	 * when a drag is allowed.
	 */
	private TreeItem dragSourceItem;

	/**
	 * SQL editor views this browser refreshes after tree changes. registSQLEditor adds open ones,
	 * resetOpenedSQLEditors drops those no longer open, and addSQLEditor lets other code register
	 * one directly.
	 */
	private ArrayList<SQLEditorView> SQLEditorViews = new ArrayList<SQLEditorView>();

	/**
	 * Detail view fed on each object selection. It is found or opened lazily in
	 * onSelectionChanged, or injected through setSchemaObjDetailView, so every use checks it for
	 * null first.
	 */
	private SchemaObjectDetailView schemaObjectDetailView;

	/**
	 * Create partControl.
	 * @param parent Composite
	 */
	public void createPartControl(final Composite parent)
	{
		// Two columns: the description label and the toolbar share the first row, and the tree
		// below spans both columns. Zero margins and spacing let the controls meet the view's
		// edges.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		parent.setLayout(gridLayout);

		// Must run before the tree is built: createToolBar calls createActions, and the tree's
		// listeners, the context menu and enableAction all dereference those action fields.
		createToolBar(parent);

		// スキーマオブジェクトツリー作成
		createObjectInfoTree(parent);
		// TreeViewer にコンテキスト メニューを追加します。
		hookContextMenu();

		// Created after the tree exists; the double-click listener reaches it through
		// handleDoubleClick.
		fOpenEditorAction = new OpenEditorAction(this);
	}

	/**
	 * スキーマオブジェクトツリー作成
	 */
	private void createObjectInfoTree(final Composite parent)
	{
		// FILL_BOTH lets the tree take all the space left below the toolbar row.
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;

		// SWT.MULTI allows several nodes at once, which the drop, compile, trigger enable/disable
		// and extraction actions iterate over.
		treeViewer = new TreeViewer(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.FLAT);
		// Hash lookup makes the viewer map model elements to tree items through a hash table, so
		// refresh(element) and setExpandedState on a model node find its item fast; this relies on
		// consistent equals and hashCode in the model classes.
		treeViewer.setUseHashlookup(true);

		treeViewer.getControl().setLayoutData(gridData);

		// ツリーにリスナーを追加（シングルクリック，ダブルクリック）
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			/**
			 * Notifies that the selection has changed.
			 * @param event Selection changed event.
			 */
			public void selectionChanged(SelectionChangedEvent event)
			{
				// The cached selection is updated first, so onSelectionChanged and any action run
				// afterwards see the current selection through getSelection.
				setSelection();
				onSelectionChanged(event);
				StructuredSelection sel = (StructuredSelection) treeViewer.getSelection();
				if (sel == null) {
					return;
				}

				// Runs after onSelectionChanged, so for an empty or multiple selection it
				// overrides what enableAction set: the detail view is cleared and Edit, which
				// works on one node, is turned off. For example, selecting two tables leaves Edit
				// disabled.
				if (sel.toArray().length != 1) {
					if (schemaObjectDetailView != null) {
						schemaObjectDetailView.resultClear();
					}
					actEdit.setEnabled(false);
				}

			}
		});

		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			/**
			 * Function which shows the double clicked object's property.
			 * @param event double click event
			 */
			public void doubleClick(final DoubleClickEvent event)
			{
				// A double click that carries no element is ignored.
				ISelection sel = event.getSelection();

				if (sel == null || sel.isEmpty()) {
					return;
				}

				// Table nodes open their default editor; every node type then also toggles its
				// expansion below.
				handleDoubleClick(sel);

				// 選択しているノードの開閉状態の変更
				TreeSelection treeSelection = (TreeSelection) sel;
				// Toggles the first element's expansion and writes the same state into the model's
				// setExpended flag so the model records what the user sees: an expanded node
				// collapses, a collapsed one expands.
				if (treeViewer.getExpandedState(treeSelection.getFirstElement())) {
					treeViewer.setExpandedState(treeSelection.getFirstElement(), false);

					((IElementModel) treeSelection.getFirstElement()).setExpended(false);
				} else {
					treeViewer.setExpandedState(treeSelection.getFirstElement(), true);

					((IElementModel) treeSelection.getFirstElement()).setExpended(true);
				}
			}
		});

		// Keeps each model node's expanded flag in sync when the user clicks an expander instead
		// of double clicking.
		treeViewer.addTreeListener(new ITreeViewerListener() {
			/**
			 * Method called.
			 * @param event TreeExpansionEvent
			 */
			public void treeExpanded(final TreeExpansionEvent event)
			{
				((IElementModel) event.getElement()).setExpended(true);
			}

			/**
			 * Method called.
			 * @param event TreeExpansionEvent
			 */
			public void treeCollapsed(final TreeExpansionEvent event)
			{
				((IElementModel) event.getElement()).setExpended(false);
			}
		});

		// プロバイダの構築
		setProvider();

		// 表示順の設定(アルファベット順)
		treeViewer.setSorter(new TreeViewerSorter());

		// データ設定
		initBrowserData();

		// ドラッグ設定
		setDrag();
	}

	/**
	 * Double click handler for the tree viewer.
	 * @param selection ISelection
	 */
	private void handleDoubleClick(final ISelection selection)
	{

		// Firstly check if we can retrieve the selection (if it is a structured
		// selection) and reject all other type of selection (text selection?)
		if (!(selection instanceof IStructuredSelection)) {
			return;
		}

		// Only the first element counts, even when several nodes are selected.
		Object element = ((IStructuredSelection) selection).getFirstElement();
		if (!(element instanceof IElementModel)) {
			return;
		}

		IElementModel model = (IElementModel) element;

		if (model == null) {
			return;
		}

		// Try to open the editor
		if (model instanceof TableNode) {
			// Only TableNode has a double-click editor; other node types just toggle their
			// expansion in the caller.
			fOpenEditorAction.openDefaultEditor(selection);

		}

	}

	/**
	 * ドラッグ領域を設定するメソッド。
	 *
	 */
	private void setDrag()
	{
		// The dragged data is plain text, so any text drop target receives the node's label.
		Transfer[] types = new Transfer[] { TextTransfer.getInstance() };
		final Tree tree = treeViewer.getTree();

		// DROP_MOVE is the only operation offered, and dragFinished does nothing, so a drag never
		// changes the tree itself.
		DragSource source = new DragSource(tree, DND.DROP_MOVE);
		source.setTransfer(types); // 転送タイプをセット
		source.addDragListener(new DragSourceListener() {
			public void dragStart(final DragSourceEvent event)
			{
				// Decides from the first selected item only: object nodes (IElementModelNode) may
				// be dragged except connection nodes, while folders and non-model items are
				// refused by setting doit to false. Dragging a table node carries its label text;
				// dragging a folder does nothing.
				TreeItem[] selection = tree.getSelection();
				if (selection.length > 0 && selection[0].getData() instanceof IElementModel) {
					// ノード種別でドラッグ許可／不許可分岐
					if (selection[0].getData() instanceof IElementModelNode) {
						if (selection[0].getData() instanceof DataBaseConn) {
							event.doit = false;
						} else {
							event.doit = true;
							dragSourceItem = selection[0];
						}
					} else {
						event.doit = false;
					}
				} else {
					event.doit = false;
				}
			}

			public void dragSetData(final DragSourceEvent event)
			{
				// Uses the item captured in dragStart rather than re-reading the selection, so the
				// text is the label shown when the drag began.
				event.data = dragSourceItem.getText();
			}

			public void dragFinished(final DragSourceEvent event)
			{
			}
		});
	}

	/**
	 * 指定したノードを展開するメソッド。
	 *
	 * @param node ノードmodel
	 */
	public void setExpandedNode(final IElementModel node)
	{
		// Expands only in the viewer; unlike the double-click path, it does not update the model's
		// setExpended flag.
		treeViewer.setExpandedState(node, true);
	}

	/**
	 * 指定したノードを縮めるメソッド。
	 *
	 * @param node ノードmodel
	 */
	public void setUnexpandedNode(final IElementModel node)
	{
		// Collapses only in the viewer; the model's expanded flag is left as it was.
		treeViewer.setExpandedState(node, false);
	}

	/**
	 * ポップアップメニュー作成
	 *
	 */
	protected void hookContextMenu()
	{
		// A single menu manager serves every popup on the tree.
		MenuManager manager = new MenuManager("#PopUp"); //$NON-NLS-1$
		// With remove-all-when-shown, the manager empties the menu before each display, so
		// fillContextMenu rebuilds it from scratch for the current selection every time.
		manager.setRemoveAllWhenShown(true);
		manager.addMenuListener(new IMenuListener() {
			/**
			 * メニューを表示する直前に実行される処理。
			 *
			 * @param manager IMenuManager
			 */
			public void menuAboutToShow(final IMenuManager manager)
			{
				// The selection is cached first because fillContextMenu reads it through
				// getSelection.
				setSelection();
				fillContextMenu(manager);
			}
		});

		// The menu is attached to the tree control, so right-clicking anywhere in the tree shows
		// it.
		Menu menu = manager.createContextMenu(treeViewer.getControl());
		treeViewer.getControl().setMenu(menu);

		treeViewer.getControl().addKeyListener(new KeyAdapter() {
			/**
			 * {@inheritDoc}
			 */
			@Override
			public void keyPressed(final KeyEvent e)
			{
				// Refreshes the cache before key handling so actions started from key bindings see
				// the current selection.
				setSelection();
				handleKeyPressed(e);
			}
		});
	}

	/**
	 * メニューにアクションを追加する。
	 *
	 * @param menu IMenuManager
	 */
	protected void fillContextMenu(final IMenuManager menu)
	{
		// Connection actions come first and appear for every selection; their enabled state was
		// already set by enableAction.
		menu.add(actNewconn);
		menu.add(actReconn);
		menu.add(actDisconn);

		menu.add(new Separator());
		menu.add(actDescribe);

		// getSelection returns the snapshot taken in menuAboutToShow; its first element decides
		// which items follow, and null means nothing is selected, which yields only the
		// connection, describe and refresh items.
		final Object selection = getSelection().getFirstElement();

		// A connection node gets schema Create and exactly one of start or stop dummy query,
		// chosen by whether its dummy thread is running.
		if (selection instanceof DataBaseConn) {
			menu.add(actCreate);
			if (((DataBaseConn) selection).isDummyThreadAlive()) {
				menu.add(actEndDummy);
			} else {
				menu.add(actStartDummy);
			}
		}
		else if (selection instanceof RollbackSegmentNode
				|| selection instanceof RollbackSegmentFolder
				|| selection instanceof SystemPrivNode
				|| selection instanceof SystemPrivFolder
				|| selection instanceof ProcedureFolder
				|| selection == null) {
		}
		else {
			// For every other node, makeActionText joins the menu word, " - " and a type label, or
			// returns null when the type has none; an item is added only when a label exists.
			String actionText = null;

			actionText = makeActionText((IElementModel) selection,
					ViewsMessages.getString("SchemaTreeBrowser.CreateLabel")); //$NON-NLS-1$

			if (actionText != null) {
				actCreateObj.setText(actionText);
				menu.add(actCreateObj);
			}

			// Table nodes also get a dedicated Create Index item, which runActCreateIndex opens
			// with the table's name.
			if (selection instanceof TableNode) {
				menu.add(actCreateIndex);
			}

			actionText = makeActionText((IElementModel) selection,
					ViewsMessages.getString("SchemaTreeBrowser.EditLabel")); //$NON-NLS-1$

			if (actionText != null) {
				actEdit.setText(actionText);
				menu.add(actEdit);
			}

			actionText = makeActionText((IElementModel) selection,
					ViewsMessages.getString("SchemaTreeBrowser.DropLabel"));//$NON-NLS-1$

			if (actionText != null) {
				actDrop.setText(actionText);
				menu.add(actDrop);
			}

			// Name copying is offered only for object nodes: folders and schema nodes are left
			// out.
			if (!(selection instanceof IElementModelFolder)
					&& !(selection instanceof SchemaNode)) {
				// 名前のコピー
				menu.add(this.actCopyName);
				// 修飾名のコピー
				menu.add(this.actCopyQualifiedName);
			}

			// Script extraction works on whole schemas, so it appears only on schema nodes.
			if (selection instanceof SchemaNode) {
				menu.add(new Separator());

				menu.add(actScript); // スクリプトの抽出を追加
				menu.add(actTableScript); // テーブルのスクリプトの抽出を追加
			}
			// Extract as insert 文のコンテキストメニューを追加
			if (selection instanceof TableNode) {
				// Insert extraction is a table-only item set apart by a separator.
				menu.add(new Separator());
				menu.add(m_actExtractAsInsert);
			}

			// Compile is offered for exactly the eight node types that enableAction enables
			// actCompile for.
			if (selection instanceof PackageSpecNode
				 || selection instanceof PackageBodyNode
				 || selection instanceof TypeSpecNode
				 || selection instanceof TypeBodyNode
				 || selection instanceof ProcedureNode
				 || selection instanceof FunctionNode
				 || selection instanceof TriggerNode
				 || selection instanceof MViewNode) {
					menu.add(actCompile);
			}

			// Trigger nodes get both enable and disable items; setEnabledTrigger has already
			// greyed out the one that does not apply.
			if (selection instanceof TriggerNode) {
				menu.add(new Separator());
				menu.add(actEnable);
				menu.add(actDisable);
			}

			// Debug compile is limited to procedures, functions and package spec or body, which
			// are the only types actDebugCompile handles.
			if (selection instanceof ProcedureNode
					|| selection instanceof FunctionNode
					|| selection instanceof PackageSpecNode
					|| selection instanceof PackageBodyNode) {
				menu.add(actDebugCompile);
			}

		}

		// Refresh is always the last item, whatever was selected.
		menu.add(new Separator());
		menu.add(actRefresh);

	}

	int i = 0;

	private void handleKeyPressed(final KeyEvent evt)
	{
		// Only Ctrl combinations are handled here; plain keystrokes are left to the tree's own
		// handling.
		if ((evt.stateMask & SWT.CTRL) == 0) {
			return;
		}

		// Ctrl+Space gives the tree keyboard focus; other Ctrl keys do nothing here.
		switch (evt.character) {
		case (' '):
			treeViewer.getControl().setFocus();
			break;
		default:
			//処理なし
		}
	}

	/**
	 * @param event SelectionChangedEvent
	 */
	public void onSelectionChanged(final SelectionChangedEvent event)
	{
		// Events whose source is not the viewer are ignored.
		if (!(event.getSource() instanceof TreeViewer)) {
			return;
		}

		Object obj = ((IStructuredSelection) event.getSelection()).getFirstElement();
		// An empty selection still updates action states: enableAction(null) disables Create,
		// Edit, Drop, Describe and Reconnect.
		if (obj == null) {
			enableAction(obj);
			return;
		}

		// The selected node's connection becomes the view's and the dataspace's current database
		// before the title and actions are updated.
		searchCurrentDB(obj);

		updateTitle();

		// Only sets a database when none is set yet; searchCurrentDB has normally chosen one
		// already.
		refreshDatabase();

		// Roots, connections and folders only update the actions; the detail view keeps its
		// content.
		if (obj instanceof DataBaseRoot
				|| obj instanceof DataBaseConn
				|| obj instanceof IElementModelFolder) {

			enableAction(obj);
			return;
		}

		// Looks for an existing detail view first and opens it only when none is found; if it
		// still cannot be obtained, the method returns before enableAction runs, leaving the
		// earlier action states.
		this.schemaObjectDetailView = (SchemaObjectDetailView) Util
				.findView("com.m.madmin.ui.views.SchemaObjectDetailView"); //$NON-NLS-1$

		if (this.schemaObjectDetailView == null) {
			// 動的に ビュー を用意
			this.schemaObjectDetailView = (SchemaObjectDetailView) Util
					.showView("com.m.madmin.ui.views.SchemaObjectDetailView", false); //$NON-NLS-1$
			if (this.schemaObjectDetailView == null) {
				return;
			}
		}

		// The detail view is pointed at the database that owns the selected node.
		this.schemaObjectDetailView.setDatabase((IDatabase) ((IElementModel) obj).getDBConn().getObject());

		// スキーマに属さないオブジェクトの場合
		if (obj instanceof TablespaceNode
				|| obj instanceof SystemPrivNode
				|| obj instanceof RoleNode) {
			// Tablespaces, system privileges and roles belong to no schema, so the detail view
			// gets an empty schema name while this view's selectedSchemaName keeps its previous
			// value.
			this.schemaObjectDetailView.selectedSchemaName = ""; //$NON-NLS-1$
		} else if (obj instanceof IndexPartitionNode) {
			/* 親が Index ノードなため */
			this.schemaObjectDetailView.selectedSchemaName = ((IElementModel) obj).getParent().getSchema().getNodeName();
		} else {
			// Only this branch updates the view's own selectedSchemaName.
			this.selectedSchemaName = ((IElementModel) obj).getSchema().getNodeName();
			this.schemaObjectDetailView.selectedSchemaName = ((IElementModel) obj).getSchema().getNodeName();
		}

		// The direct parent's name is passed for every kind of node.
		this.schemaObjectDetailView.selectedParentName = ((IElementModel) obj).getParent().getNodeName();

		if (!(obj instanceof IElementModel)) {
			return;
		}

		// Numeric type from getObjectType, for example 3 for any procedure, function, package or
		// type node.
		this.schemaObjectDetailView.setObjectType(getObjectType(obj)); // テーブルFLG

		this.schemaObjectDetailView.setVisible();

		// Earlier results are cleared before the type-specific loader fills the view.
		this.schemaObjectDetailView.resultClear();

		// Synonyms, procedures, functions, packages and types use dedicated loaders; spec and body
		// nodes pass their parent's object name with a kind string, so a PackageBodyNode under
		// package PKG loads "PKG" as "PACKAGE BODY".
		if (obj instanceof SynonymNode) {
			SynonymInfo synonymInfo = (SynonymInfo) ((IElementModel) obj).getObject();
			this.schemaObjectDetailView.initSynonymResultData(synonymInfo);
		} else if (obj instanceof FunctionNode) {
			ObjectInfo objectInfo = (ObjectInfo) ((IElementModel) obj).getObject();
			this.schemaObjectDetailView.initProcResultData(objectInfo.getName(), "FUNCTION"); //$NON-NLS-1$
		} else if (obj instanceof ProcedureNode) {
			ObjectInfo objectInfo = (ObjectInfo) ((IElementModel) obj).getObject();
			this.schemaObjectDetailView.initProcResultData(objectInfo.getName(), "PROCEDURE"); //$NON-NLS-1$
		} else if (obj instanceof PackageSpecNode) {
			ObjectInfo parentInfo = (ObjectInfo) ((IElementModel) obj).getParent().getObject();
			this.schemaObjectDetailView.initProcResultData(parentInfo.getName(), "PACKAGE"); //$NON-NLS-1$
		} else if (obj instanceof PackageBodyNode) {
			ObjectInfo parentInfo = (ObjectInfo) ((IElementModel) obj).getParent().getObject();
			this.schemaObjectDetailView.initProcResultData(parentInfo.getName(), "PACKAGE BODY"); //$NON-NLS-1$
		} else if (obj instanceof PackageNode) {
			ObjectInfo objectInfo = (ObjectInfo) ((IElementModel) obj).getObject();
			this.schemaObjectDetailView.initProcResultData(objectInfo.getName(), "PACKAGE"); //$NON-NLS-1$
		} else if (obj instanceof TypeNode) {
			ObjectInfo objectInfo = (ObjectInfo) ((IElementModel) obj).getObject();
			this.schemaObjectDetailView.initProcResultData(objectInfo.getName(), "TYPE"); //$NON-NLS-1$
		} else if (obj instanceof TypeSpecNode) {
			ObjectInfo parentInfo = (ObjectInfo) ((IElementModel) obj).getParent().getObject();
			this.schemaObjectDetailView.initProcResultData(parentInfo.getName(), "TYPE"); //$NON-NLS-1$
		} else if (obj instanceof TypeBodyNode) {
			ObjectInfo parentInfo = (ObjectInfo) ((IElementModel) obj).getParent().getObject();
			this.schemaObjectDetailView.initProcResultData(parentInfo.getName(), "TYPE BODY"); //$NON-NLS-1$
		} else if (obj instanceof ColumnNode) {
			/* カラム時は親テーブルの情報を表示 */
			IElementModel node = ((IElementModel) obj).getParent().getParent();
			// The grandparent is taken to be the column's table, so the details shown are the
			// table's, not the column's.
			this.schemaObjectDetailView.initResultData(node.getNodeName(),
					getObjectType(node)); // テーブルFLG
		} else {
			// Every other schema object loads by its node name and numeric type.
			IElementModel node = (IElementModel) obj;
			this.schemaObjectDetailView.initResultData(node.getNodeName(),
					getObjectType(node)); // テーブルFLG
		}
		// 選択によってメニュー内のアクション・ツールバーのアクションを変更
		this.enableAction(obj);

	}

	/**
	 * class のスキーマ種別を返す関数
	 * @param obj 対象のオブジェクト
	 * @return スキーマ種別 ID
	 */
	public int getObjectType(final Object obj)
	{
		// Zero is both the table code and the result for any node type not listed, such as folders
		// or connections.
		int objectType = 0;

		if (obj instanceof TableNode) {
			objectType = 0; // テーブル
		} else if (obj instanceof ViewNode) {
			objectType = 1;
		} else if (obj instanceof SynonymNode) {
			objectType = 2;
		} else if (obj instanceof ProcedureNode
				|| obj instanceof FunctionNode
				|| obj instanceof PackageNode
				|| obj instanceof PackageSpecNode
				|| obj instanceof TypeNode
				|| obj instanceof TypeSpecNode
				|| obj instanceof TypeBodyNode
				|| obj instanceof PackageNode
				|| obj instanceof PackageBodyNode) {
			// All code-bearing objects share code 3, so the detail view gets the same type for a
			// package body as for a procedure.
			objectType = 3; // プロシージャ
		} else if (obj instanceof TriggerNode) {
			objectType = 4;
		} else if (obj instanceof IndexNode) {
			objectType = 5;
		} else if (obj instanceof ConstraintNode) {
			objectType = 6;
		} else if (obj instanceof SequenceNode) {
			objectType = 7;
		} else if (obj instanceof RollbackSegmentNode) {
			objectType = 8;
		} else if (obj instanceof TablespaceNode) {
			objectType = 9;
		} else if (obj instanceof SystemPrivNode) {
			objectType = 10;
		} else if (obj instanceof RoleNode) {
			objectType = 11;
		} else if (obj instanceof SchemaNode) {
			objectType = 12;
		} else if (obj instanceof IndexPartitionNode) {
			objectType = 13;
		} else if (obj instanceof DBLinkNode) {
			objectType = 14; // DB Link
		} else if (obj instanceof MViewNode) {
			objectType = 15; // マテリアライズドビュー
		} else if (obj instanceof MViewLogNode) {
			objectType = 16; // マテリアライズドビューログ
		} else if (obj instanceof JobNode) {
			objectType = 17; // ジョブ
		} else if (obj instanceof LibraryNode) {
			objectType = 18; // ライブラリ
		}

		// Example: a SequenceNode returns 7, while a DataBaseConn matches none of the tests and
		// returns 0.
		return objectType;
	}

	/**
	 * 選択されたノードからスキーマブラウザ情報を表示する。
	 *
	 */
	public void initBrowserData()
	{
		// Delegates to callProcess, which builds a new DataBaseRoot and sets it as the tree input
		// under a busy cursor.
		callProcess();
	}

	/**
	 * ツールバーを作成するメソッド。
	 *
	 * @param composite 配置するComposite
	 */
	protected void createToolBar(final Composite composite)
	{
		// アクション作成
		createActions();

		// The label is created before the toolbar so it takes the first grid column and the
		// toolbar the second.
		lbDesc = new Label(composite, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		lbDesc.setLayoutData(gridData);

		ToolBar toolbar = new ToolBar(composite, SWT.FLAT);
		gridData = new GridData();
		// A fixed 22-pixel height keeps the toolbar row compact.
		gridData.heightHint = 22;
		toolbar.setLayoutData(gridData);

		// Connect
		tiNewconn = new ToolItem(toolbar, SWT.PUSH);
		// Each item has both a normal and a disabled image, so its disabled look comes from the
		// NAV_ images.
		tiNewconn.setImage(TbImageHandler.getImage("NEW_CONN")); //$NON-NLS-1$
		tiNewconn.setDisabledImage(TbImageHandler.getImage("NAV_NEW_CONN")); //$NON-NLS-1$
		tiNewconn.setToolTipText(ViewsMessages
				.getString("SchemaTreeBrowser.NewConnectTooltipLabel")); //$NON-NLS-1$
		// New connection starts enabled because it needs no selection; Reconnect, Disconnect,
		// Create, Edit and Drop start disabled until enableAction sees a selection.
		tiNewconn.setEnabled(true);
		actNewconn.setEnabled(true);
		tiNewconn.addSelectionListener(new SelectionListener() {
			/**
			 * Notifies of default selection.<br>
			 * @param e SelectionEvent
			 */
			public void widgetDefaultSelected(final SelectionEvent e)
			{
			}

			/**
			 * Notifies selection.<br>
			 * @param e SelectionEvent
			 */
			public void widgetSelected(final SelectionEvent e)
			{
				// Toolbar items only forward to their actions, so the menu and the toolbar run the
				// same code.
				actNewconn.run();
			}
		});

		// Reconnection
		tiReconn = new ToolItem(toolbar, SWT.PUSH);
		tiReconn.setImage(TbImageHandler.getImage("RECONN")); //$NON-NLS-1$
		tiReconn.setDisabledImage(TbImageHandler.getImage("NAV_RECONN")); //$NON-NLS-1$
		tiReconn.setToolTipText(ViewsMessages
				.getString("SchemaTreeBrowser.ReconnectTooltipLabel")); //$NON-NLS-1$
		tiReconn.setEnabled(false);
		actReconn.setEnabled(false);
		tiReconn.addSelectionListener(new SelectionListener() {
			/**
			 * Notifies of default selection.<br>
			 * @param e SelectionEvent
			 */
			public void widgetDefaultSelected(final SelectionEvent e)
			{
			}

			/**
			 * Notifies selection.<br>
			 * @param e SelectionEvent
			 */
			public void widgetSelected(final SelectionEvent e)
			{
				actReconn.run();
			}
		});

		// Disconnection
		tiDisconn = new ToolItem(toolbar, SWT.PUSH);
		tiDisconn.setImage(TbImageHandler.getImage("END_CONN")); //$NON-NLS-1$
		tiDisconn.setDisabledImage(TbImageHandler.getImage("NAV_END_CONN")); //$NON-NLS-1$
		tiDisconn.setToolTipText(ViewsMessages
				.getString("SchemaTreeBrowser.DisComnectTooltipLabel")); //$NON-NLS-1$
		tiDisconn.setEnabled(false);
		actDisconn.setEnabled(false);
		tiDisconn.addSelectionListener(new SelectionListener() {
			/**
			 * Notifies of default selection.<br>
			 * @param e SelectionEvent
			 */
			public void widgetDefaultSelected(final SelectionEvent e)
			{
			}

			/**
			 * Notifies selection.<br>
			 * @param e SelectionEvent
			 */
			public void widgetSelected(final SelectionEvent e)
			{
				actDisconn.run();
			}
		});

		new ToolItem(toolbar, SWT.SEPARATOR);

		// Create object
		tiCreate = new ToolItem(toolbar, SWT.PUSH);
		tiCreate.setImage(TbImageHandler.getImage("OBJECT_CREATE")); //$NON-NLS-1$
		tiCreate.setDisabledImage(TbImageHandler.getImage("NAV_OBJECT_CREATE")); //$NON-NLS-1$
		tiCreate.setToolTipText(ViewsMessages
				.getString("SchemaTreeBrowser.CreateTooltipLabel")); //$NON-NLS-1$
		tiCreate.setEnabled(false);
		actCreate.setEnabled(false);

		tiCreate.addSelectionListener(new SelectionListener() {
			/**
			 * Notifies of default selection.<br>
			 * @param e SelectionEvent
			 */
			public void widgetDefaultSelected(final SelectionEvent e)
			{
			}

			/**
			 * Notifies selection.<br>
			 * @param e SelectionEvent
			 */
			public void widgetSelected(final SelectionEvent e)
			{
				actCreate.run();
			}
		});

		// Edit object
		tiEdit = new ToolItem(toolbar, SWT.PUSH);
		tiEdit.setImage(TbImageHandler.getImage("OBJECT_EDIT")); //$NON-NLS-1$
		tiEdit.setDisabledImage(TbImageHandler.getImage("NAV_OBJECT_EDIT")); //$NON-NLS-1$
		tiEdit.setToolTipText(ViewsMessages
				.getString("SchemaTreeBrowser.EditTooltipLabel")); //$NON-NLS-1$
		tiEdit.setEnabled(false);
		actEdit.setEnabled(false);

		tiEdit.addSelectionListener(new SelectionListener() {
			/**
			 * Notifies of default selection.<br>
			 * @param e SelectionEvent
			 */
			public void widgetDefaultSelected(final SelectionEvent e)
			{
			}

			/**
			 * Notifies selection.<br>
			 * @param e SelectionEvent
			 */
			public void widgetSelected(final SelectionEvent e)
			{
				actEdit.run();
			}
		});

		// Drop object
		tiDrop = new ToolItem(toolbar, SWT.PUSH);
		tiDrop.setImage(TbImageHandler.getImage("OBJECT_DROP")); //$NON-NLS-1$
		tiDrop.setDisabledImage(TbImageHandler.getImage("NAV_OBJECT_DROP")); //$NON-NLS-1$
		tiDrop.setToolTipText(ViewsMessages
				.getString("SchemaTreeBrowser.DropTooltipLabel")); //$NON-NLS-1$
		tiDrop.setEnabled(false);
		actDrop.setEnabled(false);

		tiDrop.addSelectionListener(new SelectionListener() {
			/**
			 * Notifies of default selection.<br>
			 * @param e SelectionEvent
			 */
			public void widgetDefaultSelected(final SelectionEvent e)
			{
			}

			/**
			 * Notifies selection.<br>
			 * @param e SelectionEvent
			 */
			public void widgetSelected(final SelectionEvent e)
			{
				actDrop.run();
			}
		});

		new ToolItem(toolbar, SWT.SEPARATOR);

		// Refresh
		tiRefresh = new ToolItem(toolbar, SWT.PUSH);
		tiRefresh.setImage(TbImageHandler.getImage("REFRESH")); //$NON-NLS-1$
		tiRefresh.setDisabledImage(TbImageHandler.getImage("REFRESH_NAV")); //$NON-NLS-1$
		tiRefresh.setToolTipText(ViewsMessages
				.getString("SchemaTreeBrowser.RefreshTooltipLabel")); //$NON-NLS-1$
		tiRefresh.setEnabled(true);
		actRefresh.setEnabled(true);

		tiRefresh.addSelectionListener(new SelectionListener() {
			/**
			 * Notifies of default selection.<br>
			 * @param e SelectionEvent
			 */
			public void widgetDefaultSelected(final SelectionEvent e)
			{
			}

			/**
			 * Notifies selection.<br>
			 * @param e SelectionEvent
			 */
			public void widgetSelected(final SelectionEvent e)
			{
				// Unlike the menu Refresh action, which calls refresh(false), the toolbar button
				// refreshes the whole viewer through refreshAll.
				refreshAll(false);
			}
		});
	}

	/**
	 * アクションを作成するメソッド。
	 *
	 */
	protected void createActions()
	{
		// メニュー/ツールバーアクション生成
		actNewconn = new Action(ViewsMessages
				.getString("SchemaTreeBrowser.NewConnect.Label")) //$NON-NLS-1$
		{
			/**
			 * Notifies the invocation of the action's primary operation.
			 */
			@Override
			public void run()
			{
				// Opens the new-connection flow and then refreshes everything in runActNewconn.
				runActNewconn();
			}
		};

		actReconn = new Action(ViewsMessages
				.getString("SchemaTreeBrowser.Reconnect.Label")) //$NON-NLS-1$
		{
			/**
			 * Notifies the invocation of the action's primary operation.
			 */
			@Override
			public void run()
			{
				// Reconnects the connection that owns the first selected node; enableAction
				// enables this only when that connection is closed.
				runActReconn((IElementModel) ((StructuredSelection) treeViewer
						.getSelection()).getFirstElement());
			}
		};

		actDisconn = new Action(ViewsMessages
				.getString("SchemaTreeBrowser.Disconnect.Label")) //$NON-NLS-1$
		{
			/**
			 * Notifies the invocation of the action's primary operation.
			 */
			@Override
			public void run()
			{
				runActDisconn();
			}
		};

		actDescribe = new Action(ViewsMessages
				.getString("SchemaTreeBrowser.DescLabel")) //$NON-NLS-1$
		{
			/**
			 * Notifies the invocation of the action's primary operation.
			 */
			@Override
			public void run()
			{
				// Describe reads the cached selection, so setSelection must have run before it.
				runActDescribe((IElementModel) getSelection().getFirstElement());
			}
		};

		// Binding the definition id and registering with the site's key binding service lets the
		// describe keystroke run this action while the view is active.
		actDescribe.setActionDefinitionId(ACT_DESCRIBE);
		getSite().getKeyBindingService().registerAction(actDescribe);

		actCreate = new Action(ViewsMessages
				.getString("SchemaTreeBrowser.CreateSchema.Label")) //$NON-NLS-1$
		{
			/**
			 * Notifies the invocation of the action's primary operation.
			 */
			@Override
			public void run()
			{
				// Toolbar and menu Create work on the view's current database, not on the selected
				// node.
				runActCreate(getDatabase());
			}
		};

		actCreateObj = new Action()
		{
			/**
			 * Notifies the invocation of the action's primary operation.
			 */
			@Override
			public void run()
			{
				// Dispatches on the first cached element; the menu text was set to match the same
				// type.
				runActCreateObj((IElementModel) getSelection().getFirstElement());
			}
		};

		// インデックスの追加
		actCreateIndex = new Action(ViewsMessages
				.getString("SchemaTreeBrowser.CreateIndexLabel")) //$NON-NLS-1$
		{
			/**
			 * Runs the index create action.
			 */
			@Override
			public void run()
			{
				runActCreateIndex((IElementModel) getSelection().getFirstElement());
			}
		};

		actEdit = new Action(ViewsMessages
				.getString("SchemaTreeBrowser.EditSchema.Label")) //$NON-NLS-1$
		{
			/**
			 * Notifies the invoke of the action's primary operation.
			 */
			@Override
			public void run()
			{
				// Edit receives the current database; runActEdit then reads the live viewer
				// selection itself.
				runActEdit(getDatabase());
			}
		};

		actDrop = new Action(ViewsMessages
				.getString("SchemaTreeBrowser.DropSchema.Label")) //$NON-NLS-1$
		{
			/**
			 * Notifies the invoke of the action's primary operation.
			 */
			@Override
			public void run()
			{
				runActDrop();
			}
		};

		actRefresh = new Action(ViewsMessages
				.getString("SchemaTreeBrowser.Refresh.Label")) //$NON-NLS-1$
		{
			@Override
			public void run()
			{
				// The menu refresh reloads the model but refreshes only the selected node's
				// subtree in the viewer.
				refresh(false);
			}
		};

		// スクリプトの抽出を追加
		actScript = new Action(ViewsMessages
				.getString("SchemaTreeBrowser.ExtractScriptLabel")) //$NON-NLS-1$
		{
			@Override
			public void run()
			{
				Logger.info("\n### Extracting script... ###"); //$NON-NLS-1$
				// All selected elements are checked before the dialog opens; a single non-schema
				// element aborts with a warning and no dialog.
				Object[] rgobjSel = getSelection().toArray();
				for (int i = 0; i < rgobjSel.length; i++) {
					if (!(rgobjSel[i] instanceof SchemaNode)) {
						MessageDialog
								.openWarning(
										getShell(),
										ViewsMessages.getString("SchemaTreeBrowser.SchemaNodeOnlyWarningTitle"), //$NON-NLS-1$
										ViewsMessages.getString("SchemaTreeBrowser.SchemaNodeOnlyWarningMessage")); //$NON-NLS-1$
						return;
					}
				}
				// The dialog gets the whole cached selection, so several schemas can be extracted
				// at once.
				ExtractSchemaScriptDialog dlg = new ExtractSchemaScriptDialog(
						getShell(), getSelection());
				dlg.open();
			}
		};

		// テーブルのスクリプトの抽出を追加
		actTableScript = new Action(ViewsMessages
				.getString("SchemaTreeBrowser.ExtractTableScriptLabel")) //$NON-NLS-1$
		{
			@Override
			public void run()
			{
				Logger.info("\n### Extracting Table script... ###"); //$NON-NLS-1$
				// Same check as script extraction: every selected element must be a schema node.
				Object[] rgobjSel = getSelection().toArray();
				for (int i = 0; i < rgobjSel.length; i++) {
					if (!(rgobjSel[i] instanceof SchemaNode)) {
						MessageDialog
								.openWarning(
										getShell(),
										ViewsMessages.getString("SchemaTreeBrowser.SchemaNodeOnlyWarningTitle"), //$NON-NLS-1$
										ViewsMessages.getString("SchemaTreeBrowser.SchemaNodeOnlyWarningMessage")); //$NON-NLS-1$
						return;
					}
				}
				ExtractSchemaTableScriptDialog dlg = new ExtractSchemaTableScriptDialog(
						getShell(), getSelection());
				dlg.open();
			}
		};

		// Extract as insert のアクションを追加
		m_actExtractAsInsert = new Action(ViewsMessages
				.getString("SchemaTreeBrowser.ExtractAsInsetLabel")) //$NON-NLS-1$
		{
			@Override
			public void run()
			{
				// Progress goes to standard output here, while both schema extractions use Logger.
				System.out.println("Extracting tables as Insert..."); //$NON-NLS-1$
				Object[] rgobjSel = getSelection().toArray();
				for (int i = 0; i < rgobjSel.length; i++) {
					// Every selected element must be a table; the dialog then receives the full
					// selection.
					if (!(rgobjSel[i] instanceof TableNode)) {
						MessageDialog
								.openWarning(
										SchemaTreeBrowser.this.getShell(),
										ViewsMessages.getString("SchemaTreeBrowser.TableNodeOnlyWarningTitle"), //$NON-NLS-1$
										ViewsMessages.getString("SchemaTreeBrowser.TableNodeOnlyWarningMessage")); //$NON-NLS-1$
						return;
					}
				}
				ExtractTableAsInsertDialog dlg = new ExtractTableAsInsertDialog(getShell(), getSelection());
				dlg.open();
			}
		};

		actStartDummy = new Action(ViewsMessages
				.getString("SchemaTreeBrowser.ExecuteDummyQueryLabel")) //$NON-NLS-1$
		{
			@Override
			public void run()
			{
				// ## ダミー文実行間隔選択ダイアログ起動
				DummyPeriodDialog periodDialog = new DummyPeriodDialog(getShell(), getSelection());
				// The interval dialog is shown before the selection is checked. The check happens
				// inside the loop, so connections before a non-connection element have already
				// started when the warning stops it, and the refresh is skipped in that case.
				if (periodDialog.open() == Dialog.OK) {
					// 接続のオブジェクトを取得し、その間隔を与え、ダミースレッド実行
					Object[] rgobjSel = getSelection().toArray();
					for (int i = 0; i < rgobjSel.length; i++) {
						if (!(rgobjSel[i] instanceof DataBaseConn)) {
							MessageDialog
									.openWarning(
											getShell(),
											ViewsMessages.getString("SchemaTreeBrowser.DatabaseConnNodeOnlyWarningTitle"), //$NON-NLS-1$
											ViewsMessages.getString("SchemaTreeBrowser.DatabaseConnNodeOnlyWarningMessage")); //$NON-NLS-1$
							return;
						}
						((DataBaseConn) rgobjSel[i]).setDummyPeriod(periodDialog.getPeriodInt());
						((DataBaseConn) rgobjSel[i]).startDummyThread();
					}
					// Reached only when every selected element was a connection.
					refresh(false);
				}
			}
		};

		actEndDummy = new Action(ViewsMessages
				.getString("SchemaTreeBrowser.StopDummyQueryLabel")) //$NON-NLS-1$
		{
			@Override
			public void run()
			{
				// Ends each selected connection's dummy thread; a non-connection element stops the
				// loop with a warning after the earlier threads have been ended, and the refresh
				// is skipped.
				Object[] rgobjSel = getSelection().toArray();
				for (int i = 0; i < rgobjSel.length; i++) {
					if (!(rgobjSel[i] instanceof DataBaseConn)) {
						MessageDialog
								.openWarning(
										getShell(),
										ViewsMessages.getString("SchemaTreeBrowser.DatabaseConnNodeOnlyWarningTitle"), //$NON-NLS-1$
										ViewsMessages.getString("SchemaTreeBrowser.DatabaseConnNodeOnlyWarningMessage")); //$NON-NLS-1$
						return;
					}
					((DataBaseConn) rgobjSel[i]).endDummyThread();
				}
				refresh(false);
			}
		};

		/* コンパイル機能 */
		actCompile = new Action(ViewsMessages
				.getString("SchemaTreeBrowser.CompileObject")) //$NON-NLS-1$
		{
			@Override
			public void run()
			{
				// All selected compilable objects are handled by compilePSMObject, which refreshes
				// the tree at its end.
				compilePSMObject();

			}
		};

		/* Trigger の有効化機能 */
		actEnable = new Action(ViewsMessages
				.getString("SchemaTreeBrowser.EnableTrigger")) //$NON-NLS-1$
		{
			@Override
			public void run()
			{
				// The boolean picks ENABLE (true) or DISABLE (false) in the generated ALTER
				// TRIGGER statements.
				runActEnable(true);
			}
		};

		/* Trigger の無効化機能 */
		actDisable = new Action(ViewsMessages
				.getString("SchemaTreeBrowser.DisableTrigger")) //$NON-NLS-1$
		{
			@Override
			public void run()
			{
				runActEnable(false);
			}
		};

		// 名前のコピー
		this.actCopyName = new Action(ViewsMessages.getString("SchemaTreeBrowser.CopyName.label")) //$NON-NLS-1$
		{
			@Override
			public void run()
			{
				// Both copy actions read the live viewer selection; fillContextMenu adds them only
				// for non-folder, non-schema nodes.
				copyName((IElementModel) ((StructuredSelection) treeViewer
						.getSelection()).getFirstElement());
			}
		};

		// 修飾名のコピー
		this.actCopyQualifiedName = new Action(ViewsMessages
				.getString("SchemaTreeBrowser.CopyQualifiedName.label")) //$NON-NLS-1$
		{
			@Override
			public void run()
			{
				copyQualifiedName((IElementModel) ((StructuredSelection) treeViewer
						.getSelection()).getFirstElement());
			}
		};

		/* DebugCompile機能 */
		actDebugCompile = new Action(ViewsMessages
				.getString("AbstractPSMEditor.PSMDebugCompileLabel")) //$NON-NLS-1$
		{
			@Override
			public void run()
			{

				// Only the first selected element is debug-compiled.
				Object obj = ((StructuredSelection) treeViewer.getSelection())
						.getFirstElement();

				if (obj instanceof IElementModel) {
					IElementModel node = (IElementModel) obj;
					String objType;
					String objName;
					// プロシージャ、ファンクション
					if (obj instanceof ProcedureNode
							|| obj instanceof FunctionNode) {

						// Procedures and functions are fetched by their own node name.
						objType = ""; //$NON-NLS-1$
						objName = node.getNodeName();

						if (obj instanceof ProcedureNode) {
							objType = "PROCEDURE"; //$NON-NLS-1$
						} else if (obj instanceof FunctionNode) {
							objType = "FUNCTION"; //$NON-NLS-1$
						} else {
							// 上記意外はすべてDebugCompile対象外
						}

						// Source is fetched from the current database by the node's schema, name
						// and type, for example schema HR, name P1, type PROCEDURE.
						IProcQueryMgr procQueryMgr = QueryFactory
								.getProcQueryManager(getDatabase());
						try {
							String code = procQueryMgr.getProcCode(getDatabase(),
									node.getSchema().getNodeName(), objName,
									objType);

							// PSMエディタを表示
							AbstractPSMEditor psmEditor = PSMEditorUtil
									.getNewPSMEditor(getDatabase());
							// A new PSM editor gets the fetched source and schema, and debug
							// compilation then starts in that editor.
							psmEditor.setInput(code, node.getSchema().getNodeName());
							psmEditor.setFocus();

							psmEditor.debugCompilePSM(node.getSchema()
									.getNodeName());

						} catch (DataException ex) {
							// A fetch failure is printed and shown to the user, and no editor is
							// opened.
							ex.printStackTrace();
							Util.openUserError(
									getShell(),
									ViewsMessages.getString("SchemaTreeBrowser.MessageTitle"), //$NON-NLS-1$
									ex.getMessage());
						}

					}
					// パッケージ
					else if (obj instanceof PackageSpecNode || obj instanceof PackageBodyNode)  {

						objType = ""; //$NON-NLS-1$
						// Spec and body nodes sit under a package node, so the package name comes
						// from the parent while the type string picks spec or body.
						objName = node.getParent().getNodeName();
						// パッケージ
						if (obj instanceof PackageSpecNode) {
							objType = "PACKAGE"; //$NON-NLS-1$
						} else if (obj instanceof PackageBodyNode) {
							objType = "PACKAGE BODY"; //$NON-NLS-1$
						} else {
							// 上記意外はすべてDebugCompile対象外
						}
						IProcQueryMgr procQueryMgr = QueryFactory
								.getProcQueryManager(getDatabase());
						try {
							String code = procQueryMgr.getProcCode(getDatabase(),
									node.getSchema().getNodeName(), objName, objType);

							// PSMエディタを表示
							AbstractPSMEditor psmEditor = PSMEditorUtil
									.getNewPSMEditor(getDatabase());
							psmEditor.setInput(code, node.getSchema().getNodeName());
							psmEditor.setFocus();

							psmEditor.debugCompilePSM(node.getSchema().getNodeName());

						} catch (DataException ex) {
							ex.printStackTrace();
							Util.openUserError(
									getShell(),
									ViewsMessages.getString("SchemaTreeBrowser.MessageTitle"), //$NON-NLS-1$
									ex.getMessage());
						}
					}

				}
			}
		};
	}

	/**
	 * 名前をコピーします。
	 * @param selection
	 */
	public void copyName(final IElementModel selection)
	{
		// Column nodes copy the column name from their ColumnInfo instead of the node name; every
		// other node copies its node name.
		String name = selection.getNodeName();
		if (selection instanceof ColumnNode) {
			name = ((ColumnInfo) selection.getObject()).
					getColumnName();
		}
		TextTransfer transfer = TextTransfer.getInstance();
		// The text goes to the clipboard as plain text.
		ClipboardUtil.copyToClipboard(name, transfer);
	}

	/**
	 * 修飾名をコピーします。
	 * @param selection
	 */
	public void copyQualifiedName(final IElementModel selection)
	{
		StringBuffer sb = new StringBuffer();

		// Walks from the direct parent up to, but not including, the schema node, keeping only
		// non-folder ancestors; the schema is added last unless it is PUBLIC.
		IElementModel parent = selection.getParent();
		IElementModel schema =  selection.getSchema();
		// When the node has no schema, only the bare name is copied.
		if (schema != null) {
			// 親タイプを記録する
			// ただし、自分自身がスキーマの場合は、何も記録しない。
			// スキーマがPUBLICの時も何も記録しない。
			List<IElementModel> list = new ArrayList<IElementModel>();

			// Example: for a node whose ancestors are a folder, EMP, another folder and schema HR,
			// the list becomes [EMP] and then [EMP, HR].
			for (; parent != null && parent != schema; parent = parent.getParent()) {
				if (!(parent instanceof IElementModelFolder)) {
					list.add(parent);
				}
			}

			// PUBLIC, in any letter case, is left out, so an object under PUBLIC is copied without
			// a schema prefix.
			if (!"PUBLIC".equalsIgnoreCase(schema.getNodeName())) { //$NON-NLS-1$
				list.add(schema);
			}

			// 記憶したものを末尾から順に処理する。
			for (int i = list.size() - 1; i >= 0; i--) {
				IElementModel e = list.get(i);
				sb.append(e.getNodeName()).append('.');
			}
		}

		TextTransfer transfer = TextTransfer.getInstance();
		String name = selection.getNodeName();
		if (selection instanceof ColumnNode) {
			name = ((ColumnInfo) selection.getObject()).
					getColumnName();
		}
		// Appends the leaf name, giving "HR.EMP.ID" for a column ID in the example above.
		sb.append(name);
		ClipboardUtil.copyToClipboard(sb.toString(), transfer);
	}

	/**
	 * ＜新規接続＞が選択されたときの処理。
	 *
	 */
	public void runActNewconn()
	{
		// The false argument makes a new connection rather than a reconnect; the whole tree is
		// refreshed afterwards so the new connection appears.
		NewConnectionAction newConnection = new NewConnectionAction(false);
		newConnection.run();
		refreshAll(false);
	}

	/**
	 * ＜再接続＞が選択されたときの処理。
	 *
	 * @param selection 選択されたConn
	 */
	public void runActReconn(final IElementModel selection)
	{
		// The selected node's connection object travels to the reconnect action through
		// Event.data; no tree refresh happens here.
		Object selectionData = selection.getDBConn().getObject();
		NewConnectionAction newConnection = new NewConnectionAction(true);

		Event event = new Event();
		event.data = selectionData;
		newConnection.runWithEvent(event);
	}

	/**
	 * @param sodv SchemaObjectDetailView
	 */
	public void setSchemaObjDetailView(final SchemaObjectDetailView sodv)
	{
		// Lets other code supply the detail view this browser fills and clears.
		this.schemaObjectDetailView = sodv;
	}

	/**
	 *
	 * @param sd SQLEditor
	 */
	public void addSQLEditor(final SQLEditorView sd)
	{
		// Registers an editor for the refresh done by resetOpenedSQLEditors.
		this.SQLEditorViews.add(sd);
	}

	/**
	 * ＜接続解除＞が選択されたときの処理。
	 *
	 */
	private void runActDisconn()
	{
		IWorkbenchWindow window = Util.getActiveWorkbenchWindow();
		// The first dialog picks which active databases to end; cancelling it returns with nothing
		// changed.
		SelectDisconnectionDialog connectionDialog = new SelectDisconnectionDialog(window
				.getShell(), ViewsMessages
				.getString("SchemaTreeBrowser.EndSessionConfirmTitle"), //$NON-NLS-1$
				ViewsMessages
						.getString("SchemaTreeBrowser.EndSessionConfirmMessage"), //$NON-NLS-1$
				getActiveDBs(),
				SelectDisconnectionDialog.DROP_MODE);

		if (connectionDialog.open() != Dialog.OK) {
			return;
		}

		IDatabase[] selectedDatabases = connectionDialog.getSelectedDB();

		// The second dialog splits the chosen databases: checked ones are committed and unchecked
		// ones rolled back, and each is then disconnected.
		SelectDisconnectionDialog transactionDialog = new SelectDisconnectionDialog(
				window.getShell(), ViewsMessages
						.getString("SchemaTreeBrowser.EndSessionConfirmTitle"), //$NON-NLS-1$
				ViewsMessages
						.getString("SchemaTreeBrowser.EndSessionCommitConfirmMessage"), //$NON-NLS-1$
				selectedDatabases, SelectDisconnectionDialog.COMMIT_MODE);

		if (transactionDialog.open() == Dialog.OK) {
			IDatabase[] selectedTransactionDatabase = transactionDialog
					.getSelectedDB();
			IDatabase[] unselectedTransactionDatabase = transactionDialog
					.getUnselectedDB();

			// A DataException stops the loops at that database and shows its message; the method
			// still refreshes below.
			try {
				// チェックのついたデータベースは
				// コミットしてから切断する
				for (int i = 0; i < selectedTransactionDatabase.length; i++) {
					selectedTransactionDatabase[i].commit();
					selectedTransactionDatabase[i].disconnect();
				}
				// チェックのついていないデータベースを切断する
				for (int i = 0; i < unselectedTransactionDatabase.length; i++) {
					unselectedTransactionDatabase[i].rollback();
					unselectedTransactionDatabase[i].disconnect();
				}
			} catch (DataException e) {
				Util.openUserError(Display.getCurrent().getActiveShell(),
						ViewsMessages.getString("SchemaTreeBrowser.MessageTitle"), e //$NON-NLS-1$
								.getMessage());
			}
		}

		// Runs whether or not the commit dialog was confirmed.
		refreshAll(false);

		// SQL editors whose database is no longer connected are closed; the detail view is hidden
		// when no connection remains and shown otherwise.
		this.clearSQLEditorsClosedConn();
		if (this.getActiveDBs().length == 0) {
			Util.hideView("com.m.madmin.ui.views.SchemaObjectDetailView"); //$NON-NLS-1$
		} else {
			Util.showView("com.m.madmin.ui.views.SchemaObjectDetailView", true); //$NON-NLS-1$
		}
	}

	/**
	 * Describeが選択されたときの処理。
	 * @param obj IElementModel
	 */
	private void runActDescribe(final IElementModel obj)
	{
		try {
			// The object is looked up by the node's schema name and node name.
			loadDescribeDialog(obj.getSchema().getNodeName(), obj.getNodeName());
		} catch (DataException e) {
			e.printStackTrace();
			Util.openUserError(getShell(),
					ViewsMessages.getString("SchemaTreeBrowser.MessageTitle"), //$NON-NLS-1$
					e.getMessage());
		}
	}

	/**
	 * 新規作成が選択されたときの処理。
	 *
	 * @param targetDB IDatabase
	 */
	private void runActCreate(final IDatabase targetDB)
	{
		// isOK records whether a dialog ended with OK, and only then is the tree refreshed; the
		// PSM-editor choices never set it.
		boolean isOK = false;
		CreateSelectionDialog dialog = new CreateSelectionDialog(getShell());

		if (dialog.open() == Dialog.OK) {
			// まず『ユーザ/スキーマ』
			if (dialog.getSelectionMode() == 1) {
				Dialog schemaDialog = SchemaEditDialogFactory
						.getUserEditDialog(getShell(), targetDB,
								SchemaEditDialogFactory.CREATE_PAGE_MODE);

				if (schemaDialog.open() == Dialog.OK) {
					isOK = true;
				}
				// 「表領域」
			} else if (dialog.getSelectionMode() == 8) {
				Dialog tablespaceDialog = SchemaEditDialogFactory
						.getTableSpaceEditDialog(getShell(), targetDB,
								SchemaEditDialogFactory.CREATE_PAGE_MODE);

				if (tablespaceDialog.open() == Dialog.OK) {
					isOK = true;
				}
				// 「テーブル」
			} else if (dialog.getSelectionMode() == 2) {
				// Schema-owned objects default to the connection user in upper case, so user scott
				// creates in SCOTT.
				Dialog tableDialog = SchemaEditDialogFactory
						.getTableEditDialog(getShell(), targetDB,
								targetDB.getConfiguration().getUser().toUpperCase(),
								SchemaEditDialogFactory.CREATE_PAGE_MODE);

				if (tableDialog.open() == Dialog.OK) {
					isOK = true;
				}
				// 「ビュー」
			} else if (dialog.getSelectionMode() == 3) {
				Dialog viewDialog = SchemaEditDialogFactory
						.getViewEditDialog(getShell(), targetDB,
								targetDB.getConfiguration().getUser().toUpperCase(),
								SchemaEditDialogFactory.CREATE_PAGE_MODE);

				if (viewDialog.open() == Dialog.OK) {
					isOK = true;
				}
				// 「シーケンス」
			} else if (dialog.getSelectionMode() == 6) {
				Dialog seqDialog = SchemaEditDialogFactory
						.getSequenceEditDialog(getShell(), targetDB,
								targetDB.getConfiguration().getUser().toUpperCase(),
								SchemaEditDialogFactory.CREATE_PAGE_MODE);

				if (seqDialog.open() == Dialog.OK) {
					isOK = true;
				}
				// 「シノニム」
			} else if (dialog.getSelectionMode() == 4) {
				Dialog synonymDialog = SchemaEditDialogFactory
						.getSynonymEditDialog(getShell(), targetDB,
								targetDB.getConfiguration().getUser().toUpperCase());

				if (synonymDialog.open() == Dialog.OK) {
					isOK = true;
				}
				// 「インデックス」
			} else if (dialog.getSelectionMode() == 5) {
				Dialog indexdialog = SchemaEditDialogFactory
						.getIndexEditDialog(Display.getCurrent()
								.getActiveShell(), targetDB,
								targetDB.getConfiguration().getUser().toUpperCase(),
								SchemaEditDialogFactory.CREATE_PAGE_MODE);

				if (indexdialog.open() == Dialog.OK) {
					isOK = true;
				}

				// 「プロシージャ」or「ファンクション」
			} else if (dialog.getSelectionMode() == 7
					) {
				// PSMエディタを表示
				AbstractPSMEditor psmEditor = PSMEditorUtil
						.getNewPSMEditor(getDatabase());
				// An empty PSM editor opens for the user to write the source; nothing is refreshed
				// because no dialog result exists.
				psmEditor.setInput(""); //$NON-NLS-1$
				psmEditor.setFocus();

			} else if (dialog.getSelectionMode() == 10) {
				// TYPE作成用のPSMエディタを表示
				AbstractPSMEditor psmEditor = PSMEditorUtil
						.getNewPSMEditor(getDatabase());
				psmEditor.setInput(""); //$NON-NLS-1$
				psmEditor.setFocus();
				// 「ロール」
			} else if (dialog.getSelectionMode() == 9) {
				// Role creation uses the view's current database through getDatabase.
				Dialog roleDialog = SchemaEditDialogFactory
						.getRoleEditDialog(getShell(), getDatabase(),
								SchemaEditDialogFactory.CREATE_PAGE_MODE);

				if (roleDialog.open() == Dialog.OK) {
					isOK = true;
				}
				// 「マテリアライズドビュー」
			} else if (dialog.getSelectionMode() == 11) {
				Dialog tableDialog = SchemaEditDialogFactory
						.getMViewEditDialog(getShell(), targetDB,
								targetDB.getConfiguration().getUser().toUpperCase(),
								SchemaEditDialogFactory.CREATE_PAGE_MODE);

				if (tableDialog.open() == Dialog.OK) {
					isOK = true;
				}
			}

			if (isOK) {
				refresh(false);
			}
		}
	}

	/**
	 * @param obj IElementModel
	 * @param mode 押下したメニュー
	 * @return String ダイアログ表示用のメッセージ
	 */
	private String makeActionText(final IElementModel obj, String mode)
	{
		// Returns null for node types without a label, for example system privileges, rollback
		// segments and the root, which makes fillContextMenu skip that item.
		String result = null;

		if (obj instanceof TableNode
				|| obj instanceof TableFolder
				|| obj instanceof ColumnNode) {
			// The format is mode, " - ", type label; mode "Edit" on a view yields "Edit - "
			// followed by the view label.
			result = mode + " - " //$NON-NLS-1$
					+ ViewsMessages.getString("SchemaTreeBrowser.Schema.Table"); //$NON-NLS-1$

		} else if (obj instanceof ViewNode
				|| obj instanceof ViewFolder) {
			result = mode + " - " //$NON-NLS-1$
					+ ViewsMessages.getString("SchemaTreeBrowser.Schema.View"); //$NON-NLS-1$

		} else if (obj instanceof SynonymNode
				|| obj instanceof SynonymFolder) {
			result = mode + " - " //$NON-NLS-1$
					+ ViewsMessages.getString("SchemaTreeBrowser.Schema.Synonym"); //$NON-NLS-1$

		} else if (obj instanceof ProcedureNode
				|| obj instanceof SubProcedureFolder) {
			result = mode + " - " //$NON-NLS-1$
					+ ViewsMessages.getString("SchemaTreeBrowser.Schema.Procedure"); //$NON-NLS-1$

		} else if (obj instanceof FunctionNode
				|| obj instanceof FunctionFolder) {
			result = mode + " - " //$NON-NLS-1$
					+ ViewsMessages.getString("SchemaTreeBrowser.Schema.Function"); //$NON-NLS-1$

		} else if (obj instanceof PackageNode
				|| obj instanceof PackageFolder) {
			result = mode + " - " //$NON-NLS-1$
					+ ViewsMessages.getString("SchemaTreeBrowser.Schema.Package"); //$NON-NLS-1$

		} else if (obj instanceof PackageSpecNode) {
			result = mode + " - " //$NON-NLS-1$
					+ ViewsMessages.getString("SchemaTreeBrowser.Schema.Spec"); //$NON-NLS-1$

		} else if (obj instanceof PackageBodyNode) {
			result = mode + " - " //$NON-NLS-1$
					+ ViewsMessages.getString("SchemaTreeBrowser.Schema.Body"); //$NON-NLS-1$

		} else if (obj instanceof TypeNode
				|| obj instanceof TypeFolder) {
			result = mode + " - "
					+ ViewsMessages.getString("SchemaTreeBrowser.Schema.Type");

		} else if (obj instanceof TypeSpecNode) {
			result = mode + " - "
					+ ViewsMessages.getString("SchemaTreeBrowser.Schema.Spec");

		} else if (obj instanceof TypeBodyNode) {
			result = mode + " - "
					+ ViewsMessages.getString("SchemaTreeBrowser.Schema.Body");

		} else if (obj instanceof TriggerNode
				|| obj instanceof TriggerFolder) {
			result = mode + " - " //$NON-NLS-1$
					+ ViewsMessages.getString("SchemaTreeBrowser.Schema.Trigger"); //$NON-NLS-1$

		} else if (obj instanceof IndexNode
				|| obj instanceof IndexFolder) {
			result = mode + " - " //$NON-NLS-1$
					+ ViewsMessages.getString("SchemaTreeBrowser.Schema.Index"); //$NON-NLS-1$

		} else if (obj instanceof ConstraintNode
				|| obj instanceof ConstraintFolder) {
			result = mode + " - " //$NON-NLS-1$
					+ ViewsMessages.getString("SchemaTreeBrowser.Schema.Constraint"); //$NON-NLS-1$

		} else if (obj instanceof SequenceNode
				|| obj instanceof SequenceFolder) {
			result = mode + " - " //$NON-NLS-1$
					+ ViewsMessages.getString("SchemaTreeBrowser.Schema.Sequence"); //$NON-NLS-1$

		} else if (obj instanceof TablespaceNode
				|| obj instanceof TablespaceFolder) {
			result = mode + " - " //$NON-NLS-1$
					+ ViewsMessages.getString("SchemaTreeBrowser.Schema.Tablespace"); //$NON-NLS-1$
			// SystemPrivNodeの場合は処理しない
		} else if (obj instanceof RoleNode
				|| obj instanceof RoleFolder) {
			result = mode + " - " //$NON-NLS-1$
					+ ViewsMessages.getString("SchemaTreeBrowser.Schema.Role"); //$NON-NLS-1$
		} else if (obj instanceof SchemaNode
				|| obj instanceof DataBaseConn) {
			// Connections share the schema label, because Create on a connection opens the
			// user/schema dialog.
			result = mode + " - " //$NON-NLS-1$
					+ ViewsMessages.getString("SchemaTreeBrowser.Schema.Schema"); //$NON-NLS-1$
		} else if (obj instanceof IndexPartitionNode) {
			result = mode + " - " //$NON-NLS-1$
					+ ViewsMessages
							.getString("SchemaTreeBrowser.Schema.IndexPartition"); //$NON-NLS-1$
		} else if (obj instanceof DBLinkNode
				|| obj instanceof DBLinkFolder) {
			result = mode + " - " //$NON-NLS-1$
					+ ViewsMessages.getString("SchemaTreeBrowser.Schema.DBLink"); //$NON-NLS-1$
		} else if (obj instanceof MViewNode
				|| obj instanceof MViewFolder) {
			result = mode + " - " //$NON-NLS-1$
					+ ViewsMessages.getString("SchemaTreeBrowser.Schema.MView"); //$NON-NLS-1$
		} else if (obj instanceof MViewLogNode
				|| obj instanceof MViewLogFolder) {
			result = mode + " - " //$NON-NLS-1$
					+ ViewsMessages.getString("SchemaTreeBrowser.Schema.MViewLog"); //$NON-NLS-1$
		} else if (obj instanceof JobNode
				|| obj instanceof JobFolder) {
			// Jobs replace any mode ending in "Drop" with "Remove", so "Drop" becomes "Remove - "
			// plus the job label; other modes pass through unchanged.
			if (mode.endsWith("Drop")) { //$NON-NLS-1$
				mode = "Remove"; //$NON-NLS-1$
			}

			result = mode + " - " //$NON-NLS-1$
					+ ViewsMessages.getString("SchemaTreeBrowser.Schema.Job"); //$NON-NLS-1$
		} else if (obj instanceof LibraryNode
				|| obj instanceof LibraryFolder) {
			result = mode + " - " //$NON-NLS-1$
					+ ViewsMessages
							.getString("SchemaTreeBrowser.Schema.Library"); //$NON-NLS-1$
		}

		return result;
	}

	/**
	 * CreateObjectが選択されたときの処理。
	 *
	 * @param obj IElementModel
	 */
	private void runActCreateObj(final IElementModel obj)
	{
		// Each supported type opens its create dialog on the node's own connection; a dialog
		// confirmed with OK triggers refresh(false).
		boolean isOK = false;

		// A node and its folder behave alike, so Create works from either an existing object or
		// its folder.
		if (obj instanceof TableNode
				|| obj instanceof TableFolder) {
			Dialog tableDialog = SchemaEditDialogFactory
					.getTableEditDialog(
							getShell(),
							(IDatabase) obj.getDBConn().getObject(),
							((IDatabase) obj.getDBConn().getObject()).getConfiguration()
									.getUser().toUpperCase(),
							SchemaEditDialogFactory.CREATE_PAGE_MODE);

			if (tableDialog.open() == Dialog.OK) {
				isOK = true;
			}
		} else if (obj instanceof ViewNode
				|| obj instanceof ViewFolder) {
			Dialog viewDialog = SchemaEditDialogFactory.getViewEditDialog(
					getShell(),
					(IDatabase) obj.getDBConn().getObject(),
					((IDatabase) obj.getDBConn().getObject())
							.getConfiguration().getUser().toUpperCase(),
					SchemaEditDialogFactory.CREATE_PAGE_MODE);

			if (viewDialog.open() == Dialog.OK) {
				isOK = true;
			}
		} else if (obj instanceof SynonymNode
				|| obj instanceof SynonymFolder) {
			// Synonyms are created in the selected node's schema rather than the connection
			// user's.
			Dialog synonymDialog = SchemaEditDialogFactory.getSynonymEditDialog(
					getShell(),
					(IDatabase) obj.getDBConn().getObject(),
					obj.getSchema().getNodeName());

			if (synonymDialog.open() == Dialog.OK) {
				isOK = true;
			}

			// 「プロシージャ」
		} else if (
				obj instanceof ProcedureNode
				|| obj instanceof FunctionNode
				|| obj instanceof PackageNode
				|| obj instanceof PackageSpecNode
				|| obj instanceof PackageBodyNode
				|| obj instanceof TypeNode
				|| obj instanceof TypeSpecNode
				|| obj instanceof TypeBodyNode
				|| obj instanceof SubProcedureFolder
				|| obj instanceof ProcedureFolder
				|| obj instanceof FunctionFolder
				|| obj instanceof PackageFolder
				|| obj instanceof TypeFolder
				) {
			// ダイアログを表示せず、PSMエディタを開く
			AbstractPSMEditor psmEditor = PSMEditorUtil.getNewPSMEditor(getDatabase());
			// All code-object types open an empty PSM editor without any dialog.
			psmEditor.setInput(""); //$NON-NLS-1$
			psmEditor.setFocus();
		} else if (obj instanceof TriggerNode
				|| obj instanceof TriggerFolder) {

			// TRIGGERに関してはエディターを立ちあげる
			// PSMエディタを表示
			AbstractPSMEditor psmEditor = PSMEditorUtil
					.getNewPSMEditor(getDatabase());
			psmEditor.setInput(""); //$NON-NLS-1$
			psmEditor.setFocus();
		} else if (obj instanceof IndexNode
				|| obj instanceof IndexFolder) {
			// Index creation gets the selected node's schema and an empty last argument;
			// runActCreateIndex passes the table node's name there instead.
			Dialog indexdialog = SchemaEditDialogFactory.getIndexEditDialog(
					Display.getCurrent().getActiveShell(),
					(IDatabase) obj.getDBConn().getObject(),
					((IDatabase) obj.getDBConn().getObject()).getConfiguration()
							.getUser().toUpperCase(),
					obj.getSchema().getNodeName(),
					""); //$NON-NLS-1$

			if (indexdialog.open() == Dialog.OK) {
				isOK = true;
			}
		} else if (obj instanceof ConstraintNode
				|| obj instanceof ConstraintFolder) {
			objectType = 6;
		} else if (obj instanceof SequenceNode
				|| obj instanceof SequenceFolder) {
			Dialog seqDialog = SchemaEditDialogFactory.getSequenceEditDialog(
					getShell(),
					(IDatabase) obj.getDBConn().getObject(),
					((IDatabase) obj.getDBConn().getObject()).getConfiguration()
							.getUser().toUpperCase(),
					SchemaEditDialogFactory.CREATE_PAGE_MODE);

			if (seqDialog.open() == Dialog.OK) {
				isOK = true;
			}
		} else if (obj instanceof TablespaceNode
				|| obj instanceof TablespaceFolder) {
			Dialog tablespaceDialog = SchemaEditDialogFactory
					.getTableSpaceEditDialog(getShell(),
							(IDatabase) obj.getDBConn().getObject(),
							SchemaEditDialogFactory.CREATE_PAGE_MODE);

			if (tablespaceDialog.open() == Dialog.OK) {
				isOK = true;
			}
		} else if (obj instanceof RoleNode
				|| obj instanceof RoleFolder) {

			// ロールの作成
			Dialog roleDialog = SchemaEditDialogFactory.getRoleEditDialog(
					getShell(), getDatabase(), SchemaEditDialogFactory.CREATE_PAGE_MODE);

			if (roleDialog.open() == Dialog.OK) {
				isOK = true;
			}

		} else if (obj instanceof SchemaNode
				|| obj instanceof DataBaseConn) {
			Dialog schemaDialog = SchemaEditDialogFactory
					.getUserEditDialog(
							getShell(),
							(IDatabase) obj.getDBConn().getObject(),
							SchemaEditDialogFactory.CREATE_PAGE_MODE);

			if (schemaDialog.open() == Dialog.OK) {
				isOK = true;
			}
		} else if (obj instanceof DBLinkNode
				|| obj instanceof DBLinkFolder) {
			// DBリンクの作成
			Dialog roleDialog = SchemaEditDialogFactory.getDbLinkEditDialog(
					getShell(),
					getDatabase(),
					obj.getSchema().getNodeName(),
					SchemaEditDialogFactory.CREATE_PAGE_MODE);

			if (roleDialog.open() == Dialog.OK) {
				isOK = true;
			}
		} else if (obj instanceof MViewNode
				|| obj instanceof MViewFolder) {
			Dialog mviewDialog = SchemaEditDialogFactory.getMViewEditDialog(
					getShell(),
					(IDatabase) obj.getDBConn().getObject(),
					((IDatabase) obj.getDBConn().getObject()).getConfiguration()
							.getUser().toUpperCase(),
					SchemaEditDialogFactory.CREATE_PAGE_MODE);

			if (mviewDialog.open() == Dialog.OK) {
				isOK = true;
			}
		} else if (obj instanceof MViewLogNode
				|| obj instanceof MViewLogFolder) {
			Dialog mviewLogDialog = SchemaEditDialogFactory
					.getMViewLogEditDialog(
							getShell(),
							(IDatabase) obj.getDBConn().getObject(),
							((IDatabase) obj.getDBConn().getObject()).getConfiguration()
									.getUser().toUpperCase(),
							SchemaEditDialogFactory.CREATE_PAGE_MODE);

			if (mviewLogDialog.open() == Dialog.OK) {
				isOK = true;
			}
		} else if (obj instanceof JobNode
				|| obj instanceof JobFolder) {
			Dialog jobDialog = SchemaEditDialogFactory.getJobEditDialog(
					getShell(),
					(IDatabase) obj.getDBConn().getObject(),
					((IDatabase) obj.getDBConn().getObject()).getConfiguration()
							.getUser().toUpperCase(),
					obj.getSchema().getNodeName(),
					SchemaEditDialogFactory.CREATE_PAGE_MODE);

			// The factory can return null for jobs, in which case nothing opens.
			if (jobDialog != null && jobDialog.open() == Dialog.OK) {
				isOK = true;
			}
		}
		if (isOK) {
			refresh(false);
		}
	}

	/**
	 * インデックス作成ダイアログを開き、作成後にツリーを更新する。
	 */
	public void runActCreateIndex(final IElementModel obj)
	{
		// Reached from the Create Index item, which fillContextMenu adds only for table nodes, so
		// the last argument is the table's name.
		Dialog indexdialog = SchemaEditDialogFactory.getIndexEditDialog(
				Display.getCurrent().getActiveShell(),
				(IDatabase) obj.getDBConn().getObject(),
				((IDatabase) obj.getDBConn().getObject()).getConfiguration()
						.getUser().toUpperCase(),
				obj.getSchema().getNodeName(),
				obj.getNodeName());

		if (indexdialog.open() == Dialog.OK) {
			refresh(false);
		}
	}

	private Shell getShell()
	{
		// Display.getCurrent() is non-null only on the UI thread, so this must be called there.
		return Display.getCurrent().getActiveShell();
	}

	/**
	 * ＜編集＞が選択されたときの処理。
	 *
	 * @param targetDB IDatabase
	 */
	private void runActEdit(final IDatabase targetDB)
	{
		// Edit works on the first element of the live selection; targetDB is used by the
		// procedure, function, package and type branches.
		Object obj = ((StructuredSelection) treeViewer.getSelection())
		.getFirstElement();

		if (obj instanceof IElementModel) {
			IElementModel node = (IElementModel) obj;

			if (obj instanceof ProcedureNode
					|| obj instanceof FunctionNode) {

				String objType  = ""; //$NON-NLS-1$
				String objName = node.getNodeName();

				if (obj instanceof ProcedureNode) {
					objType = "PROCEDURE"; //$NON-NLS-1$
				} else if (obj instanceof FunctionNode) {
					objType = "FUNCTION"; //$NON-NLS-1$
				} else {
					// 上記意外はすべて編集対象外
				}

				// Procedure or function source is read by node name and type, then shown in a new
				// PSM editor with its schema.
				IProcQueryMgr procQueryMgr = QueryFactory
						.getProcQueryManager(targetDB);
				try {
					String code = procQueryMgr.getProcCode(targetDB,
							node.getSchema().getNodeName(), objName, objType);

					// PSMエディタを表示
					AbstractPSMEditor psmEditor = PSMEditorUtil
							.getNewPSMEditor(targetDB);
					psmEditor.setInput(code, node.getSchema().getNodeName());
					psmEditor.setFocus();

				} catch (DataException ex) {
					ex.printStackTrace();
					Util.openUserError(getShell(),
							ViewsMessages.getString("SchemaTreeBrowser.MessageTitle"), //$NON-NLS-1$
							ex.getMessage());
				}

			} else if (obj instanceof PackageSpecNode || obj instanceof PackageBodyNode)  {

				String objType  = ""; //$NON-NLS-1$
				// Package spec or body: the parent package's name with PACKAGE or PACKAGE BODY.
				String objName = node.getParent().getNodeName();
				// パッケージ
				if (obj instanceof PackageSpecNode) {
					objType = "PACKAGE"; //$NON-NLS-1$
				} else if (obj instanceof PackageBodyNode) {
					objType = "PACKAGE BODY"; //$NON-NLS-1$
				} else {
					// 上記意外はすべて編集対象外
				}
				IProcQueryMgr procQueryMgr = QueryFactory
						.getProcQueryManager(targetDB);
				try {
					String code = procQueryMgr.getProcCode(targetDB,
							node.getSchema().getNodeName(), objName, objType);

					// PSMエディタを表示
					AbstractPSMEditor psmEditor = PSMEditorUtil
							.getNewPSMEditor(targetDB);
					psmEditor.setInput(code, node.getSchema().getNodeName());
					psmEditor.setFocus();

				} catch (DataException ex) {
					ex.printStackTrace();
					Util.openUserError(getShell(),
							ViewsMessages.getString("SchemaTreeBrowser.MessageTitle"), //$NON-NLS-1$
							ex.getMessage());
				}

			} else if (obj instanceof TypeSpecNode || obj instanceof TypeBodyNode)  {

				String objType  = ""; //$NON-NLS-1$
				// Type spec or body: the parent type's name with TYPE or TYPE BODY.
				String objName = node.getParent().getNodeName();
				if (obj instanceof TypeSpecNode) {
					objType = "TYPE"; //$NON-NLS-1$
				} else if (obj instanceof TypeBodyNode) {
					objType = "TYPE BODY"; //$NON-NLS-1$
				} else {
					// 上記意外はすべて編集対象外
				}
				IProcQueryMgr procQueryMgr = QueryFactory
						.getProcQueryManager(targetDB);
				try {
					String code = procQueryMgr.getProcCode(targetDB,
							node.getSchema().getNodeName(), objName, objType);

					// PSMエディタを表示
					AbstractPSMEditor psmEditor = PSMEditorUtil
							.getNewPSMEditor(targetDB);
					psmEditor.setInput(code, node.getSchema().getNodeName());
					psmEditor.setFocus();

				} catch (DataException ex) {
					ex.printStackTrace();
					Util.openUserError(getShell(),
							ViewsMessages.getString("SchemaTreeBrowser.MessageTitle"), //$NON-NLS-1$
							ex.getMessage());
				}
			} else if (obj instanceof PackageNode)  {

				String objType  = ""; //$NON-NLS-1$
				String objName = node.getNodeName();

				objType = "PACKAGE"; //$NON-NLS-1$
				// A package node loads spec and body together through the five-argument
				// getProcCode.
				String objType2 = "PACKAGE BODY"; //$NON-NLS-1$

				IProcQueryMgr procQueryMgr = QueryFactory
						.getProcQueryManager(targetDB);
				try {
					String code = procQueryMgr.getProcCode(targetDB,
							node.getSchema().getNodeName(),
							objName,
							objType,
							objType2);

					// PACKAGEエディタ(アルタ用)を表示
					AbstractPSMEditor psmEditor = PSMEditorUtil
							.getNewPSMEditor(targetDB);
					psmEditor.setInput(code, node.getSchema().getNodeName());
					psmEditor.setFocus();

				} catch (DataException ex) {
					ex.printStackTrace();
					Util.openUserError(getShell(),
							ViewsMessages.getString("SchemaTreeBrowser.MessageTitle"), //$NON-NLS-1$
							ex.getMessage());
				}
			} else if (obj instanceof TypeNode)  {

				String objType  = ""; //$NON-NLS-1$
				String objName = node.getNodeName();

				objType = "TYPE"; //$NON-NLS-1$
				// A type node likewise loads TYPE and TYPE BODY together.
				String objType2 = "TYPE BODY"; //$NON-NLS-1$

				IProcQueryMgr procQueryMgr = QueryFactory
						.getProcQueryManager(targetDB);
				try {
					String code = procQueryMgr.getProcCode(targetDB,
							node.getSchema().getNodeName(),
							objName,
							objType,
							objType2);

					// TYPEエディタを表示
					AbstractPSMEditor psmEditor = PSMEditorUtil
							.getNewPSMEditor(targetDB);
					psmEditor.setInput(code, node.getSchema().getNodeName());
					psmEditor.setFocus();

				} catch (DataException ex) {
					ex.printStackTrace();
					Util.openUserError(getShell(),
							ViewsMessages.getString("SchemaTreeBrowser.MessageTitle"), //$NON-NLS-1$
							ex.getMessage());
				}
			} else if (obj instanceof TriggerNode) {
				String obj2 = node.getNodeName();
				// Trigger source is read through the view's database field.
				ITriggerQueryMgr triggerQueryMgr = QueryFactory.getTriggerQueryManager(database);
				String viewScript = null;
				try {
					viewScript = triggerQueryMgr.getTriggerSource(database, node.getSchema().getNodeName(), obj2);
					// A null source is turned into a DataException so it follows the same error
					// path and the method returns early.
					if (viewScript == null) {
						throw new DataException(ViewsMessages.getString("SchemaTreeBrowser.DataExceptionMessage"));
					}
				} catch (DataException e) {
					e.printStackTrace();
					Util.openUserError(getShell(),
							ViewsMessages.getString("SchemaTreeBrowser.MessageTitle"), //$NON-NLS-1$
							e.getMessage());
					return;
				}
				// TRIGGERエディタを表示
				AbstractPSMEditor psmEditor = PSMEditorUtil.getNewPSMEditor(database);
				// The editor opens only when the trigger source was read.
				psmEditor.setInput(viewScript, node.getSchema().getNodeName()); // スキーマ指定
				psmEditor.setFocus();

			} else if (node.makeEditDialog()) {
				refresh(false);
			}
		}
	}

	/**
	 * ＜削除＞が選択されたときの処理。
	 */
	private void runActDrop()
	{
		Object[] obj = ((StructuredSelection) treeViewer.getSelection())
		.toArray();

		StringBuffer confirmMsg = new StringBuffer(""); //$NON-NLS-1$
		// One SQL buffer per element, kept by index so the cascade clause can be appended after
		// confirmation.
		StringBuffer[] sqlStr = new StringBuffer[obj.length];
		boolean hasCascadeMode = false;

		for (int i = 0; i < obj.length; i++) {
			sqlStr[i] = new StringBuffer(""); //$NON-NLS-1$
			if (obj[i] instanceof IElementModel) {
				IElementModel node = (IElementModel) obj[i];
				// Each node builds its own DROP statement, and every statement is listed in the
				// confirmation text, one per line.
				sqlStr[i] = node.makeDropSql();
				confirmMsg.append(sqlStr[i]).append("\n"); //$NON-NLS-1$
				// The cascade option is offered if any selected element supports it.
				hasCascadeMode |= ((IElementModel) obj[i]).hasCaseMode();
			}
		}

		// needConstraintClause is passed to the drop dialog. It is false only when
		// the element checked here is a SchemaNode.
		boolean needConstraintClause = !(obj[i] instanceof SchemaNode);

		// The dialog shows the statements and returns whether the user confirmed; the chosen mode
		// is read afterwards from the static getSelectedMode.
		boolean confirm = SchemaObjDropDialog.openQuestion(Display
				.getCurrent().getActiveShell(), ViewsMessages
				.getString("SchemaTreeBrowser.MessageTitle"), //$NON-NLS-1$
				confirmMsg.toString(), ViewsMessages
						.getString("SchemaTreeBrowser.DropConfirmMessage"), //$NON-NLS-1$
				hasCascadeMode, needConstraintClause);

		boolean isSuccessed = false;
		// Read even when the user declined, but used only inside the confirmed branch.
		int dropMode = SchemaObjDropDialog.getSelectedMode();
		StringBuffer resultMsg = new StringBuffer(""); //$NON-NLS-1$

		if (confirm) {
			for (int i = 0; i < obj.length; i++) {
				// The clause is added only to elements that report hasCaseMode, even when others
				// in the same selection do not.
				if (((IElementModel) obj[i]).hasCaseMode()) {
					/* CONSTRAINTS句の追加 */
					switch (dropMode) {
					case SchemaObjDropDialog.NORMAL_MODE:
						break;
					case SchemaObjDropDialog.CASCADE_MODE:
						// Only CASCADE_MODE adds a clause, and only to elements whose hasCaseMode()
						// is true. A schema gets plain " CASCADE"; anything else gets " CASCADE
						// CONSTRAINTS". For example, "DROP TABLE HR.EMP" becomes "DROP TABLE
						// HR.EMP CASCADE CONSTRAINTS".
						if (obj[i] instanceof SchemaNode) {
							sqlStr[i].append(" CASCADE"); //$NON-NLS-1$
						} else {
							sqlStr[i].append(" CASCADE CONSTRAINTS"); //$NON-NLS-1$
						}
						break;
					default:
						break;
					}
				}

				// Statements run one by one; a failure shows its error and the loop moves on, so
				// some objects may be dropped while others remain.
				try {
					executeSQL((IDatabase) ((IElementModel) obj[i]).getDBConn()
							.getObject(), sqlStr[i].toString());

					// Only successful drops add their message to the summary.
					resultMsg.append(((IElementModel) obj[i]).makeDropMsg());
					isSuccessed = true;
				} catch (DataException ex) {
					Util.openUserError(getShell(),
							ViewsMessages.getString("SchemaTreeBrowser.MessageTitle"), //$NON-NLS-1$
							ex.getMessage());
				}
			}
		}
		// The summary and the full refresh happen if at least one statement succeeded.
		if (isSuccessed) {
			Util.openUserInformation(Display.getCurrent().getActiveShell(),ViewsMessages
					.getString("SchemaTreeBrowser.MessageTitle"), //$NON-NLS-1$
					resultMsg.toString());

			refreshAll(false);
		}
	}

	/**
	 * 指定したオブジェクトの情報に更新を行う。
	 * @param isReconnect　再接続時に呼ばれたかどうか(再接続時はSQLEditorを更新しない)
	 */
	public void refresh(final boolean isReconnect)
	{
		// Expanded paths are captured before the model reloads and reapplied after, so the nodes
		// the user had open stay open.
		TreePath[] treePaths = treeViewer.getExpandedTreePaths();
		this.input.refresh();
		treeViewer.setExpandedTreePaths(treePaths);

		// フォーカスは現在指定しているノードでよいのでrefresh()ではなく、
		// refresh(Object arg)に変更しArgに現在のノードを指定
		if ((IElementModel) ((StructuredSelection) treeViewer.getSelection())
				.getFirstElement() != null) {
			// Refreshes only the selected node's subtree when something is selected, otherwise the
			// whole tree.
			treeViewer
			.refresh((IElementModel) ((StructuredSelection) treeViewer
					.getSelection()).getFirstElement());
		} else {
			treeViewer.refresh();
		}

		// アクション・ツールバーの有効化
		enableAction(null);

		// 再接続の時以外は現在あるSQLEditorを更新する
		if (!isReconnect) {
			// Reconnect callers pass true to skip refreshing SQL editors.
			resetOpenedSQLEditors();
		}

		// 情報を表示するビューは全ての情報をクリア
		if (schemaObjectDetailView != null) {
			// The detail view is cleared because the object it showed may no longer exist.
			schemaObjectDetailView.resultClear();
		}

	}

	/**
	 * 全ての接続を更新するためのメソッド
	 * @param isReconnect
	 */
	public void refreshAll(final boolean isReconnect)
	{
		// Same steps as refresh, but the entire viewer is always refreshed; used after connection
		// changes and drops.
		TreePath[] treePaths = treeViewer.getExpandedTreePaths();
		this.input.refresh();
		treeViewer.setExpandedTreePaths(treePaths);

		// 全データを更新する
		this.treeViewer.refresh();

		// アクション・ツールバーの有効化
		enableAction(null);

		// 再接続の時以外は現在あるSQLEditorを更新する
		if (!isReconnect) {
			resetOpenedSQLEditors();
		}

		// 情報を表示するビューは全ての情報をクリア
		if (schemaObjectDetailView != null) {
			this.schemaObjectDetailView.resultClear();
		}

	}

	/**
	 * 既に開いているSQLEditorをリフレッシュし、
	 * 開いていないSQLEditorを内部リストからクリアする。
	 */
	private void resetOpenedSQLEditors()
	{
		// The known-editor list is first topped up from the open editors.
		registSQLEditor();

		// Iterates over a clone so removing entries from SQLEditorViews inside the loop does not
		// disturb the iterator.
		Iterator ir = ((ArrayList) SQLEditorViews.clone()).iterator();
		SQLEditorView[] sqlEditors = getOpenedSQLEditors();

		while (ir.hasNext()) {
			boolean isMatched = false;
			SQLEditorView next = null;
			next = (SQLEditorView) ir.next();
			// When no editors are open, or a null entry is met, the whole list is cleared and the
			// loop stops.
			if (sqlEditors == null || next == null) {
				SQLEditorViews.clear();
				break;
			}

			for (int i = 0; i < sqlEditors.length; i++) {
				// A still-open editor is refreshed and focused; one that is no longer open is
				// removed from the list below.
				if (next.equals(sqlEditors[i])) {
					next.refresh();
					next.setFocus();
					isMatched = true;
				}
			}

			if (!isMatched) {
				SQLEditorViews.remove(next);
			}
		}
	}

	/**
	 * SQLEditorViewsにView(開いてるもの)のSQLEditorを記憶する
	 */
	private void registSQLEditor()
	{
		SQLEditorView[] sqlEditors = getOpenedSQLEditors();

		// Adds only when fewer editors are known than are open; with 1 known editor among 3 open,
		// the 2 missing ones are added, matching by equals.
		if (SQLEditorViews != null
				&& sqlEditors != null
				&& SQLEditorViews.size() < sqlEditors.length) {
			for (int i = 0; i < sqlEditors.length; i++) {
				boolean isMatched = false;
				Iterator<SQLEditorView> ir = ((ArrayList) this.SQLEditorViews.clone())
						.iterator();
				while (ir.hasNext()) {
					SQLEditorView next = ir.next();
					if (next.equals(sqlEditors[i])) {
						isMatched = true;
					}
				}
				if (!isMatched) {
					addSQLEditor(sqlEditors[i]);
				}
			}
		}
	}

	/**
	 * 開いているSQLEditorViewを取得する
	 * @return 開いているSQLEditorViewの配列
	 */
	private SQLEditorView[] getOpenedSQLEditors()
	{
		// Scans the page's view references and, for each created SQLEditorView, collects every
		// SQLEditorView in that view's stack; the array built for the last such view is returned,
		// or null when none is found.
		IWorkbenchPage activePage = Util.getActivePage();
		IViewReference[] reference = activePage.getViewReferences();

		IViewPart[] viewArray = null;
		SQLEditorView[] acviteSQLEditors = null;

		for (int i = 0; i < reference.length; i++) {
			// getView(false) returns only views that already exist and does not restore others.
			IViewPart viewPart = reference[i].getView(false);
			if (viewPart instanceof SQLEditorView) {
				viewArray = activePage.getViewStack(viewPart);

				int count = 0;
				for (int j = 0; j < viewArray.length; j++) {
					if (viewArray[j] instanceof SQLEditorView) {
						count++;
					}
				}

				acviteSQLEditors = new SQLEditorView[count];
				int tmp = 0;
				for (int j = 0; j < viewArray.length; j++) {
					if (viewArray[j] instanceof SQLEditorView) {
						acviteSQLEditors[tmp++] = (SQLEditorView) viewArray[j];
					}
				}
			}
		}

		return acviteSQLEditors;
	}

	/**
	 * 接続が切れた場合にEditorViewを閉じる
	 */
	public void clearSQLEditorsClosedConn()
	{
		// Each open editor is kept only when its current database equals a connected database;
		// editors without a current database are closed too.
		IDatabase[] databases = getActiveDBs();
		SQLEditorView[] sqlEditors = getOpenedSQLEditors();
		if (sqlEditors == null) {
			return;
		}
		for (int i = 0; i < sqlEditors.length; i++) {
			boolean isMatched = false;
			for (int j = 0; j < databases.length; j++) {
				if (databases[j] != null
						&& sqlEditors[i] != null
						&& sqlEditors[i].getCurrentDatabase() != null
						&& sqlEditors[i].getCurrentDatabase().equals(
								databases[j])) {
					isMatched = true;
				}
			}

			if (!isMatched) {
				Util.closeView(sqlEditors[i]);
			}
		}
	}

	/**
	 * loadDescribeDialog(DESC)メソッド.
	 * @param objectOwner OWNER
	 * @param objectName オブジェクト名
	 * @throws DataException DataException
	 */
	protected void loadDescribeDialog(final String objectOwner, final String objectName)
			throws DataException
	{
		// Describe runs only on a connected current database; otherwise the not-connected message
		// is shown.
		if (this.database != null && this.database.isConnected()) {
			// ##IDatabase取得
			AbstractEditorQueryMgr editorQueryMgr = QueryFactory.getEditorQueryManager(this.database);
			// The object info is fetched on the caller's thread before the dialog is scheduled.
			final ObjectInfo objectInfo = editorQueryMgr.getObjectInfoForDescribe(this.database, objectOwner, objectName);

			// A missing object is reported as a DataException. runActDescribe shows it to the user.
			if (objectInfo == null) {
				throw new DataException(ViewsMessages
						.getString("SchemaTreeBrowser.DataExceptionMessage"));
			}

			// ##別スレッドでdialogを表示
			Util.getActiveWorkbenchShell().getDisplay().asyncExec(new Runnable() {
				// Runs later on the UI thread; the window context is activated before the dialog
				// opens and deactivated after open() returns.
				public void run()
				{
					// ##コンテキストを設定
					IContextActivation context = PlatformUI
							.getWorkbench().getService(IContextService.class)
							.activateContext("org.eclipse.ui.contexts.window");

					// ##DialogのObjectを生成
					DescObjectDialog dialog = new DescObjectDialog(
							getViewSite().getShell(), database, objectInfo);
					dialog.open();

					// ##コンテキストを解除
					PlatformUI.getWorkbench().getService(
							IContextService.class)
							.deactivateContext(context);
				}
			});
		} else {
			setNotConnectedMessage();
		}
	}

	/**
	 * ノード選択時可能なメニュー・ツールバーアクションを選ぶメソッド。
	 *
	 * @param obj 選択オブジェクト
	 */
	public void enableAction(final Object obj)
	{
		if (obj instanceof ConstraintNode
				|| obj instanceof ConstraintFolder) {
			// Constraints can be neither created, edited nor dropped from this view.
			tiCreate.setEnabled(false);
			tiEdit.setEnabled(false);
			tiDrop.setEnabled(false);
			// メニューアクション
			actDescribe.setEnabled(false);
			actCreateObj.setEnabled(false);
			actCreate.setEnabled(false);
			actEdit.setEnabled(false);
			actDrop.setEnabled(false);
		} else if (obj instanceof TableNode
				|| obj instanceof TablespaceNode
				|| obj instanceof SynonymNode
				|| obj instanceof FunctionNode
				|| obj instanceof ProcedureNode
				|| obj instanceof PackageNode
				|| obj instanceof TypeNode
				|| obj instanceof TypeSpecNode
				|| obj instanceof TypeBodyNode
				|| obj instanceof PackageSpecNode
				|| obj instanceof PackageBodyNode
				|| obj instanceof TriggerNode
				|| obj instanceof RoleNode
				|| obj instanceof ViewNode
				|| obj instanceof SequenceNode
				|| obj instanceof IndexNode
				|| obj instanceof SchemaNode
				|| obj instanceof MViewNode
				|| obj instanceof MViewLogNode) {
			// ツールバーアクション
			tiCreate.setEnabled(true);
			// Edit and Drop are on in the toolbar for every node in this group; the menu actions
			// are tuned per type below.
			tiEdit.setEnabled(true);
			tiDrop.setEnabled(true);
			// メニューアクション
			if (obj instanceof TableNode
					|| obj instanceof ViewNode
					|| obj instanceof SequenceNode) {
				// Describe is enabled only for tables, views and sequences.
				actDescribe.setEnabled(true);
			} else {
				actDescribe.setEnabled(false);
			}
			if (obj instanceof RollbackSegmentNode
					|| obj instanceof SystemPrivNode) {
				actCreateObj.setEnabled(false);
				actCreate.setEnabled(false);
				actEdit.setEnabled(false);
				actDrop.setEnabled(false);
			} else {
				// Create is allowed for these nodes, while Edit is off for whole packages and
				// types, whose spec and body nodes are edited instead.
				actCreateObj.setEnabled(true);
				actCreate.setEnabled(true);
				if (obj instanceof PackageNode
						|| obj instanceof TypeNode) {
					// Editを禁止する
					actEdit.setEnabled(false);
				} else {
					actEdit.setEnabled(true);
				}
				actDrop.setEnabled(true);
			}

			if (obj instanceof IndexNode) {
				// An index whose name starts with the name of the node two levels up plus "_LIDX"
				// keeps Edit disabled, for example index EMP_LIDX1 where that node is EMP.
				if ((((IndexNode) obj).getNodeName()
						.startsWith(((IndexNode) obj).getParent().getParent().getNodeName()
								+ "_LIDX"))) { //$NON-NLS-1$
					actEdit.setEnabled(false);
				}
			}

			if (obj instanceof PackageSpecNode
					|| obj instanceof TypeSpecNode) {
				// Spec nodes cannot be created or dropped on their own; their Edit setting stays
				// as set above.
				actCreateObj.setEnabled(false);
				actCreate.setEnabled(false);
				actDrop.setEnabled(false);
			}

			// コンパイルアクション
			if (obj instanceof FunctionNode
					|| obj instanceof ProcedureNode
					|| obj instanceof TypeSpecNode
					|| obj instanceof TypeBodyNode
					|| obj instanceof PackageSpecNode
					|| obj instanceof PackageBodyNode
					|| obj instanceof TriggerNode
					|| obj instanceof MViewNode) {
				// Compile follows the same type list as the context menu.
				actCompile.setEnabled(true);
			} else {
				actCompile.setEnabled(false);
			}

			// TRIGGERの有効化・無効化
			if (obj instanceof TriggerNode) {
				// The trigger's state is queried from the database each time a trigger node is
				// selected.
				setEnabledTrigger(obj);
			}

		} else if (obj instanceof JobNode
				|| obj instanceof JobFolder) {
			// Jobs can be created from the toolbar and the menu, but the toolbar never edits them;
			// Drop needs the job node itself.
			tiCreate.setEnabled(true);
			tiEdit.setEnabled(false);
			if (obj instanceof JobNode) {
				tiDrop.setEnabled(true);
			} else {
				tiDrop.setEnabled(false);
			}
			actDescribe.setEnabled(false);
			// For a job node, menu Edit is enabled while the toolbar Edit stays disabled.
			actCreateObj.setEnabled(true);
			actCreate.setEnabled(false);
			actEdit.setEnabled(obj instanceof JobNode);
			actDrop.setEnabled(obj instanceof JobNode);
		}
		else if (obj instanceof LibraryNode
				|| obj instanceof LibraryFolder) {
			tiCreate.setEnabled(false);
			tiEdit.setEnabled(false);
			// Libraries can only be dropped, and only from a library node.
			if (obj instanceof LibraryNode) {
				tiDrop.setEnabled(true);
				actDrop.setEnabled(true);
			} else {
				tiDrop.setEnabled(false);
				actDrop.setEnabled(false);
			}
			actDescribe.setEnabled(false);
			actCreateObj.setEnabled(false);
			actCreate.setEnabled(false);
			actEdit.setEnabled(false);
		}
		else if (obj instanceof DBLinkNode
				|| obj instanceof DBLinkFolder) {
			// DB links are created through the toolbar or the per-type menu item and dropped only
			// from a link node; they are never edited here.
			tiCreate.setEnabled(true);
			tiEdit.setEnabled(false);
			if (obj instanceof DBLinkNode) {
				tiDrop.setEnabled(true);
			} else {
				tiDrop.setEnabled(false);
			}
			actDescribe.setEnabled(false);
			actCreateObj.setEnabled(true);
			actCreate.setEnabled(false);
			actEdit.setEnabled(false);
			actDrop.setEnabled(obj instanceof DBLinkNode);
		} else if (obj instanceof MViewNode
				|| obj instanceof MViewFolder) {
			tiCreate.setEnabled(true);
			tiEdit.setEnabled(false);
			// MVIEWの場合の削除
			if (obj instanceof MViewNode) {
				tiDrop.setEnabled(true);
			} else {
				tiDrop.setEnabled(false);
			}

			actDescribe.setEnabled(false);
			actCreateObj.setEnabled(true);
			actCreate.setEnabled(false);
			actEdit.setEnabled(false);
			actDrop.setEnabled(obj instanceof MViewNode);
		} else if (obj instanceof DataBaseConn
				|| obj instanceof IElementModelFolder) {
			// 接続・フォルダの場合は CREATE のみ可能とする
			tiCreate.setEnabled(true);
			// Connections and folders allow creation only.
			tiEdit.setEnabled(false);
			tiDrop.setEnabled(false);
			// メニューアクション
			actDescribe.setEnabled(false);
			actCreateObj.setEnabled(true);
			actCreate.setEnabled(true);
			actEdit.setEnabled(false);
			actDrop.setEnabled(false);
		} else {
			// Anything else, including null, disables Create, Edit, Drop and Describe.
			tiCreate.setEnabled(false);
			tiEdit.setEnabled(false);
			tiDrop.setEnabled(false);
			// メニューアクション
			actDescribe.setEnabled(false);
			actCreateObj.setEnabled(false);
			actCreate.setEnabled(false);
			actEdit.setEnabled(false);
			actDrop.setEnabled(false);
		}

		// Disconnect depends only on whether any database is connected.
		if (this.getActiveDBs().length == 0) {
			tiDisconn.setEnabled(false);
			actDisconn.setEnabled(false);
		} else {
			tiDisconn.setEnabled(true);
			actDisconn.setEnabled(true);
		}

		if (obj != null) {
			// A non-null obj is cast to IElementModel here, so callers pass a model node or null;
			// Reconnect is offered only when that node's connection is closed.
			IDatabase database = (IDatabase) ((IElementModel) obj).getDBConn().getObject();
			if (database.isConnected() == false) {
				tiReconn.setEnabled(true);
				// メニューアクション
				actReconn.setEnabled(true);
			} else {
				tiReconn.setEnabled(false);
				// メニューアクション
				actReconn.setEnabled(false);
			}
		} else{
			tiReconn.setEnabled(false);
			// メニューアクション
			actReconn.setEnabled(false);
		}
	}

	/**
	 * Trigger の 有効・無効化(関数)
	 * @param obj オブジェクト
	 */
	private void setEnabledTrigger(final Object obj)
	{
		if (obj instanceof TriggerNode) {
			// The query uses the view's current database with the trigger's schema and name.
			String schema = ((TriggerNode) obj).getSchema().getNodeName();
			String triggerName = ((TriggerNode) obj).getNodeName();

			ITriggerQueryMgr triggerQueryMgr = QueryFactory.getTriggerQueryManager(database);

			try {
				boolean isEnabled = triggerQueryMgr.getEnableInfo(database, schema, triggerName);

				// Exactly one of Enable and Disable is offered: an enabled trigger gets Disable
				// only, a disabled one Enable only.
				actEnable.setEnabled(!isEnabled);
				actDisable.setEnabled(isEnabled);

			} catch (DataException e) {
				// When the state cannot be read, both stay disabled.
				actEnable.setEnabled(false);
				actDisable.setEnabled(false);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 選択されたオブジェクトのうちコンパイル対象をコンパイルする
	 */
	private void compilePSMObject()
	{
		// Works on every cached selected element; non-node or non-compilable elements are skipped.
		Object[] selection = ((IStructuredSelection) this.getSelection()).toArray();
		ICompileQueryMgr compileQueryMgr = QueryFactory.getCompileQueryManager(database);

		for (int i = 0; i < selection.length; i++) {

			//　選択されたノードが IElementModelNode を継承しているか？以下分岐
			if (selection[i] instanceof IElementModelNode) {

				StringBuilder sb;
				// The node name is wrapped in double quotes when the node says it needs quoting;
				// the owner is quoted by its own test.
				String name = ((IElementModelNode) selection[i]).getNodeName();		/* 対象のオブジェクト(DB名) */
				String quotedName;
				if (((IElementModelNode) selection[i]).isNeedQuote()) {
					quotedName = "\"" + name + "\""; //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					quotedName = name;
				}
				String owner = ((IElementModelNode)selection[i]).getSchema().getNodeName();	/* 対象オブジェクトが所属するスキーマ名 */
				if (((IElementModelNode) selection[i]).isNeedQuote(owner)) {
					owner = "\"" + owner + "\""; //$NON-NLS-1$ //$NON-NLS-2$
				}
				int objectType;	/* 対象が何のオブジェクトか(ファンクションなど) */

				if (selection[i] instanceof FunctionNode) {
					// objectType is an ordinal of CompileInvalidInfoVO.SchemaObjectType, so
					// reordering that enum changes the values passed.
					objectType = CompileInvalidInfoVO.SchemaObjectType.FUCTION.ordinal();
				} else if (selection[i] instanceof ProcedureNode) {
					objectType = CompileInvalidInfoVO.SchemaObjectType.PROCEDURE.ordinal();
				} else if (selection[i] instanceof PackageSpecNode) {
					// Spec and body nodes compile under their parent's name, so a PackageBodyNode
					// under package PKG compiles PKG with the PACKAGE_BODY ordinal.
					name = ((IElementModelNode) selection[i]).getParent().getNodeName();
					if (((IElementModelNode) selection[i]).isNeedQuote()) {
						quotedName = "\"" + name + "\""; //$NON-NLS-1$ //$NON-NLS-2$
					} else {
						quotedName = name;
					}
					objectType = CompileInvalidInfoVO.SchemaObjectType.PACKAGE.ordinal();
				} else if (selection[i] instanceof PackageBodyNode) {
					name = ((IElementModelNode) selection[i]).getParent().getNodeName();
					if (((IElementModelNode) selection[i]).isNeedQuote()) {
						quotedName = "\"" + name + "\""; //$NON-NLS-1$ //$NON-NLS-2$
					} else {
						quotedName = name;
					}
					objectType = CompileInvalidInfoVO.SchemaObjectType.PACKAGE_BODY.ordinal();
				} else if (selection[i] instanceof TypeSpecNode) {
					name = ((IElementModelNode) selection[i]).getParent().getNodeName();
					if (((IElementModelNode) selection[i]).isNeedQuote()) {
						quotedName = "\"" + name + "\""; //$NON-NLS-1$ //$NON-NLS-2$
					} else {
						quotedName = name;
					}
					objectType = CompileInvalidInfoVO.SchemaObjectType.TYPE.ordinal();

				} else if (selection[i] instanceof TypeBodyNode) {
					name = ((IElementModelNode) selection[i]).getParent().getNodeName();
					if (((IElementModelNode) selection[i]).isNeedQuote()) {
						quotedName = "\"" + name + "\""; //$NON-NLS-1$ //$NON-NLS-2$
					} else {
						quotedName = name;
					}
					objectType = CompileInvalidInfoVO.SchemaObjectType.TYPE_BODY.ordinal();
				} else if (selection[i] instanceof TriggerNode) {
					objectType = CompileInvalidInfoVO.SchemaObjectType.TRIGGER.ordinal();
				} else if (selection[i] instanceof MViewNode) {
					objectType = CompileInvalidInfoVO.SchemaObjectType.MVIEW.ordinal();
				} else {
					continue;
				}

				// 確認メッセージ作成
				sb = new StringBuilder();
				// Confirmation is asked per object, ending in the owner, name and "?", for example
				// HR.PKG?; declining skips only that object.
				sb.append(ViewsMessages.getString("SchemaTreeBrowser.ConfirmCompile"))
				.append(owner).append('.').append(name).append("?\n"); //$NON-NLS-1$

				if (MessageDialog.openConfirm(getShell(),
						ViewsMessages.getString("SchemaTreeBrowser.Compile.title"), //$NON-NLS-1$
						sb.toString())) {

					// In the result array, element 0 is the Boolean outcome and element 1 the
					// error message used on failure.
					Object[] results = compileQueryMgr.getCompileResult(database, objectType, owner, name, quotedName);
					boolean result = (Boolean) results[0];	/* コンパイル結果 */
					String errorMessage = (String) results[1];	/* コンパイルエラーメッセージ(コンパイルに失敗した場合に使用する) */

					// メッセージ作成
					String msg = result ? ViewsMessages
							.getString("SchemaTreeBrowser.SuccessfullyCompiled")
							: ViewsMessages.getString("SchemaTreeBrowser.CompileFailed")
							+ ViewsMessages.getString("SchemaTreeBrowser.18")
							+ errorMessage;

					// メッセージダイアログを表示
					Util.openUserError(Display.getDefault().getActiveShell(),
							ViewsMessages.getString("SchemaTreeBrowser.ComplieResult"), //$NON-NLS-1$
							msg);
				}

			}

		}
		// The tree is refreshed once after all objects, whether or not any compiled.
		refresh(false);
	}

	/**
	 * 待機カーソルを表示するメソッド。
	 */
	private void callProcess()
	{
		// BusyIndicator.showWhile runs the runnable on the calling UI thread and shows the busy
		// cursor until it returns.
		BusyIndicator.showWhile(Util.getActiveWorkbenchShell().getDisplay(), new Runnable() {
			public void run()
			{
				try {
					// A new root model replaces any previous input; a failure is printed and
					// reported in a dialog instead of propagating.
					input = new DataBaseRoot();
					treeViewer.setInput(input);

				} catch (final Exception e) {
					e.printStackTrace();
					// syncExec keeps the error dialog on the UI thread.
					Display.getDefault().syncExec(new Runnable() {
						public void run()
						{
							Util.openUserError(Display.getDefault()
									.getActiveShell(), ViewsMessages
									.getString("SchemaTreeBrowser.MessageTitle"), //$NON-NLS-1$
									e.getMessage());
						}
					});
				}
			}
		});
	}

	/**
	 * SQL実行メソッド.
	 * @param database 接続するデータベース
	 * @param sql 実行するSQL
	 * @throws DataException DataException
	 */
	protected void executeSQL(final IDatabase database, final String sql)
			throws DataException
	{
		// A new QueryMgr per statement; a DataException from execution reaches the caller, which
		// shows it.
		QueryMgr queryMgr = new QueryMgr();
		queryMgr.executeSQL(database, sql);
	}

	// プロバイダ設定メソッド
	protected void setProvider()
	{
		// プロバイダの構築
		treeViewer.setContentProvider(new TreeContentProvider());
		// The label provider takes each node's own image and name.
		treeViewer.setLabelProvider(new TreeNodeLabelProvider());
	}

	/**
	 * スキーマオブジェクトツリーのラベル・イメージプロバイダ。
	 *
	 */
	private class TreeNodeLabelProvider extends LabelProvider
	{
		/**
		 * {@inheritDoc}
		 */
		@Override
		public Image getImage(final Object element)
		{
			// Non-model elements get no image and an empty label.
			if (element instanceof IElementModel) {
				IElementModel e = (IElementModel) element;
				return e.getImage();
			}

			return null;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String getText(final Object element) {
			if (element instanceof IElementModel) {
				IElementModel e = (IElementModel) element;
				return Util.checkNull(e.getNodeName());
			}

			return ""; //$NON-NLS-1$
		}
	}

	@Override
	public String getViewId()
	{
		return ID_VIEW;
	}

	@Override
	public void setFocus()
	{
		// A focus request may arrive before createPartControl has built the viewer.
		if (null != treeViewer) {
			treeViewer.getControl().setFocus();
		}

	}

	@Override
	public void refreshDatabase()
	{
		// Falls back to the dataspace's current database only when the view has none yet.
		if (this.database == null) {
			this.setDatabase(CorePlugin.getDataspace().getRoot().getCurrentDatabase());
		}

	}

	/**
	 * 現在、接続されているDBを取得する
	 * @return 接続されている<code>IDatabase</code>の配列
	 */
	public IDatabase[] getActiveDBs()
	{
		// Connected databases come from the dataspace root; enableAction and runActDisconn use the
		// count and clearSQLEditorsClosedConn the entries.
		return CorePlugin.getDataspace().getRoot()
				.getConnectedDatabases();
	}

	/**
	 *ツリーからDBコネクションを探す
	 */
	public void searchCurrentDB(final Object obj)
	{
		// Matches the node's connection object against connected databases by equals. On a match
		// the view and the dataspace root share it as current; otherwise, as with a closed
		// connection, the current database stays unchanged.
		IDatabase[] databases = getActiveDBs();
		for (int i = 0; i < databases.length; i++) {
			if (databases[i].equals(((IElementModel) obj)
					.getDBConn().getObject())) {
				this.setDatabase(databases[i]);
				CorePlugin.getDataspace().getRoot().setCurrentDatabase(database);
				break;
			}

		}

	}

	/**
	 * 現在のDBの権限を取得する
	 * @param database DB
	 * @return 操作権限(ADMINかそれ以外の権限か)
	 */
	public boolean checkPriv(final IDatabase database)
	{
		boolean isAdmin = false;

		IConfiguration config = database.getConfiguration();
		// The result comes straight from the configuration's DBA-role flag.
		isAdmin = config.getDbaRole();

		return isAdmin;
	}

	/**
	 * ツリー上で選択されたオブジェクトを記憶する
	 */
	public void setSelection() {
		// Stores a snapshot of the viewer selection; getSelection returns this snapshot, not the
		// live selection.
		treeSelection = (StructuredSelection) treeViewer.getSelection();
	}

	/**
	 * 選択されたオブジェクトを返す
	 * @return 選択されたオブジェクト（StructuredSelection）
	 */
	public StructuredSelection getSelection() {
		// Null until setSelection has run once.
		return treeSelection;
	}

	@Override
	public void removeActions()
	{
		//処理なし
	}

	@Override
	public IContributionItem[] getActionContributionItemSet() {
		// This view contributes no extra items.
		return null;
	}

	private void runActEnable(final boolean isEnabled)
	{
		// Every selected element gets a statement; a trigger node gets " ALTER TRIGGER
		// schema.name" plus " ENABLE" or " DISABLE", for example " ALTER TRIGGER HR.TRG1 DISABLE".
		Object[] obj = ((StructuredSelection) treeViewer.getSelection())
		.toArray();

		StringBuffer confirmMsg = new StringBuffer(""); //$NON-NLS-1$
		StringBuffer[] sqlStr = new StringBuffer[obj.length];


		for (int i = 0; i < obj.length; i++) {
			sqlStr[i] = new StringBuffer(""); //$NON-NLS-1$
			if (obj[i] instanceof IElementModel) {
				sqlStr[i] = new StringBuffer(""); //$NON-NLS-1$
				sqlStr[i].append(" ALTER TRIGGER "); //$NON-NLS-1$
				if (obj[i] instanceof TriggerNode) {

					String schema = ((TriggerNode) obj[i]).getSchema().getNodeName();
					String triggerName = ((TriggerNode) obj[i]).getNodeName();

					sqlStr[i].append(schema);
					sqlStr[i].append("."); //$NON-NLS-1$
					sqlStr[i].append(triggerName);

					if (isEnabled) {
						sqlStr[i].append(" ENABLE"); //$NON-NLS-1$
					} else {
						sqlStr[i].append(" DISABLE"); //$NON-NLS-1$
					}
				}
			}
			confirmMsg.append(sqlStr[i]).append("\n"); //$NON-NLS-1$
		}

		// Reuses the drop confirmation dialog with its cascade and constraint options both off.
		boolean confirm = SchemaObjDropDialog.openQuestion(Display
				.getCurrent().getActiveShell(), ViewsMessages
				.getString("SchemaTreeBrowser.MessageTitle"), //$NON-NLS-1$
				confirmMsg.toString(), ViewsMessages
						.getString("SchemaTreeBrowser.AlterConfirmMessage"), //$NON-NLS-1$
				false, false);

		boolean isSuccessed = false;
		StringBuffer resultMsg = new StringBuffer(""); //$NON-NLS-1$

		if (confirm) {
			for (int i = 0; i < obj.length; i++) {

				// Statements run independently; a failure is reported and the loop continues with
				// the next element.
				try {

					executeSQL((IDatabase) ((IElementModel) obj[i]).getDBConn()
							.getObject(), sqlStr[i].toString());

					if (isEnabled) {
						resultMsg.append(ViewsMessages.getString("SchemaTreeBrowser.TriggerEnabled.msg")).append("\n"); //$NON-NLS-1$
					} else {
						resultMsg.append(ViewsMessages.getString("SchemaTreeBrowser.TriggerDisabled.msg")).append("\n"); //$NON-NLS-1$
					}

					isSuccessed = true;
				} catch (DataException ex) {
					Util.openUserError(getShell(),
							ViewsMessages.getString("SchemaTreeBrowser.MessageTitle"), //$NON-NLS-1$
							ex.getMessage());
				}

				// Re-reads the trigger's state after each attempt so Enable and Disable match the
				// database.
				setEnabledTrigger(obj[i]);
			}
		}
		// The summary and refresh happen only when at least one statement succeeded.
		if (isSuccessed) {
			Util.openUserInformation(Display.getCurrent().getActiveShell(),ViewsMessages
					.getString("SchemaTreeBrowser.MessageTitle"), //$NON-NLS-1$
					resultMsg.toString());

			refresh(false);
		}

	}

}
