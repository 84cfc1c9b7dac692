/*
 * Shows a database user across six tabs (info, role grants, system privileges, object grants,
 * objects and extents) and loads or clears the one page that compType selects. createPages gets
 * every page from the factory and adds them in the order the TYPE_ constants number them. initData
 * passes only the user's name and the database, never the owner. clear empties the selected page
 * and then calls reset().
 */
package com.m.madmin.ui.schema.result;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.schema.factory.ResultInfoCompositeFactory;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;
import com.m.madmin.ui.schema.user.AbstractObjectComposite;
import com.m.madmin.ui.schema.user.ExtentComposite;
import com.m.madmin.ui.schema.user.ObjGrantComposite;
import com.m.madmin.ui.schema.user.RoleGrantComposite;
import com.m.madmin.ui.schema.user.UserSysPrivComposite;

import org.eclipse.swt.widgets.Composite;

/**
 * User Result Composite
 */
public class UserResultComposite extends AbstractResultComp {

    /**
     * Keys compared against compType. Values 0 to 5 follow the order of the addPage calls in
     * createPages, so keep the two aligned when tabs change.
     */
    private static final int TYPE_INFO = 0;
    private static final int TYPE_ROLE_GRANT = 1;
    private static final int TYPE_SYS_PRIV = 2;
    private static final int TYPE_OBJECT_GRANTS = 3;
    private static final int TYPE_OBJECT = 4;
    private static final int TYPE_EXTENT = 5;

    private AbstractInfoComposite infoComp;
    private RoleGrantComposite roleGrantComp;
    private UserSysPrivComposite sysPrivComp;
    private ObjGrantComposite objGrantComp;
    private AbstractObjectComposite objectComp;
    private ExtentComposite extentComp;

    /**
     * Constructor
     */
    public UserResultComposite(Composite parent, int style, IDatabase db) {
        super(parent, style, db);
    }

    /**
     * Creates the tab pages for this composite.
     */
    @Override
    protected void createPages( final TabFolderPageViewer tabViewer ) {
        Composite parent = tabViewer.getContainer();
        // Pages are created in the same order they are added, and all share the viewer's container
        // as their parent.
        infoComp = ResultInfoCompositeFactory.getUserInfoComposite( parent , database );
        roleGrantComp = ResultInfoCompositeFactory.getUserRoleGrantComposite( parent , database );
        sysPrivComp = ResultInfoCompositeFactory.getUserSysPrivComposite( parent , database );
        objGrantComp = ResultInfoCompositeFactory.getUserObjGrantComposite( parent , database );
        objectComp = ResultInfoCompositeFactory.getObjectComposite( parent , database );
        extentComp = ResultInfoCompositeFactory.getExtentComposite( parent , database );

        tabViewer.addPage(SchemaResultMessages.getString("UserResultComposite.Tab.Info"), null, infoComp); //$NON-NLS-1$
        tabViewer.addPage(SchemaResultMessages.getString("UserResultComposite.Tab.RoleGrants"), null, roleGrantComp); //$NON-NLS-1$
        tabViewer.addPage(SchemaResultMessages.getString("UserResultComposite.Tab.SystemPrivileges"), null, sysPrivComp); //$NON-NLS-1$
        tabViewer.addPage(SchemaResultMessages.getString("UserResultComposite.Tab.ObjectGrants"), null, objGrantComp); //$NON-NLS-1$
        tabViewer.addPage(SchemaResultMessages.getString("UserResultComposite.Tab.Objects"), null, objectComp); //$NON-NLS-1$
        tabViewer.addPage(SchemaResultMessages.getString("UserResultComposite.Tab.Extents"), null, extentComp); //$NON-NLS-1$
    }

    /**
     * init data
     */
    @Override
    public void initData() {

        // Nothing is loaded until there is a database, it reports itself connected and a user
        // object is selected.
        if(database == null || !database.isConnected() || objectInfo == null) {
            return;

        }

        // Every user page is keyed by name alone. For example, compType 5 loads only the extent
        // page for that user name, and values outside 0 to 5 load nothing.
        switch (compType) {
        case TYPE_INFO:
            infoComp.initData(objectInfo.getName(), database);
            break;
        case TYPE_ROLE_GRANT:
            roleGrantComp.initData(objectInfo.getName(), database);
            break;
        case TYPE_SYS_PRIV:
            sysPrivComp.initData(objectInfo.getName(), database);
            break;
        case TYPE_OBJECT_GRANTS:
            objGrantComp.initData(objectInfo.getName(), database);
            break;
        case TYPE_OBJECT:
            objectComp.initData(objectInfo.getName(), database);
            break;
        case TYPE_EXTENT:
            extentComp.initData(objectInfo.getName(), database);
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
        // Only the page that compType selects is cleared, without the connection check initData
        // makes.
        switch (compType) {
        case TYPE_INFO:
            infoComp.clear();
            break;
        case TYPE_ROLE_GRANT:
            roleGrantComp.clear();
            break;
        case TYPE_SYS_PRIV:
            sysPrivComp.clear();
            break;
        case TYPE_OBJECT_GRANTS:
            objGrantComp.clear();
            break;
        case TYPE_OBJECT:
            objectComp.clear();
            break;
        case TYPE_EXTENT:
            extentComp.clear();
            break;
        default:
            break;
        }

        // reset() follows the page clear for every compType value, including ones that match no
        // case.
        reset();
    }
}
