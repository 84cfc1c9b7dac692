/*
 * Compiles the edited stored program through the PSM query manager for the current database and
 * reports the outcome. The returned errors go to the error component, and the status line reports
 * success when there are none and failure otherwise; actDebug is not read.
 */
package com.m.madmin.ui.views.oracle;

import com.m.madmin.core.dto.schema.object.ErrorInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IPSMQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractPSMEditor;

import org.eclipse.jface.dialogs.IMessageProvider;

public class PSMEditor extends AbstractPSMEditor {

    public static final String ID_VIEW = "com.m.madmin.ui.views.oracle.PSMEditor";
    
    protected void process(boolean actDebug) throws DataException 
    {
        IPSMQueryMgr psmMgr = QueryFactory.getPSMQueryManager(database);
        ErrorInfo errorInfo[] = psmMgr.compileProcCode(database, owner, psmName, psmType, psmCode); 
        psmErrorComp.initData(errorInfo);
        // compileProcCode must return a non-null array; an empty one means the compile succeeded.
        if(errorInfo.length == 0)
        {
            Util.setStatusMessage(Messages.getString("PSMEditor.CompileSuccessMessage"), IMessageProvider.NONE);
        }
        else
        {
            Util.setStatusMessage(Messages.getString("PSMEditor.CompileFailMessage"), IMessageProvider.ERROR);
        }
    }
    
	public String getViewId()
	{
        return ID_VIEW;
    }    
}
