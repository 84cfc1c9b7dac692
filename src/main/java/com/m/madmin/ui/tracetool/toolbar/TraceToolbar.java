/*
 * Builds the trace tool view's top bar: a combo box listing the connected databases, followed by a
 * cool bar of actions. The actions open a local trace file, open a remote one fetched over FTP,
 * refresh, save, switch raw trace display and show or hide an options pane. Combo item i always
 * corresponds to configuredDatabases[i], because the item names are built from that array and
 * refresh rebuilds both together. Choosing a database that is not yet connected connects it, using
 * a password from the stored authorization info when one exists. A remote trace file is downloaded
 * into a single temporary file, and Refresh compares the analysis input path with that file to
 * decide whether to fetch it again over FTP or to reopen the local file.
 */
package com.m.madmin.ui.tracetool.toolbar;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDataRoot;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.Configuration;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.actions.NewConnectionAction;
import com.m.madmin.ui.dialogs.ftp.FTPConnectionDialog;
import com.m.madmin.ui.dialogs.ftp.FTPFileDialog;
import com.m.madmin.ui.tracetool.action.OpenTraceFileAction;
import com.m.madmin.ui.tracetool.action.SaveTraceResultAction;
import com.m.madmin.ui.tracetool.action.internal.TraceAnalyzeInfo;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.TraceToolView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchWindow;

/**
 *
 * ツールバーを構成するクラス
 *
 */
public class TraceToolbar extends Composite implements SelectionListener
{
	/**
	 * Owning view; supplies the sash form resized by the option action, the source viewer and the
	 * shared TraceAnalyzeInfo.
	 */
	private TraceToolView view;
	
	private static final String ACT_OPEN_TRACE_FILE_ID 				   = "com.m.madmin.ui.tracetool.TraceToolToolbar.openTraceFile";
	private static final String ACT_OPEN_REMOTE_TRACE_FILE_VIA_FTP_ID = "com.m.madmin.ui.TraceToolToolbar.connectWithFTP";
	private static final String ACT_REFRESH_ID                        = "com.m.madmin.ui.TraceToolToolbar.refresh";
	private static final String ACT_SAVE_ID                           = "com.m.madmin.ui.TraceToolToolbar.save";
	private static final String ACT_PRINT_ID                          = "com.m.madmin.ui.TraceToolToolbar.print";
	private static final String ACT_COPY_ID                           = "com.m.madmin.ui.TraceToolToolbar.copy";
	private static final String ACT_SELECT_ALL_ID                     = "com.m.madmin.ui.TraceToolToolbar.selectAll";
	private static final String ACT_SHOW_AS_RAW_TRACE_ID              = "com.m.madmin.ui.TraceToolToolbar.showAsRawTrace";
	private static final String ACT_OPTION_ID						  = "com.m.madmin.ui.TraceToolToolbar.option";
	private static final String ACT_CANCEL_ID                         = "com.m.madmin.ui.TraceToolToolbar.";

	/**
	 * Read once when the toolbar is constructed; refresh re-reads configuredDatabases but not
	 * currentDatabase.
	 */
	private IDataRoot	dataRoot = CorePlugin.getDataspace().getRoot();
	private IDatabase[]	configuredDatabases = dataRoot.getConnectedDatabases();
	/**
	 * Kept matched to configuredDatabases by identity in getCurrentConnection, and replaced
	 * whenever the user picks a combo entry.
	 */
	private IDatabase currentDatabase = dataRoot.getCurrentDatabase();
	private boolean	needCommit = false;

	private Action actOpenTraceFile;
	private Action actOpenRemoteTraceFileViaFTP;
	private Action actRefresh;
	private Action actSave;
	private Action actPrint;
	private Action actSelectAll;
	private Action actCopy;
	private Action actShowAsRawTrace;
	private Action actOption;
	private Action actCancel;
	
