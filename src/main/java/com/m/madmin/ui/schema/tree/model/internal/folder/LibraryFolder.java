/*
 * Tree folder listing the libraries of one schema, labelled with a count. The label's number comes
 * from its own count query through the schema browser manager. setChildren fetches the library
 * list separately and reconciles the LibraryNode children by comparing each wrapped ObjectInfo
 * name with the fetched names. Because the two queries are separate, the shown number and the
 * child list can differ.
 */
package com.m.madmin.ui.schema.tree.model.internal.folder;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelFolder;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.LibraryNode;
import com.m.madmin.ui.views.ViewsMessages;

public class LibraryFolder extends IElementModelFolder {

	public LibraryFolder(IElementModel parent) { 
		super(parent);
	}

	@Override
	public String getNodeName() {
		// Calls getChildrenCount, so every label request runs a count query; if that query throws,
		// the label shows (0).
		return ViewsMessages.getString("SchemaTreeBrowser.Schema.Library")+" ("+getChildrenCount()+")";
	}
	
	/**
	 * Syncs children with the fetched list by name. One call first removes the children that are
	 * not listed, then adds the listed names that have no child.
	 */
	public void setChildren() {
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		try{
			ObjectInfo[] objectInfos = schemaBrowserMgr.getLibraryList(database, schema);
			boolean isMatched = false;
			
			{
				// Walks from the last child down so that removing entry i leaves the entries still
				// to be visited at their indices. A child whose stored name is null matches any
				// fetched entry, so it is kept whenever the list is non-empty.
				for(int i=children.size()-1; i>=0; i--) {
					isMatched = false;
					LibraryNode oldLibraryNode = (LibraryNode) children.get(i);
					ObjectInfo oldLibrary = (ObjectInfo)oldLibraryNode.getObject();
					for(int j=0; j<objectInfos.length; j++) {
						if(oldLibrary.getName() == null|| oldLibrary.getName().equals(objectInfos[j].getName())) {
							isMatched = true;
							break;
						}
					}
					if(!isMatched) this.removeChild(oldLibraryNode);
				}				
			}
			{
				// Example: shown {A, B}, fetched {B, C}. The first pass removes A, and this pass
				// finds B and appends C, giving {B, C}.
				for(int j=0; j<objectInfos.length; j++) {
					isMatched = false;
					for(int i=0; i<children.size(); i++) {
						LibraryNode oldLibraryNode = (LibraryNode) children.get(i);
						ObjectInfo oldLibrary = (ObjectInfo)oldLibraryNode.getObject();
						if(oldLibrary.getName() == null|| oldLibrary.getName().equals(objectInfos[j].getName())) {
							isMatched = true;
							break;
						}
					}
					if(!isMatched) {
						LibraryNode libraryNode = new LibraryNode(this, objectInfos[j]);
						this.addChild(libraryNode);
					}
				}
			}
		} catch (DataException e) {
			// A failed list fetch leaves the children as they were.
			e.printStackTrace();
		}
	}

	@Override
	public int getChildrenCount() {
		int count = 0;
		try {
			ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
			count = schemaBrowserMgr.getLibraryCount(database, schema);
		} catch (Exception e) {
		}
		return count;
	}

	
}
