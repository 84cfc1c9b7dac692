/*
 * Builds an Eclipse workbench view that runs a fixed set of dictionary and performance queries
 * against the dataspace's current database and shows each result in its own tab of a
 * DBAResultComposite. createPartControl lays out a refresh toolbar over a horizontal sash, with a
 * tree of item labels on the left and the result tabs on the right, then calls setPage. setPage
 * picks the query list by database type, joins it into one semicolon-terminated script and hands
 * it to internalRunSQL. internalRunSQL runs the script through SQLRunner in the workbench window
 * and loads the results. The label arrays and the query lists share one order, because selectPage
 * turns a clicked label's array index straight into a tab index.
 */
package com.m.madmin.ui.views;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.platform.customs.views.MAdminViewPart;
import com.m.madmin.ui.sqleditor.result.DBAResultComposite;
import com.m.madmin.ui.sqleditor.runner.SQLResult;
import com.m.madmin.ui.sqleditor.runner.SQLRunner;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import java.sql.Connection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;

public class DatabaseInfoView extends MAdminViewPart {
	
	/**
	 * Returned by getViewId and used as the prefix of ACT_REFRESH.
	 */
	public static final String ID_VIEW = "com.m.madmin.ui.views.DatabaseInfoView";
	/**
	 * Command definition id given to the refresh action.
	 */
	private static final String ACT_REFRESH = ID_VIEW + ".refresh";
	 
	
	/**
	 * Tree and tab labels for every database type except Oracle. Its eleven entries line up one
	 * for one with the eleven statements setPage appends in its non-Oracle branches, and
	 * internalRunSQL passes this array along with the results.
	 */
	private static final String[] DB_INFO_ITEMS = new String[] { 
		ViewsMessages.getString("DatabaseInfoView.Item.Database"), 
		ViewsMessages.getString("DatabaseInfoView.Item.Instance"),
		ViewsMessages.getString("DatabaseInfoView.Item.Version"), 
		ViewsMessages.getString("DatabaseInfoView.Item.AllUsers"),
		ViewsMessages.getString("DatabaseInfoView.Item.TSM"), 
		ViewsMessages.getString("DatabaseInfoView.Item.TSMStat"),
		ViewsMessages.getString("DatabaseInfoView.Item.ControlFiles"), 
		ViewsMessages.getString("DatabaseInfoView.Item.CurrentSession"),
		ViewsMessages.getString("DatabaseInfoView.Item.FileIO"), 
		ViewsMessages.getString("DatabaseInfoView.Item.SystemStat"),
		ViewsMessages.getString("DatabaseInfoView.Item.SystemEvent") };
	
	private static final String[] UPRIGHT_DB_INFO_ITEMS = new String[] { 
		ViewsMessages.getString("DatabaseInfoView.Item.Database"), 
		ViewsMessages.getString("DatabaseInfoView.Item.Instance"),
		ViewsMessages.getString("DatabaseInfoView.Item.Version"), 
		ViewsMessages.getString("DatabaseInfoView.Item.AllUsers"),
		ViewsMessages.getString("DatabaseInfoView.Item.USM"), 
		ViewsMessages.getString("DatabaseInfoView.Item.USMStat"),
		ViewsMessages.getString("DatabaseInfoView.Item.ControlFiles"), 
		ViewsMessages.getString("DatabaseInfoView.Item.CurrentSession"),
		ViewsMessages.getString("DatabaseInfoView.Item.FileIO"), 
		ViewsMessages.getString("DatabaseInfoView.Item.SystemStat"),
		ViewsMessages.getString("DatabaseInfoView.Item.SystemEvent") };
	
	/**
	 * Oracle labels, twenty-two entries in the same order as the twenty-two Oracle statements
	 * appended by setPage.
	 */
	private static final String[] ORACLE_DB_INFO_ITEMS = new String[] { 
		ViewsMessages.getString("DatabaseInfoView.Item.Database"), 
		ViewsMessages.getString("DatabaseInfoView.Item.Instance"),
		ViewsMessages.getString("DatabaseInfoView.Item.Version"),
		ViewsMessages.getString("DatabaseInfoView.Item.Option"), 
		ViewsMessages.getString("DatabaseInfoView.Item.SessionUser"),
		ViewsMessages.getString("DatabaseInfoView.Item.AllUsers"), 
		ViewsMessages.getString("DatabaseInfoView.Item.ResourceLimit"),
		ViewsMessages.getString("DatabaseInfoView.Item.SGA"), 
		ViewsMessages.getString("DatabaseInfoView.Item.SGAStat"),
		ViewsMessages.getString("DatabaseInfoView.Item.ControlFiles"), 
		ViewsMessages.getString("DatabaseInfoView.Item.Tablespace"),
		ViewsMessages.getString("DatabaseInfoView.Item.Datafile"),
		ViewsMessages.getString("DatabaseInfoView.Item.Log"), 
		ViewsMessages.getString("DatabaseInfoView.Item.RollbackSegment"),
		ViewsMessages.getString("DatabaseInfoView.Item.SystemParam"),
		ViewsMessages.getString("DatabaseInfoView.Item.SessionParam"),
		ViewsMessages.getString("DatabaseInfoView.Item.HiddenParam"),
		ViewsMessages.getString("DatabaseInfoView.Item.NLSParam"), 
		ViewsMessages.getString("DatabaseInfoView.Item.SystemStat"),
		ViewsMessages.getString("DatabaseInfoView.Item.SystemStat"),
		ViewsMessages.getString("DatabaseInfoView.Item.SystemEvent"),
		ViewsMessages.getString("DatabaseInfoView.Item.EventName")
	};
	
