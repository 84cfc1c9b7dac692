/*
 * Shows the roles granted to a user in a tree table, where a grant can sit under the grantee it
 * was passed through. process fetches GrantInfo records and turns each into a DefaultTreeNodeItem.
 * Each node is attached either to the shared root input list or to the node of its parent grantee,
 * and the root is then set on tableTreeViewer. The inner label provider fills four text columns
 * from GrantInfo and draws no icons.
 */
package com.m.madmin.ui.schema.user;

import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.IUserQueryMgr;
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

public class RoleGrantComposite extends AbstractTableTreeViewerComp {
	/**
	 * User whose role grants are loaded. It is set by initData and read by process.
	 */
	private String userName;

	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			// No cell in this view has an icon.
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof AbstractTreeNodeItem) {
				AbstractTreeNodeItem e = (AbstractTreeNodeItem) element;
				// Nodes that wrap anything other than GrantInfo show blank text. The four cases
				// follow the column order in createColumnProperty: role name, admin, default role,
				// grantee.
				if (e.getObject() instanceof GrantInfo) {
					GrantInfo grantInfo = (GrantInfo) e.getObject();

					switch (columnIndex) {
					case 0:
						return Util.checkNull(grantInfo.getName());
					case 1:
						return Util.checkNull(grantInfo.getAdmin());
					case 2:
						return Util.checkNull(grantInfo.getDefaultRole());
					case 3:
						return Util.checkNull(grantInfo.getGrantee());
					default:
						return "";
					}
				}
			}

			return "";
		}

		public Color getForeground(Object element) {
			return null;
		}

		public Color getBackground(Object element) {
			// Shading applies only to elements that are AbstractTableRowItem. Of the items
			// returned by table.getItems(), only those at even positions (0, 2, 4, ...) are
			// compared, and a match gets TABLE_ITEM_BACKGROUND.
			if (element instanceof AbstractTableRowItem) {
				TreeItem[] tis = table.getItems();

				for (int i = 0; i < tis.length; i += 2) {
					if (tis[i].getData() != null && tis[i].getData().equals(element)) {
						return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
			}

			return null;
		}

	}

	public RoleGrantComposite(Composite parent, IDatabase database) {
		super(parent, database);
	}

	public void initData(String userName, IDatabase database) {
		this.userName = userName;
		this.database = database;
		process();
	}

	public void process() {
		// With no connected database the status line shows an error and the existing tree is left
		// as it is.
		if (database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
			return;
		}

		BusyIndicator.showWhile(
			Util.getActiveWorkbenchShell().getDisplay(), new Runnable() {
				public void run() {
					try {
						// The root list is emptied before rebuilding, so a reload does not add to
						// the old tree.
						input.removeAllElements();

						IUserQueryMgr userQueryMgr = QueryFactory.getUserQueryManager(database);

						GrantInfo[] granteesInfos = userQueryMgr.getRoleGrantsList(database, userName);

						if (granteesInfos != null && granteesInfos.length != 0) {
							// Maps each grantee to its node so that later records can find their
							// parent. The root list is stored under the key Integer -1.
							HashMap hashMap = new HashMap();
							//root
							hashMap.put(new Integer(-1), input);
							for (int i = 0; i < granteesInfos.length; i++) {
								// Tree node numbers start at 0, unlike the 1-based row numbers of
								// the table composites.
								DefaultTreeNodeItem item = new DefaultTreeNodeItem(i, granteesInfos[i]);
								// If a grantee repeats, the later put replaces the earlier node,
								// so records after it attach to the newer node.
								hashMap.put(granteesInfos[i].getGrantee(), item);
								if (granteesInfos[i].getParentGrantee() == null) {//父链接 为空的直接放入表格
									input.addElement(item);
								} else {//不为空的，就加入树表
									// A parent must appear earlier in the array than its children.
									// An unknown parentGrantee, or one listed later, makes get
									// return null; addElement then throws NullPointerException,
									// and the catch reports it in an error dialog.
									AbstractTreeNodeItem parent = (AbstractTreeNodeItem) hashMap.get(granteesInfos[i].getParentGrantee());
									parent.addElement(item);
								}
							}
						}
						tableTreeViewer.setInput(input);
						// Packing runs on every successful load here, regardless of any column
						// filter.
						pack();
					} catch (final Exception ex) {
						Display.getDefault().syncExec(
							new Runnable() {
								public void run() {
									Util.openUserError(Display.getDefault().getActiveShell(),
													   ActionMessages.getString("RoleGrantComposite.MessageTitle"),
													   ex.getMessage());
								}
							});
					}
				}
			});
	}

	protected void createColumnProperty() {
		// These use a shorter constructor than the table composites. Array order alone fixes the
		// column order, which must match the switch in getColumnText.
		columnProperties = new ExtTableColumnProperties[4];

		columnProperties[0] = new ExtTableColumnProperties(SchemaMessages.getString("RoleGrantComposite.Column.Role"), ExtTableColumnProperties.TYPE_STRING, -1, //$NON-NLS-1$
														   SWT.LEFT, true, true, true,
														   new ColumnPixelData(45));
		columnProperties[1] = new ExtTableColumnProperties(SchemaMessages.getString("RoleGrantComposite.Column.Admin"), ExtTableColumnProperties.TYPE_STRING, -1, //$NON-NLS-1$
														   SWT.LEFT, true, true, true,
														   new ColumnPixelData(54));
		columnProperties[2] = new ExtTableColumnProperties(SchemaMessages.getString("RoleGrantComposite.Column.DefaultRole"), ExtTableColumnProperties.TYPE_STRING, -1, //$NON-NLS-1$
														   SWT.LEFT, true, true, true,
														   new ColumnPixelData(117));
		columnProperties[3] = new ExtTableColumnProperties(SchemaMessages.getString("RoleGrantComposite.Column.Grantee"), ExtTableColumnProperties.TYPE_STRING, -1, //$NON-NLS-1$
														   SWT.LEFT, true, true, true,
														   new ColumnPixelData(63));
	}

	protected void setProvider() {
		// TreeContentProvider pairs with the nested DefaultTreeNodeItem structure that process
		// builds under the root input list.
		tableTreeViewer.setContentProvider(new TreeContentProvider());
		tableTreeViewer.setLabelProvider(new TableLabelProvider());
	}

}
