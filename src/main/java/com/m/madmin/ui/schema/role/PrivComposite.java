/*
 * Shows the system privileges of one role as a tree table of GrantInfo rows. initData stores the
 * role and database and calls process. process queries getSysPrivList through the role query
 * manager and nests each row under the node whose grantee equals the row's parent grantee. It
 * builds the whole tree in input before setting it on tableTreeViewer. Errors from the query or
 * from building the tree are reported in an error dialog.
 */
package com.m.madmin.ui.schema.role;

import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.IRoleQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.AbstractTreeNodeItem;
import com.m.madmin.ui.models.DefaultTreeNodeItem;
import com.m.madmin.ui.models.TreeContentProvider;
import com.m.madmin.ui.schema.SchemaMessages;
import com.m.madmin.ui.schema.result.AbstractTableTreeViewerComp;
import com.m.madmin.ui.util.Util;

import java.util.HashMap;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

/**
 * PrivComposite.java
 * System Privileges Grantees 정보가 표시되는 Composite입니다.
 *
 */
public class PrivComposite extends AbstractTableTreeViewerComp {

	/**
	 * Role whose privileges process queries; it is set only through initData.
	 */
	private String roleName;

	/**
	 * Columns 0 to 3 show GrantInfo name, admin, grantee and type, in the order of
	 * createColumnProperty.
	 */
	class TableLabelProvider extends LabelProvider
			implements ITableLabelProvider, IColorProvider {

		/**
		 * No column shows an icon.
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof AbstractTreeNodeItem) {

				AbstractTreeNodeItem e = (AbstractTreeNodeItem) element;

				// Nodes without a GrantInfo, and column indexes above 3, give an empty string.
				if (e.getObject() instanceof GrantInfo) {
					GrantInfo grantInfo = (GrantInfo) e.getObject();

					switch (columnIndex) {

					case 0:
						return Util.checkNull(grantInfo.getName());

					case 1:
						return Util.checkNull(grantInfo.getAdmin());

					case 2:
						return Util.checkNull(grantInfo.getGrantee());

					case 3:
						return Util.checkNull(grantInfo.getType());

					}
				}
			}
			return "";
		}

		public Color getForeground(Object element) {
			return null;
		}

		/**
		 * Only AbstractTableRowItem elements are checked. An element held by one of the items that
		 * table.getItems returns at index 0, 2, 4 and so on gets TABLE_ITEM_BACKGROUND; all others
		 * get the default.
		 */
		public Color getBackground(Object element) {
			if ((element instanceof AbstractTableRowItem)) {
				TreeItem[] tis = table.getItems();
				for (int i = 0; i < tis.length; i = i + 2) {
					if (tis[i].getData() == null) {
						continue;
					}
					if (tis[i].getData().equals(element)) {
						return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
			}
			return null;
		}
	}


	/**
	 * PrivComposite Constructor
	 * 
	 * @param parent
	 * @param database
	 */
	public PrivComposite(Composite parent, IDatabase database) {
		super(parent, database);
	}

	/**
	 * 데이터 초기화
	 * @param roleName
	 * @param database
	 */
	public void initData(String roleName, IDatabase database) {

		this.roleName = roleName;
		this.database = database;

		process();
	}

	/**
	 * Table 정보를 새로고침합니다.
	 */
	public void process() {

		// Without a connected database only a status-bar error is set and the tree keeps its
		// contents.
		if (database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages
					.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
			return;
		}

		BusyIndicator.showWhile(Util.getActiveWorkbenchShell().getDisplay(), new Runnable() {

			public void run() {

				try {

					// The input is emptied before the tree is rebuilt, so nodes from an earlier
					// role do not remain.
					input.removeAllElements();

					IRoleQueryMgr roleQueryMgr = null;
					roleQueryMgr = QueryFactory.getRoleQueryManager(database);

					GrantInfo[] granteesInfos = roleQueryMgr.getSysPrivList(database, roleName);

					if (granteesInfos != null && granteesInfos.length != 0) {

						// Maps each grantee name to its tree node so that later rows can find
						// their parent. input is stored under the Integer key -1, which no grantee
						// string can equal.
						HashMap hashMap = new HashMap();
						hashMap.put(new Integer(-1), input);

						for (int i = 0; i < granteesInfos.length; i++) {

							// Node indexes start at 0, so the third row gets 2.
							DefaultTreeNodeItem item = new DefaultTreeNodeItem(i, granteesInfos[i]);

							// A repeated grantee replaces the earlier map entry, so later children
							// attach to the newest node with that name.
							hashMap.put(granteesInfos[i].getGrantee(), item);

							// Example: row A with no parent, then row B whose parent grantee is A;
							// A goes to the top level and B under A. A parent row must come
							// earlier in the array, or the lookup returns null and addElement
							// throws a NullPointerException, which the catch below reports.
							if (granteesInfos[i].getParentGrantee() == null) {
								input.addElement(item);
							} else {
								AbstractTreeNodeItem parent = (AbstractTreeNodeItem) hashMap.get(granteesInfos[i]
										.getParentGrantee());
								parent.addElement(item);
							}
						}
					}
					tableTreeViewer.setInput(input);

					// pack runs on every successful load.
					pack();

				} catch (Exception ex1) {
					Display.getDefault().syncExec(
							new Runnable() {
								public void run() {
									Util.openUserError(Display.getDefault()
											.getActiveShell(), ActionMessages
											.getString("PrivComposite.MessageTitle"), ex1.getMessage());
								}
							});
				}
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * @see com.m.madmin.ui.schema.result.AbstractTableTreeViewerComp#createColumnProperty()
	 */
	protected void createColumnProperty() {

		// The four positions, 0 to 3, match the cases in getColumnText; the columns are 81, 54, 63
		// and 45 pixels wide.
		columnProperties = new ExtTableColumnProperties[4];
		columnProperties[0] = new ExtTableColumnProperties(SchemaMessages
				.getString("PrivComposite.Column.Privilege"), ExtTableColumnProperties.TYPE_STRING, -1,
				SWT.LEFT, true, true, true, new ColumnPixelData(81));
		columnProperties[1] = new ExtTableColumnProperties(SchemaMessages
				.getString("PrivComposite.Column.Admin"), ExtTableColumnProperties.TYPE_STRING, -1,
				SWT.LEFT, true, true, true, new ColumnPixelData(54));
		columnProperties[2] = new ExtTableColumnProperties(SchemaMessages
				.getString("PrivComposite.Column.Grantee"), ExtTableColumnProperties.TYPE_STRING, -1,
				SWT.LEFT, true, true, true, new ColumnPixelData(63));
		columnProperties[3] = new ExtTableColumnProperties(SchemaMessages
				.getString("PrivComposite.Column.Type"), ExtTableColumnProperties.TYPE_STRING, -1,
				SWT.LEFT, true, true, true, new ColumnPixelData(45));
	}

	/*
	 * (non-Javadoc)
	 * @see com.m.madmin.ui.schema.result.AbstractTableTreeViewerComp#setProvider()
	 */
	protected void setProvider() {

		// TreeContentProvider walks the nested node items starting from input.
		tableTreeViewer.setContentProvider(new TreeContentProvider());
		tableTreeViewer.setLabelProvider(new TableLabelProvider());
	}

}
