/*
 * Shows a table of database user accounts as the Users tab of the security view. The
 * three-argument constructor sets isOracle once, and that flag chooses the table columns in
 * createControls, the query and row mapping in getList, and the cell texts in TableLabelProvider,
 * so these three places must stay in step. getList queries dba_users through the shared JDBC
 * manager and turns each row into a DbaUserDetailInfoVO. refresh runs the query again and resets
 * the viewer input. When the query fails, an error dialog is queued on the UI thread and the table
 * is left empty.
 */
package com.m.madmin.ui.views.dba.security;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.dto.security.DbaUserDetailInfoVO;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.session.tibero.tb3.Messages;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.ViewsMessages;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * 보안 관리 View - Users Tab
 */
public class UsersDetailViewer extends Composite {

	private IDatabase database;
	/**
	 * Holds the rows from the last getList call and is replaced on every load.
	 */
	private List list = new ArrayList();
	private TableViewer tableViewer;
	/**
	 * Set in createControls with one width per column: eight entries for Oracle, six for other
	 * types.
	 */
	private int[] columnWidths;
	/**
	 * Set in the three-argument constructor before createControls reads it.
	 */
	private boolean isOracle = false;

	/**
	 * This constructor leaves database null and builds no controls. The three-argument constructor
	 * calls it first.
	 */
	public UsersDetailViewer(Composite parent, int style) {
		super(parent, style);
	}

	public UsersDetailViewer(Composite parent, int style, IDatabase database) {
		this(parent, style);

		this.database = database;

		// The default one-column grid holds only the table.
		setLayout(new GridLayout());

		// 데이터베이스 타입 3: Oracle
		if (database.getConfiguration().getDatabaseType() == IConfiguration.ORACLE) {
			isOracle = true;
		}
		else {
			isOracle = false;
		}

		// Must run after isOracle is set, because the column set depends on it.
		createControls();
	}

	/*
	 * TableViewer 생성
	 */
	private void createControls() {
		// FULL_SELECTION highlights whole rows, and the scroll styles let the table scroll both
		// ways.
		tableViewer = new TableViewer(this, SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.FULL_SELECTION);
		GridData grdTemp = new GridData();

		grdTemp.horizontalSpan = 1;
		grdTemp.grabExcessHorizontalSpace = true;
		grdTemp.horizontalAlignment = GridData.FILL;
		grdTemp.grabExcessVerticalSpace = true;
		grdTemp.verticalAlignment = GridData.FILL;
		// The 500 by 200 pixel hints are only preferred sizes. The grab flags and FILL alignment
		// let the table grow to fill the tab.
		grdTemp.heightHint = 200;
		grdTemp.widthHint = 500;
		tableViewer.getTable().setLayoutData(grdTemp);

		Table table = tableViewer.getTable();

		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		String[] columnNames = null;
		int[] columnAlignment;

		if (isOracle) {
			columnNames = new String[] {
					ViewsMessages.getString("UserDetailViewer.Column.Name.Label"),
					ViewsMessages.getString("UserDetailViewer.Column.DefaultTablespace.Label"),
					ViewsMessages.getString("UserDetailViewer.Column.TempTablespace.Label"),
					ViewsMessages.getString("UserDetailViewer.Column.Profile.Label"),
					ViewsMessages.getString("UserDetailViewer.Column.CreateDate.Label"),
					ViewsMessages.getString("UserDetailViewer.Column.Status.Label"),
					ViewsMessages.getString("UserDetailViewer.Column.LockedDate.Label"),
					ViewsMessages.getString("UserDetailViewer.Column.ExpiredDate.Label") };

			// 컬럼의 폭을 정의
			columnWidths = new int[] { 150, 128, 120, 120, 120, 136, 120, 120 };

			// 각 값의 정렬 방향 정의
			columnAlignment = new int[] { SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT };
		}
		else {
			columnNames = new String[] {
					ViewsMessages.getString("UserDetailViewer.Column.Name.Label"),
					ViewsMessages.getString("UserDetailViewer.Column.DefaultTablespace.Label"),
					ViewsMessages.getString("UserDetailViewer.Column.CreateDate.Label"),
					ViewsMessages.getString("UserDetailViewer.Column.Status.Label"),
					ViewsMessages.getString("UserDetailViewer.Column.LockedDate.Label"),
					ViewsMessages.getString("UserDetailViewer.Column.ExpiredDate.Label") };

			// 컬럼의 폭을 정의
			columnWidths = new int[] { 150, 128, 120, 136, 120, 120 };

			// 각 값의 정렬 방향 정의
			columnAlignment = new int[] { SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT };
		}

		// columnNames, columnWidths and columnAlignment must have the same length. For Oracle, i
		// runs from 0 to 7: column 0 gets width 150 and column 7 gets width 120.
		for (int i = 0; i < columnNames.length; i++) {
			TableColumn tableColumn = new TableColumn(table, columnAlignment[i]);
			tableColumn.setText(columnNames[i]);
			tableColumn.setWidth(columnWidths[i]);
		}

		// The label provider checks isOracle for each cell, so each column index means the same
		// thing as the header created above.
		tableViewer.setLabelProvider(new TableLabelProvider());
		tableViewer.setContentProvider(new ArrayContentProvider());

		// Queries the database synchronously while the tab is being built, so the table already
		// holds its rows when first shown. After a failure it holds none.
		list = this.getList();

		tableViewer.setInput(list);
		tableViewer.refresh();
	}

