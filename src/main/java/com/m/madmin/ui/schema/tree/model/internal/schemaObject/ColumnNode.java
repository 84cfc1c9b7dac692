package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.util.TbImageHandler;

import org.eclipse.swt.graphics.Image;

/**
 * Leaf node for one column of a table or view, under its ColumnFolder. The object is the
 * ColumnInfo; the label shows the column name and its type, e.g. "ENAME (VARCHAR2(10))".
 */
public class ColumnNode extends BasicNode {

	private Object obj;

	public ColumnNode(IElementModel parent, Object obj) {
		super(parent);
		this.obj = obj;
	}

	public Object getObject() {
		return obj;
	}

	public void setObject(Object obj) {
		this.obj = obj;
	}

	/**
	 * The column sits at a fixed depth below its table or view: schema four parents up,
	 * connection five, root six.
	 */
	public IElementModel getRoot() {
		return getParent().getParent().getParent().getParent().getParent().getParent();
	}

	public IElementModel getDBConn() {
		return getParent().getParent().getParent().getParent().getParent();
	}

	public IElementModel getSchema() {
		return getParent().getParent().getParent().getParent();
	}

	public String getNodeName() {
		ColumnInfo info = (ColumnInfo) getObject();
		String type = info.getDataTypeWithLength();
		if (type == null || type.length() == 0) {
			return info.getColumnName();
		}
		return info.getColumnName() + " (" + type + ")";
	}

	/**
	 * Primary key columns get the PK icon, then unique ones the UQ icon, then NOT NULL ones the NN
	 * icon ("Y" marks the flag; nullable "N" means NOT NULL).
	 */
	public Image getImage() {
		ColumnInfo info = (ColumnInfo) getObject();
		if ("Y".equals(info.getIsPk())) {
			return TbImageHandler.getImage("SCHEMA_COLUMN_PK");
		} else if ("Y".equals(info.getUnique())) {
			return TbImageHandler.getImage("SCHEMA_COLUMN_UQ");
		} else if ("N".equals(info.getNullAble())) {
			return TbImageHandler.getImage("SCHEMA_COLUMN_NN");
		}
		return TbImageHandler.getImage("SCHEMA_COLUMN");
	}

	/**
	 * Columns are not dropped or edited from this node.
	 */
	public StringBuffer makeDropSql() {
		return null;
	}

	public StringBuffer makeDropMsg() {
		return null;
	}

	public boolean makeEditDialog() {
		return false;
	}
}
