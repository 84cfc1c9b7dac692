/*
 * Keeps index nodes under either a table or a schema node. With a table parent it lists that
 * table's indexes within the folder's schema. With a schema parent it lists indexes using the
 * parent's node name as the schema. Both branches run the same two passes, adding IndexNode
 * children for new names and removing children whose name is no longer fetched. The label, icon
 * and count branch on the parent type in the same way, and any other parent gets no children, a
 * null image and a count of zero.
 */
package com.m.madmin.ui.schema.tree.model.internal.folder;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelFolder;
import com.m.madmin.ui.schema.tree.model.internal.SchemaNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.IndexNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.TableNode;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.ViewsMessages;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * 인덱스 
 * 테이블 자식 ,Schema 자식
 */
public class IndexFolder extends IElementModelFolder {
	/**
	 * Set from the parent's node name at the start of the table branch; the schema branch leaves
	 * it unchanged.
	 */
	private String tableName;
	public IndexFolder(IElementModel parent) {
		super(parent);
	}

	/**
	 * @see com.m.madmin.ui.schema.tree.model.IElementModel#setChildren()
	 */
	public void setChildren() {
		if (getParent() instanceof TableNode) 
		{
			tableName = getParent().getNodeName();
			ISchemaBrowserMgr schemaBrowserMgr = QueryFactory
					.getSchemaBrowserManager(database);
			try 
			{
				ObjectInfo[] objectInfos = schemaBrowserMgr.getIndexList(database, schema, tableName);
				boolean isMatched = false;
				// Indexes are added only when the fetched list is non-empty and not shorter than
				// the current children. For example, 3 children and 2 fetched indexes add nothing.
				// The removal pass below runs for every fetch.
				if (objectInfos.length != 0	&& objectInfos.length >= children.size()) 
				{
					for(int i=0;i<objectInfos.length ;i++)
					{
						isMatched = false;
						for (int j=0; j<children.size() ;j++) 
						{
							IndexNode oldIndxNode = (IndexNode) children.get(j);
							ObjectInfo oldIndx = (ObjectInfo) oldIndxNode.getObject();
							// Here i walks the fetched indexes and j walks the children. A
							// null-named child matches every entry, so nothing is added while one
							// exists.
							if (oldIndx.getName() == null || oldIndx.getName().equals(objectInfos[i].getName())) 
							{
								isMatched = true;break;
							}
						}
						if (!isMatched) 
						{
							IndexNode indexNode = new IndexNode(this, objectInfos[i]);
							addChild(indexNode);
						}
					}
				}
				//삭제할경우
				
				{
					// The backward walk means removals cannot disturb children still to be
					// examined. An empty fetch clears every named child.
					for (int j=children.size()-1; j>=0; j--) 
					{
						isMatched=false;
						IndexNode oldIndxNode = (IndexNode) children.get(j);
						ObjectInfo oldIndx = (ObjectInfo) oldIndxNode.getObject();
						for (int i=0; i<objectInfos.length ;i++) 
						{
							if (oldIndx.getName() == null|| oldIndx.getName().equals(objectInfos[i].getName())){isMatched=true;break;}
						}
						if(!isMatched) removeChild(oldIndxNode);
					}
				}
			} 
			catch (DataException e) 
			{
				// A DataException ends this branch after its trace is printed.
				e.printStackTrace();
			}
		} 

		else if (getParent() instanceof SchemaNode)
		{
			ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
			try 
			{
				// The parent's node name is passed in the schema position, and this overload takes
				// no table name, so it lists all indexes of that schema.
				ObjectInfo[] objectInfos = schemaBrowserMgr.getIndexList(database, getParent().getNodeName());
				boolean isMatched = false;
				// This is the same gate as in the table branch. For example, 4 children and 6
				// fetched indexes run the add pass, while 4 children and 3 fetched skip it and go
				// straight to removal.
				if(objectInfos.length!=0 && objectInfos.length >= children.size())
				{
					for (int i=0; i<objectInfos.length ;i++) 
					{
						isMatched = false;
						for (int j=0; j<children.size() ;j++) 
						{
							IndexNode oldIndxNode = (IndexNode) children.get(j);
							ObjectInfo oldIndx = (ObjectInfo) oldIndxNode.getObject();
							if (oldIndx.getName() == null || oldIndx.getName().equals(objectInfos[i].getName())) 
							{
								isMatched = true;break;
							}
						}
						if (!isMatched) 
						{
							IndexNode indexNode = new IndexNode(this,
									objectInfos[i]);
							addChild(indexNode);
						}
					}
				}
				
				{
					for (int j=children.size()-1; j>=0; j--) 
					{
						isMatched=false;
						IndexNode oldIndxNode = (IndexNode) children.get(j);
						ObjectInfo oldIndx = (ObjectInfo) oldIndxNode.getObject();
						for (int i=0; i<objectInfos.length ;i++) 
						{
							if (oldIndx.getName() == null|| oldIndx.getName().equals(objectInfos[i].getName())){isMatched=true;break;}
						}
						if(!isMatched) removeChild(oldIndxNode);
					}
				}
			} 
			catch (DataException e) 
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * @see com.m.madmin.ui.schema.tree.model.IElementModel#getNodeName()
	 */
	public String getNodeName() {
		return ViewsMessages.getString("SchemaTreeBrowser.Schema.Index")+" (" + getChildrenCount()+  ")";
	}

	/**
	 * @see com.m.madmin.ui.schema.tree.model.IElementModel#getImage()
	 */
	@Override
	public Image getImage() {
		// Table-level folders get the dedicated index icon, and schema-level ones get the
		// workbench's generic folder icon.
		if (getParent() instanceof TableNode) {
			return TbImageHandler.getImage("SCHEMA_INDEX");
		} 
		else if (getParent() instanceof SchemaNode) {
			ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
			return sharedImages.getImage(ISharedImages.IMG_OBJ_FOLDER);
		}
		return null;
	}

	/**
	 * 자식의 개수를 돌려준다
	 * @see com.m.madmin.ui.schema.tree.model.IElementModel#getChildrenCount()
	 */
	@Override
	public int getChildrenCount() {
		int count=0;
		try {
			if (getParent() instanceof TableNode) {
				ISchemaBrowserMgr schemaBrowserMgr = QueryFactory
				.getSchemaBrowserManager(database);
				count = schemaBrowserMgr.getIndexCount(database, schema, getParent().getNodeName());
			} else if (getParent() instanceof SchemaNode) {
				ISchemaBrowserMgr schemaBrowserMgr = QueryFactory
				.getSchemaBrowserManager(database);
				// For a schema parent the count uses the folder's schema field, not the parent's
				// node name used when listing.
				count = schemaBrowserMgr.getIndexCount(database, schema);
			}
		} catch (Exception e) {}
		// Any exception leaves count at 0.
		return count;
	}

}
