/*
 * Acts as the plugin's singleton activator, holding the instance that static helpers and
 * getDefault use. On start it sets preference defaults and loads the SQL history manager; on stop
 * it saves that history and disposes the text tools and every cached image. Static helpers find
 * the active workbench window, page, part, editor and tables view, and run SWT work on the display
 * thread with syncExec when called from another thread. Errors are turned into a MultiStatus,
 * logged recursively and shown through Util, either directly or queued with asyncExec. Editors for
 * element types come from workbench file-editor mappings whose extension string lists class names,
 * cached per type.
 */
package com.m.madmin.ui;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.history.SQLHistoryManager;
import com.m.madmin.internal.core.ErrorHandler;
import com.m.madmin.ui.internal.ConfigureConnectionsAction;
import com.m.madmin.ui.internal.DbElementProviderDescriptor;
import com.m.madmin.ui.internal.SharedMessages;
import com.m.madmin.ui.internal.Utilities;
import com.m.madmin.ui.preference.DataFormatPreference;
import com.m.madmin.ui.preference.DatabasePreference;
import com.m.madmin.ui.preference.EditorPreference;
import com.m.madmin.ui.preference.HomeDirPreference;
import com.m.madmin.ui.sql.DefaultErrorHandler;
import com.m.madmin.ui.sqleditor.TextTools;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.TablesView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.templates.ContextTypeRegistry;
import org.eclipse.jface.text.templates.persistence.TemplateStore;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IFileEditorMapping;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.templates.ContributionContextTypeRegistry;
import org.eclipse.ui.editors.text.templates.ContributionTemplateStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class UIPlugin extends AbstractUIPlugin {

  // The shared instance.
  private static UIPlugin plugin;

  /**
   * Counter behind getEditorSerialNo; it starts at 0 and only moves forward.
   */
  private int count = 0;

  public static URL URL;

  /**
   * One shared mutable map for the whole process; getCurrentBindVariables hands out this same
   * instance, so a change made by any caller is seen by all.
   */
  public static Map currentBindVariables = new HashMap(10);;

  public static String currentSql;

  /**
   * Post-increment returns the current value and then advances it, so the first call yields 0, the
   * next 1, and so on.
   */
  public int getEditorSerialNo() {
    return count++;
  }

  /**
   * Created on the first getDefaultErrorHandler call and reused after that.
   */
  private DefaultErrorHandler fDefaultErrorHandler;

  private IDatabase fActiveDatabase;

  private ContextTypeRegistry fContextTypeRegistry;

  private TemplateStore fTemplateStore;

  public final static String DEBUG_OPTION_SEARCH = "madmin.ui/search"; //$NON-NLS-1$

  /**
   * Cache of IDatabase to provider, created on first use in getDbElementProvider; lookups depend
   * on IDatabase equals and hashCode.
   */
  private Map mappedProviders;

  /**
   * Per-type cache of filtered mappings used by getElementEditors; fDefaultEditors holds the same
   * kind of entries for getDefaultEditor.
   */
  private Map fEditors;

  private Map fDefaultEditors;

  public final static String PLUGIN_ID = "madmin.ui"; //$NON-NLS-1$

  /**
   * Images created by getImage, keyed by their descriptor; this plugin owns them and disposes them
   * in stop.
   */
  private Map fImageRegistry;

  private BundleContext bundleContext;

  public UIPlugin() {
    super();
    // Publishing the instance here is what lets getDefault and the static helpers reach plugin
    // state.
    plugin = this;
  }

  public String getPluginSymbolName() {
    return getBundle().getSymbolicName();
  }

  public Bundle getPluginBundle() {
    return getBundle();
  }

  /**
   * This method is called upon plug-in activation
   */
  public void start(BundleContext context) throws Exception {
    super.start(context);
    // The context is kept only so getBundleContext can return it.
    this.bundleContext = context;
    MAdminInit.initResource();
    // init editor preference defaults
    EditorPreference.setDefault();
    
    // init MADmin root dir preference
    HomeDirPreference.setDefault();
    
    // init data format preference
    DataFormatPreference.setDefault();

    // init database and general preference defaults
    DatabasePreference.setDefault();
    // Writes defaults into this plugin's own preference store, which getTemplateStore also uses.
    MAdminPreferenceConstants.initializeDefaultPreferences(getPreferenceStore());
    
    // initialize sql history
    initSqlHistoryManager();
  }

  public static UIPlugin getDefault() {
    return plugin;
  }

  public void stop(BundleContext context) throws Exception {
    super.stop(context);
    // save sql histories
    saveSqlHistories();

    if (fTextTools != null)
      fTextTools.dispose();

    if (fImageRegistry != null) {
      // Each cached Image holds an SWT resource that is released only by dispose; images handed
      // out by getImage become unusable after this.
      for (Iterator e = fImageRegistry.values().iterator(); e.hasNext();) {
        Image image = (Image) e.next();
        image.dispose();
      }
    }

    plugin = null;
  }

  public BundleContext getBundleContext() {
    return bundleContext;
  }

  private TextTools fTextTools;

  public TextTools getTextTools() {
    // Built once from the editor preference store and disposed in stop.
    if (fTextTools == null)
        fTextTools = new TextTools(EditorPreference.getPreferenceStore());
    return fTextTools;
  }

  public DefaultErrorHandler getDefaultErrorHandler() {
    if (fDefaultErrorHandler == null) {
      // The shell is captured on the first call only, so it is null if no workbench window was
      // active then. Later calls return the same handler even if the active window changes.
      fDefaultErrorHandler = new DefaultErrorHandler(getActiveWorkbenchShell());
      // Registering the handler with the core dataspace sends errors raised in the core to this UI
      // handler.
      CorePlugin.getDataspace().setErrorHandler(fDefaultErrorHandler);
    }

    return fDefaultErrorHandler;
  }

  static {
    try {
      // If the constructor threw, the empty catch would leave URL null.
      URL = new URL("http://localhost"); //$NON-NLS-1$
    } catch (MalformedURLException e) {
    }
  }

  /*
   * Returns the shell of the active workbench window, or null if there is none.
   */
  public static Shell getActiveWorkbenchShell() {
    IWorkbenchWindow window = getActiveWorkbenchWindow();
    return window != null ? window.getShell() : null;
  }

  public static IWorkbenchWindow getActiveWorkbenchWindow() {
    // A one-element array lets the anonymous Runnable write its result back. syncExec blocks until
    // the runnable has run on the display thread, so windows[0] is set before the return, and it
    // stays null when no window is active.
    IWorkbenchWindow[] windows = new IWorkbenchWindow[1];
    Display display = Display.getDefault();
    if (Utilities.isUIThread(display)) {
      windows[0] = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    } else {
      display.syncExec(new Runnable() {
        public void run() {
          windows[0] = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        }
      });
    }
    return windows[0];
  }

  public static void handleError(final Shell parent, final String message,
      IStatus status) {
    // Logging happens before the null-shell check, so with a null parent the error is still logged
    // but no dialog is shown.
    logStatus(message, status);
    if (parent == null) {
      return;
    }
    // On the UI thread the dialog is shown at once. Otherwise asyncExec queues it, and this method
    // returns before the user sees anything.
    if (com.m.madmin.ui.internal.Utilities.isUIThread(parent))
      doHandleError(parent, message, status, false);
    else
      parent.getDisplay().asyncExec(new Runnable() {
        public void run() {
          doHandleError(parent, message, status, false);
        }
      });
  }

  public static void handleError(final Shell parent, final String message,
      IStatus status, final boolean isTestPressed) {
    // Same flow as the overload above, except the caller's isTestPressed flag is passed through to
    // Util.handleError instead of false.
    logStatus(message, status);
    if (parent == null) {
      return;
    }
    if (com.m.madmin.ui.internal.Utilities.isUIThread(parent))
      doHandleError(parent, message, status, isTestPressed);
    else
      parent.getDisplay().asyncExec(new Runnable() {
        public void run() {
          doHandleError(parent, message, status, isTestPressed);
        }
      });
  }

  public static void handleError(Shell parent, String message,
      Throwable exception) {
    handleError(parent, message, createStatus(exception, null));
  }

  public static void handleError(String message, Throwable exception) {
    // The shell comes from the active window and may be null, in which case the error is only
    // logged.
    handleError(getActiveWorkbenchShell(), message, createStatus(exception,
        null));
  }

  public static void handleError(String message, Throwable exception,
      boolean isTestPressed) {
    handleError(getActiveWorkbenchShell(), message, createStatus(exception,
        null), isTestPressed);
  }

  private static void logStatus(String message, IStatus status) {
    // Only the status's own exception is logged here. For a status built by createStatus the
    // children carry no exception and no children, so just the top-level throwable is written
    // once.
    if (status.getException() != null)
      logError(message, status.getException());
    if (status.isMultiStatus()) {
      IStatus[] children = status.getChildren();
      for (int i = 0; i < children.length; i++)
        logStatus(children[i].getMessage(), children[i]);
    }
  }

  private static void doHandleError(Shell parent, String message,
      IStatus status, boolean isTestPressed) {
    Util.handleError(parent, message, status, isTestPressed);
  }

  public static void logError(String message, Throwable throwable) {
    ErrorHandler.logError(message, throwable);
  }

  private static IStatus createStatus(Throwable throwable,
      final IStatus chainedStatus) {
    // The top status always has ERROR severity and carries the throwable; its message is the short
    // form from createExceptionMessage.
    MultiStatus result = new MultiStatus(PLUGIN_ID, IStatus.ERROR,
        createExceptionMessage(throwable, chainedStatus), throwable);
    // String.valueOf gives the throwable's toString, or the text "null" for a null throwable,
    // which then becomes a single child line.
    String trace = String.valueOf(throwable);
    // Try to identify this case
    if (throwable == null && chainedStatus != null
        && chainedStatus.isMultiStatus()) {
      trace = ""; //$NON-NLS-1$
      IStatus[] children = chainedStatus.getChildren();
      // A chained multi-status with two or more children is copied as is; with zero or one child
      // its messages are joined into trace instead, and zero children yields no child lines.
      if (children.length > 1) {
        result.addAll(chainedStatus);
        return result;
      }
      for (int i = 0; i < children.length; i++)
        trace += children[i].getMessage();
    }
    // StringTokenizer splits on CR and LF and skips empty tokens, so blank lines produce no child;
    // "java.io.IOException: disk full" gives exactly one ERROR child.
    StringTokenizer tokenizer = new StringTokenizer(trace, "\r\n"); //$NON-NLS-1$
    while (tokenizer.hasMoreTokens())
      result.add(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.OK, tokenizer
          .nextToken(), null));
    return result;
  }

  private static String createExceptionMessage(Throwable throwable,
      IStatus chainedStatus) {
    if (throwable == null)
      return chainedStatus == null ? "unknown" : chainedStatus.getMessage(); //$NON-NLS-1$
    // Walks down the DataException chain through getReason until it reaches a non-DataException or
    // a DataException with no reason, so the message shown is the innermost one.
    while (throwable instanceof DataException
        && ((DataException) throwable).getReason() != null)
      throwable = ((DataException) throwable).getReason();
    String message = throwable.getMessage();
    if (message == null)
      return throwable.getClass().getName();
    // Long messages are cut to 120 characters and then back to the last space if that space is
    // past index 40. A 200-character message whose last space in the first 120 sits at index 110
    // becomes 110 characters plus "...". If that space is at index 30, all 120 are kept, so the
    // result is never longer than 123.
    if (message.length() > 120) {
      message = message.substring(0, 120);
      int last = message.lastIndexOf(' ');
      if (last > 40)
        message = message.substring(0, last);
      message = message + "..."; //$NON-NLS-1$
    }
    return message;
  }

  /*
   * Open a dialog asking whether to connect. Return -1 to indicate that a
   * window could not be opened (no active workbench) or the dialog was
   * cancelled; 0 to indicate that the database connection is or is going to be
   * opened; 1 to indicate the user is not going to open the database
   * connection.
   */
  public static int confirmOpenConnection(IDatabase database, Shell shell,
      boolean cancel) {
    if (database == null) {
      return -1;
    }
    if (database.isConnected()) {
      return 0;
    }
    // Button indexes map to the answers: 0 yes, 1 no, and 2 cancel when cancel is true.
    String[] choices = new String[cancel ? 3 : 2];
    choices[0] = SharedMessages.getString("yes_label"); //$NON-NLS-1$
    choices[1] = SharedMessages.getString("no_label"); //$NON-NLS-1$
    if (choices.length > 2) {
      choices[2] = SharedMessages.getString("cancel_label"); //$NON-NLS-1$
    }
    // The caller's shell wins; only when it is null is the active window's shell used, and with
    // neither a -1 is returned.
    final Shell theShell = shell != null ? shell : getActiveWorkbenchShell();
    if (theShell == null)
      return -1;
    Shell activeShell = UIPlugin.getActiveWorkbenchShell();
    // The "MAdmin: " prefix is added only when there is no active shell or that shell is not
    // visible.
    String title = activeShell != null && isShellVisible(activeShell) ? "" //$NON-NLS-1$
        : "MAdmin: "; //$NON-NLS-1$
    title += SharedMessages.getString("confirm_open_title"); //$NON-NLS-1$
    // The last argument makes yes (index 0) the default button; the message shows the database
    // name and its configured URL.
    final MessageDialog dialog = new MessageDialog(theShell, title, null,
        SharedMessages.getFormattedString("confirm_open_label", new Object[] { //$NON-NLS-1$
        database.getName(), database.getConfiguration().getUrl() }),
        MessageDialog.QUESTION, choices, 0);
    final int[] ret = new int[1];
    // The dialog must be opened on the display thread; syncExec blocks until the user answers, so
    // ret[0] holds the chosen button.
    if (Utilities.isUIThread(theShell))
      ret[0] = dialog.open();
    else
      theShell.getDisplay().syncExec(new Runnable() {
        public void run() {
          ret[0] = dialog.open();
        }
      });
    // No gives 1; any result other than yes or no, such as cancel, becomes -1.
    if (ret[0] == 1)
      return 1;
    if (ret[0] != 0)
      return -1;
    // Only the yes answer reaches this line, which starts opening the connection for this one
    // database.
    ConfigureConnectionsAction.openConnection(new IDatabase[] { database });
    return 0;
  }

  /**
   * isVisible is read on the display thread, using the same array-and-syncExec pattern as
   * getActiveWorkbenchWindow.
   */
  private static boolean isShellVisible(final Shell shell) {
    if (Utilities.isUIThread(shell))
      return shell.isVisible();
    final boolean[] ret = { false };
    shell.getDisplay().syncExec(new Runnable() {
      public void run() {
        ret[0] = shell.isVisible();
      }
    });
    return ret[0];
  }

  public static IDatabase getSelectedDatabase() {
    // The active part is asked to adapt to IActiveDatabaseProvider. When it can, its answer, even
    // null, replaces the remembered database. When it cannot, the last remembered value is
    // returned, so the selection survives focus moving to an unrelated part.
    IWorkbenchPart part = getActivePart();
    if (part != null) {
      IActiveDatabaseProvider provider = part
          .getAdapter(IActiveDatabaseProvider.class);
      if (provider != null)
        plugin.fActiveDatabase = provider.getActiveDatabase();
    }
    return plugin.fActiveDatabase;
  }

  public static IWorkbenchPart getActivePart() {
    IWorkbenchPage page = getActivePage();
    return page != null ? page.getActivePart() : null;
  }

  /*
   * Get the active page in the active workbench window (if any).
   */
  public static IWorkbenchPage getActivePage() {
    IWorkbenchWindow window = getActiveWorkbenchWindow();
    return window != null ? window.getActivePage() : null;
  }

  /**
   * Returns null when there is no active page, when the view is not open, or when the found view
   * is not a TablesView.
   */
  public static TablesView findTablesView() {
    final IWorkbenchPage page = getActivePage();
    if (page == null)
      return null;
    Shell shell = getActiveWorkbenchShell();
    final IViewPart[] view = new IViewPart[1];
    // The thread check uses the active shell, while the off-thread call runs on the display of the
    // page's own window shell.
    if (Utilities.isUIThread(shell))
      view[0] = page.findView(TablesView.VIEW_ID);
    else
      page.getWorkbenchWindow().getShell().getDisplay().syncExec(
          new Runnable() {
            public void run() {
              view[0] = page.findView(TablesView.VIEW_ID);
            }
          });
    return view[0] instanceof TablesView ? (TablesView) view[0] : null;
  }

  public ContextTypeRegistry getContextTypeRegistry() {
    // Created once with a single "sql" context type; getTemplateStore builds on this registry.
    if (fContextTypeRegistry == null) {
      ContributionContextTypeRegistry registry = new ContributionContextTypeRegistry();

      // query context type
      registry.addContextType("sql"); //$NON-NLS-1$

      fContextTypeRegistry = registry;
    }
    return fContextTypeRegistry;
  }

  public TemplateStore getTemplateStore() {
    if (fTemplateStore == null) {
      // Templates are stored in this plugin's preference store under the madmin.ui.sql.templates
      // key.
      fTemplateStore = new ContributionTemplateStore(getContextTypeRegistry(),
          getDefault().getPreferenceStore(), "madmin.ui.sql.templates"); //$NON-NLS-1$
      try {
        fTemplateStore.load();
      } catch (IOException e) {
        // A load failure is only logged; the store is still cached and returned, without the
        // templates that failed to load.
        logError(SharedMessages.getString("UIPlugin.CannotLoadTemplates"), e); //$NON-NLS-1$
      }
    }
    return fTemplateStore;
  }

  /*
   * Get the active editor part of the active page, or null if there is none.
   */
  public static IEditorPart getActiveEditor() {
    IWorkbenchPage page = getActivePage();
    return page != null ? page.getActiveEditor() : null;
  }

  /**
   * Returns a database element provider for the specified database, creating
   * and caching it on first request.
   * 
   * @param database
   *                   The database for which a provider should be returned.
   * @return The provider.
   */
  public IDbElementProvider getDbElementProvider(IDatabase database) {
    // One provider per database, created through DbElementProviderDescriptor on the first request
    // and reused afterwards.
    if (mappedProviders == null)
      mappedProviders = new HashMap();
    IDbElementProvider provider = (IDbElementProvider) mappedProviders
        .get(database);
    if (provider == null) {
      provider = DbElementProviderDescriptor.createProvider(database);
      mappedProviders.put(database, provider);
    }
    return provider;
  }

  /**
   * Gathers every editor of every mapping that applies to the type, in mapping order; an editor
   * listed by several mappings appears once for each.
   */
  public IEditorDescriptor[] getElementEditors(Class type) {
    if (fEditors == null)
      fEditors = new HashMap();
    IFileEditorMapping[] mappings = getEditorMappings(fEditors, type);
    ArrayList result = new ArrayList();
    for (int i = 0; i < mappings.length; i++)
      result.addAll(Arrays.asList(mappings[i].getEditors()));
    return (IEditorDescriptor[]) result
        .toArray(new IEditorDescriptor[result.size()]);
  }

  public IEditorDescriptor getDefaultEditor(Class type) {
    if (fDefaultEditors == null)
      fDefaultEditors = new HashMap();
    // Mappings are first narrowed to those that apply to the type, and then the best match is
    // searched along its class hierarchy.
    IFileEditorMapping[] mappings = getEditorMappings(fDefaultEditors, type);
    return getDefaultEditor(type, mappings);
  }

  /**
   * Each mapping's extension is read as a comma-separated list of class names, and the mapping is
   * kept if any listed class is the type itself or one of its supertypes. The result is cached per
   * type in the given map, so later registry changes are not seen for a type already looked up.
   */
  private IFileEditorMapping[] getEditorMappings(Map editors, Class type) {
    IFileEditorMapping[] mappings = (IFileEditorMapping[]) editors.get(type);
    if (mappings == null) {
      IEditorRegistry registry = PlatformUI.getWorkbench()
          .getEditorRegistry();
      mappings = registry.getFileEditorMappings();
      ArrayList result = new ArrayList();
      for (int i = 0; i < mappings.length; i++) {
        IFileEditorMapping mapping = mappings[i];
        try {
          String[] typeNames = getTypeList(mapping.getExtension());
          for (int j = 0; j < typeNames.length; j++) {
            Class clazz = Class.forName(typeNames[j]);
            if (clazz.isAssignableFrom(type)) {
              result.add(mapping);
              break;
            }
          }
        } catch (Throwable ignore) {
          // ignore the mapping, if it cannot be loaded
        }
      }
      mappings = (IFileEditorMapping[]) result
          .toArray(new IFileEditorMapping[result.size()]);
      editors.put(type, mappings);
    }
    return mappings;
  }

  /**
   * Null gives an empty array; "a.A,b.B" gives ["a.A", "b.B"]; empty entries between commas are
   * skipped by the tokenizer.
   */
  private String[] getTypeList(String string) {
    if (string == null)
      return new String[0];
    StringTokenizer tokenizer = new StringTokenizer(string, ","); //$NON-NLS-1$
    String[] result = new String[tokenizer.countTokens()];
    for (int i = 0; i < result.length; i++)
      result[i] = tokenizer.nextToken();
    return result;
  }

  /**
   * Search order is the exact type, then each direct interface in turn with its own
   * super-interfaces, then the superclass chain. For C extends B implements I, that is C, I, B,
   * B's interfaces, then Object, and the null superclass past the top ends the recursion.
   */
  private IEditorDescriptor getDefaultEditor(Class type,
      IFileEditorMapping[] mappings) {
    if (type == null)
      return null;
    IEditorDescriptor descriptor = getMatchingDescriptor(type, mappings);
    if (descriptor != null)
      return descriptor;
    Class[] interfaces = type.getInterfaces();
    for (int i = 0; i < interfaces.length; i++) {
      descriptor = getDefaultEditor(interfaces[i], mappings);
      if (descriptor != null)
        return descriptor;
    }
    return getDefaultEditor(type.getSuperclass(), mappings);
  }

  /**
   * The first mapping that lists the exact class name wins, and that mapping's default editor is
   * returned, which may itself be null.
   */
  private IEditorDescriptor getMatchingDescriptor(Class type,
      IFileEditorMapping[] mappings) {
    String typeName = type.getName();
    for (int i = 0; i < mappings.length; i++) {
      IFileEditorMapping mapping = mappings[i];
      String[] typeNames = getTypeList(mapping.getExtension());
      for (int j = 0; j < typeNames.length; j++) {
        IEditorDescriptor descriptor = mapping.getDefaultEditor();
        if (typeNames[j].equals(typeName))
          return descriptor;
      }
    }
    return null;
  }

  /**
   * Returns one shared Image per descriptor; callers must not dispose it, because stop does that.
   */
  public Image getImage(ImageDescriptor descriptor) {
    if (descriptor == null)
      return null;
    if (fImageRegistry == null)
      fImageRegistry = new HashMap();
    Image image = (Image) fImageRegistry.get(descriptor);
    if (image == null) {
      image = descriptor.createImage();
      fImageRegistry.put(descriptor, image);
    }
    return image;
  }

  // SQL History Manager
  private SQLHistoryManager sqlHistoryManager;

  /**
   * The history files are placed under the workspace location, and the file count and current
   * index come from the same preferences the observer later updates.
   */
  private void initSqlHistoryManager() {
    IPreferenceStore prefStore = EditorPreference.getPreferenceStore();
    int maxSize = prefStore.getInt("sql_history_viewer_max_size"); //$NON-NLS-1$
    int fileCnt = prefStore.getInt("sql_history_file_count"); //$NON-NLS-1$
    int currentFileIndex = prefStore
        .getInt("sql_history_current_file_index"); //$NON-NLS-1$
    String fileName = prefStore.getString("sql_history_filename"); //$NON-NLS-1$
    // 1) Initialize SQLHistoryManager with preference info
    // and at the same time load previous history
    sqlHistoryManager = new SQLHistoryManager(maxSize, Platform.getLocation()
        .toString(), fileName, fileCnt, currentFileIndex);
    // The observer is registered only after load, so it receives only notifications sent after
    // loading.
    sqlHistoryManager.load();
    // 2) add observer to save current file index
    sqlHistoryManager.addObserver(new Observer() {
      public void update(Observable o, Object arg) {
        if (o instanceof SQLHistoryManager) {
          // An Integer argument is saved as the current file index, so the next start resumes from
          // that file; any other argument is ignored.
          if (arg instanceof Integer) {
            IPreferenceStore prefStore = EditorPreference.getPreferenceStore(); 
            prefStore.setValue("sql_history_current_file_index", ((Integer) arg).intValue()); //$NON-NLS-1$
          }
        }
      }
    });
  }
  
  /**
   * when exiting, flush sql histories first
   * 
   */
  private void saveSqlHistories() {
    // The manager is null if start never reached initSqlHistoryManager. An IOException from close
    // is printed and not rethrown, so the rest of stop still runs.
    if (sqlHistoryManager != null) {
      try {
        sqlHistoryManager.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Null until start has created the manager.
   */
  public SQLHistoryManager getSQLHistoryManager() {
    return sqlHistoryManager;
  }

  /**
   * @return the currentBindVariables
   */
  public static Map getCurrentBindVariables() {
    return currentBindVariables;
  }

  /**
   * @return the currentSql
   */
  public static String getCurrentSql() {
    return currentSql;
  }
}