	/**
	 * Turns single-row V$DATABASE columns into NAME/VALUE rows, one UNION ALL branch per column.
	 * Numbers and dates go through TO_CHAR so every branch yields a string in the VALUE column,
	 * with dates formatted as YYYY-MM-DD HH24:MI:SS.
	 */
	private static final String QUERY_DATABASE                     = "SELECT 'DBID ' \"NAME      \" , TO_CHAR(DBID) \"VALUE     \" FROM V$DATABASE  UNION ALL SELECT 'NAME ' ,  NAME  FROM V$DATABASE  UNION ALL SELECT 'CREATE_DATE ', TO_CHAR(CREATE_DATE,'YYYY-MM-DD HH24:MI:SS')  FROM V$DATABASE  UNION ALL SELECT 'OPEN_MODE ' ,  OPEN_MODE FROM V$DATABASE  UNION ALL SELECT 'LOG_MODE ' , LOG_MODE FROM V$DATABASE  UNION ALL SELECT 'CURRENT_TSN ' ,  TO_CHAR(CURRENT_TSN) FROM V$DATABASE  UNION ALL SELECT 'RESETLOG_TSN ' ,  TO_CHAR(RESETLOG_TSN) FROM V$DATABASE  UNION ALL SELECT 'PREV_RESETLOG_TSN ' ,  TO_CHAR(PREV_RESETLOG_TSN) FROM V$DATABASE  UNION ALL SELECT 'CKPT_TSN ' ,  TO_CHAR(CKPT_TSN) FROM V$DATABASE  UNION ALL SELECT 'CKPT_DATE ' ,TO_CHAR(CKPT_DATE,'YYYY-MM-DD HH24:MI:SS')  FROM V$DATABASE   ";
	/**
	 * Uses the same NAME/VALUE layout, drawing rows from the instance table, from V$DATABASE, and
	 * from a scalar subquery on the properties table. That subquery is selected from DUAL, so it
	 * contributes exactly one row.
	 */
	private static final String QUERY_INSTANCE                     = "SELECT  'INSTANCE_NAME ' \"NAME      \", I.INSTANCE_NAME  \"VALUE     \" FROM   SYS._VT_INSTANCE I UNION ALL SELECT 'DATABASE NAME ' , D.NAME            FROM V$DATABASE D UNION ALL SELECT 'STATUS ', I.STATUS       FROM SYS._VT_INSTANCE I     UNION ALL SELECT 'NSL_CHARACTERSET ',  (SELECT VALUE FROM SYS._DD_PROPS  WHERE NAME = 'NLS_CHARACTERSET')  FROM DUAL UNION ALL SELECT 'LOG MODE ', D.LOG_MODE   FROM V$DATABASE D UNION ALL SELECT 'DB CREATE TIME ', TO_CHAR(D.CREATE_DATE,'YYYY-MM-DD hh24:mi:ss') FROM V$DATABASE D ";
	/**
	 * Lists version name/value pairs, leaving out the row named SHM_VERSION.
	 */
	private static final String QUERY_VERSION                      = "SELECT NAME \"NAME      \", VALUE \"VALUE     \" FROM SYS._VT_VERSION WHERE NAME <> 'SHM_VERSION'";
	private static final String QUERY_ALL_USERS                    = "SELECT * FROM DBA_USERS ORDER BY USERNAME";
	/**
	 * Memory summary as a single labelled text column. Each branch concatenates a padded caption
	 * with a size from V$SGA or a parameter value; a DB_BLOCK_SIZE of 8192, for example, comes out
	 * as the DB BLOCK SIZE caption followed by 8192.
	 */
	private static final String QUERY_TSM                          = "SELECT 'SHARED MEMORY  : '||TOTAL     AS \"SM(SHARED MEMORY)\" FROM   V$SGA WHERE  NAME = 'SHARED MEMORY' UNION ALL SELECT 'SHARED CACHE SIZE     : '||TOTAL FROM   V$SGA WHERE  NAME = 'SHARED POOL MEMORY' UNION ALL SELECT 'DATABASE BUFFER SIZE  : '||VALUE FROM   SYS._VT_PARAMETER  WHERE NAME='DB_CACHE_SIZE' UNION ALL             SELECT 'DB BLOCK SIZE         : '||VALUE FROM   SYS._VT_PARAMETER WHERE  NAME = 'DB_BLOCK_SIZE' UNION ALL SELECT 'REDO LOG BFFER SIZE   : '||VALUE FROM   SYS._VT_PARAMETER WHERE  NAME = 'LOG_BUFFER' ";
	/**
	 * Has the same text as QUERY_TSM; setPage appends it only for database type 7.
	 */
	private static final String QUERY_USM                          = "SELECT 'SHARED MEMORY  : '||TOTAL     AS \"SM(SHARED MEMORY)\" FROM   V$SGA WHERE  NAME = 'SHARED MEMORY' UNION ALL SELECT 'SHARED CACHE SIZE     : '||TOTAL FROM   V$SGA WHERE  NAME = 'SHARED POOL MEMORY' UNION ALL SELECT 'DATABASE BUFFER SIZE  : '||VALUE FROM   SYS._VT_PARAMETER  WHERE NAME='DB_CACHE_SIZE' UNION ALL             SELECT 'DB BLOCK SIZE         : '||VALUE FROM   SYS._VT_PARAMETER WHERE  NAME = 'DB_BLOCK_SIZE' UNION ALL SELECT 'REDO LOG BFFER SIZE   : '||VALUE FROM   SYS._VT_PARAMETER WHERE  NAME = 'LOG_BUFFER' ";
	private static final String QUERY_TSM_STAT                     = "SELECT NAME \"NAME      \", \"SIZE\" \"SIZE     \" FROM V$SGASTAT ORDER BY 1";
	private static final String QUERY_CONTROL_FILE                 = "SELECT NAME \"CONTROL FILE NAME       \", STATUS FROM V$CONTROLFILE";
	/**
	 * Lists sessions whose TYPE is not AGENT. PGA_USED_MEM is divided by 1024 into the WPM(K)
	 * column, so 2097152 becomes 2048.
	 */
	private static final String QUERY_CURRENT_SESSION              = "SELECT SID, SERIAL#, USERNAME,LOGON_TIME,IPADDR, PROG_NAME,  PGA_USED_MEM/1024 \"WPM(K)\" FROM   V$SESSION WHERE TYPE <> 'AGENT' ";
	/**
	 * Per-datafile I/O share, joining V$DATAFILE, V$FILESTAT and DBA_DATA_FILES on file number.
	 * Each percentage divides the file's count by the total over V$FILESTAT, times 100, rounded to
	 * one decimal; 25 reads out of 200 gives 12.5. The write total passes through DECODE, which
	 * swaps a total of 0 for 1, so with no writes anywhere P_WRITE(%) is 0. AVGIOTIM is divided by
	 * 1000 and rounded to three decimals.
	 */
	private static final String QUERY_FILE_IO_TB3                  = "SELECT FL.TABLESPACE_NAME, DF.NAME FILE_NAME, FS.PHYRDS, FS.PHYWRTS, ROUND((PHYRDS/(SELECT SUM(PHYRDS) FROM V$FILESTAT))*100, 1) \"P_READ(%)\", ROUND((PHYWRTS/DECODE((SELECT SUM(PHYWRTS)FROM V$FILESTAT), 0, 1, (SELECT SUM(PHYWRTS)FROM V$FILESTAT))) *100, 1) \"P_WRITE(%)\", ROUND((PHYRDS+PHYWRTS)/(SELECT SUM(PHYRDS)+SUM(PHYWRTS) FROM V$FILESTAT)*100, 1) \"TOTAL_IO(%)\", ROUND(FS.AVGIOTIM/1000,3) \"AVG_TIME(MSEC)\" FROM V$DATAFILE DF, V$FILESTAT FS, DBA_DATA_FILES FL WHERE DF.FILE# = FS.FILE# AND DF.FILE# = FL.FILE_ID";
	/**
	 * Has the same eight column names as QUERY_FILE_IO_TB3, but fills them with an empty
	 * tablespace name and zeros. It lists files from V$IMAGEFILE joined to DBA_DATA_FILES, and
	 * setPage uses it in the file I/O slot for database type 7.
	 */
	private static final String QUERY_FILE_IO_NB3                  = "SELECT '' TABLESPACE_NAME, DF.NAME FILE_NAME, 0 PHYRDS, 0 PHYWRTS, 0 \"P_READ(%)\", 0 \"P_WRITE(%)\", 0 \"TOTAL_IO(%)\", 0 \"AVG_TIME(MSEC)\" FROM V$IMAGEFILE DF, DBA_DATA_FILES FL WHERE DF.FILE# = FL.FILE_ID";
	private static final String QUERY_SYSTEM_STAT                  = "SELECT STAT#, NAME \"NAME                  \",VALUE FROM V$SYSSTAT ORDER BY NAME";
	private static final String QUERY_SYSTEM_EVENT                 = "SELECT NAME \"NAME      \", TOTAL_WAITS, TOTAL_TIMEOUTS, TIME_WAITED, AVERAGE_WAIT, MAX_WAIT, ROWNUM LINE FROM V$SYSTEM_EVENT ORDER BY NAME";
	
