/*
 * Tree folder holding one schema's package nodes, with its own icon and a counted label.
 * setChildren fetches the package list and replaces each matched PackageNode with a new node built
 * from the fetched ObjectInfo. The old node's expanded flag is carried over so an open branch
 * stays open. The label's count comes from a separate count query, not from the children list.
 */
package com.m.madmin.ui.schema.tree.model.internal.folder;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelFolder;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.PackageNode;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.ViewsMessages;

import org.eclipse.swt.graphics.Image;

public class PackageFolder extends IElementModelFolder {

	public PackageFolder(IElementModel parent) {
		super(parent);
	}

	/**
	 * Removes the children that are not listed, then adds the listed names that have no child. In
	 * addition, matched children are rebuilt from the freshly fetched ObjectInfo.
	 */
	@Override
	public void setChildren() {
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		try {
			ObjectInfo[] objectInfos = schemaBrowserMgr.getPackageList(database, schema);
			boolean isMatched = false;
			
			{
				// Forward walk; when a child is removed, i is stepped back so the child shifted
				// into its slot is not skipped.
				for(int i=0; i<children.size(); i++) {
					isMatched = false;
					PackageNode oldPackNode = (PackageNode) children.get(i);
					ObjectInfo oldPack = (ObjectInfo)oldPackNode.getObject();
					for(int j=0; j<objectInfos.length; j++) {
						if(oldPack.getName() == null|| oldPack.getName().equals(objectInfos[j].getName())) {
							isMatched = true;
					
							// refresh the node but keep its expanded state
							PackageNode packageNode = new PackageNode(this, objectInfos[j]);
							packageNode.setExpended(oldPackNode.isExpended());
							// Replaced in place with set, so the node keeps its position. A
							// null-named child is rebuilt from the first fetched entry and so
							// takes that entry's name.
							children.set(i, packageNode);
							break;
						}
					}
					if(!isMatched) { this.removeChild(oldPackNode); i--; }
				}				
			}
			{
				// Every name matched in the first pass is matched again here, so each kept package
				// is rebuilt twice per call. The second copy takes the expanded flag from the
				// first.
				for(int j=0; j<objectInfos.length; j++) {
					isMatched = false;
					for(int i=0; i<children.size(); i++) {
						PackageNode oldPackNode = (PackageNode) children.get(i);
						ObjectInfo oldPack = (ObjectInfo)oldPackNode.getObject();
						if(oldPack.getName() == null|| oldPack.getName().equals(objectInfos[j].getName())) {
							isMatched = true;
					
							PackageNode packageNode = new PackageNode(this, objectInfos[j]);
							packageNode.setExpended(oldPackNode.isExpended());
							children.set(i, packageNode);
							break;
						}
					}
					// Only names with no child at all are appended, at the end of the list.
					if(!isMatched) {
						PackageNode packageNode = new PackageNode(this, objectInfos[j]);
						this.addChild(packageNode);
					}
				}
			}
		} catch (DataException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getNodeName() {
		return ViewsMessages.getString("SchemaTreeBrowser.Schema.Package")+" ("+getChildrenCount()+")";
	}

	@Override
	public Image getImage() {
		// Icon looked up by the SCHEMA_PACKAGE key.
		return TbImageHandler.getImage("SCHEMA_PACKAGE");
	}

	@Override
	public int getChildrenCount() {
		// Returns 0 when the manager lookup or the query throws.
		int count = 0;
		try {
			ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
			count = schemaBrowserMgr.getPackageCount(database, schema);
		} catch (Exception e) {
		}
		return count;
	}

}
