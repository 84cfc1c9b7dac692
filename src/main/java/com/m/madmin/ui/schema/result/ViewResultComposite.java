/*
 * Shows a database view across column, script, data, grant, uses and used-by tabs, and loads or
 * clears the single page that compType selects. createPages gets all six pages from the factory
 * and adds them in the order the TYPE_ constants number them. initData passes owner, name and
 * database to the selected page, plus the object type "VIEW" for both dependency pages. clear
 * empties that page and then calls reset().
 */
package com.m.madmin.ui.schema.result;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.schema.factory.ResultInfoCompositeFactory;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;
import com.m.madmin.ui.schema.object.AbstractUseDependComposite;
import com.m.madmin.ui.schema.object.AbstractUsedDependComposite;
import com.m.madmin.ui.schema.object.DataComposite;
import com.m.madmin.ui.schema.object.GrantComposite;
import com.m.madmin.ui.schema.view.ColumnComposite;

import org.eclipse.swt.widgets.Composite;

/**
 * View Result Composite
 */
public class ViewResultComposite extends AbstractResultComp {

    /**
     * Keys compared against compType. Values 0 to 5 follow the addPage order in createPages, from
     * Columns at 0 to used-by at 5.
     */
    private static final int TYPE_COLUMN = 0;
    private static final int TYPE_SCRIPT = 1;
    private static final int TYPE_DATA = 2;
    private static final int TYPE_GRANT = 3;
    private static final int TYPE_USE = 4;
    private static final int TYPE_USED_BY = 5;

    /**
     * Passed to both dependency pages, the uses and used-by tabs, as the type of the object being
     * inspected.
     */
    private static final String OBJECT_TYPE = "VIEW";

    /**
     * ColumnComposite here comes from the view package and GrantComposite from the object package,
     * not the table-package classes with the same names.
     */
    private ColumnComposite columnComp;
    private AbstractScriptComposite scriptComp;
    private DataComposite dataComp;
    private GrantComposite grantComp;
    private AbstractUseDependComposite useDependComp;
    private AbstractUsedDependComposite usedDependComp;

    /**
     * Constructor
     */
    public ViewResultComposite(Composite parent, int style, IDatabase db) {
        super(parent, style, db);
    }

    /**
     * Creates the tab pages for this composite.
     */
    @Override
    protected void createPages( final TabFolderPageViewer tabViewer ) {
        // Every page is created with the viewer's container as its parent.
        Composite parent = tabViewer.getContainer();
        columnComp = ResultInfoCompositeFactory.getViewColumnComposite( parent , database );
        scriptComp = ResultInfoCompositeFactory.getViewScriptComposite( parent , database );
        dataComp = ResultInfoCompositeFactory.getDataComposite( parent , database );
        grantComp = ResultInfoCompositeFactory.getGrantComposite( parent , database );
        useDependComp = ResultInfoCompositeFactory.getUseDependComposite( parent , database );
        usedDependComp = ResultInfoCompositeFactory.getUsedDependComposite( parent , database );

        tabViewer.addPage(SchemaResultMessages.getString("ViewResultComposite.Tab.Columns"), null, columnComp); //$NON-NLS-1$
        tabViewer.addPage(SchemaResultMessages.getString("ViewResultComposite.Tab.Script"), null, scriptComp); //$NON-NLS-1$
        tabViewer.addPage(SchemaResultMessages.getString("ViewResultComposite.Tab.Data"), null, dataComp); //$NON-NLS-1$
        tabViewer.addPage(SchemaResultMessages.getString("ViewResultComposite.Tab.Grants"), null, grantComp); //$NON-NLS-1$
        tabViewer.addPage(SchemaResultMessages.getString("ViewResultComposite.Tab.DepsUses"), null, useDependComp); //$NON-NLS-1$
        tabViewer.addPage(SchemaResultMessages.getString("ViewResultComposite.Tab.DepsUsedBy"), null, usedDependComp); //$NON-NLS-1$
    }

    /**
     * init data
     */
    @Override
    public void initData() {

        // Loads nothing unless there is a database, it is connected and an object is selected.
        if(database == null || !database.isConnected() || objectInfo == null) {
            return;

        }

        // Only the selected page loads. For example, compType 4 loads the uses page with owner,
        // name and "VIEW", and an unmatched value loads nothing.
        switch (compType) {
        case TYPE_COLUMN:
            columnComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
            break;
        case TYPE_SCRIPT:
            scriptComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
            break;
        case TYPE_DATA:
            dataComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
            break;
        case TYPE_GRANT:
            grantComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
            break;
        case TYPE_USE:
            // Both dependency pages take OBJECT_TYPE as a third argument, before the database,
            // unlike the other four pages.
            useDependComp.initData(objectInfo.getOwner(), objectInfo.getName(), OBJECT_TYPE, database);
            break;
        case TYPE_USED_BY:
            usedDependComp.initData(objectInfo.getOwner(), objectInfo.getName(), OBJECT_TYPE, database);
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
        // Clears only the page that compType selects, with no connection or selection check.
        switch (compType) {
        case TYPE_COLUMN:
            columnComp.clear();
            break;
        case TYPE_SCRIPT:
            scriptComp.clear();
            break;
        case TYPE_DATA:
            dataComp.clear();
            break;
        case TYPE_GRANT:
            grantComp.clear();
            break;
        case TYPE_USE:
            useDependComp.clear();
            break;
        case TYPE_USED_BY:
            usedDependComp.clear();
            break;
        default:
            break;
        }

        // reset() runs after the selected page is cleared, for every compType value.
        reset();
    }
}
