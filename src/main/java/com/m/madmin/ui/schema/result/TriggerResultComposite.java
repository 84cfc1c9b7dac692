/*
 * Shows a trigger's source on a single tab and loads or clears it only when compType is 0.
 * createPages builds the source page through the factory. initData passes the owner, name and
 * database once a connected database and a selected object exist, and clear empties the page and
 * then calls reset().
 */
package com.m.madmin.ui.schema.result;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.schema.factory.ResultInfoCompositeFactory;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;

import org.eclipse.swt.widgets.Composite;

/**
 * Trigger Result Composite
 */
public class TriggerResultComposite extends AbstractResultComp {

    /**
     * The only page key. Any other compType value loads and clears nothing, although clear still
     * calls reset().
     */
    private static final int TYPE_SOURCE = 0;

    private AbstractScriptComposite sourceComp;

    /**
     * Constructor
     */
    public TriggerResultComposite(Composite parent, int style, IDatabase db) {
        super(parent, style, db);
    }

    /**
     * Creates the tab pages for this composite.
     */
    @Override
    protected void createPages( final TabFolderPageViewer tabViewer ) {
        Composite parent = tabViewer.getContainer();
        sourceComp = ResultInfoCompositeFactory.getTriggerScriptComposite( parent , database );

        tabViewer.addPage(SchemaResultMessages.getString("TriggerResultComposite.Tab.Source"), null, sourceComp); //$NON-NLS-1$
    }

    /**
     * init data
     */
    @Override
    public void initData() {

        // Returns without loading when there is no database, it is disconnected, or no object is
        // selected.
        if(database == null || !database.isConnected() || objectInfo == null) {
            return;

        }

        switch (compType) {
        case TYPE_SOURCE:
            sourceComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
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
        switch (compType) {
        case TYPE_SOURCE:
            sourceComp.clear();
            break;
        default:
            break;
        }

        reset();
    }
}
