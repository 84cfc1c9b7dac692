/*
 * Contributes the table editor's menu, toolbar, status-line and context-menu actions and keeps
 * their enablement in step with the active TableEditor. The actions that need no display are built
 * in the constructor. The clipboard-based actions are built in init, and both sets are handed out
 * there as global handlers. setActiveEditor then binds each action to the editor that just became
 * active. updateActions recomputes every enabled flag from the editor's insert mode, refresh
 * state, dynamic table and current selection. Refresh monitors and per-element status texts are
 * kept in two maps, shared with RefreshAction, CancelAction, the background row-count job and the
 * dataspace message listener.
 */
package com.m.madmin.ui.editor.table;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.ITable;
import com.m.madmin.internal.core.IMessageListener;
import com.m.madmin.ui.Images;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.actions.CopyAction;
import com.m.madmin.ui.actions.FindAction;
import com.m.madmin.ui.editor.IDbElementEditorInput;
import com.m.madmin.ui.editor.table.internal.TableEditorMessages;
import com.m.madmin.ui.sql.IResultPart;
import com.m.madmin.ui.sql.ScrollRowsAction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.StatusLineLayoutData;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.EditorSite;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.dialogs.WorkbenchPreferenceDialog;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;

/**
 * Eclipse - mAdmin Plugin
 */
public class TableEditorActionContributor extends MultiPageEditorActionBarContributor {

  private IAction fFindAction;
  private DeleteRowAction fDeleteRowAction;
  private RefreshAction fRefreshAction;
  private CancelAction fCancelAction;
  
  private InsertAndEditRowAction fInsertAndEditRowAction;
  /**
   * Built in init with the shared clipboard, so that it can paste a copied row as a new row to
   * edit.
   */
  private InsertAndEditRowAction fPasteAndEditRowAction;
  /**
   * Same action class in MODE_DEFAULTS, which inserts a row in that mode instead of from the
   * clipboard.
   */
  private InsertAndEditRowAction fInsertDefaultsAction;
  
  private TableEditorAction fApplyInsertAction;
  private TableEditorAction fCancelInsertAction;
  
  private EditModeAction fEditModeAction;
  private RowCopyAction fRowCopyAction;
  private RowCopyAction fCopyAsInsertAction;
  private CopyAction fLogCopyAction;
   
  private SelectCellAction fUpAction;
  private SelectCellAction fDownAction;
  private SelectCellAction fLeftAction;
  private SelectCellAction fRightAction;
  private ScrollRowsAction fForwardAction;
  private ScrollRowsAction fBackwardAction;
  private ScrollRowsAction fTopAction;
  private ScrollRowsAction fBottomAction;
  private TableEditorAction fPackColumnsAction;
  private TableEditorAction fFitColumnsAction;
  
  private TableEditorAction fSelectAllAction;
  
  private OpenFromSelectionAction fReferrerFromSelectionAction;
  private OpenFromSelectionAction fReferenceFromSelectionAction;
  private RestrictToSelectionAction fRestrictAction;
  private ClearFilterAction fClearFilterAction;
    
  private GotoColumnAction fGotoColumnAction;
  private ReloadReferencesAction fReloadReferencesAction;
    
  private IAction fPreferencesAction;
  
  /**
   * Maps a workbench part to the monitor of its running refresh. The same map instance is passed
   * to RefreshAction and CancelAction, and ProgressMonitor.done removes entries from it.
   */
  private Map fMonitors = new HashMap();
  /**
   * Maps a database element (the table, or the editor input's element) to the last status text set
   * for it, so that switching editors can restore that editor's message.
   */
  private Map fStatusTexts = new HashMap();
  /**
   * The most recent TableEditor passed to setActiveEditor; it is not cleared when a non-table
   * editor becomes active, and it stays null until the first table editor appears.
   */
  private TableEditor fActiveEditor;
  /**
   * Created in init from the workbench window's display and disposed in dispose; every copy and
   * paste action shares this one instance.
   */
  private Clipboard fClipboard;
  
  /**
   * Created in contributeToStatusLine; setActiveEditor uses it without a null check, so the status
   * line must be contributed first.
   */
  private CountStatusField fStatusField;
  
