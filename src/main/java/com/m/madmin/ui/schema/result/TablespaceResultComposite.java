/*
 * Shows a tablespace across datafile, object, extent and properties tabs, plus a script tab for
 * certain database types, and loads or clears the single page that compType selects. createPages
 * gets the pages from the factory and adds them in order, adding the script page only when the
 * configured database type matches. initData passes the tablespace name and the database, and the
 * owner as well for the script page. clear empties the selected page and then calls reset().
 */
package com.m.madmin.ui.schema.result;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.schema.factory.ResultInfoCompositeFactory;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;
import com.m.madmin.ui.schema.tablespace.AbstractObjectsComposite;
import com.m.madmin.ui.schema.tablespace.DatafilesComposite;
import com.m.madmin.ui.schema.tablespace.ExtentsComposite;

import org.eclipse.swt.widgets.Composite;

/**
 * Tablespace Result Composite
 */
public class TablespaceResultComposite extends AbstractResultComp {

    /**
     * Keys compared against compType. The values follow the addPage order in createPages, with the
     * optional script tab last at 4.
     */
    private static final int TYPE_DATAFILES = 0;
    private static final int TYPE_OBJECTS = 1;
    private static final int TYPE_EXTENTS = 2;
    private static final int TYPE_PROPERTIES = 3;
    private static final int TYPE_SCRIPT = 4;

    private DatafilesComposite datafilesComp;
    private AbstractObjectsComposite objectsComp;
    private ExtentsComposite extentsComp;
    private AbstractInfoComposite propertiesComp;
    /**
     * Assigned only inside the database-type check in createPages, so it stays null for any other
     * type.
     */
    private AbstractScriptComposite scriptComp;

    /**
     * Constructor
     */
    public TablespaceResultComposite(Composite parent, int style, IDatabase db) {
        super(parent, style, db);
    }

    /**
     * Creates the tab pages for this composite.
     */
    @Override
    protected void createPages( final TabFolderPageViewer tabViewer ) {
        // All pages share the viewer's container as their parent.
        Composite parent = tabViewer.getContainer();
        datafilesComp = ResultInfoCompositeFactory.getDatafilesComposite( parent , database );
        objectsComp = ResultInfoCompositeFactory.getObjectsComposite( parent , database );
        extentsComp = ResultInfoCompositeFactory.getExtentsComposite( parent , database );
        propertiesComp = ResultInfoCompositeFactory.getPropertiesComposite( parent , database );

        tabViewer.addPage(SchemaResultMessages.getString("TablespaceResultComposite.Tab.Datafiles"), null, datafilesComp); //$NON-NLS-1$
        tabViewer.addPage(SchemaResultMessages.getString("TablespaceResultComposite.Tab.Objects"), null, objectsComp); //$NON-NLS-1$
        tabViewer.addPage(SchemaResultMessages.getString("TablespaceResultComposite.Tab.Extents"), null, extentsComp); //$NON-NLS-1$
        tabViewer.addPage(SchemaResultMessages.getString("TablespaceResultComposite.Tab.Properties"), null, propertiesComp); //$NON-NLS-1$

        // The type is read only after the four fixed tabs have been added, so the script tab, when
        // it exists, always comes fifth, matching TYPE_SCRIPT = 4.
        int dbType = database.getConfiguration().getDatabaseType();

        // the script page is only offered for these database types
        if(dbType == IConfiguration.TIBERO_5X 
                || dbType == IConfiguration.TIBERO_6X
                || dbType == IConfiguration.TIBERO_4X
                || dbType == IConfiguration.TIBERO_5X
                || dbType == IConfiguration.TIBERO_6X) {

            // Both the script field and its tab come into being only in this branch.
            scriptComp = ResultInfoCompositeFactory.getTablespaceScriptComposite( parent , database );
            tabViewer.addPage(SchemaResultMessages.getString("TablespaceResultComposite.Tab.Script"), null, scriptComp); //$NON-NLS-1$
        }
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

        // Only the selected page loads. For example, compType 1 loads just the objects page for
        // the tablespace name, and values outside 0 to 4 load nothing.
        switch (compType) {
        case TYPE_DATAFILES:
            // The four fixed pages take only the name. The script page, below, is the only one
            // that also passes the owner.
            datafilesComp.initData(objectInfo.getName(), database);
            break;
        case TYPE_OBJECTS:
            objectsComp.initData(objectInfo.getName(), database);
            break;
        case TYPE_EXTENTS:
            extentsComp.initData(objectInfo.getName(), database);
            break;
        case TYPE_PROPERTIES:
            propertiesComp.initData(objectInfo.getName(), database);
            break;
        case TYPE_SCRIPT:
            scriptComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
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
        // Clears just the page that compType selects, with no connection check, and then reset()
        // runs in every case.
        switch (compType) {
        case TYPE_DATAFILES:
            datafilesComp.clear();
            break;
        case TYPE_OBJECTS:
            objectsComp.clear();
            break;
        case TYPE_EXTENTS:
            extentsComp.clear();
            break;
        case TYPE_PROPERTIES:
            propertiesComp.clear();
            break;
        case TYPE_SCRIPT:
            scriptComp.clear();
            break;
        default:
            break;
        }

        reset();
    }
}
