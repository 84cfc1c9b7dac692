/*
 * Builds the workbench window's menus and cool bar toolbars for a database administration client
 * on the Eclipse RCP action bar framework. makeActions creates every action once: custom action
 * classes get a command definition id from the string constants, standard editing actions come
 * from ActionFactory, labels come from Messages, and most actions are registered with the
 * configurer as global actions. fillMenuBar and fillCoolBar then place those same action objects
 * into eight menus and seven toolbars, so one action instance shows up in several places and
 * shares its enabled state. The superclass runs makeActions before the fill methods, which only
 * read the fields it set. The Action menu is the one dynamic menu: it is rebuilt each time it
 * opens from the contribution items of the active view.
 */
package com.m.madmin.ui;

import com.m.madmin.ui.actions.AboutDialogAction;
import com.m.madmin.ui.actions.ChangePasswordAction;
import com.m.madmin.ui.actions.CloseAllConnectionAction;
import com.m.madmin.ui.actions.CloseAllTabAction;
import com.m.madmin.ui.actions.CloseConnectionAction;
import com.m.madmin.ui.actions.CommitAction;
import com.m.madmin.ui.actions.CopytoNewTabAction;
import com.m.madmin.ui.actions.GotoNextTabAction;
import com.m.madmin.ui.actions.NewConnectionAction;
import com.m.madmin.ui.actions.OpenAnalyzeManagerViewAction;
import com.m.madmin.ui.actions.OpenDatabaseInfoViewAction;
import com.m.madmin.ui.actions.OpenExpImpToolDialogAction;
import com.m.madmin.ui.actions.OpenExportToolDialogAction;
import com.m.madmin.ui.actions.OpenTraceToolViewAction;
import com.m.madmin.ui.actions.OpenExtentsViewerAction;
import com.m.madmin.ui.actions.OpenGraphAndReportViewAction;
import com.m.madmin.ui.actions.OpenImportToolDialogAction;
import com.m.madmin.ui.actions.OpenInitParamMgrViewAction;
import com.m.madmin.ui.actions.OpenInstanceMonitorViewAction;
import com.m.madmin.ui.actions.OpenPSMViewAction;
import com.m.madmin.ui.actions.OpenSQLEditorViewAction;
import com.m.madmin.ui.actions.OpenSQLFileAction;
import com.m.madmin.ui.actions.OpenSQLMonitorViewAction;
import com.m.madmin.ui.actions.OpenSchemaTreeBrowserViewAction;
import com.m.madmin.ui.actions.OpenSecurityManagerViewAction;
import com.m.madmin.ui.actions.OpenSessionMgrViewAction;
import com.m.madmin.ui.actions.OpenTablespaceManagerViewAction;
import com.m.madmin.ui.actions.OpenTransactionMonitorViewAction;
import com.m.madmin.ui.actions.QuitWorkbenchAction;
import com.m.madmin.ui.actions.RollbackAction;
import com.m.madmin.ui.actions.SaveAllSQLFileAction;
import com.m.madmin.ui.actions.SaveAsSQLFileAction;
import com.m.madmin.ui.actions.SaveSQLFileAction;
import com.m.madmin.ui.actions.SessionInformationAction;
import com.m.madmin.ui.dialogs.ascii.action.ASCTableAction;
import com.m.madmin.ui.dialogs.compile.CompileInvalidObjectAction;
import com.m.madmin.ui.platform.customs.views.MAdminViewPart;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SetSashFormAction;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * The action fields are declared at the bottom of the class and are not final because they are
 * assigned in makeActions rather than in the constructor. Until makeActions has run they are null,
 * so createFileMenu and the other builders would add null items if called earlier. The string
 * constants serve only as command definition ids; the three sash form ids are the only public
 * ones.
 */
public class MAdminActionBarAdvisor extends ActionBarAdvisor {

    // File

    /**
     * Open Connection Action.
     */
    private static final String NEW_CONNECTION_ACTION_ID =
        "com.m.madmin.ui.actions.NewConnectionAction";

    /**
     * Close connection.
     */
    private static final String CLOSE_CONNECTION_ACTION_ID =
        "com.m.madmin.ui.actions.CloseConnectionAction";

    /**
     * Close all connection.
     */
    private static final String CLOSE_ALL_CONNECTION_ACTION_ID =
        "com.m.madmin.ui.actions.CloseAllConnectionAction";

    /**
     * Change Password.
     */
    private static final String CHANGE_PASSWORD_ACTION_ID =
        "com.m.madmin.ui.actions.ChangePasswordAction";

    /**
     * Display the session informations.
     */
    private static final String SESSION_INFORMATION_ACTION_ID =
        "com.m.madmin.ui.actions.SessionInformationAction";

    /**
     * Open SQL file in SQL Editor
     */
    private static final String OPEN_SQL_FILE_ACTION_ID =
        "com.m.madmin.ui.actions.OpenSQLFileAction";

    /**
     * Save SQL File from SQL Editor
     */
    private static final String SAVE_SQL_FILE_ACTION_ID =
        "com.m.madmin.ui.actions.SaveSQLFileAction";

    /**
     * Save As SQL File from SQL Editor
     */
    private static final String SAVE_AS_SQL_FILE_ACTION_ID =
        "com.m.madmin.ui.actions.SaveAsSQLFileAction";

    /**
     * Save All SQL File from all SQL Editors
     */
    private static final String SAVE_ALL_SQL_FILE_ACTION_ID =
        "com.m.madmin.ui.actions.SaveAllSQLFileAction";

    /**
     * close all tabs in SQL Editor
     */
    private static final String CLOSE_ALL_TAB_ACTION_ID =
        "com.m.madmin.ui.actions.CloseAllTabAction";