	// ツールバー・ボタン
	private CoolBar					 coolBar;
	private CoolBarManager			 coolBarManager;
	private ToolBarManager			 defaultToolBarManager;
	/**
	 * Built once in createActions in the same order as the toolbar, holding the same Action
	 * objects, so enabled and checked states show in both places.
	 */
	private ArrayList				 actionMenu;	// IContributionItemsを格納する
	
	private Combo comboConnections;
	private Button checkAutoCommit;

	/** The remote trace file opened last (FTP connection info and path) and its local copy. */
	private Properties remoteConnectionInfo;
	/**
	 * Path on the FTP server; kept together with remoteConnectionInfo so Refresh can fetch the
	 * same file again.
	 */
	private String remotePath;
	/**
	 * Created on the first remote open and reused for every later fetch, so the path stays the
	 * same and Refresh can recognise it.
	 */
	private File remoteCopy;


	/**
	 * Index of the chosen combo entry, or -1 when none is chosen; getCurrentDatabase reads the
	 * combo directly instead of this field.
	 */
	private int selection = -1;


	public TraceToolbar(TraceToolView view, Composite parent, int style)
	{
		super(parent,style);

		this.view = view;
		
		// レイアウト設定
		GridLayout layout = new GridLayout();
		layout.numColumns = 4;
		setLayout(layout);

		// Runs after the view and layout are set, because the child controls are added to this
		// composite in creation order.
		createControls();
	}


	private void createControls() {

		// コネクション選択コンボボックス
		comboConnections = new Combo(this, SWT.DROP_DOWN);
		// Each item is "index. name", e.g. databases A and B give "0. A" and "1. B".
		comboConnections.setItems(getConnectionNames());
		

		int currentConnection = getCurrentConnection();
		// -1 means there is no current database or it is not among the connected ones; the combo
		// is then left with nothing selected.
		if (currentConnection != -1)
		{
			comboConnections.select(currentConnection);
			selection = currentConnection;
		}
		// Registered after the initial select; a programmatic select does not raise a selection
		// event, so no connection attempt is made at startup.
		comboConnections.addSelectionListener(this);

		createActions();

	}
	
	/**
	 * Rebuilds the combo from the freshly connected databases and reselects currentDatabase by
	 * identity; if it is no longer in the list, -1 selects nothing.
	 */
	public void refresh() {
		configuredDatabases = dataRoot.getConnectedDatabases();
		
		comboConnections.setItems(getConnectionNames());
		comboConnections.select(getCurrentConnection());
		comboConnections.update();
		this.redraw();
	}


