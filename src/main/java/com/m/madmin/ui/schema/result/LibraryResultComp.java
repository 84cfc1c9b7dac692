/*
 * Shows a library as two tabbed pages, properties and script, both built by
 * ResultInfoCompositeFactory. It loads or clears only the page selected by the inherited compType.
 * createPages adds the pages in constant order and opens the properties page. It must run before
 * initData or clear, since it is the only place the page fields are set.
 */
package com.m.madmin.ui.schema.result;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.schema.factory.ResultInfoCompositeFactory;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;

import org.eclipse.swt.widgets.Composite;

@SuppressWarnings("restriction")
public class LibraryResultComp extends AbstractResultComp {
	private final static int TYPE_PROPERTIES= 0;
	private final static int TYPE_SCRIPT 	= 1;


	private AbstractInfoComposite propertiesComp;
	private AbstractScriptComposite scriptComp;

	public LibraryResultComp(Composite parent, int style, IDatabase database) {
		super(parent, style, database);
	}

	@Override
	public void initData() {
		// Nothing is loaded without a connected database and a selected object.
		if (database == null || !database.isConnected() || objectInfo == null){
			return;
		}

		switch(compType){
			case TYPE_PROPERTIES: 
				propertiesComp.initData(objectInfo.getOwner(),objectInfo.getName(),database);
				break;
			case TYPE_SCRIPT:
				scriptComp.initData(objectInfo.getOwner(),objectInfo.getName(),database);
				break;
		}
	}
	
	/**
	 * Clears only the selected page, without a connection check, and then calls the inherited
	 * reset even if compType matches neither page.
	 */
	public void clear(){
		switch(compType){
			case TYPE_PROPERTIES: 
				propertiesComp.clear();
				break;
			case TYPE_SCRIPT:
				scriptComp.clear();
				break;
		}
		reset();
	}

	@Override
	protected void createPages(TabFolderPageViewer tabViewer) {
		Composite parent = tabViewer.getContainer();
		propertiesComp = ResultInfoCompositeFactory.getLibraryPropertiesComposite(parent, database);
		scriptComp = ResultInfoCompositeFactory.getLibraryScriptComposite(parent, database);

		tabViewer.addPage(SchemaResultMessages.getString("LibraryResultComposite.Tab.Properties"), null, propertiesComp); //$NON-NLS-1$
		tabViewer.addPage(SchemaResultMessages.getString("LibraryResultComposite.Tab.Script"), null, scriptComp); //$NON-NLS-1$

		// TYPE_PROPERTIES is 0, the first page added, so the properties tab is shown at first.
		tabViewer.setActivePage(TYPE_PROPERTIES);

	}

}