    /**
     * print Action
     */
    private static final String PRINT_ACTION_ID =
        "com.m.madmin.ui.actions.PrintAction";

    // Database

    /**
     * open SQL Editor view.
     */
    private static final String OPEN_SQL_EDITOR_VIEW_ACTION_ID =
        "com.m.madmin.ui.actions.OpenSQLEditorViewAction";

    /**
     * open PSM view.
     */
    private static final String OPEN_PSM_VIEW_ACTION_ID =
        "com.m.madmin.ui.actions.OpenPSMViewAction";

    /**
     * open Schema Browser view.
     */
    private static final String OPEN_SCHEMA_TREE_BROWSER_VIEW_ACTION_ID =
        "com.m.madmin.ui.actions.OpenSchemaTreeBrowserViewAction";

    // DBA

    /**
     * open Session Manager view.
     */
    private static final String OPEN_SESSION_MGR_VIEW_ACTION_ID =
        "com.m.madmin.ui.actions.OpenSessionMgrViewAction";

    /**
     * open Initial Parameter Manager view
     */
    private static final String OPEN_INIT_PARAM_MGR_VIEW_ACTION_ID =
        "com.m.madmin.ui.actions.OpenInitParamMgrViewAction";

    /**
     * open Extents Viewer view.
     */
    private static final String OPEN_EXTENTS_VIEWER_ACTION_ID =
        "com.m.madmin.ui.actions.OpenExtentsViewerAction";

    /**
     * open Database Information view
     */
    private static final String OPEN_DATABASE_INFO_VIEW_ACTION_ID =
        "com.m.madmin.ui.actions.OpenDatabaseInfoViewAction";

    /**
     * open Tablespace Manager view
     */
    private static final String OPEN_TABLESPACE_MANAGER_VIEW_ACTION_ID =
        "com.m.madmin.ui.actions.OpenTablespaceManagerViewAction";

    /**
     * open Instance Monitor view
     */
    private static final String OPEN_INSTANCE_MONITOR_VIEW_ACTION_ID =
        "com.m.madmin.ui.actions.OpenInstanceMonitorViewAction";

    /**
     * Definition id for the commit action; an action's definition id ties it to the workbench
     * command with the same string, which is how key bindings reach it, so this value must stay
     * equal to that command id character for character.
     */
    private static final String COMMIT_ACTION_ID =
        "com.m.madmin.ui.actions.CommitAction";

    /**
     * Definition id for the rollback action, used in the same way as COMMIT_ACTION_ID; the commit
     * and rollback actions sit together in the File menu and in the transaction toolbar.
     */
    private static final String ROLLBACK_ACTION_ID =
        "com.m.madmin.ui.actions.RollbackAction";

    // Tool
    /**
     * Open Export Tool action
     */
    private static final String OPEN_EXPORT_TOOL_ACTION_ID =
        "com.m.madmin.ui.actions.OpenExportToolDialogAction";

    /**
     * Open Import Tool action
     */
    private static final String OPEN_IMPORT_TOOL_ACTION_ID =
        "com.m.madmin.ui.actions.OpenImportToolDialogAction";

    /**
     * Open ExpImp Tool action
     */
    private static final String OPEN_EXPIMP_TOOL_ACTION_ID =
        "com.m.madmin.ui.actions.OpenExpImpToolDialogAction";

    /**
     * Open SQL Monitor view.
     */
    private static final String OPEN_SQL_MONITOR_VIEW_ACTION_ID =
        "com.m.madmin.ui.actions.OpenSQLMonitorViewAction";

    /**
     * Open Transaction Monitor view.
     */
    private static final String OPEN_TRANSACTION_MONITOR_VIEW_ACTION_ID =
        "com.m.madmin.ui.actions.OpenTransactionMonitorViewAction";

    /**
     * Open Analyze Manager view.
     */
    private static final String OPEN_ANALYZE_MANAGER_VIEW_ACTION_ID =
        "com.m.madmin.ui.actions.OpenAnalyzeManagerViewAction";

    /**
     * Set SashForm Sash Maximize Sql
     */
    public static final String MAXIMIZE_SQL_ID =
        "com.m.madmin.ui.actions.SetSashFormAction1";
    /**
     * Set SashForm Sash Maximize Result
     */
    public static final String MAXIMIZE_RESULT_ID =
        "com.m.madmin.ui.actions.SetSashFormAction2";
    /**
     * Set SashForm Sash Split The same as each other
     */
    public static final String SPLIT_PANE_EVENLY_ID =
        "com.m.madmin.ui.actions.SetSashFormAction3";
    /**
     * Copy current SQLScript Editor to a New Tab Action.
     */
    private static final String COPY_TO_NEW_TAB_ID =
        "com.m.madmin.ui.actions.CopyToNewTabAction";

    /**
     * GotoTab Action.
     */
    private static final String GOTO_NEXT_TAB_ID =
        "com.m.madmin.ui.actions.GotoTabAction1";
    /**
     * GotoTab Action.
     */
    private static final String GOTO_PREVIOUS_TAB_ID =
        "com.m.madmin.ui.actions.GotoTabAction2";

    /**
     * open Trace Tool view.
     */
    private static final String OPEN_TRACE_TOOL_VIEW_ACTION_ID =
        "com.m.madmin.ui.actions.OpenTraceToolViewAction";

    /**
     * open Graph And Report view.
     */
    private static final String OPEN_GRAPH_AND_REPORT_VIEW_ID =
        "com.m.madmin.ui.actions.OpenGraphAndReportViewAction";
    /**
     * Single menu item wrapping the disabled nullAction, built at the end of makeActions. The
     * Action menu shows it at creation and again whenever the active view supplies no items. The
     * same instance is reused each time, which works because the menu is cleared with removeAll
     * before the item is added again.
     */
    private IContributionItem nullContibutionItem;

