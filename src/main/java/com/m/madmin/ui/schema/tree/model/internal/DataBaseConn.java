/*
 * Represents one database connection as a tree node, listing a node per schema of the connected
 * database followed by fixed tablespace, system privilege and role folders. setChildren syncs the
 * schema nodes with the list fetched through the schema browser manager. Existing nodes are kept,
 * so their expanded state survives. The node can also own a background thread that periodically
 * invokes the reconnect confirmation for its database. The icon shows whether that thread is
 * running.
 */
package com.m.madmin.ui.schema.tree.model.internal;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelNode;
import com.m.madmin.ui.schema.tree.model.internal.folder.RoleFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.SystemPrivFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.TablespaceFolder;
import com.m.madmin.ui.util.SqlUtil;
import com.m.madmin.ui.util.TbImageHandler;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Image;

public class DataBaseConn extends IElementModelNode {	
	
	/**
	 * Holds schema nodes first and the three folders last; while setChildren compares names, the
	 * folders are taken out so every remaining entry can be cast to SchemaNode.
	 */
	private ArrayList<IElementModel> children = new ArrayList<IElementModel>();
	
	private Object obj;
	/**
	 * Position of this database in the dataspace, refreshed by each getNodeName call.
	 */
	private int num;
	private IElementModel parent;
	/**
	 * Set by setChildren and read by getNodeName, so the name needs setChildren to have run, as
	 * the constructor does.
	 */
	private IDatabase database;
	private boolean isExpended = false;
	
	private TablespaceFolder tblSpaceFolder;
	private SystemPrivFolder sysPrivFolder;
	private RoleFolder roleFolder;
	/**
	 * Null until setDummyPeriod creates it.
	 */
	private ExecuteDummyQueryThread dummyThread;
	
	public DataBaseConn(IElementModel parent, Object obj) {
		this.parent = parent;
		this.obj = obj;
				
		//DBconn folder init.
		tblSpaceFolder = new TablespaceFolder(this);
		sysPrivFolder = new SystemPrivFolder(this);
		roleFolder = new RoleFolder(this);
		
		//Order of folders : 1.Tablespace 2.SysPriv 3.Role
		addChild(tblSpaceFolder);
		addChild(sysPrivFolder);
		addChild(roleFolder);
		
		// Loads the schema nodes ahead of the folders; if the database is null or not connected,
		// only the three folders stay.
		setChildren();		
	}
	
	public void addChild(IElementModel child) {
		children.add(child);
		child.setParent(this);
	}
	
	public IElementModel[] getChildren() {
		return children.toArray(new IElementModel[children.size()]);	
	}
	
	public boolean hasChildren() {
		return children.size() > 0 ? true : false;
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
		return getParent();
	}
	
	public void setChildren() {		
		database = (IDatabase)getObject();
		
		if(database != null && database.isConnected()) {
			ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
			try {
				// Taking the folders out leaves only schema nodes for the loops below and lets the
				// folders be re-added after them.
				removeChild(tblSpaceFolder);
				removeChild(sysPrivFolder);
				removeChild(roleFolder);
				
				SchemaInfo[] schemaInfo = schemaBrowserMgr.getSchemaList(database);
				
				// Each pass first adds unmatched names, then removes nodes whose names are no
				// longer listed, so a pass can do both.
				if (schemaInfo.length != 0) {// new schema is exist
					for(int j=0; j<schemaInfo.length; j++) {
						boolean isMatched = false;
						for (int i = 0; i < children.size(); i++) {
							SchemaNode oldSchemaNode = (SchemaNode)children.get(i);
							SchemaInfo oldSchema = (SchemaInfo)oldSchemaNode.getObject();
							if (oldSchema.getSchemaName().equals(schemaInfo[j].getSchemaName())) {
								isMatched = true;
								break;
							}
						}					
						if (!isMatched) {
							SchemaNode schemaNode = new SchemaNode(this, schemaInfo[j]);								
							addChild(schemaNode);
						}					
					}					
				}
				// Example: with children A, B and C and a fetched list A, C and D, the first loop
				// appends D and this loop removes B, leaving A, C and D.
				if (!children.isEmpty()) { //schema is deleted
					for (int i = 0; i < children.size(); i++) {
						boolean isMatched = false;
						SchemaNode oldSchemaNode = (SchemaNode)children.get(i);
						SchemaInfo oldSchema = (SchemaInfo)oldSchemaNode.getObject();
						for (int j=0; j<schemaInfo.length; j++) {
							if (oldSchema.getSchemaName().equals(schemaInfo[j].getSchemaName())) {
								isMatched = true;
								break;
							}
						}
						if (!isMatched) {
							removeChild(oldSchemaNode);
							// removeChild shifts later entries left, so the index steps back to
							// avoid skipping the next node.
							i--;
						}
					}
				}
				
				// Re-added after the schema nodes so the folders always end the list.
				addChild(tblSpaceFolder);
				addChild(sysPrivFolder);
				addChild(roleFolder);
				
			} catch (DataException e) {
				// If the schema list fetch fails, the earlier schema nodes stay as they were and
				// only the folders are put back.
				addChild(tblSpaceFolder);
				addChild(sysPrivFolder);
				addChild(roleFolder);
				e.printStackTrace();
			}
		}
	}

