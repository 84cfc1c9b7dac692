/*
 * Shows the dataspace as a filtered, sorted tree, with an optional tab row of shortcuts above it
 * that switches the tree between the root and single databases. createPartControl builds the tree,
 * then the shortcut row, and only then registers for configuration, connection-state and
 * preference events. dispose removes those listeners again and stores the sorter and filter state.
 * Tab clicks, connect and disconnect events, and outside selection requests all pass through
 * handleShortCutSelected to the action group. setSelection also watches finishing content-update
 * jobs and selects the element again once the lazily filled tree has caught up.
 */
package com.m.madmin.ui.views;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.ICatalog;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.internal.core.ConfigChangedEvent;
import com.m.madmin.internal.core.IConfigListener;
import com.m.madmin.internal.core.IStateChangeListener;
import com.m.madmin.internal.core.StateChangeEvent;
import com.m.madmin.ui.DbElementContentProvider;
import com.m.madmin.ui.DbElementImageDescriptor;
import com.m.madmin.ui.DbElementLabelProvider;
import com.m.madmin.ui.IActiveDatabaseProvider;
import com.m.madmin.ui.Images;
import com.m.madmin.ui.MAdminPreferencePage;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.editor.IDbElementEditorInput;
import com.m.madmin.ui.internal.DbElementTransfer;
import com.m.madmin.ui.internal.ImageDecorator;
import com.m.madmin.ui.internal.Utilities;
import com.m.madmin.ui.views.internal.DbElementFilter;
import com.m.madmin.ui.views.internal.DbElementSorter;
import com.m.madmin.ui.views.internal.FilterConfiguration;
import com.m.madmin.ui.views.internal.TablesViewContentProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.IShowInTarget;
import org.eclipse.ui.part.ShowInContext;
import org.eclipse.ui.views.properties.PropertySheet;

/**
 * Tree view of a database.
 */