    /**
     * Only hands the configurer to the superclass; getActionBarConfigurer returns it later for the
     * registerGlobalAction calls in makeActions.
     */
    public MAdminActionBarAdvisor(IActionBarConfigurer configurer) {

        super(configurer);
    }
    /**
     * Creates the actions and registers them. 
     */
    protected void makeActions(final IWorkbenchWindow window) {
        // Each custom action is constructed first and then given its definition id. Registration
        // with the configurer happens afterwards in a batch per group, so an action must be
        // created before its registerGlobalAction call. The boolean passed here is specific to
        // NewConnectionAction.
        newConnection =
            new NewConnectionAction(false);
        newConnection.setActionDefinitionId(NEW_CONNECTION_ACTION_ID);

        closeConnection = new CloseConnectionAction();
        closeConnection.setActionDefinitionId(CLOSE_CONNECTION_ACTION_ID);

        closeAllConnection = new CloseAllConnectionAction();
        closeAllConnection.setActionDefinitionId(
            CLOSE_ALL_CONNECTION_ACTION_ID);

        changePassword = new ChangePasswordAction();
        changePassword.setActionDefinitionId(CHANGE_PASSWORD_ACTION_ID);

        sessionInformation = new SessionInformationAction();
        sessionInformation.setActionDefinitionId(
            SESSION_INFORMATION_ACTION_ID);

        openSQLFile = new OpenSQLFileAction();
        openSQLFile.setActionDefinitionId(OPEN_SQL_FILE_ACTION_ID);

        saveSQLFile = new SaveSQLFileAction();
        saveSQLFile.setActionDefinitionId(SAVE_SQL_FILE_ACTION_ID);

        saveAsSQLFile = new SaveAsSQLFileAction();
        saveAsSQLFile.setActionDefinitionId(SAVE_AS_SQL_FILE_ACTION_ID);

        saveAllSQLFile = new SaveAllSQLFileAction();
        saveAllSQLFile.setActionDefinitionId(SAVE_ALL_SQL_FILE_ACTION_ID);

        closeAllTabAction = new CloseAllTabAction();
        closeAllTabAction.setActionDefinitionId(CLOSE_ALL_TAB_ACTION_ID);

        // The quit action gets no definition id and is not registered as a global action; within
        // this class it is only placed at the bottom of the File menu.
        quitWorbench = new QuitWorkbenchAction();

        // register global connectable action
        getActionBarConfigurer().registerGlobalAction(newConnection);
        // registerGlobalAction tells the workbench window about the action so the key binding for
        // its definition id works whatever part is active. Actions that are never registered, such
        // as quitWorbench, openTraceToolView and securityManagerAction, can be reached only
        // through the menus they are added to.
        getActionBarConfigurer().registerGlobalAction(closeConnection);
        getActionBarConfigurer().registerGlobalAction(closeAllConnection);
        getActionBarConfigurer().registerGlobalAction(changePassword);
        getActionBarConfigurer().registerGlobalAction(sessionInformation);
        getActionBarConfigurer().registerGlobalAction(openSQLFile);
        getActionBarConfigurer().registerGlobalAction(saveSQLFile);
        getActionBarConfigurer().registerGlobalAction(saveAsSQLFile);
        getActionBarConfigurer().registerGlobalAction(saveAllSQLFile);
        getActionBarConfigurer().registerGlobalAction(closeAllTabAction);

        // Print and Edit Actions
        printAction = ActionFactory.PRINT.create(window);
        // ActionFactory.PRINT yields a retargetable workbench action whose handler comes from the
        // active part. Only its label is replaced here with a localized string. The same object is
        // added to both the File menu and the connection toolbar.
        printAction.setText(
            Messages.getString(
                "ActionBarAdvisor.File.Action.Print"
            )
        );

        // Each ActionFactory action is bound to this window and retargets to whichever part is
        // active, staying disabled while that part supplies no handler. These are IWorkbenchAction
        // instances and are kept in the IWorkbenchAction fields rather than plain Action fields.
        undoAction = ActionFactory.UNDO.create(window);
        redoAction = ActionFactory.REDO.create(window);
        cutAction = ActionFactory.CUT.create(window);
        copyAction = ActionFactory.COPY.create(window);
        pasteAction = ActionFactory.PASTE.create(window);
        deleteAction = ActionFactory.DELETE.create(window);
        selectAllAction = ActionFactory.SELECT_ALL.create(window);
        findAction = ActionFactory.FIND.create(window);

        // The factory labels are overwritten one by one with strings looked up by key in Messages,
        // so every Edit menu entry takes its text from the same message bundle as the custom
        // menus.
        undoAction.setText(
            Messages.getString("ActionBarAdvisor.Edit.Action.Undo")
        );
        redoAction.setText(
            Messages.getString("ActionBarAdvisor.Edit.Action.Redo")
        );
        cutAction.setText(
            Messages.getString("ActionBarAdvisor.Edit.Action.Cut")
        );
        copyAction.setText(
            Messages.getString("ActionBarAdvisor.Edit.Action.Copy")
            );
        pasteAction.setText(
            Messages.getString("ActionBarAdvisor.Edit.Action.Paste")
            );
        deleteAction.setText(
            Messages.getString("ActionBarAdvisor.Edit.Action.Delete")
            );
        selectAllAction.setText(
            Messages.getString("ActionBarAdvisor.Edit.Action.SelectAll")
            );
        findAction.setText(
            Messages.getString("ActionBarAdvisor.Edit.Action.FindReplace")
            );

        // Database - [Open Views]
        openSQLEditorView = new OpenSQLEditorViewAction();
        openSQLEditorView.setActionDefinitionId(OPEN_SQL_EDITOR_VIEW_ACTION_ID);

        // The Database group's three view-opening actions follow the same create, set id, register
        // pattern; they appear in the Database menu and, in the same order, in the database
        // toolbar.
        openPSMView = new OpenPSMViewAction();
        openPSMView.setActionDefinitionId(OPEN_PSM_VIEW_ACTION_ID);

        openSchemaTreeBrowserView = new OpenSchemaTreeBrowserViewAction();
        openSchemaTreeBrowserView.setActionDefinitionId(
            OPEN_SCHEMA_TREE_BROWSER_VIEW_ACTION_ID);

        // register global connectable action
        getActionBarConfigurer().registerGlobalAction(openSQLEditorView);
        // Registration of the Database group happens only after all three actions exist, because
        // each call needs a non-null action.
        getActionBarConfigurer().registerGlobalAction(openPSMView);
        getActionBarConfigurer().registerGlobalAction(openSchemaTreeBrowserView);

        // DBA
        openSessionMgrView = new OpenSessionMgrViewAction();
        // The DBA group's view actions are created here in a different order from the one used in
        // the DBA menu and DBA toolbar. Placement is decided only by the order of the add calls in
        // createDbaMenu and fillCoolBar, not by creation order.
        openSessionMgrView.setActionDefinitionId(OPEN_SESSION_MGR_VIEW_ACTION_ID);

        openSQLMonitorView = new OpenSQLMonitorViewAction();
        openSQLMonitorView.setActionDefinitionId(OPEN_SQL_MONITOR_VIEW_ACTION_ID);

        openTransactionMonitorView = new OpenTransactionMonitorViewAction();
        openTransactionMonitorView.setActionDefinitionId(
            OPEN_TRANSACTION_MONITOR_VIEW_ACTION_ID);

        openAnalyzeManagerView = new OpenAnalyzeManagerViewAction();
        openAnalyzeManagerView.setActionDefinitionId(
            OPEN_ANALYZE_MANAGER_VIEW_ACTION_ID);
            
        // The graph and report action appears after the analyze action in the DBA menu but before
        // it in the DBA toolbar.
        openGraphAndReportView = new OpenGraphAndReportViewAction();
        openGraphAndReportView.setActionDefinitionId(
            OPEN_GRAPH_AND_REPORT_VIEW_ID);

        openInitParamMgrView = new OpenInitParamMgrViewAction();
        openInitParamMgrView.setActionDefinitionId(
            OPEN_INIT_PARAM_MGR_VIEW_ACTION_ID);

        openExtentsViewer = new OpenExtentsViewerAction();
        openExtentsViewer.setActionDefinitionId(
            OPEN_EXTENTS_VIEWER_ACTION_ID);

        openDatabaseInfo = new OpenDatabaseInfoViewAction();
        openDatabaseInfo.setActionDefinitionId(
            OPEN_DATABASE_INFO_VIEW_ACTION_ID);

        openTablespaceManager = new OpenTablespaceManagerViewAction();
        openTablespaceManager.setActionDefinitionId(
            OPEN_TABLESPACE_MANAGER_VIEW_ACTION_ID);

        openInstaceMonitorView = new OpenInstanceMonitorViewAction();
        openInstaceMonitorView.setActionDefinitionId(
            OPEN_INSTANCE_MONITOR_VIEW_ACTION_ID);
            
        // register DBA global connectable actions
        getActionBarConfigurer().registerGlobalAction(openSessionMgrView);
        // All ten DBA view actions are registered, so each keeps a working key binding even though
        // only the menus and toolbars decide where they are visible.
        getActionBarConfigurer().registerGlobalAction(openSQLMonitorView);
        getActionBarConfigurer().registerGlobalAction(openTransactionMonitorView);
        getActionBarConfigurer().registerGlobalAction(openAnalyzeManagerView);
        getActionBarConfigurer().registerGlobalAction(openGraphAndReportView);
        getActionBarConfigurer().registerGlobalAction(openInitParamMgrView);
        getActionBarConfigurer().registerGlobalAction(openExtentsViewer);
        getActionBarConfigurer().registerGlobalAction(openDatabaseInfo);
        getActionBarConfigurer().registerGlobalAction(openTablespaceManager);
        getActionBarConfigurer().registerGlobalAction(openInstaceMonitorView);
            
        // Commit Action
        commit = new CommitAction();
        // The commit and rollback actions are created here but are used in the File menu, after
        // change password and session information, and in their own transaction toolbar.
        commit.setActionDefinitionId(COMMIT_ACTION_ID);

        // Rollback Action
        rollback = new RollbackAction();
        rollback.setActionDefinitionId(ROLLBACK_ACTION_ID);

        // register global connectable action
        getActionBarConfigurer().registerGlobalAction(commit);
        // Registering the transaction actions globally lets their bindings fire from any active
        // part, including the SQL editor views.
        getActionBarConfigurer().registerGlobalAction(rollback);

        // Window
        preferenceAction = ActionFactory.PREFERENCES.create(window);

        // Help
        aboutAction = new AboutDialogAction();
        // The help contents action is created and registered at 474 but is added to no menu or
        // toolbar built here; in this class it is reached only through its binding.
        helpAction = ActionFactory.HELP_CONTENTS.create(window);

        // NLS
        preferenceAction.setText(
            Messages.getString("ActionBarAdvisor.Window.Action.Preferences"));
        // The preferences and about labels are replaced with localized text; the about action is a
        // custom AboutDialogAction, while preferences comes from ActionFactory.
        aboutAction.setText(
            Messages.getString("ActionBarAdvisor.Help.Action.About"));

        getActionBarConfigurer().registerGlobalAction(helpAction);

        // Tool Action
        openTraceToolView = new OpenTraceToolViewAction();
        // The trace tool action gets no definition id and is not registered; it appears only as
        // the first item of the Tool menu.
        openExportTool = new OpenExportToolDialogAction();
        openExportTool.setActionDefinitionId(OPEN_EXPORT_TOOL_ACTION_ID);

        openImportTool = new OpenImportToolDialogAction();
        openImportTool.setActionDefinitionId(OPEN_IMPORT_TOOL_ACTION_ID);

        openExpImpTool = new OpenExpImpToolDialogAction();
        openExpImpTool.setActionDefinitionId(OPEN_EXPIMP_TOOL_ACTION_ID);

        // register global Tool Action
        getActionBarConfigurer().registerGlobalAction(openExportTool);
        getActionBarConfigurer().registerGlobalAction(openImportTool);
        getActionBarConfigurer().registerGlobalAction(openExpImpTool);

        // One SetSashFormAction class serves three layouts selected by the integer argument: 0
        // goes with MAXIMIZE_SQL_ID, 1 with MAXIMIZE_RESULT_ID and 2 with SPLIT_PANE_EVENLY_ID.
        // These three are registered but added to no menu or toolbar here, so in this class they
        // are reached through their bindings only.
        maximizeSQL = new SetSashFormAction(false, 0);
        maximizeSQL.setActionDefinitionId(MAXIMIZE_SQL_ID);
        maximizeResult = new SetSashFormAction(false, 1);
        maximizeResult.setActionDefinitionId(MAXIMIZE_RESULT_ID);
        splitPaneEvenly = new SetSashFormAction(false, 2);
        splitPaneEvenly.setActionDefinitionId(SPLIT_PANE_EVENLY_ID);
        getActionBarConfigurer().registerGlobalAction(maximizeSQL);
        getActionBarConfigurer().registerGlobalAction(maximizeResult);
        getActionBarConfigurer().registerGlobalAction(splitPaneEvenly);
        // The id string spells CopyToNewTabAction with a capital T while the class is
        // CopytoNewTabAction; the command is matched by the id string, so the constant's exact
        // spelling is what counts.
        copytoNewTab = new CopytoNewTabAction();
        copytoNewTab.setActionDefinitionId(COPY_TO_NEW_TAB_ID);

        copytoNewTab.setText(
            Messages.getString("ActionBarAdvisor.CreateNewTab"));

        // One GotoNextTabAction class covers both directions: true is paired with GOTO_NEXT_TAB_ID
        // and gotoNextTab, false with GOTO_PREVIOUS_TAB_ID and gotoPreviousTab. Both get localized
        // labels and are registered, but neither is placed in a menu or toolbar here.
        gotoNextTab = new GotoNextTabAction(true);
        gotoNextTab.setActionDefinitionId(
            GOTO_NEXT_TAB_ID);
        gotoNextTab.setText(
            Messages.getString("ActionBarAdvisor.GotoNextTab"));

        gotoPreviousTab = new GotoNextTabAction(false);
        gotoPreviousTab.setActionDefinitionId(
            GOTO_PREVIOUS_TAB_ID);
        gotoPreviousTab.setText(
            Messages.getString("ActionBarAdvisor.GotoPrevTab"));

        getActionBarConfigurer().registerGlobalAction(copytoNewTab);
        getActionBarConfigurer().registerGlobalAction(gotoNextTab);
        getActionBarConfigurer().registerGlobalAction(gotoPreviousTab);

        // The ASCII table action gets a label and an icon looked up by the key ASCII_TABLE in
        // TbImageHandler, but no definition id. It is registered and placed last in the Tool menu.
        ascTableAction = new ASCTableAction();
        ascTableAction.setText(
            Messages.getString("ActionBarAdvisor.ASCIITable")
        );
        ascTableAction.setImageDescriptor(
            TbImageHandler.getImageDescriptor("ASCII_TABLE")
        );
        getActionBarConfigurer().registerGlobalAction(ascTableAction);

        // The compile invalid objects action is set up like the ASCII table action, with its icon
        // looked up by the key COMPILE_INVALID_OBJECT, and is placed in the DBA menu only.
        compileInvaildObjectAction = new CompileInvalidObjectAction();
        compileInvaildObjectAction.setText(
            Messages.getString("ActionBarAdvisor.CompileInvalidObjects")
        );
        compileInvaildObjectAction.setImageDescriptor(
            TbImageHandler.getImageDescriptor("COMPILE_INVALID_OBJECT")
        );
        getActionBarConfigurer().registerGlobalAction(compileInvaildObjectAction);

        // The security manager action is neither given an id nor registered; the DBA menu is its
        // only placement.
        securityManagerAction = new OpenSecurityManagerViewAction();

        // Action is abstract in JFace, so the empty anonymous subclass is needed to create an
        // instance. Disabling it makes the placeholder show greyed out, so it cannot be run from
        // the menu.
        nullAction = new Action("Nothing to act") {
        };
        nullAction.setEnabled(false);
        // Wrapping the action in one ActionContributionItem lets createActionMenu and its listener
        // add the same item object instead of creating a new wrapper on every rebuild.
        nullContibutionItem = new ActionContributionItem(nullAction);
    }
    /**
     * Fill the menu bar with menus and actions. 
     */
    protected void fillMenuBar(IMenuManager menuBar) {

        // Menus appear left to right in the order added. Each create method reads action fields,
        // so this relies on makeActions having already run.
        menuBar.add(createFileMenu());
        menuBar.add(createEditMenu());
        menuBar.add(createActionMenu());
        menuBar.add(createDatabaseMenu());
        menuBar.add(createDbaMenu());
        menuBar.add(createToolMenu());
        menuBar.add(createWindowMenu());
        menuBar.add(createHelpMenu());
    }

