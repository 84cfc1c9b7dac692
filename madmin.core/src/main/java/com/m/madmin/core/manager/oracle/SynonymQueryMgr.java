package com.m.madmin.core.manager.oracle;

import java.util.ArrayList;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISynonymQueryMgr;
import com.m.madmin.core.manager.QueryMgr;

/**
 * Synonyms (ALL_SYNONYMS) and the objects they can stand for (ALL_OBJECTS).
 */
public class SynonymQueryMgr extends QueryMgr implements ISynonymQueryMgr {

	/**
	 * The objects of the owner and type whose name starts with objectName; a name holding % or
	 * _ is taken as a LIKE pattern as it is.
	 */
	public ObjectInfo[] getAllObjectList(IDatabase database, String owner, String objectType, String objectName) throws DataException {
		String pattern = objectName == null ? "" : objectName.trim();
		if (pattern.indexOf('%') < 0 && pattern.indexOf('_') < 0)
			pattern = pattern + "%";
		return selectObjects(database, "SELECT OBJECT_NAME, OWNER, OBJECT_TYPE, STATUS FROM ALL_OBJECTS"
				+ " WHERE OWNER = ? AND OBJECT_TYPE = ? AND OBJECT_NAME LIKE ? ORDER BY OBJECT_NAME", owner, objectType, pattern);
	}

	/**
	 * The target of the synonym: its owner, name and type, in that order (empty when the
	 * synonym does not exist). A PUBLIC synonym is looked up under the owner PUBLIC.
	 */
	public ArrayList<String> getSynonymOwnerInfoList(IDatabase database, String owner, String synonymType, String synonymName)
			throws DataException {
		String[] row = selectRow(database, "SELECT s.TABLE_OWNER, s.TABLE_NAME,"
				+ " (SELECT MIN(o.OBJECT_TYPE) FROM ALL_OBJECTS o WHERE o.OWNER = s.TABLE_OWNER AND o.OBJECT_NAME = s.TABLE_NAME"
				+ " AND o.OBJECT_TYPE NOT IN ('PACKAGE BODY', 'TYPE BODY'))"
				+ " FROM ALL_SYNONYMS s WHERE s.OWNER = ? AND s.SYNONYM_NAME = ?",
				"PUBLIC".equals(synonymType) ? "PUBLIC" : owner, synonymName);
		ArrayList<String> info = new ArrayList<String>();
		if (row != null) {
			for (String value : row) {
				info.add(value);
			}
		}
		return info;
	}

	/**
	 * CREATE [PUBLIC] SYNONYM for the synonym's target.
	 */
	public String getSynonymScript(SynonymInfo synonymInfo) throws DataException {
		StringBuffer sb = new StringBuffer("CREATE ");
		if (synonymInfo.getIsPublic()) {
			sb.append("PUBLIC SYNONYM ").append(quote(synonymInfo.getName()));
		} else {
			sb.append("SYNONYM ").append(qualify(synonymInfo.getOwner(), synonymInfo.getName()));
		}
		ObjectInfo target = synonymInfo.getTargetInfo();
		sb.append(" FOR ").append(qualify(target.getOwner(), target.getName())).append(";\n");
		return sb.toString();
	}
}