	public String getNodeName() {		
		// Example: if the dataspace reports index 2 for this database, the label reads "2. "
		// followed by the database name.
		num = CorePlugin.getDataspace().getRoot().getDatabaseIndex((IDatabase)getObject());
		return num + ". " + database.getName();
	}
	
	public Image getImage() {
		if(dummyThread != null && dummyThread.isAlive()) {
			return TbImageHandler.getImage("DB_CONNECTION_WITH_DUMMY");
		}else{
			return TbImageHandler.getImage("DB_CONNECTION");
		}
	}
	
	/**
	 * Requires setDummyPeriod first, and a Java thread can be started only once, so each restart
	 * needs a new setDummyPeriod call.
	 */
	public void startDummyThread() {
    	dummyThread.start();
	}
	
	public void endDummyThread() {
		// The interrupt either breaks the thread out of its sleep or is seen by the loop check,
		// and either way run ends.
		dummyThread.interrupt();
	}
	
	public boolean isDummyThreadAlive() {		
		return (dummyThread != null && dummyThread.isAlive()) ? true : false;		
	}
	
	/**
	 * Creates a new, unstarted thread on each call, with the given period in seconds.
	 */
	public void setDummyPeriod(int period) {
		dummyThread = new ExecuteDummyQueryThread((IDatabase)obj);
		dummyThread.setExecutePeriod(period);
	}
	
	public int getDummyPeriod() {
		return dummyThread.getExecutePeriod();
	}	
	
	/**
	 * Calls the reconnect confirmation for the database, then sleeps executePeriod seconds,
	 * repeating until interrupted.
	 */
	public class ExecuteDummyQueryThread extends Thread {
		
		private Database database;
		private int executePeriod = 10; //default sec.
		
		public ExecuteDummyQueryThread(IDatabase database) {
			super("ExecuteDummyQueryThread[" + database.getCompleteName(false) + "]");
			this.database = (Database)database;
		}
		
		@Override
		public void run() {
		    
			System.out.println("[Dummy start]");
			
			boolean loop = true;
			
			// interrupted() clears the flag when it returns true, while an interrupt during sleep
			// raises InterruptedException instead; both paths end the loop.
			while (loop && !interrupted()) {
				SqlUtil.openReconnectConfirmDialog(database);				
				try {
					System.out.println("\t[Dummy sleep for " + executePeriod + "sec.]");
					// Converts seconds to milliseconds; the default of 10 sleeps 10000 ms.
					sleep(executePeriod * 1000);
					System.out.println("\t[Dummy wake up!]");
				} catch (InterruptedException e) {
					loop = false;
				}
			}
			
			System.out.println("[Dummy End]");
			
		}
		
		public int getExecutePeriod() {
			return executePeriod;
		}
		
		public void setExecutePeriod(int executePeriod) {
			this.executePeriod = executePeriod;
		}
	}

	public IElementModel getDBConn() {
		return this;
	}

	public IElementModel getSchema() {
		return null;
	}

	public StringBuffer makeDropSql() {
		return null;
	}

	public StringBuffer makeDropMsg() {
		return null;
	}

	public boolean makeEditDialog() {
		return false;
	}

	public boolean hasCaseMode() {
		return false;
	}
	
	public boolean isExpended() {
		return isExpended;
	}
	
	public void setExpended(boolean isExpended) {
		this.isExpended = isExpended;
	}
	
	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
