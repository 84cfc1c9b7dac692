/*
 * Serves as the base for the grouping folders of the schema tree, where each folder holds its own
 * child list, owning database and schema name. The folder's kind decides how far up the parent
 * chain its connection, schema and root nodes sit. The constructor walks the chain once to cache
 * the database and schema. getRoot, getDBConn and getSchema walk it again on every call, using the
 * same depths per kind. getChildren reloads through setChildren on each call, and refresh recurses
 * only into children whose expanded flag is set.
 */
package com.m.madmin.ui.schema.tree.model;

import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.schema.tree.model.internal.SchemaNode;
import com.m.madmin.ui.schema.tree.model.internal.folder.ColumnFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.ConstraintFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.FunctionFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.IndexFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.PackageFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.RoleFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.SubProcedureFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.SystemPrivFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.TablespaceFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.TypeFolder;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.TableNode;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public abstract class IElementModelFolder implements IElementModel {	      

    public StringBuffer makeDropMsg() { 
		return null; 
	}
	
	public StringBuffer makeDropSql() {
		return null; 
	}
	
	public boolean makeEditDialog() { 
		return false; 
	}
	
	public boolean hasCaseMode() { 
		return false; 
	}	
	
    /**
     * Shared with subclasses, which fill it in setChildren; addChild and removeChild keep each
     * child's parent link in step with this list.
     */
    protected ArrayList<IElementModel> children = new ArrayList<IElementModel>();
    private Object obj = "";
    private IElementModel parent;
    private boolean isExpended = false;
    protected IDatabase database; 
    /**
     * Schema name cached by the constructor; connection-level folders store "SYSTEM" here instead
     * of a name read from a SchemaInfo.
     */
    protected String schema; 

	/**
	 * Each branch climbs to the connection-level object for the database and to the schema-level
	 * object for the schema; for example, a default folder under a schema node casts the schema
	 * node's object to SchemaInfo and its parent's object to IDatabase.
	 */
	public IElementModelFolder(IElementModel parent) {
		
		// Must precede the branches, because the IndexFolder case calls getParent(), which reads
		// this field.
		this.parent = parent;
		
		// For these kinds the schema node is the grandparent and the connection node the
		// great-grandparent.
		if (this instanceof SubProcedureFolder 
				|| this instanceof PackageFolder 
				|| this instanceof TypeFolder
				|| this instanceof FunctionFolder) {
	    	this.database = (IDatabase)parent.getParent().getParent().getObject();
			this.schema = ((SchemaInfo)parent.getParent().getObject()).getSchemaName();	        	
	    } else if (this instanceof ColumnFolder 
	    		|| this instanceof ConstraintFolder) {
	    	this.database = (IDatabase)parent.getParent().getParent().getParent().getObject();
			this.schema = ((SchemaInfo)parent.getParent().getParent().getObject()).getSchemaName();	        	
		} else if (this instanceof SystemPrivFolder 
				|| this instanceof TablespaceFolder 
				|| this instanceof RoleFolder) {
			// These folders are created by DataBaseConn with itself as parent, so the parent's
			// object is the database.
			this.database = (IDatabase)parent.getObject();
			this.schema = "SYSTEM";				
		} else if (this instanceof IndexFolder) {
			//In case of table
			if (getParent() instanceof TableNode) {
				this.database = (IDatabase)parent.getParent().getParent().getParent().getObject();
				this.schema = ((SchemaInfo)parent.getParent().getParent().getObject()).getSchemaName();
			} 
			//In case of schema
			else if (getParent() instanceof SchemaNode){
				this.database = (IDatabase)parent.getParent().getObject();
				this.schema = ((SchemaInfo)parent.getObject()).getSchemaName();
			}
		} else {
			// Default case: the parent is a schema node, and the schema node's parent holds the
			// database.
			this.database = (IDatabase)parent.getParent().getObject();
			this.schema = ((SchemaInfo)parent.getObject()).getSchemaName();
	    }	
	}
	
    public abstract int getChildrenCount();
	
	public void addChild(IElementModel child) {
		children.add(child);	
		child.setParent(this);
	}
	
	/**
	 * Calls setChildren first, so each call reloads the children before copying them into a new
	 * array; changing that array does not alter the folder.
	 */
	public IElementModel[] getChildren() {
		setChildren();
		return children.toArray(new IElementModel[children.size()]);			
	}
	
	public boolean hasChildren() {
		return true;	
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
	
	/**
	 * Each branch climbs one level further than getDBConn, since the root is the connection node's
	 * parent; a default folder goes schema, connection, then root.
	 */
	public IElementModel getRoot() {
		
		if (this instanceof SubProcedureFolder 
				|| this instanceof PackageFolder 
				|| this instanceof TypeFolder
				|| this instanceof FunctionFolder) {
	    	return getParent().getParent().getParent().getParent();
	    } else if (this instanceof ColumnFolder 
	    		|| this instanceof ConstraintFolder) {
			return getParent().getParent().getParent().getParent().getParent();
		} else if (this instanceof SystemPrivFolder 
				|| this instanceof TablespaceFolder 
				|| this instanceof RoleFolder) {
			return getParent().getParent();
		} else if (this instanceof IndexFolder) {
			//In case of schema
			if (getParent() instanceof SchemaNode) {
				return getParent().getParent().getParent();
			}
			//In case of table
			else {
				return getParent().getParent().getParent().getParent().getParent();
			}
		} else {
			return getParent().getParent().getParent();
	    }
	}
	
	/**
	 * Uses the same depths as the constructor's database lookup, but returns the node rather than
	 * its object.
	 */
	public IElementModel getDBConn() {
		
		if (this instanceof SubProcedureFolder 
				|| this instanceof PackageFolder 
				|| this instanceof TypeFolder
				|| this instanceof FunctionFolder) {
	    	return getParent().getParent().getParent();
	    } else if (this instanceof ColumnFolder 
	    		|| this instanceof ConstraintFolder) {
			return getParent().getParent().getParent().getParent();
		} else if (this instanceof SystemPrivFolder 
				|| this instanceof TablespaceFolder 
				|| this instanceof RoleFolder) {
			return getParent();
		} else if (this instanceof IndexFolder) {
			//In case of schema
			if (getParent() instanceof SchemaNode) {
				return getParent().getParent();
			}
			//In case of table
			else {
				return getParent().getParent().getParent().getParent();
			}
		} else {
			return getParent().getParent();
	    }
	}
	
	public IElementModel getSchema() {
		
		if (this instanceof SubProcedureFolder 
				|| this instanceof PackageFolder 
				|| this instanceof TypeFolder
				|| this instanceof FunctionFolder) {
	    	return getParent().getParent();
	    } else if (this instanceof ColumnFolder 
	    		|| this instanceof ConstraintFolder) {
			return getParent().getParent().getParent();
		} else if (this instanceof SystemPrivFolder 
				|| this instanceof TablespaceFolder 
				|| this instanceof RoleFolder) {
			// Connection-level folders belong to no schema, so callers get null here and must
			// handle it.
			return null;
		} else if (this instanceof IndexFolder) { 
			//In case of schema
			if (getParent() instanceof SchemaNode) {
				return getParent();
			}
			//In case of table
			else {
				return getParent().getParent().getParent();
			}
		} else {
			return getParent();
	    }
	}
	
	public Image getImage() {
		return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
	}
	
	public boolean isExpended() {
		return isExpended;
	}
	
	public void setExpended(boolean isExpended) {
		this.isExpended = isExpended;
	}
	
	/**
	 * Reloads this folder, then walks its children and refreshes only those whose expanded flag is
	 * set, so collapsed subtrees are not reloaded.
	 */
	public void refresh() {
		setChildren();
		IElementModel[] children = getChildren();
		for(int i=0; i<children.length; i++) {
			if(children[i].isExpended()){
				children[i].refresh();	
			}
		}
	}
}