	private void createActions() {

		// The cool bar becomes this composite's second child, after the combo, in the grid layout.
		coolBar = new CoolBar(this,SWT.FLAT);
		coolBarManager = new CoolBarManager(coolBar);
		
		defaultToolBarManager = new ToolBarManager(SWT.FLAT);
		
		// Refresh, remote open and the raw trace toggle later cast this field back to
		// OpenTraceFileAction, so it must keep holding that type.
		actOpenTraceFile = new OpenTraceFileAction(this);
		actOpenTraceFile.setActionDefinitionId(ACT_OPEN_TRACE_FILE_ID);
		actOpenTraceFile.setText(TraceToolBarMessages.getString("TraceToolbar.OpenTraceFile.Label"));
		actOpenTraceFile.setToolTipText(TraceToolBarMessages.getString("TraceToolbar.OpenTraceFile.Tooltip"));
		actOpenTraceFile.setImageDescriptor(TbImageHandler.getImageDescriptor("OPEN_SQL_FILE"));
		actOpenTraceFile.setDisabledImageDescriptor(TbImageHandler.getImageDescriptor("OPEN_SQL_FILE"));
		
		// The file dialog opens only if its FTP connect succeeds (the && stops early); cancelling
		// either dialog leaves the previous remote file settings unchanged.
		actOpenRemoteTraceFileViaFTP = new Action() {
			public void run() {
				IWorkbenchWindow window = Util.getActiveWorkbenchWindow();
				FTPConnectionDialog ftpConnDialog = new FTPConnectionDialog(window.getShell());
				if (ftpConnDialog.open() == Window.OK) {
					FTPFileDialog ftpFileDialog = new FTPFileDialog(window.getShell(), ftpConnDialog.getConnectionInfo());	
					if (ftpFileDialog.connect() == true && ftpFileDialog.open() == Window.OK) {
						// Stored before openRemoteTraceFile is called, because that method and a
						// later Refresh both read these fields.
						remoteConnectionInfo = ftpConnDialog.getConnectionInfo();
						remotePath = ftpFileDialog.getRemotePath();
						openRemoteTraceFile();
					}
				}
			}
		};
		actOpenRemoteTraceFileViaFTP.setActionDefinitionId(ACT_OPEN_REMOTE_TRACE_FILE_VIA_FTP_ID);
		actOpenRemoteTraceFileViaFTP.setText(TraceToolBarMessages.getString("TraceToolbar.OpenRemoteTraceFileViaFTP.Label"));
		actOpenRemoteTraceFileViaFTP.setToolTipText(TraceToolBarMessages.getString("TraceToolbar.OpenRemoteTraceFileViaFTP.Tooltip"));
		actOpenRemoteTraceFileViaFTP.setImageDescriptor(TbImageHandler.getImageDescriptor("SQL_RUN"));
		actOpenRemoteTraceFileViaFTP.setDisabledImageDescriptor(TbImageHandler.getImageDescriptor("SQL_RUN"));
		
		actRefresh = new Action() {
			public void run() {
				// a remote trace file is fetched again
				if (remoteCopy != null && remoteCopy.getPath().equals(getTraceAnalyzeInfo().getInputFilepath())) {
					openRemoteTraceFile();
					return;
				}
				((OpenTraceFileAction)actOpenTraceFile).setRefresh(true);
				// The refresh flag is set only for this run and cleared afterwards, so a normal
				// Open keeps its usual behaviour.
				actOpenTraceFile.run();
				((OpenTraceFileAction)actOpenTraceFile).setRefresh(false);
			}
		};
		actRefresh.setActionDefinitionId(ACT_REFRESH_ID);
		actRefresh.setText(TraceToolBarMessages.getString("TraceToolbar.Refresh.Label"));
		actRefresh.setToolTipText(TraceToolBarMessages.getString("TraceToolbar.Refresh.Tooltip"));
		actRefresh.setImageDescriptor(TbImageHandler.getImageDescriptor("REFRESH"));
		actRefresh.setDisabledImageDescriptor(TbImageHandler.getImageDescriptor("REFRESH"));
		
		actSave = new SaveTraceResultAction(this);
		actSave.setActionDefinitionId(ACT_SAVE_ID);
		actSave.setText(TraceToolBarMessages.getString("TraceToolbar.Save.Label"));
		actSave.setToolTipText(TraceToolBarMessages.getString("TraceToolbar.Save.Tooltip"));
		actSave.setImageDescriptor(TbImageHandler.getImageDescriptor("SAVE_SQL_FILE"));
		actSave.setDisabledImageDescriptor(TbImageHandler.getImageDescriptor("SAVE_SQL_FILE"));
		
		// A check-box action; each toggle passes the new checked state to the open action.
		actShowAsRawTrace = new Action("",Action.AS_CHECK_BOX) {
			public void run() {
				((OpenTraceFileAction)actOpenTraceFile).setShowAsRawTrace(actShowAsRawTrace.isChecked());
			}
		};
		actShowAsRawTrace.setActionDefinitionId(ACT_SHOW_AS_RAW_TRACE_ID);
		actShowAsRawTrace.setText(TraceToolBarMessages.getString("TraceToolbar.ShowAsRawTraceFile.Label"));
		actShowAsRawTrace.setToolTipText(TraceToolBarMessages.getString("TraceToolbar.ShowAsRawTraceFile.Tooltip"));
		actShowAsRawTrace.setImageDescriptor(TbImageHandler.getImageDescriptor("TEMPLATE_VIEW"));
		actShowAsRawTrace.setDisabledImageDescriptor(TbImageHandler.getImageDescriptor("TEMPLATE_VIEW"));
		actShowAsRawTrace.setEnabled(true);
		
		actOption = new Action("",Action.AS_CHECK_BOX) {
			public void run() {
				// Checked gives the sash a 7:3 split, showing the options pane at 30%; unchecked
				// sets 1:0, which hides it.
				if (actOption.isChecked()) {
					view.getSashForm().setWeights(new int[] {7, 3});
				}
				else {
					view.getSashForm().setWeights(new int[] {1, 0});
				}
			}
		};
		actOption.setActionDefinitionId(ACT_OPTION_ID);
		actOption.setText(TraceToolBarMessages.getString("TraceToolbar.Option.Label"));
		actOption.setToolTipText(TraceToolBarMessages.getString("TraceToolbar.Option.Tooltip"));
		actOption.setImageDescriptor(TbImageHandler.getImageDescriptor("CHANGE_TITLE"));
		actOption.setDisabledImageDescriptor(TbImageHandler.getImageDescriptor("CHANGE_TITLE"));
		
		defaultToolBarManager.add(actOpenTraceFile);
		defaultToolBarManager.add(actOpenRemoteTraceFileViaFTP);
		defaultToolBarManager.add(new Separator());
		defaultToolBarManager.add(actRefresh);
		defaultToolBarManager.add(actSave);
		defaultToolBarManager.add(new Separator());
		defaultToolBarManager.add(actShowAsRawTrace);
		defaultToolBarManager.add(new Separator());
		defaultToolBarManager.add(actOption);

		// The toolbar items are wrapped in a single contribution item; update(true) forces the
		// widgets to be created now.
		coolBarManager.add(new ToolBarContributionItem(defaultToolBarManager));
		coolBarManager.update(true);

		// Mirrors the toolbar layout, separators included, for callers of
		// getActionContributionItemSet.
		actionMenu = new ArrayList();
		actionMenu.add(new ActionContributionItem(actOpenTraceFile));
		actionMenu.add(new ActionContributionItem(actOpenRemoteTraceFileViaFTP));
		actionMenu.add(new Separator());
		actionMenu.add(new ActionContributionItem(actRefresh));
		actionMenu.add(new ActionContributionItem(actSave));
		actionMenu.add(new Separator());
		actionMenu.add(new ActionContributionItem(actShowAsRawTrace));
		actionMenu.add(new Separator());
		actionMenu.add(new ActionContributionItem(actOption));
		
	}


