/*
 * Shows a table with one row per database profile from the dba_profiles view, with four of each
 * profile's resource limits as columns. getList runs the query over a connection from the core
 * plugin's JDBC manager and turns each row into a DbaProfileDetailInfoVO. The list becomes the
 * viewer input through ArrayContentProvider, and TableLabelProvider maps each field to a column
 * index. The query runs once when the three-argument constructor builds the controls, and again on
 * each refresh.
 */
package com.m.madmin.ui.views.dba.security;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.dto.security.DbaProfileDetailInfoVO;
import com.m.madmin.core.element.IDatabase;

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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class ProfilesDetailViewer extends Composite {
	private IDatabase database;
	private TableViewer tableViewer;
	private java.util.List list;

	/**
	 * Create the composite
	 * 
	 * @param parent
	 * @param style
	 */
	public ProfilesDetailViewer(Composite parent, int style) {
		// Builds no controls. Only the constructor that also takes the database creates the table,
		// and refresh needs that table.
		super(parent, style);
	}

	public ProfilesDetailViewer(Composite parent, int style, IDatabase database) {
		this(parent, style);
		this.database = database;
		setLayout(new GridLayout());
		createControls();
	}

	private void createControls() {
		tableViewer = new TableViewer(this, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData grdTemp = new GridData();
		grdTemp.horizontalSpan = 1;
		grdTemp.horizontalAlignment = GridData.FILL;
		grdTemp.verticalAlignment = GridData.FILL;
		grdTemp.grabExcessHorizontalSpace = true;
		grdTemp.grabExcessVerticalSpace = true;
		grdTemp.heightHint = 200;
		grdTemp.widthHint = 500;
		tableViewer.getTable().setLayoutData(grdTemp);
		Table table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// The three arrays are parallel. Index i must match both the query's column order and the
		// cases in getColumnText.
		String[] columnNames = new String[] { "PROFILE", "COMPOSITE_LIMIT", "PRIVATE_SGA", "CONNECT_TIME", "IDLE_TIME" };
		int[] columnWidths = new int[] { 128, 128, 120, 120, 120 };
		int[] columnAlignment = new int[] { SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT };
		for (int i = 0; i < columnNames.length; i++) {
			TableColumn tableColumn = new TableColumn(table, SWT.NONE);
			tableColumn.setText(columnNames[i]);
			tableColumn.setWidth(columnWidths[i]);
			tableColumn.setAlignment(columnAlignment[i]);
		}

		tableViewer.setContentProvider(new ArrayContentProvider());
		tableViewer.setLabelProvider(new TableLabelProvider());

		list = getList();
		tableViewer.setInput(list);
		tableViewer.refresh();
	}

	private java.util.List getList() {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		StringBuffer strSQL = new StringBuffer();

		// dba_profiles holds one row per profile and resource, so distinct collapses them to one
		// row per profile. Each scalar subquery picks that profile's LIMIT for one resource, and a
		// subquery that returned more than one row would make the query fail.
		strSQL.append("select distinct PROFILE, ");
		strSQL.append(" ( select LIMIT from dba_profiles ");
		strSQL.append("  where resource_name='COMPOSITE_LIMIT' and PROFILE =a.profile ) ");
		strSQL.append("  as COMPOSITE_LIMIT ,");
		strSQL.append(" ( select LIMIT from dba_profiles ");
		strSQL.append("  where resource_name='PRIVATE_SGA' and PROFILE =a.profile )");
		strSQL.append("   as PRIVATE_SGA ,");
		strSQL.append(" ( select LIMIT from dba_profiles ");
		strSQL.append("  where resource_name='CONNECT_TIME' and PROFILE =a.profile )");
		strSQL.append("   as CONNECT_TIME ,");
		strSQL.append(" ( select LIMIT from dba_profiles ");
		strSQL.append("  where resource_name='IDLE_TIME' and PROFILE =a.profile )");
		strSQL.append("   as IDLE_TIME ");
		strSQL.append(" from dba_profiles a");

		List<DbaProfileDetailInfoVO> list = new ArrayList<DbaProfileDetailInfoVO>();
		try {
			conn = CorePlugin.getDataspace().getJdbcManager().getConnection(this.database);
			stmt = conn.createStatement();
			rs = stmt.executeQuery(strSQL.toString());
			while (rs.next()) {
				String name = rs.getString(1);
				String composite_limit = rs.getString(2);
				String private_sga = rs.getString(3);
				String connect_time = rs.getString(4);
				String idle_time = rs.getString(5);
				DbaProfileDetailInfoVO vo = new DbaProfileDetailInfoVO(name, composite_limit, private_sga, connect_time, idle_time);
				list.add(vo);
			}
		} catch (Exception e) {
			// Any failure discards the rows already read, so the table shows empty rather than
			// partial data. The error is only printed.
			e.printStackTrace();
			list.clear();
		} finally {
			// Close errors are swallowed so they cannot replace the list being returned.
			if (rs != null)
				try {
					rs.close();
				} catch (Exception ex) {
				}
			if (stmt != null)
				try {
					stmt.close();
				} catch (Exception ex) {
				}
		}
		return list;
	}

	public class TableLabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * String.valueOf turns a null field into the text null, so a missing limit displays as
		 * null rather than blank.
		 */
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof DbaProfileDetailInfoVO) {
				DbaProfileDetailInfoVO oDetail = (DbaProfileDetailInfoVO) element;
				switch (columnIndex) {
				case 0:
					return oDetail != null ? String.valueOf(oDetail.getName()) : "";
				case 1:
					return oDetail != null ? String.valueOf(oDetail.getComposite_limit()) : "";
				case 2:
					return oDetail != null ? String.valueOf(oDetail.getPrivate_sga()) : "";
				case 3:
					return oDetail != null ? String.valueOf(oDetail.getConnect_time()) : "";
				case 4:
					return oDetail != null ? String.valueOf(oDetail.getIdle_time()) : "";
				default:
					;
				}
			}
			// Reached for elements that are not profile VOs and for column indexes outside 0 to 4.
			return "";
		}

		public void addListener(ILabelProviderListener listener) {
		}

		public void dispose() {
		}

		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {
		}
	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

	public void setTableViewer(TableViewer tableViewer) {
		this.tableViewer = tableViewer;
	}

	/**
	 * Reruns the query and replaces the viewer input. It touches SWT widgets, so it must be called
	 * on the UI thread.
	 */
	public void refresh() {
		list = getList();
		tableViewer.setInput(list);
		tableViewer.refresh();
	}
}
