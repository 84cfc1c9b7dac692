/*
 * Defines the contract every node of the schema browser tree follows: parent and child links,
 * upward lookups for the root, connection and schema nodes, a label and icon, drop and edit
 * actions, and an expanded flag.
 */
package com.m.madmin.ui.schema.tree.model;

import org.eclipse.swt.graphics.Image;

public interface IElementModel {
	
	/**
	 * Shared zero-length array, usable wherever a node has no children to report.
	 */
	public static final IElementModel[] EMPTY_ARRAY= new IElementModel[0];
	
	public void setObject(Object obj);	
	
	public Object getObject();
	
	public void setParent(IElementModel parent);
	
	public IElementModel getParent();
	
	public IElementModel getRoot();
	
	public IElementModel getDBConn();
	
	public IElementModel getSchema();
	
	public void addChild(IElementModel child);
	
	public void removeChild(IElementModel child);
	
	public IElementModel[] getChildren();
	
	public boolean hasChildren();
	
	public String getNodeName();
	
	public Image getImage();
	
	public StringBuffer makeDropSql();
	
	public boolean makeEditDialog();
	
	public StringBuffer makeDropMsg();
	
	public boolean hasCaseMode();
	
	public boolean isExpended();
	
	public void setExpended(boolean isExpended);
	
	public void setChildren();
	
	public void refresh();
}
