/*
 * Lists the privileges granted on one schema object in a five-column table built on
 * AbstractTableViewerComp. initData stores the target and calls process, which asks the schema
 * query manager for the grant list, wraps each ObjectPrivInfo in a numbered row item in the shared
 * input model and binds that model to the viewer. createColumnProperty describes the columns, and
 * setProvider installs the content provider and the label provider, which maps each grant's fields
 * to columns 1 to 4 and puts an icon in column 0.
 */
package com.m.madmin.ui.schema.object;

import com.m.madmin.core.dto.schema.object.ObjectPrivInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.ISchemaQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.models.TableContentProvider;
import com.m.madmin.ui.schema.SchemaMessages;
import com.m.madmin.ui.schema.result.AbstractTableViewerComp;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;

public class GrantComposite extends AbstractTableViewerComp
{
    protected String schema;
    
    protected String objectName;
    
    /**
     * Column 0 carries only an icon; columns 1 to 4 show grantee, privilege, grantable flag and
     * grantor, each passed through Util.checkNull, and any other index is blank.
     */
    class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider
    {

        public Image getColumnImage(Object element, int columnIndex)
        {
            if (columnIndex == 0 && element instanceof AbstractTableRowItem)
            {
                return TbImageHandler.getImage("GREEN_BALL");
            }
            return null;
        }

        public String getColumnText(Object element, int columnIndex)
        {
            if (element instanceof AbstractTableRowItem)
            {
                AbstractTableRowItem e = (AbstractTableRowItem) element;
                if (e.getObject() instanceof ObjectPrivInfo)
                {
                    ObjectPrivInfo grantInfo = (ObjectPrivInfo) e.getObject();
                    switch (columnIndex)
                    {
                    case 0:
                        return "";
                    case 1:
                        return Util.checkNull(grantInfo.getGrantee());
                    case 2:
                        return Util.checkNull(grantInfo.getPrivilege());
                    case 3:
                        return Util.checkNull(grantInfo.getGrantable());
                    case 4:
                        return Util.checkNull(grantInfo.getGrantor());
                    default:
                        return "";
                    }
                }
            }
            
            return "";
        }

        public Color getForeground(Object element)
        {
            return null;
        }

        /**
         * Same striping as the data view: items at positions 0, 2, 4 and so on get the stripe
         * colour, found by a linear scan of the table's items on each call.
         */
        public Color getBackground(Object element)
        {
            if (element instanceof AbstractTableRowItem)
            {
                //Define Background of ItemField 
                TableItem[] tis = table.getItems();
                for (int i = 0; i < tis.length; i += 2)
                {
                    if (tis[i].getData() != null
                        && tis[i].getData().equals(element))
                    {
                        return ColorConstants.TABLE_ITEM_BACKGROUND;
                    }
                }
            }

            return null;
        }
    }
    
    public GrantComposite(Composite parent, IDatabase database)
    {
        super(parent, database);
    }
    
    public void initData(String schema, String objectName, IDatabase database)
    {
        this.schema = schema;
        this.objectName = objectName;
        this.database = database;
        process();
    }

    /**
     * Rebuilds the list from scratch: input is emptied first so repeated calls do not pile up
     * rows, and a null or empty grant array leaves an empty table. Columns are packed only when no
     * column filter is active, which keeps a filtered layout as it is. Errors are shown in a
     * dialog, not thrown.
     */
    public void process()
    {
        try
        {
            if (database == null || !database.isConnected())
            {
                Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
                return;
            }
            
            input.removeAllElements();

            ISchemaQueryMgr schemaQueryMgr = QueryFactory.getSchemaQueryManager(database);
            ObjectPrivInfo[] grantInfos = null;
            
            grantInfos = schemaQueryMgr.getGrantList(database, schema, objectName);

            if (grantInfos != null && grantInfos.length != 0)
            {
                for (int i = 0; i < grantInfos.length; i++)
                {
                    // Row numbers start at 1, matching the grant's position in the returned array
                    // plus one.
                    input.addElement(new DefaultTableRowItem(i + 1, grantInfos[i]));
                }
            }

            tableViewer.setInput(input);
            if (!isColFiltered)
            {
                pack();
            }

        }
        catch (Exception ex)
        {
            Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages
                .getString("GrantComposite.MessageTitle"), ex.getMessage());
        }
    }
    
    /**
     * Column 0 is the icon column with a width of 0 pixels, and columns 1 to 4 share the remaining
     * width by weights 15, 20, 15 and 40. The integer just before each layout value runs from 0 to
     * 4 in column order.
     */
    protected void createColumnProperty()
    {
        columnProperties = new ExtTableColumnProperties[5];
        columnProperties[0] = new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, false, false, true, 0, new ColumnPixelData(0)); 
        columnProperties[1] = new ExtTableColumnProperties(SchemaMessages.getString("GrantComposite.Column.GrantedTo"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true, true, true,  1, new ColumnWeightData(15));
        columnProperties[2] = new ExtTableColumnProperties(SchemaMessages.getString("GrantComposite.Column.Privilege"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true, true, true,  2, new ColumnWeightData(20));
        columnProperties[3] = new ExtTableColumnProperties(SchemaMessages.getString("GrantComposite.Column.GrantOption"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true, true, true,  3, new ColumnWeightData(15));
        columnProperties[4] = new ExtTableColumnProperties(SchemaMessages.getString("GrantComposite.Column.Grantor"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true,  true, true, true,  4, new ColumnWeightData(40));
    }

    /**
     * The content provider reads the shared input model, and the label provider renders each
     * ObjectPrivInfo row.
     */
    protected void setProvider()
    {
        tableViewer.setContentProvider(new TableContentProvider());
        tableViewer.setLabelProvider(new TableLabelProvider());
    }
}