public class TablesView extends ProgressView implements IConfigListener,
    IPropertyChangeListener, ISelectionChangedListener, IDoubleClickListener,
    IActiveDatabaseProvider, IStateChangeListener {
  /**
   * Created in createTree and used by every other method, so createTree must run before any of
   * them.
   */
  private TreeViewer fTreeViewer;
  /**
   * Holds the tab folder; its visibility drives RulerLayout and follows the shortcut-row
   * preference and the number of tabs.
   */
  private Composite  fShortcutRuler;
  /**
   * Copied from the ruler's overridden setVisible, so layout can read the wanted state even when
   * isVisible would report false because the parent is hidden.
   */
  private boolean                  fShortcutRulerVisible;
  private CTabFolder               fTabFolder;
  /**
   * Built in createTree with the same FilterConfiguration as the tree filter, so filter actions
   * and the tree see one shared configuration.
   */
  private TablesViewActionGroup    fActionGroup;
  private SortActionGroup          fSortActionGroup;
  private DbElementLabelProvider   fLabelProvider;
  /**
   * Stays null while all catalogs are shown; propertyChange creates it on first need.
   */
  private CatalogFilter            fCatalogFilter;

  /** Identifier for the open menu group. */
  public static final String OPEN_MENU_ID = "open";

  public static final String VIEW_ID = TablesView.class.getName();

  /**
   * Preference key under which saveState stores the sorter type and readState reads it back.
   */
  private static final String KEY_SORTER = "sorter";

  /**
   * Places the shortcut ruler across the top at tab height and gives the tree the remaining area
   * below it, separated by the gap.
   */
  private class RulerLayout extends Layout {

    /**
     * Vertical pixels between the ruler and the tree; createPartControl passes 0.
     */
    protected int fGap;

    public RulerLayout(int gap) {
      fGap= gap;
    }

    /**
     * The preferred size is the tree's preferred size plus the ruler height and gap while the
     * ruler is shown.
     */
    protected Point computeSize(Composite composite, int wHint, int hHint, 
        boolean flushCache) {

      Control[] children= composite.getChildren();
      // Index 0 is the tree only because createPartControl creates the tree before the ruler;
      // swapping those calls would size the view by the ruler.
      Control child= children[0];
      Point size= child.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);

      // add ruler height
      if (fShortcutRuler != null && fShortcutRuler.isVisible()) {
        size.y += fShortcutRuler.getBounds().height + fGap;
      }
      return size;
    }

    protected void layout(Composite composite, boolean flushCache) {
      Rectangle clArea= composite.getClientArea();

      if (fShortcutRuler != null && fShortcutRulerVisible) {
        // The ruler height is the tab folder's minimum height. For example, a 20 pixel tab height
        // in a 300 pixel high view with gap 0 gives the tree y = 20 and a height of 280.
        int labelHeight = fTabFolder.computeSize(0, 0).y;

        fShortcutRuler.setBounds(0, 0, clArea.width, labelHeight);
        getTreeViewer().getTree().setBounds(0, labelHeight + fGap, clArea.width,
            clArea.height - labelHeight - fGap);
      } else {
        getTreeViewer().getTree().setBounds(0, 0, clArea.width, clArea.height);
      }
    }
  }

  public void configurationChanged(ConfigChangedEvent event) {
    // CHANGED falls through to the refresh of ADDED, but only when the changed field is "name".
    // REMOVED removes the shortcut named after the configuration before refreshing. Other types are
    // ignored.
    switch (event.getType()) {
    case ConfigChangedEvent.CHANGED:
      if (! "name".equals(event.getField())) {
        return;
      }
    case ConfigChangedEvent.ADDED:
      refreshTreeViewer();
      break;
    case ConfigChangedEvent.REMOVED:
      removeShortCut(event.getConfiguration().getName());
      refreshTreeViewer();
      break;
    }
  }

  /**
   * Builds the ruler: a flat tab folder whose first tab is the home tab (data "x"), a context menu
   * with a single remove item, and one tab for each connected database.
   */
  private Control createShortCutRuler(Composite parent) {
    fShortcutRuler= new Composite(parent, SWT.NONE) {
      // Overridden so that every visibility change, including those from setShortRulerVisible, is
      // also recorded in fShortcutRulerVisible for RulerLayout.
      public void setVisible(boolean visible) {
        super.setVisible(visible);
        fShortcutRulerVisible= visible;
      }
    };

    fTabFolder= new CTabFolder(fShortcutRuler, SWT.FLAT);
    fTabFolder.setSelectionBackground(new Color[] { fTabFolder.getDisplay().getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW)}, new int[] {});
    GridLayout layout= new GridLayout();
    layout.horizontalSpacing= 0;
    layout.verticalSpacing= 0;
    layout.marginHeight= 0;
    layout.marginWidth= 0;
    fShortcutRuler.setLayout(layout);

    fTabFolder.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // The home tab is created first, so it is always items[0]; removeShortCut falls back to it.
    CTabItem item= new CTabItem(fTabFolder, SWT.NONE);
    item.setData("x");
    item.setImage(Images.getImage("icons/full/clcl16/tabhome.gif"));
    item.setToolTipText(ViewsMessages.getString("TablesView.home"));

    Menu menu= new Menu(fShortcutRuler);
    MenuItem menuItem= new MenuItem(menu, SWT.NONE);
    menuItem.setText(ViewsMessages.getString("TablesView.remove"));
    fTabFolder.setMenu(menu);
    
    // One listener serves both widgets: the menu item removes the selected tab, and a left-button
    // mouse-up on the folder reports the now selected tab.
    Listener listener= new Listener() {
      public void handleEvent(Event event) {
        if (event.widget instanceof MenuItem) {
          CTabItem item = fTabFolder.getSelection();
          if (item != null) {
            removeShortCut((String) item.getData());
          }
        } else if (event.widget instanceof CTabFolder
            && event.button == 1) {

          // a new item was selected
          handleShortCutSelected(fTabFolder.getSelection());
        }         
      }
    };

    menuItem.addListener(SWT.Selection, listener);
    fTabFolder.addListener(SWT.MouseUp, listener);

    // Runs last because addShortCut needs fTabFolder and setShortRulerVisible needs the ruler's
    // parent.
    addOpenDatabases();

    return fShortcutRuler;
  }

  /**
   * Adds a short cut for every connected database.
   */
  protected void addOpenDatabases() {
    // The ruler starts visible only when the preference allows it and at least one database is
    // connected.
    IDatabase[] databases = CorePlugin.getDataspace().getRoot().getDatabases();
    boolean visible = false;
    for (int i = 0; i < databases.length; i++) {
      if (databases[i].isConnected()) {
        addShortCut(databases[i], false);
        visible = true;
      }
    }
    setShortRulerVisible(MAdminPreferencePage.showShortcutRow() && visible);
  }
  
  /**
   * Checks if a database has a short cut.
   * 
   */
  public boolean hasShortCut(IDatabase database) {
    // Matches the database's configuration name against the tab texts; null counts as having no
    // shortcut.
    if (database == null) {
      return false;
    }

    String name= database.getConfiguration().getName();
    CTabItem[] items= fTabFolder.getItems();
    for (int i= 0; i < items.length; i++) {
      if (items[i].getText().equals(name)) {
        return true;
      }
    }

    return false;
  }
  
  /**
   * Adds a short cut to the ruler for the given database.
   * 
   * @param database
   *            The database to add, can be null
   */
  public void addShortCut(IDatabase database, boolean select) {
    // Skips null input, a database that already has a tab, and the case where the shortcut row is
    // turned off, so no duplicate tabs appear.
    if (database == null || hasShortCut(database)
        || !MAdminPreferencePage.showShortcutRow()) {
      return;
    }

    CTabItem item= new CTabItem(fTabFolder, SWT.NONE);
    item.setText(database.getName());
    item.setToolTipText(database.getName() + " - "
        + database.getConfiguration().getUrl());
    // The name is kept as tab data as well as text; the remove menu item passes this data to
    // removeShortCut.
    item.setData(database.getName());
    // Any added tab makes the ruler visible, even if it was hidden for having only the home tab.
    setShortRulerVisible(true);

    if (select) {
      fTabFolder.setSelection(item);

      // a new item was selected
      handleShortCutSelected(item);
    }
  }

  /**
   * Removes a database from the short cut ruler.
   * 
   * @param shortcutName The name of the short cut to remove
   */
  public void removeShortCut(String shortcutName) {
    // Looks through all tabs for the given text; if the removed tab was selected, the home tab is
    // selected first and reported, so the tree never keeps showing a database whose tab is gone.
    if (shortcutName == null) {
      return;
    }
    
    CTabItem[] items = fTabFolder.getItems();
    for (int i= 0; i < items.length; i++) {
      if (items[i].getText().equals(shortcutName)) {
        CTabItem item = items[i];
        if (item.equals(fTabFolder.getSelection())) {
          fTabFolder.setSelection(items[0]);
          // a new item was selected
          handleShortCutSelected(items[0]);
        }
        item.setData(null);
        item.dispose();
        // When only the home tab remains, the ruler is hidden.
        if (fTabFolder.getItemCount() <= 1) {
          setShortRulerVisible(false);
        }
      }
    }
    // The action group is told about the removal whether or not a matching tab was found.
    IDatabase database = CorePlugin.getDataspace().getRoot().getDatabase(
        shortcutName);
    fActionGroup.handleRemoveShortCut(database);
  }

  /**
   * Sets the visibility of the short cut ruler.
   * 
   * @param visible true to make it visible, false to hide it.
   */
  public void setShortRulerVisible(boolean visible) {
    // Hiding or showing the ruler does not move the tree by itself, so the parent is laid out
    // again so that RulerLayout hands the freed or needed space over.
    fShortcutRuler.setVisible(visible);
    // force layout, visibility of control changed.
    fShortcutRuler.getParent().layout();
  }

  /**
   * Undoes the registrations made in createPartControl and createTree, then saves sorter and
   * filter state before the base class disposes the part.
   */
  public void dispose() {
    fActionGroup.dispose();
    fTreeViewer.removeSelectionChangedListener(this);
    fTreeViewer.removeDoubleClickListener(this);
    CorePlugin.getConfigManager().removeConfigListener(this);
    CorePlugin.getDataspace().removeStateChangeListener(TablesView.this);
    UIPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(this);
    saveState(UIPlugin.getDefault().getPreferenceStore());
    
    super.dispose();
  }

  /**
   * Filter state is always saved; the sorter type is only written when a sorter is set.
   */
  private void saveState(IPreferenceStore store) {
    fActionGroup.saveFilterState(store);
    if (fTreeViewer.getSorter() == null) {
      return;
    }
    store.setValue(KEY_SORTER, ((DbElementSorter) fTreeViewer.getSorter()).getType());
  }

  private void readState(IPreferenceStore store) {
    // getInt returns 0 for an unset key, so a missing stored sorter falls back to BY_NAME.
    int type = store.getInt(KEY_SORTER);

    fTreeViewer.setSorter(new DbElementSorter(type == 0 ? DbElementSorter.BY_NAME
        : type, 8704));
    
    fActionGroup.restoreFilterState(store);
  }

  /**
   * Builds and configures the tree viewer. The action group is created before readState because
   * readState restores filter state through it, and filters and the sorter are set before
   * setInput, so the first fill is already filtered and sorted.
   */
  private Control createTree(Composite parent) {
    fTreeViewer = new TreeViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL
        | SWT.MULTI) {
      // Compares in both argument orders, so two elements count as equal if the equals of either
      // one accepts the other.
      protected boolean equals(Object elementA, Object elementB) {
        if (super.equals(elementB, elementA)) {
          return true;
        }

        return super.equals(elementA, elementB);
      }
    };
    // Makes the tree's selection the site's selection, which other workbench parts listen to.
    getSite().setSelectionProvider(fTreeViewer);

    GridData grid= new GridData();
    grid.horizontalAlignment= GridData.FILL;
    grid.verticalAlignment= GridData.FILL;
    grid.grabExcessHorizontalSpace= true;
    grid.grabExcessVerticalSpace= true;
    fTreeViewer.getControl().setLayoutData(grid);

    fTreeViewer.getControl().addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        fActionGroup.handleKeyReleased(e);
      }
    });

    // The tree layout mode is read from the preference store once, when the tree is built.
    fTreeViewer.setContentProvider(new TablesViewContentProvider(UIPlugin
        .getDefault().getPreferenceStore().getInt(
            "view_tree_layout")));

    fLabelProvider = new DbElementLabelProvider(false);
    fLabelProvider.setShowColumnTypes(UIPlugin.getDefault()
        .getPreferenceStore().getBoolean(
            "column_details"));
    fTreeViewer.setLabelProvider(new DecoratingLabelProvider(fLabelProvider,
        getViewSite().getWorkbenchWindow().getWorkbench()
            .getDecoratorManager().getLabelDecorator()));

    FilterConfiguration filterConfiguration = new FilterConfiguration();
    // The element filter is always installed; the catalog filter only when the preference hides
    // the other catalogs.
    fTreeViewer.addFilter(new DbElementFilter(filterConfiguration));
    if (!UIPlugin.getDefault().getPreferenceStore().getBoolean(
        "view_show_all_catalogs")) {
      fTreeViewer.addFilter(fCatalogFilter= new CatalogFilter());
    }

    fActionGroup = new TablesViewActionGroup(this, filterConfiguration);

    readState(UIPlugin.getDefault().getPreferenceStore());

    // Marks the title as filtered at once if the restored filter state already applies a filter.
    showFiltered(filterConfiguration.isFilterApplied());

    fTreeViewer.setInput(CorePlugin.getDataspace().getRoot());

    fSortActionGroup = new SortActionGroup(fTreeViewer);

    fTreeViewer.addDoubleClickListener(this);
    fTreeViewer.addSelectionChangedListener(this);

    // Menu management
    MenuManager manager = new MenuManager();
    // The menu is emptied each time before it is shown and refilled from the current selection, so
    // its entries always match what is selected.
    manager.setRemoveAllWhenShown(true);
    manager.addMenuListener(new IMenuListener() {
      public void menuAboutToShow(IMenuManager mgr) {
        fActionGroup.setContext(new ActionContext(getTreeViewer()
            .getSelection()));
        fActionGroup.fillContextMenu(mgr);
      }
    });

    Menu menu = manager.createContextMenu(fTreeViewer.getControl());
    fTreeViewer.getControl().setMenu(menu);
    // Registering lets other plug-ins contribute actions to this context menu.
    getSite().registerContextMenu(manager, fTreeViewer);

    return fTreeViewer.getControl();
  }

  /**
   * A short cut was selected. Reflect the change in the status of the action
   * group.
   * 
   * @param item
   *            The short cut item selected
   */
  protected void handleShortCutSelected(CTabItem item) {
    // Ignores a missing or disposed tab. The home tab, marked by data "x", selects the root; any
    // other tab selects the database whose name equals the tab text.
    if (item == null || item.isDisposed()) {
      return;
    }

    boolean home = "x".equals(item.getData());
    fActionGroup.handleShortCutSelected(home ? CorePlugin.getDataspace()
        .getRoot() : CorePlugin.getDataspace().getRoot().getDatabase(
        item.getText()));
  }

  public TreeViewer getTreeViewer() {
    return fTreeViewer;
  }

  /**
   * A refresh collapses the tree, so the expanded elements are saved first and expanded again
   * after 100 ms through the display's timer.
   */
  public void refreshTreeViewer() {
    final TreeViewer viewer= getTreeViewer();
    if (viewer != null) {
      final Object[] objects= viewer.getVisibleExpandedElements();
      viewer.refresh();

      // restore expansion in 0.1 second
      viewer.getControl().getDisplay().timerExec(100, new Runnable() {
        public void run() {
          viewer.setExpandedElements(objects);
        }
      });
    }
  }
  
  /**
   * Selects the element and, if it belongs to a database that is not the current input, first
   * switches to that database's tab so the element can be found in the tree.
   */
  public void setSelection(Object modelElement) {
    if (modelElement == null) {
      return;
    }

    // check whether we need to change database
    if (modelElement instanceof IAdaptable && fTabFolder.getItemCount() > 0) {
      IDatabase database= ((IAdaptable) modelElement)
          .getAdapter(IDatabase.class);

      if (database != null && fTreeViewer.getInput() != database) {
        CTabItem[] items= fTabFolder.getItems();
        for (int i= 0; i < items.length; i++) {
          if (items[i].getData() == database.getName()) {
            fTabFolder.setSelection(items[i]);

            // a new item was selected
            handleShortCutSelected(items[i]);
            break;
          }
        }
      }
    }
    
    // The first setSelection may fail while content is still loading lazily; the listener below
    // sets it again for up to ten seconds.
    ISelection selection = new StructuredSelection(modelElement);
    fTreeViewer.setSelection(selection, true);
    
    // set the selection again once pending content updates are done
    addJobChangeListener(selection, 1000 * 10);
    
  }
  
  /**
   * Listens to all finishing jobs; after each content-update job it sets the wanted selection
   * again, until the selection matches or the retries run out.
   */
  private class JobChangeListener extends JobChangeAdapter {
    /**
     * Time in milliseconds after which the listener removes itself; this is only checked when some
     * other job finishes.
     */
    private long removeTime;

    private ISelection selection;

    private int fRetrySelectionCount;

    public JobChangeListener(ISelection selection, long timout) {
      this.selection = selection;
      this.removeTime = System.currentTimeMillis() + timout;
    }

    /**
     * Whether the selection still differs from the wanted one and has to be
     * set again.
     */
    private boolean shouldAddAgain(ISelection selection) {
      // The counter is checked before it is incremented, so calls with counts 0 to 5 may retry and
      // the seventh call stops: at most six new registrations.
      if (fRetrySelectionCount++ > 5) {
        System.err.println("stopping on retryCount > 5");
        return false;
      }

      return !fTreeViewer.getSelection().equals(selection);
    }

    public void done(IJobChangeEvent event) {
      // Jobs that are not content updates only serve to expire the listener.
      if (!isOurJob(event.getJob())) {
        if (System.currentTimeMillis() > removeTime) {
          removeJobChangeListener();
        }
        return;
      }

      // set selection
      fTreeViewer.setSelection(selection, true);
      // Removed first and added again when needed, so the listener is never registered twice with
      // the job manager.
      removeJobChangeListener();

      if (shouldAddAgain(selection)) {
        // add listener but only for 2000 milis unless it is given again
        removeTime = System.currentTimeMillis() + 2000;
        Job.getJobManager().addJobChangeListener(this);
      }
    }

    /**
     * Whether the job is a content update job.
     */
    private boolean isOurJob(Job job) {
      // A job counts as a content update when it carries the content provider's update property.
      return job.getProperty(
          DbElementContentProvider.UPDATE_IDENTIFIER) != null;
    }

    private void removeJobChangeListener() {
      Job.getJobManager().removeJobChangeListener(this);
    }
  }

  private void addJobChangeListener(ISelection selection, long timout) {
    IJobChangeListener listener = new JobChangeListener(selection, timout);
    Job.getJobManager().addJobChangeListener(listener);
  }
  
  /**
   * The tree must be created before the ruler, because RulerLayout sizes by the first child and
   * the action group used below is created in createTree.
   */
  public void createPartControl(Composite parent) {
    parent.setLayout(new RulerLayout(0));

    Control control = createTree(parent);
    createShortCutRuler(parent);

    parent.layout();

    // Starts the action group with an empty selection so that the action bars can be filled before
    // anything is selected.
    fActionGroup.setContext(new ActionContext(StructuredSelection.EMPTY));

    fSortActionGroup.fillActionBars(getViewSite().getActionBars());
    fActionGroup.fillActionBars(getViewSite().getActionBars());

    PlatformUI.getWorkbench().getHelpSystem().setHelp(control, "madmin.ui.TablesView");

    // Registered last so that no event arrives before the tree, ruler and action group exist.
    CorePlugin.getConfigManager().addConfigListener(this);
    CorePlugin.getDataspace().addStateChangeListener(this);
    UIPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(this);

    initDragAndDrop();
  }

  public void setFocus() {
    if (! fTreeViewer.getTree().isDisposed()) {
      fTreeViewer.getTree().setFocus();
    }
  }

  /**
   * Falls back to the tree's input, such as the root or a database, when nothing is selected, and
   * returns an empty selection only when there is no input.
   */
  public IStructuredSelection getSelection() {
    TreeViewer viewer= getTreeViewer();
    if (viewer != null && !viewer.getSelection().isEmpty()) {
      return (IStructuredSelection) viewer.getSelection();
    }
    if (viewer.getInput() != null) {
      return new StructuredSelection(viewer.getInput());
    }
    return StructuredSelection.EMPTY;
  }

  /**
   * A single IDbElement shows its label or name; a single other object leaves the status line
   * unchanged; any other count shows the count with a message. With three rows selected the text
   * is "3" followed by that message.
   */
  protected void formatStatus(IStructuredSelection seletion) {
    StringBuffer statusText= null;
    int size= seletion.size();
    if (size == 1) {
      Object object= seletion.getFirstElement();
      if (!(object instanceof IDbElement)) {
        return;
      }
      IDbElement element= (IDbElement) object;
      statusText= new StringBuffer();
      switch (element.getType()) {
      case 512: {
        statusText.append(fLabelProvider.getText(element));
        break;
      }

      // For this type code the element is cast to IDatabase and its configuration URL follows the
      // name.
      case 288: {
        statusText.append(element.getName());
        statusText.append(" - ");
        statusText.append(((IDatabase) element).getConfiguration().getUrl());
        break;
      }
      default:
        statusText.append(element.getName());
        break;
      }
    } else {
      statusText= new StringBuffer();
      statusText.append(size);
      statusText.append(ViewsMessages
          .getString("TablesView._elements_selected"));
    }
    getViewSite().getActionBars().getStatusLineManager().setMessage(
        statusText.toString());
  }

  /**
   * Lets selected elements be dragged as text or as DbElementTransfer data.
   */
  private void initDragAndDrop() {
    int operations= DND.DROP_DEFAULT | DND.DROP_LINK | DND.DROP_COPY | DND.DROP_MOVE;
    Transfer[] transfers= new Transfer[] {
        TextTransfer.getInstance(),
        DbElementTransfer.getInstance()
    };

    DragSourceListener listener= new DragSourceAdapter() {
      public void dragSetData(DragSourceEvent event) {

        // The data is built from the current tree selection at drop time. Two tables whose user
        // data are the strings "A" and "B" give "A\nB\n"; when no selected table has string data,
        // the elements themselves are passed on.
        StringBuffer sb = new StringBuffer();
        List elements= new ArrayList(
            ((IStructuredSelection) fTreeViewer.getSelection()).toList());

        int count= elements.size();
        for (int i = 0; i < count; i++) {
          Object element= elements.get(i);
          if (element instanceof ITable) {
            Object data= ((IDbElement) element).getUserData(257);

            if (data instanceof String) {
              sb.append(data);
              sb.append('\n');
            }
          }
        }

        if (sb.length() > 0) {
          // tables carry text data, return string.
          event.data= sb.toString();
        } else {
          event.data= (IDbElement[]) elements
              .toArray(new IDbElement[elements.size()]);
        }
      }
    };

    Control control= fTreeViewer.getControl();
    DragSource dragSource= new DragSource(control, operations);
    dragSource.setTransfer(transfers);
    dragSource.addDragListener(listener);
  }

  /*
   * Links up the TablesView to match the current editor selection.
   */
  public void setLinkEnabled(boolean enable) {
    // Disabling the link does nothing; enabling selects the active editor's element if it is a
    // database element editor.
    if (enable) {
      IEditorPart editorPart= UIPlugin.getActiveEditor();
      if (editorPart == null) {
        return;
      }
      IEditorInput input= editorPart.getEditorInput();
      if (input instanceof IDbElementEditorInput) {
        setSelection(((IDbElementEditorInput) input).getElement());
      }
    }
  }

  /**
   * Reacts to three preferences: column types in labels, the shortcut row, and whether all
   * catalogs are shown.
   */
  public void propertyChange(PropertyChangeEvent event) {
    String changed = event.getProperty();
    
    if ("column_details".equals(changed)) {
      fLabelProvider.setShowColumnTypes(((Boolean) event.getNewValue())
          .booleanValue());
    } else if ("shortcut_row".equals(changed)) {
      boolean show = ((Boolean) event.getNewValue()).booleanValue();
      // Hiding always works, but showing needs at least two tabs, the home tab plus one database,
      // so an empty ruler is never shown.
      if (!show || fTabFolder.getItemCount() >= 2) {
        setShortRulerVisible(show);
      }
    } else if ("view_show_all_catalogs".equals(changed)) {
      if (((Boolean) event.getNewValue()).booleanValue()) {
        fTreeViewer.removeFilter(fCatalogFilter);
      } else {
        // The catalog filter is created on first use and reused afterwards.
        fTreeViewer.addFilter(fCatalogFilter == null 
            ? fCatalogFilter = new CatalogFilter() : fCatalogFilter);
      }
    }
  }

  /**
   * Lets other parts reach this view as an active-database provider and use it as a Show In
   * target.
   */
  public Object getAdapter(Class adapter) {
    if (IActiveDatabaseProvider.class.equals(adapter)) {
      return this;
    } else if (IShowInTarget.class.equals(adapter)) {
      return getShowInTarget();
    }
    return super.getAdapter(adapter);
  }
  
  /**
   * Reads the selection on the UI thread; from any other thread it runs there through syncExec and
   * passes the result back in a one-element array.
   */
  public IDatabase getActiveDatabase() {
    if (Utilities.isUIThread(fTreeViewer.getTree().getDisplay())) {
      return doGetActiveDatabase();
    }
    
    final IDatabase[] result= new IDatabase[] {null};
    fTreeViewer.getTree().getDisplay().syncExec(new Runnable() {
      public void run() {
        result[0]= doGetActiveDatabase();
      }
    });
    
    return result[0];
  }
  
  private IDatabase doGetActiveDatabase() {
    // Since getSelection falls back to the input, a view with nothing selected reports the
    // database shown as input, or whatever the root adapts to.
    Object object = getSelection().getFirstElement();
    
    return object instanceof IAdaptable ?
        ((IAdaptable) object).getAdapter(IDatabase.class) : null;
  }
  
  public void doubleClick(DoubleClickEvent event) {
    fActionGroup.handleDoubleClick(event.getSelection());      
  }

  /**
   * Passes each selection on to the property sheet only when its current page is visible, and to
   * the table properties view only when the first element adapts to a table; then updates the
   * status line.
   */
  public void selectionChanged(SelectionChangedEvent event) {
    IViewPart propSheet;
    propSheet= getSite().getPage().findView("org.eclipse.ui.views.PropertySheet");
    if (propSheet instanceof PropertySheet) {
      PropertySheet sheet = (PropertySheet) propSheet;

      IPage p = sheet.getCurrentPage();
      if (p != null && p.getControl().isVisible()) {
        sheet.selectionChanged(this, event.getSelection());
      }
    }

    IViewPart view= getSite().getPage().findView("com.m.madmin.ui.views.TablePropertiesView");
    if (view instanceof TablePropertiesView) {
      Object element = ((IStructuredSelection) event.getSelection())
          .getFirstElement();
      Object table = (element instanceof IAdaptable) ? ((IAdaptable) element)
          .getAdapter(ITable.class) : null;

      if (table instanceof ITable) {
        ((TablePropertiesView) view).setInput((ITable) table);
      }
    }
    formatStatus((IStructuredSelection) event.getSelection());
  }
  
  private IShowInTarget getShowInTarget() {
    return new IShowInTarget() {
      // A structured selection gives its first element; a text selection is looked up as a
      // complete table name; anything else, or no match, is not shown.
      public boolean show(ShowInContext context) {
        ISelection selection = context.getSelection();
        Object element = selection instanceof IStructuredSelection
            ? ((IStructuredSelection) selection).getFirstElement() : null;
            
        if (element == null && selection instanceof ITextSelection) {
          element = findElement(((ITextSelection) selection).getText());
        }        
        if (element == null) {
          return false;
        }
        
        setSelection(element);
        
        return true;
      }
    };
  }
  
  /**
   * Returns the first table in any database whose complete name equals the trimmed text. A
   * DataException is reported and ends the search with null, so later databases are not searched.
   */
  private Object findElement(String text) {
    IDatabase[] databases
        = CorePlugin.getDataspace().getRoot().getDatabases();

    text = text.trim();
    for (int i = 0; i < databases.length; i++) {
      try {
        ITable[] tables = databases[i].getAllTables(null);
        for (int j = 0; j < tables.length; j++) {
          if (text.equals(tables[j].getCompleteName(true))) {
              return tables[j];
          }
        }
      } catch (DataException e) {
        UIPlugin.handleError(getSite().getShell(), 
            ViewsMessages.getString("TablesView.0"), e);
        return null;
      }
      
    }
    
    return null;
  }
  
  private class CatalogFilter extends ViewerFilter {
    /**
     * Non-catalog elements always pass; a catalog passes only when its name equals its database's
     * catalog name.
     */
    public boolean select(Viewer viewer, Object parentElement, Object element) {
      if (! (element instanceof ICatalog)) {
        return true;
      }
      
      ICatalog catalog = (ICatalog) element;
      return catalog.getName().equals(catalog.getDatabase().getCatalogName()); 
    }
  }
  
  /**
   * Turns the view's actions, the tree, the ruler and the rest of the workbench window on or off
   * together.
   */
  protected void enableControls(boolean enable) {
    if (fSortActionGroup != null) {
      fSortActionGroup.setEnabled(enable);
    }
    fActionGroup.setEnabled(enable);
    
    Control control= getTreeViewer().getControl();
    if (control != null) {
      control.setEnabled(enable);
    }
    if (fShortcutRuler != null) {
      fShortcutRuler.setEnabled(enable);
    }
    
    enableWindow(enable);
  }

  /**
   * Enables/disables the window interface: the menu, the toolbar and all
   * shells other than the one of this view. This method is used for
   * displaying progress.
   * 
   * @param enable whether to enable or disable
   */
  private void enableWindow(boolean enable) {
    // The cast to the internal WorkbenchWindow class is needed to get at the window's tool bar and
    // menu bar managers.
    IWorkbenchWindow window= getSite().getWorkbenchWindow();
     ToolBarManager cbm = (ToolBarManager) ((WorkbenchWindow) window).getToolBarManager();

    Control control= null;
    if (cbm != null) {
      control= cbm.getControl();
    }
    if (control != null && ! control.isDisposed()) {
      control.setEnabled(enable);
    }

    MenuManager mbm = (MenuManager) ((WorkbenchWindow) window).getMenuBarManager();
    Menu menu= null;
    if (mbm != null) {
      menu = mbm.getMenu();
      mbm = null;
    }

    if (menu != null) {
      menu.setEnabled(enable);
    }

    // enable/disable all other shells
    Shell[] shells = getSite().getShell().getDisplay().getShells();
    Shell me = getSite().getShell();
    for (int i = 0; i < shells.length; i++) {
      Shell other = shells[i];
      if (other == me || other == null || other.isDisposed()) {
        continue;
      }
      other.setEnabled(enable);
    }
  }
  
  /**
   * Runs the handling on the UI thread, synchronously when called from another thread, and carries
   * any DataException out in an array so that it is reported after the work is done.
   */
  public void stateChanged(final StateChangeEvent evt) {
    final DataException[] failure= new DataException[] {null};

    if (Utilities.isUIThread(getSite().getShell())) {
      try {
        doStateChanged(evt);
      } catch (DataException e) {
        failure[0]= e;
      }
    } else {
      getSite().getShell().getDisplay().syncExec(new Runnable() {
        public void run() {
          try {
            doStateChanged(evt);
          } catch (DataException e) {
            failure[0]= e;
          }
        }
      });
    }
    
    if (failure[0] != null) {
      UIPlugin.handleError(getSite().getShell(), 
          ViewsMessages.getString("TablesView.1"), failure[0]);
    }
  }
  
  private void doStateChanged(final StateChangeEvent evt) 
      throws DataException {
    // Events may arrive after the view's control is disposed; they are then ignored.
    if (fTreeViewer.getControl().isDisposed()) {
      return;
    }
    
    IDatabase database;
    switch (evt.getType()) {
    case StateChangeEvent.CONNECTED: {
      database= (IDatabase) evt.getElement();
      database.refresh();
      Object input= fTreeViewer.getInput();
      
      // An auto shortcut is added and selected only while the tree is visible. Selecting it makes
      // the database the tree's input, which fills the tree, so the tree is refreshed only when
      // the input stayed (a second fill would list every schema twice).
      if (MAdminPreferencePage.autoShortcut()
          && fTreeViewer.getControl().isVisible()) {
        addShortCut(database, true);
      }
      if (fTreeViewer.getInput() == input) {
        refreshTreeViewer();
      }
      break;
    }
    case StateChangeEvent.DISCONNECTED:
      database= (IDatabase) evt.getElement();
      // The shortcut is removed before the tree is refreshed, so the tree has already switched
      // back to the home input if the database was being shown.
      removeShortCut(database.getName());
      database.refresh();

      refreshTreeViewer();
      break;

    case StateChangeEvent.PROPERTY_CHANGED:
      // The property key is compared by reference, and only the changed element is refreshed, not
      // the whole tree.
      if (evt.getPropertyKey() == FilterConfiguration.ELEMENT_KEY_FILTER) {
        getTreeViewer().refresh(evt.getElement());
      }
      
      break;
    }
  }

  //----- filtering

  boolean fFiltered = false;
  
  /**
   * Stores the flag for getTitleImage, sets or clears the tooltip, and fires a title change so
   * that the workbench fetches the new image.
   */
  public void showFiltered(boolean filtered) {
    fFiltered = filtered;
    setTitleToolTip(filtered ? 
        ViewsMessages.getString("TablesView.FilteredViewTooltipLabel") : null);
    firePropertyChange(IWorkbenchPart.PROP_TITLE);
  }

  /**
   * While filtered, the base title image is returned with the filtered overlay added by the image
   * decorator.
   */
  public Image getTitleImage() {
    return fFiltered ? 
        new ImageDecorator(DbElementImageDescriptor.FILTERED).decorateImage(
            super.getTitleImage(), null) : super.getTitleImage();
  }

  /**
   * For no input or the dataspace root it clears the description and shows the root tooltip;
   * otherwise it shows the input's label and, if there is an active database, a tooltip of its
   * configuration name with the URL in parentheses.
   */
  public void updateTitle() {
    Object input = fTreeViewer.getInput();
    if (input == null || input.equals(CorePlugin.getDataspace().getRoot())) {
      setContentDescription("");
      setTitleToolTip(
          ViewsMessages.getString("TablesView.RootTooltipLabel")); 
    } else {
      ILabelProvider p = (ILabelProvider) fTreeViewer.getLabelProvider();
      setContentDescription(p.getText(input));
      
      IDatabase d = getActiveDatabase();
      if (d != null) {
        setTitleToolTip(d.getConfiguration().getName() + " ("
            + d.getConfiguration().getUrl() + ")");
      }
    }
  }
}
