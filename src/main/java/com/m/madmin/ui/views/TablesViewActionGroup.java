/*
 * Builds and holds the tables tree view's actions, wiring each one in the constructor to the
 * view's tree viewer, site, shell or a shared clipboard. The constructor registers this group as a
 * selection listener on the tree viewer, and dispose undoes that and releases the clipboard, frame
 * list and disposable actions. fillActionBars fills the toolbar and view menu and binds global
 * handlers. fillContextMenu rebuilds the context menu from the current selection each time it is
 * called. The view routes key, double-click and shortcut events through the handle methods.
 */
package com.m.madmin.ui.views;

import com.m.madmin.core.IForeignKeyRef;
import com.m.madmin.core.IIndex;
import com.m.madmin.core.IPrimaryKeyRef;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ITable;
import com.m.madmin.ui.DbElementLabelProvider;
import com.m.madmin.ui.Images;
import com.m.madmin.ui.actions.ActionChain;
import com.m.madmin.ui.actions.ClearCacheAction;
import com.m.madmin.ui.actions.CollapseAllAction;
import com.m.madmin.ui.actions.ConnectionActionGroup;
import com.m.madmin.ui.actions.CopyAction;
import com.m.madmin.ui.actions.DeleteAction;
import com.m.madmin.ui.actions.ExtractDDLAction;
import com.m.madmin.ui.actions.GotoReferenceAction;
import com.m.madmin.ui.actions.MakeOfflineAction;
import com.m.madmin.ui.actions.RefreshFromSourceAction;
import com.m.madmin.ui.actions.TogglePreferenceAction;
import com.m.madmin.ui.editor.table.OpenEditorAction;
import com.m.madmin.ui.internal.SharedMessages;
import com.m.madmin.ui.internal.ToggleDetailsAction;
import com.m.madmin.ui.internal.Utilities;
import com.m.madmin.ui.views.internal.FilterAction;
import com.m.madmin.ui.views.internal.FilterConfiguration;
import com.m.madmin.ui.views.internal.LinkWithEditorAction;
import com.m.madmin.ui.views.internal.MultiFrameList;
import com.m.madmin.ui.views.internal.NewConnectionAction;
import com.m.madmin.ui.views.internal.OpenWithMenu;
import com.m.madmin.ui.views.internal.SelectAllAction;
import com.m.madmin.ui.views.internal.ShowExtras;
import com.m.madmin.ui.views.internal.ShowViewAction;
import com.m.madmin.ui.views.internal.ToggleAllCatalogsAction;
import com.m.madmin.ui.views.internal.ToggleLayoutAction;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.actions.ExportResourcesAction;
import org.eclipse.ui.actions.ImportResourcesAction;
import org.eclipse.ui.actions.NewWizardMenu;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.dialogs.PropertyDialogAction;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.framelist.BackAction;
import org.eclipse.ui.views.framelist.ForwardAction;
import org.eclipse.ui.views.framelist.GoIntoAction;
import org.eclipse.ui.views.framelist.UpAction;

public class TablesViewActionGroup extends ActionGroup implements ISelectionChangedListener {
    private TablesView				fPart;
    /**
     * Back, forward, up and go-into actions are all built on the frame that is active when the
     * constructor runs; later calls to setActive or remove go through this list.
     */
    private MultiFrameList			fFrameList;

    private GoIntoAction			fGoIntoAction;

    private IAction					fBackAction;

    private IAction					fForwardAction;

    private IAction					fUpAction;

    private CopyAction				fCopyAction;

    private ExtractDDLAction		fExtractDDLAction;

    private DeleteAction			fDeleteAction;

    private ConnectionActionGroup	fConnectionGroup;

    private NewConnectionAction		fNewConnectionAction;

    private NewWizardMenu			fNewWizardMenu;

    private SelectionListenerAction	fRefreshAction;

    private ImportResourcesAction	fImportAction;

    private ExportResourcesAction	fExportAction;

    private IAction					fCollapseAllAction;

    private IAction					fLinkAction;

    private ShowExtras				fShowExportedKeys;

    private ShowExtras				fShowImportedKeys;

    private ShowExtras				fShowIndexes;

    private ShowExtras				fShowTableCount;

    private MakeOfflineAction		fMakeOffAvailAction;

    private ClearCacheAction		fClearCacheAction;

    private FilterAction			fFilterAction;

    private ToggleDetailsAction		fDetailsAction;