  /**
   * Status-line button that starts a background row count, shown only while the "show_table_count"
   * preference is false.
   */
  private class CountStatusField extends ContributionItem implements IPropertyChangeListener {
    private ToolBar toolBar;
    public CountStatusField() {
      UIPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(this);
      setVisible(true);
    }
    public void setVisible(boolean visible) {
      IPreferenceStore prefs = UIPlugin.getDefault().getPreferenceStore();
      // When the preference is true the button is hidden regardless of the argument; for example
      // setVisible(true) with the preference true gives super.setVisible(false).
      boolean computeCount = !prefs.getBoolean("show_table_count"); //$NON-NLS-1$
      super.setVisible(computeCount & visible);
    }

    public void fill(Composite parent) {
      // The toolbar is built only once per parent composite and rebuilt only after disposal, so
      // repeated fill calls do not stack buttons.
      if(parent != null && (toolBar == null || toolBar.isDisposed())) {
        toolBar = new ToolBar(parent, SWT.FLAT);
        ToolItem button = new ToolItem(toolBar, SWT.PUSH);
        ImageDescriptor image = Images.getEnabledImageDescriptor("count_all.gif"); //$NON-NLS-1$
        // The image is created per fill, and the dispose listener below frees it together with the
        // button, so every rebuild releases its own image.
        final Image buttonImage = image.createImage();
        button.setImage(buttonImage);
        button.addDisposeListener(new DisposeListener() {
          public void widgetDisposed(DisposeEvent e) {
            buttonImage.dispose();
          }
        });
        button.setToolTipText(TableEditorMessages.getString("TableEditorActionContributor.ComputeResultSizeTooltip")); //$NON-NLS-1$
        StatusLineLayoutData data = new StatusLineLayoutData();
        // The maximum width hint lets the status line give the toolbar as much room as it has.
        data.widthHint = Integer.MAX_VALUE;
        toolBar.setLayoutData(data);
        button.addSelectionListener(new SelectionAdapter() {
          public void widgetSelected(SelectionEvent e) {
            handleButtonPressed();
          }
        });
      }
    }
    
    /**
     * Runs the count in a Job, off the UI thread, because table.getRowCount() may have to query
     * the data source; the job reads fActiveEditor when it runs, not when the button is pressed.
     */
    protected void handleButtonPressed() {
      
      Job job = new Job(TableEditorMessages.getString("TableEditorActionContributor.GetResultCountTitle")) { //$NON-NLS-1$
        protected IStatus run(IProgressMonitor monitor) {
          if(fActiveEditor == null) {
            return Status.CANCEL_STATUS;
          }
          ITable table = fActiveEditor.getTableFromEditorInput();
          if(table == null) {
            return Status.CANCEL_STATUS;
          }
          // The visible range is taken from the grid's scroll index up to the viewer's last filled
          // index, and createCountStatus combines it with the total row count.
          int startIndex = fActiveEditor.getGrid().getScrollIndex();
          // update status text
          int endindex = fActiveEditor.getViewer().getViewFilledIndex();
          // The text is stored under the table object; updateStatusMessage finds it only if this
          // table equals the element of the active editor's input.
          setStatusMessage(
              fActiveEditor.createCountStatus(
                  TableEditorMessages.getString("rows_msg"),  //$NON-NLS-1$
                  table.getRowCount(),
                  startIndex, 
                  endindex, 
                  true),
              table);
          return Status.OK_STATUS;
        }
      };
      job.schedule();     
    }
    
    public void propertyChange(PropertyChangeEvent event) {
      if(!"show_table_count".equals(event.getProperty())) { //$NON-NLS-1$
        return;
      }
      // Expects a Boolean new value. The inverted value is passed on, and setVisible ANDs it with
      // the inverted preference once more, so a true preference always hides the field.
      boolean show = (Boolean)event.getNewValue();
      show = !show;
      setVisible(show);
      // Forces the parent status-line manager to re-layout so the show or hide takes effect at
      // once.
      getParent().update(true);
    }

    public void dispose() {
      UIPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(this);
    }
  }
  
  /**
   * Monitor handed to a refresh; its done() is the signal that the refresh has finished.
   */
  private class ProgressMonitor extends NullProgressMonitor {
    public void done() {
      // Scans by value because the map is keyed by part and this monitor does not know its part.
      for(Iterator i = fMonitors.entrySet().iterator(); i.hasNext();){
        Map.Entry entry = (Map.Entry) i.next();
        if(equals(entry.getValue())) {
          // Removing through the map while iterating is only possible because of the break below;
          // a further next() call would throw ConcurrentModificationException.
          fMonitors.remove(entry.getKey());
          // The empty selection makes updateActions re-evaluate refresh and cancel enablement now
          // that this refresh is no longer in the map.
          updateActions(StructuredSelection.EMPTY);
          break;
        }
      }
    }
  }
  
