/*
 * Shows extent usage per segment for the current database, using a toolbar of filter combos
 * (object type, owner, tablespace), a minimum-extent-count field and a result area below it.
 * createPartControl opens a JDBC connection first, because createToolBar fills the combos by
 * querying it through getObjectType, getOwner and getTablespace. The Search button calls runSQL,
 * which turns each "all" entry into null and checks that the count is an integer. returnQuery then
 * builds a grouped query, and internalRunSQL runs it through an SQLRunner in the workbench window
 * and puts the results in the result composite. For database type 7 the object-type, tablespace
 * and extent queries are replaced by single-row placeholders over DUAL.
 */
package com.m.madmin.ui.views;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.platform.customs.views.MAdminViewPart;
import com.m.madmin.ui.sqleditor.result.DBAResultComposite;
import com.m.madmin.ui.sqleditor.runner.SQLResult;
import com.m.madmin.ui.sqleditor.runner.SQLRunner;
import com.m.madmin.ui.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;

public class ExtentsViewerView extends MAdminViewPart {

	public static final String ID_VIEW = "com.m.madmin.ui.views.ExtentsViewerView";

	/**
	 * These localized strings double as the first combo entry of each filter; runSQL compares the
	 * combo text against them to detect "no filter".
	 */
	public static final String ALL_OBJECTS = ViewsMessages.getString("ExtentsViewerView.Item.AllObjects");

	public static final String ALL_TABLESPACES = ViewsMessages.getString("ExtentsViewerView.Item.AllTablespaces");

	public static final String ALL_OWNERS = ViewsMessages.getString("ExtentsViewerView.Item.AllOwners");

	public static final String TAB_TITLE = ViewsMessages.getString("ExtentsViewerView.Tab.Extents.Title");

	private Combo cmbObject;

	private Combo cmbTablespace;

	private Combo cmbOwner;

	private Text txtExtents;

	private Button btnSearch;

	/**
	 * Opened once in createPartControl and used by the three lookup queries; it stays null if
	 * opening fails.
	 */
	private Connection con;

	private DBAResultComposite resultComposite;

	/**
	 * Built in createPartControl but applied to the part only in setFocus.
	 */
	private String title;

	protected int sqlType = 0;

	private final IDatabase database = CorePlugin.getDataspace().getRoot().getCurrentDatabase();

	private final int databaseIdx = CorePlugin.getDataspace().getRoot().getCurrentDatabaseIndex();

	public ExtentsViewerView() {
		super();
	}

	@Override
	public void init(IViewSite site) throws PartInitException {
		super.init(site);
	}

