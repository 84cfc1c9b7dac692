package com.m.madmin.ui.platform.customs.views;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.ViewIdRegistry;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

/**
 * Extend this class to create a view part.
 * This class has a decent amount of common functionality in it to
 * make generating views easier.
 *    
 */
public abstract class MAdminViewPart extends ViewPart {

	/**
	 *  현재 선택된 Database
	 */
	protected IDatabase database;
	
	/**
	 *  perspective ID
	 */
	protected String perspectiveId = null;
	
	/**
	 *  View ID
	 */
	protected String id = null;
	
	/**
	 *  Secondary ID
	 */
	protected String secondaryId = null;

	public void init(IViewSite site) throws PartInitException {
		super.init(site);
		
		// 현재 선택된 Database의 정보를 선택한다.
		IDatabase initDatabase = CorePlugin.getDataspace().getRoot().getCurrentDatabase();
		// setDatabase may be overridden. DedicatedConnectionViewPart closes connections for the
		// previous database, which is still null here.
		setDatabase(initDatabase);
		secondaryId = site.getSecondaryId();
		// Only parts opened with a secondary ID are registered, and dispose deregisters the same
		// ID.
		if (secondaryId != null) {
			ViewIdRegistry.registerView(secondaryId);
		}
		id = getViewId();
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchPart#dispose()
	 */
	public void dispose() {
		removeActions();
		String secondaryId = getViewSite().getSecondaryId();
		if (secondaryId != null) {
			ViewIdRegistry.deregisterView(secondaryId);
		}
		super.dispose();
	}
	
    /**
     * 데이터 베이스 정보를 설정한다.
     * @param database Database connection context to use
     */
    public void setDatabase(IDatabase database) {
        this.database = database;
    }

	/**
	 * IDatabase 인스턴스를 리턴한다. 
	 * @return IDatabase 인스턴스
	 */
	public IDatabase getDatabase() {
        // Falls back lazily to whichever database is current at call time when none was set.
        if (database == null) {
            setDatabase(CorePlugin.getDataspace().getRoot().getCurrentDatabase());
        }
        return database;
	}
	
	/**
	 * Reads the root's current index, which can differ from the database held by this part.
	 */
	public int getDatabaseIndex() {
		return CorePlugin.getDataspace().getRoot().getCurrentDatabaseIndex();
	}
	
	/**
	 * @return IConfiguration
	 */
	public IConfiguration getConfiguration() {
		// Returns null when no database is set, so callers must check.
		if (database != null) {
			return database.getConfiguration();
		}
		return null;
	}

	/**
	 * Database의 connection을 반환한다.
	 * @return Connection 객체
	 * @throws DataException
	 */
	public Connection getSharedConnection() throws DataException {
        return CorePlugin.getDataspace().getJdbcManager().getConnection(database);
	}
    
    private String moduleName;
    private String actionName;    
    /**
     * Sets client application info
     * @param conn DB Connection
     * @param module SET_MODULE
     * @param action SET_ACTION
     */
    public void setApplicationInfo(Connection conn, String module, String action) {
    	// The statement runs only when module or action differs from the values last passed to
    	// this part. The cache is kept per part, not per connection.
    	if (moduleName == null || !moduleName.equals(module) || actionName == null || !actionName.equals(action)) {
    		moduleName = module;
    		actionName = action;
            PreparedStatement pstmt = null;
            try {
                String sql = "BEGIN DBMS_APPLICATION_INFO.SET_MODULE(?, ?); END;";
                pstmt = conn.prepareStatement(sql);
                pstmt.setString(1, module);
                pstmt.setString(2, action);
                pstmt.execute();
                pstmt.close();
                pstmt = null;
            } catch (Exception e) {
            	e.printStackTrace();
            } finally {
                // Closes again only if the statement failed before its own close.
                try { if (pstmt != null) pstmt.close(); } catch (Exception ign) {}
            }
    	}
    }
    
    public void updateTitle() {
        super.firePropertyChange(IWorkbenchPart.PROP_TITLE);
    }
    
    protected void setNotConnectedMessage() {
		getSite().getShell().getDisplay().beep();
		// Requires database to be set. Without one this throws NullPointerException.
		int databaseType = database.getConfiguration().getDatabaseType();
		if (databaseType == IConfiguration.ORACLE) {
			Util.setStatusMessage("Oracle is not connected", IMessageProvider.ERROR);
        } else {
        	Util.setStatusMessage("Tibero is not connected", IMessageProvider.ERROR);
        }
    }

	// Abstract methods
	public abstract void refreshDatabase();
	public abstract String getViewId();
	public abstract void removeActions();
	public abstract IContributionItem[] getActionContributionItemSet();
}
