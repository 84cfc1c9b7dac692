/*
 * Supplies the icon and text for SecurityNode elements in a JFace tree. getImage picks an icon
 * from the node's type, with a closed-folder icon for category nodes and for anything
 * unrecognised, and getText shows the node's name.
 */
package com.m.madmin.ui.views.dba.security.model;

import com.m.madmin.ui.util.TbImageHandler;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Provides label to Tree nodes.
 * 
 * 
 */
public class SecurityLabelProvider extends LabelProvider
{
	public Image getImage(Object element)
	{
		// Getting Image as per logical type

		if (element instanceof SecurityNode)
		{

			// getType clears the low four status bits, so a category status such as 0x81 gives
			// 0x80 and matches the category branch.
			int type = ((SecurityNode) element).getType();
			if (type == SecurityNode.SECURITY_NODE_CATEGORY)
			{
				return TbImageHandler.getImage("ClOSED_FOLDER");
			}
			if (type == SecurityNode.SECURITY_NODE_USERS)
			{
				return TbImageHandler.getImage("USER_ADD");
			}
			if (type == SecurityNode.SECURITY_NODE_ROLES)
			{
				return TbImageHandler.getImage("ROLE_ADD");
			}
			if (type == SecurityNode.SECURITY_NODE_PROFILES)
			{
				return TbImageHandler.getImage("PROFILE");
			}
		}
		return TbImageHandler.getImage("ClOSED_FOLDER");
	}

	public String getText(Object element)
	{
		// Getting Name of Treeview Node

		if (element instanceof SecurityNode)
		{
			return ((SecurityNode) element).getName();
		}

		// Elements that are not SecurityNodes get no text.
		return null;
	}

}
