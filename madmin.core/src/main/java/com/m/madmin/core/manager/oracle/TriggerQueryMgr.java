package com.m.madmin.core.manager.oracle;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ITriggerQueryMgr;
import com.m.madmin.core.manager.QueryMgr;

/**
 * A trigger's source and state from ALL_TRIGGERS.
 */
public class TriggerQueryMgr extends QueryMgr implements ITriggerQueryMgr {

	/**
	 * CREATE OR REPLACE TRIGGER with the trigger's description (name, timing, event, table,
	 * level) and its body.
	 */
	public String getTriggerSource(IDatabase database, String schema, String triggerName) throws DataException {
		String[] row = selectRow(database, "SELECT DESCRIPTION, WHEN_CLAUSE, TRIGGER_BODY FROM ALL_TRIGGERS"
				+ " WHERE OWNER = ? AND TRIGGER_NAME = ?", schema, triggerName);
		if (row == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer("CREATE OR REPLACE TRIGGER ");
		String description = row[0] == null ? "" : row[0].trim();
		// The description starts with the trigger's name; the owner is written in front of it.
		if (description.toUpperCase().startsWith(triggerName.toUpperCase())
				|| description.startsWith("\"" + triggerName + "\"")) {
			sb.append(quote(schema)).append('.');
		}
		sb.append(description).append('\n');
		if (row[1] != null && row[1].trim().length() > 0)
			sb.append("WHEN (").append(row[1].trim()).append(")\n");
		sb.append(row[2] == null ? "" : row[2]);
		return sb.toString();
	}

	public boolean getEnableInfo(IDatabase database, String schema, String triggerName) throws DataException {
		return "ENABLED".equals(selectString(database, "SELECT STATUS FROM ALL_TRIGGERS WHERE OWNER = ? AND TRIGGER_NAME = ?",
				schema, triggerName));
	}
}
