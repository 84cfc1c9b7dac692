package com.m.madmin.ui.platform.customs.views;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.IDedicatedConnectionProvider;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.UIPlugin;

import java.sql.Connection;

/**
 * View part that hands out dedicated connections and closes them
 * when the database changes or the view is disposed.
 *
 */
public abstract class DedicatedConnectionViewPart extends MAdminViewPart implements IDedicatedConnectionProvider {
	
	/* (non-Javadoc)
	 * @see com.m.madmin.ui.platform.customs.views.MAdminViewPart#setDatabase(com.m.madmin.core.element.IDatabase)
	 */
	public void setDatabase(IDatabase database) {
		// Close the old database's dedicated connections before super replaces the field, since
		// its reference is lost afterwards. This is skipped when none was set yet, as during init.
		if (this.database != null) {
			CorePlugin.getDataspace().getJdbcManager().closeDedicatedConnectionsFor(this.database);
		}
		super.setDatabase(database);
	}

	/* (non-Javadoc)
	 * @see com.m.madmin.core.IDedicatedConnectionProvider#getDedicatedConnection()
	 */
	public Connection getDedicatedConnection() throws DataException {
        Connection conn = CorePlugin.getDataspace().getJdbcManager().getConnection(database);
        // Tags the session with the plugin symbolic name as module and the concrete subclass's
        // simple name as action.
        setApplicationInfo(conn, UIPlugin.getDefault().getPluginSymbolName(), getClass().getSimpleName());
		return conn;
	}
	
	/**
	 * Database 객체를 받아 Connection 생성해서 반환하는 메서드
	 * 
	 * @param database Database
	 * @return Connection
	 * @throws DataException
	 */
	public Connection getDedicatedConnection(IDatabase database) throws DataException {
        Connection conn = CorePlugin.getDataspace().getJdbcManager().getConnection(database);
        setApplicationInfo(conn, UIPlugin.getDefault().getPluginSymbolName(), getClass().getSimpleName());
		return conn;
	}
	
	/* (non-Javadoc)
	 * @see com.m.madmin.ui.platform.customs.views.MAdminViewPart#dispose()
	 */
	public void dispose() {
		// Release this view's dedicated connections while the database is still known, before the
		// part itself is disposed.
		if (database != null) {
			CorePlugin.getDataspace().getJdbcManager().closeDedicatedConnectionsFor(database);
		}
		super.dispose();
	}
}