    private SelectionProviderAction	fCatalogAction;

    private TogglePreferenceAction	fDDLAction;

    private PropertyDialogAction	fPropertyDialogAction;

    private IAction					fPropertyAction;

    private IAction					fSelectAllAction;

    private SelectionProviderAction	fGotoReferenceAction;

    private SelectionProviderAction	fGotoReferrerAction;

    private FilterConfiguration		fFilterConfiguration;

    private ToggleLayoutAction		fToggleLayoutAction;

    /**
     * Created from the shell's display in the constructor and shared by the copy and DDL
     * extraction actions; dispose releases it.
     */
    private Clipboard				fClipboard;

    /**
     * Preference key handed to the column details toggle action.
     */
    public static final String		PREF_COLUMN_DETAILS	= "column_details";

    /**
     * Every action is created here once; the fill methods only add these same instances, so the
     * part must already have a site and tree viewer when this runs.
     */
    public TablesViewActionGroup(TablesView part, FilterConfiguration filterConfiguration) {

        fPart = part;

        fRefreshAction = new RefreshFromSourceAction(part);
        // The clipboard is assigned inside this call so the DDL action on the next line receives
        // the same instance; creating the DDL action first would hand it a null clipboard.
        fCopyAction = new CopyAction(fClipboard = new Clipboard(part.getSite().getShell().getDisplay()));
        fExtractDDLAction = new ExtractDDLAction(fPart.getTreeViewer(), fPart.getSite().getWorkbenchWindow(),
            fClipboard);
        // The delete action and the all-catalogs toggle below each get their own ActionChain
        // wrapping the one shared refresh action instance.
        fDeleteAction = new DeleteAction(new ActionChain(fRefreshAction));

        fImportAction = new ImportResourcesAction(part.getSite().getWorkbenchWindow());
        fExportAction = new ExportResourcesAction(part.getSite().getWorkbenchWindow());
        fImportAction.setImageDescriptor(Images.getEnabledToolImageDescriptor("import_wiz.gif"));
        fExportAction.setImageDescriptor(Images.getEnabledToolImageDescriptor("export_wiz.gif"));

        fCollapseAllAction = new CollapseAllAction(part.getTreeViewer());
        fLinkAction = new LinkWithEditorAction();

        // The key and index extras pass true as their last argument while the row-count extra
        // passes false, uses int.class as its element type and is explicitly set unchecked.
        fShowImportedKeys = new ShowExtras(part, ViewsMessages.getString("foreign_key_text"),
            IForeignKeyRef.class, true);
        fShowExportedKeys = new ShowExtras(part, ViewsMessages.getString("primary_key_text"),
            IPrimaryKeyRef.class, true);
        fShowIndexes = new ShowExtras(part, ViewsMessages.getString("index_text"), IIndex.class, true);
        fShowTableCount = new ShowExtras(part, ViewsMessages.getString("row_count_text"), int.class, false);

        fShowTableCount.setChecked(false);

        fNewConnectionAction = new NewConnectionAction(part.getSite().getShell());

        fMakeOffAvailAction = new MakeOfflineAction(part.getTreeViewer());
        fClearCacheAction = new ClearCacheAction(part.getTreeViewer());
        fPropertyDialogAction = new PropertyDialogAction(part.getSite().getShell(), part.getTreeViewer());
        fPropertyDialogAction.setText(SharedMessages.getString("PropertiesDialogAction.text"));

        // Attaches the help context id to the properties dialog action through the workbench help
        // system.
        PlatformUI.getWorkbench().getHelpSystem().setHelp(fPropertyDialogAction, "madmin.ui.tableProperties");
        fPropertyAction = new ShowViewAction("Properties", part.getSite().getPage(),
            "org.eclipse.ui.views.PropertySheet");

        fSelectAllAction = new SelectAllAction(fPart.getTreeViewer());

        // One label provider is shared by both go-to actions, which differ only in the boolean:
        // true for reference, false for referrer.
        ILabelProvider labelProvider = new DbElementLabelProvider();

        fGotoReferenceAction = new GotoReferenceAction(fPart.getSite(), labelProvider, true);
        fGotoReferrerAction = new GotoReferenceAction(fPart.getSite(), labelProvider, false);

        fFrameList = new MultiFrameList(part);
        fBackAction = new BackAction(fFrameList.getActive());
        fForwardAction = new ForwardAction(fFrameList.getActive());
        fUpAction = new UpAction(fFrameList.getActive());
        fGoIntoAction = new GoIntoAction(fFrameList.getActive());

        fFilterConfiguration = filterConfiguration;
        fFilterAction = new FilterAction(part, fFilterConfiguration);

        fDetailsAction = new ToggleDetailsAction(part.getTreeViewer(), PREF_COLUMN_DETAILS);
        fCatalogAction = new ToggleAllCatalogsAction(part, new ActionChain(fRefreshAction));
        fDDLAction = new TogglePreferenceAction(ViewsMessages.getString("menu_action_ddl"),"copy_ddl_with_constraints");

        fToggleLayoutAction = new ToggleLayoutAction(part);
        fConnectionGroup = new ConnectionActionGroup(part);

        // This registration is what drives selectionChanged; dispose must remove it, or the viewer
        // keeps calling a disposed group.
        part.getTreeViewer().addSelectionChangedListener(this);
    }

