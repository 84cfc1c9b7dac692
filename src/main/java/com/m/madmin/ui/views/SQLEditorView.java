/*
 * Hosts an editable SQL text area above a results pane and runs its text against the database
 * chosen in the view's toolbar. Shortcuts, key-bound actions and the view menu all lead to runSQL,
 * runAllFromCursor or showExecutionPlan. Each of these picks the selection or the whole text and
 * runs a runner through the workbench window's progress context, then gives the results to the
 * result composite. Bind variables, savepoints and the range of the last statement run (pt) stay
 * with each view across runs. The last bind values and the added Edit-menu items are held in
 * static state shared by all SQL editor views. The toolbar must be built before the editor
 * section, because that section reads the toolbar's database, and the editor must exist before
 * drop support and actions are created. On close, unsaved text and results of uncommitted DML lead
 * to commit or rollback and save prompts.
 */
package com.m.madmin.ui.views;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.actions.CopytoNewTabAction;
import com.m.madmin.ui.actions.GotoNextTabAction;
import com.m.madmin.ui.actions.SaveAsSQLFileAction;
import com.m.madmin.ui.actions.SaveSQLFileAction;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.platform.customs.views.MAdminViewPart;
import com.m.madmin.ui.preference.EditorPreference;
import com.m.madmin.ui.sqleditor.ISQLEditorUi;
import com.m.madmin.ui.sqleditor.SQLEditorComposite;
import com.m.madmin.ui.sqleditor.action.CapitalizeAction;
import com.m.madmin.ui.sqleditor.action.CommentAction;
import com.m.madmin.ui.sqleditor.action.IndentAction;
import com.m.madmin.ui.sqleditor.action.InvertCaseAction;
import com.m.madmin.ui.sqleditor.action.LowerCaseAction;
import com.m.madmin.ui.sqleditor.action.SentencizeAction;
import com.m.madmin.ui.sqleditor.action.UncommentAction;
import com.m.madmin.ui.sqleditor.action.UnindentAction;
import com.m.madmin.ui.sqleditor.action.UpperCaseAction;
import com.m.madmin.ui.sqleditor.result.SQLResultComposite;
import com.m.madmin.ui.sqleditor.runner.ExecutionPlanResult;
import com.m.madmin.ui.sqleditor.runner.ExecutionPlanRunner;
import com.m.madmin.ui.sqleditor.runner.SQLResult;
import com.m.madmin.ui.sqleditor.runner.SQLRunner;
import com.m.madmin.ui.sqleditor.script.RecallNamedScriptAction;
import com.m.madmin.ui.sqleditor.script.RunScriptFileAction;
import com.m.madmin.ui.sqleditor.script.SaveAsNamedScriptAction;
import com.m.madmin.ui.sqleditor.toolbar.SQLEditorToolbar;
import com.m.madmin.ui.util.SqlUtil;
import com.m.madmin.ui.util.Util;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.jface.text.ITextListener;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.TextEvent;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.StyledTextDropTargetEffect;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartConstants;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.handlers.IHandlerActivation;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.texteditor.FindReplaceAction;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.eclipse.ui.texteditor.ITextEditorExtension2;
import org.eclipse.ui.texteditor.IUpdate;
import org.eclipse.ui.texteditor.IncrementalFindAction;

/**
 * Implements ITextEditorExtension2 and ISaveablePart2, so the find actions and the workbench treat
 * the view like an editor: input always counts as modifiable, and closing goes through
 * promptToSaveOnClose.
 */
