/*
 * Shows a sequence's details on three tab pages (info, grants and script), each built by
 * ResultInfoCompositeFactory on the tab viewer's container. initData and clear act only on the
 * page whose index matches the inherited compType, so loading and clearing happen one page at a
 * time. Both rely on createPages having run first, since they call into the page fields it
 * assigns.
 */
package com.m.madmin.ui.schema.result;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.schema.factory.ResultInfoCompositeFactory;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;
import com.m.madmin.ui.schema.object.GrantComposite;

import org.eclipse.swt.widgets.Composite;

public class SequenceResultComposite extends AbstractResultComp {

    /**
     * These are page indices and must match the order of the addPage calls below (info first,
     * grants second, script third), because compType is compared against them.
     */
    private static final int TYPE_INFO = 0;
    private static final int TYPE_GRANT = 1;
    private static final int TYPE_SCRIPT = 2;
    
    private AbstractInfoComposite infoComp;
    private GrantComposite grantComp;
    private AbstractScriptComposite scriptComp;

    public SequenceResultComposite(Composite parent, int style, IDatabase database) {
        super(parent, style, database);
    }

    @Override
    protected void createPages(TabFolderPageViewer tabViewer) {
        Composite parent = tabViewer.getContainer();
        infoComp = ResultInfoCompositeFactory.getSeqInfoComposite(parent, database);
        grantComp = ResultInfoCompositeFactory.getGrantComposite(parent, database);
        scriptComp = ResultInfoCompositeFactory.getSeqScriptComposite(parent, database);

        tabViewer.addPage(SchemaResultMessages.getString("SequenceResultComposite.Tab.Info"), null, infoComp);
        tabViewer.addPage(SchemaResultMessages.getString("SequenceResultComposite.Tab.Grants"), null, grantComp);
        tabViewer.addPage(SchemaResultMessages.getString("SequenceResultComposite.Tab.Script"), null, scriptComp);
    }

    @Override
    public void initData() {
		// Nothing is loaded unless the database is connected and an object is selected.
		if (database == null || !database.isConnected() || objectInfo == null)
			return;
        
		switch (compType) {
	        case TYPE_INFO:
	        	infoComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
	        	break;
	        case TYPE_GRANT:
	        	grantComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
	        	break;
	        case TYPE_SCRIPT:
	        	scriptComp.initData(objectInfo.getOwner(), objectInfo.getName(), database);
	        	break;
	        default:
	        	break;
        }
    }
    
    @Override
    public void clear() {
    	switch(compType) {
	    	case TYPE_INFO:
	    		infoComp.clear();
	    		break;
	    	case TYPE_GRANT:
	    		grantComp.clear();
	    		break;
	    	case TYPE_SCRIPT:
	    		scriptComp.clear();
	    		break;
	    	default:
	    		break;
    	}
    	// The base class reset() runs after the current page is emptied, and also when compType
    	// matches no page.
    	reset();
    }
}
