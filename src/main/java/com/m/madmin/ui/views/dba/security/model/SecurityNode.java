package com.m.madmin.ui.views.dba.security.model;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.ISecurityQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.util.TbImageHandler;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Image;

/**
 * Node of the security tree.
 */
public class SecurityNode
{

	/*
	 * Stores status of logical nodes in SecurityTreeView
	 */
	/**
	 * One of the root of the Tree.
	 * 
	 */
	public static final int SECURITY_NODE_ROOT = 0x00;
	/**
	 * One of the category of the third level of Tree
	 * 
	 */
	public static final int SECURITY_NODE_USERS = 0x10;
	/**
	 * One of the category of the third level of Tree
	 * 
	 */
	public static final int SECURITY_NODE_ROLES = 0x20;
	/**
	 * One of the category of the third level of Tree
	 * 
	 */
	public static final int SECURITY_NODE_PROFILES = 0x40;
	/**
	 * One of the category of the second level of the Tree
	 * 
	 */
	public static final int SECURITY_NODE_CATEGORY = 0x80;
	/**
	 * Constant For Users Category
	 */
	private static final int SECURITY_NODE_CATEGORY_USERS = 0x81;
	/**
	 * Constant For Roles Category
	 */
	private static final int SECURITY_NODE_CATEGORY_ROLES = 0x82;
	/**
	 * Constant For Profiles Category
	 */
	private static final int SECURITY_NODE_CATEGORY_PROFILES = 0x84;
	/**
	 * Mask of the subtype bits of the status
	 */
	private static final int SECURITY_NODE_SUBTYPE_MASK = 0x0f;
	/**
	 * the IDatabase that the object belong to
	 * 
	 */
	private IDatabase database;
	/**
	 * name of the node
	 * 
	 */
	private String name;
	/**
	 * status of the node
	 * 
	 */
	private int status;
	/**
	 * Children of the node
	 * 
	 */
	private SecurityNode[] children = new SecurityNode[0];
	/**
	 * Parent of the node
	 * 
	 */
	private SecurityNode parent = null;

	/**
	 * Constructor for SecurityNode
	 */
	public SecurityNode(String name, int status, IDatabase database)
	{
		// A status with the 0x80 bit loads its children from the database here, so building a
		// category node runs a list query.
		super();
		this.name = name;
		this.status = status;
		this.database = database;
		if (isCategory(status))
			this.children = getChildren(status);
	}

	/**
	 * Constructor for a node without a database
	 * 
	 */
	public SecurityNode(String name, int status)
	{
		// getChildren builds its leaf nodes through this constructor, so those nodes carry no
		// database.
		super();
		this.name = name;
		this.status = status;
		if (isCategory(status))
			this.children = getChildren(status);
	}

	public SecurityNode(String name, int status, SecurityNode[] children)
	{
		super();
		this.name = name;
		this.status = status;
		// The array is stored as given, not copied, and each child's parent is set to this node;
		// setChildren does not set parents.
		this.children = children;
		for (int i = 0; i < children.length; i++)
			children[i].parent = this;
	}

	/**
	 * Will get children nodes.
	 * 
	 * @param category
	 *            the category whose children are loaded
	 * @return SecurityNode - Array of children SecurityNode
	 * 
	 */
	public SecurityNode[] getChildren(int category)
	{
		// Returns an empty array, never null, for an unknown category (including plain 0x80), an
		// empty result, or a DataException, which is only printed.
		ObjectInfo[] objectInfos = null;
		ArrayList<SecurityNode> list = new ArrayList<SecurityNode>();
		ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		ISecurityQueryMgr securityQueryMgr = QueryFactory.getSecurityQueryMgr(database);
		try
		{
			// switching according to the category passed and setting the database objects according to respective case.
			if (category == SecurityNode.SECURITY_NODE_CATEGORY_USERS)
			{
				objectInfos = schemaBrowserMgr.getUserList(database);
			}
			else if (category == SecurityNode.SECURITY_NODE_CATEGORY_ROLES)
			{
				objectInfos = securityQueryMgr.getRoleList(database);
			}
			else if (category == SecurityNode.SECURITY_NODE_CATEGORY_PROFILES)
			{
				objectInfos = securityQueryMgr.getProfileList(database);
			}
			// Leaf status follows the category: USERS 0x81 gives 0x10, ROLES 0x82 gives 0x20,
			// PROFILES 0x84 gives 0x40.
			if (objectInfos != null && objectInfos.length != 0)
			{
				for (int i = 0; i < objectInfos.length; i++)
				{
					// if an object is found
					// assign its name in name
					String name = objectInfos[i].getName();
					if (category == SecurityNode.SECURITY_NODE_CATEGORY_USERS)
					{
						list.add(new SecurityNode(name, SecurityNode.SECURITY_NODE_USERS));
					}
					else if (category == SecurityNode.SECURITY_NODE_CATEGORY_ROLES)
					{
						list.add(new SecurityNode(name, SecurityNode.SECURITY_NODE_ROLES));
					}
					else if (category == SecurityNode.SECURITY_NODE_CATEGORY_PROFILES)
					{
						list.add(new SecurityNode(name, SecurityNode.SECURITY_NODE_PROFILES));
					}
				}
			}
		}
		catch (DataException e)
		{
			e.printStackTrace();
		}

		return list.toArray(new SecurityNode[0]);
	}