	/** Oracle 별 Query */
	private static final String QUERY_DATABASE_ORA                 = "SELECT * FROM v$database";
	private static final String QUERY_INSTANCE_ORA                 = "SELECT * FROM v$instance";
	private static final String QUERY_VERSION_ORA                  = "SELECT * FROM v$version";
	private static final String QUERY_OPTION_ORA                   = "SELECT * FROM v$option order by parameter";
	private static final String QUERY_SESSION_USER_ORA             = "SELECT * FROM user_users";
	private static final String QUERY_ALL_USER_ORA                 = "SELECT * from DBA_USERS";
	private static final String QUERY_RESOURCE_LIMIT_ORA           = "SELECT * FROM v$resource_limit order by resource_name";
	private static final String QUERY_SGA_ORA                      = "SELECT * FROM v$sga";
	private static final String QUERY_SGA_STAT_ORA                 = "SELECT * FROM v$sgastat";
	private static final String QUERY_CONTROLLFILE_ORA             = "SELECT * FROM v$controlfile";
	/**
	 * The (+) outer joins keep tablespaces that have no data files or no temp files, and nvl turns
	 * their missing counts and sizes into 0. A tablespace with data files of 100 and 50 bytes and
	 * no temp files yields data_files 2 and Bytes 150.
	 */
	private static final String QUERY_TABLESPACE_ORA               = "SELECT ts.*, nvl(f.num, 0) + nvl(t.num, 0) as data_files, "
		+ " nvl(f.bytes, 0) + nvl(t.bytes, 0) as Bytes "
		+ " FROM sys.dba_tablespaces ts, "
		+ " (select tablespace_name, "
		+ "\t\t count(*) as num, "
		+ "\t\t\t sum(bytes) as bytes "
		+ "\tfrom sys.dba_data_files group by tablespace_name) f, "
		+ " (select tablespace_name, "
		+ "\t\t\t count(*) as num, "
		+ "\t\t\t  sum(bytes) as bytes "
		+ "\t\t\t  from sys.dba_temp_files group by tablespace_name) t "
		+ " where ts.tablespace_name = f.tablespace_name(+) "
		+ " and ts.tablespace_name = t.tablespace_name(+)  "
		+ " order by 1 ";
	/**
	 * Temp-file rows get an extra empty ONLINE_STATUS column so the two halves of the UNION ALL
	 * line up column for column. The combined rows are sorted by the first column.
	 */
	private static final String QUERY_DATAFILE_ORA       = 
		"SELECT * FROM sys.dba_data_files union all SELECT t.*,''  as \"ONLINE_STATUS\" FROM sys.dba_temp_files t  order by 1";
	/**
	 * Pairs each redo log member with its group's V$LOG row through GROUP#.
	 */
	private static final String QUERY_LOG_ORA                      = "SELECT a.member, a.status as file_status, a.type, b.* FROM v$logfile a, v$log b WHERE a.GROUP# = b.GROUP#";
	/**
	 * The (+) outer join keeps rollback segments that have no matching V$ROLLSTAT row; their b.*
	 * columns come back null.
	 */
	private static final String QUERY_ROLLBACK_SEGEMENT_ORA        = "SELECT a.*, b.* FROM sys.dba_rollback_segs a, v$rollstat b WHERE a.segment_id = b.usn(+)";
	private static final String QUERY_SYSTEM_PARAMETER_ORA         = "SELECT * FROM v$system_parameter order by name";
	private static final String QUERY_SESSION_PARAMETER_ORA        = "SELECT * FROM v$parameter  order by name";
	/**
	 * Reads parameter names and current values from x$ksppi and x$ksppcv matched on indx. It drops
	 * any parameter whose indx+1 appears as num in v$parameter, leaving only parameters absent
	 * from v$parameter. Flags are decoded with bitand: a ksppstvf of 1 gives ISMODIFIED MODIFIED
	 * (1 AND 7 = 1) and ISADJUSTED FALSE (1 AND 2 = 0). The use_nl hint asks the optimizer for
	 * nested-loop joins.
	 */
	private static final String QUERY_HIDDEN_PARAMETER_ORA         = ""
		+ "\tselect /*+ use_nl(x y) */ "
		+ "   x.indx+1 NUM, "
		+ "\t ksppinm NAME, "
		+ "\t ksppity TYPE, "
		+ "\t ksppstvl VALUE, "
		+ "\t ksppstdf ISDEFAULT, "
		+ "\t decode(bitand(ksppiflg/256, 1), 1, 'TRUE', 'FALSE') ISSES_MODIFIABLE , "
		+ "\t decode(bitand(ksppiflg/65536, 3), 1, 'IMMEDIATE', 2,'DEFERRED', 3, 'IMMEDIATE', 'FALSE') ISSYS_MODIFIABLE , "
		+ "\t decode(bitand(ksppstvf, 7), 1, 'MODIFIED', 4, 'SYSTEM_MOD', 'FALSE') ISMODIFIED , "
		+ "\t decode(bitand(ksppstvf, 2), 2, 'TRUE', 'FALSE') ISADJUSTED , "
		+ "\t ksppdesc DESCRIPTION "
		+ "  from x$ksppi x, "
		+ "  x$ksppcv y "
		+ " WHERE x.indx = y.indx "
		+ "  and x.indx+1 not in (select distinct num from v$parameter) "
		+ " order by ksppinm\t";
	private static final String QUERY_NLS_PARAMETER_ORA            = "SELECT * FROM v$nls_parameters order by parameter";
	private static final String QUERY_SYSTEM_STAT_ORA              = "SELECT * FROM v$sysstat ORDER BY name";
	/**
	 * Statistics of the session running the script: v$mystat with rownum = 1 yields one sid, and
	 * statistic# joins each value to its name.
	 */
	private static final String QUERY_SESSION_STAT_ORA             = ""
		+ "SELECT ses.statistic#, name, class, value FROM "
		+ "v$sesstat ses, v$statname name WHERE ses.statistic# = name.statistic#"
		+ " AND  sid = (SELECT sid FROM v$mystat WHERE rownum = 1) ORDER BY name ";
	private static final String QUERY_SYSTEM_EVENTS_ORA            = "SELECT * FROM v$system_event ORDER BY event";
	private static final String QUERY_EVENT_NAME_ORA               = "SELECT * FROM v$event_name order by name";
	
