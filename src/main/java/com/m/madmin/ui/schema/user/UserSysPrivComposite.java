/*
 * Shows the system privileges of one user as a tree table. initData stores the user and the
 * database and calls process, which fetches GrantInfo records through the user query manager,
 * nests each record under the node of its parent grantee and sets the result as the viewer input.
 * The nested TableLabelProvider maps each GrantInfo onto the four columns declared in
 * createColumnProperty, so its indices and that array must keep the same order. Load errors appear
 * in a dialog, while a missing or disconnected database only sets an error status message.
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

public class UserSysPrivComposite extends AbstractTableTreeViewerComp {

	/**
	 * Set by initData and read by process as the user whose privileges are fetched, so it is null
	 * until initData has run.
	 */
	private String userName;
	
	
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof AbstractTreeNodeItem) {
				AbstractTreeNodeItem e = (AbstractTreeNodeItem) element;
				if (e.getObject() instanceof GrantInfo) {
					GrantInfo grantInfo = (GrantInfo)e.getObject();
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
			// Returned for indexes beyond 3 and for elements that are not tree nodes holding a
			// GrantInfo.
			return ""; //$NON-NLS-1$
		}

		public Color getForeground(Object element) {
			return null;
		}

		/**
		 * Gives TABLE_ITEM_BACKGROUND to elements found at positions 0, 2, 4 and so on of
		 * table.getItems(), which produces alternating stripes; elements that are not
		 * AbstractTableRowItem, or that sit at odd positions, get null and keep the default
		 * colour.
		 */
		public Color getBackground(Object element) {
			if (element instanceof AbstractTableRowItem) {
				TreeItem[] tis = table.getItems();
				for (int i = 0; i < tis.length; i = i + 2) {
					if (tis[i].getData() != null && tis[i].getData().equals(element)) {
						return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
			}
			return null;
		}
	}
	
	
	
	public UserSysPrivComposite(Composite parent,IDatabase database) {
		super(parent,database);

	}
	
	/**
	 * Both fields must be set before process can load anything, because process only posts a
	 * status message when database is null or not connected.
	 */
	public void initData(String userName,IDatabase database){
		this.userName = userName;
		this.database = database; 
		process();
	}
	
	public void process(){
		if(database != null && database.isConnected()){
			// The query runs inside BusyIndicator.showWhile, so the busy cursor is shown on the
			// workbench display while it runs.
			BusyIndicator.showWhile(Util.getActiveWorkbenchShell().getDisplay(),new Runnable() {
				public void run() {
					try {
						input.removeAllElements();
						IUserQueryMgr userQueryMgr = QueryFactory.getUserQueryManager(database);
						
						GrantInfo[] granteesInfos = userQueryMgr.getSysPrivList(database,userName);
						if (granteesInfos != null && granteesInfos.length != 0) {
							// Maps each grantee to its tree node so that later records can find
							// their parent; the Integer -1 key holds the top-level input list.
							HashMap hashMap = new HashMap();
							hashMap.put(new Integer(-1), input);
							for (int i = 0; i < granteesInfos.length; i++) {
								// tree item
								DefaultTreeNodeItem item = new DefaultTreeNodeItem(i,granteesInfos[i]);
								hashMap.put(granteesInfos[i].getGrantee(), item);
								// A record whose parent grantee has not appeared earlier in the
								// array makes get return null, and the resulting exception ends
								// the loop and reaches the catch below. With duplicate grantees,
								// the later node replaces the earlier one in the map, so children
								// that follow attach to the later node.
								if (granteesInfos[i].getParentGrantee() == null) {
									input.addElement(item);
								} else {
									AbstractTreeNodeItem parent = (AbstractTreeNodeItem) hashMap.get(granteesInfos[i].getParentGrantee());
									parent.addElement(item);
								}
							}
						}
						tableTreeViewer.setInput(input);
						pack();
					} catch (Exception ex) {
						// The error dialog is opened through syncExec on the default display, with
						// that display's active shell as its parent.
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								Util.openUserError(Display.getDefault().getActiveShell(), ActionMessages.getString("UserSysPrivComposite.MessageTitle"), ex.getMessage());
							}
						});
					}
				}
			});
		}else{
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"),IMessageProvider.ERROR); //$NON-NLS-1$
		}
		
	}
	
	
	/**
	 * Pixel widths 81, 54, 63 and 45 belong to privilege, admin, grantee and type, which match
	 * indices 0 to 3 in getColumnText.
	 */
	protected void createColumnProperty() {
		columnProperties = new ExtTableColumnProperties[4];
		
		columnProperties[0] = new ExtTableColumnProperties(SchemaMessages.getString("UserSysPrivComposite.Column.Privilege"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(81));
		columnProperties[1] = new ExtTableColumnProperties(SchemaMessages.getString("UserSysPrivComposite.Column.Admin"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(54));
		columnProperties[2] = new ExtTableColumnProperties(SchemaMessages.getString("UserSysPrivComposite.Column.Grantee"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(63));
		columnProperties[3] = new ExtTableColumnProperties(SchemaMessages.getString("UserSysPrivComposite.Column.Type"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(45));
	}
	
	
	protected void setProvider() {
		tableTreeViewer.setContentProvider(new TreeContentProvider());
		tableTreeViewer.setLabelProvider(new TableLabelProvider());
	}

}