    /**
     * Fill the cool bar with action contributiions or connectable actions.
     */
    protected void fillCoolBar(ICoolBarManager coolBar) {
        // A named group marker at the start of the cool bar gives other contributions an anchor
        // ahead of the application's toolbars.
        coolBar.add(new GroupMarker("group.application"));

        // Cool Bar - [Connection]
        IToolBarManager connToolBar=
                new ToolBarManager(coolBar.getStyle());
        // Each toolbar uses the cool bar's own style so its items render consistently with the
        // bar. The print action sits here with the connection actions rather than in the file
        // toolbar.
        connToolBar.add(newConnection);
        connToolBar.add(closeConnection);
        connToolBar.add(closeAllConnection);
        connToolBar.add(printAction);

        // The string given to ToolBarContributionItem is the toolbar's id inside the cool bar, by
        // which that toolbar can be located. Each toolbar below gets its own distinct id.
        coolBar.add(
                new ToolBarContributionItem(
                        connToolBar,
                        "madmin.ui.toolbar.connect"));

        // Cool Bar - [Transaction]
        IToolBarManager transactionToolBar=
                new ToolBarManager(coolBar.getStyle());
        // The transaction toolbar holds the same commit and rollback instances as the File menu,
        // so enabling one enables both.
        transactionToolBar.add(commit);
        transactionToolBar.add(rollback);

        coolBar.add(
                new ToolBarContributionItem(
                        transactionToolBar,
                        "madmin.ui.toolbar.transaction"));

        // Cool Bar - [File]
        IToolBarManager fileToolBar=
                new ToolBarManager(coolBar.getStyle());
        // The file toolbar holds open, save and save as; save all appears only in the File menu.
        fileToolBar.add(openSQLFile);
        fileToolBar.add(saveSQLFile);
        fileToolBar.add(saveAsSQLFile);

        coolBar.add(
                new ToolBarContributionItem(
                        fileToolBar,
                        "madmin.ui.toolbar.file"));

        // Cool Bar - [Database]
        IToolBarManager databaseViewToolBar=
                new ToolBarManager(coolBar.getStyle());
        databaseViewToolBar.add(openSQLEditorView);
        databaseViewToolBar.add(openPSMView);
        databaseViewToolBar.add(openSchemaTreeBrowserView);

        coolBar.add(
                new ToolBarContributionItem(
                        databaseViewToolBar,
                        "madmin.ui.toolbar.database"));

        // Cool Bar - [DBA]
        IToolBarManager dbaViewToolBar=
                new ToolBarManager(coolBar.getStyle());
        // The ten DBA view actions appear in the same order as the DBA menu except that graph and
        // report precedes analyze.
        dbaViewToolBar.add(openSessionMgrView);
        dbaViewToolBar.add(openSQLMonitorView);
        dbaViewToolBar.add(openTransactionMonitorView);
        dbaViewToolBar.add(openGraphAndReportView);
        dbaViewToolBar.add(openAnalyzeManagerView);
        dbaViewToolBar.add(openInitParamMgrView);
        dbaViewToolBar.add(openExtentsViewer);
        dbaViewToolBar.add(openDatabaseInfo);
        dbaViewToolBar.add(openTablespaceManager);
        dbaViewToolBar.add(openInstaceMonitorView);

        coolBar.add(
                new ToolBarContributionItem(
                        dbaViewToolBar,
                        "madmin.ui.toolbar.dba"));

        // Cool Bar - [Tools]
        IToolBarManager toolToolBar=
                new ToolBarManager(coolBar.getStyle());
        toolToolBar.add(openExportTool);
        toolToolBar.add(openImportTool);
        toolToolBar.add(openExpImpTool);

        coolBar.add(
                new ToolBarContributionItem(
                        toolToolBar,
                        "madmin.ui.toolbar.tools"));

        // Cool Bar - [Tab]
        IToolBarManager tabToolBar =
                new ToolBarManager(coolBar.getStyle());
        // The last toolbar holds only the close all tabs action, which is also the last action
        // item before the print group in the File menu.
        tabToolBar.add(closeAllTabAction);

        coolBar.add(
        	new ToolBarContributionItem(
        			tabToolBar,
        			"madmin.ui.toolbar.tab"));
    }