    @Override
	public void dispose() {
        // Undoes the constructor's listener registration before the forwarded actions and the
        // clipboard are disposed.
        fPart.getTreeViewer().removeSelectionChangedListener(this);
        fConnectionGroup.dispose();
        fClipboard.dispose();

        fFrameList.dispose();
        fClearCacheAction.dispose();
        fMakeOffAvailAction.dispose();

        fGoIntoAction.dispose();
        fGotoReferenceAction.dispose();
        fGotoReferrerAction.dispose();
        fCatalogAction.dispose();

        fShowExportedKeys.dispose();
        fShowImportedKeys.dispose();
        fShowIndexes.dispose();
        fShowTableCount.dispose();

        fPropertyDialogAction.dispose();

        // The wizard menu exists only once fillNewMenu has run, hence the null check; resetting to
        // null keeps a second dispose call from disposing it twice.
        if (fNewWizardMenu != null) {
            fNewWizardMenu.dispose();
            fNewWizardMenu = null;
        }
    }

    @Override
	public void selectionChanged(SelectionChangedEvent event) {
        // Only these three actions follow the selection through this listener; the others get
        // update() calls while the menus are built.
        fRefreshAction.selectionChanged(event);
        fCopyAction.selectionChanged(event);
        fDeleteAction.selectionChanged(event);
    }