	/**
	 * Will be used to assign the root to the Treeview.
	 * 
	 * @return SecurityNode - root Node
	 */
	public static SecurityNode[] root(IDatabase database)
	{
		// Returns a one-element array holding the root. Oracle gets a Profiles category as well;
		// every category runs its query as it is built.
		boolean isOracle = false;
		// database type 3 is Oracle
		if (database.getConfiguration().getDatabaseType() == IConfiguration.ORACLE)
			isOracle = true;
		SecurityNode root;
		if (isOracle)
			root = new SecurityNode(SecurityModelMessages.getString("SecurityNode.Root.Label"), SecurityNode.SECURITY_NODE_ROOT, new SecurityNode[] {
				new SecurityNode(SecurityModelMessages.getString("SecurityNode.Users.Label"), SecurityNode.SECURITY_NODE_CATEGORY_USERS, database),
				new SecurityNode(SecurityModelMessages.getString("SecurityNode.Roles.Label"), SecurityNode.SECURITY_NODE_CATEGORY_ROLES, database),
				new SecurityNode(SecurityModelMessages.getString("SecurityNode.Profiles.Label"), SecurityNode.SECURITY_NODE_CATEGORY_PROFILES, database) });
		else
			root = new SecurityNode(SecurityModelMessages.getString("SecurityNode.Root.Default.Label"), SecurityNode.SECURITY_NODE_ROOT, new SecurityNode[] {
				new SecurityNode(SecurityModelMessages.getString("SecurityNode.Users.Label"), SecurityNode.SECURITY_NODE_CATEGORY_USERS, database),
				new SecurityNode(SecurityModelMessages.getString("SecurityNode.Roles.Label"), SecurityNode.SECURITY_NODE_CATEGORY_ROLES, database) });
		return new SecurityNode[] { root };
	}

	/**
	 * @return name of the node.
	 * 
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * @param name
	 *            for the node
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * 
	 * @return type of node.
	 * 
	 */
	public int getType()
	{
		// Example: 0x81 & ~0x0f = 0x80, while a leaf such as 0x10 stays 0x10.
		return this.status & ~SECURITY_NODE_SUBTYPE_MASK;
	}

	/**
	 * @return status of the node .
	 * 
	 */
	public int getStatus()
	{
		return this.status;
	}

	/**
	 * @param status
	 *            for the node .
	 * 
	 */
	public void setStatus(int status)
	{
		// Changing the status does not reload or clear children.
		this.status = status;
	}

	/**
	 * Get all the Children Node of the current Node
	 * 
	 * @return Array of SecurityNodes
	 */
	public SecurityNode[] getChildren()
	{

		return this.children;
	}

	/**
	 * Will set the Children of the current Node.
	 * 
	 * @param Array
	 *            of SecurityNodes
	 */
	public void setChildren(SecurityNode[] children)
	{

		this.children = children;
	}

	/**
	 * Will get the Parent Node of the current Node.
	 * 
	 * @return SecurityNode
	 * 
	 */
	public SecurityNode getParent()
	{
		return parent;
	}

	/**
	 * Will set the Parent Node of the current Node
	 * 
	 * @param SecurityNode
	 */
	public void setParent(SecurityNode parent)
	{

		this.parent = parent;
	}

	/**
	 * Returns true if the node is a category.
	 * 
	 * @return true/false
	 * 
	 */
	public boolean isCategory()
	{
		return SecurityNode.isCategory(this.status);
	}

	/**
	 * Checks whether the status marks a category.
	 * 
	 * @param SecurityNode
	 *            's status
	 * @return true/false
	 * 
	 */
	private static boolean isCategory(int status)
	{
		// True whenever the 0x80 bit is set. Example: 0x84 is true, 0x40 is false.
		return ((status & SECURITY_NODE_CATEGORY) > 0);
	}

	/**
	 * Icon for the type of the node
	 */
	public Image getImage()
	{
		// Icon per leaf type, null for the root and for categories; user leaves use the
		// SCHEMA_PACKAGE_BODY image.
		if (getType() == SecurityNode.SECURITY_NODE_USERS)
		{
			return TbImageHandler.getImage("SCHEMA_PACKAGE_BODY");
		}
		if (getType() == SecurityNode.SECURITY_NODE_ROLES)
		{
			return TbImageHandler.getImage("ROLE_ADD");
		}
		if (getType() == SecurityNode.SECURITY_NODE_PROFILES)
		{
			return TbImageHandler.getImage("PROFILE");
		}
		return null;
	}
}