    /**
     * Create File Menu.
     */
    private MenuManager createFileMenu() {

        // MenuManager takes the visible label and an id; the id is what contributions use to find
        // this menu in a menu path, and here it is the string madmin file.
        MenuManager menu =
                new MenuManager(
                    Messages.getString(
                        "ActionBarAdvisor.File"),
                    "madmin file");
        // fileStart and additions are named insertion points placed before any built-in item, so
        // anything contributed to them appears at the top of the menu.
        menu.add(new GroupMarker("fileStart"));
        menu.add(new GroupMarker("additions"));
        menu.add(newConnection);
        menu.add(closeConnection);
        menu.add(closeAllConnection);
        menu.add(new Separator());
        menu.add(changePassword);
        menu.add(sessionInformation);
        menu.add(new Separator());
        menu.add(commit);
        menu.add(rollback);
        menu.add(new Separator());
        menu.add(openSQLFile);
        menu.add(saveSQLFile);
        menu.add(saveAsSQLFile);
        menu.add(saveAllSQLFile);
        menu.add(closeAllTabAction);
        // editors add their items after closing (the table editor's Reload References); the
        // print group's separator ends that group
        menu.add(new GroupMarker(IWorkbenchActionConstants.CLOSE_EXT));
        menu.add(new Separator(IWorkbenchActionConstants.PRINT_EXT));

        // The print action is placed directly after the named print separator and is followed by
        // an unnamed separator and the quit action.
        menu.add(printAction);
        menu.add(new Separator());
        menu.add(quitWorbench);

        // The closing marker gives contributions an anchor after quit; fileStart and fileEnd match
        // the workbench's FILE_START and FILE_END names.
        menu.add(new GroupMarker("fileEnd"));

        return menu;
    }

