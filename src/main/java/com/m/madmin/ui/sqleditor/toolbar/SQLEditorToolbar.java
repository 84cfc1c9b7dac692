/*
 * Builds the strip above an SQL editor: a cool bar of run, plan, view, commit, rollback, title and
 * pane-toggle actions, then a hidden title field and a combo of connected databases. Each run or
 * plan action forwards to the ISQLEditorUi passed in. Commit and rollback act on the
 * currentDatabase field, which starts as the data root's current database and is replaced whenever
 * a combo item is picked. Connected databases are read into configuredDatabases at construction
 * and reread only by refresh, so combo item i is built from array element i. createActions runs
 * before the other controls are created because it also creates the cool bar and fills the item
 * list that getActionContributionItemSet returns.
 */
package com.m.madmin.ui.sqleditor.toolbar;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDataRoot;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.internal.core.Configuration;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.actions.NewConnectionAction;
import com.m.madmin.ui.sqleditor.ISQLEditorUi;
import com.m.madmin.ui.sqleditor.action.RunAllTabAction;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SetSashFormAction;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

/**
 * Listens to its own combo: widgetSelected switches the database used by commit and rollback and
 * opens a connection when the picked one is not connected.
 */
public class SQLEditorToolbar extends Composite implements SelectionListener {

    /**
     * Each command id below is set as an action definition id, which JFace uses to tie the action
     * to a command and its key binding.
     */
    private static final String ACT_RUN_SQL = "com.m.madmin.ui.editors.SQLEditorToolBar.run"; //$NON-NLS-1$

    private static final String ACT_RUN_ALL_FROM_CURSOR_ID = "com.m.madmin.ui.editors.SQLEditorToolBar.runAllFromCursor"; //$NON-NLS-1$

    private static final String ACT_RUN_STEP_ID = "com.m.madmin.ui.views.SQLEditorView.selectNextOneAndRun"; //$NON-NLS-1$

    private static final String ACT_SELECT_CURRENT_SQL = "com.m.madmin.ui.views.SQLEditorView.selectOneAndRun"; //$NON-NLS-1$

    private static final String ACT_SHOW_PLAN = "com.m.madmin.ui.editors.SQLEditorToolBar.showPlan"; //$NON-NLS-1$

    private static final String ACT_SELECT_CURRENT_PLAN = "com.m.madmin.ui.views.SQLEditorView.selectOneAndPlan"; //$NON-NLS-1$

    private static final String ACT_OPEN_TEMPLATE_VIEW = "com.m.madmin.ui.views.SQLEditorToolBar.templateView"; //$NON-NLS-1$

    private static final String ACT_COMMIT = "com.m.madmin.ui.actions.CommitAction"; //$NON-NLS-1$

    private static final String ACT_ROLLBACK = "com.m.madmin.ui.actions.RollbackAction"; //$NON-NLS-1$

    private static final String ACT_OPEN_HISTORY_VIEW = "com.m.madmin.ui.views.SQLEditorToolBar.sqlHistoryView"; //$NON-NLS-1$

    /**
     * Field initializers run after the Composite super call and before the constructor body, so
     * these three fields are set before createControls uses them.
     */
    private IDataRoot dataRoot = CorePlugin.getDataspace().getRoot();

    /**
     * Snapshot of the connected databases; only refresh rereads it, and the combo items are
     * rebuilt from it each time.
     */
    private IDatabase[] configuredDatabases = dataRoot
            .getConnectedDatabases();

    /**
     * Database used by commit and rollback; it starts from the data root and widgetSelected
     * overwrites it, while refresh leaves it as it is.
     */
    private IDatabase currentDatabase = dataRoot
            .getCurrentDatabase();

    private boolean needCommit = false;

    private Action actRunSQL;

    private Action actRunAllFromCursor;

    private Action actRunStep;

    private Action actSelectCurrentSQL;

    private Action actShowPlan;

    private Action actSelectCurrentPlan;

    private Action actCommit;

    private Action actRollBack;

    private Action actOpenTemplateView;

    private Action actChangeTitle;

    private Action actRunSQLAllTab;

    private Action actMaxSQLTogglePane;

    private Action actMaxResultTogglePane;

    private Action actOpenSQLHistoryView;

    private CoolBar coolBar;

    private CoolBarManager coolBarManager;

    private ToolBarManager defaultToolBarManager;

    /**
     * Receives every run, plan and title request made from this toolbar.
     */
    private ISQLEditorUi editor;

