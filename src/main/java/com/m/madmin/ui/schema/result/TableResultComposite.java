/*
 * Builds the ten-tab detail view for a table, then loads or clears only the tab selected by the
 * inherited compType. createPages gets each page from ResultInfoCompositeFactory, except the
 * partition page, which it constructs directly. It adds the pages in a fixed order and opens on
 * the Indexes tab. initData passes the selected object's owner and name, plus the database, to the
 * matching page, and clear empties that page and then calls reset(). createPages has to run before
 * initData or clear, because both use the page fields that only createPages assigns.
 */
package com.m.madmin.ui.schema.result;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.schema.factory.ResultInfoCompositeFactory;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;
import com.m.madmin.ui.schema.object.AbstractUsedDependComposite;
import com.m.madmin.ui.schema.object.DataComposite;
import com.m.madmin.ui.schema.table.AbstractConstraintComposite;
import com.m.madmin.ui.schema.table.ColumnComposite;
import com.m.madmin.ui.schema.table.GrantComposite;
import com.m.madmin.ui.schema.table.IndexComposite;
import com.m.madmin.ui.schema.table.ReferComposite;
import com.m.madmin.ui.schema.table.TablePartitionComposite;

import org.eclipse.swt.widgets.Composite;

/**
 * Table Result Composite
 */
public class TableResultComposite extends AbstractResultComp {

    /**
     * Page keys that initData and clear compare against compType. The values follow the order of
     * the addPage calls in createPages, from Table at 0 to Partition at 9, so keep the two in step
     * when a tab is added or moved.
     */
    private static final int TYPE_TABLE_INFO = 0;
    private static final int TYPE_COLUMN = 1;
    private static final int TYPE_INDEX = 2;
    private static final int TYPE_CONSTRAINT = 3;
    private static final int TYPE_DATA = 4;
    private static final int TYPE_SCRIPT = 5;
    private static final int TYPE_GRANT = 6;
    private static final int TYPE_REFERENTIAL = 7;
    private static final int TYPE_USED_BY = 8;
    private static final int TYPE_PARTITION = 9;

    /**
     * Passed only to the used-by page, which is the one page here that takes an object type as
     * well as an owner and a name.
     */
    private static final String OBJECT_TYPE = "TABLE";

    /**
     * Page composites stay null until createPages assigns them. initData and clear each touch only
     * the one that compType selects.
     */
    private ColumnComposite columnComp;
    private IndexComposite indexComp;
    private AbstractConstraintComposite constraintComp;
    private DataComposite dataComp;
    private AbstractScriptComposite scriptComp;
    private GrantComposite grantComp;
    private AbstractInfoComposite tableInfoComp;
    private ReferComposite referComp;
    private AbstractUsedDependComposite usedDependComp;
    private TablePartitionComposite tablePartitionComp;

    /**
     * Constructor
     */
    public TableResultComposite(Composite parent, int style, IDatabase db) {
        super(parent, style, db);
    }

