/*
 * Fixed grouping folder whose four children (function, sub-procedure, package and type folders)
 * are created once in the constructor and never refreshed.
 */
package com.m.madmin.ui.schema.tree.model.internal.folder;

import com.m.madmin.core.factory.AbstractFactory;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelFolder;
import com.m.madmin.ui.views.ViewsMessages;

public class ProcedureFolder extends IElementModelFolder {

	public ProcedureFolder(IElementModel parent) {
		super(parent);
		this.addChild(new FunctionFolder(this));
		this.addChild(new SubProcedureFolder(this));
		this.addChild(new PackageFolder(this));
		this.addChild(new TypeFolder(this));		
	}

	/**
	 * Empty because the child set is fixed at construction.
	 */
	@Override
	public void setChildren() {	
	
	}
	
	@Override
	public String getNodeName() {
		int DBMSType = AbstractFactory.getDatabaseType(database);
		switch (DBMSType){
			// Oracle labels its procedural code as PL/SQL
			case IConfiguration.ORACLE:
				return "PL/SQL ("+getChildrenCount()+")";
		}
		return ViewsMessages.getString("SchemaTreeBrowser.Schema.PSM")+" ("+getChildrenCount()+")";
	}

	public int getChildrenCount() {
		// Matches the four folders added in the constructor; change both together.
		return 4;
	}
	
}