  /**
   * Only SYSTEM_MESSAGE events from the table of the active table editor reach its log. Messages
   * for tables in inactive editors are dropped, not queued.
   */
  private final IMessageListener fMessageListener = new IMessageListener() {
    public void message(int event, int level, Object source, Object data) {
      // only table data is relevant
      ITable table = null;
      // The active editor is looked up on every message, not taken from fActiveEditor, so a
      // message is matched against whatever editor is active at that moment.
      IEditorPart part = getPage().getActiveEditor();
      if(part instanceof TableEditor) {
        table = ((TableEditor)part).getTableFromEditorInput();
        if(event == IMessageListener.SYSTEM_MESSAGE && table != null && table.equals(source)) {
          // only system messages from this datastore are appended to the log 
          ((TableEditor)part).appendToLog(String.valueOf(data));
        }
      }
    }
  };
   
  /**
   * Builds only the actions that need no clipboard or page; init must run before updateActions,
   * because updateActions uses the actions created there.
   */
  public TableEditorActionContributor() {
    super();
    fFindAction = new FindAction();
        
    fDeleteRowAction = new DeleteRowAction();
    // Refresh and cancel share the fMonitors map, which is how a running refresh is visible to
    // both.
    fRefreshAction = new RefreshAction(fMonitors);
    fCancelAction = new CancelAction(fMonitors);
    
    fEditModeAction = new EditModeAction();
    
    fUpAction = new SelectCellAction(TableEditorMessages.getString("step_up.text"), SelectCellAction.UP); //$NON-NLS-1$
    fDownAction = new SelectCellAction(TableEditorMessages.getString("step_down.text"), SelectCellAction.DOWN); //$NON-NLS-1$
    fLeftAction = new SelectCellAction(TableEditorMessages.getString("step_left.text"), SelectCellAction.LEFT); //$NON-NLS-1$
    fRightAction = new SelectCellAction(TableEditorMessages.getString("step_right.text"), SelectCellAction.RIGHT); //$NON-NLS-1$
    
    // The increment preference is read once here and given to all four scroll actions.
    int inc = UIPlugin.getDefault().getPreferenceStore().getInt("row_inc_count"); //$NON-NLS-1$
    fForwardAction = new ScrollRowsAction(inc, IResultPart.FORWARD);
    fBackwardAction = new ScrollRowsAction(inc, IResultPart.BACKWARD);
    fTopAction = new ScrollRowsAction(inc, IResultPart.TOP);
    fBottomAction = new ScrollRowsAction(inc, IResultPart.BOTTOM);
    
    fReferrerFromSelectionAction = new OpenFromSelectionAction(OpenFromSelectionAction.TYPE_REFERRER);
    fReferenceFromSelectionAction = new OpenFromSelectionAction(OpenFromSelectionAction.TYPE_REFERENCE);
    fRestrictAction = new RestrictToSelectionAction();
    fClearFilterAction = new ClearFilterAction();
    
    // These anonymous actions act on getActiveEditor() at run time and do nothing when it is null.
    fPackColumnsAction = new TableEditorAction(TableEditorMessages.getString("pack.columns")) { //$NON-NLS-1$
      public void run() {
        TableEditor editor = getActiveEditor();
        if(editor != null) {
          editor.getViewer().packColumns();
        }
      }
    };
    fFitColumnsAction = new TableEditorAction(TableEditorMessages.getString("fit.columns")) { //$NON-NLS-1$
      public void run() {
        TableEditor editor = getActiveEditor();
        if(editor != null) {
          editor.getViewer().fitColumns();
        }
      }
    };
    fSelectAllAction = new TableEditorAction(TableEditorMessages.getString("select_all.text")) { //$NON-NLS-1$
      public void run() {
        TableEditor editor = getActiveEditor();
        if(editor == null) {
          return;
        }
        editor.getViewer().getTable().selectAll();
        // After selectAll the viewer's new selection is pushed through updateActions so that
        // delete, copy and edit-mode match all rows being selected.
        updateActions(editor.getViewer().getSelection());
      }
    };
    fApplyInsertAction = new TableEditorAction(TableEditorMessages.getString("apply_insert.text")) { //$NON-NLS-1$
      public void run() {
        TableEditor editor = getActiveEditor();
        if(editor != null && editor.isInsertMode()) {
          editor.fireApplyValues();
        }
      }
    };
    fCancelInsertAction = new TableEditorAction(TableEditorMessages.getString("cancel_insert.text")) { //$NON-NLS-1$
      public void run() {
        TableEditor editor = getActiveEditor();
        if(editor != null && editor.isInsertMode()) {
          editor.cancelInsert();
        }
      }
    };
    
    // online help for widget
    PlatformUI.getWorkbench().getHelpSystem().setHelp(fPackColumnsAction, "madmin.ui.tableEditor_pack"); //$NON-NLS-1$
    PlatformUI.getWorkbench().getHelpSystem().setHelp(fFitColumnsAction, "madmin.ui.tableEditor_fit"); //$NON-NLS-1$
    
    fGotoColumnAction = new GotoColumnAction();
    fReloadReferencesAction = new ReloadReferencesAction();
    fPreferencesAction = new Action(TableEditorMessages.getString("TableEditorActionContributor.PreferenceLabel")) { //$NON-NLS-1$
      public void run() {
        PreferenceManager pm = WorkbenchPlugin.getDefault().getPreferenceManager();
        // With no table editor yet the dialog gets a null parent shell.
        Shell shell = fActiveEditor != null ? fActiveEditor.getSite().getShell() : null;
        PreferenceDialog d = new WorkbenchPreferenceDialog(shell, pm);
        // Preselects the table editor preference page inside the full workbench preference dialog.
        d.setSelectedNode(TableEditorPreferencePage.ID);
        d.create();
        d.open();
      }
    };
    
  }

