/*
 * Compiles a stored program unit through the PSM query manager, shows the returned errors in the
 * error composite, and reports success or failure on the status line. A debug compile first turns
 * on the session debug setting.
 */
package com.m.madmin.ui.views.tibero;

import com.m.madmin.core.dto.schema.object.ErrorInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IPSMQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.util.Logger;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractPSMEditor;

import org.eclipse.jface.dialogs.IMessageProvider;

public class PSMEditor extends AbstractPSMEditor {
	
	public static final String ID_VIEW = "com.m.madmin.ui.views.tibero.PSMEditor";

	protected void process(boolean debugCompile) throws DataException {
		IPSMQueryMgr psmQueryMgr = QueryFactory.getPSMQueryManager(database);
		
		if (debugCompile)
		{
			// A failure to set the debug flag is only logged, and compilation still runs.
			try { psmQueryMgr.excuteQuery(database, "ALTER SESSION SET PSM_DEBUG = TRUE"); } catch(Exception e) { Logger.error(e); }
		}
		
		ErrorInfo[] errorInfos = psmQueryMgr.compileProcCode(database, owner, psmName, psmType, psmCode);

		psmErrorComp.initData(errorInfos);
		
		// An empty error array means success. For a debug compile of anything other than a
		// PACKAGE, the view's secondary id is then stored under the key owner.name.
		if(errorInfos.length == 0)
		{	
			if(debugCompile && !psmType.equals("PACKAGE"))
			{
				secondaryIdMap.put(owner+"."+psmName, this.getViewSite().getSecondaryId());
				if(owner != null)
				{
					setViewTitle(owner + "." + psmName);
				}
			}
			
			Util.setStatusMessage(com.m.madmin.ui.views.oracle.Messages.getString("PSMEditor.CompileSuccessMessage"), IMessageProvider.NONE);
		}
		else
		{
			Util.setStatusMessage(com.m.madmin.ui.views.oracle.Messages.getString("PSMEditor.CompileFailMessage"), IMessageProvider.ERROR);
		}
	}
	
	public String getViewId() 
	{ return ID_VIEW; }
}
