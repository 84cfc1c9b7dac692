package com.m.madmin.core.manager;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/**
 * Writing a LOB value edited in the LOB dialog.
 */
public interface ILobEditDialogMgr {

	boolean updateLob(IDatabase database, String owner, String tableName, String columnName, String value, String rowId) throws DataException;
}