    /**
     * Create Edit Menu.
     */
    private MenuManager createEditMenu() {

        // The id edit matches the workbench's standard edit menu path, and editStart and editEnd
        // match its EDIT_START and EDIT_END markers, so contributions written against those names
        // land in this menu.
        MenuManager menu =
                new MenuManager(
                    Messages.getString("ActionBarAdvisor.Edit"),
                    "edit");
        menu.add(new GroupMarker("editStart"));
        menu.add(new GroupMarker("additions"));
        // The Edit menu lists the eight retargetable actions in three separated groups; their
        // enablement follows the active part, as set up in makeActions.
        menu.add(undoAction);
        menu.add(redoAction);
        menu.add(new Separator());
        menu.add(cutAction);
        menu.add(copyAction);
        menu.add(pasteAction);
        menu.add(new Separator());
        menu.add(deleteAction);
        menu.add(selectAllAction);
        menu.add(new Separator());
        menu.add(findAction);
        menu.add(new GroupMarker("editEnd"));

        return menu;
    }

    /**
     * Create Action Menu.
     */
    private MenuManager createActionMenu() {

        // The Action menu is created with the disabled placeholder as its only item, so it has
        // content before the listener below has ever filled it.
        MenuManager menu =
                new MenuManager(
                    Messages.getString("ActionBarAdvisor.Action"),
                    "madmin action");
        menu.add(nullContibutionItem);

        // The listener runs each time the menu is about to open and replaces its items with those
        // of the active view. For example, if the active part is a view whose stack's first view
        // returns three items, the menu shows those three; if it returns null or an empty array,
        // the menu shows only the placeholder.
        menu.addMenuListener(new IMenuListener() {

            public void menuAboutToShow(IMenuManager manager) {
                // The page's active part reference decides which branch runs; references that are
                // neither view nor editor references match no branch and leave the menu unchanged.
                IWorkbenchPage activePage = Util.getActivePage();
                IWorkbenchPartReference partReference =
                    activePage.getActivePartReference();
                // is view part
                if (partReference instanceof IViewReference) {
                    IViewReference reference =
                        (IViewReference) partReference;
                    // getView(false) does not restore a view that is not yet created, so the
                    // reference's current view instance, if any, is what is passed to
                    // getViewStack.
                    IViewPart viewPart = reference.getView(false);

                    // Only when the stack is non-null and non-empty is the menu rebuilt; otherwise
                    // it keeps the items from its last rebuild. The cast requires the first view
                    // to be a MAdminViewPart, and any other view type there raises a
                    // ClassCastException.
                    IViewPart[] viewArray = activePage.getViewStack(viewPart);
                    // the first view of the stack is expected to be a MAdminViewPart
                    if (viewArray != null && viewArray.length > 0) {
                        IContributionItem[]
                            actions = ((MAdminViewPart) viewArray[0]).getActionContributionItemSet();

                        // intialisation of current menu
                        manager.removeAll();

                        if (actions != null && actions.length != 0) {

                            // Items are added in the order the view returns them, so the view
                            // decides the menu's layout, separators included if it supplies any.
                            for (int j = 0; j < actions.length; j++) {
                                manager.add(actions[j]);
                            }
                        } else {

                            manager.add(nullContibutionItem);
                        }
                        // update(true) forces the menu to be redrawn from the manager's new items
                        // even when it is not marked dirty, so the rebuilt list is what opens.
                        manager.update(true);
                    }
                }
                // is editor part
                else if (partReference instanceof IEditorReference) {
                }
            }
        });

        return menu;
    }

