/*
 * Provides a workbench view for editing, compiling, running and debugging stored PSM code on the
 * current database. The view puts an object tree on the left and a source editor above a tab
 * folder of result, error, output and debugger panes. Toolbar actions clear those panes and then
 * call compilePSM, debugCompilePSM, executePSM or debugPSM, and subclasses supply the compile step
 * through process(boolean). A debug session runs the code on a background DbmsOutputPrinter over
 * targetConn, while debugConn drives breakpoints and steps through DebugQueryMgr. The static
 * secondaryIdMap maps "OWNER.NAME" keys to view secondary ids for every open editor, so a stop in
 * another unit is routed to that unit's editor, or opens one, and that editor receives the same
 * printer and debug connection.
 */
package com.m.madmin.ui.views;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.dto.psm.ArgumentInfo;
import com.m.madmin.core.dto.psm.BreakpointInfo;
import com.m.madmin.core.dto.psm.PSMDebugInfo;
import com.m.madmin.core.dto.psm.PSMVariableInfo;
import com.m.madmin.core.dto.sqleditor.DbmsOutputInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AbstractEditorQueryMgr;
import com.m.madmin.core.manager.DebugQueryMgr;
import com.m.madmin.core.manager.IProcQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.util.Logger;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.actions.SaveAsSQLFileAction;
import com.m.madmin.ui.actions.SaveSQLFileAction;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.platform.customs.views.MAdminViewPart;
import com.m.madmin.ui.preference.EditorPreference;
import com.m.madmin.ui.psmeditor.widgets.Messages;
import com.m.madmin.ui.psmeditor.widgets.PSMBackTraceComp;
import com.m.madmin.ui.psmeditor.widgets.PSMBreakPointsComp;
import com.m.madmin.ui.psmeditor.widgets.PSMErrorComp;
import com.m.madmin.ui.psmeditor.widgets.PSMExecuteDialog;
import com.m.madmin.ui.psmeditor.widgets.PSMTreeComp;
import com.m.madmin.ui.psmeditor.widgets.PSMVariablesComp;
import com.m.madmin.ui.sqleditor.PSMEditorComposite;
import com.m.madmin.ui.sqleditor.action.CapitalizePSMAction;
import com.m.madmin.ui.sqleditor.action.CommentPSMAction;
import com.m.madmin.ui.sqleditor.action.IndentPSMAction;
import com.m.madmin.ui.sqleditor.action.InvertCasePSMAction;
import com.m.madmin.ui.sqleditor.action.LowerCasePSMAction;
import com.m.madmin.ui.sqleditor.action.SentencizePSMAction;
import com.m.madmin.ui.sqleditor.action.UncommentPSMAction;
import com.m.madmin.ui.sqleditor.action.UnindentPSMAction;
import com.m.madmin.ui.sqleditor.action.UpperCasePSMAction;
import com.m.madmin.ui.sqleditor.bookmark.LineImageRulerColumn;
import com.m.madmin.ui.sqleditor.result.PSMResultComposite;
import com.m.madmin.ui.sqleditor.result.PsmDbmsOutputTableComp;
import com.m.madmin.ui.sqleditor.result.SQLResultMessages;
import com.m.madmin.ui.sqleditor.runner.SQLResult;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.factory.PSMEditorFactory;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.jface.text.ITextListener;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.TextEvent;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Listener;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.texteditor.FindReplaceAction;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.texteditor.ITextEditorExtension2;
import org.eclipse.ui.texteditor.IUpdate;
import org.eclipse.ui.texteditor.IncrementalFindAction;

