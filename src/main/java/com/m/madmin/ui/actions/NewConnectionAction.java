/*
 * Opens or reopens a database connection for a database passed in an event or picked in a dialog,
 * then stamps its last-connect time into the bookmark file and opens the SQL editor and detail
 * views. run chooses the database. The boolean internalOpenConnection overload starts a progress
 * operation whose worker calls the Shell overload. That overload starts an Opener thread and
 * blocks in doWait until the connect ends, fails or is cancelled. The outcome comes back through
 * the isConnected field, so both overloads must run on the same instance in that order. After a
 * successful connect, a one-thread scheduler runs ConnectionChecker every 30 seconds.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.exception.DriverFileNotExistsException;
import com.m.madmin.core.exception.DriverNotExistsException;
import com.m.madmin.core.util.ComDateTime;
import com.m.madmin.core.util.Logger;
import com.m.madmin.internal.core.ConfigManager;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.internal.core.PersistableData;
import com.m.madmin.ui.dialogs.NewConnectionDialog;
import com.m.madmin.ui.preference.EditorPreference;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.sqleditor.SchemaObjectProcessor;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SQLEditorView;
import com.m.madmin.ui.views.SchemaObjectDetailView;
import com.m.madmin.ui.views.SchemaTreeBrowser;

import java.io.FileWriter;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;

public class NewConnectionAction extends Action implements IWorkbenchWindowPulldownDelegate {

	    /**
	     * Background thread that connects or reconnects, so the calling thread can keep polling
	     * the progress monitor for cancellation. It records which exception kind occurred in flags
	     * and signals the end of its work by notifying on the database object.
	     */
	    private static class Opener extends Thread{
	    	
	    	private IDatabase fDatabase;
			private String fPwd;
			private IProgressMonitor fMonitor;
			private boolean fReconnect;
			/**
			 * Set only by doWait once waiting stops; run reads it after connecting and disconnects
			 * if it is true.
			 */
			private boolean fCanceled;
			private Throwable fException;
			private boolean isDriverFileNotExistsException = false;
			private boolean isDriverNotExistsException = false;
			private boolean isDataException = false;
			private String warningMessage;
	
			public Opener(IDatabase db, String pwd, IProgressMonitor monitor, 
					      boolean reopen) {
				super("Database Opener"); //$NON-NLS-1$
	
				fDatabase = db;
				fPwd = pwd;
				fMonitor = monitor;
				fReconnect = reopen;
			}
	
			// waits until the connection is established, the monitor is canceled or an error occurs
			public void doWait() {
				// Polls in 1000 ms slices so a cancel is noticed even without a notify. The loop
				// ends when an exception is recorded, the database reports connected, the monitor
				// is cancelled, or the waiting thread is interrupted.
				while ((!fMonitor.isCanceled())&& (null == fException)) {
					try	{
						synchronized (fDatabase) {
							// wait needs the database's monitor, which pairs with the synchronized
							// notify at the end of run.
							fDatabase.wait(1000);
							
							if (fDatabase.isConnected()) {
								// A connected opener leaves the shared list, so dispose no longer
								// interrupts it.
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
			 * Registers in the shared list before the thread starts, so dispose can reach it even
			 * before run begins.
			 */
			synchronized public void start() {
				fOpeners.add(this);
	
				super.start();
			}
	
			/**
			 * Runs a three-unit task: connect or reconnect, then turn auto-commit off. Each of the
			 * three caught exception kinds is stored together with its flag. Then any warning is
			 * copied, the monitor is closed and the waiter is woken.
			 */
			public void run() {
				fMonitor.beginTask(fDatabase.getName(), 3);
				fMonitor.subTask("");
	
				try {        	
					if(fReconnect) {
						fDatabase.reconnect(fPwd);
					}
					else {
						fDatabase.connect(fPwd);
					}
					// From here on, work on this connection must commit explicitly.
					fDatabase.setAutoCommit(false);
	
					if (fCanceled) {
						fDatabase.disconnect();
					}
				} catch(DriverFileNotExistsException e){
					isDriverFileNotExistsException = true;
					fException = e;
				} catch(DriverNotExistsException e){
					isDriverNotExistsException = true;
					fException = e;
				} catch (DataException e) {
					isDataException = true;
					fException = e;
				}
				// The warning is copied even when the connect failed.
				if(fDatabase.getWarningMessage() != null){
					warningMessage = fDatabase.getWarningMessage();
				}
				
				fMonitor.done();
				// Wakes a doWait sleeping in its 1-second wait, so it need not sit out the
				// timeout.
				synchronized (fDatabase)  {
					fDatabase.notify();
				}
			}
	
			public String getWarningMessage(){
				return warningMessage;
			}
			
			public Throwable getException() {
				return fException;
			}
	
			public boolean isDataException(){
				return isDataException;
			}
			
			public boolean isDriverFileNotExistsException(){
				return isDriverFileNotExistsException;
			}
			
			public boolean isDriverNotExistsException(){
				return isDriverNotExistsException;
			}
	    }

	    /**
	     * Static and shared by all instances; holds openers that have started and not yet been
	     * removed, so dispose can interrupt them.
	     */
	    private static ArrayList<Opener> fOpeners = new ArrayList<>();
	    /**
	     * Tag names used when setConfigurationInfo rewrites the bookmark file, one config element
	     * per configuration.
	     */
	    private final String BOOKMARK = "bookmarks.xml";
	    private final String ELEMENT_BOOKMARKS = "bookmarks";
	    private final String ELEMENT_CONFIG = "config";
	    private final String ELEMENT_NAME = "name";
	    private final String ELEMENT_ALIAS = "alias";
	    private final String ELEMENT_IP = "ip";
	    private final String ELEMENT_PORT = "port";
	    private final String ELEMENT_URL = "url";
	    private final String ELEMENT_SID = "sid";
	    private final String ELEMENT_ROLE = "role";
	    private final String ELEMENT_DATABASE = "database";
	    private final String ELEMENT_LASTCONNECT = "lastconnect";
	    private final String ELEMENT_MAKEDATE = "makedate";
	    private final String ELEMENT_CHARSET = "charset";
	    private final String ELEMENT_LOGINTIMEOUT = "logintimeout";
	    private final String ELEMENT_READTIMEOUT = "readtimeout";
	    private final String ELEMENT_DEFAULT_SCHEMA = "defaultSchema";
	    private final String ELEMENT_USER = "user";
	    
	    private IPath configPath;
	    
	    private IDatabase favoriteDatabase;
	    /**
	     * Written by the Shell overload on the worker thread and read by the boolean overload
	     * after syncExec returns; it holds the result of the latest attempt that reached the
	     * success or failure branch.
	     */
	    private boolean isConnected = false;
	    private boolean openNewEditor = true;

	    public static final String REALM = "madmin.ui";
	    public static final String SCHEME = "Basic";

	    /**
	     * Keyed by workbench window; dispose removes the active window's entry, or clears all
	     * entries when no page is active.
	     */
	    private static Map<IWorkbenchWindow, List<String>> fConnectionHistories;

	    protected String fInitialSelection;
	    private boolean doReConnect = false;
	    private SchemaTreeBrowser stb;
	    
	    /**
	     * The flag is fixed at construction and selects reopenConnection or openConnection in run.
	     */
	    public NewConnectionAction (boolean doReconnect) {
	        super(ActionMessages.getString("NewConnectionAction.NewConnection"));
	        doReConnect = doReconnect;
	        
	        setToolTipText(ActionMessages.getString("NewConnectionAction.NewConnection"));
	        setImageDescriptor(TbImageHandler.getImageDescriptor("NEW_CONN"));
	        setConfigPath();
	    }
	    
	    private void setConfigPath(){
	    	// The bookmark file is the config manager's (in the core's Home Directory) and is
	    	// rewritten in full on each successful connect.
	    	configPath = new Path(((ConfigManager) CorePlugin.getConfigManager()).getFile().getPath());
	    	configPath.toString();
	    }
	    
	    /**
	     * The event data must be an IDatabase, or the cast throws; with it set, run skips the
	     * dialog.
	     */
	    public void runWithEvent(Event e){
	    	favoriteDatabase = (IDatabase)e.data;
	    	run();
	    }

	    /**
	     * favoriteDatabase survives run, so a later run() reuses it without a dialog; run(IAction)
	     * and setSelection reset it to null first.
	     */
	    public void run() {
	        IWorkbenchWindow window = Util.getActiveWorkbenchWindow();
	        if(window == null) {
	        	return;
	        }
	        if(favoriteDatabase == null){
		        favoriteDatabase = openDialog(window);
		        if( (favoriteDatabase == null)) {
		            return;
		        }
	        }
	        if (doReConnect == true) {
	        	reopenConnection(favoriteDatabase);
	        } else {
	        	openConnection(favoriteDatabase);
	        }
	    }
	    
	    private boolean internalOpenConnection(final IDatabase database, final boolean reconnect){
	    	// A non-null current Display means the caller is already on the UI thread, where
	    	// syncExec runs the runnable at once; otherwise the work is handed to the active
	    	// shell's display. Both branches then do the same work.
	    	if(Display.getCurrent() != null)
		    {
				Display.getCurrent().syncExec(new Runnable() {
					public void run() {
						try
				        {
							// run(true, true, ...) forks the work onto a cancelable non-UI thread
							// and blocks until it ends, so isConnected is settled once syncExec
							// returns.
							Util.getActivePage().getWorkbenchWindow().run(true, true, new IRunnableWithProgress() {
				                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
				                {
				                	monitor.beginTask(ActionMessages.getString("NewConnectAction.task"), IProgressMonitor.UNKNOWN);			//$NON-NLS-1$
				                	internalOpenConnection(Util.getActiveWorkbenchShell(), database, monitor,reconnect);
				                    monitor.done();
				                }
				            });	
				        } catch(Exception e) {
				        	Util.logError("Unexpected Error", e);
				        }
					}
				});
		    }
	    	else{
	    		Util.getActiveWorkbenchShell().getDisplay().syncExec(
	    			new Runnable(){
	    				public void run(){
	    					try
	    			        {	
	    						Util.getActivePage().getWorkbenchWindow().run(true, true, new IRunnableWithProgress() {
	    					        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
	    					        {
	    					        	monitor.beginTask(ActionMessages.getString("NewConnectAction.task"), IProgressMonitor.UNKNOWN);			//$NON-NLS-1$
	    					        	internalOpenConnection(Util.getActiveWorkbenchShell(), database, monitor,reconnect);
	    					            monitor.done();
	    					        }
	    					    });
	    			        }catch(Exception e)
	    			        {
	    			        	Util.logError("Unexpected Error", e);
	    			        }
	    				}
	    			}
	    		);
	    	}
	    	
	    	if(isConnected){
	    		if(isOpenNewEditor()){
	    			// store the product version of the server as minor version
	    			IConfiguration config;
	    			try {
						config = database.getConfiguration();
						int datatype = config.getDatabaseType();
						// For the listed type values, the server product version from JDBC
						// metadata is stored as the minor version.
						if(datatype == IConfiguration.TIBERO_6X
								|| datatype == IConfiguration.TIBERO_5X
								|| datatype == IConfiguration.TIBERO_6X
								|| datatype == IConfiguration.TIBERO_5X 
								|| datatype == IConfiguration.TIBERO_4X
								|| datatype == 4)	{
				    		Connection connection = CorePlugin.getDataspace().getJdbcManager().getConnection(database);
				            String productVersion = null;
				            try{
				                DatabaseMetaData dmd = connection.getMetaData();
				                productVersion = dmd.getDatabaseProductVersion();
				            }catch (SQLException sqle){
				                sqle.printStackTrace();
				            }finally {
				            	// In finally, so productVersion is stored even when metadata
				            	// fails, and is then null.
				            	config.setMinorVersion(productVersion);
				            }
						}
					} catch (DataException e) {
						e.printStackTrace();
					}
	    			
	    			// Views must be created on the UI thread. The schema browser is found or
	    			// shown, then given the new editor and detail view, then refreshed according
	    			// to the reconnect flag.
	    			Util.getActiveWorkbenchShell().getDisplay().syncExec(
							new Runnable(){
								public void run(){
									stb = (SchemaTreeBrowser)Util.findView("com.m.madmin.ui.views.SchemaTreeBrowser");
									if(stb == null){
										stb = (SchemaTreeBrowser)Util.showView("com.m.madmin.ui.views.SchemaTreeBrowser", true);
									}
									stb.addSQLEditor(openSqlEditor(database));
									stb.setSchemaObjDetailView(openDetailView(database));
									stb.refreshAll(doReConnect);
								}
							}
						);
	    		}
	    		// Returns true even when opening editors is turned off.
	    		return true;
	    	}else{
	    		return false;
	    	}
	    	
	    }
	    /**
	     * Runs on the progress worker. It stops early on cancel, a null database or a null
	     * password, and reports failures by exception kind. On success it records the connect time
	     * and starts the periodic checker.
	     */
	    private void internalOpenConnection(Shell shell, IDatabase database, IProgressMonitor monitor,boolean reconnect) {
	    	
	    	// The scheduler is created before the early returns, but the checker is scheduled only
	    	// on success.
	    	ScheduledThreadPoolExecutor exec = new ScheduledThreadPoolExecutor(1);
	    	ConnectionChecker checker = null;
			checker = new ConnectionChecker(database, exec);
			// Seconds between connection checks.
			int timeout = 30;
			
	    	if (monitor.isCanceled()) {
	    		return;
	    	}
	        if(null == database) {
	            return;
	        }
	
	        monitor.subTask(database.getName());
	        String pwd = checkPassword(database, shell);
	        
	        // A null password ends the attempt silently and leaves isConnected as it was.
	        if(pwd == null) {
	            return;
	        }
	
	        // The sub-monitor takes 1 tick of a parent that began with an unknown total, and puts
	        // the main label before its subtasks.
	        SubProgressMonitor subMonitor = new SubProgressMonitor(monitor, 1, SubProgressMonitor.PREPEND_MAIN_LABEL_TO_SUBTASK);
	
	        Opener opener = new Opener(database, pwd, subMonitor, reconnect);
	        
	        opener.start();
	        opener.doWait();
	
	        // On cancel, isConnected is left as it was and nothing is reported.
	        if (opener.fCanceled) {
	            return;
	        }
	        
	        // Driver file or driver errors: for one type value the error goes to handleError,
	        // otherwise a system error dialog shows only the message. Data errors show an
	        // information message when the configuration reports a different database, otherwise
	        // go to handleError.
	        if (null != opener.getException()){
	        	IConfiguration config = database.getConfiguration();
	        	int databaseType = config.getDatabaseType();
	        	if(opener.isDriverFileNotExistsException || opener.isDriverNotExistsException){
	        		if(IConfiguration.ORACLE == databaseType){
        				Util.handleError(shell, ActionMessages.getString("NewConnectionAction.ConnectionOpenError"), opener.getException());
        			}
	        		else{
	        			// asyncExec is used because this code runs on the worker thread and
	        			// dialogs belong on the UI thread.
	        			Util.getActiveWorkbenchShell().getDisplay().asyncExec(
		        				new Runnable(){
		        					public void run(){
		                        		Util.openSystemError(Util.getActiveWorkbenchShell(), 
		                        				ActionMessages.getString("NewConnectionAction.ConnectionOpenError"),
		                        				opener.getException().getMessage());
		        					}
								}
		        			);
	        		}
	        	}else if(opener.isDataException){
	        		if(config.isDifferentDB()){
	        			Util.getActiveWorkbenchShell().getDisplay().asyncExec(
	        				new Runnable(){
	        					public void run(){
	        						Util.openUserInformation(Util.getActiveWorkbenchShell(),
											ActionMessages.getString("NewConnectionAction.MessageTitle"),
											ActionMessages.getString("NewConnectionAction.DiffierentDBtype"));
	        					}
	        				}
	        			);
	        			
	        		}else{
	        			Util.handleError(shell, ActionMessages.getString("NewConnectionAction.ConnectionOpenError"), opener.getException());
	        		}
	        	} else{
	        		Util.handleError(shell, ActionMessages.getString("NewConnectionAction.ConnectionOpenError"), opener.getException());
	        	}
	            
	            isConnected = false;
	            return;
	        }
	        // Set before the bookmark save, whose failures are only logged, so the connection
	        // still counts as open.
	        isConnected = true;
	        setConfigurationInfo(database);
	        //activate the timeoutChecker checkQuery
	        exec.scheduleAtFixedRate(checker, 0, timeout, TimeUnit.SECONDS);
	        // A warning from a successful connect is shown in an error dialog without undoing the
	        // connection.
	        if(opener.getWarningMessage() != null){
	        	Util.getActiveWorkbenchShell().getDisplay().asyncExec(
        				new Runnable(){
        					public void run(){
        						Util.openUserError(Util.getActiveWorkbenchShell(), ActionMessages.getString("NewConnectionAction.MessageTitle"),
        								opener.getWarningMessage());
        					}
						}
        			);
	        	
	        }
	    }
	    /**
	     * Reads the preference on every run, so toggling it takes effect without rescheduling. Any
	     * exception shuts the scheduler down, and no later checks run.
	     */
	    public class ConnectionChecker implements Runnable {
	    	private IDatabase database;
	    	private ScheduledThreadPoolExecutor exec;
	    	
	    	public ConnectionChecker(IDatabase database, ScheduledThreadPoolExecutor exec){
	    		this.database = database;
	    		this.exec = exec;
	    	}
	    	public void run() {
				try{	
		    		boolean useTimeoutCheckQuery = EditorPreference.getPreferenceStore().getBoolean("timeout_check_query");
		    		if(useTimeoutCheckQuery){
		    			database.checkConnection(database);
		    		}
		    		
		    	}catch (Exception e){
		    		//shutdown the exec
		    		exec.shutdown();
		    	}
			}
	    }
	    /**
	     * The password comes from the stored configuration; no prompt is shown.
	     */
	    private String checkPassword(IDatabase db, Shell shell) 
	    {
	        return db.getConfiguration().getPasswd();
	    }
	
	    public void reopenConnection(final IDatabase database) {
	    	internalOpenConnection(database, true);
	    }
	
	    public boolean openConnection(final IDatabase database) {
	    	return internalOpenConnection(database, false);
	    }
	
	    public Menu getMenu(Control control) {
	        return getMenuCreator().getMenu(control);
	    }
	
	    /**
	     * Interrupts each opener thread still listed in the shared static list, including ones
	     * started by other instances.
	     */
	    public void dispose() {
	        if(null == fConnectionHistories) {
	            return;
	        }
	        
	        IWorkbenchPage page = Util.getActivePage();
	        if(null == page) {
	            fConnectionHistories.clear();
	        }
	        else {
	            IWorkbenchWindow window = page.getWorkbenchWindow();
	            fConnectionHistories.remove(window);
	        }
	        
	        for (int i = 0; i < fOpeners.size(); ++i) {
	        	Opener o = fOpeners.get(i);
	        	
	        	o.interrupt();
	        }
	    }
	
	    public void init(IWorkbenchWindow window) {
	        
	    }
	
	    /**
	     * Clears the stored database and selection so the dialog is always shown.
	     */
	    public void run(IAction action) {
	        favoriteDatabase = null;
	        fInitialSelection = null;
	        run();
	    }
	
	    public void setSelection(String selection) {
	        fInitialSelection = selection;
	        favoriteDatabase = null;
	    }
	
	    public void selectionChanged(IAction action, ISelection selection) {
	
	    }
	
	    /**
	     * Returns null when the dialog is not confirmed with OK, and run then stops.
	     */
	    protected IDatabase openDialog(IWorkbenchWindow window) {
	        NewConnectionDialog dlg = new NewConnectionDialog(window.getShell());
		
			if(dlg.open() == IDialogConstants.OK_ID) {
				return dlg.getSelectedFavorite();
			}
			else {
			    return null;
			}
	    }
	    /**
	     * Relies on the schema browser view being open with a selected element whose object is an
	     * IDatabase; otherwise the lookups or casts throw.
	     */
	    protected IDatabase getTreeSelection() {
	    	IElementModel emodel = null;
	    	IDatabase selectedDatabase = null;
	    	SchemaTreeBrowser stb = (SchemaTreeBrowser)Util.findView("com.m.madmin.ui.views.SchemaTreeBrowser");
	    	
	    	emodel = (IElementModel) stb.getSelection().getFirstElement();
	    	selectedDatabase = (IDatabase) emodel.getObject();
	    	
	    	return selectedDatabase;
	    }
	    /**
	     * Stamps the current time on the first configuration with the same name, then writes every
	     * configuration as a config child of a bookmarks root, replacing the file. For example,
	     * with three configurations where the second matches, only the second gets the new
	     * lastconnect, and three config elements are written.
	     */
	    protected void setConfigurationInfo(IDatabase db){
	    	IConfiguration config = db.getConfiguration();
	    	ComDateTime curTime = new ComDateTime();
	    	ConfigManager configManger = ((ConfigManager)CorePlugin.getConfigManager());
	    	setConfigPath();
			IConfiguration[] configurations = configManger.getConfigurations();
			for(int i=0; i<configurations.length; i++){
				if(configurations[i].getName().equals(config.getName())){
					configurations[i].setLastConnect(curTime.getTDashDate0());
					break;
				}
			}
			PersistableData root = PersistableData.createWriteRoot(ELEMENT_BOOKMARKS);
			for(int i = 0 ; i < configurations.length ; i++) {
				IConfiguration _config = configurations[i];
				PersistableData configData = root.createChild(ELEMENT_CONFIG);
				configData.putString(ELEMENT_NAME, _config.getName());
				configData.putString(ELEMENT_ALIAS, _config.getAlias());
				configData.putString(ELEMENT_IP, _config.getIp());
				configData.putString(ELEMENT_PORT, _config.getPort());
				configData.putString(ELEMENT_URL, _config.getUrl());
				configData.putString(ELEMENT_USER, _config.getUser());
				configData.putString(ELEMENT_SID, _config.getSid());
				configData.putString(ELEMENT_ROLE, _config.getRole());
				configData.putInteger(ELEMENT_DATABASE, _config.getDatabaseType());
				configData.putString(ELEMENT_LASTCONNECT, _config.getLastConnect());
				configData.putString(ELEMENT_MAKEDATE, _config.getMakeDate());
				configData.putString(ELEMENT_CHARSET, _config.getCharacterset());
				configData.putString(ELEMENT_LOGINTIMEOUT, _config.getLoginTimeout());
				configData.putString(ELEMENT_READTIMEOUT, _config.getReadTimeout());
				// This compares object references, so the element is skipped only when both
				// getters return the same String instance.
				if(_config.getDefaultSchema() != _config.getUser())	{
					configData.putString(ELEMENT_DEFAULT_SCHEMA, _config.getDefaultSchema());
				}
			}
	        
	        // With no configurations, the file is deleted instead of an empty root being written.
	        if(configurations.length == 0) {
	        	configPath.toFile().delete();
	        }else { 	        	
	            try {
					// Save errors are only logged; the passed configuration's timestamp is still
					// set below.
					root.save(new FileWriter(configPath.toFile()));
				} catch (Exception e) {
					Logger.error("Error while saving the configuration", e);
				}
	        }		
	    	config.setLastConnect(curTime.getTDashDate0());
	    }
	    public void fillSchemaObjects(IDatabase database)
	    {
	    	SchemaObjectProcessor.fillAllObject(database);
	    }
	    	    
	    /**
	     * Runs the open-editor action for the database and returns the view it produced.
	     */
	    protected SQLEditorView openSqlEditor(IDatabase db){
	    	OpenSQLEditorViewAction oseva = new OpenSQLEditorViewAction();
	    	oseva.run(db);
	    	return oseva.getSQLEditorView();
	    }
	    
	    protected SchemaObjectDetailView openDetailView(IDatabase db){
	    	OpenSchemaObjectDetailViewAction osodva = new OpenSchemaObjectDetailViewAction();
	    	osodva.run(db);
	    	return osodva.getSchemaObjectDetailView();
	    }
	    private boolean isOpenNewEditor() {
			return openNewEditor;
		}

		/**
		 * false makes a later connect skip the version lookup and the view opening.
		 */
		public void setOpenNewEditor(boolean openNewEditor) {
			this.openNewEditor = openNewEditor;
		}
	}
