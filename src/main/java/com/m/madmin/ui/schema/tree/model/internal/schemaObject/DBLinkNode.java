/*
 * Tree node for one database link, wrapping an ObjectInfo. makeDropSql builds a DROP DATABASE LINK
 * statement and adds PUBLIC when the owning schema node is named PUBLIC in any letter case.
 * makeDropMsg returns a fixed localized success text. The schema, connection and root sit two,
 * three and four parents up, and setChildren adds no children.
 */
package com.m.madmin.ui.schema.tree.model.internal.schemaObject;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelNode;
import com.m.madmin.ui.util.TbImageHandler;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Image;

public class DBLinkNode extends IElementModelNode
{

	private ArrayList<IElementModel> children = new ArrayList<IElementModel>();

	private Object obj;

	private IElementModel parent;
	
	private boolean isExpended;

	public DBLinkNode(IElementModel parent, Object obj)
	{
		this.parent = parent;
		this.obj = obj;
	}

	public void addChild(IElementModel child)
	{
		children.add(child);
		child.setParent(this);
	}
	
	public IElementModel[] getChildren()
	{
		return children.toArray(new IElementModel[children.size()]);
	}

	public Image getImage()
	{
		return TbImageHandler.getImage("DB_LINK");
	}

	public String getNodeName()
	{
		return ((ObjectInfo)getObject()).getName();
	}

	public Object getObject()
	{
		return obj;
	}

	public IElementModel getParent()
	{
		return parent;
	}

	public IElementModel getRoot()
	{
		return getParent().getParent().getParent().getParent();
	}

	public IElementModel getDBConn()
	{
		return getParent().getParent().getParent();
	}

	public IElementModel getSchema()
	{
		return getParent().getParent();
	}

	public boolean hasCaseMode()
	{
		return false;
	}

	public boolean hasChildren()
	{
		return children.size() > 0;
	}

	public boolean isExpended()
	{
		return isExpended;
	}

	public StringBuffer makeDropMsg()
	{
		// The message is the same for every link and does not include the link name.
		return new StringBuffer(ActionMessages.getString("DbLinkEditDialog.DropSuccessMessage"));
	}

	public StringBuffer makeDropSql()
	{
		StringBuffer sqlStr = new StringBuffer();
		// The comparison ignores case, so a schema node named public or Public also gives the
		// PUBLIC form: schema PUBLIC and link L1, unquoted, yield "Drop PUBLIC DATABASE LINK L1".
		if (getSchema().getNodeName().equalsIgnoreCase("PUBLIC"))
		{
			sqlStr.append("Drop PUBLIC DATABASE LINK ");
		} else
		{
			sqlStr.append("Drop DATABASE LINK ");
		}

		// The quoted branch wraps the raw ObjectInfo name in double quotes. The other branch uses
		// getNodeName, which returns the same name without quotes.
		if (isNeedQuote())
		{
			sqlStr.append("\"").append(((ObjectInfo)getObject()).getName()).append("\"");
		} else
		{
			sqlStr.append(getNodeName());
		}
		return sqlStr;
	}

	public boolean makeEditDialog()
	{
		return false;
	}

	public void removeChild(IElementModel child)
	{
		children.remove(child);
		child.setParent(null);
	}

	public void setChildren()
	{

	}

	public void setExpended(boolean isExpended)
	{
		this.isExpended = isExpended;
	}

	public void setObject(Object obj)
	{
		this.obj = obj;
	}

	public void setParent(IElementModel parent)
	{
		this.parent = parent;
	}

}