	/*
	 * dba user information 을 조회
	 */
	protected List<DbaUserDetailInfoVO> getList() {
		// Declared outside try so finally can close the statement and result set even when the
		// query fails partway through.
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;

		// 필드 구성
		StringBuffer strSQL = new StringBuffer();
		// The SELECT column order fixes the positional indexes read below: the Oracle query
		// returns ten columns and the other query returns seven.
		if (isOracle) {
			strSQL.append("select  username, ");
			strSQL.append("  \t   default_tablespace, ");
			strSQL.append("  \t   temporary_tablespace, ");
			strSQL.append("        profile, ");
			strSQL.append("        password, ");
			// The database formats dates as text with a 24-hour clock, so each VO holds strings
			// that are ready to display.
			strSQL.append("\t\t   to_char(created,'yyyy-mm-dd hh24:mi:ss'), ");
			strSQL.append("\t\t   account_status, ");
			strSQL.append("\t\t   to_char(lock_date,'yyyy-mm-dd hh24:mi:ss'), ");
			strSQL.append("\t\t   to_char(expiry_date,'yyyy-mm-dd hh24:mi:ss'), ");
			strSQL.append("\t\t   external_name ");
			strSQL.append(" from dba_users");
		}
		else {
			// This query omits temporary_tablespace, profile and external_name, so every later
			// column has a lower index than in the Oracle query.
			strSQL.append("select  username, ");
			strSQL.append("  \t   default_tablespace, ");
			strSQL.append("        password, ");
			strSQL.append("\t\t   to_char(created,'yyyy-mm-dd hh24:mi:ss'), ");
			strSQL.append("\t\t   account_status, ");
			strSQL.append("\t\t   to_char(lock_date,'yyyy-mm-dd hh24:mi:ss'), ");
			strSQL.append("\t\t   to_char(expiry_date,'yyyy-mm-dd hh24:mi:ss') ");
			strSQL.append(" from dba_users");
		}

		// This local list hides the field of the same name. Callers assign the returned list to
		// the field.
		List<DbaUserDetailInfoVO> list = new ArrayList<DbaUserDetailInfoVO>();

		try {
			// 데이터소스에 대한 jdbc connection 을 얻어옴
			conn = CorePlugin.getDataspace().getJdbcManager().getConnection(database);
			stmt = conn.createStatement();

			// 결과에 대한 resultset 을 얻어옴
			rs = stmt.executeQuery(strSQL.toString());
			DbaUserDetailInfoVO vo = null;

			// Each row becomes one VO. In the Oracle query, index 6 is the created date and index
			// 7 the status. In the other query those are indexes 4 and 5.
			while (rs.next()) {
				if (isOracle) {
					String name = rs.getString(1);
					String default_tablespace = rs.getString(2);
					String temporary_tablespace = rs.getString(3);
					String profile = rs.getString(4);
					String password = rs.getString(5);
					String created = rs.getString(6);
					String account_status = rs.getString(7);
					String lock_date = rs.getString(8);
					String expiry_date = rs.getString(9);
					String external_name = rs.getString(10);

					vo = new DbaUserDetailInfoVO(name, default_tablespace, temporary_tablespace, profile, password,
								created, account_status, lock_date, expiry_date, external_name);
				}
				else {
					String name = rs.getString(1);
					String default_tablespace = rs.getString(2);
					String password = rs.getString(3);
					String created = rs.getString(4);
					String account_status = rs.getString(5);
					String lock_date = rs.getString(6);
					String expiry_date = rs.getString(7);

					// Values the non-Oracle query does not return are passed as null, so both
					// query types build the same VO shape.
					vo = new DbaUserDetailInfoVO(name, default_tablespace, null, null, password,
							created, account_status, lock_date, expiry_date, null);

				}

				list.add(vo);
			}
		} catch (Exception e) {
			// DBA 권한이 없는 경우 사용자에게 알림
			if (e.getMessage() != null && e.getMessage().contains("JDBC-8033")) {
				// A message containing "JDBC-8033" raises the DBA privilege dialog. asyncExec queues
				// it onto the UI thread to open later, after this call returns. Every other failure
				// raises a dialog with the error message.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						Util.openUserError(Util.getActiveWorkbenchShell(),
								Messages.getString("SessionListCompTB3.MessageTitle"),
								Messages.getString("RequiredDBAPreviliege"));
					}
				});
			}
			else {
				// Uses toString when the exception has no message, so the dialog text at least
				// names the exception class.
				final String errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						Util.openUserError(Util.getActiveWorkbenchShell(),
								Messages.getString("SessionListCompTB3.MessageTitle"),
								errorMessage);
					}
				});
			}
			e.printStackTrace();
			// Discards any rows read before the failure, so the table never shows a partial
			// result. The caller always receives a list, never null.
			list.clear();
		} finally {
			// Close failures are ignored so that one failed close does not skip the next close or
			// replace the original exception.
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignored) {
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ignored) {
				}
			}
		}

		// The list is empty when the query returned no rows or failed.
		return list;
	}

	/*
	 * TableViewer의 Content에 대한 출력 조절
	 */
	private class TableLabelProvider implements ITableLabelProvider {

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.
		 * lang.Object, int)
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			// No column shows an image.
			return null;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang
		 * .Object, int)
		 */
		public String getColumnText(Object element, int columnIndex) {
			// Columns map to VO getters by position, in the same order as the headers. A missing
			// value appears as an empty string, except in the expiry column.
			if (element instanceof DbaUserDetailInfoVO) {
				DbaUserDetailInfoVO oDetail = (DbaUserDetailInfoVO) element;
				StringBuffer value = new StringBuffer();

				if (isOracle) {
					switch (columnIndex) {
					case 0:
						if (oDetail.getName() != null)
							value.append(oDetail.getName());
						else
							value.append("");
						break;
					case 1:
						if (oDetail.getDefault_tablespace() != null)
							value.append(oDetail.getDefault_tablespace());
						else
							value.append("");
						break;
					case 2:
						if (oDetail.getTemporary_tablespace() != null)
							value.append(oDetail.getTemporary_tablespace());
						else
							value.append("");
						break;
					case 3:
						if (oDetail.getProfile() != null)
							value.append(oDetail.getProfile());
						else
							value.append("");
						break;
					case 4:
						if (oDetail.getCreate_date() != null)
							value.append(oDetail.getCreate_date());
						else
							value.append("");
						break;
					case 5:
						if (oDetail.getAccount_status() != null)
							value.append(oDetail.getAccount_status());
						else
							value.append("");
						break;
					case 6:
						if (oDetail.getLock_date() != null)
							value.append(oDetail.getLock_date());
						else
							value.append("");
						break;
					// Expiry date is the last column in both layouts and the only one that shows
					// (null) for a missing value. An index past 7 matches no case and yields an
					// empty string.
					case 7:
						if (oDetail.getExpiry_date() != null)
							value.append(oDetail.getExpiry_date());
						else
							value.append("(null)");
						break;
					}

					return value.toString();
				}
				else {
					// This layout has six columns, so index 5 is the expiry date and any higher
					// index yields an empty string.
					switch (columnIndex) {
					case 0:
						if (oDetail.getName() != null)
							value.append(oDetail.getName());
						else
							value.append("");
						break;
					case 1:
						if (oDetail.getDefault_tablespace() != null)
							value.append(oDetail.getDefault_tablespace());
						else
							value.append("");
						break;
					case 2:
						if (oDetail.getCreate_date() != null)
							value.append(oDetail.getCreate_date());
						else
							value.append("");
						break;
					case 3:
						if (oDetail.getAccount_status() != null)
							value.append(oDetail.getAccount_status());
						else
							value.append("");
						break;
					case 4:
						if (oDetail.getLock_date() != null)
							value.append(oDetail.getLock_date());
						else
							value.append("");
						break;
					case 5:
						if (oDetail.getExpiry_date() != null)
							value.append(oDetail.getExpiry_date());
						else
							value.append("(null)");
						break;
					}

					return value.toString();
				}
			} else {
				// An element that is not a DbaUserDetailInfoVO shows as (null) in every column.
				return "(null)";
			}

		}

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse
		 * .jface.viewers.ILabelProviderListener)
		 */
		public void addListener(ILabelProviderListener listener) {
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
		 */
		public void dispose() {
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.
		 * lang.Object, java.lang.String)
		 */
		public boolean isLabelProperty(Object element, String property) {
			// Returning false means a property change never triggers relabeling, so new values
			// appear only through refresh.
			return false;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse
		 * .jface.viewers.ILabelProviderListener)
		 */
		public void removeListener(ILabelProviderListener listener) {
		}
	}

	/**
	 * Reloads on the calling thread and replaces the viewer input. It touches SWT widgets, so it
	 * must run on the UI thread.
	 */
	public void refresh() {
		list = this.getList();

		tableViewer.setInput(list);
		tableViewer.refresh();
	}


}