public class SQLEditorView extends MAdminViewPart implements ISQLEditorUi,
		ITextEditorExtension2, ISaveablePart2 {

	/**
	 * Returned by getViewId, and used as the prefix of every ACT_ command id below, so changing it
	 * also changes those ids.
	 */
	public final static String ID_VIEW = "com.m.madmin.ui.views.SQLEditorView"; //$NON-NLS-1$

	private SQLEditorToolbar toolBar;

	private SashForm sashForm;

	private SQLEditorComposite sqlEditorComposite;

	private SQLResultComposite resultComposite;

	private SourceViewer sourceViewer;

	/**
	 * Path passed to SaveSQLFileAction by doSave; it stays empty until setFilepath is called.
	 */
	private String filepath = ""; //$NON-NLS-1$

	/**
	 * Set by document edits through the text listener, and read by isDirty and isSaveOnCloseNeeded
	 * to decide whether closing the view prompts.
	 */
	boolean isDirty = false;

	boolean isReadOnly = false;

	/**
	 * When true, each run asks the result composite to clear its output first; it is flipped by
	 * the menu toggle or by Ctrl+','.
	 */
	private boolean clearResultQueryOutput = true;

	/**
	 * Passed negated as the second argument of resultComposite.reset, so true keeps earlier
	 * results; it is flipped by the menu toggle or by Ctrl+'.'.
	 */
	private boolean appendResultQuery = false;

	public static final int NO_UPDATE_COUNT = -1;
	
	/**
	 * Handed to each SQLRunner and replaced by the runner's list after the run, so savepoints made
	 * by one run are still there for the next run in this view.
	 */
	private ArrayList<Savepoint> savepointList = new ArrayList<Savepoint>();

	public static final String ACT_SELECT_ONE_AND_RUN_ID = ID_VIEW
			+ ".selectOneAndRun"; //$NON-NLS-1$

	public static final String ACT_SELECT_ONE_AND_RUN_IN_BLOCK_ID = ID_VIEW
			+ ".selectOneAndRunInBlock"; //$NON-NLS-1$

	public static final String ACT_SELECT_NEXT_ONE_AND_RUN_ID = ID_VIEW
			+ ".selectNextOneAndRun"; //$NON-NLS-1$

	public static final String ACT_SELECT_ONE_AND_PLAN_ID = ID_VIEW
			+ ".selectOneAndPlan"; //$NON-NLS-1$

	public static final String ACT_CLEAR_QUERY_RESULT_OUTPUT = ID_VIEW
			+ ".clearQueryResultOutput"; //$NON-NLS-1$

	public static final String ACT_APPEND_QUERY_RESULT = ID_VIEW
			+ ".appendQueryResult"; //$NON-NLS-1$

	public static final String ACT_INDENT_ID = ID_VIEW + ".indent"; //$NON-NLS-1$

	public static final String ACT_UNINDENT_ID = ID_VIEW + ".unindent"; //$NON-NLS-1$

	public static final String ACT_COMMENT_ID = ID_VIEW + ".comment"; //$NON-NLS-1$

	public static final String ACT_UNCOMMENT_ID = ID_VIEW + ".uncomment"; //$NON-NLS-1$

	public static final String ACT_LOWERCASE_ID = ID_VIEW + ".lowercase"; //$NON-NLS-1$

	public static final String ACT_UPPERCASE_ID = ID_VIEW + ".uppercase"; //$NON-NLS-1$

	public static final String ACT_CAPITALIZE_ID = ID_VIEW + ".capitalize"; //$NON-NLS-1$

	public static final String ACT_SENTENCIZE_ID = ID_VIEW + ".sentencize"; //$NON-NLS-1$

	public static final String ACT_INVERTCASE_ID = ID_VIEW + ".invertcase"; //$NON-NLS-1$

	public static final String MAXIMIZE_SQL_ID = "com.m.madmin.ui.actions.SetSashFormAction1"; //$NON-NLS-1$

	public static final String MAXIMIZE_RESULT_ID = "com.m.madmin.ui.actions.SetSashFormAction2"; //$NON-NLS-1$

	public static final String SPLIT_PANE_EVENLY_ID = "com.m.madmin.ui.actions.SetSashFormAction3"; //$NON-NLS-1$

	public static final String COPY_TO_NEW_TAB_ID = "com.m.madmin.ui.actions.CopyToNewTabAction"; //$NON-NLS-1$

	public static final String GOTO_NEXT_TAB_ID = "com.m.madmin.ui.actions.GotoTabAction1"; //$NON-NLS-1$

	public static final String GOTO_PREVIOUS_TAB_ID = "com.m.madmin.ui.actions.GotoTabAction2"; //$NON-NLS-1$

	private Action actSelectOneAndRun;

	private Action actSelectOneAndRunInBlock;

	private Action actSelectNextOneAndRun;

	private Action actSelectOneAndPlan;

	private Action actClearQueryResultOutput;

	private Action actAppendQueryResult;

	private Action actIndent;

	private Action actUnindent;

	private Action actComment;

	private Action actUncomment;

	private Action actLowercase;

	private Action actUppercase;

	private Action actCapitalize;

	private Action actSentencize;

	private Action actInvertcase;

	private Action maximizeSQL;

	private Action maximizeResult;

	private Action splitPaneEvenly;

	private Action copytoNewTab;

	private Action gotoNextTab;

	private Action gotoPreviousTab;

	private Action runScript;

	private Action saveScript;

	private Action recallScript;

	/**
	 * Selection range (x is the start offset, y the length) captured just before a statement runs;
	 * setCaretOffset adds its line to statement-relative line numbers. setPTnull clears it before
	 * most runs.
	 */
	private Point pt;

	/**
	 * Handler activations deactivated in dispose.
	 */
	private HashSet<IHandlerActivation> activations = new HashSet<IHandlerActivation>();

	/**
	 * Global action ids refreshed on every selection change; they must match keys passed to
	 * setGlobalAction, or updateAction finds no action.
	 */
	private List<String> fSelectionActions = new ArrayList<String>(3);

	/**
	 * Global action ids refreshed on every text change, with the same lookup rule as
	 * fSelectionActions.
	 */
	private List<String> fContentActions = new ArrayList<String>(3);

	/**
	 * Maps a global action id to its handler; filled by setGlobalAction and read by updateAction.
	 */
	private Map<String, IAction> fGlobalActions = new HashMap<String, IAction>();

	private IAction findReplaceAction;

	private IAction findIncreAction;

	/**
	 * One Separator instance used for every separator this view adds to the Edit menu, so
	 * removeActions can remove it by identity.
	 */
	private Separator editSeparator = new Separator();

	/**
	 * Edit-menu items added by the first SQL editor view, removed when the last one closes.
	 */
	private static final ArrayList<IContributionItem> editMenuItems = new ArrayList<IContributionItem>();

	private ActionContributionItem cbIndent;

	private ActionContributionItem cbUnindent;

	private ActionContributionItem cbComment;

	private ActionContributionItem cbUncomment;

	private ActionContributionItem cbLowercase;

	private ActionContributionItem cbUppercase;

	private ActionContributionItem cbCapitalize;

	private ActionContributionItem cbSentencize;

	private ActionContributionItem cbInvertcase;

	/**
	 * Items for the view menu: toolbar items, then editor items, then this view's toggles, pane
	 * and tab actions and script actions, in that order.
	 */
	private ArrayList<IContributionItem> actionMenu;

	protected int sqlType = 0;

	/**
	 * Bind variable values merged across runs; getBindVariables hands out this same map.
	 */
	protected Map cachedBindVariables = new HashMap(10);

	private boolean isNeedCommit = false;

	public void init(IViewSite site) throws PartInitException {
		super.init(site);
	}

	/**
	 * Redraws the toolbar, viewer and composite; setCaretOffset calls it before highlighting.
	 */
	public void refresh() {
		toolBar.refresh();
		sourceViewer.refresh();
		sqlEditorComposite.redraw();
	}

	/**
	 * Order matters: createEditorSection reads the database through the toolbar, and setDrop and
	 * createEditActions use the viewer and composite that createEditorSection builds.
	 */
	public void createPartControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.horizontalSpacing = 2;
		layout.verticalSpacing = 2;
		container.setLayout(layout);
		// 1 : Toolbar of SQL Editor
		toolBar = new SQLEditorToolbar(this, container, SWT.NONE);
		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
		toolBar.setLayoutData(layoutData);

		// 2 : SQL Edit, Result Sashform
		sashForm = new SashForm(container, SWT.NONE);
		layoutData = new GridData(GridData.FILL_BOTH
				| GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		sashForm.setLayoutData(layoutData);
		sashForm.setOrientation(SWT.VERTICAL);
		Composite editorContainer = new Composite(sashForm, SWT.NONE);
		createEditorSection(editorContainer);
		resultComposite = new SQLResultComposite(sashForm, SWT.NONE);
		resultComposite.setSqlEditorView(this);
		// Editor and results share the height 6 to 4, e.g. 600 and 400 pixels of a 1000-pixel
		// sash.
		sashForm.setWeights(new int[] { 6, 4 });

		setDrop();
		createEditActions();
	}

	/**
	 * Builds the SQLEditorComposite for the toolbar's current database, applies the line wrapping
	 * and line number preferences, and wires selection, text and key listeners to the widget.
	 */
	private void createEditorSection(Composite parent) {
		parent.setLayout(new FillLayout());
		boolean lineWrapping = EditorPreference.getPreferenceStore().getBoolean(
				"line_wrapping"); //$NON-NLS-1$
		sqlEditorComposite = new SQLEditorComposite(parent, SWT.NONE,
				getCurrentDatabase(), lineWrapping);
		// As in the PSM editor, the ruler (bookmarks) stays and only the line numbers follow the page.
		if (!EditorPreference.getPreferenceStore().getBoolean("lineNumberRuler")) //$NON-NLS-1$
			sqlEditorComposite.getSourceViewer().removeVerticalRulerColumn(sqlEditorComposite.getLineNumberRulerColumn());

		// Starts with an empty document; setInput later replaces it with a new Document.
		IDocument doc = new Document();
		sqlEditorComposite.setInput(doc);
		sqlEditorComposite.setEditable(true);
		sourceViewer = sqlEditorComposite.getSourceViewer();
		// Selection changes refresh cut, copy and paste; text changes mark the view dirty and
		// refresh undo, redo and the find actions.
		sourceViewer.getSelectionProvider().addSelectionChangedListener(
				getSelectionChangedListener());
		sourceViewer.addTextListener(getTextListener());

		// Makes the viewer the site's selection provider, so other parts can see the SQL text
		// selection.
		getSite().setSelectionProvider(sourceViewer);

		final StyledText control = sourceViewer.getTextWidget();
		// The key listener runs the shortcuts; the verify listener only vetoes the widget's own
		// handling of two keys.
		control.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				handleKeyPressed(e);
			}
		});
		control.addVerifyKeyListener(new VerifyKeyListener() {
			public void verifyKey(VerifyEvent event) {
				handleVerifyKeyPressed(event);
			}
		});
	}

	/**
	 * Creates every action of the view: run and plan actions, block editing actions with
	 * accelerators, find actions, result toggles and global edit handlers. It registers key
	 * bindings under the SQL editor scope, adds block actions to the shared Edit menu once, and
	 * builds the view menu list.
	 */
	private void createEditActions() {
		IActionBars actionBars = getViewSite().getActionBars();
		// The three statement actions and the plan action share one pattern: clear pt, possibly
		// move the selection, capture pt, run, then mark the shown result read-only.
		actSelectOneAndRun = new Action() {
			public void run() {
				// pt is taken only after the select action has changed the selection, so
				// setCaretOffset measures from the start of the statement that actually runs.
				setPTnull();

				// getAction(ACT_SELECTONE) must return a SelectStatementAction, or this cast fails.
				SQLEditorComposite.SelectStatementAction selectOne = (SQLEditorComposite.SelectStatementAction) sqlEditorComposite
						.getAction(SQLEditorComposite.ACT_SELECTONE);
				selectOne.run();
				pt = getSQLEditor().getTextWidget().getSelectionRange();
				runSQL();

				// Marking read-only is skipped when the selected result folder has no result
				// component.
				if (resultComposite
						.getCurrentResultComp(resultComposite
								.getSelectedFolderIndex()) == null)
					return;
				resultComposite
						.getCurrentResultComp(
								resultComposite.getSelectedFolderIndex())
						.setReadOnly(true);
			}
		};
		actSelectOneAndRun.setActionDefinitionId(ACT_SELECT_ONE_AND_RUN_ID);

		// Runs what is selected now, or the whole text if nothing is selected, without reselecting
		// a statement first.
		actSelectOneAndRunInBlock = new Action() {
			public void run() {
				setPTnull();
				pt = getSQLEditor().getTextWidget().getSelectionRange();
				runSQL();

				if (resultComposite
						.getCurrentResultComp(resultComposite
								.getSelectedFolderIndex()) == null)
					return;
				resultComposite
						.getCurrentResultComp(
								resultComposite.getSelectedFolderIndex())
						.setReadOnly(true);
			}
		};
		actSelectOneAndRunInBlock
				.setActionDefinitionId(ACT_SELECT_ONE_AND_RUN_IN_BLOCK_ID);

		actSelectNextOneAndRun = new Action() {
			public void run() {
				setPTnull();

				// getAction(ACT_SELECTNEXT) must return a SelectNextStatementAction. Its getNextSQL is
				// read only after run() has moved the selection.
				SQLEditorComposite.SelectNextStatementAction selectNextOne = (SQLEditorComposite.SelectNextStatementAction) sqlEditorComposite
						.getAction(SQLEditorComposite.ACT_SELECTNEXT);
				selectNextOne.run();
				pt = getSQLEditor().getTextWidget().getSelectionRange();

				runSQL(selectNextOne.getNextSQL());
				if (resultComposite
						.getCurrentResultComp(resultComposite
								.getSelectedFolderIndex()) == null)
					return;
				resultComposite
						.getCurrentResultComp(
								resultComposite.getSelectedFolderIndex())
						.setReadOnly(true);
			}
		};
		actSelectNextOneAndRun
				.setActionDefinitionId(ACT_SELECT_NEXT_ONE_AND_RUN_ID);

		// Uses the same selection step as actSelectOneAndRun, but sends the statement to
		// showExecutionPlan.
		actSelectOneAndPlan = new Action() {
			public void run() {
				setPTnull();

				SQLEditorComposite.SelectStatementAction selectOne = (SQLEditorComposite.SelectStatementAction) sqlEditorComposite
						.getAction(SQLEditorComposite.ACT_SELECTONE);
				selectOne.run();
				pt = getSQLEditor().getTextWidget().getSelectionRange();

				showExecutionPlan();
				if (resultComposite
						.getCurrentResultComp(resultComposite
								.getSelectedFolderIndex()) == null)
					return;
				resultComposite
						.getCurrentResultComp(
								resultComposite.getSelectedFolderIndex())
						.setReadOnly(true);
			}
		};
		actSelectOneAndPlan.setActionDefinitionId(ACT_SELECT_ONE_AND_PLAN_ID);

		// SQL Block Actions
		actIndent = new IndentAction();
		actIndent.setText(ViewsMessages
				.getString("SQLEditorView.ActionIndent.label")); // $NON-NLS-1$
		actIndent.setAccelerator(SWT.TAB);
		actIndent.setActionDefinitionId(ACT_INDENT_ID);
		cbIndent = new ActionContributionItem(actIndent);

		actUnindent = new UnindentAction();
		actUnindent.setText(ViewsMessages
				.getString("SQLEditorView.ActionUnindent.label")); // $NON-NLS-1$
		actUnindent.setAccelerator(SWT.SHIFT | SWT.TAB);
		actUnindent.setActionDefinitionId(ACT_UNINDENT_ID);
		cbUnindent = new ActionContributionItem(actUnindent);

		actComment = new CommentAction();
		actComment.setText(ViewsMessages
				.getString("SQLEditorView.ActionComment.label")); // $NON-NLS-1$
		actComment.setAccelerator(SWT.CTRL | '-');
		actComment.setActionDefinitionId(ACT_COMMENT_ID);
		cbComment = new ActionContributionItem(actComment);

		actUncomment = new UncommentAction();
		actUncomment.setText(ViewsMessages
				.getString("SQLEditorView.ActionUncomment.label")); // $NON-NLS-1$
		actUncomment.setAccelerator(SWT.CTRL | SWT.SHIFT | '-');
		actUncomment.setActionDefinitionId(ACT_UNCOMMENT_ID);
		cbUncomment = new ActionContributionItem(actUncomment);

		actLowercase = new LowerCaseAction();
		actLowercase.setText(ViewsMessages
				.getString("SQLEditorView.ActionLowercase.label")); // $NON-NLS-1$
		actLowercase.setAccelerator(SWT.CTRL | 'U');
		actLowercase.setActionDefinitionId(ACT_LOWERCASE_ID);
		cbLowercase = new ActionContributionItem(actLowercase);

		actUppercase = new UpperCaseAction();
		actUppercase.setText(ViewsMessages
				.getString("SQLEditorView.ActionUppercase.label")); // $NON-NLS-1$
		actUppercase.setAccelerator(SWT.CTRL | SWT.SHIFT | 'U');
		actUppercase.setActionDefinitionId(ACT_UPPERCASE_ID);
		cbUppercase = new ActionContributionItem(actUppercase);

		actCapitalize = new CapitalizeAction();
		actCapitalize.setText(ViewsMessages
				.getString("SQLEditorView.ActionCapitalize.label")); // $NON-NLS-1$
		actCapitalize.setAccelerator(SWT.CTRL | SWT.SHIFT | 'A');
		actCapitalize.setActionDefinitionId(ACT_CAPITALIZE_ID);
		cbCapitalize = new ActionContributionItem(actCapitalize);

		actSentencize = new SentencizeAction();
		actSentencize.setText(ViewsMessages
				.getString("SQLEditorView.ActionSentensize.label")); // $NON-NLS-1$
		actSentencize.setAccelerator(SWT.CTRL | SWT.SHIFT | 'S');
		actSentencize.setActionDefinitionId(ACT_SENTENCIZE_ID);
		cbSentencize = new ActionContributionItem(actSentencize);

		actInvertcase = new InvertCaseAction();
		actInvertcase.setText(ViewsMessages
				.getString("SQLEditorView.ActionInvertcase.label")); // $NON-NLS-1$
		actInvertcase.setAccelerator(SWT.CTRL | 'I');
		actInvertcase.setActionDefinitionId(ACT_INVERTCASE_ID);
		cbInvertcase = new ActionContributionItem(actInvertcase);

		// Both find actions get this view as their part and reach the viewer through the
		// IFindReplaceTarget case in getAdapter. The "find" and "findIncremental." values are key
		// prefixes into the plugin's resource bundle.
		findReplaceAction = new FindReplaceAction(Platform
				.getResourceBundle(UIPlugin.getDefault().getBundle()), "find", //$NON-NLS-1$
				this);
		findReplaceAction.setActionDefinitionId(ITextEditorActionDefinitionIds.FIND_REPLACE);

		findIncreAction = new IncrementalFindAction(Platform
				.getResourceBundle(UIPlugin.getDefault().getBundle()),
				"findIncremental.", this, true); //$NON-NLS-1$

		// Clear Query Result Output
		actClearQueryResultOutput = new Action() {
			public void run() {
				reverseClearResultQueryOutput();
			}
		};

		actClearQueryResultOutput
				.setText(ViewsMessages
						.getString("SQLEditorView.ActionClearQueryResultOutput.label")); // $NON-NLS-1$
		actClearQueryResultOutput
				.setActionDefinitionId(ACT_CLEAR_QUERY_RESULT_OUTPUT);
		actClearQueryResultOutput.setChecked(clearResultQueryOutput);

		// Append Query Result
		actAppendQueryResult = new Action() {
			public void run() {
				reverseAppendResultQuery();
			}
		};
		actAppendQueryResult
				.setText(ViewsMessages
						.getString("SQLEditorView.ActionAppendQueryResult.label")); // $NON-NLS-1$
		actAppendQueryResult.setActionDefinitionId(ACT_APPEND_QUERY_RESULT);
		actAppendQueryResult.setChecked(appendResultQuery);

		// While this view is active, the workbench's global edit commands go to the composite's
		// own actions.
		setGlobalAction(actionBars, ActionFactory.CUT.getId(), sqlEditorComposite
				.getAction(SQLEditorComposite.ACT_CUT));
		setGlobalAction(actionBars, ActionFactory.COPY.getId(), sqlEditorComposite
				.getAction(SQLEditorComposite.ACT_COPY));
		setGlobalAction(actionBars, ActionFactory.PASTE.getId(), sqlEditorComposite
				.getAction(SQLEditorComposite.ACT_PASTE));
		setGlobalAction(actionBars, ActionFactory.DELETE.getId(), sqlEditorComposite
				.getAction(SQLEditorComposite.ACT_DELETE));
		setGlobalAction(actionBars, ActionFactory.UNDO.getId(), sqlEditorComposite
				.getAction(SQLEditorComposite.ACT_UNDO));
		setGlobalAction(actionBars, ActionFactory.REDO.getId(), sqlEditorComposite
				.getAction(SQLEditorComposite.ACT_REDO));
		setGlobalAction(actionBars, ActionFactory.SELECT_ALL.getId(), sqlEditorComposite
				.getAction(SQLEditorComposite.ACT_SELECTALL));
		setGlobalAction(actionBars, ActionFactory.PRINT.getId(), sqlEditorComposite
				.getAction(SQLEditorComposite.ACT_PRINT));
		setGlobalAction(actionBars, ActionFactory.FIND.getId(), findReplaceAction);
		setGlobalAction(actionBars, "FindIncremental", findIncreAction); //$NON-NLS-1$

		// The ITextEditorActionConstants ids equal the ActionFactory ids used as keys above, which
		// lets updateAction find these handlers.
		fSelectionActions.add(ITextEditorActionConstants.CUT);
		fSelectionActions.add(ITextEditorActionConstants.COPY);
		fSelectionActions.add(ITextEditorActionConstants.PASTE);

		fContentActions.add(ITextEditorActionConstants.UNDO);
		fContentActions.add(ITextEditorActionConstants.REDO);
		fContentActions.add(ITextEditorActionConstants.FIND);
		fContentActions.add("FindIncremental"); //$NON-NLS-1$

		// Registering binds each action to its definition id; the scope set below turns on the SQL
		// editor key context.
		getSite().getKeyBindingService().registerAction(actSelectOneAndRun);
		getSite().getKeyBindingService().registerAction(
				actSelectOneAndRunInBlock);
		getSite().getKeyBindingService()
				.registerAction(actSelectNextOneAndRun);
		getSite().getKeyBindingService().registerAction(actUnindent);
		getSite().getKeyBindingService().registerAction(actIndent);
		getSite().getKeyBindingService().registerAction(actComment);
		getSite().getKeyBindingService().registerAction(actUncomment);
		getSite().getKeyBindingService().registerAction(actLowercase);
		getSite().getKeyBindingService().registerAction(actUppercase);
		getSite().getKeyBindingService().registerAction(actCapitalize);
		getSite().getKeyBindingService().registerAction(actSentencize);
		getSite().getKeyBindingService().registerAction(actInvertcase);
		getSite().getKeyBindingService().setScopes(new String[] {"com.m.madmin.ui.sqlEditorScope"}); //$NON-NLS-1$
		getSite().getKeyBindingService().registerAction(actSelectOneAndPlan);

		// Only the first SQL editor view adds items to the Edit menu; while another one is open,
		// they are already there. existOpenedSQLEditor leaves this view out, so the check works
		// during creation.
		if (!existOpenedSQLEditor()) {

			MenuManager menu = (MenuManager) ((WorkbenchWindow) Util
					.getActivePage().getWorkbenchWindow()).getMenuBarManager()
					.find("edit"); //$NON-NLS-1$

			// Items are appended only when the menu currently ends in a separator or in the item
			// with id editEnd; otherwise the menu is left as it is.
			if (menu.getItems()[menu.getItems().length - 1] instanceof Separator
					|| menu.getItems()[menu.getItems().length - 1].getId() == "editEnd") { //$NON-NLS-1$
				// Counting items before adding lets the loop record exactly the entries added here
				// in editMenuItems, e.g. 20 items before and 28 after gives indices 20 to 27.
				int firstAdded = menu.getItems().length;
				menu.add(editSeparator);
				menu.add(editSeparator);
				menu.add(cbComment);
				menu.add(cbUncomment);
				menu.add(editSeparator);
				menu.add(cbLowercase);
				menu.add(cbUppercase);
				menu.add(cbCapitalize);
				menu.add(cbSentencize);
				menu.add(cbInvertcase);
				IContributionItem[] added = menu.getItems();
				for (int i = firstAdded; i < added.length; i++)
					editMenuItems.add(added[i]);
			}
		}

		// View menu's Action will be here
		actionMenu = new ArrayList<IContributionItem>();

		IContributionItem[] toolbarActions = toolBar
				.getActionContributionItemSet();
		for (int i = 0; i < toolbarActions.length; i++) {
			actionMenu.add(toolbarActions[i]);
		}

		IContributionItem[] editorCompContributions = sqlEditorComposite
				.getEditorCompContributionItems();
		for (int i = 0; i < editorCompContributions.length; i++) {
			actionMenu.add(editorCompContributions[i]);
		}

		actionMenu.add(new Separator());
		actionMenu.add(new ActionContributionItem(actClearQueryResultOutput));
		actionMenu.add(new ActionContributionItem(actAppendQueryResult));

		actionMenu.add(new Separator());
		// SQLEditorView's menu and SQL Block Actions
		maximizeSQL = new SetSashFormAction(false, 0);
		maximizeSQL.setActionDefinitionId(MAXIMIZE_SQL_ID);
		maximizeSQL.setText(ViewsMessages
				.getString("SQLEditorView.ActionMaximizeSQL.label")); // $NON-NLS-1$

		maximizeResult = new SetSashFormAction(false, 1);
		maximizeResult.setActionDefinitionId(MAXIMIZE_RESULT_ID);
		maximizeResult.setText(ViewsMessages
				.getString("SQLEditorView.ActionMaximizeResult.label")); // $NON-NLS-1$

		splitPaneEvenly = new SetSashFormAction(false, 2);
		splitPaneEvenly.setActionDefinitionId(SPLIT_PANE_EVENLY_ID);
		splitPaneEvenly.setText(ViewsMessages
				.getString("SQLEditorView.ActionSplitPaneEvenly.label")); // $NON-NLS-1$

		actionMenu.add(new ActionContributionItem(maximizeSQL));
		actionMenu.add(new ActionContributionItem(maximizeResult));
		actionMenu.add(new ActionContributionItem(splitPaneEvenly));

		copytoNewTab = new CopytoNewTabAction();
		copytoNewTab.setActionDefinitionId(COPY_TO_NEW_TAB_ID);
		copytoNewTab.setText(ViewsMessages
				.getString("SQLEditorView.ActionCopyToNewTab.label")); // $NON-NLS-1$

		gotoNextTab = new GotoNextTabAction(true);
		gotoNextTab.setActionDefinitionId(GOTO_NEXT_TAB_ID);
		gotoNextTab.setText(ViewsMessages
				.getString("SQLEditorView.ActionGoToNextTab.label")); // $NON-NLS-1$

		gotoPreviousTab = new GotoNextTabAction(false);
		gotoPreviousTab.setActionDefinitionId(GOTO_PREVIOUS_TAB_ID);
		gotoPreviousTab.setText(ViewsMessages
				.getString("SQLEditorView.ActionGoToPreviousTab.label")); // $NON-NLS-1$

		actionMenu.add(new Separator());
		actionMenu.add(new ActionContributionItem(copytoNewTab));
		actionMenu.add(new ActionContributionItem(gotoNextTab));
		actionMenu.add(new ActionContributionItem(gotoPreviousTab));

		runScript = new RunScriptFileAction();
		runScript.setText(ViewsMessages
				.getString("SQLEditorView.ActionRunScriptFile.label")); // $NON-NLS-1$

		saveScript = new SaveAsNamedScriptAction();
		saveScript
				.setText(ViewsMessages
						.getString("SQLEditorView.ActionSaveAsNamedScript.label")); // $NON-NLS-1$

		recallScript = new RecallNamedScriptAction();
		recallScript
				.setText(ViewsMessages
						.getString("SQLEditorView.ActionRecallNamedScript.label")); // $NON-NLS-1$

		actionMenu.add(new Separator());
		actionMenu.add(new ActionContributionItem(runScript));
		actionMenu.add(new ActionContributionItem(saveScript));
		actionMenu.add(new ActionContributionItem(recallScript));
	}

	/**
	 * Records the handler for updateAction and installs it as the view's global handler for the
	 * id.
	 */
	private void setGlobalAction(IActionBars actionBars, String actionID,
			IAction action) {
		fGlobalActions.put(actionID, action);
		actionBars.setGlobalActionHandler(actionID, action);
		actionBars.setGlobalActionHandler(actionID, action);
	}

	/**
	 * Only document edits mark the view dirty; text events with no document event, which come from
	 * viewer-only changes, leave the flag alone. Undo, redo and find are refreshed in both cases.
	 */
	private ITextListener getTextListener() {
		return new ITextListener() {
			public void textChanged(TextEvent event) {
				if (event.getDocumentEvent() != null) {
					setIsDirty(true);
				}
				updateContentDependentActions();
			}
		};
	}

	protected final ISelectionChangedListener getSelectionChangedListener() {
		return new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateSelectionDependentActions();
			}
		};
	}

	protected void updateSelectionDependentActions() {
		Iterator<String> iterator = fSelectionActions.iterator();
		while (iterator.hasNext())
			updateAction(iterator.next());
	}

	protected void updateContentDependentActions() {
		Iterator<String> iterator = fContentActions.iterator();
		while (iterator.hasNext())
			updateAction(iterator.next());
	}

	/**
	 * Ids with no recorded action, or whose action does not implement IUpdate, are skipped.
	 */
	protected void updateAction(String actionId) {
		IAction action = fGlobalActions.get(actionId);
		if (action instanceof IUpdate)
			((IUpdate) action).update();
	}

	protected void reverseClearResultQueryOutput() {
		clearResultQueryOutput = !clearResultQueryOutput;
		actClearQueryResultOutput.setChecked(clearResultQueryOutput);
	}

	protected void reverseAppendResultQuery() {
		appendResultQuery = !appendResultQuery;
		actAppendQueryResult.setChecked(appendResultQuery);
	}

	/**
	 * Find actions and other workbench code adapt the view to these two interfaces, and both are
	 * answered from the source viewer; any other type goes to the superclass.
	 */
	public Object getAdapter(Class adapter) {
		if (ITextOperationTarget.class.equals(adapter)) {
			return sourceViewer.getTextOperationTarget();
		}

		if (IFindReplaceTarget.class.equals(adapter)) {
			return sourceViewer.getFindReplaceTarget();
		}

		return super.getAdapter(adapter);
	}

	public void setPTnull() {
		pt = null;
	}

	/**
	 * Shortcuts are chosen by modifier first. With Ctrl+Shift, only the two format characters are
	 * tried. With Ctrl alone, undo, redo and print are tried, then '[' by key code, then the two
	 * toggles. Any state without Ctrl, Shift and Alt included, goes to the function keys.
	 */
	private void handleKeyPressed(KeyEvent evt) {

		if (((evt.stateMask & SWT.CTRL) != 0)
				&& ((evt.stateMask & SWT.SHIFT) != 0)) {
			switch (evt.character) {
			// These control characters, with Ctrl+Shift held, run format on the selection or
			// format on all the text; any other character stops here.
			case 0x06:
				sqlEditorComposite.getAction(SQLEditorComposite.ACT_FORMAT).run();
				return;
			case 0x0F:
				sqlEditorComposite.getAction(SQLEditorComposite.ACT_FORMATALL).run();
				return;
			}
		} else if ((evt.stateMask & SWT.CTRL) != 0) {
			switch (evt.character) {
			// This is the same action registered as the global REDO handler, getAction(ACT_REDO).
			case 0x19:
				IAction redo = sqlEditorComposite
						.getAction(SQLEditorComposite.ACT_REDO);
				redo.run();
				return;
			// This is the same action registered as the global UNDO handler, getAction(ACT_UNDO).
			case 0x1A:
				IAction undo = sqlEditorComposite
						.getAction(SQLEditorComposite.ACT_UNDO);
				undo.run();
				return;
			// Print uses the same composite action registered as the global PRINT handler.
			case 0x10:
				IAction print = sqlEditorComposite
						.getAction(SQLEditorComposite.ACT_PRINT);
				print.run();
				return;
			}
			// '[' is matched by keyCode, unlike the character matches around it.
			switch (evt.keyCode) {
			case '[':
				runAllFromCursor();
				return;
			}
			switch (evt.character) {
			case ',':
				reverseClearResultQueryOutput();
				return;
			case '.':
				reverseAppendResultQuery();
				return;
			}
		} else {
			switch (evt.keyCode) {
			// F5 runs as read-only and F6 runs with isReadOnly false; both use the selection or
			// the whole text. Only F5 clears pt first, so under F6 pt keeps its old value.
			case SWT.F5:
				setPTnull();
				runSQL();
				return;
			case SWT.F6:
				runSQL(false);
				return;
			case SWT.F7:
				setPTnull();
				showExecutionPlan();
				return;
			case SWT.F8:
				// F8 has no return, but it is the last case.
				Util.showView("com.m.madmin.ui.views.TemplateView", true); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Vetoing these two characters stops the text widget from acting on them itself, while
	 * handleKeyPressed runs the composite's redo and undo actions for the same characters. Events
	 * already vetoed, or without Ctrl, are left untouched.
	 */
	private void handleVerifyKeyPressed(VerifyEvent event) {
		if (!event.doit)
			return;

		if ((event.stateMask & SWT.CTRL) == 0)
			return;

		switch (event.character) {
		case 0x19: /* direct modification 'ctrl+Y' */
		case 0x1A: /* direct modification 'ctrl+Z' */
			event.doit = false;
		}
	}

	public Action getActSelectOneAndRun() {
		return actSelectOneAndRun;
	}

	public Action getActSelectNextOneAndRun() {
		return actSelectNextOneAndRun;
	}

	public Action getActSelectOneAndPlan() {
		return actSelectOneAndPlan;
	}

	/**
	 * Returns the selected text when at least one character is selected, otherwise the whole
	 * widget text.
	 */
	protected String getTextSelection() {

		if (sourceViewer.getTextWidget().getSelectionCount() > 0)
			return sourceViewer.getTextWidget().getSelectionText();
		else
			return sourceViewer.getTextWidget().getText();
	}

	/**
	 * Replaces the whole document, so the composite's text becomes exactly the given text.
	 */
	public void setInput(String text) {
		IDocument doc = new Document(text);
		sqlEditorComposite.setInput(doc);
	}

	public String getInput() {
		return sqlEditorComposite.getText();
	}

	public void setFocus() {
		sqlEditorComposite.setFocus();
	}

	public boolean isDirty() {
		return isDirty;
	}

	/**
	 * PROP_DIRTY makes the workbench query isDirty again and update the part's dirty state.
	 */
	public void setIsDirty(boolean isDirty) {
		this.isDirty = isDirty;
		firePropertyChange(IWorkbenchPartConstants.PROP_DIRTY);
	}

	public IDatabase getCurrentDatabase() {
		return toolBar.getCurrentDatabase();
	}

	/**
	 * Passed to every runner; it is true here, and a subclass may override it.
	 */
	protected boolean getAutoCommit() {
		return true;
	}

	/**
	 * Runs the selection, or the whole text when nothing is selected, as read-only with the
	 * current clear and append toggles. Afterwards it zeroes the result composite's affected-row
	 * count if that count is not zero.
	 */
	public void runSQL() {
		String sqlText = sqlEditorComposite.getSelectedText();
		if (sqlText == null || sqlText.length() == 0)
			sqlText = sqlEditorComposite.getText();
			internalRunSQL(sqlText, true, clearResultQueryOutput,
					appendResultQuery);
			if(resultComposite.getAffectedRows() != 0) resultComposite.resetAffectedRows();

	}

	/**
	 * Same as runSQL() except that the caller chooses isReadOnly; F6 passes false.
	 */
	public void runSQL(boolean isReadOnly) {

		String sqlText = sqlEditorComposite.getSelectedText();
		if (sqlText == null || sqlText.length() == 0)
			sqlText = sqlEditorComposite.getText();
			internalRunSQL(sqlText, isReadOnly, clearResultQueryOutput,
					appendResultQuery);
			if(resultComposite.getAffectedRows() != 0) resultComposite.resetAffectedRows();

	}

	/**
	 * Runs exactly the given SQL, and does nothing on null or empty input, with no fallback to the
	 * editor text; actSelectNextOneAndRun passes the next statement's text.
	 */
	public void runSQL(String SQL) {
		if (SQL == null || SQL.length() == 0)
			return;
			
			internalRunSQL(SQL, true, clearResultQueryOutput, appendResultQuery);
			if(resultComposite.getAffectedRows() != 0) resultComposite.resetAffectedRows();

	}

	/**
	 * Runs from the start of the statement holding the caret to the end of the document, then
	 * moves the caret to the end.
	 */
	public void runAllFromCursor() {
		StyledText stldTxt = sqlEditorComposite.getTextWidget();
		int caretOffset = stldTxt.getCaretOffset();
		SqlUtil sqlUtil = new SqlUtil();
		// selectOneStatement returns the start and end offsets at indices 0 and 1; it is called
		// twice with the same text and caret to read both.
		int startOffset = sqlUtil.selectOneStatement(
				sqlEditorComposite.getText(), caretOffset)[0];
		int endOffset = sqlUtil.selectOneStatement(
				sqlEditorComposite.getText(), caretOffset)[1];

		// A caret after the end of its statement, e.g. caret 120 with the statement ending at 110,
		// runs nothing.
		if (endOffset < caretOffset)
			return;

		// StyledText.getText(start, end) includes end, so charCount - 1 reaches the last
		// character; with 300 characters and start 40 this takes offsets 40 to 299.
		String sqlText = stldTxt.getText(startOffset,
				stldTxt.getCharCount() - 1);

		if (sqlText == null || sqlText.length() == 0)
			sqlText = sqlEditorComposite.getText();
			internalRunSQL(sqlText, true, clearResultQueryOutput,
					appendResultQuery);
			if(resultComposite.getAffectedRows() != 0) resultComposite.resetAffectedRows();

			stldTxt.setCaretOffset(stldTxt.getCharCount());
	}

	/**
	 * Scripts always clear the output and replace results, whatever the view's toggles say.
	 */
	public void runScript(String sqlText) {
		internalRunSQL(sqlText, true, true, false);
	}

	/**
	 * Shared by every run path: write history, pick bind values, build an SQLRunner, run it in the
	 * workbench window's progress context, then pass its results to resultComposite. Errors from
	 * the run end in a user error dialog.
	 */
	private void internalRunSQL(String sqlText, boolean isReadOnly,
			boolean clearOutput, boolean appendResult) {
		// History is written before the database check; saveSQL itself does nothing when no
		// database is selected.
		saveSQL(sqlText);
		IDatabase database = getCurrentDatabase();
		StringBuffer includeRowidSQL = new StringBuffer();

		if (database == null)
			return;

		// values starts as this view's cached map. When that map is empty and the text equals the
		// plugin-wide last SQL run with bind values, ignoring case, those shared values are used
		// instead.
		HashMap values = getBindVariables();
		if (values.size() == 0 && UIPlugin.getCurrentSql() != null
				&& UIPlugin.getCurrentSql().equalsIgnoreCase(sqlText)) {
			values = (HashMap) UIPlugin.getCurrentBindVariables();
		}

		SQLRunner runner = new SQLRunner(database, includeRowidSQL.toString(),
				sqlText, values, getAutoCommit(), isReadOnly, savepointList);

		try {
			// The reset comes before prepareRun, so it takes effect even when prepareRun returns
			// false and nothing runs.
			resultComposite.reset(clearOutput, !appendResult);
			if (!runner.prepareRun())
				return;

			// With fork and cancelable both true, the runner runs off the UI thread and this call
			// returns only when it is done; exceptions thrown inside arrive here wrapped in
			// InvocationTargetException.
			Util.getActiveWorkbenchWindow().run(true, true, runner);

			// Keeps the runner's savepoints for the next run in this view.
			savepointList = runner.getSavepointList();
			
			setBindVariables(runner.getValues());

			// When values is this view's own map, setBindVariables above has already merged the
			// runner's values into it, so this test sees them. Non-empty values are stored as the
			// plugin-wide last SQL and bind values.
			if (values.size() != 0) {
				UIPlugin.currentSql = sqlText;
				UIPlugin.currentBindVariables = runner.getValues();
			}

			// A failure of the whole run becomes a DataException, which the catch below shows with
			// its message.
			Exception globalException = runner.getGlobalException();
			if (globalException != null) {
				throw new DataException(ViewsMessages
						.getString("SQLEditorView.DataExceptionMessage1"), //$NON-NLS-1$
						globalException);
			}

			// A canceled run shows no results; otherwise the result composite is itself run as a
			// runnable in the same progress context.
			if (!runner.isCanceled()) {
				resultComposite.setResults(runner.getResults());
				resultComposite.setExecuteTime(runner.getQueryExecuteTime());
				resultComposite.setServerExecuteTime(runner
						.getServerExecuteTime());
				resultComposite.setReadOnly(isReadOnly);
				Util.getActiveWorkbenchWindow().run(true, true,
						resultComposite);
			}
			
			// Closes the progress dialog later on the UI thread, once pending events are
			// processed; the captured runner is effectively final.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					if(runner.getProgressDialog() != null)
						runner.getProgressDialog().close();	
				}
			});
		} catch (DataException e) {
			Util.openUserError(getSite().getShell(), ViewsMessages
					.getString("SQLEditorView.MessageTitle"), e.getMessage()); //$NON-NLS-1$
		} catch (Exception e) {
			// For an InvocationTargetException, the message of the wrapped exception is shown
			// instead of the wrapper's; when nothing is wrapped, no dialog opens.
			e.printStackTrace();
			if (e instanceof InvocationTargetException) {
				Throwable th = ((InvocationTargetException) e)
						.getTargetException();
				if (th != null) {
					Util.openUserError(getSite().getShell(), ViewsMessages
							.getString("SQLEditorView.MessageTitle"), th //$NON-NLS-1$
							.getMessage());
				}
			} else {
				Util.openUserError(getSite().getShell(), ViewsMessages
						.getString("SQLEditorView.MessageTitle"), e //$NON-NLS-1$
						.getMessage());
			}
		}
	}

	/**
	 * Plans the selection, or the whole text when nothing is selected.
	 */
	public void showExecutionPlan() {

		String sqlText = sqlEditorComposite.getSelectedText();
		if (sqlText == null || sqlText.length() == 0)
			sqlText = sqlEditorComposite.getText();

		internalShowExecutionPlan(sqlText);
	}

	/**
	 * Unlike internalRunSQL, this writes no history and resets the result composite only after the
	 * run. A failure of the run itself is reported, and processing then goes on with whatever
	 * results the runner holds.
	 */
	public void internalShowExecutionPlan(String sqlText) {
		IDatabase database = getCurrentDatabase();
		if (database == null) {
			System.out.println("Selected database is null"); //$NON-NLS-1$
			return;
		}
		HashMap values = getBindVariables();

		ExecutionPlanRunner runner = new ExecutionPlanRunner(database, sqlText,
				values, getAutoCommit());
		try {
			// When prepareRun returns false, the call ends and the output is unchanged.
			if (!runner.prepareRun())
				return;
			try {
				Util.getActiveWorkbenchWindow().run(true, true, runner);
			} catch (Exception ex) {
				ex.printStackTrace();
				Util.openUserError(Display.getDefault().getActiveShell(), ViewsMessages
						.getString("SQLEditorView.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
			}
			// Bind values are merged even when the run threw, since that exception was caught just
			// above.
			setBindVariables(runner.getValues());
			Exception globalException = runner.getGlobalException();
			if (globalException != null) {
				throw new DataException(ViewsMessages
						.getString("SQLEditorView.DataExceptionMessage1"), //$NON-NLS-1$
						globalException);
			}

			resultComposite.reset(clearResultQueryOutput, !appendResultQuery);
			resultComposite.setExecuteTime(runner.getQueryExecuteTime());
			// Results carrying their own exception are logged to standard error, but are still
			// passed to addExecutionPlanResults with the rest.
			ExecutionPlanResult[] results = runner.getResults();
			for (int i = 0; i < results.length; i++) {
				if (results[i].getException() != null) {
					System.err.println(ViewsMessages
							.getString("SQLEditorView.DataExceptionMessage1") //$NON-NLS-1$
							+ results[i].getSQL());
					results[i].getException().printStackTrace();
				}
			}
			resultComposite.addExecutionPlanResults(results);
		} catch (DataException e) {
			e.printStackTrace();
			Util.openUserError(getSite().getShell(), ViewsMessages
					.getString("SQLEditorView.MessageTitle"), e.getMessage()); //$NON-NLS-1$
			return;
		}
	}

	/**
	 * Highlights in red the span from a reported line and column to the end of that line, scrolls
	 * to it and focuses the editor. lineNumber and colNumber are decimal strings, and "0" is
	 * handled as a special case for both.
	 */
	public void setCaretOffset(String lineNumber, String colNumber) {
		refresh();
		// Any exception in this block, such as NumberFormatException from a non-numeric argument
		// or IllegalArgumentException from an offset outside the text, is swallowed, and whatever
		// was done before it stays.
		try {

			int startOffset = 0;
			int endOffset = 0;
			int lineLength = 0;
			int lineCount = 0;

			StyledText styledText = getSQLEditor().getTextWidget();
			// lineCount holds the index of the last line, e.g. 10 lines gives 9.
			lineCount = styledText.getLineCount() - 1;

			// With a run range, lineNumber counts from the statement: a statement starting on line
			// index 4 with lineNumber "3" gives 4 + 1 + 2 = 7, and "0" gives the statement's own
			// index, 4.
			if (pt != null) {
				if (lineNumber.equals("0")) //$NON-NLS-1$
					lineNumber = styledText.getLineAtOffset(pt.x) + ""; //$NON-NLS-1$
				else
					lineNumber = (styledText.getLineAtOffset(pt.x) + 1 + (Integer
							.parseInt(lineNumber) - 1))
							+ ""; //$NON-NLS-1$
			} else {
				// Without pt, the current selection range is used in the same way and stored into
				// pt.
				if (styledText.getSelectionRange() == null)
					;
				else {
					pt = styledText.getSelectionRange();
					if (lineNumber.equals("0")) //$NON-NLS-1$
						lineNumber = styledText.getLineAtOffset(pt.x) + ""; //$NON-NLS-1$
					else
						lineNumber = (styledText.getLineAtOffset(pt.x) + 1 + (Integer
								.parseInt(lineNumber) - 1))
								+ ""; //$NON-NLS-1$
				}
			}

			// Column "0" starts at line lineNumber itself. Otherwise line lineNumber - 1 is used,
			// adding column - 1 when lineNumber is "1" and column - 2 in all other cases; e.g.
			// lineNumber "7" with column "5" gives offsetAtLine(6) + 3.
			if (colNumber.equals("0")) //$NON-NLS-1$
				startOffset = styledText.getOffsetAtLine(Integer
						.parseInt(lineNumber));
			else {
				if (lineNumber.equals("1")) //$NON-NLS-1$
					startOffset = styledText.getOffsetAtLine(Integer
							.parseInt(lineNumber) - 1)
							+ Integer.parseInt(colNumber) - 1;
				else
					startOffset = styledText.getOffsetAtLine(Integer
							.parseInt(lineNumber) - 1)
							+ Integer.parseInt(colNumber) - 2;
			}

			// A line at or past the last index runs to the end of the text; any other line ends
			// one before the next line's start, e.g. a next line starting at 250 gives an end of
			// 249.
			if (Integer.parseInt(lineNumber) >= lineCount)
				endOffset = styledText.getCharCount();
			else
				endOffset = styledText.getOffsetAtLine(Integer
						.parseInt(lineNumber) + 1) - 1;

			lineLength = endOffset - startOffset;
			styledText.setCaretOffset(startOffset);
			StyleRange styleRange = new StyleRange();
			styleRange.start = startOffset;
			styleRange.length = lineLength;
			styleRange.background = ColorConstants.red;
			styledText.setStyleRange(styleRange);
			sourceViewer.revealRange(startOffset, lineLength);
			setFocus();
		} catch (Exception ex) {

		}
	}

	public void clearResultSet() {
		resultComposite.reset();
	}

	@Override
	public IDatabase getDatabase() {
		return null;
	}

	public IDatabase[] getAllDatabases() {
		return null;
	}

	public String getText() {
		return null;
	}

	public void setMessage(String message) {
	}

	public void setText(String sql) {
	}

	public void textChanged(TextEvent event) {
		setIsDirty(true);

	}

	public void clearText() {
	}

	public Connection getConnection() {
		return null;
	}

	public IDatabase getDataBase() {
		return null;
	}

	public SQLEditorComposite getSQLEditor() {
		return sqlEditorComposite;
	}

	public String getViewId() {
		return ID_VIEW;
	}

	public void refreshDatabase() {
	}

	/**
	 * Prefixes the title with getOpenedSQLEditorIndex, e.g. "1. Sales" when two open views match.
	 */
	public void setViewTitle(String title) {
		setPartName(getOpenedSQLEditorIndex() + ". " + title); //$NON-NLS-1$
	}

	public String getViewTitle() {
		return getPartName();
	}

	public boolean isEditorInputModifiable() {
		return true;
	}

	public boolean validateEditorInputState() {
		return true;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	/**
	 * Merges into the cache: new keys are added and existing keys overwritten, and none are
	 * removed, so values stay across runs.
	 */
	public void setBindVariables(HashMap cachedBindVariables) {
		this.cachedBindVariables.putAll(cachedBindVariables);
	}

	/**
	 * Returns the live cache map, so changes made by callers go straight into this view's state;
	 * the cast holds because the field is created as a HashMap.
	 */
	public HashMap getBindVariables() {
		return (HashMap) cachedBindVariables;
	}

	/**
	 * A view that still has the default editor title is saved under the localized no-name file
	 * name; any other view saves under its title. SaveSQLFileAction also gets the title and the
	 * current file path.
	 */
	public void doSave(IProgressMonitor monitor) {
		String fileName = getViewTitle().equals(
				ViewsMessages.getString("SQLEditorView.SQLEditorTitle")) ? ActionMessages //$NON-NLS-1$
				.getString("SaveSQLFileAction.Noname") : getViewTitle(); //$NON-NLS-1$
		SaveSQLFileAction ssa = new SaveSQLFileAction(getViewTitle());
		ssa.run(getFilepath(), fileName, getInput());
	}

	/**
	 * Uses the same file name rule as doSave, but passes no file path.
	 */
	public void doSaveAs() {
		String fileName = getViewTitle().equals(
				ViewsMessages.getString("SQLEditorView.SQLEditorTitle")) ? ActionMessages //$NON-NLS-1$
				.getString("SaveSQLFileAction.Noname") : getViewTitle(); //$NON-NLS-1$
		SaveAsSQLFileAction ssa = new SaveAsSQLFileAction();
		ssa.run(fileName, getInput());
	}

	public boolean isSaveAsAllowed() {
		return true;
	}

	/**
	 * Close prompts appear only while the text has unsaved edits.
	 */
	public boolean isSaveOnCloseNeeded() {
		return isDirty();
	}

	/**
	 * Returns ISaveablePart2's YES, NO or CANCEL (0, 1, 2), which match the Yes, No, Cancel button
	 * order. With uncommitted DML on a connected database, a first dialog commits on Yes, rolls
	 * back on No, and returns any other choice at once. A failed commit or rollback shows an error
	 * and returns CANCEL; otherwise the save dialog's choice is returned.
	 */
	public int promptToSaveOnClose() {
		String fileName = getViewTitle().equals(
				ViewsMessages.getString("SQLEditorView.SQLEditorTitle")) ? ActionMessages //$NON-NLS-1$
				.getString("SaveSQLFileAction.Noname") : getViewTitle(); //$NON-NLS-1$
		String buttonLabel[] = { ActionMessages.getString("CloseConnectionAction.Yes"), ActionMessages.getString("CloseConnectionAction.No"), ActionMessages.getString("cancel_label")}; //$NON-NLS-1$
		boolean hasDmlSql = false;

		SQLResult[] results = resultComposite.getResults();
		
		// Example: results INSERT, transaction statement, UPDATE set the mark to true, false,
		// true, so commit is offered; UPDATE followed by a transaction statement leaves it false.
		if (results != null) { 
			// An UPDATE, INSERT, DELETE or MERGE result marks pending work. A later transaction
			// statement result clears the mark, but only if such a result came before it in this
			// list. isNeedCommit is a field, so a true value carries over to later calls.
			for (int i = 0; i < results.length; i++) {
				if(results[i].getSQLType() == SqlUtil.DML_UPDATE || results[i].getSQLType() == SqlUtil.DML_INSERT
				|| results[i].getSQLType() == SqlUtil.DML_DELETE || results[i].getSQLType() == SqlUtil.DML_MERGE) {
					isNeedCommit = true;
					hasDmlSql = true;
				} else if (hasDmlSql && results[i].getSQLType() == SqlUtil.TRAN_STMT) {
					isNeedCommit = false;
					hasDmlSql = false;
				} 
			}
		}
		
		// The commit question needs a selected, connected database; otherwise only the save
		// question is asked.
		if(isNeedCommit && toolBar.getCurrentDatabase() != null && toolBar.getCurrentDatabase().isConnected()) {
			int choice = Util.openUserConfirm(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(), "[" + ActionMessages.getString("SaveSQLFileAction.TitleSQLEditor") + "] - " + fileName,  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					ViewsMessages.getString("SQLEditorView.EditCommitConfirmMessage"), buttonLabel); //$NON-NLS-1$
				
			try {
				switch(choice) {
				case 0:
					toolBar.getCurrentDatabase().commit();
					break;
				case 1:
					toolBar.getCurrentDatabase().rollback();
					break;
				default:
					return choice;
				}
			}catch(DataException e) {
				e.printStackTrace();
				Util.openUserError(getSite().getShell(), ViewsMessages
						.getString("SQLEditorView.MessageTitle"), e.getMessage()); //$NON-NLS-1$
				return ISaveablePart2.CANCEL;
			}
		}

		return Util.openUserConfirm(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell(), "[" + ActionMessages.getString("SaveSQLFileAction.TitleSQLEditor") + "] - " + fileName,  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				ViewsMessages.getString("SQLEditorView.EditSaveConfirmMessage"), buttonLabel); //$NON-NLS-1$
	}

	/**
	 * getView(false) does not restore views, so only instantiated editors are counted. This view
	 * itself is not counted: the workbench already hands it out while it is being created.
	 */
	public boolean existOpenedSQLEditor() {
		boolean result = false;

		IWorkbenchPage activePage = Util.getActivePage();
		if (activePage != null) {
			IViewReference[] reference = activePage.getViewReferences();
			if (reference != null) {
				for (int i = 0; i < reference.length; i++) {
					IViewPart viewPart = reference[i].getView(false);
					if (viewPart instanceof SQLEditorView && viewPart != this) {
						result = true;
						break;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Counts instantiated SQL editor views, this one included when it matches, whose current
	 * database equals database; starting from -1, one match gives 0 and two give 1.
	 */
	public int getOpenedSQLEditorIndex() {
		int index = -1;

		IWorkbenchPage activePage = Util.getActivePage();
		if (activePage != null) {
			IViewReference[] reference = activePage.getViewReferences();
			if (reference != null) {
				for (int i = 0; i < reference.length; i++) {
					IViewPart viewPart = reference[i].getView(false);
					if (viewPart instanceof SQLEditorView
							&& ((SQLEditorView) viewPart).getCurrentDatabase() != null
							&& ((SQLEditorView) viewPart).getCurrentDatabase()
									.equals(database)) {
						index++;
					}
				}
			}
		}

		return index;
	}

	/**
	 * Acts only when no other SQL editor view is instantiated. Items are removed by identity, both
	 * this view's contribution fields and the static list recorded at creation.
	 */
	public void removeActions() {
		if (!existOpenedSQLEditor()) {
			IWorkbenchPage activePage = Util.getActivePage();
			if (activePage != null) {
				MenuManager editMenu = (MenuManager) ((WorkbenchWindow) activePage
						.getWorkbenchWindow()).getMenuBarManager().find("edit"); //$NON-NLS-1$

				editMenu.remove(editSeparator);
				editMenu.remove(cbUnindent);
				editMenu.remove(cbIndent);
				editMenu.remove(cbComment);
				editMenu.remove(cbUncomment);
				editMenu.remove(cbLowercase);
				editMenu.remove(cbUppercase);
				editMenu.remove(cbCapitalize);
				editMenu.remove(cbSentencize);
				editMenu.remove(cbInvertcase);
				for (IContributionItem item : editMenuItems)
					editMenu.remove(item);
				// Emptying the static list lets the next first SQL editor view record its own
				// newly added items.
				editMenuItems.clear();
			}
		}
	}

	public SQLEditorToolbar getToolbar() {
		return toolBar;
	}

	public SashForm getSashForm() {
		return sashForm;
	}

	public void setSashForm(SashForm sashForm) {
		this.sashForm = sashForm;
	}

	public void setToolBar(SQLEditorToolbar toolBar) {
		this.toolBar = toolBar;
	}

	/**
	 * Copies the view menu items into a new array on each call.
	 */
	public IContributionItem[] getActionContributionItemSet() {
		return actionMenu
				.toArray(new IContributionItem[0]);
	}

	/**
	 * Adds a history entry with the text, the current time as given by Date.toString, and the
	 * database name; does nothing when no database is selected.
	 */
	public void saveSQL(String sqlText) {
		IDatabase currentDatabase = getCurrentDatabase();
		if (currentDatabase != null){
			UIPlugin.getDefault().getSQLHistoryManager().addHistory(sqlText,
					new Date(System.currentTimeMillis()).toString(),
					currentDatabase.getName());
		}
	}

	/**
	 * Each recorded handler activation is deactivated through the site's handler service, and the
	 * set emptied, before the part itself is disposed.
	 */
	public void dispose() {
		IHandlerService handlerService = getSite()
				.getService(IHandlerService.class);
		for (IHandlerActivation activation : activations) {
			handlerService.deactivateHandler(activation);
		}
		activations.clear();
		super.dispose();
	}

	/**
	 * Lets plain text be dropped into the editor as a copy or a move; StyledTextDropTargetEffect
	 * gives caret and scroll feedback while dragging.
	 */
	private void setDrop() {
		TextTransfer textTransfer = TextTransfer.getInstance();
		Transfer[] types = new Transfer[] { textTransfer };

		DropTarget target = new DropTarget(sourceViewer.getTextWidget(),
				DND.DROP_COPY | DND.DROP_MOVE);
		target.setTransfer(types);
		target.addDropListener(new StyledTextDropTargetEffect(sourceViewer
				.getTextWidget()));

		target.addDropListener(new DropTargetListener() {
			public void dropAccept(DropTargetEvent droptargetevent) {
			}

			// TextTransfer delivers a String, and insert replaces the widget's current selection
			// with it, or inserts it at the caret when nothing is selected.
			public void drop(DropTargetEvent droptargetevent) {
				String newText = (String) droptargetevent.data;
				sourceViewer.getTextWidget().insert(newText);
			}

			public void dragOver(DropTargetEvent droptargetevent) {
			}

			public void dragOperationChanged(DropTargetEvent droptargetevent) {
			}

			public void dragLeave(DropTargetEvent droptargetevent) {
			}

			public void dragEnter(DropTargetEvent droptargetevent) {
			}
		});
	}
}