	/**
	 * Fetches the chosen remote trace file into a local temporary file and opens that as Open trace
	 * file opens a local one.
	 */
	private void openRemoteTraceFile() {
		try {
			// The temporary file is created only once and deleted when the JVM exits, so repeated
			// fetches overwrite the same file.
			if (remoteCopy == null) {
				remoteCopy = File.createTempFile("remote", ".trc"); //$NON-NLS-1$ //$NON-NLS-2$
				remoteCopy.deleteOnExit();
			}
			FTPFileDialog.fetch(remoteConnectionInfo, remotePath, remoteCopy);
		} catch (IOException e) {
			Util.openUserError(getShell(), TraceToolBarMessages.getString("TraceToolbar.OpenRemoteTraceFileViaFTP.Label"), e.getMessage());
			return;
		}
		// Setting the input to the temporary copy's path is what lets actRefresh recognise a
		// remote file later.
		getTraceAnalyzeInfo().setInputFilepath(remoteCopy.getPath());
		((OpenTraceFileAction)actOpenTraceFile).setRefresh(true);
		// Opened with the refresh flag set, just as actRefresh does for a local file, then the
		// flag is cleared.
		actOpenTraceFile.run();
		((OpenTraceFileAction)actOpenTraceFile).setRefresh(false);
	}

