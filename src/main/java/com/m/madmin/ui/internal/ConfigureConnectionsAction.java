/*
 * Opens database connections from the workbench, either through a connection dialog or through a
 * pulldown menu of recently used connections. For each database, a password comes from stored
 * authorization info or from a PasswordDialog. A background Opener thread then connects while the
 * calling thread waits on the database's monitor until the thread notifies it, the database is
 * connected, or progress is canceled. Each successful open moves the database name to the front of
 * a per-window history list, which is cached in a static map, saved as XML in the plugin state
 * location and used to fill the pulldown menu. Opener threads are tracked in a static list so
 * dispose can interrupt them.
 */
package com.m.madmin.ui.internal;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.Images;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.internal.core.AuthorizationInfo;
import com.m.madmin.ui.views.TablesView;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.PlatformUI;

/**
 * This is the action responsible for opening a connection to a database.
 */
public class ConfigureConnectionsAction extends Action implements
		IWorkbenchWindowPulldownDelegate {

	/**
	 * Name preselected in the connection dialog; it is set by setSelection and cleared by
	 * run(IAction).
	 */
	private String fInitialSelection;

	/**
	 * Database to open on the next run; when it is null, run asks the user through the connection
	 * dialog.
	 */
	private IDatabase favoriteDatabase;
	
	/**
	 * History lists keyed by workbench window and created lazily; the key is null when there is no
	 * active page.
	 */
	private static Map fConnectionHistories;
	
	/**
	 * Opener threads that have started and have not yet been removed by doWait; dispose interrupts
	 * whatever remains.
	 */
	static private List fOpeners;

	/**
	 * Asks for the password of one configuration and whether that password should be stored.
	 */
	private static class PasswordDialog extends Dialog {
		
		
		private IConfiguration configuration;
		private String value;
		private boolean savePassword;
		private Text txtPwd;
		private Button btnSave;

		public PasswordDialog(Shell parentShell, IConfiguration configuration) {
			super(parentShell);
			this.configuration = configuration;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
		 */
		protected void configureShell(Shell newShell) {
			newShell
					.setText(SharedMessages.getString("ConfigureConnectionsAction.password_title")); 
			super.configureShell(newShell); 
		}

		private Label createLabel(Composite parent, String text, int span) {
			Label label = new Label(parent, SWT.LEFT | SWT.WRAP);
			label.setText(text);
			GridData data = new GridData();
			data.horizontalSpan = span;
			label.setLayoutData(data);
			return label;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
		 */
		protected Control createDialogArea(Composite parent) {
			Composite composite = (Composite) super.createDialogArea(parent);
			// The cast relies on JFace's Dialog.createDialogArea giving its composite a
			// GridLayout; two columns pair each label with its field.
			GridLayout layout = (GridLayout) composite.getLayout();
			layout.marginWidth = 10;
			layout.marginHeight = 10;
			layout.numColumns = 2;
			layout.makeColumnsEqualWidth = false;



			Composite group = new Composite(composite, SWT.NONE);
			GridData data = new GridData(GridData.FILL_HORIZONTAL);
			data.horizontalSpan = 2;
			// Reserves 50 characters of width and 3 lines of height so the wrapping connection
			// message has room.
			data.widthHint = convertWidthInCharsToPixels(50);
			data.heightHint = convertHeightInCharsToPixels(3);
			group.setLayoutData(data);
			group.setLayout(new FillLayout());
			Label label = new Label(group, SWT.WRAP);
			label
					.setText(SharedMessages
							.getFormattedString("ConfigureConnectionsAction.connection_msg", new Object[] { configuration.getName() })); //$NON-NLS-1$

			createLabel(composite, SharedMessages
					.getString("ConfigureConnectionsAction.user_label"), 1); //$NON-NLS-1$
			Text txtUser = new Text(composite, SWT.BORDER);
			txtUser.setText(configuration.getUser());
			txtUser.setEditable(false);
			txtUser.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			createLabel(composite, SharedMessages
					.getString("ConfigureConnectionsAction.password_label"), 1); //$NON-NLS-1$
			txtPwd = new Text(composite, SWT.BORDER);
			txtPwd.setEchoChar('*');
			// value is only assigned in okPressed, so the field starts empty the first time the
			// dialog opens.
			txtPwd.setText(value != null ? value : ""); //$NON-NLS-1$
			txtPwd.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			txtPwd.setFocus();

			btnSave = new Button(composite, SWT.CHECK);
			btnSave.setText(SharedMessages
					.getString("ConfigureConnectionsAction.save_label")); //$NON-NLS-1$
			data = new GridData(GridData.HORIZONTAL_ALIGN_END);
			data.horizontalSpan = 2;
			btnSave.setLayoutData(data);

			applyDialogFont(composite);

			PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "madmin.ui.passwordDialog"); //$NON-NLS-1$

			return composite;
		}

		public boolean savePassword() {
			return savePassword;
		}

		public String getValue() {
			return value;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
		 */
		protected void okPressed() {
			// The text and the checkbox are read here because super.okPressed closes the dialog
			// and disposes these widgets.
			value = txtPwd.getText();
			savePassword = btnSave.getSelection();
			super.okPressed();
		}
	}

	/**
	 * Connects one database on its own thread, reports through a progress monitor, and keeps any
	 * DataException for the caller instead of throwing it.
	 */
	private static class Opener extends Thread {
		private IDatabase fDatabase;
		private String fPwd;
		private IProgressMonitor fMonitor;
		private boolean fReconnect;

		/**
		 * Set by doWait from the monitor once waiting ends; run reads it to drop a connection that
		 * finished after a cancel, and internalOpenConnection reads it afterwards.
		 */
		boolean fCanceled;

		private Throwable fException;

		/**
		 * True while run is attempting the connection; doWait stops waiting once it is false.
		 */
		private boolean tryAgain;
		
		/**
		 * Shared by all openers to number the thread names; for example, the first thread built is
		 * named "Database Opener-1".
		 */
		private static int fOpenerCount = 0;

		public Opener(IDatabase database, String pwd,
				IProgressMonitor monitor, boolean reconnect) {
			super("Database Opener-" + (++fOpenerCount)); //$NON-NLS-1$
			fDatabase = database;
			fPwd = pwd;
			fMonitor = monitor;
			fReconnect = reconnect;
		}

		/**
		 * Runs on the caller's thread and waits on the database monitor in one-second slices, so
		 * cancellation is checked at least once a second. It leaves when the database is
		 * connected, the attempt has ended or the wait is interrupted, and in those cases it
		 * removes this opener from fOpeners.
		 */
		public void doWait() {
			while (!fMonitor.isCanceled()) {
				try {
					synchronized (fDatabase) {
						fDatabase.wait(1000);
						if (fDatabase.isConnected() || tryAgain == false) {
							fOpeners.remove(this);
							break;
						}
					}
				} catch (InterruptedException e) {
					fOpeners.remove(this);
					break;
				}
			}
			fCanceled = fMonitor.isCanceled();
		}
		

		/**
		 * Registers the thread before starting it, so dispose can interrupt a thread that is
		 * already running.
		 */
		public synchronized void start() {
			fOpeners.add(this);
			super.start();
		}

		public void run() {
			tryAgain = true;
			this.fMonitor.beginTask(
					this.fDatabase.getName(), 3
					);
			// The loop makes a single attempt. On a DataException it keeps the exception and
			// sleeps one second, and an interrupt during that sleep ends the loop.
			for (int i = 0; i < 1; i++) {
				this.fMonitor
						.subTask(SharedMessages
								.getFormattedString("ConfigureConnectionsAction.attempt_msg", new Object[] { new Integer(i + 1) })); //$NON-NLS-1$
				try {
					if (fReconnect) {
						fDatabase.reconnect(fPwd);
					} else {
						fDatabase.connect(fPwd);
					}
					// If the caller has already stopped waiting because of a cancel, the new
					// connection is closed instead of refreshed.
					if (fCanceled) {
						fDatabase.disconnect();
					} else {
						fDatabase.refresh();
					}
					break;
				} catch (DataException e) {
					this.fException = e;
				}
				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					break;
				}
			}			
			// Cleared before notifying, so the woken doWait sees the attempt as finished even when
			// the connect failed.
			tryAgain = false;
			if (!fMonitor.isCanceled()) {
				fMonitor.done();
			}
			
			// Wakes the waiting doWait at once instead of leaving it to its one-second timeout.
			synchronized (fDatabase) {
				fDatabase.notify();
			}
		}
		
		public Throwable getException() {
			return fException;
		}

	}

	final static private String FILE_HISTORY = ".history"; //$NON-NLS-1$

	final static private String ELEMENT_HISTORY = "history"; //$NON-NLS-1$

	final static private String ELEMENT_ENTRY = "entry"; //$NON-NLS-1$

	public final static String REALM = "madmin.ui"; //$NON-NLS-1$

	public final static String SCHEME = "Basic"; //$NON-NLS-1$
	
	static {
		fOpeners = new ArrayList();
	}

	public ConfigureConnectionsAction() {
		super(SharedMessages.getString("view.open_connection")); //$NON-NLS-1$
		setToolTipText(SharedMessages.getString("view.open_connection")); //$NON-NLS-1$
		setImageDescriptor(Images.getImageDescriptor("icons/full/ctool16/newconnection_wiz.gif")); //$NON-NLS-1$
		// The menu lists up to nine history entries labelled "&N name"; choosing one passes the
		// matching database through runWithEvent and skips the dialog.
		setMenuCreator(new IMenuCreator() {
			private Menu fMenu;
			class EntryAction extends Action {
				public EntryAction(String text) {
					super(text);
				}

				public void run() {
					Event event = new Event();
					// Strips the three-character "&N " prefix, so "&2 sales" gives "sales"; this
					// works because labels only use the single digits 1 to 9.
					event.data = CorePlugin.getDataspace().getRoot().getDatabase(getText().substring(3));
					ConfigureConnectionsAction.this.runWithEvent(event);
				}

			}
			public void dispose() {
				if (fMenu != null) {
					fMenu.dispose();
					this.fMenu = null;
				}

			}
			// Rebuilds the menu only when the history no longer matches the current items;
			// otherwise the same Menu is returned again.
			public Menu getMenu(Control parent) {
				List history = getConnectionHistory();
				if (this.mustBeUpdated(history)) {
					this.fillMenu(new Menu(parent), history);
				}
				return this.fMenu;

			}
			public Menu getMenu(Menu parent) {
				List history = getConnectionHistory();
				if (this.mustBeUpdated(history)) {
					this.fillMenu(new Menu(parent), history);
				}
				return this.fMenu;
			}
			
			// Disposes the old menu first. History entries whose configuration no longer exists
			// are removed from the cached list itself, and the index steps back so the following
			// entry is not skipped.
			private void fillMenu(Menu menu,List history) {
				if (fMenu != null) {
					fMenu.dispose();
				}
				fMenu = menu;
				for (int i = 0; i < history.size() && i < 9; i++) {
					String entry = (String)history.get(i);
					if (CorePlugin.getConfigManager().
						getConfiguration(entry) == null) {
						history.remove(i);
						i--;
						continue;
					}
					String  text= "&" + (i + 1) + " " + entry; //$NON-NLS-1$ //$NON-NLS-2$
					EntryAction action = new EntryAction(text);
					ActionContributionItem item = new ActionContributionItem(action);
					item.fill(fMenu, -1);
				}
			}
			// Returns true when there is no menu yet, when the item count differs from the history
			// size, when a label no longer matches its entry, or when an entry's configuration has
			// been removed.
			private boolean mustBeUpdated(List history) {
				if (this.fMenu == null) {
					return true;
				}
				MenuItem[] items = this.fMenu.getItems();
				int n = history.size();
				if ( n != items.length) {
					return true;
				}
				for (int i = 0; i < n; i++ ) {
					String entry = (String)history.get(i);
					if ( ! entry.equals(items[i].getText().substring(3))) {
						return true;
					}
					if (CorePlugin.getConfigManager().
							getConfiguration(entry) == null) {
							return true;
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * The event data carries the database chosen from the pulldown menu, so run opens it directly.
	 */
	public void runWithEvent(Event event) {
		this.favoriteDatabase = (IDatabase)event.data;
		this.run();
	}

	/**
	 * With no preset database, the dialog chooses one. A chosen database that is already connected
	 * is reconnected, and any other is opened.
	 */
	public void run() {
		IWorkbenchWindow window = UIPlugin.getActiveWorkbenchWindow();
		if (window == null) {
			return;
		}
		if (favoriteDatabase == null) {
			favoriteDatabase = openDialog(window);
			if (favoriteDatabase == null) {
				return;
			} else if (favoriteDatabase.isConnected()) {
				reopenConnection(new IDatabase[] { favoriteDatabase });
				return;
			}
		}
		openConnection(new IDatabase[] { favoriteDatabase });
	}

	protected IDatabase openDialog(IWorkbenchWindow window) {
		// The preselection is fInitialSelection if set, otherwise the most recent history entry,
		// otherwise nothing; the method returns null when the dialog is cancelled.
		List history = getConnectionHistory();
		ConnectionConfigDialog dlg = new ConnectionConfigDialog(window.getShell(),
                (fInitialSelection != null)
                ? fInitialSelection
                : (history.size() > 0) ? (String)history.get(0) : null);
		if (dlg.open() == Window.OK) {
			return dlg.getSelectedFavorite();
		}
		return null;
	}
	
	/**
	 * Runs the connection work as a forked, cancelable operation in the active window's progress
	 * dialog, entered through syncExec so callers may be off the UI thread. With no shell or page,
	 * it runs inline with a NullProgressMonitor.
	 */
	private static void internalOpenConnection(final IDatabase databases[], final boolean reconnect) {
		final IWorkbenchPage page = UIPlugin.getActivePage();
		final TablesView tablesView = UIPlugin.findTablesView();
		final IRunnableWithProgress op= new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				int amount= databases.length;
				// A single database reports indeterminate progress, while several databases count
				// one unit each.
				if (amount == 1) {
					amount = IProgressMonitor.UNKNOWN;
				}
				monitor.beginTask(SharedMessages.getString("ConfigureConnectionsAction.opening"), amount); //$NON-NLS-1$
				internalOpenConnection(tablesView, getShell(), databases, monitor, reconnect);
				monitor.done();		
			}
		};
		Shell shell = getShell();
		if (shell != null && page != null) {
			shell.getDisplay().syncExec(new Runnable() {
				public void run() {
					try {
						page.getWorkbenchWindow().run(true, true, op);
					} catch (Exception e) {
						UIPlugin.logError("Unexpected Error", e);
					}
				}
			});
		} else {			
			try {
				op.run(new NullProgressMonitor());
			} catch (Exception e) {
				UIPlugin.logError("Unexpected Error", e);
			}
		}		
	}
	
	/**
	 * Opens each database in turn until the monitor is canceled. Entries are skipped if they are
	 * null, if they are already connected when not reconnecting, or if no password was obtained.
	 */
	private static void internalOpenConnection(
			final TablesView part,
			final Shell shell,
			final IDatabase databases[],
			final IProgressMonitor monitor,
			final boolean reconnect
		) {
		List history = getConnectionHistory();
		final boolean[] canceled = { false };
		for (int i = 0; i < databases.length && !monitor.isCanceled(); i++) {
			IDatabase database = databases[i];
			if (database == null) {	//this really shouldn't happen
				continue;
			}
			if (reconnect == false && database.isConnected()) {
				continue;
			}
			monitor.subTask(databases[i].getName());
			String pwd = checkPassword(database,shell);
			if (pwd == null) {
				continue;
			}
			SubProgressMonitor subMonitor = new SubProgressMonitor(monitor,
					1, SubProgressMonitor.PREPEND_MAIN_LABEL_TO_SUBTASK);
			// The connection runs on the Opener thread while this thread blocks in doWait.
			Opener opener = new Opener(database, pwd, subMonitor, reconnect);
			opener.start();
			
			//wait to see if the database opens.
			opener.doWait();	
			
			//if the progress was cancelled, skip the next steps.
			if (opener.fCanceled) {
				canceled[0] = true;
			}
			else if (opener.getException() != null) {
				UIPlugin.handleError(shell,SharedMessages
									.getString("connect_failure"), opener.getException()); //$NON-NLS-1$
			} 
			else {
				// Moves the name to the front of the history, so opening c on [a, b, c] gives [c,
				// a, b], and then writes the whole list to disk.
				String name = database.getName();
				history.remove(name);
				history.add(0, name);
				saveHistory(history);					
			}
		}
		// The cancel state is handed back to the monitor later on the UI thread, and only for a
		// fresh open with both a shell and a tables view present.
		if (shell != null && part != null && !reconnect) {
			shell.getDisplay().asyncExec(new Runnable() { 
				public void run() {
					monitor.setCanceled(canceled[0]);
				}
			});
		}
	}
	
	/**
	 * Looks up a stored password keyed by configuration name in the authorization info for the
	 * plugin URL, REALM and SCHEME, and prompts when none is found. It returns null when the
	 * dialog is cancelled, or when nothing is stored and there is no shell.
	 */
	private static String checkPassword(final IDatabase database,
										final Shell shell) {
		String pwd;
		Map auth = AuthorizationInfo.getAuthorizationInfo(UIPlugin.URL, REALM, SCHEME);
		pwd = (auth != null) ? (String)auth.get(database
							.getConfiguration().getName())
							: null;	
		if (pwd == null && shell != null) {
			final PasswordDialog dialog = new PasswordDialog(shell, database
					.getConfiguration());
							
			// only create dialogs from the UI thread.	
			final int[] ret = new int[1];					
			// syncExec blocks until the dialog closes, so ret[0] is filled by the time it is read.
			shell.getDisplay().syncExec(new Runnable() {
				public void run() {
					ret[0] = dialog.open();
				}
			});
			if (ret[0] != Window.OK) {	// The dialog was cancelled, skip this database.
				return null;
			}
							
			pwd = dialog.getValue();
			// Adds the entry to the existing map, or to a new map, and writes the whole map back;
			// a write failure is only logged and the password is still returned.
			if (dialog.savePassword()) {
				if (auth == null) {
					auth = new HashMap();
				}
				auth.put(database.getConfiguration().getName(), pwd);
				try {	
					AuthorizationInfo.addAuthorizationInfo(UIPlugin.URL, REALM,
							SCHEME, auth);
				} catch (CoreException e) {
					UIPlugin.logError("Couldn't write Authorization Info", e); //$NON-NLS-1$
				}
			}
		}
		return pwd;
	}

	public static void reopenConnection(IDatabase[] databases) {
		internalOpenConnection(databases,true);
	}

	public static void openConnection(IDatabase[] databases) {
		internalOpenConnection(databases,false);
	}

	private static Shell getShell() {
		return UIPlugin.getActiveWorkbenchShell();		
	}

	/**
	 * Reads the "entry" children of the .history file in the plugin state location. A missing file
	 * gives an empty list silently, and any other failure is logged and also gives an empty list.
	 */
	private static List loadHistory() {
		List history = new ArrayList();
		XMLMemento memento = null;
		FileReader reader = null;
		try {
			reader = new FileReader(
							UIPlugin.getDefault().getStateLocation().append(FILE_HISTORY).toFile());
			memento = XMLMemento.createReadRoot(reader);
		} catch (FileNotFoundException e) {
			return history;
		} catch (Exception e) {
			UIPlugin
					.logError("Unable to load history", e); //$NON-NLS-1$
			return history;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		IMemento[] children = memento.getChildren(ELEMENT_ENTRY);
		for (int i = 0; i < children.length; i++) {
			history.add(children[i].getTextData());
		}
		return history;
	}

	/**
	 * Overwrites the file with a "history" root holding one "entry" per name in list order;
	 * failures are logged, not thrown.
	 */
	private static void saveHistory(List history) {
		XMLMemento memento = XMLMemento.createWriteRoot(ELEMENT_HISTORY);
		Iterator it = history.iterator();
		while (it.hasNext()) {
			IMemento child = memento.createChild(ELEMENT_ENTRY);
			child.putTextData((String) it.next());
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(UIPlugin.getDefault()
					.getStateLocation().append(FILE_HISTORY).toFile());
			memento.save(writer);
		} catch (IOException e) {
			UIPlugin
					.logError("Unable to save history", e); //$NON-NLS-1$
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					UIPlugin
							.logError("Unable to save history", e); //$NON-NLS-1$
				}
			}
		}
	}
		
	/**
	 * Delegates to the menu creator installed by the constructor.
	 */
	public Menu getMenu(Control parent) {
		return this.getMenuCreator().getMenu(parent);
	}

	/**
	 * Does nothing until some history has been cached. Otherwise it drops the active window's
	 * history, or all histories when there is no page, and interrupts any opener threads still
	 * registered.
	 */
	public void dispose() {
		if (fConnectionHistories == null) {
			return;
		}
		IWorkbenchPage page = UIPlugin.getActivePage();
		if (page == null) {
			fConnectionHistories.clear();
		} else {
			IWorkbenchWindow window = page.getWorkbenchWindow();
			fConnectionHistories.remove(window);
		}
		for (int i = 0; i < ConfigureConnectionsAction.fOpeners.size(); i++) {
			((Thread)ConfigureConnectionsAction.fOpeners.get(i)).interrupt(); //abort the opener threads.
		}
		
	}

	public void init(IWorkbenchWindow window) {
	}

	/**
	 * Invoking the action directly clears any preset database and preselection, so the dialog is
	 * always shown.
	 */
	public void run(IAction action) {
		this.favoriteDatabase = null;
		this.fInitialSelection = null;
		this.run();
	}

	public void setSelection(String selection) {
		this.fInitialSelection = selection;
		this.favoriteDatabase = null;
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}
	
	/**
	 * Returns the active window's cached list and loads it from disk on first use. Callers change
	 * the returned list in place, so their edits carry over to later calls.
	 */
	private static List getConnectionHistory() {
		if (fConnectionHistories == null) {
			fConnectionHistories = new HashMap();
		}
		List history;
		IWorkbenchPage page= UIPlugin.getActivePage();
		IWorkbenchWindow window = null;
		if (page != null) {
			window = page.getWorkbenchWindow();			
		}
		history = (List)fConnectionHistories.get(window);
		if (history == null) {
			history = loadHistory();
			fConnectionHistories.put(window,history);
		}
		return history;
	}

}
