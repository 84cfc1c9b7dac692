/*
 * Builds the text for a synonym's Script tab. When the target is a materialized view, database
 * link or sequence, that object's creation script is fetched from the matching query manager and
 * placed first. The synonym's own script follows it. process reads the synonymInfo that only this
 * class's initData sets.
 */
package com.m.madmin.ui.schema.synonym;

import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IDbLinkQueryMgr;
import com.m.madmin.core.manager.IMViewQueryMgr;
import com.m.madmin.core.manager.ISequenceQueryMgr;
import com.m.madmin.core.manager.ISynonymQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.widgets.Composite;

public class SynonymNullScriptComposite extends AbstractScriptComposite {
    
	private SynonymInfo synonymInfo;
	
    /**
     * Class constructor for default initialization.
     */
    public SynonymNullScriptComposite(Composite parent, IDatabase database) {
        super(parent, database);
    }
    
    /* (non-Javadoc)
     * @see com.m.madmin.ui.schema.object.AbstractScriptComposite#process()
     */
    @Override
    protected void process() throws DataException{
        ISynonymQueryMgr queryMgr = QueryFactory.getSynonymQueryManager(database);
        
        // Requires synonymInfo and its target info to be set. The owner and name here belong to
        // the target object, not to the synonym.
        String type = synonymInfo.getTargetInfo().getType();
        String targetOwner = synonymInfo.getTargetInfo().getOwner();
        String targetName = synonymInfo.getTargetInfo().getName();
        StringBuffer strScript = new StringBuffer();
        
        // Prepend the script of the synonym's target object, if its type is known
        if(type!=null){
			// Matching is exact and case-sensitive. Any other type adds no target script.
			if(type.equals("MATERIALIZED VIEW")){
				IMViewQueryMgr mQueryMgr = QueryFactory.getMViewQueryManager(database);
				strScript.append(mQueryMgr.getMViewScript(database, targetOwner, targetName));
			}else if(type.equals("DATABASE LINK")) {
			    IDbLinkQueryMgr dlQueryMgr = QueryFactory.getDbLinkQueryManager(database);
			    strScript.append(dlQueryMgr.getDbLinkScript(database, targetOwner, targetName));
			}else if(type.equals("SEQUENCE")){
				ISequenceQueryMgr sequenceQueryMgr = QueryFactory.getSequenceQueryManager(database);
				strScript.append(sequenceQueryMgr.getSequenceScript(database, targetOwner, targetName));
			}
        }
        
        String script = "";
        // The separator is added only when a target script was appended. For example, type
        // "SEQUENCE" gives the sequence script, then " \n\n", then the synonym script, while an
        // unmatched type gives the synonym script alone.
        if( strScript.length()>0 )
        	strScript.append(" \n\n");
        
		// The synonym script is built from the whole SynonymInfo, not from an owner and name.
		strScript.append(queryMgr.getSynonymScript(synonymInfo));
		script = strScript.toString();
        
        editorComposite.setInput(new Document(script));
    }
    
    /**
     * 
     * @param synonymInfo
     * @param database
     */
    public void initData(SynonymInfo synonymInfo, IDatabase database){
    	// The synonym is stored before delegating so that process sees it. The inherited call
    	// receives the synonym's own owner and name.
    	this.synonymInfo = synonymInfo;
        super.initData(synonymInfo.getOwner(), synonymInfo.getName(), database);
    }
}