	private int getCurrentConnection()
	{
		if (currentDatabase == null)
		{
			return -1;
		}
		
		// Compares by reference rather than equals, so only the same IDatabase object counts as a
		// match.
		for (int i=0; i < configuredDatabases.length; i++)
		{
			if (currentDatabase == configuredDatabases[i])
			{
				return i;
			}
		}
		return -1;
	}

	private String[] getConnectionNames()
	{
		String[] connectionNames = new String[configuredDatabases.length];
		for (int i = 0; i < configuredDatabases.length; i++)
		{
			connectionNames[i] = i + ". " + configuredDatabases[i].getName(); //$NON-NLS-1$
		}

		return connectionNames;
	}


	/**
	 *  コンボボックスで選択されているコネクションを返す
	 *
	 * @return コンボボックスで選択されているコネクション
	 */
	public IDatabase getCurrentDatabase()
	{
		// The local variable shadows the field; the combo index is valid for configuredDatabases
		// because both come from the same array.
		int selection = comboConnections.getSelectionIndex();
		if (selection != -1)
		{
			return configuredDatabases[selection];
		}
		else
		{
			return null;
		}
	}
	
	public boolean getAutoCommit() {
		// Returns false when the auto-commit check box does not exist or is not checked.
		return checkAutoCommit != null && checkAutoCommit.getSelection();
	}
	
	public void updateButtonStatus(boolean isNeededCommit){
		// Does nothing unless both actions exist; otherwise both are enabled or disabled together
		// according to the flag.
		if (actSelectAll == null || actCopy == null) { return; }
		if (isNeededCommit) {
			actSelectAll.setEnabled(true);
			actCopy.setEnabled(true);
		}
		else {
			actSelectAll.setEnabled(false);
			actCopy.setEnabled(false);
		}
	}


	/**
	 * ダミー
	 */
	public void widgetDefaultSelected(SelectionEvent e)
	{}


	/**
	 * コネクション選択時、未接続であれば接続する
	 */
	public void widgetSelected(SelectionEvent e)
	{
		Object source = e.getSource();
		// Only selections made in the connection combo are handled.
		if (source == comboConnections)
		{
	        if (needCommit)
	        {
	        }

	        selection = comboConnections.getSelectionIndex();
	        // Updating currentDatabase here makes a later refresh reselect this entry.
	        currentDatabase = configuredDatabases[selection];
	            
	        // Databases that are already connected are only selected; no new connection is made.
	        if (!currentDatabase.isConnected()) {
	        	
		    	try {
	        		Configuration config = (Configuration)currentDatabase.getConfiguration();
	        		String configurationName = config.getName();

	        		// The stored authorization map is keyed by configuration name, so the password
	        		// belonging to this configuration is looked up by that name.
	        		Map map = com.m.madmin.internal.core.AuthorizationInfo.getAuthorizationInfo(UIPlugin.URL, "madmin.ui", "Basic");	// Keyringから認証情報を取得
					String passwd = null;
	        		if (map != null) {
	        			passwd = (String)map.get(configurationName);
	        		}
	        		
	        		// The configured password is replaced only when a stored one was found;
	        		// otherwise the configuration keeps its own.
	        		if (passwd != null) {
	        			config.setPasswd(passwd);
	        		}
	        		
		    		NewConnectionAction newConnectionAction = new NewConnectionAction(true);
		    		Event event = new Event();
		    		// The database to connect is passed to the connection action through the
		    		// event's data field.
		    		event.data = currentDatabase;
		    		newConnectionAction.runWithEvent(event);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
	        }
		}
	}

	public void removeActionMenu()
	{
	}

	public IContributionItem[] getActionContributionItemSet()
	{
		// Returns a fresh array of the menu items in toolbar order.
		return (IContributionItem[])actionMenu.toArray(new IContributionItem[0]);
	}
	public SourceViewer getSourceViewer() {
		// Delegates to the owning view so actions holding this toolbar can reach its viewer and
		// analysis state.
		return this.view.getSourceViewer();
	}
	
	public TraceAnalyzeInfo getTraceAnalyzeInfo() {
		return this.view.getTraceAnalyzeInfo();
	}
}
