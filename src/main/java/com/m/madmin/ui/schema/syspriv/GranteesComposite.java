/*
 * Displays the grantees of one system privilege as a tree table with grantee, admin, default role
 * and type columns. initData stores the privilege name and database, then calls process. process
 * clears the shared input list, fetches GrantInfo records through the manager that QueryFactory
 * picks for the database, links each record under its parent grantee and hands the list to the
 * viewer. The column definitions and the label provider share the column order 0 to 3, so a change
 * to one must be made in the other.
 */
package com.m.madmin.ui.schema.syspriv;

import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.ISysPrivQueryMgr;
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

public class GranteesComposite extends AbstractTableTreeViewerComp {

    /**
     * Name of the privilege whose grantees are listed; it stays null until initData is called, and
     * process passes it unchanged to the query manager.
     */
    private String sysPrivName = null;
    
    public GranteesComposite(Composite parent, IDatabase database) {
        super(parent, database);
    }
    
    /**
     * 권한 명과 데이터베이스를 설정하고 조회한다.
     * 
     * @param sysPrivName
     * @param database
     */
    public void initData(String sysPrivName, IDatabase database) {
        this.sysPrivName = sysPrivName;
        this.database = database;
        
        // process reads these fields rather than taking parameters, so both must be assigned
        // before this call.
        process();
    }
    