	/**
	 * Left-hand item tree, filled once by createTreeComposite.
	 */
	private Tree tree;
	private CoolBar coolBar;
	private CoolBarManager coolBarManager;
	private ToolBarManager defaultToolBarManager;

	private SashForm sashForm;

	// Results
	private DBAResultComposite resultComposite;
	private Composite treeComposite;
	// Actions
	private Action actRefresh;
	
	/** 윈도우 타이틀 */
	private String title;
	
	/** 디비 */
	private final IDatabase database = CorePlugin.getDataspace()
	.getRoot().getCurrentDatabase();
	/**
	 * This index and database are both read from the dataspace's current database when the view
	 * object is constructed. Both are final, so the view stays bound to that database even if the
	 * current one changes later. The index is passed to getConnectionInfo for the tree root and
	 * for the title.
	 */
	private final int databaseIdx = CorePlugin.getDataspace()
	.getRoot().getCurrentDatabaseIndex();
	
	protected int sqlType = 0;

	@Override
	public void init(IViewSite site) throws PartInitException {
		super.init(site);
	}
	
	/*
	 * (non-Javadoc) Method declared on IWorkbenchPart.
	 */
	public void createPartControl(Composite parent) {
		
		// Asks the JDBC manager for a connection to the database. The returned object is not kept,
		// and any exception is only printed, so the controls are still built.
		try{
			CorePlugin.getDataspace().getJdbcManager().getConnection(database);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Two-pixel gaps separate the toolbar row from the sash row.
		layout.horizontalSpacing = 2;
		layout.verticalSpacing = 2;
		container.setLayout(layout);
		
		createToolBar(container);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		
		// The sash holds the tree and then the result composite, in creation order. setWeights
		// later splits the width 3:7, giving 30% to the tree and 70% to the results.
		sashForm = new SashForm(container, SWT.SMOOTH);
		gridData = new GridData(GridData.FILL_BOTH);
		sashForm.setLayoutData(gridData);
		// Set orientation
		sashForm.setOrientation(SWT.HORIZONTAL);
		
		createTreeComposite(sashForm);
		
		// Must exist before setPage runs, since internalRunSQL resets and fills it.
		resultComposite = new DBAResultComposite(sashForm, SWT.NONE);
		resultComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Runs all queries once while the view opens; the refresh action repeats this.
		setPage();
		
		sashForm.setWeights(new int[] { 3, 7 });
		// Stored for setFocus, which applies it as the part name.
		title = ViewsMessages.getString("DatabaseInfoView.Title") + ' ' +
				database.getConfiguration().getConnectionInfo(databaseIdx);
		
	}
	

	@Override
	public void setFocus() {
		// The part name is reapplied on every focus, and getTitle reads it back.
		setPartName(title);
		treeComposite.setFocus();
	}
	
	/**
	 * Hosts the single refresh action in a flat cool bar placed in the first row of the
	 * container's grid.
	 */
	private void createToolBar(Composite parent) {
		coolBar = new CoolBar(parent, SWT.FLAT);
		coolBarManager = new CoolBarManager(coolBar);
		defaultToolBarManager = new ToolBarManager(SWT.FLAT);
		
		// Refresh reruns the whole script through setPage; no single tab can be refreshed on its
		// own.
		actRefresh = new Action() {
			public void run() {
				setPage();
				
			}
		};
		actRefresh.setActionDefinitionId(ACT_REFRESH);
		actRefresh.setText(ViewsMessages.getString("DatabaseInfoView.Action.Refresh.Label"));
		actRefresh.setToolTipText(ViewsMessages.getString("DatabaseInfoView.Action.Refresh.Tooltip"));
		// The same REFRESH image is used for the enabled and disabled states.
		actRefresh.setImageDescriptor(TbImageHandler
				.getImageDescriptor("REFRESH"));
		actRefresh.setDisabledImageDescriptor(TbImageHandler
				.getImageDescriptor("REFRESH"));
		defaultToolBarManager.add(actRefresh);
		
		// update(true) forces the cool bar to rebuild, so the new tool bar item shows right away.
		coolBarManager.add(new ToolBarContributionItem(defaultToolBarManager));
		coolBarManager.update(true);
	}
	
	/**
	 * The Tree Composite
	 */
	public void createTreeComposite(Composite parent) {
		
		// Builds the left pane: a single-selection tree whose root shows the connection info and
		// whose children carry the labels for the current database type. Selecting any item calls
		// selectPage with its text.
		treeComposite = new Composite(parent, SWT.NONE);
		treeComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		treeComposite.setLayout(new GridLayout());
		
		tree = new Tree(treeComposite, SWT.SINGLE);
		tree.setLayoutData(new GridData(GridData.FILL_BOTH));
		tree.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				TreeItem[] items = tree.getSelection();
				// SWT.SINGLE allows at most one selected item, and the length check skips an empty
				// selection.
				if(items != null && items.length == 1) {
					selectPage(items[0].getText());
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		// The root's text is the connection info rather than an item label, so clicking the root
		// makes selectPage fall back to tab 0.
		TreeItem rootItem = new TreeItem(tree, SWT.NONE);
		rootItem.setText(database.getConfiguration().getConnectionInfo(databaseIdx));
		rootItem.setImage(TbImageHandler.getImage("DATABASE_SELECT"));
		
		int databaseType = database.getConfiguration().getDatabaseType();
		// Only Oracle gets the Oracle item list. Every other type, including 7, shows
		// DB_INFO_ITEMS.
		switch (databaseType) {
			case IConfiguration.ORACLE:
				for(int i = 0; i < ORACLE_DB_INFO_ITEMS.length; i++) {
					// Each child's text is the string selectPage later matches against the label
					// array.
					TreeItem treeItem = new TreeItem(rootItem, 1);
					treeItem.setText(ORACLE_DB_INFO_ITEMS[i]);
					treeItem.setImage(TbImageHandler.getImage("DBNAME"));
				}
				break;
			default:
				for(int i = 0; i < DB_INFO_ITEMS.length; i++) {
					TreeItem treeItem = new TreeItem(rootItem, 1);
					treeItem.setText(DB_INFO_ITEMS[i]);
					treeItem.setImage(TbImageHandler.getImage("DBNAME"));
				}
			break;
		}		
		// Expanded at once so all item labels are visible without a click.
		rootItem.setExpanded(true);
	}
	
	
	/**
	 * Maps a clicked label to a result tab through its index in the label array for the database
	 * type. For a non-Oracle database, Version is index 2, so tab 2 is selected; the first equal
	 * label wins. A null or blank name does nothing. A name found in no array, such as the root's
	 * connection text, selects tab 0.
	 */
	protected void selectPage(String pageName) {

		if (pageName == null || pageName.trim().equals("")) {
			return;
		}

		int databaseType = database.getConfiguration().getDatabaseType();
		switch (databaseType) {
		case IConfiguration.ORACLE:
			for(int i = 0; i < ORACLE_DB_INFO_ITEMS.length; i++) {
				if(pageName.equals(ORACLE_DB_INFO_ITEMS[i])) {
					resultComposite.getFolder().setSelection(i);
					return;
				}
			}
			break;
		default:
			for(int i = 0; i < DB_INFO_ITEMS.length; i++) {
				if(pageName.equals(DB_INFO_ITEMS[i])) {
					resultComposite.getFolder().setSelection(i);
					return;
				}
			}
		}
		resultComposite.getFolder().setSelection(0);
	}

	
	/**
	 * Builds one script of statements, each ending in a semicolon, in the same order as the label
	 * array for the type, then runs it. Type 7 swaps QUERY_USM for QUERY_TSM and QUERY_FILE_IO_NB3
	 * for QUERY_FILE_IO_TB3 in the same slots, so it still has eleven statements.
	 */
	protected void setPage() {
		int databaseType = database.getConfiguration().getDatabaseType();
		StringBuilder sql = new StringBuilder();
		
		switch (databaseType) {
			// TIBERO_6X and TIBERO_5X run the same statements as the default branch.
			case IConfiguration.TIBERO_6X:
			case IConfiguration.TIBERO_5X:				
				sql.append(QUERY_DATABASE).append(";");
				sql.append(QUERY_INSTANCE).append(";");
				sql.append(QUERY_VERSION).append(";");
				sql.append(QUERY_ALL_USERS).append(";");
				sql.append(QUERY_TSM).append(";");
				sql.append(QUERY_TSM_STAT).append(";");
				sql.append(QUERY_CONTROL_FILE).append(";");
				sql.append(QUERY_CURRENT_SESSION).append(";");
				sql.append(QUERY_FILE_IO_TB3).append(";");
				sql.append(QUERY_SYSTEM_STAT).append(";");
				sql.append(QUERY_SYSTEM_EVENT).append(";");
				break;
			// Appends one statement per ORACLE_DB_INFO_ITEMS entry, in the same order.
			case IConfiguration.ORACLE:
				sql.append(QUERY_DATABASE_ORA).append(";");
				sql.append(QUERY_INSTANCE_ORA).append(";");
				sql.append(QUERY_VERSION_ORA).append(";");
				sql.append(QUERY_OPTION_ORA).append(";");
				sql.append(QUERY_SESSION_USER_ORA).append(";");
				sql.append(QUERY_ALL_USER_ORA).append(";");
				sql.append(QUERY_RESOURCE_LIMIT_ORA).append(";");
				sql.append(QUERY_SGA_ORA).append(";");
				sql.append(QUERY_SGA_STAT_ORA).append(";");
				sql.append(QUERY_CONTROLLFILE_ORA).append(";");
				sql.append(QUERY_TABLESPACE_ORA).append(";");
				sql.append(QUERY_DATAFILE_ORA).append(";");
				sql.append(QUERY_LOG_ORA).append(";");
				sql.append(QUERY_ROLLBACK_SEGEMENT_ORA).append(";");
				sql.append(QUERY_SYSTEM_PARAMETER_ORA).append(";");
				sql.append(QUERY_SESSION_PARAMETER_ORA).append(";");
				sql.append(QUERY_HIDDEN_PARAMETER_ORA).append(";");
				sql.append(QUERY_NLS_PARAMETER_ORA).append(";");
				sql.append(QUERY_SYSTEM_STAT_ORA).append(";");
				sql.append(QUERY_SESSION_STAT_ORA).append(";");
				sql.append(QUERY_SYSTEM_EVENTS_ORA).append(";");
				sql.append(QUERY_EVENT_NAME_ORA).append(";");
				break;
			// Here the USM result lands in the slot that DB_INFO_ITEMS labels with its TSM entry.
			case 7:
				sql.append(QUERY_DATABASE).append(";");
				sql.append(QUERY_INSTANCE).append(";");
				sql.append(QUERY_VERSION).append(";");
				sql.append(QUERY_ALL_USERS).append(";");
				sql.append(QUERY_USM).append(";");
				sql.append(QUERY_TSM_STAT).append(";");
				sql.append(QUERY_CONTROL_FILE).append(";");
				sql.append(QUERY_CURRENT_SESSION).append(";");
				sql.append(QUERY_FILE_IO_NB3).append(";");
				sql.append(QUERY_SYSTEM_STAT).append(";");
				sql.append(QUERY_SYSTEM_EVENT).append(";");
				break;
			default:
				sql.append(QUERY_DATABASE).append(";");
				sql.append(QUERY_INSTANCE).append(";");
				sql.append(QUERY_VERSION).append(";");
				sql.append(QUERY_ALL_USERS).append(";");
				sql.append(QUERY_TSM).append(";");
				sql.append(QUERY_TSM_STAT).append(";");
				sql.append(QUERY_CONTROL_FILE).append(";");
				sql.append(QUERY_CURRENT_SESSION).append(";");
				sql.append(QUERY_FILE_IO_TB3).append(";"); // 무조건 tb3
				sql.append(QUERY_SYSTEM_STAT).append(";");
				sql.append(QUERY_SYSTEM_EVENT).append(";");
		}
		// internalRunSQL loads results only after the runner has finished, so the tabs are filled
		// when this returns.
		internalRunSQL(sql.toString());
	}
	
	/**
	 * Makes a right-aligned, vertically centred label with a 75-pixel width hint, in the font
	 * registered as madmin.ui.dialog.textfont.
	 */
	protected Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(JFaceResources
				.getFont("madmin.ui.dialog.textfont"));
		
		GridData gridData_1 = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gridData_1.widthHint = 75;
		label.setLayoutData(gridData_1);
		
		return label;
	}
	
	/**
	 * Never returns null: it gives the status line's monitor when there is one, and a
	 * NullProgressMonitor otherwise.
	 */
	protected IProgressMonitor getProgressMonitor() {
		IProgressMonitor pm = null;
		IStatusLineManager manager = getStatusLineManager();
		if (manager != null) {
			pm = manager.getProgressMonitor();
		}
		return pm != null ? pm : new NullProgressMonitor();
	}
	
	/**
	 * Returns null when the view site has no action bars, which getProgressMonitor treats like a
	 * missing monitor.
	 */
	private IStatusLineManager getStatusLineManager() {
		IActionBars actionBars = getViewSite().getActionBars();
		if (actionBars == null) {
			return null;
		}
		return actionBars.getStatusLineManager();
	}
	
	/**
	 * Runs the script and fills the result tabs. A null database prints a message and leaves the
	 * tabs untouched. A runner-level failure is wrapped in DataException and shown in a dialog,
	 * leaving the old results. Failures of single statements are only printed, and the remaining
	 * results still load.
	 */
	private void internalRunSQL(String sqlText) {
		if(database == null) {
			System.out.println("Selected database is null");
			return;
		}
		
		// Create SQLRunner
		SQLRunner runner = new SQLRunner(database, "", sqlText, null, true,
				true, null);
		
		try {
			// prepareRun and setForDBA(true) both happen before the workbench window executes the
			// runner.
			runner.prepareRun();
			runner.setForDBA(true);
			
			try {
				// run(true, true, runner) executes the runner as a cancelable operation forked off
				// the UI thread. The call blocks until the operation finishes, so the results
				// below are complete.
				Util.getActiveWorkbenchWindow().run(true, true, runner);
			} catch (Exception ex) {
				// An exception from starting or running the operation is shown to the user, but
				// processing continues with whatever the runner recorded.
				ex.printStackTrace();
				Util.openUserError(Display.getDefault().getActiveShell(),
						ViewsMessages.getString("DatabaseInfoView.MessageTitle"),
						ex.getMessage());
			}
			
			// A runner-level failure skips the reset below, so the tabs keep the previous run's
			// results, and the catch at the end shows the message.
			Exception globalException = runner.getGlobalException();
			if (globalException != null) {
				throw new DataException(
						ViewsMessages.getString("DatabaseInfoView.DataExceptionMessage"),//$NON-NLS-1$
						
						globalException);
			}
			
			// Cleared only after the runner-level check has passed.
			resultComposite.reset();
			
			SQLResult[] results = runner.getResults();
			for (int i = 0; i < results.length; i++) {
				// Each failed statement is logged with its SQL text. The loop moves on to the next
				// result unless the message contains JDBC-8033.
				if (results[i].getException() != null) {
					System.err.println(ViewsMessages
							.getString("DatabaseInfoView.DataExceptionMessage") //$NON-NLS-1$
							+ results[i].getSQL());
					results[i].getException().printStackTrace();
					// On JDBC-8033 a privilege dialog is queued with asyncExec to open later on
					// the UI thread. The break ends the loop, so later failures are not logged,
					// but all results are still added below.
					if(results[i].getException().getMessage().contains("JDBC-8033")) {
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								Util.openUserError(Util.getActiveWorkbenchShell(),
										ViewsMessages.getString("DatabaseInfoView.MessageTitle"),
										ViewsMessages.getString("RequiredDBAPreviliege")); 
							}
						});
						break;
					}
					
					
				}
			}
			
