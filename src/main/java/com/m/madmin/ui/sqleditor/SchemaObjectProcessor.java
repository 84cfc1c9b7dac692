/*
 * Fills the shared objectList with the lowercased owner.name of every schema object in a connected
 * database, for example SCOTT and EMP become scott.emp.
 */
package com.m.madmin.ui.sqleditor;

import com.m.madmin.core.dto.sqleditor.SchemaObject;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.AdminQueryMgr;
import com.m.madmin.core.util.Logger;

public class SchemaObjectProcessor implements ISQLSyntax {
   
    public static void fillAllObject(IDatabase database) {
        // The list is cleared before the connection check, so a null or disconnected database
        // leaves it empty rather than stale.
        objectList.clear();
        try {
            if (database == null || !database.isConnected())
                return;
            AdminQueryMgr adminQueryMgr = new AdminQueryMgr();
            SchemaObject[] schemaObjects = null;

            schemaObjects = adminQueryMgr.getAllObjectList(database);

            if(schemaObjects != null && schemaObjects.length != 0 ) {
                for ( int i = 0; i < schemaObjects.length; i++) {
                    objectList.add(new String (schemaObjects[i].getOwner() + "." + schemaObjects[i].getName()).toLowerCase());
                }
            }
        }
        catch(Exception ex) {
            // Any failure is logged by message only, and objects added before the failure stay in
            // the list.
            Logger.error(ex.getMessage());
        }

    }
}