    public void process() {

        // Without a connected database only an error status is shown; the input list and the
        // viewer keep whatever they held before.
        if ( database == null || !database.isConnected() ) {
            Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR); //$NON-NLS-1$
        } else {
            // showWhile runs the runnable on the calling thread and shows a busy cursor until it
            // returns, so the query blocks the UI thread while it runs.
            BusyIndicator.showWhile(Util.getActiveWorkbenchShell().getDisplay(), 
                    new Runnable() {
                        public void run() {
                            try {
                                 
                                // Clearing first stops rows from an earlier privilege from
                                // surviving; when the query returns null or no records, the viewer
                                // is given this empty list.
                                input.removeAllElements();
                                
                                ISysPrivQueryMgr sysPrivQueryMgr = QueryFactory.getSysPrivQueryManager(database);
                                // Grantee 목록을 Get
                                GrantInfo[] granteesInfos = sysPrivQueryMgr.getGranteesList(database, sysPrivName);

                                if ( granteesInfos != null && granteesInfos.length != 0 ) {
                                    // Maps each grantee name to its node so that later records can
                                    // find their parent; a repeated name replaces the earlier
                                    // entry, so any children that follow attach to the newest
                                    // node.
                                    HashMap map = new HashMap();
                                
                                    map.put(new Integer(-1), input);
                                    
                                    for (int i = 0; i < granteesInfos.length; i++) {
                                        // Each record is wrapped with its array index, so for
                                        // example the third record becomes node 2.
                                        DefaultTreeNodeItem item = new DefaultTreeNodeItem(i, granteesInfos[i]);
                                        map.put(granteesInfos[i].getGrantee(), item);
                                        if ( granteesInfos[i].getParentGrantee() == null ) {
                                            input.addElement(item);
                                        } else {
                                            // 부모 grantee 노드를 찾아 하위에 추가한다.
                                            AbstractTreeNodeItem parent = (AbstractTreeNodeItem) map.get(granteesInfos[i].getParentGrantee());
                                            // A parent must appear earlier in the array than its
                                            // children; if it has not been seen yet, map.get
                                            // returns null, this call throws, and the catch block
                                            // reports the exception.
                                            parent.addElement(item);
                                        }
                                    }
                                }
                                
                                
                                
                                // The input is set and the composite packed even when no records
                                // were loaded.
                                tableTreeViewer.setInput(input);
                                
                                pack();
                                
                            } catch (Exception ex) {
                                // The error dialog is opened through syncExec, with the
                                // GranteesComposite.MessageTitle string as its title and the
                                // exception's message as its text.
                                Display.getDefault().syncExec(
                                        new Runnable() {
                                            public void run() {
                                                Util.openUserError(Display.getDefault().getActiveShell(),
                                                        ActionMessages.getString("GranteesComposite.MessageTitle"), //$NON-NLS-1$
                                                        ex.getMessage());
                                            }
                                        });
                            }
                        }
                    });
        }
    }
    
    /**
     * table column property를 정의한다.
     * 
     * @see com.m.madmin.ui.schema.result.AbstractTableTreeViewerComp#createColumnProperty()
     */
    protected void createColumnProperty() { 

        // Each entry's array index is the column index passed to getColumnText, so grantee, admin,
        // default role and type must stay in positions 0 to 3; their widths are 63, 54, 90 and 45
        // pixels.
        columnProperties = new ExtTableColumnProperties[4];
        
        // grantee
        columnProperties[0] = new ExtTableColumnProperties(
                SchemaMessages.getString("GranteesComposite.Column.Grantee"), //$NON-NLS-1$
                SWT.NONE, 
                -1, 
                SWT.LEFT,
                true, 
                true, 
                true,
                new ColumnPixelData(63));

        columnProperties[1] = new ExtTableColumnProperties(
                SchemaMessages.getString("GranteesComposite.Column.Admin"), //$NON-NLS-1$
                SWT.NONE, 
                -1, 
                SWT.LEFT,
                true, 
                true, 
                true,
                new ColumnPixelData(54));
        
        columnProperties[2] = new ExtTableColumnProperties(
                SchemaMessages.getString("GranteesComposite.Column.DefaultRole"), //$NON-NLS-1$
                SWT.NONE, 
                -1, 
                SWT.LEFT,
                true, 
                true, 
                true,
                new ColumnPixelData(90));
        
        columnProperties[3] = new ExtTableColumnProperties(
                SchemaMessages.getString("GranteesComposite.Column.Type"), //$NON-NLS-1$
                SWT.NONE, 
                -1, 
                SWT.LEFT,
                true, 
                true, 
                true,
                new ColumnPixelData(45));
        
    }

    /**
     * table column 별로 내용을 구성한다.
     * 
     * @see com.m.madmin.ui.schema.result.AbstractTableTreeViewerComp#setProvider()
     */
    protected void setProvider() {
        // The content provider walks the node tree built in process, and the label provider below
        // fills the cells and the row background.
        tableTreeViewer.setContentProvider(new TreeContentProvider());
        tableTreeViewer.setLabelProvider(new TableLabelProvider());
    }
    
    class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
         */
        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        /**
         * null 값인 경우 "" 로 변경하여 준다.
         * 
         * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
         */
        public String getColumnText(Object element, int columnIndex) {
            if ( element instanceof AbstractTreeNodeItem ) {
                AbstractTreeNodeItem e = (AbstractTreeNodeItem)element; 
                if ( e.getObject() instanceof GrantInfo ) {
                    GrantInfo granteesInfo = (GrantInfo) e.getObject();
                    switch(columnIndex) {
                    case 0 :                    
                        return Util.checkNull(granteesInfo.getGrantee());
                    case 1 :
                        return Util.checkNull(granteesInfo.getAdmin());
                    case 2 :
                        return Util.checkNull(granteesInfo.getDefaultRole());
                    case 3 :
                        return Util.checkNull(granteesInfo.getType());
                    // Indexes beyond the four defined columns give an empty cell.
                    default: return "";                   //$NON-NLS-1$
                    }
                }
            } 
            // Elements that are not nodes wrapping a GrantInfo also show an empty cell.
            return "";                                    //$NON-NLS-1$
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.IColorProvider#getForeground(java.lang.Object)
         */
        public Color getForeground(Object element) {
            // Returning null keeps the viewer's default text color for every row.
            return null;
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.IColorProvider#getBackground(java.lang.Object)
         */
        public Color getBackground(Object element) {
            // Only AbstractTableRowItem elements are checked, and the loop steps by two over the
            // items from table.getItems(). An element whose data matches the item at index 0, 2, 4
            // and so on gets the alternate background. An element at an odd index, or one not
            // found, returns null and keeps the default color.
            if(element instanceof AbstractTableRowItem) {
                TreeItem[] tis = table.getItems();
                for(int i=0;i<tis.length;i=i+2) {
                    if(tis[i].getData() != null && tis[i].getData().equals(element)) {
                        return ColorConstants.TABLE_ITEM_BACKGROUND;
                    }
                }
            }
            return null;
        }
        
    }


}