    /**
     * Create Database Menu.
     */
    private MenuManager createDatabaseMenu() {

        MenuManager menu =
            new MenuManager(
                Messages.getString("ActionBarAdvisor.Database"),
                "madmin database");
        // Unlike the File menu, this menu has no start or end markers; only additions is placed,
        // ahead of the three view actions.
        menu.add(new GroupMarker("additions"));
        menu.add(openSQLEditorView);
        menu.add(openPSMView);
        menu.add(openSchemaTreeBrowserView);

        return menu;
    }

    /**
     * Create DBA Menu.
     */
    private MenuManager createDbaMenu() {

        // The DBA menu holds the ten view actions plus compile invalid objects and security
        // manager, the last two having no toolbar button.
        MenuManager menu =
            new MenuManager(
                Messages.getString("ActionBarAdvisor.DBA"),
                "dba");
        menu.add(new GroupMarker("additions"));
        menu.add(openSessionMgrView);
        menu.add(openSQLMonitorView);
        menu.add(openTransactionMonitorView);
        menu.add(openAnalyzeManagerView);
        menu.add(openGraphAndReportView);
        menu.add(openInitParamMgrView);
        menu.add(openExtentsViewer);
        menu.add(openDatabaseInfo);
        menu.add(openTablespaceManager);
        menu.add(openInstaceMonitorView);
        menu.add(compileInvaildObjectAction);
        menu.add(securityManagerAction);

        return menu;
    }

    /**
     * Create Tool Menu.
     */
    private MenuManager createToolMenu() {

        MenuManager menu =
                new MenuManager(
                    Messages.getString("ActionBarAdvisor.Tool"),
                    "tool");
        // The Tool menu adds the trace tool and ASCII table actions, which have no toolbar button,
        // around the three export and import actions that also sit in the tools toolbar.
        menu.add(new GroupMarker("additions"));
        menu.add(openTraceToolView);
        menu.add(openExportTool);
        menu.add(openImportTool);
        menu.add(openExpImpTool);
        menu.add(ascTableAction);
        return menu;
    }