	@Override
	public void createPartControl(Composite parent) {
		try {
			// Must come before createToolBar, since the combos are populated from this connection.
			con = CorePlugin.getDataspace().getJdbcManager().getConnection(database);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.horizontalSpacing = 2;
		layout.verticalSpacing = 2;
		container.setLayout(layout);

		createToolBar(container);

		resultComposite = new DBAResultComposite(container, SWT.NONE);
		resultComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		title = ViewsMessages.getString("ExtentsViewerView.Title") + ' '
				+ database.getConfiguration().getConnectionInfo(databaseIdx);
	}

	@Override
	public void setFocus() {
		// The part name is reapplied on every focus.
		setPartName(title);
		cmbObject.setFocus();
	}

	private Composite createToolBar(Composite parent) {

		GridData gridData;

		Composite toolBar = new Composite(parent, SWT.NONE);
		toolBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		GridLayout layout = new GridLayout();
		// Five columns give two rows: object label, object combo, owner label, owner combo,
		// filler; then tablespace label, tablespace combo, extents label, extents text, Search
		// button.
		layout.numColumns = 5;
		toolBar.setLayout(layout);

		Label objectLabel = createLabel(toolBar, ViewsMessages.getString("ExtentsViewerView.ObjTypeLabel"));
		objectLabel.setAlignment(SWT.RIGHT);

		// Each of the three combos and the extents text gets its own GridData with width hint 100.
		gridData = new GridData(SWT.END, SWT.CENTER, false, false);
		gridData.widthHint = 100;

		cmbObject = new Combo(toolBar, SWT.READ_ONLY);
		cmbObject.setLayoutData(gridData);
		// The sentinel is added first so index 0, selected below, always means "all".
		cmbObject.add(ALL_OBJECTS);

		// A null list means the lookup failed, and the combo keeps only the sentinel; null entries
		// in a returned list are skipped.
		ArrayList list = getObjectType();
		if (list != null) {
			Iterator objectIr = getObjectType().iterator();
			while (objectIr.hasNext()) {
				String next;
				if ((next = (String) objectIr.next()) != null) {
					cmbObject.add(next);
				}
			}
		}
		cmbObject.select(0);

		Label ownerLabel = createLabel(toolBar, ViewsMessages.getString("ExtentsViewerView.OwnerLabel"));
		ownerLabel.setAlignment(SWT.RIGHT);

		gridData = new GridData(SWT.END, SWT.CENTER, false, false);
		gridData.widthHint = 100;
		cmbOwner = new Combo(toolBar, SWT.READ_ONLY);
		cmbOwner.setLayoutData(gridData);
		cmbOwner.add(ALL_OWNERS);
		list = getOwner();
		if (list != null) {
			Iterator ownerIr = getOwner().iterator();
			while (ownerIr.hasNext()) {
				String next;
				if ((next = (String) ownerIr.next()) != null) {
					cmbOwner.add(next);
				}
			}
		}
		cmbOwner.select(0);

		// The empty label fills the fifth column so the tablespace label begins the second grid
		// row.
		createLabel(toolBar, "");

		Label tablespaceLabel = createLabel(toolBar, ViewsMessages.getString("ExtentsViewerView.TablespaceLabel"));
		tablespaceLabel.setAlignment(SWT.RIGHT);

		gridData = new GridData(SWT.END, SWT.CENTER, false, false);
		gridData.widthHint = 100;
		cmbTablespace = new Combo(toolBar, SWT.READ_ONLY);
		cmbTablespace.setLayoutData(gridData);
		cmbTablespace.add(ALL_TABLESPACES);
		list = getTablespace();
		if (list != null) {
			Iterator tablespaceIr = getTablespace().iterator();
			while (tablespaceIr.hasNext()) {
				String next;
				if ((next = (String) tablespaceIr.next()) != null) {
					cmbTablespace.add(next);
				}
			}
		}
		cmbTablespace.select(0);

		Label extentsLabel = createLabel(toolBar, ViewsMessages.getString("ExtentsViewerView.ExtentsLabel"));
		extentsLabel.setAlignment(SWT.RIGHT);

		gridData = new GridData(SWT.END, SWT.CENTER, false, false);
		gridData.widthHint = 100;
		txtExtents = new Text(toolBar, SWT.BORDER);
		txtExtents.setLayoutData(gridData);
		// The default threshold of 10 lists only segments with more than 10 extents.
		txtExtents.setText("10");

		// Search 버튼 선언 및 클릭 이벤트 처리.
		btnSearch = new Button(toolBar, SWT.PUSH);
		btnSearch.setText(ViewsMessages.getString("ExtentsViewerView.SearchLabel"));
		btnSearch.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				runSQL();
			}
		});

		return toolBar;
	}

	protected Label createLabel(Composite parent, String labelContent) {

		GridData gridData;

		Label label = new Label(parent, SWT.NONE);
		label.setText(labelContent);
		label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		gridData = new GridData(SWT.END, SWT.CENTER, false, false);
		gridData.widthHint = 120;
		label.setLayoutData(gridData);
		return label;
	}

	protected ArrayList getObjectType() {

		PreparedStatement ps = null;
		ResultSet rs = null;

		// Query 실행.
		ArrayList<String> list = null;
		// Type 7 uses a one-row placeholder query instead of reading DBA_SEGMENTS.
		int databaseType = database.getConfiguration().getDatabaseType();

		String query;

		switch (databaseType) {
		/*
		 * DB Type 7 에서는 DUMMY Query 사용.
		 */
		case 7:
			query = "SELECT '' SEGMENT_TYPE FROM DUAL";
			break;
		default:
			query = "SELECT DISTINCT SEGMENT_TYPE FROM DBA_SEGMENTS ORDER BY SEGMENT_TYPE ASC";
			break;
		}
		try {
			ps = con.prepareStatement(query);
			rs = ps.executeQuery();
			// The list is created only after the query has executed; any exception resets it to
			// null, which createToolBar treats as "no entries".
			list = new ArrayList<String>();
			while (rs.next()) {
				list.add(rs.getString(1));
			}
		} catch (Exception e) {
			list = null;
			e.printStackTrace();
			// When the message contains JDBC-8033, the dialog keyed RequiredDBAPreviliege is
			// opened asynchronously on the UI thread.
			if (e.getMessage() != null && e.getMessage().contains("JDBC-8033")) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						Util.openUserError(Util.getActiveWorkbenchShell(),
								ViewsMessages.getString("ExtentsViewerView.MessageTitle"),
								ViewsMessages.getString("RequiredDBAPreviliege"));
					}
				});
			}
		} finally {
			// Errors while closing are only printed and do not change the returned list.
			try {
				if (ps != null) {
					ps.close();
				}
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	protected ArrayList getOwner() {

		PreparedStatement ps = null;
		ResultSet rs = null;

		// Query 실행.
		ArrayList<String> list = null;
		String query;

		// Unlike the other two lookups, this query has no database-type branch.
		query = "SELECT DISTINCT USERNAME FROM DBA_USERS ORDER BY USERNAME ASC";

		try {
			ps = con.prepareStatement(query);
			rs = ps.executeQuery();
			list = new ArrayList<String>();

			while (rs.next()) {
				list.add(rs.getString(1));
			}
		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	protected ArrayList getTablespace() {
		PreparedStatement ps = null;
		ResultSet rs = null;

		// Query 실행.
		ArrayList<String> list = null;
		int databaseType = database.getConfiguration().getDatabaseType();
		String query;

		switch (databaseType) {
		/*
		 * DB Type 7 에서는 DUMMY Query 사용.
		 */
		case 7:
			query = "SELECT '' TABLESPACE_NAME FROM DUAL";
			break;
		default:
			query = "SELECT DISTINCT TABLESPACE_NAME FROM DBA_TABLESPACES ORDER BY TABLESPACE_NAME ASC";
		}

		try {
			ps = con.prepareStatement(query);
			rs = ps.executeQuery();
			list = new ArrayList<String>();

			while (rs.next()) {
				list.add(rs.getString(1));
			}
		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	protected IProgressMonitor getProgressMonitor() {
		IProgressMonitor pm = null;
		IStatusLineManager manager = getStatusLineManager();
		if (manager != null)
			pm = manager.getProgressMonitor();
		// Falls back to a NullProgressMonitor when there is no status line or it has no monitor,
		// so this never returns null.
		return (pm != null) ? pm : new NullProgressMonitor();
	}

	private IStatusLineManager getStatusLineManager() {
		IActionBars actionBars = getViewSite().getActionBars();
		if (actionBars == null)
			return null;
		return actionBars.getStatusLineManager();
	}

	public void runSQL() {
		try {

			// Each sentinel becomes null, so returnQuery adds no condition for that filter.
			String type = cmbObject.getText();
			if (type.equals(ALL_OBJECTS)) {
				type = null;
			}
			String owner = cmbOwner.getText();
			if (owner.equals(ALL_OWNERS)) {
				owner = null;
			}
			String tablespace = cmbTablespace.getText();
			if (tablespace.equals(ALL_TABLESPACES)) {
				tablespace = null;
			}

			String extent = txtExtents.getText();

			try {
				// Parsing only validates the text; the trimmed text itself goes into HAVING later.
				// For example " 25 " passes and yields HAVING COUNT(EXTENT_ID) > 25, while empty
				// or non-numeric text shows the warning and stops the search.
				Integer.parseInt(extent.trim());
			} catch (Exception e) {
				Util.openUserError(getSite().getShell(),
						ViewsMessages.getString("ExtentsViewerView.WaringTitle"),
						ViewsMessages.getString("ExtentsViewerView.WarningMessage"));
				return;
			}

			String sqlText = returnQuery(type, owner, tablespace, extent);

			internalRunSQL(sqlText);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * SQL 실행.
	 */
	private void internalRunSQL(String sqlText) {

		/*
		 * SQL이 돌아갈 Database가 정상적의지 체크한다.
		 */
		if (database == null) {
			System.out.println("Selected database is null");
			return;
		}

		SQLRunner runner = new SQLRunner(database, "", sqlText, null, true, true, null);

		try {
			runner.prepareRun();
			runner.setForDBA(true);

			/*
			 * SQL Run 수행.
			 */
			try {
				// JFace runs the runner forked and cancelable. A failure here is reported in a
				// dialog, but execution still continues to the global-exception check and result
				// display.
				Util.getActiveWorkbenchWindow().run(true, true, runner);
			} catch (Exception ex) {
				ex.printStackTrace();
				if (ex.getMessage() != null && ex.getMessage().contains("JDBC-8033")) {
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							Util.openUserError(Util.getActiveWorkbenchShell(),
									ViewsMessages.getString("ExtentsViewerView.MessageTitle"),
									ViewsMessages.getString("RequiredDBAPreviliege"));
						}
					});
				} else {
					Util.openUserError(Display.getDefault().getActiveShell(),
							ViewsMessages.getString("ExtentsViewerView.MessageTitle"), ex.getMessage());
				}
			}
			/*
			 * SQL 수행 중 발생한 전역 오류 검증.
			 */
			Exception globalException = runner.getGlobalException();
			// A global exception aborts before the result area is reset and is shown through the
			// DataException handler below.
			if (globalException != null) {
				throw new DataException(ViewsMessages.getString("ExtentsViewerView.DataExceptionMessage"),
						globalException);
			}

			/*
			 * SQL 실행 결과 Tab 초기화
			 */
			resultComposite.reset();

			/*
			 * SQL 실행 결과를 가져와 Tab 영역에 refresh.
			 */
			SQLResult[] results = runner.getResults();

			// Each failed result is logged. The privilege dialog is queued at most once because
			// the loop breaks on the first JDBC-8033 match, and every result, failed ones
			// included, is still added below.
			for (int i = 0; i < results.length; i++)
				if (results[i].getException() != null) {
					System.err.println(
							ViewsMessages.getString("ExtentsViewerView.DataExceptionMessage") + results[i].getSQL());
					results[i].getException().printStackTrace();

					if (results[i].getException().getMessage().contains("JDBC-8033")) {
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								Util.openUserError(Util.getActiveWorkbenchShell(),
										ViewsMessages.getString("ExtentsViewerView.MessageTitle"),
										ViewsMessages.getString("RequiredDBAPreviliege"));
							}
						});
						break;
					}
				}
			resultComposite.addSQLResults(results, TAB_TITLE);
		} catch (DataException e) {
			e.printStackTrace();
			Util.openUserError(getSite().getShell(), ViewsMessages.getString("ExtentsViewerView.MessageTitle"),
					e.getMessage());
		}

	}

	/**
	 * Type 7 returns the placeholder immediately and ignores all filters. Otherwise "WHERE 1=1"
	 * lets each present filter append its own AND line. For example, owner HR with the other
	 * filters set to "all" and extent "10" gives: WHERE 1=1 AND OWNER = 'HR' GROUP BY ... HAVING
	 * COUNT(EXTENT_ID) > 10 ORDER BY SUM(BYTES) DESC.
	 */
	private String returnQuery(String type, String owner, String tablespace, String extent) {

		String query;
		int databaseType = database.getConfiguration().getDatabaseType();
		switch (databaseType) {
		case 7:
			query = "SELECT '' \"OWNER\", '' \"OBJECT     \",'' \"TYPE\",'' \"TABLESPACE\",'0KB' \"TOTAL SIZE\",0 \"EXTENTS\" \n"
					+ "FROM DUAL\n";
			return query;
		default:
			query = "SELECT OWNER \"OWNER\", DECODE(PARTITION_NAME, NULL, SEGMENT_NAME, '[P]' || SEGMENT_NAME || ':' || PARTITION_NAME) \"OBJECT     \","+
					"SEGMENT_TYPE \"TYPE\", TABLESPACE_NAME \"TABLESPACE\", SUM(BYTES)/1024 ||'KB' \"TOTAL SIZE\", COUNT(EXTENT_ID) \"EXTENTS\" \n" +
					"FROM DBA_EXTENTS \n" + "WHERE 1=1 \n";
		}

		// 문자열 리터럴 안의 작은따옴표는 두 번 써서 이스케이프한다.
		if (type != null && !type.trim().equals("")) {
			query += "AND SEGMENT_TYPE = '" + type.trim().replace("'", "''") + "'\n";
		}
		if (owner != null && !owner.trim().equals("")) {
			query += "AND OWNER = '" + owner.trim().replace("'", "''") + "'\n";
		}
		if (tablespace != null && !tablespace.trim().equals("")) {
			query += "AND TABLESPACE_NAME = '" + tablespace.trim().replace("'", "''") + "'\n";
		}

		// Grouping by the same DECODE expression as the select list makes each partition its own
		// row, labelled "[P]segment:partition", while unpartitioned segments are grouped by name.
		query += "GROUP BY OWNER, SEGMENT_TYPE, TABLESPACE_NAME, DECODE(PARTITION_NAME, NULL, SEGMENT_NAME, '[P]' || SEGMENT_NAME || ':' || PARTITION_NAME) \n";

		if (extent != null && !extent.trim().equals("")) {
			query += "HAVING COUNT(EXTENT_ID) > " + extent.trim() + " \n";
		}
		// The largest total byte size comes first.
		query += "ORDER BY SUM(BYTES) DESC";

		return query;

	}

	public void clearResultSet() {
		resultComposite.reset();
	}

	/**
	 * These accessors return null and the setters do nothing; the view uses its own private
	 * database field rather than exposing it.
	 */
	public IDatabase[] getAllDatabases() {
		return null;
	}

	@Override
	public IDatabase getDatabase() {
		return null;
	}

	public String getText() {
		return null;
	}

	public void setMessage(String message) {
	}

	public void setText(String text) {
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

	@Override
	public String getTitle() {
		// Returns the part name, which setFocus sets to the built title.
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
