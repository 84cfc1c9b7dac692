/*
 * Shows the creation script of one system privilege in the inherited editor. initData stores the
 * object name and database, then calls refresh. process asks the manager that QueryFactory picks
 * for that database for the script text and loads it.
 */
package com.m.madmin.ui.schema.syspriv;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISysPrivQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.widgets.Composite;

public class SysPrivScriptComposite extends AbstractScriptComposite {

    public SysPrivScriptComposite(Composite parent, IDatabase database) {
        super(parent, database);
    }
    
    /**
     * 객체 명과 데이터베이스를 설정하고 다시 조회한다.
     * 
     * @param objectName
     * @param database
     */
    public void initData(String objectName, IDatabase database) {
        this.objectName = objectName;
        this.database = database;
        
        refresh();
    }
    
    /**
     * Script를 구성한다.
     *  
     * @see com.m.madmin.ui.schema.object.AbstractScriptComposite#process()
     */
    public void process() throws DataException{
        
        ISysPrivQueryMgr sysPrivQueryMgr = QueryFactory.getSysPrivQueryManager(database);
        
        // A DataException from the manager is not caught here, so it reaches process's caller.
        String script = sysPrivQueryMgr.getSysPrivScript(database, this.objectName);

        // Each call replaces the editor's whole content with a new document built from the fetched
        // text.
        editorComposite.setInput(new Document(script));
    }
}