    private Combo comboConnections;

    /**
     * Read only by getAutoCommit, which treats a null reference as auto-commit off.
     */
    private Button checkAutoCommit;

    /**
     * Hidden, disabled field for a new tab title; actChangeTitle shows or hides it, and Enter
     * hides it and applies the text.
     */
    private Text changeTitleText;

    /**
     * Last combo index picked, or -1 until one is; set by createControls and widgetSelected.
     */
    private int selection = -1;

    /**
     * Untyped list holding IContributionItem objects; unlike the toolbar it includes
     * actRunSQLAllTab and leaves out the two pane toggles.
     */
    private ArrayList actionMenu;

    public SQLEditorToolbar(ISQLEditorUi editor,
            Composite parent, int style) {
        super(parent, style);
        this.editor = editor;
        // Four grid columns hold, in creation order, the cool bar, the title field and the
        // connection combo.
        GridLayout layout = new GridLayout();
        layout.numColumns = 4;
        this.setLayout(layout);
        createControls();
    }

    private void createControls() {
        // createActions creates the cool bar first, so it takes the leftmost grid column, ahead of
        // the title field and the combo.
        this.createActions();

        GridData layoutData = new GridData();
        // A hidden control still takes its grid cell unless GridData.exclude is set, so this
        // 100-pixel hint reserves the width even while the field is invisible.
        layoutData.widthHint = 100;
        changeTitleText = new Text(this, SWT.BORDER);
        changeTitleText.setLayoutData(layoutData);
        changeTitleText.setEnabled(false);
        changeTitleText.setVisible(false);
        changeTitleText.addKeyListener(new KeyListener() {

            @Override
            public void keyPressed(KeyEvent e) {
                // Only Enter applies the title: the field is hidden and disabled first, then its
                // text goes to the editor; other keys just edit the text.
                if (e.keyCode == SWT.CR) {
                    changeTitleText.setVisible(false);
                    changeTitleText.setEnabled(false);
                    editor.setViewTitle(changeTitleText.getText());
                    changeTitleText.update();
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }
            
        });

        // DROP_DOWN without READ_ONLY leaves the combo text editable.
        comboConnections = new Combo(this, SWT.DROP_DOWN);
        // Items read like "0. A" and "1. B"; if the data root's current database is B,
        // getCurrentConnection gives 1 and B is preselected. With no match, nothing is selected
        // and selection stays -1.
        comboConnections.setItems(this.getConnectionNames());
        int currentConnection = getCurrentConnection();
        if (currentConnection != -1) {
            comboConnections.select(currentConnection);
            this.selection = currentConnection;
        }
        // SWT raises no selection event for a programmatic select, so only user picks reach
        // widgetSelected.
        comboConnections.addSelectionListener(this);
    }

    /**
     * Rereads the connected databases and rebuilds the combo so its indexes match the new array.
     * If currentDatabase is no longer listed, getCurrentConnection returns -1, an out-of-range
     * index that Combo.select ignores.
     */
    public void refresh() {
        configuredDatabases = dataRoot.getConnectedDatabases();
        comboConnections.setItems(this.getConnectionNames());
        comboConnections.select(this.getCurrentConnection());
        comboConnections.update();
        this.redraw();
    }

    /**
     * Creates every action, places most of them on one flat toolbar inside the cool bar, and fills
     * actionMenu with another grouping. Toolbar and menu items wrap the same Action objects, so
     * enabling or checking one action shows in both places.
     */
    private void createActions() {
        this.coolBar = new CoolBar(this, SWT.FLAT);
        this.coolBarManager = new CoolBarManager(coolBar);

        this.defaultToolBarManager = new ToolBarManager(SWT.FLAT);

        // Each run action calls a private helper that forwards to the editor and uses the same
        // image whether it is enabled or disabled.
        actRunSQL = new Action() {
            @Override
            public void run() {
                runSQL();
            }
        };
        actRunSQL.setActionDefinitionId(ACT_RUN_SQL);
        actRunSQL.setText(Messages.getString("SQLEditorToolBar.Action.RunSQL.Label")); //$NON-NLS-1$
        actRunSQL.setToolTipText(Messages.getString("SQLEditorToolBar.Action.RunSQL.Tooltip")); //$NON-NLS-1$
        actRunSQL.setImageDescriptor(TbImageHandler.getImageDescriptor("SQL_RUN")); //$NON-NLS-1$
        actRunSQL.setDisabledImageDescriptor(TbImageHandler.getImageDescriptor("SQL_RUN")); //$NON-NLS-1$

        actRunAllFromCursor = new Action() {
            @Override
            public void run() {
                runAllFromCursor();
            }
        };
        actRunAllFromCursor.setActionDefinitionId(ACT_RUN_ALL_FROM_CURSOR_ID);
        actRunAllFromCursor.setText(Messages.getString("SQLEditorToolBar.Action.RunAllFromCursor.Label")); //$NON-NLS-1$
        actRunAllFromCursor.setToolTipText(Messages.getString("SQLEditorToolBar.Action.RunAllFromCursor.Tooltip")); //$NON-NLS-1$
        actRunAllFromCursor.setImageDescriptor(TbImageHandler.getImageDescriptor("SQL_RUN_ALL_FROM_CURSOR")); //$NON-NLS-1$
        actRunAllFromCursor.setDisabledImageDescriptor(TbImageHandler.getImageDescriptor("SQL_RUN_ALL_FROM_CURSOR")); //$NON-NLS-1$

        actRunStep = new Action() {
            @Override
            public void run() {
                selectNextSQL();
            }
        };
        // selectNextOneAndRun
        actRunStep.setActionDefinitionId(ACT_RUN_STEP_ID);
        actRunStep.setText(Messages.getString("SQLEditorToolBar.Action.RunStep.Label")); //$NON-NLS-1$
        actRunStep.setToolTipText(Messages.getString("SQLEditorToolBar.Action.RunStep.Tooltip")); //$NON-NLS-1$
        actRunStep.setImageDescriptor(TbImageHandler.getImageDescriptor("SQL_RUN_STEP")); //$NON-NLS-1$
        actRunStep.setDisabledImageDescriptor(TbImageHandler.getImageDescriptor("SQL_RUN_STEP")); //$NON-NLS-1$

        actSelectCurrentSQL = new Action() {
            @Override
            public void run() {
                selectCurrentSQL();
            }
        };
        actSelectCurrentSQL.setActionDefinitionId(ACT_SELECT_CURRENT_SQL);
        actSelectCurrentSQL.setText(Messages.getString("SQLEditorToolBar.Action.RunCurrentSQL.Label")); //$NON-NLS-1$
        actSelectCurrentSQL
                .setToolTipText(Messages.getString("SQLEditorToolBar.Action.RunCurrentSQL.Tooltip")); //$NON-NLS-1$
        actSelectCurrentSQL
                .setImageDescriptor(TbImageHandler.getImageDescriptor("SQL_RUN_CURRENT_SQL")); //$NON-NLS-1$
        actSelectCurrentSQL
                .setDisabledImageDescriptor(TbImageHandler.getImageDescriptor("SQL_RUN_CURRENT_SQL")); //$NON-NLS-1$

        actShowPlan = new Action() {
            @Override
            public void run() {
                showPlan();
            }
        };

        actShowPlan.setActionDefinitionId(ACT_SHOW_PLAN);
        actShowPlan.setText(Messages.getString("SQLEditorToolBar.Action.ShowPlan.Label")); //$NON-NLS-1$
        actShowPlan.setToolTipText(Messages.getString("SQLEditorToolBar.Action.ShowPlan.Tooltip")); //$NON-NLS-1$
        actShowPlan.setImageDescriptor(TbImageHandler.getImageDescriptor("SQL_EXEC_PLAN")); //$NON-NLS-1$
        actShowPlan.setDisabledImageDescriptor(TbImageHandler.getImageDescriptor("SQL_EXEC_PLAN")); //$NON-NLS-1$
        actShowPlan.setEnabled(true);

        actSelectCurrentPlan = new Action() {
            @Override
            public void run() {
                selectCurrentPlan();
            }
        };
        actSelectCurrentPlan.setActionDefinitionId(ACT_SELECT_CURRENT_PLAN);
        actSelectCurrentPlan.setText(Messages.getString("SQLEditorToolBar.Action.CurrentPlan.Label")); //$NON-NLS-1$
        actSelectCurrentPlan.setToolTipText(Messages.getString("SQLEditorToolBar.Action.CurrentPlan.Tooltip")); //$NON-NLS-1$
        actSelectCurrentPlan.setImageDescriptor(TbImageHandler.getImageDescriptor("SQL_CURRENT_PLAN")); //$NON-NLS-1$
        actSelectCurrentPlan
                .setDisabledImageDescriptor(TbImageHandler.getImageDescriptor("SQL_CURRENT_PLAN")); //$NON-NLS-1$
        actSelectCurrentPlan.setEnabled(true);

        actOpenTemplateView = new Action() {
            @Override
            public void run() {
                Util.showView("com.m.madmin.ui.views.TemplateView", true); //$NON-NLS-1$
            }
        };
        actOpenTemplateView.setActionDefinitionId(ACT_OPEN_TEMPLATE_VIEW);
        actOpenTemplateView.setText(Messages.getString("SQLEditorToolBar.Action.OpenTemplateView.Label")); //$NON-NLS-1$
        actOpenTemplateView.setToolTipText(Messages.getString("SQLEditorToolBar.Action.OpenTemplateView.Tooltip")); //$NON-NLS-1$
        actOpenTemplateView.setImageDescriptor(TbImageHandler.getImageDescriptor("TEMPLATE_VIEW")); //$NON-NLS-1$
        actOpenTemplateView.setEnabled(true);

        actOpenSQLHistoryView = new Action() {
            @Override
            public void run() {
                Util.showView("com.m.madmin.ui.history.SQLHistoryView", true); //$NON-NLS-1$
            }
        };

        actOpenSQLHistoryView.setActionDefinitionId(ACT_OPEN_HISTORY_VIEW);
        actOpenSQLHistoryView.setText(Messages.getString("SQLEditorToolBar.Action.OpenHistoryView.Label")); //$NON-NLS-1$
        actOpenSQLHistoryView.setToolTipText(Messages.getString("SQLEditorToolBar.Action.OpenHistoryView.Tooltip")); //$NON-NLS-1$
        actOpenSQLHistoryView.setImageDescriptor(TbImageHandler.getImageDescriptor("HISTORY_VIEW")); //$NON-NLS-1$
        actOpenSQLHistoryView.setEnabled(true);

        // The preference is read on each run, so a change takes effect without rebuilding the
        // toolbar. When it is set, commit waits for a Yes/No question and runs only if the answer
        // is not No.
        actCommit = new Action() {
            @Override
            public void run() {
                // check whether to pop up the confirm dialog
                IPreferenceStore store = UIPlugin.getDefault()
                        .getPreferenceStore();
                boolean showCommit = store
                        .getBoolean("show_commit_checked_dialog"); //$NON-NLS-1$
                if (showCommit) {
                    // The parent is the active shell of the current display, so this runs on the
                    // UI thread, where Display.getCurrent is not null.
                    MessageBox mbox = new MessageBox(Display.getCurrent()
                            .getActiveShell(), SWT.YES | SWT.NO
                            | SWT.ICON_QUESTION);
                    mbox
                            .setText(Messages
                                    .getString("SQLEditorToolbar.0")); //$NON-NLS-1$
                    mbox.setMessage(Messages
                                    .getString("SQLEditorToolbar.1")); //$NON-NLS-1$
                    if(mbox.open() == SWT.NO) {
                        return;
                    }
                    commit();
                    return ;
                }
                // With the preference off, commit runs at once with no question.
                commit();
            }
        };
        actCommit.setActionDefinitionId(ACT_COMMIT);
        actCommit.setText(Messages.getString("SQLEditorToolBar.Action.Commit.Label")); //$NON-NLS-1$
        actCommit.setToolTipText(Messages.getString("SQLEditorToolBar.Action.Commit.Tooltip")); //$NON-NLS-1$
        actCommit.setImageDescriptor(TbImageHandler.getImageDescriptor("COMMIT")); //$NON-NLS-1$
        actCommit.setDisabledImageDescriptor((TbImageHandler.getImageDescriptor("NAV_COMMIT"))); //$NON-NLS-1$
        actCommit.setEnabled(true);

        // Uses the same preference key as commit, so one setting controls both confirmations; the
        // flow matches commit, with rollback in its place.
        actRollBack = new Action() {
            @Override
            public void run() {

                // check whether to pop up the confirm dialog
                IPreferenceStore store = UIPlugin.getDefault()
                            .getPreferenceStore();
                boolean showCommit = store
                        .getBoolean("show_commit_checked_dialog"); //$NON-NLS-1$
                if(showCommit) {
                    MessageBox mbox = new MessageBox(Display.getCurrent()
                                .getActiveShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
                    mbox.setText(Messages.getString("SQLEditorToolbar.2")); //$NON-NLS-1$
                    mbox.setMessage(Messages
                                        .getString("SQLEditorToolbar.3")); //$NON-NLS-1$
                    if(mbox.open() == SWT.NO) {
                        return;
                    }
                    rollback();
                    return ;
                }
                rollback();
            }
        };
        actRollBack.setActionDefinitionId(ACT_ROLLBACK);
        actRollBack.setText(Messages.getString("SQLEditorToolBar.Action.Rollback.Label")); //$NON-NLS-1$
        actRollBack.setToolTipText(Messages.getString("SQLEditorToolBar.Action.Rollback.Tooltip")); //$NON-NLS-1$
        actRollBack.setImageDescriptor(TbImageHandler.getImageDescriptor("ROLLBACK")); //$NON-NLS-1$
        actRollBack.setDisabledImageDescriptor((TbImageHandler.getImageDescriptor("NAV_ROLLBACK"))); //$NON-NLS-1$
        actRollBack.setEnabled(true);

        actChangeTitle = new Action() {
            @Override
            public void run() {
                // Hiding the field this way keeps its text; only Enter sends the text to the
                // editor.
                if (!changeTitleText.isVisible()) {
                    changeTitleText.setVisible(true);
                    changeTitleText.setEnabled(true);
                } else {
                    changeTitleText.setVisible(false);
                    changeTitleText.setEnabled(false);
                }
            }
        };
        actChangeTitle.setText(Messages.getString("SQLEditorToolBar.Action.ChangeTabTitle.Label")); //$NON-NLS-1$
        actChangeTitle.setToolTipText(Messages.getString("SQLEditorToolBar.Action.ChangeTabTitle.Tooltip")); //$NON-NLS-1$
        actChangeTitle.setImageDescriptor(TbImageHandler
                .getImageDescriptor("CHANGE_TITLE")); //$NON-NLS-1$
        actChangeTitle.setDisabledImageDescriptor(TbImageHandler
                .getImageDescriptor("CHANGE_TITLE")); //$NON-NLS-1$

        // Built through its own class with no definition id set here, and placed only in
        // actionMenu, not on the toolbar.
        actRunSQLAllTab = new RunAllTabAction();
        actRunSQLAllTab.setText(Messages.getString("SQLEditorToolBar.Action.RunAllTab.Label")); //$NON-NLS-1$
        actRunSQLAllTab.setToolTipText(Messages.getString("SQLEditorToolBar.Action.RunAllTab.Tooltip")); //$NON-NLS-1$
        actRunSQLAllTab
                .setImageDescriptor(TbImageHandler
                        .getImageDescriptor("SQL_RUN_AND_EDIT")); //$NON-NLS-1$
        actRunSQLAllTab.setDisabledImageDescriptor(TbImageHandler
                .getImageDescriptor("SQL_RUN_AND_EDIT")); //$NON-NLS-1$

        // The two toggles differ only in their second constructor argument, tooltip and image;
        // both start unchecked and appear only on the toolbar, after the separator.
        actMaxSQLTogglePane = new SetSashFormAction(true, 0);
        actMaxSQLTogglePane.setChecked(false);
        actMaxSQLTogglePane.setToolTipText(Messages.getString("SQLEditorToolbar.4")); //$NON-NLS-1$
        actMaxSQLTogglePane.setImageDescriptor(TbImageHandler
                .getImageDescriptor("H_TOGGLE_PANE")); //$NON-NLS-1$
        actMaxSQLTogglePane.setDisabledImageDescriptor(TbImageHandler
                .getImageDescriptor("H_TOGGLE_PANE")); //$NON-NLS-1$

        actMaxResultTogglePane = new SetSashFormAction(true, 1);
        actMaxResultTogglePane.setChecked(false);
        actMaxResultTogglePane.setToolTipText(Messages.getString("SQLEditorToolbar.5")); //$NON-NLS-1$
        actMaxResultTogglePane.setImageDescriptor(TbImageHandler
                .getImageDescriptor("V_TOGGLE_PANE")); //$NON-NLS-1$
        actMaxResultTogglePane.setDisabledImageDescriptor(TbImageHandler
                .getImageDescriptor("V_TOGGLE_PANE")); //$NON-NLS-1$

        this.defaultToolBarManager.add(actRunSQL);
        this.defaultToolBarManager.add(actRunAllFromCursor);
        this.defaultToolBarManager.add(actRunStep);
        this.defaultToolBarManager.add(actSelectCurrentSQL);
        this.defaultToolBarManager.add(actShowPlan);
        this.defaultToolBarManager.add(actSelectCurrentPlan);
        this.defaultToolBarManager.add(actOpenTemplateView);
        this.defaultToolBarManager.add(actOpenSQLHistoryView);
        this.defaultToolBarManager.add(actCommit);
        this.defaultToolBarManager.add(actRollBack);
        this.defaultToolBarManager.add(actChangeTitle);
        this.defaultToolBarManager.add(new Separator());
        this.defaultToolBarManager.add(actMaxSQLTogglePane);
        this.defaultToolBarManager.add(actMaxResultTogglePane);

        // The whole toolbar becomes one cool item; update(true) forces the managers to create the
        // toolbar widgets now rather than on a later update.
        this.coolBarManager.add(new ToolBarContributionItem(
                this.defaultToolBarManager));
        this.coolBarManager.update(true);

        // Menu groups are the run actions, plan actions, views, transaction actions and title,
        // each followed by a separator, including a trailing one at the end.
        actionMenu = new ArrayList();
        actionMenu.add(new ActionContributionItem(actRunSQL));
        actionMenu.add(new ActionContributionItem(actRunAllFromCursor));
        actionMenu.add(new ActionContributionItem(actRunStep));
        actionMenu.add(new ActionContributionItem(actSelectCurrentSQL));
        actionMenu.add(new ActionContributionItem(actRunSQLAllTab));
        actionMenu.add(new Separator());
        actionMenu.add(new ActionContributionItem(actShowPlan));
        actionMenu.add(new ActionContributionItem(actSelectCurrentPlan));
        actionMenu.add(new Separator());
        actionMenu.add(new ActionContributionItem(actOpenTemplateView));
        actionMenu.add(new ActionContributionItem(actOpenSQLHistoryView));
        actionMenu.add(new Separator());
        actionMenu.add(new ActionContributionItem(actCommit));
        actionMenu.add(new ActionContributionItem(actRollBack));
        actionMenu.add(new Separator());
        actionMenu.add(new ActionContributionItem(actChangeTitle));
        actionMenu.add(new Separator());
    }

    /**
     * Matches by reference, not by name, and returns -1 when there is no current database or it is
     * not in configuredDatabases.
     */
    private int getCurrentConnection() {
        if (currentDatabase == null) {
            return -1;
        }
        for (int i = 0; i < configuredDatabases.length; i++) {
            if (currentDatabase == configuredDatabases[i]) {
                return i;
            }
        }
        return -1;
    }

    private String[] getConnectionNames() {
        // Each name gets its index as a prefix, so {A, B} becomes "0. A" and "1. B" and two
        // databases with the same name stay distinct; an empty array gives an empty combo.
        String[] connectionNames = new String[configuredDatabases.length];
        for (int i = 0; i < configuredDatabases.length; i++) {
            connectionNames[i] = i + ". " + configuredDatabases[i].getName(); //$NON-NLS-1$
        }
        return connectionNames;
    }

    /**
     * Answers from the combo's current selection rather than the currentDatabase field, so the two
     * can differ after refresh; an index of -1, meaning nothing is selected, yields null.
     */
    public IDatabase getCurrentDatabase() {
        int selection = this.comboConnections.getSelectionIndex();
        if (selection != -1) {
            return configuredDatabases[selection];
        }
        return null;
    }

    /**
     * False while checkAutoCommit is null; otherwise the checkbox state.
     */
    public boolean getAutoCommit() {
        return checkAutoCommit != null && checkAutoCommit.getSelection();
    }

    /**
     * Reports whether the commit action is enabled rather than reading needCommit; createActions
     * enables it.
     */
    public boolean isNeedCommit() {
        return this.actCommit.isEnabled();
    }

    /**
     * Commits on the database last chosen in the combo, then refreshes it and posts a status
     * message. On a DataException there is no refresh and no status message; the error is shown.
     */
    private void commit() {
        // With no known database nothing happens, and no message or error is shown.
        if (currentDatabase == null) {
            return;
        }
        try {
            currentDatabase.commit();
            // The combo is rebuilt from the data root only after the commit succeeds.
            refresh();
            Util.setStatusMessage(Messages.getString("SQLEditorToolBar.CommitMessage"), IMessageProvider.INFORMATION); //$NON-NLS-1$
        } catch (DataException e) {
            e.printStackTrace();
            Util.openUserError(getShell(), Messages.getString("SQLEditorToolBar.Action.Commit.Label"), e.getMessage()); //$NON-NLS-1$
        }
    }

    /**
     * Same flow as commit: on a DataException the error is shown instead of the refresh and the
     * status.
     */
    private void rollback() {
        // As in commit, a null database makes this a silent no-op.
        if (currentDatabase == null) {
            return;
        }
        try {
            currentDatabase.rollback();
            refresh();
            Util.setStatusMessage(Messages.getString("SQLEditorToolBar.RollbackMessage"), IMessageProvider.INFORMATION); //$NON-NLS-1$
        } catch (DataException e) {
            e.printStackTrace();
            Util.openUserError(getShell(), Messages.getString("SQLEditorToolBar.Action.Rollback.Label"), e.getMessage()); //$NON-NLS-1$
        }
    }

    /**
     * showPlan, runSQL and runAllFromCursor call setPTnull before the editor call; the three
     * select helpers below skip it and run actions fetched from the editor.
     */
    private void showPlan() {
        editor.setPTnull();
        editor.showExecutionPlan();
    }

    private void runSQL() {
        editor.setPTnull();
        editor.runSQL();
    }

    private void runAllFromCursor() {
        editor.setPTnull();
        editor.runAllFromCursor();
    }

    private void runSQL(boolean isReadOnly) {
        editor.runSQL(isReadOnly);
    }

    private void selectCurrentSQL() {
        editor.getActSelectOneAndRun().run();
    }

    private void selectNextSQL() {
        editor.getActSelectNextOneAndRun().run();
    }

    private void selectCurrentPlan() {
        editor.getActSelectOneAndPlan().run();
    }

    /**
     * Default selection, such as Enter in the combo, changes nothing; only widgetSelected switches
     * databases.
     */
    public void widgetDefaultSelected(SelectionEvent e) {

    }

    /**
     * Only combo events are handled. The picked index chooses the new currentDatabase from
     * configuredDatabases; a connected database just becomes current for commit and rollback, and
     * an unconnected one gets a connection attempt.
     */
    public void widgetSelected(SelectionEvent e) {

        Object source = e.getSource();
        if (source == this.comboConnections) {
            if (needCommit) {
            }
            selection = comboConnections.getSelectionIndex();
            this.currentDatabase = this.configuredDatabases[selection];

            if (!this.currentDatabase.isConnected()) {
                try {
                    // A password stored under the configuration name is copied onto the
                    // configuration before NewConnectionAction runs with the database as event
                    // data; with no stored entry the configuration keeps its own password.
                    Configuration config = (Configuration) currentDatabase
                            .getConfiguration();
                    String configurationName = config.getName();

                    Map map =  com.m.madmin.internal.core.AuthorizationInfo.getAuthorizationInfo(UIPlugin.URL, "madmin.ui", "Basic"); //$NON-NLS-1$ //$NON-NLS-2$
                    String passwd = null;
                    if (map != null) {
                        passwd = (String) map.get(configurationName);
                    }
                    if (passwd != null) {
                        config.setPasswd(passwd);
                    }

                    NewConnectionAction newConnectionAction = new NewConnectionAction(
                            true);
                    Event event = new Event();
                    event.data = this.currentDatabase;
                    newConnectionAction.runWithEvent(event);
                } catch (Exception ex) {
                    // Any failure is printed and swallowed, so currentDatabase stays set to the
                    // picked, still unconnected database.
                    ex.printStackTrace();
                }

            }

        }

    }

    public Action getActMaxSQLTogglePane() {
        return this.actMaxSQLTogglePane;
    }

    public Action getActMaxResultTogglePane() {
        return this.actMaxResultTogglePane;
    }

    /**
     * Replaces only the field the getter returns; the toolbar keeps the action it was given in
     * createActions.
     */
    public void setActMaxSQLTogglePane(Action actMaxSQLTogglePane) {
        this.actMaxSQLTogglePane = actMaxSQLTogglePane;
    }

    public void setActMaxResultTogglePane(Action actMaxResultTogglePane) {
        this.actMaxResultTogglePane = actMaxResultTogglePane;
    }

    /**
     * Copies the list into a new array on each call, in the order built in createActions.
     */
    public IContributionItem[] getActionContributionItemSet() {
        return (IContributionItem[])actionMenu.toArray(new IContributionItem[0]);
    }

}