/**
 * Abstract base for the PSM editor views; a subclass only has to implement process(boolean), which
 * is called for both plain and debug compiles. The rawtypes suppression covers the untyped List,
 * Map and Iterator fields and the raw Class in getAdapter.
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractPSMEditor extends MAdminViewPart implements
        ITextEditorExtension2, ISaveablePart2, IWorkbenchPart {

    // PSM Editor Action IDs
    private static final String ACT_COMPILE = "com.m.madmin.ui.views.PSMEditor.compile";
    /**
     * Each ID is set as the action's definition id so the site's key binding service can bind a
     * command to it; the IDs are not read anywhere else in this class.
     */
    private static final String ACT_DEBUG_COMPILE = "com.m.madmin.ui.views.PSMEditor.debugCompile";
    private static final String ACT_EXECUTE = "com.m.madmin.ui.views.PSMEditor.execute";
    private static final String ACT_DEBUG = "com.m.madmin.ui.views.PSMEditor.debug";
    private static final String ACT_DEBUG_TERMINATE = "com.m.madmin.ui.views.PSMEditor.debugTerminate";
    private static final String ACT_BREAKPOINTS_TOGGLE = "com.m.madmin.ui.views.PSMEditor.breakpointsToggle";
    private static final String ACT_STEP_DEFAULT = "com.m.madmin.ui.views.PSMEditor.stepDefault";
    private static final String ACT_STEP_INTO = "com.m.madmin.ui.views.PSMEditor.stepInto";
    private static final String ACT_STEP_OVER = "com.m.madmin.ui.views.PSMEditor.stepOver";
    private static final String ACT_STEP_ANY_RETURN = "com.m.madmin.ui.views.PSMEditor.stepAnyReturn";
    private static final String ACT_STEP_RETURN = "com.m.madmin.ui.views.PSMEditor.stepReturn";
    private static final String ACT_OPEN_TEMPLATE_VIEW = "com.m.madmin.ui.views.PSMEditor.templateView";
    private static final String ACT_H_TOGGLE_PANE = "com.m.madmin.ui.views.PSMEditor.hTogglePane";
    private static final String ACT_V_TOGGLE_PANE = "com.m.madmin.ui.views.PSMEditor.vTogglePane";

    // SQLEditor Action IDs
    public static final String ACT_INDENT_ID      = "com.m.madmin.ui.views.SQLEditorView.indent";       //$NON-NLS-1$
    /**
     * These public IDs are attached to the text-editing actions built in createEditActions and are
     * registered under the SQL editor key binding scope set at the end of that method.
     */
    public static final String ACT_UNINDENT_ID    = "com.m.madmin.ui.views.SQLEditorView.unindent";     //$NON-NLS-1$
    public static final String ACT_COMMENT_ID     = "com.m.madmin.ui.views.SQLEditorView.comment";      //$NON-NLS-1$
    public static final String ACT_UNCOMMENT_ID   = "com.m.madmin.ui.views.SQLEditorView.uncomment";    //$NON-NLS-1$
    public static final String ACT_LOWERCASE_ID   = "com.m.madmin.ui.views.SQLEditorView.lowercase";    //$NON-NLS-1$
    public static final String ACT_UPPERCASE_ID   = "com.m.madmin.ui.views.SQLEditorView.uppercase";    //$NON-NLS-1$
    public static final String ACT_CAPITALIZE_ID  = "com.m.madmin.ui.views.SQLEditorView.capitalize";   //$NON-NLS-1$
    public static final String ACT_SENTENCIZE_ID  = "com.m.madmin.ui.views.SQLEditorView.sentencize";   //$NON-NLS-1$
    public static final String ACT_INVERTCASE_ID  = "com.m.madmin.ui.views.SQLEditorView.invertcase";   //$NON-NLS-1$

    // PSM breakpoint step type
    private static final int BREAKFLAG_STEP_DEFAULT = 0;
    /**
     * The step codes are passed unchanged to DebugQueryMgr.continueFunction by stepBreakflag and
     * by the session start-up code; terminateDebug passes 7 directly instead of using one of these
     * constants.
     */
    private static final int BREAKFLAG_STEP_OVER = 1;
    private static final int BREAKFLAG_STEP_INTO = 2;
    private static final int BREAKFLAG_STEP_ANY_RETURN = 3;
    private static final int BREAKFLAG_STEP_RETURN = 4;

    // common member, variables
    protected IDatabase database = CorePlugin.getDataspace().getRoot().getCurrentDatabase();
    /**
     * Owns the source viewer, the undo, redo, clipboard and print actions, and the breakpoint
     * ruler; it is created in createEditorSection and must exist before createEditActions and
     * createBodySection's ruler wiring run.
     */
    private PSMEditorComposite psmEditorComposite;
    /**
     * Protected so subclasses can read the document; getEditorText, getAdapter, setFocus and
     * refresh all go through it.
     */
    protected SourceViewer sourceViewer;
    private StyledText styledText;
    /**
     * Starts empty and is handed to SaveSQLFileAction by doSave; setFilepath is the only way it
     * changes here.
     */
    private String filepath = "";
    /**
     * Changed only through setIsDirty, which also fires the dirty property event, so assigning it
     * directly would leave the workbench's dirty marker stale.
     */
    boolean isDirty = false;

    // PSM Editor Layout
    private SashForm sash1;
    /**
     * sash1 splits tree and body side by side (17/83) and sash2 splits editor and tab folder top
     * to bottom (70/30); the two toggle actions rewrite these weights.
     */
    private SashForm sash2;
    private Composite cmpBody;
    private Composite cmpEditor;
    private Composite cmpTree;
    private Composite cmpError;

    // PSM members
    // PSM tabFolder
    protected CTabFolder folder;
    /**
     * Besides showing the object tree, its initData(schema) returns the code that compilePSM,
     * debugCompilePSM and setInput(text, schema) put back into the editor.
     */
    protected PSMTreeComp psmTreeComp;
    protected PSMErrorComp psmErrorComp;
    /**
     * The breakpoint, variable and backtrace panes are created only when the DBMS debug package
     * exists, so they stay null otherwise; that is why every clearing action checks them for null
     * first.
     */
    protected PSMBreakPointsComp psmBreakPointsComp;
    protected PSMVariablesComp psmVariablesComp;
    protected PSMBackTraceComp psmBackTraceComp;
    protected PsmDbmsOutputTableComp psmDbmsOutputComposite;
    protected PSMResultComposite psmResultComposite;
    protected CTabItem dbmsOutputItem;
    protected CTabItem errorItem;
    protected CTabItem breakPointsItem;
    protected CTabItem variablesItem;

    // PSM info
    protected String owner;
    /**
     * An empty or null name means the editor holds an anonymous block: execution and debugging
     * then skip PSMExecuteDialog and run the text directly.
     */
    protected String psmName;
    protected String psmType;
    /**
     * Child names gathered through addChild; executePSM passes them to PSMExecuteDialog unless
     * procName is set.
     */
    protected List childList = new ArrayList();
    protected String psmCode;
    /**
     * When not null it takes priority over childList as the single entry passed to
     * PSMExecuteDialog; removeAllChild resets it together with the list.
     */
    private String procName;

    // Editor contributed global handler
    private List fSelectionActions = new ArrayList(3);
    /**
     * Holds action IDs, not actions; updateContentDependentActions looks each one up in
     * fGlobalActions on every text change.
     */
    private List fContentActions = new ArrayList(3);
    /**
     * Filled by setGlobalAction with the ID-to-action pairs registered as global handlers;
     * updateAction finds actions here, and IDs with no entry are skipped.
     */
    private Map fGlobalActions = new HashMap();
    private IAction findReplaceAction;
    private IAction findIncreAction;

    /**
     * Per-editor debug state (owner, name, code, type, breakpoints, variables, line number). Other
     * editor instances read and write this field directly while breakpoints are gathered and while
     * stops are routed.
     */
    private PSMDebugInfo debugInfo = new PSMDebugInfo();
    /**
     * Both connections are closed in promptToSaveOnClose and closeConnection, and the printer's
     * finally block closes both as well when execution ends.
     */
    private Connection targetConn; // 디버그 대상연결
    private Connection debugConn; // 디버그 제어 연결
    /**
     * First created by hasDbmsDebugPackage and replaced by a new instance each time a debug
     * session starts; the instance in this field is also the lock that stepBreakflag and the
     * session start-up synchronize on.
     */
    private DebugQueryMgr debugQueryMgr;
    /**
     * Set once in createPartControl before any control is built, because the tab folder, the
     * breakpoint ruler and the toolbar all depend on it.
     */
    private boolean hasDbmsDebug = false; // DBMS 디버그 패키지 존재 여부

    /**
     * Assigned only in debugPSM, from this editor's breakpoint ruler, just before its breakpoints
     * are copied into debugInfo.
     */
    private LineImageRulerColumn lineImageRulerColumn;

    /**
     * Its isRunning() result serves as the test for an active debug session; the terminate,
     * step-default and step-over actions and promptToSaveOnClose check it before acting.
     */
    private DbmsOutputPrinter dbmsOutputPrinter;

    /**
     * Shared loop cursor over secondaryIdMap's keys; every scan assigns a fresh iterator to it
     * before use, so nothing carries over between scans.
     */
    private Iterator<String> iterator;
    /**
     * Resolved once when the class loads, from the editor factory for the database current at that
     * moment; every findViewReference and showView call in this class uses this primary ID with a
     * secondary ID from secondaryIdMap.
     */
    public static String viewId = PSMEditorFactory
            .getPSMEditor(
                    CorePlugin.getDataspace().getRoot().getCurrentDatabase())
            .getViewId();
    /**
     * Static, so all editor instances share it. Keys are "OWNER.NAME" and values are view
     * secondary IDs. debugPSM and the stop-routing code add entries, clearEditor empties the map
     * at the end of a session, and dispose removes this editor's own key.
     */
    public static HashMap<String, String> secondaryIdMap = new HashMap<String, String>();

    /**
     * The toolbar actions are built in createViewActions and the text-editing actions in
     * createEditActions; setEnableActionGeneral and setEnableActionDuringDebug switch between idle
     * and debugging sets of enabled actions.
     */
    private Action actCompile;
    private Action actDebugCompile;
    private Action actExecute;
    private Action actDebug;
    private Action actDebugTerminate;
    private Action actBreakpointToggle;
    private Action actStepDefault;
    private Action actStepInto;
    private Action actStepOver;
    private Action actStepAnyReturn;
    private Action actStepReturn;
    private Action actOpenTemplateView;
    private Action actHTogglePane;
    private Action actVTogglePane;
    private Action actIndent;
    private Action actUnindent;
    private Action actComment;
    private Action actUncomment;
    private Action actLowercase;      // 소문자로 변환
    private Action actUppercase;      // 대문자로 변환
    private Action actCapitalize;     // 단어 첫 글자만 대문자로 변환
    private Action actSentencize;     // 문장 첫 글자만 대문자로 변환
    private Action actInvertcase;     // 대.소문자를 반대로 변환
    // contribution items
    private ActionContributionItem cbComment;
    /**
     * Contribution items wrapping the comment and case-change actions; they are created in
     * createEditActions.
     */
    private ActionContributionItem cbUncomment;
    private ActionContributionItem cbLowercase;
    private ActionContributionItem cbUppercase;
    private ActionContributionItem cbCapitalize;
    private ActionContributionItem cbSentencize;
    private ActionContributionItem cbInvertcase;

    /**
     * Builds the whole view: the tree pane and body inside sash1, then the actions, then the
     * toolbar. Actions must come after the controls because createEditActions reads actions from
     * psmEditorComposite.
     */
    @Override
    public void createPartControl(Composite parent) {
        parent.setLayout(new FillLayout());
        // Must be known before createBodySection, which decides from it whether to build the
        // debugger tabs and how to configure the breakpoint ruler.
        hasDbmsDebug = hasDbmsDebugPackage();

        sash1 = new SashForm(parent, SWT.NULL);
        sash1.setOrientation(SWT.HORIZONTAL);
        sash1.setBackground(ColorConstants.gray);

        cmpTree = new Composite(sash1, SWT.NULL);
        cmpTree.setLayout(new FillLayout());
        createHierachySection(cmpTree);

        cmpBody = new Composite(sash1, SWT.NULL);
        cmpBody.setLayout(new FillLayout());
        createBodySection(cmpBody);

        // Same 17/83 split that the vertical toggle action restores when it is run a second time.
        sash1.setWeights(new int[] { 17, 83 });

        // createViewActions must run before setEnableActionGeneral below, which touches every
        // debug action.
        createViewActions();
        createEditActions();

        // Add Action
        IToolBarManager toolBarManager = getViewSite().getActionBars().getToolBarManager();
        toolBarManager.add(actCompile);
        toolBarManager.add(actDebugCompile);
        toolBarManager.add(actExecute);
        // Debug and step actions reach the toolbar only when the debug package exists;
        // setEnableActionGeneral then disables terminate and the step actions until a session
        // starts.
        if (hasDbmsDebug) {
            toolBarManager.add(actDebug);
            toolBarManager.add(actDebugTerminate);
            toolBarManager.add(actStepDefault);
            toolBarManager.add(actStepInto);
            toolBarManager.add(actStepAnyReturn);
            toolBarManager.add(actStepReturn);
            toolBarManager.add(actStepOver);
            setEnableActionGeneral();
        }
        // The template view and pane toggles are always shown, after the optional debug group.
        toolBarManager.add(actOpenTemplateView);
        toolBarManager.add(new Separator());
        toolBarManager.add(actHTogglePane);
        toolBarManager.add(actVTogglePane);
    }

    /**
     * Creates the editor first and the tab folder second, then wires the ruler. The wiring cannot
     * happen earlier because psmBreakPointsComp and psmVariablesComp are only created inside
     * createTabFolder, and they are null when the debug package is missing.
     */
    public void createBodySection(Composite parent) {
        sash2 = new SashForm(parent, SWT.NULL);
        sash2.setOrientation(SWT.VERTICAL);
        sash2.setBackground(ColorConstants.gray);

        cmpEditor = new Composite(sash2, SWT.NULL);
        cmpEditor.setLayout(new FillLayout());
        createEditorSection(cmpEditor);

        cmpError = new Composite(sash2, SWT.NULL);
        cmpError.setLayout(new FillLayout());
        createTabFolder(cmpError);
        // The ruler gets the breakpoint pane, the package flag and this editor's debugInfo so
        // clicks in the margin can update the Breakpoints tab and the shared debug state.
        psmEditorComposite.getBreakPointsRulerColumn().setPsmBreakpointsComp(psmBreakPointsComp);
        psmEditorComposite.getBreakPointsRulerColumn().hasDbmsDebugPackage(hasDbmsDebug);
        psmEditorComposite.setDebugInfo(debugInfo);
        psmEditorComposite.hasDbmsDebugPackage(hasDbmsDebug);
        // 변수값 셋팅
        psmEditorComposite.setPsmVariablesComp(psmVariablesComp);
        // This 70/30 split is only the opening layout; the horizontal toggle later switches
        // between 100/0 and 80/20.
        sash2.setWeights(new int[] { 70, 30 });
    }

    /**
     * Builds the object tree with zero margins and spacing so it fills the left pane edge to edge.
     */
    public void createHierachySection(Composite parent) {
        psmTreeComp = new PSMTreeComp(parent, SWT.NULL);
        psmTreeComp.setLayoutData(new GridData(GridData.FILL_BOTH));
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.verticalSpacing = 0;
        psmTreeComp.setLayout(gridLayout);
        // Gives the tree a reference to this editor so selections in the tree can call back into
        // it.
        psmTreeComp.setParent(this);
    }

    /**
     * Creates the editor on an empty document and hooks up listeners: selection changes refresh
     * clipboard actions, text changes mark the part dirty, and two key listeners handle Ctrl
     * shortcuts.
     */
    public void createEditorSection(Composite parent) {
        // The wrapping preference is read once here, so a later change to it does not affect an
        // editor that is already open.
        boolean lineWrapping = EditorPreference.getPreferenceStore().getBoolean("line_wrapping");
        psmEditorComposite = new PSMEditorComposite(parent, SWT.NULL, database, lineWrapping);
        IDocument doc = new Document("");
        psmEditorComposite.setInput(doc);
        psmEditorComposite.setEditable(true);
        psmEditorComposite.getTextWidget().setFont(JFaceResources.getFont("com.m.madmin.ui.sqleditor.textfont"));
        psmEditorComposite.actionAllEnabled();

        // Caches the viewer and its StyledText; the highlight methods and executePSM/debugPSM read
        // the widget's text and offsets through styledText and sourceViewer.
        sourceViewer = psmEditorComposite.getSourceViewer();
        styledText = sourceViewer.getTextWidget();
        sourceViewer.getSelectionProvider().addSelectionChangedListener(getSelectionChangedListener());
        sourceViewer.addTextListener(getTextListener());
        // Registering the viewer as the site's selection provider lets workbench actions see the
        // current text selection.
        getSite().setSelectionProvider(sourceViewer);
        StyledText control = sourceViewer.getTextWidget();
        // Ctrl+Y, Ctrl+Z and Ctrl+P are dispatched to the composite's redo, undo and print actions
        // from here.
        control.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                handleKeyPressed(e);
            }
        });
        // Runs before the StyledText processes a key, so it can cancel Ctrl+Y and Ctrl+Z and stop
        // the widget from acting on them a second time.
        control.addVerifyKeyListener(new VerifyKeyListener() {
            public void verifyKey(VerifyEvent event) {
                handleVerifyKeyPressed(event);
            }

        });

    }

    /**
     * Tabs are created in a fixed order: the result composite first, then Error, then DBMS Output,
     * then Breakpoints, Variables and BackTrace only when the debug package exists. Code elsewhere
     * selects tabs by index, so changing this order changes which tab those selections show.
     */
    public void createTabFolder(Composite parent) {
        folder = new CTabFolder(parent, SWT.TOP);
        folder.setBorderVisible(true);
        folder.addCTabFolder2Listener(new CTabFolder2Listener() {
            // Closing a tab is vetoed so the panes that other methods write into always stay
            // present.
            public void close(CTabFolderEvent event) {
                // 탭을 닫지 않도록
                event.doit = false;
            }

            public void maximize(CTabFolderEvent event) {
            }

            public void minimize(CTabFolderEvent event) {
            }

            public void restore(CTabFolderEvent event) {
            }

            public void showList(CTabFolderEvent event) {
            }
        });

        // psmResultComposite 테이블 생성
        createResultTableComp(folder);
        // Error tab
        createErrorSection(folder);
        // DBMS_Output tab
        createDbmsOutputSection(folder);
        // Without the package these three panes are never built, and their fields stay null.
        if (hasDbmsDebug) {
            // BreakPoints tab
            createBreakPointsSection(folder);
            // Variables tab
            createVariablesSection(folder);
            // BackTrace tab
            createBackTraceSection(folder);
        }

    }

    /**
     * Builds the result composite on the tab folder and gives it a back-reference to this editor.
     */
    public void createResultTableComp(CTabFolder parent) {
        // DBMS_Output_Table
        psmResultComposite = new PSMResultComposite(parent, parent,
                psmDbmsOutputComposite, SWT.NONE);
        psmResultComposite.setAbstractPSMEditor(this);
    }

    /**
     * Adds the DBMS Output tab, whose table also receives the result composite built just before
     * it.
     */
    public void createDbmsOutputSection(CTabFolder parent) {
        CTabItem item = new CTabItem(parent, SWT.BORDER);
        item.setText(ViewsMessages.getString(
                "AbstractPSMEditor.DBMSOutputTitle"));

        // DBMS_Output_Table
        psmDbmsOutputComposite = new PsmDbmsOutputTableComp(parent,
                SWT.BORDER, database, psmResultComposite);
        item.setControl(psmDbmsOutputComposite);
        item.setShowClose(false);
        dbmsOutputItem = item;
        // Selects the first tab once the output tab exists; later compile and error paths select
        // index 0 again.
        folder.setSelection(0);
    }

    /**
     * Adds the Error tab; compilePSM, debugCompilePSM and the printer's error paths fill it
     * through psmErrorComp.initData.
     */
    public void createErrorSection(CTabFolder parent) {
        CTabItem item = new CTabItem(parent, SWT.BORDER);
        item.setText(ViewsMessages.getString(
                "AbstractPSMEditor.PSMErrorTitle"));
        psmErrorComp = new PSMErrorComp(parent, SWT.NULL);
        item.setControl(psmErrorComp);
        item.setShowClose(false);
        errorItem = item;

        psmErrorComp.setLayoutData(new GridData(GridData.FILL_BOTH));
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        psmErrorComp.setLayout(gridLayout);
        // Passes this editor to the error pane so it can call back into it, for example to move
        // the caret to an error position.
        psmErrorComp.setParent(this);
    }

    /**
     * Only called when the debug package exists; the breakpoint pane is built against the current
     * database.
     */
    private void createBreakPointsSection(CTabFolder parent) {
        CTabItem item = new CTabItem(parent, SWT.BORDER);
        item.setText(ViewsMessages.getString(
                "AbstractPSMEditor.BreakPointsTitle"));
        psmBreakPointsComp = new PSMBreakPointsComp(parent, SWT.BORDER,
                database);
        item.setControl(psmBreakPointsComp);
        item.setShowClose(false);
        breakPointsItem = item;

        psmBreakPointsComp.setLayoutData(new GridData(GridData.FILL_BOTH));
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        psmBreakPointsComp.setLayout(gridLayout);
        psmBreakPointsComp.setParent(this);
    }

    /**
     * Only called when the debug package exists; createBodySection later passes this pane to
     * psmEditorComposite so the composite can also show variable values.
     */
    public void createVariablesSection(CTabFolder parent) {
        CTabItem item = new CTabItem(parent, SWT.BORDER);
        item.setText(ViewsMessages.getString(
                "AbstractPSMEditor.VariablesTitle"));
        psmVariablesComp = new PSMVariablesComp(parent, SWT.BORDER);
        item.setControl(psmVariablesComp);
        item.setShowClose(false);
        variablesItem = item;

        psmVariablesComp.setLayoutData(new GridData(GridData.FILL_BOTH));
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        psmVariablesComp.setLayout(gridLayout);
        psmVariablesComp.setParent(this);
    }

    // 백트레이스 탭 생성
    public void createBackTraceSection(CTabFolder parent) {
        // Only called when the debug package exists; the session start-up fills this pane with
        // displayBackTrace.
        CTabItem item = new CTabItem(parent, SWT.BORDER);
        item.setText(ViewsMessages.getString(
                "AbstractPSMEditor.BackTraceTitle"));
        psmBackTraceComp = new PSMBackTraceComp(parent, SWT.BORDER);
        item.setControl(psmBackTraceComp);
        item.setShowClose(false);
        variablesItem = item;

        psmBackTraceComp.setLayoutData(new GridData(GridData.FILL_BOTH));
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        psmBackTraceComp.setLayout(gridLayout);
        psmBackTraceComp.setParent(this);
    }

    /**
     * The disposal check avoids an SWT exception when focus is requested after the view has been
     * closed, for example from a stop that routes to an editor that was closed meanwhile.
     */
    @Override
    public void setFocus() {
        if ((sourceViewer != null)
                && (!sourceViewer.getControl().isDisposed())) {
            sourceViewer.getControl().setFocus();
        }
    }

    /**
     * Builds the toolbar actions. The compile, execute, debug and debug-compile actions first
     * clear the output, error and debugger panes (checking the optional panes for null) and only
     * then start their work, so earlier results never mix with new ones.
     */
    private void createViewActions() {
        // Compile Action
        actCompile = new Action() {
            @Override
            public void run() {
                // Unlike execute and debug, compile does not call psmTreeComp.initData here;
                // compilePSM calls it itself and takes the code from its return value.
                psmDbmsOutputComposite.clear();
                psmErrorComp.clearData();
                if (psmBreakPointsComp != null) {
                    psmBreakPointsComp.clear();
                }
                if (psmBackTraceComp != null) {
                    psmBackTraceComp.clear();
                }
                if (psmVariablesComp != null) {
                    psmVariablesComp.clear();
                }
                // The connected user name, upper-cased, is the schema passed to the tree, for
                // example "scott" becomes "SCOTT".
                compilePSM(database.getConfiguration().getUser().toUpperCase());
            }
        };
        actCompile.setActionDefinitionId(ACT_COMPILE);
        actCompile.setText(
                ViewsMessages.getString("AbstractPSMEditor.PSMCompileLabel"));
        actCompile.setToolTipText(
                ViewsMessages.getString("AbstractPSMEditor.PSMCompileLabel"));
        actCompile.setImageDescriptor(
                TbImageHandler.getImageDescriptor("PSM_COMPILE"));
        actCompile.setDisabledImageDescriptor(
                TbImageHandler.getImageDescriptor("PSM_COMPILE"));

        // Execute Action
        actExecute = new Action() {
            @Override
            public void run() {
                // Reloads the tree for the connected user before execution starts.
                psmTreeComp.initData(database.getConfiguration().getUser().toUpperCase());
                psmDbmsOutputComposite.clear();
                psmErrorComp.clearData();
                if (psmBreakPointsComp != null) {
                    psmBreakPointsComp.clear();
                }
                if (psmBackTraceComp != null) {
                    psmBackTraceComp.clear();
                }
                if (psmVariablesComp != null) {
                    psmVariablesComp.clear();
                }
                // Runs against the text currently in the editor widget; see executePSM.
                executePSM();
            }
        };
        actExecute.setActionDefinitionId(ACT_EXECUTE);
        actExecute.setText(
                ViewsMessages.getString("AbstractPSMEditor.PSMRunLabel"));
        actExecute.setToolTipText(
                ViewsMessages.getString("AbstractPSMEditor.PSMRunLabel"));
        actExecute.setImageDescriptor(
                TbImageHandler.getImageDescriptor("PSM_EXECUTE"));
        actExecute.setDisabledImageDescriptor(
                TbImageHandler.getImageDescriptor("PSM_EXECUTE"));

        // Debug Action
        actDebug = new Action() {
            @Override
            public void run() {
                psmTreeComp.initData(
                        database.getConfiguration().getUser().toUpperCase());
                psmDbmsOutputComposite.clear();
                psmErrorComp.clearData();
                if (psmBreakPointsComp != null) {
                    psmBreakPointsComp.clear();
                }
                if (psmBackTraceComp != null) {
                    psmBackTraceComp.clear();
                }
                if (psmVariablesComp != null) {
                    psmVariablesComp.clear();
                }
                // Starts or prepares a debug session; see debugPSM.
                debugPSM();
            }
        };
        actDebug.setActionDefinitionId(ACT_DEBUG);
        actDebug.setText(
                ViewsMessages.getString("AbstractPSMEditor.PSMDebugLabel"));
        actDebug.setToolTipText(
                ViewsMessages.getString("AbstractPSMEditor.PSMDebugLabel"));
        actDebug.setImageDescriptor(
                TbImageHandler.getImageDescriptor("PSM_DEBUG"));
        actDebug.setDisabledImageDescriptor(
                TbImageHandler.getImageDescriptor("PSM_DEBUG"));


        // DebugCompile Action
        actDebugCompile = new Action() {
            @Override
            public void run() {
                psmDbmsOutputComposite.clear();
                psmErrorComp.clearData();
                if (psmBreakPointsComp != null) {
                    psmBreakPointsComp.clear();
                }
                if (psmBackTraceComp != null) {
                    psmBackTraceComp.clear();
                }
                if (psmVariablesComp != null) {
                    psmVariablesComp.clear();
                }
                // Same schema rule as compile, but the subclass's process step runs with debugMode
                // true.
                debugCompilePSM(database.getConfiguration().getUser().toUpperCase());
            }
        };
        actDebugCompile.setActionDefinitionId(ACT_DEBUG_COMPILE);
        actDebugCompile.setText(
                "Debug Compile");
        actDebugCompile.setToolTipText("Debug Compile");
        actDebugCompile.setImageDescriptor(TbImageHandler.getImageDescriptor("PSM_DEBUG_COMPILE"));
        actDebugCompile.setDisabledImageDescriptor(
                TbImageHandler.getImageDescriptor("PSM_DEBUG_COMPILE"));
        // terminate debug Action
        actDebugTerminate = new Action() {
            @Override
            public void run() {
                // Only acts while the printer reports a running execution; otherwise debugConn may
                // be closed or never opened.
                if (dbmsOutputPrinter != null && dbmsOutputPrinter.isRunning()) {
                    terminateDebug();
                }
            }
        };
        actDebugTerminate.setActionDefinitionId(ACT_DEBUG_TERMINATE);
        actDebugTerminate.setText(ViewsMessages
                       .getString("AbstractPSMEditor.PSMDebugTerminateLabel"));
        actDebugTerminate.setToolTipText(ViewsMessages
                        .getString("AbstractPSMEditor.PSMDebugTerminateLabel"));
        actDebugTerminate.setImageDescriptor(TbImageHandler
                                       .getImageDescriptor("PSM_DEBUG_TERMINATE"));
        actDebugTerminate.setDisabledImageDescriptor(TbImageHandler
                                       .getImageDescriptor("PSM_DEBUG_TERMINATE"));

        // BreakpointToggle Action
        actBreakpointToggle = new Action() {
            @Override
            public void run() {
                // Checked state maps to debugInfo toggle 0 (enable) and unchecked to toggle 1
                // (disable) before DebugQueryMgr.toggleBreakpoint is called.
                if (actBreakpointToggle.isChecked()) {
                    enableBreakpoint();
                } else {
                    disableBreakpoint();
                }
            }
        };
        actBreakpointToggle.setActionDefinitionId(ACT_BREAKPOINTS_TOGGLE);
        actBreakpointToggle.setText(ViewsMessages
                                .getString("AbstractPSMEditor.BrakpointsToggleLabel"));
        actBreakpointToggle.setToolTipText(ViewsMessages
                        .getString("AbstractPSMEditor.BrakpointsToggleLabel"));
        actBreakpointToggle.setImageDescriptor(TbImageHandler
                        .getImageDescriptor("BREAKPOINTS_TOGGLE"));
        actBreakpointToggle.setDisabledImageDescriptor(TbImageHandler
                                        .getImageDescriptor("BREAKPOINTS_TOGGLE"));

        // StepDefault Action
        actStepDefault = new Action() {
            @Override
            public void run() {
                if (dbmsOutputPrinter != null && dbmsOutputPrinter.isRunning()) {
                    // Resumes the paused target to its next breakpoint with step code 0, and only
                    // while the printer is running.
                    stepBreakflag(BREAKFLAG_STEP_DEFAULT);
                }
            }
        };
        actStepDefault.setActionDefinitionId(ACT_STEP_DEFAULT);
        actStepDefault.setText(
                ViewsMessages.getString("AbstractPSMEditor.StepDefaultLabel"));
        actStepDefault.setToolTipText(
                ViewsMessages.getString("AbstractPSMEditor.StepDefaultLabel"));
        actStepDefault.setImageDescriptor(
                TbImageHandler.getImageDescriptor("STEP_DEFAULT"));
        actStepDefault.setDisabledImageDescriptor(
                TbImageHandler.getImageDescriptor("STEP_DEFAULT"));

        // StepInto Action
        actStepInto = new Action() {
            @Override
            public void run() {
                // Sends step code 2; stepBreakflag then moves the highlight to wherever execution
                // stops.
                stepBreakflag(BREAKFLAG_STEP_INTO);
            }
        };
        actStepInto.setActionDefinitionId(ACT_STEP_INTO);
        actStepInto.setText(
                ViewsMessages.getString("AbstractPSMEditor.StepIntoLabel"));
        actStepInto.setToolTipText(
                ViewsMessages.getString("AbstractPSMEditor.StepIntoLabel"));
        actStepInto.setImageDescriptor(
                TbImageHandler.getImageDescriptor("STEP_INTO"));
        actStepInto.setDisabledImageDescriptor(
                TbImageHandler.getImageDescriptor("STEP_INTO"));

        // StepOver Action
        actStepOver = new Action() {
            @Override
            public void run() {
                if (dbmsOutputPrinter != null && dbmsOutputPrinter.isRunning()) {
                    stepBreakflag(BREAKFLAG_STEP_OVER);
                }
            }
        };
        actStepOver.setActionDefinitionId(ACT_STEP_OVER);
        actStepOver.setText(
                ViewsMessages.getString("AbstractPSMEditor.StepOverLabel"));
        actStepOver.setToolTipText(
                ViewsMessages.getString("AbstractPSMEditor.StepOverLabel"));
        actStepOver.setImageDescriptor(
                TbImageHandler.getImageDescriptor("STEP_OVER"));
        actStepOver.setDisabledImageDescriptor(
                TbImageHandler.getImageDescriptor("STEP_OVER"));

        // StepAnyReturn Action
        actStepAnyReturn = new Action() {
            @Override
            public void run() {
                stepBreakflag(BREAKFLAG_STEP_ANY_RETURN);
            }
        };
        actStepAnyReturn.setActionDefinitionId(ACT_STEP_ANY_RETURN);
        actStepAnyReturn.setText(
                ViewsMessages.getString("AbstractPSMEditor.StepAnyReturnLabel"));
        actStepAnyReturn.setToolTipText(
                ViewsMessages.getString("AbstractPSMEditor.StepAnyReturnLabel"));
        actStepAnyReturn.setImageDescriptor(
                TbImageHandler.getImageDescriptor("STEP_ANY_RETURN"));
        actStepAnyReturn.setDisabledImageDescriptor(
                TbImageHandler.getImageDescriptor("STEP_ANY_RETURN"));

        // StepReturn Action
        actStepReturn = new Action() {
            @Override
            public void run() {
                stepBreakflag(BREAKFLAG_STEP_RETURN);
            }
        };
        actStepReturn.setActionDefinitionId(ACT_STEP_RETURN);
        actStepReturn.setText(
                ViewsMessages.getString("AbstractPSMEditor.StepReturnLabel"));
        actStepReturn.setToolTipText(
                ViewsMessages.getString("AbstractPSMEditor.StepReturnLabel"));
        actStepReturn.setImageDescriptor(
                TbImageHandler.getImageDescriptor("STEP_RETURN"));
        actStepReturn.setDisabledImageDescriptor(
                TbImageHandler.getImageDescriptor("STEP_RETURN"));

        // OpenTemplateView Action
        actOpenTemplateView = new Action() {
            @Override
            public void run() {
                // Opens the template view and activates it.
                Util.showView("com.m.madmin.ui.views.TemplateView", true);
            }
        };
        actOpenTemplateView.setActionDefinitionId(ACT_OPEN_TEMPLATE_VIEW);
        actOpenTemplateView.setText(ViewsMessages.getString(
                "AbstractPSMEditor.TemplateLabel"));
        actOpenTemplateView.setToolTipText(ViewsMessages.getString(
                "AbstractPSMEditor.TemplateTooltipLabel"));
        actOpenTemplateView.setImageDescriptor(
                TbImageHandler.getImageDescriptor("TEMPLATE_VIEW"));
        actOpenTemplateView.setEnabled(true);

        // HTogglePane Action
        actHTogglePane = new Action() {
            // Each toggle action keeps its own state; the first run hides the tab folder (100/0)
            // and the second run gives the editor and tab folder 80/20.
            private boolean state = false;
            @Override
            public void run() {
                state = !state;
                if (state) {
                    sash2.setWeights(new int[] { 100, 0 });
                } else {
                    sash2.setWeights(new int[] { 80, 20 });
                }
            }
        };
        actHTogglePane.setActionDefinitionId(ACT_H_TOGGLE_PANE);
        actHTogglePane.setChecked(false);
        actHTogglePane.setText(ViewsMessages
                       .getString("AbstractPSMEditor.HorizontalToggleLabel"));
        actHTogglePane.setToolTipText(ViewsMessages
                        .getString("AbstractPSMEditor.HorizontalToggleLabel"));
        actHTogglePane.setImageDescriptor(TbImageHandler
                        .getImageDescriptor("H_TOGGLE_PANE"));
        actHTogglePane.setDisabledImageDescriptor(TbImageHandler
                                        .getImageDescriptor("H_TOGGLE_PANE"));

        // VTogglePane Action
        actVTogglePane = new Action() {
            private boolean state = false;
            @Override
            public void run() {
                state = !state;
                if (state) {
                    // First run hides the tree (0/100); the second run restores the 17/83 split
                    // set in createPartControl.
                    sash1.setWeights(new int[] { 0, 100 });
                } else {
                    sash1.setWeights(new int[] { 17, 83 });
                }
            }
        };
        actVTogglePane.setActionDefinitionId(ACT_V_TOGGLE_PANE);
        actVTogglePane.setChecked(false);
        actVTogglePane.setText(ViewsMessages.getString(
                "AbstractPSMEditor.VerticalToggleLabel"));
        actVTogglePane.setToolTipText(ViewsMessages.getString(
                "AbstractPSMEditor.VerticalToggleLabel"));
        actVTogglePane.setImageDescriptor(TbImageHandler.getImageDescriptor(
                "V_TOGGLE_PANE"));
        actVTogglePane.setDisabledImageDescriptor(TbImageHandler.getImageDescriptor(
                        "V_TOGGLE_PANE"));

        // Registering actions with the key binding service is what makes their definition IDs
        // respond to keyboard shortcuts within this view.
        getSite().getKeyBindingService().registerAction(actCompile);
        getSite().getKeyBindingService().registerAction(actDebugCompile);
        getSite().getKeyBindingService().registerAction(actExecute);
        getSite().getKeyBindingService().registerAction(actDebug);
        getSite().getKeyBindingService().registerAction(actDebugTerminate);
        getSite().getKeyBindingService().registerAction(actStepDefault);
        getSite().getKeyBindingService().registerAction(actStepOver);
        getSite().getKeyBindingService().registerAction(actOpenTemplateView);
        getSite().getKeyBindingService().registerAction(actHTogglePane);
        getSite().getKeyBindingService().registerAction(actVTogglePane);
    }

    /**
     * Creates find and incremental-find actions, routes the workbench's global edit commands to
     * the composite's actions, and builds the text-editing actions with their accelerators and key
     * bindings.
     */
    private void createEditActions() {
        // Add the Find Action.
        findReplaceAction = new FindReplaceAction(Platform.getResourceBundle(
                        UIPlugin.getDefault().getBundle()), "find", this);
        findReplaceAction.setActionDefinitionId(
                "org.eclipse.ui.edit.findReplace");

        // SQLEditor Incremental Find Action
        findIncreAction = new IncrementalFindAction(Platform.getResourceBundle(
                        UIPlugin.getDefault().getBundle()),
                        "findIncremental.", this, true);

        // The global handlers below replace the workbench's Cut, Copy, Paste, Delete, Undo, Redo,
        // Select All, Print and Find while this view is active.
        IActionBars actionBars = getViewSite().getActionBars();
        // handleKeyPressed runs the same undo, redo and print actions.
        setGlobalAction(actionBars,
                        ActionFactory.CUT.getId(),
                        psmEditorComposite.getAction(PSMEditorComposite.ACT_CUT));
        setGlobalAction(actionBars,
                        ActionFactory.COPY.getId(),
                        psmEditorComposite.getAction(PSMEditorComposite.ACT_COPY));
        setGlobalAction(actionBars,
                        ActionFactory.PASTE.getId(),
                        psmEditorComposite.getAction(PSMEditorComposite.ACT_PASTE));
        setGlobalAction(actionBars,
                        ActionFactory.DELETE.getId(),
                        psmEditorComposite.getAction(PSMEditorComposite.ACT_DELETE));
        setGlobalAction(actionBars,
                        ActionFactory.UNDO.getId(),
                        psmEditorComposite.getAction(PSMEditorComposite.ACT_UNDO));
        setGlobalAction(actionBars,
                        ActionFactory.REDO.getId(),
                        psmEditorComposite.getAction(PSMEditorComposite.ACT_REDO));
        setGlobalAction(actionBars,
                        ActionFactory.SELECT_ALL.getId(),
                        psmEditorComposite.getAction(PSMEditorComposite.ACT_SELECTALL));
        setGlobalAction(actionBars,
                        ActionFactory.PRINT.getId(),
                        psmEditorComposite.getAction(PSMEditorComposite.ACT_PRINT));
        // Find/Replace works on this view through getAdapter, which returns the viewer's
        // find/replace target.
        setGlobalAction(actionBars,
                        ActionFactory.FIND.getId(), findReplaceAction);
        setGlobalAction(actionBars, "FindIncremental",
                        findIncreAction);

        // These lists name which actions are refreshed on selection changes (clipboard) and on
        // text changes (undo, redo, find).
        fSelectionActions.add(ITextEditorActionConstants.CUT);
        fSelectionActions.add(ITextEditorActionConstants.COPY);
        fSelectionActions.add(ITextEditorActionConstants.PASTE);
        fContentActions.add(ITextEditorActionConstants.UNDO);
        fContentActions.add(ITextEditorActionConstants.REDO);
        fContentActions.add(ITextEditorActionConstants.FIND);
        fContentActions.add("FindIncremental");

        // Editor Action Set
        // ... Indent with Tab
        actIndent = new IndentPSMAction();
        actIndent.setText(ViewsMessages.getString(
                "SQLEditorView.ActionIndent.label"));
        // Tab indents and Shift+Tab unindents; the other accelerators follow the same SWT
        // modifier-plus-key encoding.
        actIndent.setAccelerator(SWT.TAB);
        actIndent.setActionDefinitionId(ACT_INDENT_ID);

        // ... Unindent with Shift + Tab
        actUnindent = new UnindentPSMAction();
        actUnindent.setText(ViewsMessages.getString(
                "SQLEditorView.ActionUnindent.label"));
        actUnindent.setAccelerator(SWT.SHIFT + SWT.TAB);
        actUnindent.setActionDefinitionId(ACT_UNINDENT_ID);

        // ... Comment with Ctrl + - / Uncomment with Ctrl + Shift + -
        actComment = new CommentPSMAction();
        actComment.setText(ViewsMessages.getString(
                "SQLEditorView.ActionComment.label"));
        actComment.setAccelerator(SWT.CTRL + '-');
        actComment.setActionDefinitionId(ACT_COMMENT_ID);
        cbComment = new ActionContributionItem(actComment);

        actUncomment = new UncommentPSMAction();
        actUncomment.setText(ViewsMessages.getString(
                "SQLEditorView.ActionUncomment.label"));
        actUncomment.setAccelerator(SWT.CTRL + SWT.SHIFT + '-');
        actUncomment.setActionDefinitionId(ACT_UNCOMMENT_ID);
        cbUncomment = new ActionContributionItem(actUncomment);

        actLowercase = new LowerCasePSMAction();
        actLowercase.setText(ViewsMessages.getString(
                "SQLEditorView.ActionLowercase.label"));
        actLowercase.setAccelerator(SWT.CTRL + 'u');
        actLowercase.setActionDefinitionId(ACT_LOWERCASE_ID);
        cbLowercase = new ActionContributionItem(actLowercase);

        actUppercase = new UpperCasePSMAction();
        actUppercase.setText(ViewsMessages.getString(
                "SQLEditorView.ActionUppercase.label"));
        actUppercase.setAccelerator(SWT.CTRL + SWT.SHIFT + 'u');
        actUppercase.setActionDefinitionId(ACT_UPPERCASE_ID);
        cbUppercase = new ActionContributionItem(actUppercase);

        actCapitalize = new CapitalizePSMAction();
        actCapitalize.setText(ViewsMessages.getString(
                "SQLEditorView.ActionCapitalize.label"));
        actCapitalize.setAccelerator(SWT.CTRL + SWT.SHIFT + 'a');
        actCapitalize.setActionDefinitionId(ACT_CAPITALIZE_ID);
        cbCapitalize = new ActionContributionItem(actCapitalize);

        actSentencize = new SentencizePSMAction();
        actSentencize.setText(ViewsMessages.getString(
                "SQLEditorView.ActionSentensize.label"));
        actSentencize.setAccelerator(SWT.CTRL + SWT.SHIFT + 's');
        actSentencize.setActionDefinitionId(ACT_SENTENCIZE_ID);
        cbSentencize = new ActionContributionItem(actSentencize);

        actInvertcase = new InvertCasePSMAction();
        actInvertcase.setText(ViewsMessages.getString(
                "SQLEditorView.ActionInvertcase.label"));
        actInvertcase.setAccelerator(SWT.CTRL + 'i');
        actInvertcase.setActionDefinitionId(ACT_INVERTCASE_ID);
        cbInvertcase = new ActionContributionItem(actInvertcase);

        getSite().getKeyBindingService().registerAction(actIndent);
        getSite().getKeyBindingService().registerAction(actUnindent);
        getSite().getKeyBindingService().registerAction(actComment);
        getSite().getKeyBindingService().registerAction(actUncomment);
        getSite().getKeyBindingService().registerAction(actLowercase);
        getSite().getKeyBindingService().registerAction(actUppercase);
        getSite().getKeyBindingService().registerAction(actCapitalize);
        getSite().getKeyBindingService().registerAction(actSentencize);
        getSite().getKeyBindingService().registerAction(actInvertcase);
        // Activates the SQL editor key binding scope so the commands bound to the IDs above apply
        // inside this view.
        getSite().getKeyBindingService().setScopes(new String[] {"com.m.madmin.ui.sqlEditorScope"}); //$NON-NLS-1$
    }

    /**
     * Stores the action for updateAction lookups, installs it as the global handler for the ID and
     * registers it for key bindings; all three steps are needed for menus, shortcuts and
     * enablement to stay in sync.
     */
    private void setGlobalAction(IActionBars actionBars, String actionID,
                    IAction action) {
        fGlobalActions.put(actionID, action);
        actionBars.setGlobalActionHandler(actionID, action);
        getSite().getKeyBindingService().registerAction(action);
    }

    /**
     * Reacts only when Ctrl is held. In that case SWT reports the control character, so Ctrl+Y
     * arrives as 0x19 (Y is letter 25) and Ctrl+Z as 0x1a (letter 26).
     */
    private void handleKeyPressed(KeyEvent evt) {
        if ((evt.stateMask & SWT.CTRL) == 0) {
            return;
        }

        switch (evt.character) {
        case 0x19: // ^+Y
            psmEditorComposite.getAction(PSMEditorComposite.ACT_REDO).run();
            break;
        case 0x1a: // ^+Z
            psmEditorComposite.getAction(PSMEditorComposite.ACT_UNDO).run();
            break;
        case 0x10: // ^+P
            psmEditorComposite.getAction(PSMEditorComposite.ACT_PRINT).run();
            break;
        }
    }

    /**
     * Skips events another listener has already cancelled, then cancels Ctrl+Y and Ctrl+Z so the
     * StyledText's own handling does not run in addition to handleKeyPressed; Ctrl+P is let
     * through.
     */
    private void handleVerifyKeyPressed(VerifyEvent event) {
        if (!event.doit) {
            return;
        }

        if ((event.stateMask & SWT.CTRL) == 0) {
            return;
        }
        switch (event.character) {
        case 0x19:
        case 0x1a:
            event.doit = false;
        }
    }

    /**
     * Marks the editor dirty only for events that carry a document change; redraw-only text events
     * leave the flag unchanged, while content-dependent actions are refreshed in both cases.
     */
    private ITextListener getTextListener() {
        return new ITextListener() {
            public void textChanged(TextEvent event) {
                if (event.getDocumentEvent() != null) {
                    setIsDirty(true);
                }

                AbstractPSMEditor.this.updateContentDependentActions();
            }
        };
    }

    /**
     * Final so subclasses cannot replace the listener that keeps Cut, Copy and Paste enablement in
     * step with the text selection.
     */
    protected final ISelectionChangedListener getSelectionChangedListener() {
        return new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                AbstractPSMEditor.this.updateSelectionDependentActions();
            }
        };
    }

    /**
     * Updates the selection dependent actions.
     */
    protected void updateSelectionDependentActions() {
        // Looks up each ID from fSelectionActions in fGlobalActions through updateAction.
        Iterator iterator = fSelectionActions.iterator();
        while (iterator.hasNext()) {
            updateAction((String) iterator.next());
        }
    }

    /**
     * Updates the content dependent actions.
     */
    protected void updateContentDependentActions() {
        // Same pattern for undo, redo, find and incremental find after each text change.
        Iterator iterator = fContentActions.iterator();
        while (iterator.hasNext()) {
            updateAction((String) iterator.next());
        }
    }

    /**
     * Updates the given action.
     * @param actionId the id to identify the given action
     */
    protected void updateAction(String actionId) {
        // Actions that are missing from the map or do not implement IUpdate are left untouched.
        IAction action = (IAction) fGlobalActions.get(actionId);
        if (action instanceof IUpdate) {
            ((IUpdate) action).update();
        }
    }

    /**
     * FindReplaceAction and IncrementalFindAction were given this part as target, and they obtain
     * the viewer's operation and find/replace targets through these adapter lookups.
     */
    @Override
    public Object getAdapter(Class adapter) {
        if (ITextOperationTarget.class.equals(adapter)) {
            return sourceViewer.getTextOperationTarget();
        } else if (IFindReplaceTarget.class.equals(adapter)) {
            return sourceViewer.getFindReplaceTarget();
        }

        return super.getAdapter(adapter);
    }

    /**
     * Status message clear
     */
    protected void resetStatusMessage() {
        // Both the plain and the error status message are cleared. The error one holds the compile
        // failure message.
        Util.setStatusMessage(null, IMessageProvider.NONE);
        Util.setStatusMessage(null, IMessageProvider.ERROR);
    }

    // Actions
    /**
     * 지정한 라인/컬럼으로 캐럿을 옮기고 해당 라인을 강조
     */
    public void setCaretOffset(String lineNumber, String colNumber) {
        refresh();
        try {
            int startOffset = 0;
            int endOffset = 0;
            int lineLength = 0;
            int lineCount = 0;

            lineCount = styledText.getLineCount();

            startOffset = styledText
                    .getOffsetAtLine(Integer.parseInt(lineNumber) - 1);
            // The last line has no following line start, so its end is the total character count;
            // for line "3" in the example this gives 6 to 8, a length of 2.
            if (Integer.parseInt(lineNumber) == lineCount) {
                endOffset = styledText.getCharCount();
            } else {
                endOffset = styledText.getOffsetAtLine(Integer
                        .parseInt(lineNumber));
            }

            lineLength = endOffset - startOffset;

            styledText.setCaretOffset(startOffset
                    + Integer.parseInt(colNumber) - 1);
            StyleRange styleRange = new StyleRange();
            styleRange.start = startOffset;
            styleRange.length = lineLength;
            styleRange.background = ColorConstants.red;
            styledText.setStyleRange(styleRange);
            sourceViewer.revealRange(startOffset, lineLength);
            setFocus();
        } catch (Exception ex) {
            // Non-numeric strings or out-of-range lines raise exceptions here, and their message
            // is shown in an error dialog instead of being thrown to the caller.
            Util.openUserError(Display.getCurrent().getActiveShell(),
                    ViewsMessages.getString("AbstractPSMEditor.MessageTitle"),
                    ex.getMessage());
        }
    }

    /**
     * Same offset calculation as setCaretOffset, but with an int line, the caret at column 1 and a
     * light pink background that marks the current debug stop.
     */
    public void setBreakpointLineHighlight(int lineNumber) {
        refresh();
        try {
            int startOffset = 0;
            int endOffset = 0;
            int lineLength = 0;
            int lineCount = 0;

            lineCount = styledText.getLineCount();

            startOffset = styledText.getOffsetAtLine(lineNumber - 1);
            if (lineNumber == lineCount) {
                endOffset = styledText.getCharCount();
            } else {
                endOffset = styledText.getOffsetAtLine(lineNumber);
            }

            lineLength = endOffset - startOffset;

            styledText.setCaretOffset(startOffset);
            StyleRange styleRange = new StyleRange();
            styleRange.start = startOffset;
            styleRange.length = lineLength;
            styleRange.background = ColorConstants.lightPink;
            styledText.setStyleRange(styleRange);
            sourceViewer.revealRange(startOffset, lineLength);
            setFocus();
        } catch (Exception e) {
            Logger.info("## No Breakpoint to highlight."); //$NON-NLS-1$
            Logger.error(e);
            Util.openUserError(Display.getCurrent().getActiveShell(),
                    ViewsMessages.getString("AbstractPSMEditor.MessageTitle"),
                    e.getMessage());
        }
    }

    /**
     * Highlights a line chosen from the backtrace table in yellow. During an active session the
     * current stop line is repainted pink first, so both the stop and the chosen frame stay
     * visible.
     */
    public void setLineHighlightFromBtTable(int lineNumber) {
        refresh();

        if (dbmsOutputPrinter != null && dbmsOutputPrinter.isRunning()) {
            setBreakpointLineHighlight(debugInfo.getLineNum());
        }

        try {
            int startOffset = 0;
            int endOffset = 0;
            int lineLength = 0;
            int lineCount = 0;

            lineCount = styledText.getLineCount();

            startOffset = styledText.getOffsetAtLine(lineNumber - 1);
            if (lineNumber == lineCount) {
                endOffset = styledText.getCharCount();
            } else {
                endOffset = styledText.getOffsetAtLine(lineNumber);
            }

            lineLength = endOffset - startOffset;

            styledText.setCaretOffset(startOffset);
            StyleRange styleRange = new StyleRange();
            styleRange.start = startOffset;
            styleRange.length = lineLength;
            styleRange.background = ColorConstants.yellow;
            styledText.setStyleRange(styleRange);
            sourceViewer.revealRange(startOffset, lineLength);
            setFocus();
        } catch (Exception e) {
            Logger.info("## No Breakpoint to highlight."); //$NON-NLS-1$
            Logger.error(e);
            Util.openUserError(Display.getCurrent().getActiveShell(),
                    ViewsMessages.getString("AbstractPSMEditor.MessageTitle"),
                    e.getMessage());
        }
    }

    /**
     * Also replaces debugQueryMgr with a new instance as a side effect, so it should not be called
     * during an active session.
     */
    public boolean hasDbmsDebugPackage() {
        debugQueryMgr = new DebugQueryMgr();
        return debugQueryMgr.checkDbmsDebugPackage(CorePlugin.getDataspace()
                .getRoot().getCurrentDatabase());
    }

    /**
     * Refreshes the viewer before moving the caret so the offset applies to the current rendering.
     */
    public void setCaretOffset(int caretOffset) {
        refresh();
        styledText.setCaretOffset(caretOffset);
    }

    public int getCaretOffset() {
        return styledText.getCaretOffset();
    }

    /**
     * Called before each highlight to redraw the viewer.
     */
    public void refresh() {
        sourceViewer.refresh();
    }

    public void refreshDatabase() {

    }

    /**
     * 입력된 PSM Code를 반환하는 메서드
     * @return  편집창에 입력된 PSM Code 문자열
     */
    public String getEditorText() {
        // Reads the viewer's document, while getInput reads through the composite and
        // executePSM/debugPSM read the StyledText directly.
        return sourceViewer.getDocument().get();
    }

    /**
     * PSM Editor 창에 PSM Code를 지정하는 메서드
     * @param text PSM Code
     */
    public void setInput(String text) {
        // Replaces the document and then reloads the tree for the connected user; the tree's
        // return value is ignored here, unlike in the two-argument overload.
        IDocument doc = new Document(text);
        psmEditorComposite.setInput(doc);
        psmTreeComp.initData(database.getConfiguration().getUser().toUpperCase());            
    }

    /**
     * Shows the given text, then replaces it with whatever the tree returns for nodeSchema. The
     * text actually displayed is therefore the tree's result.
     */
    public void setInput(String text, String nodeSchema) {
        IDocument doc = new Document(text);
        psmEditorComposite.setInput(doc);
        text = psmTreeComp.initData(nodeSchema);
        doc = new Document(text);
        psmEditorComposite.setInput(doc);
    }

    public String getInput() {
        return psmEditorComposite.getText();
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }

    /**
     * Children accumulate until removeAllChild; duplicates are kept as given.
     */
    public void addChild(String childName) {
        childList.add(childName);
    }

    /**
     * Also clears procName so the next execution falls back to childList.
     */
    public void removeAllChild() {
        childList.clear();
        procName = null;
    }

    public void setPsmName(String psmName) {
        this.psmName = psmName;
    }

    /**
     * An empty name is reported as null, so callers see one "no name" value; this is the value
     * used in the secondaryIdMap keys.
     */
    public String getPsmName() {

        if (psmName == null || psmName.equals("")) {
            return null;
        }
        return psmName;
    }

    public void setPsmType(String psmType) {
        this.psmType = psmType;
    }

    public void setProcName(String procName) {
        this.procName = procName;
    }

    /**
     * Runs the editor text. Anonymous code goes straight to the output table, named objects go
     * through PSMExecuteDialog for arguments, CREATE TRIGGER text is refused, and without a
     * connection only a message is shown.
     */
    private void executePSM() {
        if (database != null && database.isConnected()) 
        {
            resetStatusMessage();
            // Defaults the owner to the connected user only when none was set, so an owner chosen
            // from the tree is kept.
            if (owner == null) {
                setOwner(database.getConfiguration().getUser().toUpperCase());
            }

            psmCode = sourceViewer.getTextWidget().getText();
            // Windows line endings become "\n" so line numbers and the trigger check see the same
            // text on every platform.
            psmCode = psmCode.replaceAll("\r\n", "\n");

            // CREATE OR REPLACE TRIGGER 문은 사용불가
            if (isCreateTrigger(psmCode)) {
                // The refusal message names the Compile action by its current label so the user
                // knows which button to use instead.
                Util.openUserInformation(
                        getSite().getShell(),
                        ViewsMessages.getString(
                                "AbstractPSMEditor.MessageTitle"),
                        ViewsMessages.getString(
                                "AbstractPSMEditor.CannotRunCreateTrigger")
                        + '\n'
                        + ViewsMessages.getString(
                                "AbstractPSMEditor.UseFollowingMenu")
                        + '"' + actCompile.getText() + '"');
                return;
            }
            // With no name the text is treated as an anonymous block and run with an empty
            // argument list.
            if (psmName == null || psmName.length() == 0) {
                psmDbmsOutputComposite.displayDbmsOutput(this, psmCode,
                                                         new ArgumentInfo[0]);
            } else {
                // The dialog receives procName alone when it is set, otherwise all collected child
                // names; it is also given the output table so results land in this editor.
                PSMExecuteDialog dialog = new PSMExecuteDialog(
                        this,
                        getSite().getShell(),
                        database,
                        owner,
                        psmName,
                        psmType,
                        procName != null ? new String[] { procName } : (String[]) childList.toArray(new String[0]),
                        psmDbmsOutputComposite);
                // Only a confirmed dialog refreshes the viewer; a cancelled one leaves the editor
                // as it is.
                if (dialog.open() == Window.OK) {
                    refresh();
                }
            }
        } else {
            setNotConnectedMessage();
        }
    }

  /**
   * Prepares and starts a debug session for the editor text. It registers this editor in
   * secondaryIdMap, clears old variable values, refuses package and type kinds and CREATE TRIGGER,
   * copies every registered editor's ruler breakpoints into its debugInfo, opens targetConn and
   * starts the run.
   */
  public void debugPSM()
  {
      if (database != null && database.isConnected()) {
          resetStatusMessage();
          // Unlike executePSM, the owner is defaulted only when a type is known, so an anonymous
          // block keeps a null owner.
          if (owner == null && psmType != null && !psmType.equals("")) {
              setOwner(database.getConfiguration().getUser().toUpperCase());
          }
          // Registers this editor in the shared map once the owner is known, so the breakpoint
          // collection below includes it. getPsmName turns an empty name into null, which gives a
          // key like "OWNER.null".
          secondaryIdMap.put(getOwner() + "." + getPsmName(), this.getViewSite().getSecondaryId());

          // 디버깅 소스창에서
          psmCode = sourceViewer.getTextWidget().getText();
          // Debugging an empty editor is refused here, before any connection is opened.
          if (psmCode == null || psmCode.length() == 0) {
              Util.openUserError(
                      Display.getCurrent().getActiveShell(),
                      SQLResultMessages.getString(
                              "PsmDbmsOutputTableComp.MessageTitle"),
                      SQLResultMessages.getString(
                              "PsmDbmsOutputTableComp.PSMNotExistMessage"));
              return;
          }

          // 줄바꿈 통일
          psmCode = psmCode.replaceAll("\r\n", "\n");

          // CREATE OR REPLACE TRIGGER 문은 사용불가
          if (isCreateTrigger(psmCode)) {
              Util.openUserInformation(
                      getSite().getShell(),
                      ViewsMessages.getString(
                              "AbstractPSMEditor.MessageTitle"),
                      ViewsMessages.getString(
                              "AbstractPSMEditor.CannotRunCreateTrigger")
                      + '\n'
                      + ViewsMessages.getString(
                              "AbstractPSMEditor.UseFollowingMenu")
                      + '"' + actCompile.getText() + '"');
              return;
          }

          // 디버깅 변수창에 대한 처리
          List<PSMVariableInfo> variableInfos = debugInfo.getVariableInfos();
          // Variables that still hold a value from a previous run are replaced by entries holding
          // only the name; the list is changed in place, so debugInfo sees the cleared entries
          // before they are displayed.
          if (variableInfos != null) {
              for (int ix = 0; ix < variableInfos.size(); ++ix) {

                  if (variableInfos.get(ix).getValue() != null) {
                      PSMVariableInfo psmVariableInfo = new PSMVariableInfo();
                      psmVariableInfo.setValue(null);
                      psmVariableInfo.setVarName(variableInfos.get(ix).getVarName());
                      variableInfos.set(ix, psmVariableInfo);
                  }
              }
              psmVariablesComp.displayVariableFromViewer(debugInfo.getVariableInfos());
          }

          // 디버깅 옵션 처리
          if (psmType == null) {
              // A null type becomes "" so the equals checks below, and later ones such as
              // objType.equals(""), cannot hit null.
              psmType = "";
          }
          // These four object kinds only produce an explanatory message; no connection is opened
          // and no session starts.
          if (psmType.equals("PACKAGE")
              || psmType.equals("PACKAGE BODY")
              || psmType.equals("TYPE")
              || psmType.equals("TYPE BODY"))
          {

              if (psmType.equals("PACKAGE")) {
                  Util.openUserInformation(
                          getSite().getShell(),
                          ViewsMessages.getString(
                                  "AbstractPSMEditor.MessageTitle"),
                          ViewsMessages.getString(
                                  "AbstractPSMEditor.DebuggerDoesNotSupportPackage"));
              } else

              if (psmType.equals("PACKAGE BODY")) {
                  Util.openUserInformation(
                          getSite().getShell(),
                          ViewsMessages.getString(
                                  "AbstractPSMEditor.MessageTitle"),
                          ViewsMessages.getString(
                                  "AbstractPSMEditor.DebuggerDoesNotSupportPackageBody"));
              } else

              if (psmType.equals("TYPE")) {
                  Util.openUserInformation(
                          getSite().getShell(),
                          ViewsMessages.getString(
                                  "AbstractPSMEditor.MessageTitle"),
                          ViewsMessages.getString(
                                  "AbstractPSMEditor.DebuggerDoesNotSupportType"));
              } else

              if (psmType.equals("TYPE BODY")) {
                  Util.openUserInformation(
                          getSite().getShell(),
                          ViewsMessages.getString(
                                  "AbstractPSMEditor.MessageTitle"),
                          ViewsMessages.getString(
                                  "AbstractPSMEditor.DebuggerDoesNotSupportTypeBody"));
              }
          } else {
              // 브레이크포인트 처리
              List<BreakpointInfo> breakpointInfos = null;
              List<BreakpointInfo> breakpointsInfos = null;
              IViewReference viewRef = null;

              // Walks every registered editor that is still open in the active page and refreshes
              // its debugInfo from that editor's fields and ruler, so the breakpoints sent at
              // session start reflect what is currently shown in each editor.
              iterator = secondaryIdMap.keySet().iterator();
              while (iterator.hasNext()) {
                  String key = iterator.next();
                  viewRef = Util.getActivePage().findViewReference(viewId,
                                  secondaryIdMap.get(key));
                  // Keys whose view is no longer open are skipped, but they stay in the map.
                  if (viewRef != null) {
                      IViewPart view = viewRef.getView(false);
                      AbstractPSMEditor editor = (AbstractPSMEditor) view;
                      editor.debugInfo.setOwner(editor.owner);
                      editor.debugInfo.setPsmName(editor.psmName);
                      editor.debugInfo.setPsmCode(editor.psmCode);
                      editor.debugInfo.setPsmType(editor.psmType);

                      editor.lineImageRulerColumn = editor.psmEditorComposite
                                      .getBreakPointsRulerColumn();
                      // 룰러의 현재 브레이크포인트로 다시 셋팅
                      editor.debugInfo.setBreakpointInfos(null);

                      breakpointsInfos = editor.lineImageRulerColumn
                                      .getBreakpointInfos();
                      // The current editor's own key is "owner.psmName" as built here, which
                      // matches its registration only when psmName is non-empty, since getPsmName
                      // turns an empty name into null.
                      if (key.equals((owner + "." + psmName))) {
                          breakpointInfos = breakpointsInfos;
                      }

                      editor.debugInfo.setBreakpointInfos(breakpointsInfos);
                  }
              }

              // 디버깅을 위한 대상연결
              targetConn = createConnection();
              // A failed connection ends the attempt with the not-connected message; nothing has
              // been started yet at this point.
              if (targetConn == null) {
                  setNotConnectedMessage();
                  return;
              }

              // Anonymous blocks start the printer immediately with no arguments; named objects go
              // through the execute dialog, which is given debugInfo and the target connection.
              if (psmName == null || psmName.length() == 0) {
                  setDbmsOutputPrinter(database, targetConn, psmCode,
                                       new ArgumentInfo[0], debugInfo);
              } else {
                  if (psmCode == null || psmCode.equals("")
                     || psmCode.length() == 0) {
                      psmDbmsOutputComposite.displayDbmsOutput(this, psmCode,
                                                               new ArgumentInfo[0]);
                  } else {

                      PSMExecuteDialog dialog = new PSMExecuteDialog(
                              this,
                              getSite().getShell(),
                              database,
                              owner,
                              psmName,
                              psmType,
                              debugInfo,
                              psmDbmsOutputComposite,
                              targetConn);
                      dialog.open();
                  }
              }
          }
      } else {
          setNotConnectedMessage();
      }
  }

    /*
     * 디버깅 모드인 경우의 신규 커넥션을 생성합니다.
     */
    private Connection createConnection() {
        // Opens a separate JDBC connection with the current database's URL and credentials. Any
        // failure is logged and null is returned, so callers must check for null.
        Properties info = new Properties();

        IConfiguration config = database.getConfiguration();
        String url = config.getUrl();
        String user = config.getUser();
        String password = config.getPasswd();

        // Only URL and user are logged; the password is set in the properties below but never
        // logged.
        Logger.debug("##url: " + url + ",  ##user: " + user);

        // User and password are added only when present, so a missing value leaves that key out of
        // the properties instead of storing null.
        if (user != null) {
            info.setProperty("user", user);
        }

        if (password != null) {
            info.setProperty("password", password);
        }
        Connection conn = null;

        try {
            Driver driver = null;
            // A DataException from the driver lookup and an SQLException from connect both end
            // with conn still null.
            driver = CorePlugin.getDriverManager().getDriver(database);
            try {
                conn = driver.connect(url, info);
            } catch (SQLException e) {
                Logger.error(e);
            }
        } catch (DataException e) {
            Logger.error(e);
        }

        // Null here means either the driver lookup or the connect call failed.
        return conn;

    }

    private void enableBreakpoint() {
        // Toggle 0 asks toggleBreakpoint to enable the breakpoint described by debugInfo, and 1 to
        // disable it.
        debugInfo.setToggle(0);
        try {
            debugQueryMgr.toggleBreakpoint(debugConn, debugInfo);
        } catch (DataException e) {
            Logger.error(e);
        } catch (SQLException e) {
            Logger.error(e);
        }

    }

    private void terminateDebug() {
        try {
            // Step code 7 is passed to continueFunction to abort the running target; errors are
            // only logged, so the UI stays in debug state until the printer ends.
            debugQueryMgr.continueFunction(debugConn, 7);
            Logger.info("\n### abort execution ###");
        } catch (DataException e) {
            Logger.error(e);
        } catch (SQLException e) {
            Logger.error(e);
        }

    }

    private void disableBreakpoint() {
        debugInfo.setToggle(1);
        try {
            debugQueryMgr.toggleBreakpoint(debugConn, debugInfo);
        } catch (DataException e) {
            Logger.error(e);
        } catch (SQLException e) {
            Logger.error(e);
        }

    }

    /**
     * Resumes the target with the given step code and then updates the UI for the new stop. If
     * execution finished, the final variables are shown; otherwise the stop is read and routed to
     * the editor for the unit that stopped, which is found in secondaryIdMap or newly opened, with
     * its code loaded and its line highlighted.
     */
    public void stepBreakflag(int breakflag) {
        try {
            debugQueryMgr.continueFunction(debugConn, breakflag);

            try {
                // A 100 ms pause gives the target time to reach its next stop, or to finish,
                // before its state is read.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Logger.error(e);
            }

            // 쓰레드 동기화
            synchronized (debugQueryMgr) {
                // A printer that is no longer running means the code finished, so only the
                // variable pane is updated one last time.
                if (!dbmsOutputPrinter.isRunning()) {
                    psmVariablesComp.displayVariable(debugConn, debugInfo);
                } else {
                    debugQueryMgr.getRuntimeInfo(debugConn, debugInfo);
                    // A stop back at stack depth 1 of a typed object, other than a PACKAGE BODY,
                    // is resumed with BREAKFLAG_STEP_DEFAULT at once. No editor is updated for it.
                    if (debugInfo.getStackdepth() == 1 && !debugInfo.getPsmType().equals("") && !psmType.equals("PACKAGE BODY")) {
                        Logger.info("\n### continue(next breakpoint)"
                                        + " for the end of PSM debug ###");
                        debugQueryMgr.continueFunction(debugConn, BREAKFLAG_STEP_DEFAULT);

                        return;
                    }
                    // Looks up the stopped unit by its "OWNER.NAME" key. For example, a stop in
                    // SCOTT.P2 reuses P2's editor when it is registered; otherwise a fresh
                    // secondary ID is taken, and showView opens a new editor.
                    iterator = secondaryIdMap.keySet().iterator();
                    String secondaryId = null;
                    String objName = debugInfo.getOwner() + "."
                                    + debugInfo.getPsmName();
                    boolean existInMap = false;
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (key.equals(objName)) {
                            secondaryId = secondaryIdMap.get(key);
                            existInMap = true;
                            break;
                        }
                    }
                    if (!existInMap) {
                        secondaryId = ViewIdRegistry.getUniqueSecondaryId(viewId);
                    }
                    // With activate true the routed editor is also brought to the front.
                    AbstractPSMEditor psmEditor = (AbstractPSMEditor) Util.showView(viewId,
                                    secondaryId, true);
                    // Runtime info is read again into the routed editor's own debugInfo so its
                    // line number and names describe this stop.
                    debugQueryMgr.getRuntimeInfo(debugConn, psmEditor.debugInfo);

                    IProcQueryMgr procQueryMgr = QueryFactory.getProcQueryManager(database);
                    // A newly opened editor is registered, titled and filled with the unit's
                    // source fetched from the database, using the owner as the tree schema.
                    if (!existInMap) {
                        secondaryIdMap.put(psmEditor.debugInfo.getOwner()
                                        + "."
                                        + psmEditor.debugInfo.getPsmName(),
                                        psmEditor.getViewSite().getSecondaryId());
                        psmEditor.setViewTitle(psmEditor.debugInfo.getOwner()
                                        + "."
                                        + psmEditor.debugInfo.getPsmName());
                        // The type of this editor is used; only when it is empty and the stopped
                        // unit has an owner is the type looked up by owner and name.
                        String objType = psmType;
                        if (objType.equals("")
                                        && psmEditor.debugInfo.getOwner() != null) {
                            objType = procQueryMgr.getPsmType(
                                            database,
                                            psmEditor.debugInfo.getOwner(),
                                            psmEditor.debugInfo.getPsmName());
                        }
                        String code = procQueryMgr.getProcCode(
                                        database,
                                        psmEditor.debugInfo.getOwner(),
                                        psmEditor.debugInfo.getPsmName(),
                                        objType);
                        psmEditor.setInput(code, psmEditor.debugInfo.getOwner());
                    }

                    // Total line count feeds the ruler's debug state; a failure here is logged and
                    // the stop is still shown.
                    try {
                        int totalLineNum = debugQueryMgr.getTotalLineNum(
                                        debugConn, psmEditor.debugInfo.getOwner(),
                                        psmEditor.debugInfo.getPsmName());

                        psmEditor.debugInfo.setTotalLineNum(totalLineNum);
                    } catch (Exception ex) {
                        Logger.error(ex);
                    }
                    psmEditor.setFocus();

                    // The routed editor shares this session's printer and debug connection, so its
                    // own step and terminate actions drive the same run.
                    psmEditor.dbmsOutputPrinter = this.getDbmsOutputPrinter();
                    psmEditor.debugConn = this.getDebugConn();

                    psmEditor.setEnableActionDuringDebug();
                    // Pink highlight on the line where execution stopped, using the line number
                    // just read into the routed editor's debugInfo.
                    psmEditor.setBreakpointLineHighlight(psmEditor.debugInfo.getLineNum());
                    psmEditor.psmVariablesComp.displayVariable(debugConn, psmEditor.debugInfo);
                }

            }
        } catch (DataException e) {
            Logger.error(e);
        } catch (SQLException e) {
            Logger.error(e);
        }
    }

    /**
     * Idle state: all authoring actions are on and every step action plus terminate is off;
     * clearEditor applies this to each registered editor when a run ends.
     */
    public void setEnableActionGeneral() {
        actCompile.setEnabled(true);
        actDebugCompile.setEnabled(true);
        actExecute.setEnabled(true);
        actDebug.setEnabled(true);
        actOpenTemplateView.setEnabled(true);

        // These are the actions that need an active printer and debug connection.
        actDebugTerminate.setEnabled(false);
        actStepDefault.setEnabled(false);
        actStepInto.setEnabled(false);
        actStepOver.setEnabled(false);
        actStepAnyReturn.setEnabled(false);
        actStepReturn.setEnabled(false);

        actHTogglePane.setEnabled(true);
        actVTogglePane.setEnabled(true);
    }

    /**
     * Debugging state: compile, execute, debug and the template view are off so the target cannot
     * be changed mid-session, and the step, return and terminate actions are on.
     */
    private void setEnableActionDuringDebug() {
        actCompile.setEnabled(false);
        actDebugCompile.setEnabled(false);
        actExecute.setEnabled(false);
        actDebug.setEnabled(false);
        actOpenTemplateView.setEnabled(false);

        actDebugTerminate.setEnabled(true);
        actStepDefault.setEnabled(true);
        actStepInto.setEnabled(true);
        actStepOver.setEnabled(true);
        actStepReturn.setEnabled(true);
        actStepAnyReturn.setEnabled(true);

        actHTogglePane.setEnabled(true);
        actVTogglePane.setEnabled(true);
    }
      
    //SQL statement에 주석(Comments)이 있을경우 제거해주는 함수
    private String removeSQLComments(String psmCode) {
        // Strings shorter than two characters are returned unchanged because the scan below always
        // compares a character with the one before it.
        if (psmCode.length() < 2) {
            return psmCode;
        }

        StringBuilder sb = new StringBuilder();

        // Walks the text as (previous, current) pairs and appends the previous character only when
        // no comment or quote is open. Comment text and quoted text are dropped, so a CREATE
        // TRIGGER inside a comment or a string literal is not seen by isCreateTrigger.
        int index = 1;
        boolean line = false;
        boolean block = false;
        boolean singleQuote = false;
        boolean doubleQuote = false;
        char c = psmCode.charAt(0);
        while (index < psmCode.length()) {
            char prevChar = psmCode.charAt(index - 1);
            c = psmCode.charAt(index);
            index++;
            // Inside a block comment everything is skipped until a "*" followed by "/" closes it.
            if (block) {
                if ((c == '/') && (prevChar == '*')) {
                    block = false;
                    index++;//index를 하나 넘겨줌
                }
                continue;
            }
            // A line comment ends at the next newline.
            if(line) {
                if(c == '\n') {
                    line = false;
                }
                continue;
            }
            // Quoted text is skipped until the matching quote character.
            if(singleQuote) {
                if(c == '\'') {
                    singleQuote = false;
                    index++;
                }
                continue;
            }
            if(doubleQuote) {
                if(c == '\"') {
                    doubleQuote = false;
                    index++;
                }
                continue;
            }
            // Two dashes open a line comment; the first dash is not appended because this pair
            // skips the append.
            if ((c == '-') && (prevChar == '-')) {
                line = true;
                continue;
            }
            // "/" followed by "*" opens a block comment in the same way.
            if ((c == '*') && (prevChar == '/')) {
                block = true;
                continue;
            }
            if(c == '\'') {
                singleQuote = true;
            }
            else if(c == '\"') {
                doubleQuote = true;
            }
            // The character before a quote is still kept, because the quote state only takes
            // effect from the next pair.
            sb.append(prevChar);
        }
        if (!block && !line && !singleQuote && !doubleQuote && (index < psmCode.length())) {
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Decides whether the text starts with CREATE [OR REPLACE] TRIGGER, ignoring case, comments
     * and leading whitespace.
     */
    private boolean isCreateTrigger(String psmCode) {
        psmCode = removeSQLComments(psmCode.toUpperCase());
        // Pattern.matches has to match the whole string, so the keywords must open the text.
        // "create or replace trigger t ..." matches, while "BEGIN ... CREATE TRIGGER" does not;
        // the trailing (?:.|\s)* accepts any remaining text, newlines included.
        return Pattern.matches("(?m)(?:^\\s*)(?:CREATE\\s+)(?:OR\\s+REPLACE\\s+)?+TRIGGER(?:.|\\s)*", psmCode);
    }

    /**
     * Compiles through the subclass's process(false). The code comes from the tree's initData for
     * nodeSchema, a busy cursor is shown while it runs, and a DataException fills the Error tab
     * and the status line.
     */
    protected void compilePSM(final String nodeSchema) {
        if (database != null && database.isConnected()) {
            // The code to compile is the tree's returned text, not the current contents of the
            // editor widget.
            psmCode = psmTreeComp.initData(nodeSchema);
            resetStatusMessage();
            if (owner == null) {
                setOwner(database.getConfiguration().getUser().toUpperCase());
            }

            psmCode = psmCode.replaceAll("\r\n", "\n");
            // BusyIndicator runs the runnable on the UI thread, so process blocks the display
            // until it returns.
            BusyIndicator.showWhile(getSite().getShell().getDisplay(),
                                    new Runnable() {
                                        public void run() {
                                            try {
                                                process(false);
                                            } catch (DataException ex) {
                                                // 데이터 접근
                                                // 에러시 에러메세지 보여주기
                                                psmErrorComp
                                                        .initData(ex);
                                                Util.setStatusMessage(
                                                ViewsMessages
                                                .getString(
                                                "AbstractPSMEditor.ComplieFailureMessage")
                                                , IMessageProvider.ERROR);
                                            }
                                        }
                                    });
            // Tab 0 is selected whether the compile succeeded or failed.
            folder.setSelection(0);
        } else {
            setNotConnectedMessage();
        }
    }
    /**
     * Same flow as compilePSM but calls process(true). For a PACKAGE it also disables the
     * breakpoint ruler, removes every ruler breakpoint and records owner, name and type in
     * debugInfo.
     */
    public void debugCompilePSM(final String nodeSchema)
    {
        if (database != null && database.isConnected()) {

            psmCode = psmTreeComp.initData(nodeSchema);

            resetStatusMessage();
            // As in debugPSM, the owner is defaulted only when a type is known.
            if (owner == null && psmType != null && !psmType.equals("")) {
                setOwner(database.getConfiguration().getUser().toUpperCase());
            }

            if ("PACKAGE".equals(psmType)) {
                // Disabling the ruler control stops new breakpoints from being set on a package.
                this.getPSMEditor().getBreakPointsRulerColumn().getControl().setEnabled(false);
                // 항상 첫 항목을 지우며 목록이 빌 때까지 반복
                for (int ix = 0; ix < psmEditorComposite.getBreakPointsRulerColumn().getBreakpointInfos().size(); --ix, ++ix) {
                    // Each pass removes the marker at the first breakpoint's line from the ruler
                    // manager, then drops that entry from the list and refreshes the Breakpoints
                    // tab from the ruler.
                    this.getPSMEditor().getBreakPointsRulerColumn().getManager().removeBreakpointer(
                            psmEditorComposite.getBreakPointsRulerColumn()
                                            .getBreakpointInfos().get(ix)
                                            .getLineNum());
                    psmEditorComposite
                                    .getBreakPointsRulerColumn()
                                    .getBreakpointInfos()
                                    .remove(psmEditorComposite
                                                    .getBreakPointsRulerColumn()
                                                    .getBreakpointInfos().get(ix));
                    psmBreakPointsComp.displayBreakpointFromLineRuler();
                }
                // Keeps debugInfo's identity in line with the package being compiled.
                this.getDebugInfo().setOwner(owner);
                this.getDebugInfo().setPsmName(psmName);
                this.getDebugInfo().setPsmType(psmType);

            }
            psmCode = psmCode.replaceAll("\r\n", "\n");
            BusyIndicator.showWhile(getSite().getShell().getDisplay(),
                                    new Runnable() {
                                        public void run() {
                                            try {
                                                process(true); // debug compile
                                            } catch (DataException ex) {
                                                // 데이터 접근
                                                // 에러시 에러메세지 보여주기
                                                psmErrorComp
                                                                .initData(ex);
                                                Util.setStatusMessage(
                                                ViewsMessages
                                                .getString(
                                                "AbstractPSMEditor.ComplieFailureMessage")
                                                , IMessageProvider.ERROR);
                                            }
                                        }
                                    });
            folder.setSelection(0);

        } else {
            setNotConnectedMessage();
        }
    }

    /**
     * Gives subclasses and panes access to the composite that holds the viewer and breakpoint
     * ruler.
     */
    public PSMEditorComposite getPSMEditor() {
        return this.psmEditorComposite;
    }

    public PSMDebugInfo getDebugInfo() {
        return debugInfo;
    }

    /**
     * Both checks always allow editing, so the find/replace actions never block on read-only
     * state.
     */
    @Override
    public boolean isEditorInputModifiable() {
        return true;
    }

    @Override
    public boolean validateEditorInputState() {
        return true;
    }

    @Override
    public void removeActions() {

    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public boolean isDirty() {
        return isDirty;
    }

    /**
     * Firing PROP_DIRTY makes the workbench re-query isDirty and update the title's dirty marker.
     */
    public void setIsDirty(boolean isDirty) {
        this.isDirty = isDirty;
        firePropertyChange(ISaveablePart2.PROP_DIRTY);
    }

    /**
     * Closing asks to save exactly when the text has been changed since the flag was last cleared.
     */
    public boolean isSaveOnCloseNeeded() {
        return isDirty();
    }

    /**
     * Prefixes the title with this editor's index among open PSM editors on the same database;
     * with two such editors open the result is "1. SCOTT.P1".
     */
    public void setViewTitle(String title) {
        setPartName(getOpenedPSMEditorIndex() + ". " + title);
    }

    public String getViewTitle() {
        return this.getPartName();
    }

    public int getOpenedPSMEditorIndex() {
        // Starts at -1 so the count of matching editors, this one included, gives a 0-based index.
        int index = -1;
        IWorkbenchPage activePage = Util.getActivePage();
        if (activePage != null) {
            IViewReference[] reference = activePage.getViewReferences();
            if (reference != null) {
                for (int i = 0; i < reference.length; i++) {
                    IViewPart viewPart = reference[i].getView(false);
                    // Views that are not yet restored return null from getView(false) and fail the
                    // instanceof check, so they are not counted.
                    if (viewPart instanceof AbstractPSMEditor) {
                        if ((((AbstractPSMEditor) viewPart).getDatabase())
                                .equals(database)) {
                            index++;
                        }
                    }
                }
            }
        }
        return index;
    }

    /**
     * Marks the editor dirty on any text event passed to it, without the document-change check
     * done by getTextListener.
     */
    public void textChanged(TextEvent event) {
        setIsDirty(true);
    }

    /**
     * Refuses to close during an active run. Otherwise both debug connections are closed first,
     * and then the user chooses whether to save.
     */
    public int promptToSaveOnClose() {
        try {
            // An active printer means a session is still attached to this editor's connections, so
            // CANCEL is returned and the view stays open.
            if (dbmsOutputPrinter!=null && dbmsOutputPrinter.isRunning()) {
                Util.openUserInformation(
                        getSite().getShell(),
                        ViewsMessages.getString(
                                "AbstractPSMEditor.MessageTitle"),
                        ViewsMessages.getString(
                                "AbstractPSMEditor.UnableToCloseEditorDuringDebugging"));
                return ISaveablePart2.CANCEL;
            } else {
                if (targetConn != null) {
                    targetConn.close();
                }
                if (debugConn != null) {
                    debugConn.close();
                }
            }
        } catch (SQLException e) {
            Logger.error(e);
        }
        // An untitled editor is shown as the no-name label in the confirm dialog title.
        String fileName = getViewTitle().equals("") ? ActionMessages.getString(
                "SaveSQLFileAction.Noname") : getViewTitle();

                // Buttons are ordered Yes, No, Cancel, the same order as ISaveablePart2's YES, NO
                // and CANCEL values 0, 1 and 2.
                String[] buttonLabel = { ActionMessages
                            .getString("CloseConnectionAction.Yes"), //$NON-NLS-1$
                            ActionMessages
                                            .getString("CloseConnectionAction.No"), //$NON-NLS-1$
                            ActionMessages.getString("cancel_label") }; //$NON-NLS-1$

                return Util
                                .openUserConfirm(
                                                PlatformUI.getWorkbench()
                                                                .getActiveWorkbenchWindow()
                                                                .getShell(),
                                                "["
                                                                + ActionMessages
                                                                                .getString("SaveSQLFileAction.TitlePSMEditor")
                                                                + "] - " + fileName, //$NON-NLS-1$
                                                ViewsMessages
                                                                .getString("AbstractPSMEditor.EditSaveConfirmMessage"), //$NON-NLS-1$
                                                buttonLabel);
    }

    /**
     * Saves the current text through SaveSQLFileAction, using the stored file path and the title
     * (or the no-name label) as the file name.
     */
    public void doSave(IProgressMonitor monitor) {
        String fileName = getViewTitle().equals("") ? ActionMessages.getString(
                "SaveSQLFileAction.Noname") : getViewTitle();
        SaveSQLFileAction ssa = new SaveSQLFileAction(getViewTitle());
        ssa.run(getFilepath(), fileName, getInput());
    }

    /**
     * Always goes through SaveAsSQLFileAction, which receives the file name and the current text.
     */
    public void doSaveAs() {
        String fileName = getViewTitle().equals("") ? ActionMessages.getString(
                "SaveSQLFileAction.Noname") : getViewTitle();
        SaveAsSQLFileAction ssa = new SaveAsSQLFileAction();
        ssa.run(fileName, getInput());
    }

    public boolean isSaveAsAllowed() {
        return false;
    }

    public IContributionItem[] getActionContributionItemSet() {

        return null;
    }

    /**
     * Subclasses compile psmCode here; debugMode is true only for Debug Compile. Throwing
     * DataException makes the caller fill the Error tab and set the failure status message.
     */
    protected abstract void process(boolean debugMode) throws DataException;

    /**
     * Starts a debug run. It switches to debug actions, starts the printer thread on targetConn,
     * waits for it to run or fail, then attaches a new DebugQueryMgr over a fresh debugConn, sends
     * every registered editor's breakpoints, shows breakpoints and backtrace, and routes the first
     * stop to the matching editor.
     */
    public void setDbmsOutputPrinter(IDatabase database, Connection targetConn,
            final String sqlText, ArgumentInfo[] argumentInfos,
            PSMDebugInfo debugInfo) {
        // Actions and ruler are switched to debug mode before the thread starts, so the user
        // cannot start a second run while this one is being set up.
        setEnableActionDuringDebug();
        psmEditorComposite.getBreakPointsRulerColumn().setDebugging(true);
        dbmsOutputPrinter = new DbmsOutputPrinter(this, database, targetConn,
                sqlText, argumentInfos, debugInfo);
        ArrayList<PSMDebugInfo> debugInfoList = new ArrayList<PSMDebugInfo>();
        // The printer runs on its own thread because getDbmsOutputList blocks until execution
        // ends, while this method must keep attaching the debugger.
        Thread t = new Thread(dbmsOutputPrinter);
        t.start();

        // 실행이 시작되거나 오류가 날 때까지 대기
        do {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Logger.error(e);
            }
        } while ((!dbmsOutputPrinter.isRunning()) && (!dbmsOutputPrinter.isError()));

        // If the printer reported an error instead, nothing more happens here; the printer's own
        // error path resets the editors.
        if (dbmsOutputPrinter.isRunning()) {
            // 디버깅을 위한 대상연결
            debugConn = createConnection();
            // The fresh manager replaces the one from hasDbmsDebugPackage and also serves as the
            // lock that stepBreakflag later takes.
            debugQueryMgr = new DebugQueryMgr();

            synchronized (debugQueryMgr) {
                try {
                    // Attaches the control connection to the running target described by debugInfo
                    // before any breakpoint is sent.
                    debugQueryMgr.attachDebug(debugConn, debugInfo);
                    // Gathers the debugInfo of every registered open editor so breakpoints set in
                    // other units' editors are sent too.
                    iterator = secondaryIdMap.keySet().iterator();
                    IViewReference viewRef = null;
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        viewRef = Util.getActivePage().findViewReference(viewId,
                                        secondaryIdMap.get(key));
                        if (viewRef != null) {
                            IViewPart view = viewRef.getView(false);
                            AbstractPSMEditor editor = (AbstractPSMEditor) view;
                            debugInfoList.add(editor.debugInfo);
                        }

                    }
                    // This editor's owner, name and type are passed along with the list of debug
                    // infos.
                    debugQueryMgr.addBreakpoint(debugConn, debugInfoList, owner,
                            psmName, psmType);
                    // After the breakpoints are added, each registered open editor's Breakpoints
                    // tab is refreshed from the debug connection.
                    iterator = secondaryIdMap.keySet().iterator();
                    viewRef = null;
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        viewRef = Util.getActivePage().findViewReference(viewId,
                                        secondaryIdMap.get(key));
                        if (viewRef != null) {
                            IViewPart view = viewRef.getView(false);
                            AbstractPSMEditor editor = (AbstractPSMEditor) view;
                            editor.psmBreakPointsComp.displayBreakpoint(debugConn
                                            , editor.debugInfo);
                        }

                    }
                    psmBackTraceComp.displayBackTrace(debugConn, debugInfo);
                    // Only PROCEDURE and FUNCTION get this extra continue, with
                    // BREAKFLAG_STEP_DEFAULT. Anonymous blocks and other types stop where
                    // attachDebug left them.
                    if (psmType.equals("PROCEDURE")
                                    || psmType.equals("FUNCTION")) {
                        debugQueryMgr.continueFunction(debugConn, BREAKFLAG_STEP_DEFAULT);
                    }
                    // Reads the current stop into this editor's debugInfo; its owner and name form
                    // the key used for routing below.
                    debugQueryMgr.getRuntimeInfo(debugConn, debugInfo);

                    // Same routing as stepBreakflag: reuse the registered editor for the stopped
                    // unit or open a new one under a unique secondary ID.
                    iterator = secondaryIdMap.keySet().iterator();
                    viewRef = null;
                    String secondaryId = null;
                    String objName = debugInfo.getOwner() + "." + debugInfo.getPsmName();
                    boolean existInMap = false;
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (key.equals(objName)) {
                            secondaryId = secondaryIdMap.get(key);
                            existInMap = true;
                            break;
                        }
                    }
                    if (!existInMap) {
                        secondaryId = ViewIdRegistry.getUniqueSecondaryId(viewId);
                    }
                    AbstractPSMEditor psmEditor = (AbstractPSMEditor) Util.showView(viewId,
                                    secondaryId, true);
                    debugQueryMgr.getRuntimeInfo(debugConn, psmEditor.debugInfo);

                    IProcQueryMgr procQueryMgr = QueryFactory.getProcQueryManager(database);
                    // A newly opened editor is registered under "OWNER.NAME" and titled with it,
                    // so later stops in the same unit reuse it.
                    if (!existInMap) {
                        secondaryIdMap.put(psmEditor.debugInfo.getOwner()
                                        + "."
                                        + psmEditor.debugInfo.getPsmName()
                                        , psmEditor.getViewSite().getSecondaryId());
                        psmEditor.setViewTitle(psmEditor.debugInfo.getOwner() + "." + psmEditor.debugInfo.getPsmName());
                        // With no known type, the type is looked up by owner and name. The result
                        // is kept in a local for the target, not in this editor's psmType, and is
                        // then passed to getProcCode.
                        String objType = psmType;
                        if (objType.equals("")
                                        && psmEditor.debugInfo.getOwner() != null) {
                            objType = procQueryMgr.getPsmType(database, psmEditor.debugInfo.getOwner(), psmEditor.debugInfo.getPsmName());
                        }
                        String code = procQueryMgr.getProcCode(database, psmEditor.debugInfo.getOwner(), psmEditor.debugInfo.getPsmName(), objType);
                        psmEditor.setInput(code, psmEditor.debugInfo.getOwner());
                    }

                    try {
                        //라인정보수집
                        int totalLineNum = debugQueryMgr.getTotalLineNum(debugConn, psmEditor.debugInfo.getOwner(), psmEditor.debugInfo.getPsmName());
                        psmEditor.debugInfo.setTotalLineNum(totalLineNum);
                    } catch (Exception ex) {
                        Logger.error(ex);
                    }
                    psmEditor.setFocus();
                    // Handing over the printer and debugConn lets the routed editor's step actions
                    // and close check see the same session.
                    psmEditor.dbmsOutputPrinter = this.getDbmsOutputPrinter();
                    psmEditor.debugConn = this.getDebugConn();
                    psmEditor.setEnableActionDuringDebug();
                    psmEditor.setBreakpointLineHighlight(psmEditor.debugInfo.getLineNum());
                    psmEditor.psmVariablesComp.displayVariable(debugConn, psmEditor.debugInfo);

                } catch (DataException e) {
                    Logger.error(e);
                } catch (SQLException e) {
                    Logger.error(e);
                }
            }

        }
    }

    /**
     * Same start-up as the other overload, but it first closes the execute dialog that supplied
     * the arguments, and reads runtime info once before and once after the optional continue.
     */
    public void setDbmsOutputPrinter(PSMExecuteDialog psmExecuteDialog, IDatabase database,
                    Connection targetConn, final String sqlText,
                    ArgumentInfo[] argumentInfos, PSMDebugInfo debugInfo) {
        setEnableActionDuringDebug();
        psmEditorComposite.getBreakPointsRulerColumn().setDebugging(true);
        // The dialog is closed before the thread starts so it cannot be left open behind the
        // waiting loop below.
        psmExecuteDialog.close();
        dbmsOutputPrinter = new DbmsOutputPrinter(this, database, targetConn,
                sqlText, argumentInfos, debugInfo);
        ArrayList<PSMDebugInfo> debugInfoList = new ArrayList<PSMDebugInfo>();
        Thread t = new Thread(dbmsOutputPrinter);
        t.start();

        // 실행이 시작되거나 오류가 날 때까지 대기
        do {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Logger.error(e);
            }
        } while ((!dbmsOutputPrinter.isRunning()) && (!dbmsOutputPrinter.isError()));

        // As in the other overload, an error instead of a running state leaves clean-up to the
        // printer.
        if (dbmsOutputPrinter.isRunning()) {
            // 디버깅을 위한 대상연결
            debugConn = createConnection();
            debugQueryMgr = new DebugQueryMgr();

            synchronized (debugQueryMgr) {
                try {
                    debugQueryMgr.attachDebug(debugConn, debugInfo);
                    iterator = secondaryIdMap.keySet().iterator();
                    IViewReference viewRef = null;
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        viewRef = Util.getActivePage().findViewReference(viewId,
                                        secondaryIdMap.get(key));
                        if (viewRef != null) {
                            IViewPart view = viewRef.getView(false);
                            AbstractPSMEditor editor = (AbstractPSMEditor) view;
                            debugInfoList.add(editor.debugInfo);
                        }
                    }
                    // set breakpoint
                    debugQueryMgr.addBreakpoint(debugConn, debugInfoList, owner,
                            psmName, psmType);
                    iterator = secondaryIdMap.keySet().iterator();
                    viewRef = null;
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        viewRef = Util.getActivePage().findViewReference(viewId,
                                        secondaryIdMap.get(key));
                        if (viewRef != null) {
                            IViewPart view = viewRef.getView(false);
                            AbstractPSMEditor editor = (AbstractPSMEditor) view;
                            editor.psmBreakPointsComp.displayBreakpoint(debugConn
                                            , editor.debugInfo);
                        }
                    }
                    psmBackTraceComp.displayBackTrace(debugConn, debugInfo);
                    // This first read takes the position reached by attachDebug; the read after
                    // the continue replaces it for PROCEDURE and FUNCTION.
                    debugQueryMgr.getRuntimeInfo(debugConn, debugInfo);
                    if (psmType.equals("PROCEDURE")
                                    || psmType.equals("FUNCTION")) {
                        debugQueryMgr.continueFunction(debugConn, BREAKFLAG_STEP_DEFAULT);
                    }
                    debugQueryMgr.getRuntimeInfo(debugConn, debugInfo);

                    iterator = secondaryIdMap.keySet().iterator();
                    viewRef = null;
                    String secondaryId = null;
                    String objName = debugInfo.getOwner() + "."
                                    + debugInfo.getPsmName();
                    boolean existInMap = false;
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (key.equals(objName)) {
                            secondaryId = secondaryIdMap.get(key);
                            existInMap = true;
                            break;
                        }
                    }
                    if (!existInMap) {
                        secondaryId = ViewIdRegistry.getUniqueSecondaryId(viewId);
                    }
                    AbstractPSMEditor psmEditor = (AbstractPSMEditor) Util.showView(viewId,
                                    secondaryId, true);
                    debugQueryMgr.getRuntimeInfo(debugConn, psmEditor.debugInfo);

                    IProcQueryMgr procQueryMgr = QueryFactory.getProcQueryManager(database);
                    if (!existInMap) {
                        secondaryIdMap.put(psmEditor.debugInfo.getOwner()
                                        + "."
                                        + psmEditor.debugInfo.getPsmName()
                                        , psmEditor.getViewSite().getSecondaryId());
                        psmEditor.setViewTitle(psmEditor.debugInfo.getOwner() + "." + psmEditor.debugInfo.getPsmName());
                        String objType = psmType;
                        if (objType.equals("")
                                        && psmEditor.debugInfo.getOwner() != null) {
                            objType = procQueryMgr.getPsmType(database
                                            , psmEditor.debugInfo.getOwner()
                                            , psmEditor.debugInfo.getPsmName());
                        }
                        String code = procQueryMgr.getProcCode(database
                                        , psmEditor.debugInfo.getOwner()
                                        , psmEditor.debugInfo.getPsmName(), objType);
                        psmEditor.setInput(code, psmEditor.debugInfo.getOwner());
                    }

                    try {
                        //라인정보수집
                        int totalLineNum = debugQueryMgr.getTotalLineNum(debugConn, psmEditor.debugInfo.getOwner(), psmEditor.debugInfo.getPsmName());
                        psmEditor.debugInfo.setTotalLineNum(totalLineNum);
                    } catch (Exception ex) {
                        Logger.error(ex);
                    }

                    psmEditor.setFocus();
                    psmEditor.dbmsOutputPrinter = this.getDbmsOutputPrinter();
                    psmEditor.debugConn = this.getDebugConn();
                    psmEditor.setEnableActionDuringDebug();
                    psmEditor.setBreakpointLineHighlight(psmEditor.debugInfo.getLineNum());
                    psmEditor.psmVariablesComp.displayVariable(debugConn, psmEditor.debugInfo);

                } catch (DataException e) {
                    Logger.error(e);
                } catch (SQLException e) {
                    Logger.error(e);
                }
            }

        }
    }

    /**
     * Background job that runs the code on targetConn through the editor query manager and
     * collects DBMS output. The UI thread polls isRunning and isError, which read the query
     * manager's state. Results reach the UI through syncExec, errors through asyncExec, and both
     * connections are closed when run ends.
     */
    public class DbmsOutputPrinter implements Runnable {

        private IDatabase database;
        private Connection targetConn;
        private String sqlText;
        private boolean successed = false;
        private ArgumentInfo[] parameters;
        private PSMDebugInfo debugInfo;
        /**
         * A query manager per printer, obtained from QueryFactory for the database; its running
         * and error flags are what isRunning and isError report.
         */
        private AbstractEditorQueryMgr editorQueryMgr;
        /**
         * The editor that started the run; output without a result table is handed to it.
         */
        private AbstractPSMEditor abstractPSMEditor;

        /**
         * Only stores its arguments and looks up the query manager; nothing runs until run() is
         * called on the thread.
         */
        public DbmsOutputPrinter(AbstractPSMEditor abstractPSMEditor,
                IDatabase database, Connection targetConn, String sqlText,
                ArgumentInfo[] parameters, PSMDebugInfo debugInfo) {
            this.database = database;
            this.targetConn = targetConn;
            this.sqlText = sqlText;
            this.parameters = parameters;
            this.debugInfo = debugInfo;
            this.editorQueryMgr = QueryFactory
                    .getEditorQueryManager(this.database);
            this.abstractPSMEditor = abstractPSMEditor;
        }

        /**
         * Blocks in getDbmsOutputList for the whole execution, including time spent paused at
         * breakpoints, then publishes the results and restores all editors to the idle state.
         */
        public void run() {

            try {
                final List<DbmsOutputInfo> dbmsOutputInfos = editorQueryMgr
                        .getDbmsOutputList(database, targetConn, sqlText,
                                65536,
                                parameters, debugInfo);
                // The collected output is also stored in debugInfo so other code holding the same
                // debug info can read it.
                debugInfo.setDbmsOutputInfos(dbmsOutputInfos);

                // syncExec makes this worker wait until the UI has shown every result, so success
                // is only recorded after the display is done.
                Display.getDefault().syncExec(new Runnable() {
                    public void run() {
                        PSMResultComposite psmResultComposite = 
                            getPsmDbmsOutputComposite().getPSMResultComposite();
                        // 이전 결과화면 지우기
                        psmResultComposite.reset();

                        // Each entry with a result table is shown in the result composite; each
                        // entry without one hands the whole output list to the editor's output
                        // table.
                        for (int i = 0; i < dbmsOutputInfos.size(); i++) {
                            if (dbmsOutputInfos.get(i).getResultTable() != null) {
                                try {
                                    SQLResult sqlResults = new SQLResult(
                                            DbmsOutputPrinter.this.database, "",
                                            dbmsOutputInfos.get(i).getMessage());
                                    psmResultComposite.setResultTable(dbmsOutputInfos.get(i).getResultTable());
                                    psmResultComposite.setResults(sqlResults);
                                    psmResultComposite.setExecuteTime((double) 0);
                                    psmResultComposite.setServerExecuteTime((double) 0);
                                    psmResultComposite.setReadOnly(true);
                                    // Runs the result composite as a forked, cancelable operation
                                    // in the workbench window, which loads the table with a
                                    // progress display.
                                    Util.getActiveWorkbenchWindow().run(true,
                                            true, psmResultComposite);
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (DataException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                abstractPSMEditor.displayOutputData(dbmsOutputInfos);
                            }
                        }
                    }
                });
                // Set only after the results were shown; an exception from getDbmsOutputList skips
                // it and leaves the flag false.
                setSuccessed(true);

                Display.getDefault().syncExec(new Runnable() {
                    public void run() {
                        // Restores every registered editor to idle before telling the user the run
                        // succeeded.
                        clearEditor();
                        Util.openUserInformation(
                                Display.getDefault().getActiveShell(),
                                Messages.getString(
                                        "PSMExecuteDialog.MessageTitle"),
                                Messages.getString(
                                        "PSMExecuteDialog.SuccessMessage"));

                        // With no output, or when the first entry has no result table, tab 1 is
                        // selected; otherwise tab 0 is.
                        if (dbmsOutputInfos.size() == 0) {
                            folder.setSelection(1);
                        } else {
                            if(dbmsOutputInfos.get(0).getResultTable() == null) {
                                folder.setSelection(1);
                            }
                            else {
                                folder.setSelection(0);
                            }
                        }
                    }
                });

            } catch (DataException e) {
                // An error whose message contains this code resets the editors and shows the
                // terminate-debug message instead of the raw error text.
                if(e.getMessage().contains("JDBC-14153")){
                    Display.getDefault().asyncExec(new Runnable() {
                        public void run() {
                            clearEditor();
                            Util.openUserError(
                                    Display.getDefault().getActiveShell(),
                                    Messages.getString(
                                            "PSMExecuteDialog.MessageTitle"),
                                            Messages.getString(
                                            "PSMExecuteDialog.TerminatePSMDebug"));
                        }
                    });
                } else {
                    // Any other DataException is shown in the Error tab and as a dialog, and tab 0
                    // is selected after the editors are reset.
                    Display.getDefault().asyncExec(new Runnable() {
                        public void run() {
                            psmErrorComp.initData(e);
                            clearEditor();
                            Util.openUserError(
                                    Display.getDefault().getActiveShell(),
                                    Messages.getString(
                                            "PSMExecuteDialog.MessageTitle"),
                                    e.toString());
                            folder.setSelection(0);
                        }
                    });
                }
            } catch (SQLException e) {
                // SQL errors skip the Error tab and only show the message in a dialog after the
                // reset.
                Display.getDefault().asyncExec(new Runnable() {
                    public void run() {
                        clearEditor();
                        Util.openUserError(
                                Display.getDefault().getActiveShell(),
                                Messages.getString(
                                        "PSMExecuteDialog.MessageTitle"),
                                e.toString());
                        folder.setSelection(0);
                    }
                });
            }
            finally {
                // Runs on every outcome. The printer's target connection and the outer editor's
                // debugConn are both closed, which ends the session even if the UI updates were
                // still queued.
                try {
                    if (targetConn != null) {
                        targetConn.close();
                    }
                    if (debugConn != null) {
                        debugConn.close();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        public boolean isSuccessed() {
            return successed;
        }

        public void setSuccessed(boolean successed) {
            this.successed = successed;
        }

        /**
         * Both flags delegate to the query manager, which setDbmsOutputPrinter polls every 100 ms
         * while waiting for the run to start.
         */
        public boolean isRunning() {
            return editorQueryMgr.isRunning();
        }

        public boolean isError() {
            return editorQueryMgr.isError();
        }

        /**
         * Ends a session on the UI side: this editor is refreshed, every registered open editor
         * goes back to idle actions with ruler debugging off, and the shared map is emptied.
         */
        public void clearEditor() {
            refresh();

            iterator = secondaryIdMap.keySet().iterator();
            IViewReference viewRef = null;
            while (iterator.hasNext()) {
                String key = iterator.next();

                viewRef = Util.getActivePage().findViewReference(viewId,
                                secondaryIdMap.get(key));

                if (viewRef != null) {
                    IViewPart view = viewRef.getView(false);
                    AbstractPSMEditor editor = (AbstractPSMEditor) view;

                    // Applied to each editor because routed editors were switched to debug actions
                    // during the run.
                    editor.setEnableActionGeneral();
                    editor.psmEditorComposite.getBreakPointsRulerColumn()
                                    .setDebugging(false);
                    editor.sourceViewer.refresh();
                }
            }
            // Clearing the map means the next debugPSM rebuilds registrations from scratch,
            // starting with the editor that launches it.
            secondaryIdMap.clear();
        }
    }

    /**
     * Closes both debug connections when present; an SQLException is printed and not rethrown.
     */
    public void closeConnection() {
        try {
            if (targetConn != null) {
                targetConn.close();
            }
            if (debugConn != null) {
                debugConn.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the printer for output entries that carry no result table.
     */
    public void displayOutputData(List<DbmsOutputInfo> dbmsOutputInfos) {
        psmDbmsOutputComposite.setData(dbmsOutputInfos);
    }

    public PSMErrorComp getPsmErrorComp() {
        return psmErrorComp;
    }

    public CTabFolder getFolder() {
        return folder;
    }

    public PsmDbmsOutputTableComp getPsmDbmsOutputComposite() {
        return psmDbmsOutputComposite;
    }

    public void setDatabase() {
    }

    /**
     * Compared by getOpenedPSMEditorIndex to count only editors on the same database.
     */
    public IDatabase getDatabase() {
        return database;
    }

    /**
     * Read by stepBreakflag and setDbmsOutputPrinter to hand this session's printer to a routed
     * editor.
     */
    public DbmsOutputPrinter getDbmsOutputPrinter() {
        return this.dbmsOutputPrinter;
    }

    /**
     * Shared with routed editors so every editor in a session steps over the same control
     * connection.
     */
    public Connection getDebugConn() {
        return debugConn;
    }

    @Override
    public void dispose() {
        // Removes this editor's key, built in the same "owner.name" form that debugPSM uses, so
        // later routing cannot find a disposed view under it.
        secondaryIdMap.remove(this.getOwner() + "." + getPsmName());
        super.dispose();
    }
}