    /**
     * Creates the tab pages for this composite.
     */
    @Override
    protected void createPages( final TabFolderPageViewer tabViewer ) {
        // Every page is created as a child of the viewer's container, and that same parent goes to
        // each factory call below.
        Composite parent = tabViewer.getContainer();
        columnComp = ResultInfoCompositeFactory.getTableColumnComposite( parent , database );
        indexComp =  ResultInfoCompositeFactory.getIndexComposite(parent, database);
        constraintComp = ResultInfoCompositeFactory.getConstraintComposite( parent , database );
        dataComp =  ResultInfoCompositeFactory.getDataComposite(parent, database);
        scriptComp =  ResultInfoCompositeFactory.getTableScriptComposite(parent, database);
        grantComp =  ResultInfoCompositeFactory.getTableGrantComposite(parent, database);
        // Created after the other pages but added first, because tab position follows the order of
        // addPage calls, not the order of creation.
        tableInfoComp =  ResultInfoCompositeFactory.getTableInfoComposite(parent, database);
        referComp =  ResultInfoCompositeFactory.getReferComposite(parent, database);
        usedDependComp =  ResultInfoCompositeFactory.getUsedDependComposite(parent, database);
        // Unlike the other nine pages, this one is built with its own constructor rather than
        // through the factory.
        tablePartitionComp = new TablePartitionComposite( parent , database );

        // The order of these calls fixes the positions 0 to 9 that the TYPE_ constants name.
        tabViewer.addPage(SchemaResultMessages.getString("TableResultComposite.Tab.Table"), null, tableInfoComp); //$NON-NLS-1$
        tabViewer.addPage(SchemaResultMessages.getString("TableResultComposite.Tab.Columns"), null, columnComp); //$NON-NLS-1$
        tabViewer.addPage(SchemaResultMessages.getString("TableResultComposite.Tab.Indexes"), null, indexComp); //$NON-NLS-1$
        tabViewer.addPage(SchemaResultMessages.getString("TableResultComposite.Tab.Constraints"), null, constraintComp); //$NON-NLS-1$
        tabViewer.addPage(SchemaResultMessages.getString("TableResultComposite.Tab.Data"), null, dataComp); //$NON-NLS-1$
        tabViewer.addPage(SchemaResultMessages.getString("TableResultComposite.Tab.Script"), null, scriptComp); //$NON-NLS-1$
        tabViewer.addPage(SchemaResultMessages.getString("TableResultComposite.Tab.Grants"), null, grantComp); //$NON-NLS-1$
        tabViewer.addPage(SchemaResultMessages.getString("TableResultComposite.Tab.Referential"), null, referComp); //$NON-NLS-1$
        tabViewer.addPage(SchemaResultMessages.getString("TableResultComposite.Tab.UsedBy"), null, usedDependComp); //$NON-NLS-1$
        tabViewer.addPage(SchemaResultMessages.getString("TableResultComposite.Tab.Partition"), null, tablePartitionComp); //$NON-NLS-1$

        // The Indexes tab is the one shown first, not the Table tab at position 0.
        tabViewer.setActivePage(TYPE_INDEX);
    }

    /**
     * init data
     */
    @Override
    public void initData() {

        // Nothing is loaded until there is a database, it reports itself connected and an object
        // is selected. Only the selected object's owner and name are read below.
        if(database == null || !database.isConnected() || objectInfo == null) {
            return;

        }

        // Only the page matching compType is loaded. For example, compType 2 loads just the index
        // page for the object's owner and name. A value outside 0 to 9 reaches default and loads
        // nothing.
        switch (compType) {
        case TYPE_TABLE_INFO:
            tableInfoComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
            break;
        case TYPE_COLUMN:
            columnComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
            break;
        case TYPE_INDEX:
            indexComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
            break;
        case TYPE_CONSTRAINT:
            constraintComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
            break;
        case TYPE_DATA:
            dataComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
            break;
        case TYPE_SCRIPT:
            scriptComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
            break;
        case TYPE_GRANT:
            grantComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
            break;
        case TYPE_REFERENTIAL:
            referComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
            break;
        case TYPE_USED_BY:
            // The used-by page also receives OBJECT_TYPE, "TABLE", between the name and the
            // database.
            usedDependComp.initData(objectInfo.getOwner(), objectInfo.getName(), OBJECT_TYPE, database);
            break;
        case TYPE_PARTITION:
            tablePartitionComp.initData( objectInfo.getOwner() , objectInfo.getName() , database );
            break;
        default:
            break;
        }
    }

    /**
     * clear
     */
    @Override
    public void clear() {
        // Only the page that compType selects is cleared. Unlike initData, there is no connection
        // or selection check here.
        switch (compType) {
        case TYPE_TABLE_INFO:
            tableInfoComp.clear();
            break;
        case TYPE_COLUMN:
            columnComp.clear();
            break;
        case TYPE_INDEX:
            indexComp.clear();
            break;
        case TYPE_CONSTRAINT:
            constraintComp.clear();
            break;
        case TYPE_DATA:
            dataComp.clear();
            break;
        case TYPE_SCRIPT:
            scriptComp.clear();
            break;
        case TYPE_GRANT:
            grantComp.clear();
            break;
        case TYPE_REFERENTIAL:
            referComp.clear();
            break;
        case TYPE_USED_BY:
            usedDependComp.clear();
            break;
        case TYPE_PARTITION:
            tablePartitionComp.clear();
            break;
        default:
            break;
        }

        // reset() runs after the page is cleared for every compType, including values that fall to
        // default.
        reset();
    }
}
