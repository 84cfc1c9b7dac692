package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.schema.factory.SchemaEditDialogFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelNode;
import com.m.madmin.ui.schema.tree.model.internal.folder.ColumnFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.ConstraintFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.IndexFolder;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.ViewsMessages;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Tree node for a table under a TableFolder. Its children are the column, index and constraint
 * folders, made once in the constructor.
 */
public class TableNode extends IElementModelNode {

	private ArrayList<IElementModel> children = new ArrayList<IElementModel>();

	private Object obj = null;

	private IElementModel parent = null;

	private boolean isExpended;

	/**
	 * parent must already be linked to its schema and connection: the folders read them while
	 * they are built.
	 */
	public TableNode(IElementModel parent, Object obj) {
		this.parent = parent;
		this.obj = obj;

		addChild(new ColumnFolder(this));
		addChild(new IndexFolder(this));
		addChild(new ConstraintFolder(this));
	}

	public void addChild(IElementModel child) {
		children.add(child);
		child.setParent(this);
	}

	public IElementModel[] getChildren() {
		return children.toArray(new IElementModel[children.size()]);
	}

	public boolean hasChildren() {
		return children.size() > 0;
	}

	public void removeChild(IElementModel child) {
		children.remove(child);
		child.setParent(null);
	}

	public Object getObject() {
		return obj;
	}

	public void setObject(Object obj) {
		this.obj = obj;
	}

	public IElementModel getParent() {
		return parent;
	}

	public void setParent(IElementModel parent) {
		this.parent = parent;
	}

	public IElementModel getRoot() {
		return getParent().getParent().getParent().getParent();
	}

	public IElementModel getDBConn() {
		return getParent().getParent().getParent();
	}

	public IElementModel getSchema() {
		return getParent().getParent();
	}

	public String getNodeName() {
		return ((ObjectInfo) getObject()).getName();
	}

	public Image getImage() {
		return TbImageHandler.getImage("SCHEMA_TABLE");
	}

	/**
	 * The folders are fixed; they reload their own content.
	 */
	public void setChildren() {
	}

	/**
	 * Example: schema HR and table EMP give "Drop Table HR.EMP"; each part is quoted on its own.
	 */
	public StringBuffer makeDropSql() {
		StringBuffer sqlStr = new StringBuffer("");
		sqlStr.append("Drop Table ");
		if (isNeedQuote(getSchema().getNodeName())) {
			sqlStr.append("\"").append(getSchema().getNodeName()).append("\"");
		} else {
			sqlStr.append(getSchema().getNodeName());
		}
		sqlStr.append(".");
		if (isNeedQuote()) {
			sqlStr.append("\"").append(getNodeName()).append("\"");
		} else {
			sqlStr.append(getNodeName());
		}
		return sqlStr;
	}

	public StringBuffer makeDropMsg() {
		StringBuffer resultMsg = new StringBuffer("");
		resultMsg.append(ViewsMessages.getString("SchemaTreeBrowser.Schema.Table") + " ");
		if (isNeedQuote(getSchema().getNodeName())) {
			resultMsg.append("\"").append(getSchema().getNodeName()).append("\"");
		} else {
			resultMsg.append(getSchema().getNodeName());
		}
		resultMsg.append(".");
		if (isNeedQuote()) {
			resultMsg.append("\"").append(getNodeName()).append("\"");
		} else {
			resultMsg.append(getNodeName());
		}
		resultMsg.append(ViewsMessages.getString("SchemaTreeBrowser.Schema.Dropped") + "\n");
		return resultMsg;
	}

	/**
	 * A table drop may take the CASCADE CONSTRAINTS clause.
	 */
	public boolean hasCaseMode() {
		return true;
	}

	/**
	 * Must run on the UI thread. Opens the table dialog in edit mode; true only on OK.
	 */
	public boolean makeEditDialog() {
		Dialog dialog = SchemaEditDialogFactory.getTableEditDialog(Display.getCurrent().getActiveShell(),
				(IDatabase) getDBConn().getObject(), getSchema().getNodeName(), getNodeName(), 1);
		return dialog.open() == Dialog.OK;
	}

	public boolean isExpended() {
		return isExpended;
	}

	public void setExpended(boolean isExpended) {
		this.isExpended = isExpended;
	}
}