			// Results, failed ones included, are paired with the same label array the tree uses.
			int databaseType = database.getConfiguration().getDatabaseType();
			switch (databaseType) {
			case IConfiguration.ORACLE:  
				resultComposite.addSQLResults(results, ORACLE_DB_INFO_ITEMS);
				break;
			default:
				resultComposite.addSQLResults(results, DB_INFO_ITEMS);
				break;
			}
		} catch (DataException e) {
			e.printStackTrace();
			// Shows the DataException message in a dialog on the view's shell.
			Util.openUserError(getSite().getShell(), ViewsMessages
					.getString("DatabaseInfoView.MessageTitle") , e //$NON-NLS-1$
					.getMessage());
		}
	}
	
	/**
	 * Empties the result tabs; the tree keeps its items.
	 */
	public void clearResultSet(){
		resultComposite.reset();
	}

	/**
	 * Returns null. getDatabase, getText, getConnection, getDataBase and
	 * getActionContributionItemSet below do the same, and setMessage, setText, clearText,
	 * setDatabase, refreshDatabase and removeActions have empty bodies.
	 */
	public IDatabase[] getAllDatabases() {
		return null;
	}
	
	/**
	 * Returns null rather than the database field, so callers using this method never receive the
	 * view's database.
	 */
	@Override
	public IDatabase getDatabase() {
		return null;
	}
	
	public String getText() {
		return null;
	}
	
	public void setMessage(String message) {
		
	}
	
	public void setText(String sql) {
		
	}
	
	public void clearText() {
		
	}
	
	public Connection getConnection() {
		return null;
	}

	public IDatabase getDataBase() {
		return null;
	}
	
	@Override
	public void setDatabase(IDatabase database) {
		
	}
	
	@Override
	public String getViewId() {
		return ID_VIEW;
	}
	
	@Override
	public void refreshDatabase() {
		
	}
	
	/**
	 * Returns the part name, which equals the stored title once setFocus has run.
	 */
	@Override
	public String getTitle() {
		return getPartName();
	}
	
	@Override
	public void removeActions() {
		
	}
	
	@Override
	public IContributionItem[] getActionContributionItemSet() {
		return null;
	}
	
}
