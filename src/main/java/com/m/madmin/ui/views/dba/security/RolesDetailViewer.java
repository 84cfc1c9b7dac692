/*
 * Shows a table of roles from the dba_roles view with localized headers: the role name, whether a
 * password is required, and an authentication label derived in SQL. getList queries through the
 * core plugin's JDBC manager, the returned list is the ArrayContentProvider input, and
 * TableLabelProvider maps fields to columns. Rows load when the three-argument constructor builds
 * the controls, and again on each refresh.
 */
package com.m.madmin.ui.views.dba.security;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.dto.security.DbaRoleDetailInfoVO;
import com.m.madmin.core.element.IDatabase;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class RolesDetailViewer extends Composite {
	private IDatabase database;
	/**
	 * Starts empty and is replaced by each getList result.
	 */
	private java.util.List list = new ArrayList();
	private TableViewer tableViewer;
	private int[] columnWidths;

	/**
	 * Create the composite
	 * 
	 * @param parent
	 * @param style
	 */
	public RolesDetailViewer(Composite parent, int style) {
		super(parent, style);
	}

	public RolesDetailViewer(Composite parent, int style, IDatabase database) {
		this(parent, style);
		this.database = database;
		setLayout(new GridLayout());
		createControls();
	}

	private void createControls() {
		tableViewer = new TableViewer(this, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData grdTemp = new GridData();
		grdTemp.horizontalSpan = 1;
		grdTemp.grabExcessHorizontalSpace = true;
		grdTemp.horizontalAlignment = GridData.FILL;
		grdTemp.grabExcessVerticalSpace = true;
		grdTemp.verticalAlignment = GridData.FILL;
		grdTemp.heightHint = 200;
		grdTemp.widthHint = 500;
		tableViewer.getTable().setLayoutData(grdTemp);
		Table table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		String[] columnNames = new String[] { ViewsMessages.getString("RolesDetailViewer.Name"),
				ViewsMessages.getString("RolesDetailViewer.PasswordRequired"),
				ViewsMessages.getString("RolesDetailViewer.Authentication") };
		columnWidths = new int[] { 150, 128, 128 };
		int[] columnAlignment = new int[] { SWT.LEFT, SWT.LEFT, SWT.LEFT };
		for (int i = 0; i < columnNames.length; i++) {
			// The alignment constant is passed as the column's style bits rather than through
			// setAlignment.
			TableColumn tableColumn = new TableColumn(table, columnAlignment[i]);
			tableColumn.setText(columnNames[i]);
			tableColumn.setWidth(columnWidths[i]);
		}

		tableViewer.setLabelProvider(new TableLabelProvider());
		tableViewer.setContentProvider(new ArrayContentProvider());

		list = getList();
		tableViewer.setInput(list);
		tableViewer.refresh();
	}

	/**
	 * Protected, so a subclass may supply the rows. It first runs from createControls inside this
	 * class's constructor, before a subclass's own field initializers have run.
	 */
	protected java.util.List<DbaRoleDetailInfoVO> getList() {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		StringBuffer strSQL = new StringBuffer();

		// Pieces are appended without separators, so the leading tabs are what keep tokens apart,
		// e.g. between as and the alias Authentication.
		strSQL.append("select ROLE as name,");
		strSQL.append("\t\tPASSWORD_REQUIRED,");
		// decode maps YES to PASSWORD and NO to NONE, and passes any other value through
		// unchanged.
		strSQL.append("\t\tdecode(PASSWORD_REQUIRED,'YES','PASSWORD','NO','NONE',PASSWORD_REQUIRED) as ");
		strSQL.append("\t\tAuthentication from dba_roles");

		List<DbaRoleDetailInfoVO> list = new ArrayList<DbaRoleDetailInfoVO>();
		try {
			conn = CorePlugin.getDataspace().getJdbcManager().getConnection(this.database);
			stmt = conn.createStatement();
			rs = stmt.executeQuery(strSQL.toString());
			while (rs.next()) {
				String name = rs.getString(1);
				String required = rs.getString(2);
				String authentication = rs.getString(3);

				DbaRoleDetailInfoVO vo = new DbaRoleDetailInfoVO(name, required, authentication);
				list.add(vo);
			}
		} catch (Exception e) {
			// Any failure discards the rows already read and leaves an empty table. The error is
			// only printed.
			e.printStackTrace();
			list.clear();
		} finally {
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

	private class TableLabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Null fields and unknown column indexes display as blank. An element that is not a role
		 * VO displays as the text (null).
		 */
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof DbaRoleDetailInfoVO) {
				DbaRoleDetailInfoVO oDetail = (DbaRoleDetailInfoVO) element;
				switch (columnIndex) {
				case 0:
					return oDetail.getName() != null ? oDetail.getName() : "";
				case 1:
					return oDetail.getRequired() != null ? oDetail.getRequired() : "";
				case 2:
					return oDetail.getAuthentication() != null ? oDetail.getAuthentication() : "";
				default:
					return "";
				}
			}
			return "(null)";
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

	/**
	 * Reruns the query and replaces the viewer input, rebuilding all rows.
	 */
	public void refresh() {
		list = getList();
		tableViewer.setInput(list);
		tableViewer.refresh();
	}
}