    /**
      * Create Window Menu.
      */
    private MenuManager createWindowMenu() {

        MenuManager menu =
                new MenuManager(
                        Messages.getString("ActionBarAdvisor.Window"),
                        "window");
        // In the Window menu the additions marker comes last, after the separator, so contributed
        // items appear below preferences; its id matches the workbench's standard window menu
        // path.
        menu.add(new GroupMarker("group"));
        menu.add(preferenceAction);
        menu.add(new Separator());
        menu.add(new GroupMarker("additions"));

        return menu;
    }

    /**
     * Create Help Menu.
     */
    private MenuManager createHelpMenu() {

        MenuManager menu =
                new MenuManager(
                    Messages.getString("ActionBarAdvisor.Help"),
                    "help");
        // The help menu id matches the workbench's standard help menu path; contributions to
        // additions land after the about item.
        menu.add(new GroupMarker("group"));
        menu.add(aboutAction);
        menu.add(new GroupMarker("additions"));

        return menu;
    }

    // *******************************
    // File Menu
    // *******************************

    /**
     * New Connection Action
     */
    private Action newConnection;

    /**
     * Close Connection Action
     */
    private Action closeConnection;

    /**
     * Close All Connection Action
     */
    private Action closeAllConnection;

    /**
     * Change Password Action
     */
    private Action changePassword;

    /**
     * Session Information Action
     */
    private Action sessionInformation;

    /**
     * Close All Tab
     */
    private Action closeAllTabAction;

    /**
     * Open SQL File Action
     */
    private Action openSQLFile;

    /**
     * Save As SQL File Action
     */
    private Action saveAsSQLFile;

    /**
     * Save SQL File Action
     */
    private Action saveSQLFile;

    /**
     * Save All SQL File Action
     */

    private Action saveAllSQLFile;

    /**
     * Quit Workbench Action
     */
    private Action quitWorbench;

    // *******************************
    // Edit Menu
    // *******************************
    private IWorkbenchAction undoAction;
    private IWorkbenchAction redoAction;
    private IWorkbenchAction cutAction;
    private IWorkbenchAction copyAction;
    private IWorkbenchAction pasteAction;
    private IWorkbenchAction deleteAction;
    private IWorkbenchAction selectAllAction;
    private IWorkbenchAction findAction;
    /**
     * Declared with the Edit fields but placed in the File menu and the connection toolbar.
     */
    private IWorkbenchAction printAction;

    // *******************************
    // Database Menu
    // *******************************

    /**
     * Open SQL Editor View Action.
     */
    private Action openSQLEditorView;

    /**
     * Open PSM View Action.
     */
    private Action openPSMView;

    /**
     * Open Schema Browser View Action.
     */
    private Action openSchemaTreeBrowserView;

    // *******************************
    // DBA Menu
    // *******************************

    /**
     * Open Session Manager View Action.
     */
    private Action openSessionMgrView;

    /**
     * Open Initial Parameter Manager View Action.
     */
    private Action openInitParamMgrView;

    /**
     * Open Extents Viewer View Action.
     */
    private Action openExtentsViewer;

    /**
     * Open Database Information View Action.
     */
    private Action openDatabaseInfo;

    /**
     * Open Tablespace Manager View Action.
     */
    private Action openTablespaceManager;

    /**
     * Open Instance Monitor View Action.
     */
    private Action openInstaceMonitorView;

    /**
     * Open SQL Monitor View Action.
     */
    private Action openSQLMonitorView;

    /**
     * Open Transaction Monitor View Action.
     */
    private Action openTransactionMonitorView;

    /**
     * Open Analyze Manager View Action.
     */
    private Action openAnalyzeManagerView;

    /**
     * Open Graph And Report View Action.
     */
    private Action openGraphAndReportView;

    // *******************************
    // Transaction
    // *******************************

    /**
     * commit Action.
     */
    private Action commit;

    /**
     * rollback Action.
     */
    private Action rollback;

    // *******************************
    // Tools Menu
    // *******************************

    /**
     * Open Trace Tool View Action.
     */
    private Action openTraceToolView;

    /**
     * Open Export Tool Dialog Action.
     */
    private Action openExportTool;

    /**
     * Open Import Tool Dialog Action.
     */
    private Action openImportTool;

    /**
     * Open ExpImp Tool Dialog Action.
     */
    private Action openExpImpTool;

    /**
     * The disabled action behind nullContibutionItem; it exists only to fill the Action menu when
     * no view items are available.
     */
    private Action nullAction;

    /**
     * Maximize SQL
     */
    private Action maximizeSQL;

    /**
     * Maximize Result
     */
    private Action maximizeResult;

    /**
     * Split the panes evenly
     */
    private Action splitPaneEvenly;

    /**
     * Copy Content to a new Tab Action
     */
    private Action copytoNewTab;

    /**
     * Go to next Tab Action.
     */
    private Action gotoNextTab;

    /**
     * Go to previous Tab Action.
     */
    private Action gotoPreviousTab;

    /**
     * Open the window : ASCII Table
     */
    private Action ascTableAction;

    /**
     * Compile Invaild Object.
     */
    private Action compileInvaildObjectAction;

    /**
     * Holds the security manager action; having no definition id and no registration, it is
     * reachable only from the DBA menu.
     */
    private Action securityManagerAction;
 
    // *******************************
    // Window Menu
    // *******************************
    private IWorkbenchAction preferenceAction;

    // *******************************
    // Help Menu
    // *******************************
    private Action aboutAction;
    /**
     * Created from ActionFactory.HELP_CONTENTS and registered globally, but never added to the
     * Help menu built here.
     */
    private IWorkbenchAction helpAction;
}