  /* (non-Javadoc)
   * @see org.eclipse.ui.part.EditorActionBarContributor#contributeToMenu(org.eclipse.jface.action.IMenuManager)
   */
  public void contributeToMenu(IMenuManager menuManager) {
    // Each menu is optional: if the path is not found, that contribution is skipped; appendToGroup
    // needs the named group to exist in the menu it finds.
    IMenuManager editMenu = menuManager.findMenuUsingPath(IWorkbenchActionConstants.M_EDIT);
    if(editMenu != null) {
      // Adds an "mAdmin" group marker with a separator to the Edit menu as an anchor for further
      // contributions.
      editMenu.add(new GroupMarker("mAdmin")); //$NON-NLS-1$
      editMenu.appendToGroup("mAdmin", new Separator()); //$NON-NLS-1$
    }
    
    // GOTO Column Dialog
    IMenuManager navMenu = menuManager.findMenuUsingPath(IWorkbenchActionConstants.M_NAVIGATE);
    if(navMenu != null) {
      navMenu.appendToGroup(IWorkbenchActionConstants.SHOW_EXT, fGotoColumnAction);
    }
    
    // Reload references (the File menu's id is "madmin file", see MAdminActionBarAdvisor)
    IMenuManager fileMenu = menuManager.findMenuUsingPath("madmin file"); //$NON-NLS-1$
    if(fileMenu != null) {
      fileMenu.appendToGroup(IWorkbenchActionConstants.CLOSE_EXT, fReloadReferencesAction);
    }
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.ui.part.EditorActionBarContributor#contributeToToolBar(org.eclipse.jface.action.IToolBarManager)
   */
  public void contributeToToolBar(IToolBarManager toolBarManager) {
    // The named "mAdmin" separator starts this contributor's toolbar group, followed by refresh,
    // cancel and a closing separator.
    toolBarManager.add(new Separator("mAdmin")); //$NON-NLS-1$
    toolBarManager.add(fRefreshAction);
    toolBarManager.add(fCancelAction);
    toolBarManager.add(new Separator());
  }
  
  public void contributeToStatusLine(IStatusLineManager statusLineManager) {
    // The superclass's contribution goes in first, then the count field is created and added; the
    // field is created here rather than in the constructor, so it exists only once the status line
    // has been contributed.
    super.contributeToStatusLine(statusLineManager);
    fStatusField = new CountStatusField();   
    statusLineManager.add(fStatusField);
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.ui.part.EditorActionBarContributor#dispose()
   */
  public void dispose() {
    // Undoes what init set up: the dataspace listener, the two maps, the clipboard and the
    // goto-column action.
    CorePlugin.getDataspace().removeMessageListener(fMessageListener);
    fMonitors.clear();
    fStatusTexts.clear();
    if(fClipboard != null) {
      fClipboard.dispose();
    }
    fGotoColumnAction.dispose();
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.ui.part.EditorActionBarContributor#init(org.eclipse.ui.IActionBars, org.eclipse.ui.IWorkbenchPage)
   */
  public void init(IActionBars bars, IWorkbenchPage page) {
    // super.init stores the page and runs contributeToMenu, contributeToToolBar and
    // contributeToStatusLine, so getPage() and fStatusField are usable only after this call.
    super.init(bars, page);
    
    // The clipboard needs a display, which is first available here through the page's window
    // shell.
    fClipboard = new Clipboard(page.getWorkbenchWindow().getShell().getDisplay());
    fRowCopyAction = new RowCopyAction(fClipboard, false);
    fCopyAsInsertAction = new RowCopyAction(fClipboard, true);
    fLogCopyAction = new CopyAction(fClipboard);
    
    fInsertAndEditRowAction = new InsertAndEditRowAction();
    fPasteAndEditRowAction = new InsertAndEditRowAction(fClipboard);
    fInsertDefaultsAction = new InsertAndEditRowAction(InsertAndEditRowAction.MODE_DEFAULTS);
    
    // Binds actions to handler ids on the shared action bars; registerCursorActions binds the
    // cursor ids again on each activated editor's own bars.
    bars.setGlobalActionHandler("refresh", fRefreshAction); //$NON-NLS-1$
    bars.setGlobalActionHandler("cancel", fCancelAction); //$NON-NLS-1$
    
    bars.setGlobalActionHandler(ActionFactory.FIND.getId(), fFindAction);
    bars.setGlobalActionHandler(ActionFactory.DELETE.getId(), fDeleteRowAction);
    bars.setGlobalActionHandler(ActionFactory.COPY.getId(), fRowCopyAction);

    bars.setGlobalActionHandler("up", fUpAction); //$NON-NLS-1$
    bars.setGlobalActionHandler("down", fDownAction); //$NON-NLS-1$
    bars.setGlobalActionHandler("left", fLeftAction); //$NON-NLS-1$
    bars.setGlobalActionHandler("right", fRightAction); //$NON-NLS-1$
    bars.setGlobalActionHandler("forward", fForwardAction); //$NON-NLS-1$
    bars.setGlobalActionHandler("backward", fBackwardAction); //$NON-NLS-1$
    bars.setGlobalActionHandler("top", fTopAction); //$NON-NLS-1$
    bars.setGlobalActionHandler("bottom", fBottomAction); //$NON-NLS-1$
    
    bars.setGlobalActionHandler("goto_column", fGotoColumnAction); //$NON-NLS-1$
    
    bars.setGlobalActionHandler("insert_row", fInsertAndEditRowAction); //$NON-NLS-1$
    bars.setGlobalActionHandler("insert_row_defaults", fInsertDefaultsAction); //$NON-NLS-1$
    bars.setGlobalActionHandler("paste_row", fPasteAndEditRowAction); //$NON-NLS-1$
    
    bars.setGlobalActionHandler("edit_mode", fEditModeAction); //$NON-NLS-1$
    
    // Points the selection-dependent actions at whatever part is already active, so they have a
    // part before any editor activation arrives.
    IWorkbenchPart activePart = getPage().getActivePart();
    if(activePart != null) {
      fDeleteRowAction.partActivated(activePart);
      fCancelAction.partActivated(activePart);
      
      // cursor actions
      fUpAction.partActivated(activePart);
      fDownAction.partActivated(activePart);
      fLeftAction.partActivated(activePart);
      fRightAction.partActivated(activePart);
      fForwardAction.partActivated(activePart);
      fBackwardAction.partActivated(activePart);
      fTopAction.partActivated(activePart);
      fBottomAction.partActivated(activePart);
   
      // open action
      fReferrerFromSelectionAction.partActivated(activePart);
      fReferenceFromSelectionAction.partActivated(activePart);
      
      // restrict
      fRestrictAction.partActivated(activePart);
      fClearFilterAction.partActivated(activePart);
      
      fGotoColumnAction.partActivated(activePart);
    }
    
    // From here on, system messages from the dataspace can reach the active table editor's log
    // until dispose removes the listener.
    CorePlugin.getDataspace().addMessageListener(fMessageListener);
    
    // Initial state with no table editor: refresh counts as running, so insert, insert-defaults,
    // delete, edit-mode and the insert confirmations all start disabled.
    updateActions(StructuredSelection.EMPTY);
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.ui.part.MultiPageEditorActionBarContributor#setActiveEditor(org.eclipse.ui.IEditorPart)
   */
  public void setActiveEditor(IEditorPart editor) {

    // setActivePage enables delete, find and refresh only for a TableEditor, and this runs for
    // every editor, including non-table ones.
    setActivePage(editor);
    boolean instance = editor instanceof TableEditor;
    
    // disable / enable Count label
    fStatusField.setVisible(instance);
    
    // For a non-table editor only the enablement and the count field are changed; fActiveEditor
    // keeps pointing at the previous table editor.
    if(!instance) {
      return;
    }
    
    // register keyboard navigation actions
    registerCursorActions(editor);
    
    fActiveEditor = (TableEditor)editor;
    
    // set key binding scopes
    editor.getEditorSite().getKeyBindingService()
        .setScopes(new String[]{"madmin.ui.tableScope", "org.eclipse.ui.contexts.window"}); //$NON-NLS-1$ //$NON-NLS-2$
    
    // register the actions with the key binding service
    IKeyBindingService service = editor.getEditorSite().getKeyBindingService();
    service.registerAction(fRefreshAction);
    service.registerAction(fCancelAction);   
    
    service.registerAction(fGotoColumnAction);
    
    service.registerAction(fInsertAndEditRowAction);
    service.registerAction(fInsertDefaultsAction);
    service.registerAction(fPasteAndEditRowAction);
    
    service.registerAction(fEditModeAction);
        
    service.registerAction(fReloadReferencesAction);
    
    // Each action is told the editor is its active part, so that run() and enablement act on this
    // editor.
    fRefreshAction.partActivated(editor);
    fCancelAction.partActivated(editor);
    
    fDeleteRowAction.partActivated(editor);
    
    fInsertAndEditRowAction.partActivated(editor);
    fPasteAndEditRowAction.partActivated(editor);
    fInsertDefaultsAction.partActivated(editor);

    fApplyInsertAction.partActivated(editor);
    fCancelInsertAction.partActivated(editor);

    fPackColumnsAction.partActivated(editor);
    fFitColumnsAction.partActivated(editor);
    
    fEditModeAction.partActivated(editor);
  
    // cursor actions
    fUpAction.partActivated(editor);
    fDownAction.partActivated(editor);
    fLeftAction.partActivated(editor);
    fRightAction.partActivated(editor);
    fForwardAction.partActivated(editor);
    fBackwardAction.partActivated(editor);
    fTopAction.partActivated(editor);
    fBottomAction.partActivated(editor);
    
    fSelectAllAction.partActivated(editor);
    
    fReferrerFromSelectionAction.partActivated(editor);
    fReferenceFromSelectionAction.partActivated(editor);
    
    fRestrictAction.partActivated(editor);
    fClearFilterAction.partActivated(editor);
    
    // The row copy action gets the window shell of the newly active editor.
    fRowCopyAction.setShell(fActiveEditor.getSite().getWorkbenchWindow().getShell());
   
    fGotoColumnAction.partActivated(editor);
    
    fReloadReferencesAction.partActivated(editor);
    
    // Recomputes enablement from the editor's current selection, then restores the status text
    // stored for its element.
    updateActions(fActiveEditor.getViewer().getSelection());
    updateStatusMessage();
  }
  
  /**
   * Registers the cursor navigation actions with the editor's action bars
   * and key binding service.
   * @param editor
   */
  void registerCursorActions(IEditorPart editor) {
    // Casts to the internal EditorSite to reach the editor's own action bars; the site must be an
    // EditorSite or this throws ClassCastException.
    IActionBars bars = ((EditorSite)editor.getEditorSite()).getActionBars();
    
    bars.setGlobalActionHandler("up", fUpAction); //$NON-NLS-1$
    bars.setGlobalActionHandler("down", fDownAction); //$NON-NLS-1$
    bars.setGlobalActionHandler("left", fLeftAction); //$NON-NLS-1$
    bars.setGlobalActionHandler("right", fRightAction); //$NON-NLS-1$
    bars.setGlobalActionHandler("forward", fForwardAction); //$NON-NLS-1$
    bars.setGlobalActionHandler("backward", fBackwardAction); //$NON-NLS-1$
    bars.setGlobalActionHandler("top", fTopAction); //$NON-NLS-1$
    bars.setGlobalActionHandler("bottom", fBottomAction); //$NON-NLS-1$
    
    // register the actions with the key binding service
    IKeyBindingService service = editor.getEditorSite().getKeyBindingService();
    // The cursor and scroll actions must be registered with the key binding service, as well as
    // set as handlers, for their key bindings to fire.
    service.registerAction(fUpAction);
    service.registerAction(fDownAction);
    service.registerAction(fLeftAction);
    service.registerAction(fRightAction);
    service.registerAction(fForwardAction);
    service.registerAction(fBackwardAction);
    service.registerAction(fTopAction);
    service.registerAction(fBottomAction);
  }

  /**
   * Always returns null.
   */
  protected EditConditionAction getEditConditionAction() {
    return null;
  }
  
  public void setActivePage(IEditorPart activeEditor) {    
    // The null check is covered by instanceof as well; a null editor gives false, as any non-table
    // editor does.
    boolean instance = activeEditor != null && activeEditor instanceof TableEditor;
    fDeleteRowAction.setEnabled(instance);
    fFindAction.setEnabled(instance);
    fRefreshAction.setEnabled(instance);
    // Select All is reinstalled on every page change, whatever the editor type.
    getActionBars().setGlobalActionHandler(ActionFactory.SELECT_ALL.getId(), fSelectAllAction);
  }
  
  /**
   * Displays the status message in status line.
   */
  private void updateStatusMessage() {
    // Does nothing unless the active editor exists and its input is an IDbElementEditorInput.
    IEditorPart editor = getPage().getActiveEditor(); 
    if(editor == null) {
      return;
    }
    IEditorInput input = editor.getEditorInput();
    if(!(input instanceof IDbElementEditorInput)) {
      return;
    }
    // The text is looked up by the input's element; if nothing is stored for it the value is null,
    // and setMessage(null) clears the message.
    final String statusText = (String)fStatusTexts.get(((IDbElementEditorInput)input).getElement());
    // Posted with asyncExec so that the status line is touched on the display thread even when
    // called from the count Job.
    getPage().getWorkbenchWindow().getShell().getDisplay().asyncExec(new Runnable() {
      public void run() {
        getActionBars().getStatusLineManager().setMessage(statusText);
      }
    });
  }
  
  /**
   * Registers a fresh monitor under the refresh action's active part, replacing any earlier
   * monitor for that part; ProgressMonitor.done removes it again.
   */
  protected IProgressMonitor getRefreshMonitor() {
    IWorkbenchPart part = fRefreshAction.getActivePart();
    IProgressMonitor monitor = new ProgressMonitor();
    fMonitors.put(part, monitor);
    // Runs right after registration so that refresh and cancel enablement reflect the refresh that
    // has just started.
    updateActions(StructuredSelection.EMPTY);
    return monitor; 
  }
  
  /**
   * Display a status message.
   * @param msg message
   */
  protected void setStatusMessage(String msg, Object element) {
    // Stores the text even when its element is not in the active editor, so it is shown when that
    // editor is activated later.
    fStatusTexts.put(element, msg);
    updateStatusMessage();
  }

  public void fillContextMenu(IMenuManager menuManager, ISelection selection) {
    
    menuManager.add(fEditModeAction);
    // Apply and cancel insert are shown only if the last updateActions enabled them, which is the
    // case only in insert mode.
    if(fApplyInsertAction.isEnabled()) {
      menuManager.add(fApplyInsertAction);
    }
    if(fCancelInsertAction.isEnabled()) {
      menuManager.add(fCancelInsertAction);
    }
    menuManager.add(new Separator());
    
    menuManager.add(fRowCopyAction);
    menuManager.add(fCopyAsInsertAction);
    menuManager.add(new Separator());
    
    // These four actions decide for themselves what to add for the given selection.
    fReferenceFromSelectionAction.fillMenu(menuManager, selection);
    fReferrerFromSelectionAction.fillMenu(menuManager, selection);
    fRestrictAction.fillMenu(menuManager, selection);
    fClearFilterAction.fillMenu(menuManager, selection);
    menuManager.add(new Separator());
    
    // add edit row commands
    menuManager.add(fInsertAndEditRowAction);
    menuManager.add(fInsertDefaultsAction);
    menuManager.add(fPasteAndEditRowAction);
    menuManager.add(fDeleteRowAction);
    menuManager.add(new Separator());
    menuManager.add(fRefreshAction);    
    menuManager.add(new Separator());
    menuManager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
    // The enablement of every item already added is brought in line with this menu's selection
    // before the menu is shown.
    updateActions(selection);
    
    menuManager.add(new Separator());
    
    // column sizing
    menuManager.add(fPackColumnsAction);
    menuManager.add(fFitColumnsAction);
    
    menuManager.add(new Separator());
    
    menuManager.add(fPreferencesAction);
  }
  
  /**
   * Adds the log copy action and updates enablement for the log selection.
   */
  public void fillCopyAction(IMenuManager manager, IStructuredSelection selection) {
    manager.add(fLogCopyAction);
    updateActions(selection);
  }
  
  public void doCopy(IStructuredSelection selection) {
    // The enabled check uses the state from the previous selection; only after that is the given
    // selection pushed in and the copy run.
    if(!fRowCopyAction.isEnabled()) {
      return;
    }
    
    fRowCopyAction.selectionChanged(selection);      
    fRowCopyAction.run();
  }
  
  /**
   * Expects a non-null selection. Example: an editor in insert mode on a non-dynamic table, with
   * one row selected, ends with edit-mode, delete, insert, insert-defaults and refresh disabled
   * and apply/cancel insert enabled.
   */
  public void updateActions(ISelection selection) {
    ITable table = fActiveEditor != null ? fActiveEditor.getTableFromEditorInput() : null;
    boolean dynamic = table != null ? table.isDynamic() : false;
    boolean insert = fActiveEditor != null ? fActiveEditor.isInsertMode() : false;
    // With no table editor, refresh is taken as true so that inserts are blocked until an editor
    // is active.
    boolean refresh = fActiveEditor != null ? fActiveEditor.getViewer().isRefreshing() : true;
    
    if(selection instanceof IStructuredSelection) {
      IStructuredSelection structured = (IStructuredSelection)selection;
      boolean empty = selection.isEmpty();
      // Edit mode needs exactly one selected element; two selected rows leave it disabled.
      fEditModeAction.setEnabled(!empty && structured.size() == 1 && !dynamic && !insert);
      
      fRowCopyAction.selectionChanged(structured);
      fCopyAsInsertAction.selectionChanged(structured);
    }
    // Delete needs a non-empty selection of any type, and is disabled for dynamic tables and
    // during insert mode.
    fDeleteRowAction.setEnabled(!selection.isEmpty() && !dynamic && !insert);
    
    fInsertAndEditRowAction.setEnabled(!dynamic && !refresh && !insert);
    fInsertDefaultsAction.setEnabled(!dynamic && !refresh && !insert);
    
    // For a selection that is not structured, edit mode ignores the selection and depends only on
    // insert mode and the dynamic flag.
    if(!(selection instanceof IStructuredSelection)) {
      fEditModeAction.setEnabled(!insert && !dynamic);
    }
    
    fApplyInsertAction.setEnabled(insert);
    fCancelInsertAction.setEnabled(insert);
    
    // update() comes first and the dynamic check second, so the disable for dynamic tables cannot
    // be undone by update().
    fPasteAndEditRowAction.update();
    
    // disable paste for dynamic result sets
    if(dynamic) {
      fPasteAndEditRowAction.setEnabled(false);
    }
    
    // disable refresh during insert mode
    fRefreshAction.setEnabled(!insert && !fCancelAction.isEnabled());
    
    fCancelAction.update();
    fRefreshAction.update();
    
  }
  
  /**
   * Return the same scroll action instances that are bound to the "forward" and "backward" handler
   * ids.
   */
  public ScrollRowsAction getForwardAction() {
    return fForwardAction;
  }
  public ScrollRowsAction getBackwardAction() {
    return fBackwardAction;
  }
}