    /**
     * After filling the toolbar and view menu, maps the workbench Delete, Copy, Refresh,
     * Properties, Select All, Back, Up and Forward commands to this view's own actions.
     */
    public void fillActionBars(IActionBars actionBars) {
        fillToolBar(actionBars.getToolBarManager());
        fillViewMenu(actionBars.getMenuManager());

        actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(), fDeleteAction);
        actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(), fCopyAction);
        actionBars.setGlobalActionHandler(ActionFactory.REFRESH.getId(), fRefreshAction);

        actionBars.setGlobalActionHandler(ActionFactory.PROPERTIES.getId(), fPropertyDialogAction);
        actionBars.setGlobalActionHandler(ActionFactory.SELECT_ALL.getId(), fSelectAllAction);

        actionBars.setGlobalActionHandler(ActionFactory.BACK.getId(), fBackAction);
        actionBars.setGlobalActionHandler(ActionFactory.UP.getId(), fUpAction);
        actionBars.setGlobalActionHandler(ActionFactory.FORWARD.getId(), fForwardAction);
    }

    /**
     * Separators split the view menu into the three toggles, the layout toggle, the filter and the
     * editor link.
     */
    protected void fillViewMenu(IMenuManager menu) {
        menu.add(new Separator());
        menu.add(fDetailsAction);
        menu.add(fCatalogAction);
        menu.add(fDDLAction);
        menu.add(new Separator());
        menu.add(fToggleLayoutAction);
        menu.add(new Separator());
        menu.add(fFilterAction);
        menu.add(new Separator());
        menu.add(fLinkAction);
    }

    @Override
	public void fillContextMenu(IMenuManager menu) {
        // The caller must set the context through setContext before this runs; the selection is
        // cast to IStructuredSelection without a check.
        IStructuredSelection selection = (IStructuredSelection)getContext().getSelection();

        fillNewMenu(menu);

        // Go-into is offered only for a non-empty selection, and update() is called after adding
        // it.
        if (!selection.isEmpty()) {
            menu.add(fGoIntoAction);
            fGoIntoAction.update();
        }
        menu.add(new Separator());

        fillConnectionMenu(menu, selection);

        menu.add(new Separator());

        fillTableExtendedMenu(menu, selection);
        fillColumnExtendedMenu(menu, selection);

        menu.add(new Separator());

        fillOpenMenu(menu, selection);
        fillStandardMenu(menu, selection);

        menu.add(new Separator());
        // The standard additions marker gives contributed items a slot between the view's own
        // entries and Properties.
        menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
        menu.add(new Separator());

        // Properties is left out whenever Utilities.isFiltered reports the selection as filtered
        // for the allowsProperties key with value true.
        if (!Utilities.isFiltered(selection, "allowsProperties",
            Boolean.TRUE.toString())) {
            menu.add(fPropertyDialogAction);
        }
    }

    protected void fillToolBar(IToolBarManager toolBar) {
        // Clearing first keeps repeated calls from adding the navigation buttons twice.
        toolBar.removeAll();
        toolBar.add(fBackAction);
        toolBar.add(fForwardAction);
        toolBar.add(fUpAction);
        toolBar.add(new Separator());
        toolBar.add(fCollapseAllAction);
        toolBar.add(fLinkAction);
    }

    /**
     * The Show submenu appears only when Utilities.isElementSelection accepts the selection for
     * ITable; each extra's update() runs after the submenu is added.
     */
    protected void fillTableExtendedMenu(IMenuManager menu, IStructuredSelection selection) {
        if (!Utilities.isElementSelection(selection, ITable.class)) {
            return;
        }

        IMenuManager manager = new MenuManager(ViewsMessages.getString("show_text"));

        manager.add(fShowExportedKeys);
        manager.add(fShowImportedKeys);
        manager.add(fShowIndexes);
        manager.add(fShowTableCount);

        menu.add(manager);
        fShowExportedKeys.update();
        fShowImportedKeys.update();
        fShowIndexes.update();
        fShowTableCount.update();

    }

    /**
     * Go-to entries need exactly one selected column; a column that is both primary and foreign
     * key gets both, referrer first, and a plain column gets none.
     */
    protected void fillColumnExtendedMenu(IMenuManager menu, IStructuredSelection selection) {
        Object element = selection.getFirstElement();

        if (selection.size() != 1) {
            return;
        }

        if (!(element instanceof IColumn)) {
            return;
        }

        IColumn column = (IColumn)element;

        if (column.isPrimaryKey()) {
            menu.add(fGotoReferrerAction);
        }

        if (column.isForeignKey()) {
            menu.add(fGotoReferenceAction);
        }
    }

    protected void fillStandardMenu(IMenuManager menu, IStructuredSelection selection) {
        fillCpdMenu(menu, selection);
        fillCacheMenu(menu, selection);
        menu.add(new Separator());
        menu.add(fImportAction);
        menu.add(fExportAction);
        menu.add(new Separator());
        menu.add(fRefreshAction);
    }

    /**
     * Worked example: a type of 293 masks to 288 and gets the cache entries, while 305 masks to
     * 304 and gets nothing. A separator is added for a matching type even when neither action
     * turns out enabled after update().
     */
    protected void fillCacheMenu(IMenuManager menu, IStructuredSelection selection) {
        Object element = selection.getFirstElement();

        if (!(element instanceof IDbElement)) {
            return;
        }

        // the low four bits of the type are ignored, only the element class counts
        switch (((IDbElement)element).getType() & ~0xf) {

            case 32:
            case 48:
			case 256:
            case 288:

                fMakeOffAvailAction.update();
                fClearCacheAction.update();
                menu.add(new Separator());

                if (fMakeOffAvailAction.isEnabled()) {
                    menu.add(fMakeOffAvailAction);
                }

                if (fClearCacheAction.isEnabled()) {
                    menu.add(fClearCacheAction);
                }
                break;
        }
    }

    /**
     * Copy and DDL need a non-empty selection, DDL also an ITable selection; delete depends only
     * on the first element, so an empty selection (first element null) or a non-table first
     * element gets no delete.
     */
    protected void fillCpdMenu(IMenuManager menu, IStructuredSelection selection) {
        if (!selection.isEmpty()) {
            menu.add(fCopyAction);

            if (Utilities.isElementSelection(selection, ITable.class))
                menu.add(fExtractDDLAction);

        }

        Object element = selection.getFirstElement();

        if (element instanceof ITable) {
            menu.add(fDeleteAction);
        }
    }

    protected void fillConnectionMenu(IMenuManager menu, IStructuredSelection selection) {
        fConnectionGroup.fillContextMenu(menu, selection);
    }

    /**
     * Called on every context menu build, so the previous wizard menu is disposed before a new one
     * is made; the new-connection action is inserted ahead of the item with the NEW action id.
     */
    protected void fillNewMenu(IMenuManager menu) {
        IMenuManager newMenu = new MenuManager(ViewsMessages.getString("view.menu.new"));
        menu.add(newMenu);

        if (fNewWizardMenu != null) {
            fNewWizardMenu.dispose();
        }
        fNewWizardMenu = new NewWizardMenu(newMenu, fPart.getSite().getWorkbenchWindow().getWorkbench()
            .getActiveWorkbenchWindow(), false);
        newMenu.insertBefore(ActionFactory.NEW.getId(), fNewConnectionAction);

    }

    /**
     * Open With is offered only when Utilities.isElementSelection accepts the selection for
     * IDbElement.
     */
    protected void fillOpenMenu(IMenuManager menu, IStructuredSelection selection) {
        if (!Utilities.isElementSelection(selection, IDbElement.class)) {
            return;
        }

        menu.add(new OpenWithMenu(fPart.getViewSite().getPage(), selection));
    }

    /**
     * Ctrl+Insert runs copy directly, with no enablement check; any other key runs delete only if
     * its character is SWT.DEL and the delete action is enabled.
     */
    public void handleKeyReleased(KeyEvent evt) {
        switch (evt.keyCode) {
            case SWT.INSERT: {
                if ((evt.stateMask & SWT.CTRL) > 0) {
                    fCopyAction.run();
                }
            }
                break;

            default: {
                if (evt.character == SWT.DEL && fDeleteAction.isEnabled()) {
                    fDeleteAction.run();
                }
            }
                break;
        }
    }

    /**
     * Non-structured selections, a first element that is not IAdaptable, or one that does not
     * adapt to IDbElement are ignored. The masked type picks the outcome: 288 is cast to IDatabase
     * and connected if needed, 256 opens editors, 512 opens the Properties view, and anything else
     * toggles expansion.
     */
    public void handleDoubleClick(ISelection selection) {
        if (!(selection instanceof IStructuredSelection)) {
            return;
        }

        Object data = ((IStructuredSelection)selection).getFirstElement();

        if (!(data instanceof IAdaptable)) {
            return;
        }

        IDbElement element = ((IAdaptable)data).getAdapter(IDbElement.class);

        if (element == null) {
            return;
        }

        switch (element.getType() & ~0xf) {
            case 288: {
                IDatabase database = (IDatabase)element;

                if (!database.isConnected()) {
                    fConnectionGroup.runConnect();
                    return;
                }
            }
            // a connected database is expanded or collapsed like any other element
            default: {
                TreeViewer viewer = fPart.getTreeViewer();

                // Expansion is toggled on the original selected object, not on the adapted
                // element.
                viewer.setExpandedState(data, !viewer.getExpandedState(data));
            }
                break;

            case 256: {
                // Type 256 opens the table editor for the whole selection.
                OpenEditorAction.openEditors(selection, true);
            }
                break;

            case 512: {
                fPropertyAction.run();
            }
                break;
        }

    }

    /**
     * Shortcut selection and removal are passed straight to the frame list.
     */
    public void handleShortCutSelected(Object input) {
        fFrameList.setActive(input);
    }

    public void handleRemoveShortCut(Object input) {
        fFrameList.remove(input);
    }

    /**
     * Package-private pair that saves and restores the filter configuration through the given
     * preference store.
     */
    void saveFilterState(IPreferenceStore store) {
        fFilterConfiguration.saveState(store);
    }

    void restoreFilterState(IPreferenceStore store) {
        fFilterConfiguration.readState(store);
    }

    /**
     * Only these eight actions are switched; up, copy, delete, refresh and the context-menu
     * actions keep their own state.
     */
    public void setEnabled(boolean enabled) {
        fGoIntoAction.setEnabled(enabled);
        fBackAction.setEnabled(enabled);
        fForwardAction.setEnabled(enabled);
        fFilterAction.setEnabled(enabled);
        fCollapseAllAction.setEnabled(enabled);
        fLinkAction.setEnabled(enabled);
        fCatalogAction.setEnabled(enabled);
        fDetailsAction.setEnabled(enabled);
    }
}
