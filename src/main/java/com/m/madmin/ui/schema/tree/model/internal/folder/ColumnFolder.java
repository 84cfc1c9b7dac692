/*
 * Keeps the column nodes under a table or view node in step with the database. setChildren picks
 * the table or view query manager by the parent's type and fetches the column list by the parent's
 * node name. It adds nodes for columns not yet present and then drops nodes whose column no longer
 * appears. getNodeName and getChildrenCount run a separate count query, so the label reflects the
 * database rather than the nodes built so far. A parent of any other type gets no children and a
 * count of zero.
 */
package com.m.madmin.ui.schema.tree.model.internal.folder;

import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ITableQueryMgr;
import com.m.madmin.core.manager.IViewQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelFolder;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.ColumnNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.TableNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.ViewNode;
import com.m.madmin.ui.util.TbImageHandler;

import org.eclipse.swt.graphics.Image;

/**
 * 컬럼 (컬럼명,타입,사이즈)
 * 테이블 자식, 뷰 자식 
 */
public class ColumnFolder extends IElementModelFolder {

	public ColumnFolder(IElementModel parent) {
		super(parent);
	}

	/**
	 * @see com.m.madmin.ui.schema.tree.model.IElementModel#setChildren()
	 */
	public void setChildren() {
		if (getParent() instanceof TableNode) {
			// The parent's node name serves as the table name, while database and schema come from
			// fields inherited from the folder base class.
			ITableQueryMgr tableQueryMgr = QueryFactory
					.getTableQueryManager(database);
			ColumnInfo[] columnInfos = null;
			boolean isMatched = false;
			try {
				 columnInfos = tableQueryMgr.getColumnList(database, schema,
						getParent().getNodeName());

			} catch (DataException e) {
				// On a DataException the trace is printed and the method returns before either
				// pass, leaving the existing children untouched.
				e.printStackTrace();
				return;
			}
			// Columns are added only when the fetched list is non-empty and at least as long as
			// the current children; the removal pass below then runs for every fetch. For example,
			// with 5 children and 4 fetched columns, no new column is added in that pass.
			if(columnInfos.length!=0 && columnInfos.length>=children.size()){
				for(int j=0;j<columnInfos.length ;j++){
				 isMatched = false;
				for (int i=0; i<children.size() ;i++) {
					ColumnNode oldColNode = (ColumnNode) children.get(i);
					ColumnInfo oldCol = (ColumnInfo) oldColNode.getObject();
					// A child whose column name is null matches every fetched column, so while one
					// exists no column is added and it is never removed.
					if (oldCol.getColumnName() == null
							|| oldCol.getColumnName().equals(
									columnInfos[j].getColumnName())) {
						isMatched = true;

						// On a same-name match with a different data type, the node at index i is
						// replaced by a new ColumnNode built from the fetched info, keeping its
						// position. Both checks compare against oldCol, read before any
						// replacement, so a column whose type and size both changed is replaced
						// twice with the same new info.
						if(oldCol.getDataType()!=null && columnInfos[j].getDataType()!=null&& (oldCol.getColumnName().equals(columnInfos[j].getColumnName()))&&!oldCol.getDataType().equals(columnInfos[j].getDataType())){ // 컬럼타입변경

							ColumnNode columnNode = new ColumnNode(this,columnInfos[j]);

							children.set(i,columnNode);
						}
						if(oldCol.getSize()!=null && columnInfos[j].getSize()!=null&& (oldCol.getColumnName().equals(columnInfos[j].getColumnName()))&&!oldCol.getSize().equals(columnInfos[j].getSize())){// 컬럼크기변경
							ColumnNode columnNode = new ColumnNode(this,columnInfos[j]);
							children.set(i,columnNode);
						}

						// Stopping at the first match means only the earliest child with this name
						// is compared and updated.
						break;
					}

				}
				if (!isMatched) {
					ColumnNode columnNode = new ColumnNode(this,
							columnInfos[j]);
					addChild(columnNode);
				}
			}
			}
			//삭제의 경우
			{
				// This pass runs even when the add pass was skipped, so an empty fetch removes
				// every child with a non-null name.
				for (int i=0; i<children.size(); i++) {
					isMatched = false;
					ColumnNode oldColNode = (ColumnNode) children.get(i);
					ColumnInfo oldCol = (ColumnInfo) oldColNode.getObject();
					for(int j=0;j<columnInfos.length;j++){
					if (oldCol.getColumnName() == null|| oldCol.getColumnName().equals(columnInfos[j].getColumnName())) {
						isMatched = true;
						break;
					}
					}
					if (!isMatched) {
						removeChild(oldColNode);
						// Stepping i back after a removal re-checks the slot the next child shifts
						// into. For example, removing index 2 of 4 makes the old index 3 the new
						// index 2, which is examined next.
						i--;
					}
				}
			}

		}
		else if(getParent() instanceof ViewNode)
		{
			IViewQueryMgr viewQueryMgr = QueryFactory
			.getViewQueryManager(database);
			ColumnInfo[] columnInfos = null;
			try {
				 columnInfos = viewQueryMgr.getColumnList(database, schema,
						getParent().getNodeName());

			} catch (DataException e) {
				e.printStackTrace();
				return;
			}
			boolean isMatched = false;
			// Unlike the table branch, existing view columns are never replaced when their type or
			// size changes; matching is by name only.
			if(columnInfos.length!=0 && columnInfos.length>=children.size())
			{
			for(int j=0;j<columnInfos.length ;j++){
			 isMatched = false;
			// Without a break, the whole child list is scanned for each fetched column; isMatched
			// ends up true if any child matched.
			for (int i=0; i<children.size() ;i++) {
				ColumnNode oldColNode = (ColumnNode) children.get(i);
				ColumnInfo oldCol = (ColumnInfo) oldColNode.getObject();
				if (oldCol.getColumnName() == null
						|| oldCol.getColumnName().equals(
								columnInfos[j].getColumnName())) {
					isMatched = true;
				}

			}
			if (!isMatched) {
				ColumnNode columnNode = new ColumnNode(this,
						columnInfos[j]);
				addChild(columnNode);
			}
		}
		}
		//삭제의 경우
		{
			for (int i=0; i<children.size(); i++) {
				isMatched = false;
				ColumnNode oldColNode = (ColumnNode) children.get(i);
				ColumnInfo oldCol = (ColumnInfo) oldColNode.getObject();
				for(int j=0;j<columnInfos.length;j++){
				if (oldCol.getColumnName() == null|| oldCol.getColumnName().equals(columnInfos[j].getColumnName())) {
					isMatched = true;
				}
				}
				if (!isMatched) {
					removeChild(oldColNode);
					i--;
				}
			}
		}
		}
	}

	/**
	 * @see com.m.madmin.ui.schema.tree.model.IElementModel#getNodeName()
	 */
	public String getNodeName() {
		// The number comes from a fresh count query, not from the children list, and the label
		// text is fixed rather than read from ViewsMessages.
		return "Column (" + getChildrenCount()+ ")";
	}

	/** 
	 * @see com.m.madmin.ui.schema.tree.model.IElementModel#getImage()
	 */
	@Override
	public Image getImage() {
		return TbImageHandler.getImage("SCHEMA_COLUMN");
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
    			ITableQueryMgr tableQueryMgr = QueryFactory
    					.getTableQueryManager(database);
    			count = tableQueryMgr.getColumnCount(database, schema, getParent().getNodeName());
    		} else if (getParent() instanceof ViewNode) {
    			IViewQueryMgr viewQueryMgr = QueryFactory
    					.getViewQueryManager(database);
    			count = viewQueryMgr.getColumnCount(database, schema, getParent().getNodeName());
    		}
    	} catch (Exception e) {}
		return count;
	}
}
