package com.m.madmin.core.manager.oracle;

import java.util.ArrayList;
import java.util.List;

import com.m.madmin.core.dto.psm.ArgumentInfo;
import com.m.madmin.core.dto.schema.object.ErrorInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IPSMQueryMgr;

/**
 * Compiles the PSM editor's source and reads the arguments of stored programs (ALL_ERRORS,
 * ALL_ARGUMENTS). It shares the error query of ProcQueryMgr.
 */
public class PSMQueryMgr extends ProcQueryMgr implements IPSMQueryMgr {

	/**
	 * Runs each statement of the source (statements are separated by a line holding only "/",
	 * as a package and its body are) and returns the errors the server recorded for the object,
	 * and for its body where it has one. No errors means the compile succeeded.
	 */
	public ErrorInfo[] compileProcCode(IDatabase database, String owner, String psmName, String psmType, String psmCode)
			throws DataException {
		for (String statement : psmCode.split("(?m)^\\s*/\\s*$")) {
			if (statement.trim().length() > 0) {
				executeSQL(database, statement.trim());
			}
		}
		List<ErrorInfo> errors = new ArrayList<ErrorInfo>();
		for (ErrorInfo error : getErrorList(database, owner, psmName, psmType)) {
			errors.add(error);
		}
		if ("PACKAGE".equals(psmType) || "TYPE".equals(psmType)) {
			for (ErrorInfo error : getErrorList(database, owner, psmName, psmType + " BODY")) {
				errors.add(error);
			}
		}
		return errors.toArray(new ErrorInfo[errors.size()]);
	}

	public void excuteQuery(IDatabase database, String sql) throws DataException {
		executeSQL(database, sql);
	}

	/**
	 * The arguments of a procedure or function, or of every program of a package (or its body), in call
	 * order: a function's return value (no argument name) comes first. Rows without a data type
	 * (a program without arguments) are left out.
	 */
	public ArgumentInfo[] getArgumentInfo(IDatabase database, String owner, String psmName, String psmType) throws DataException {
		String where = psmType != null && psmType.startsWith("PACKAGE") ? "PACKAGE_NAME = ?" : "OBJECT_NAME = ? AND PACKAGE_NAME IS NULL";
		List<String[]> rows = select(database, "SELECT OWNER, PACKAGE_NAME, OBJECT_NAME, OVERLOAD, ARGUMENT_NAME, IN_OUT,"
				+ " DATA_TYPE, DATA_LENGTH FROM ALL_ARGUMENTS WHERE OWNER = ? AND " + where
				+ " AND DATA_LEVEL = 0 AND DATA_TYPE IS NOT NULL ORDER BY OBJECT_NAME, OVERLOAD, POSITION", owner, psmName);
		ArgumentInfo[] infos = new ArgumentInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			String[] row = rows.get(i);
			ArgumentInfo info = new ArgumentInfo();
			info.setOwner(row[0]);
			info.setPackageName(row[1]);
			info.setObjectName(row[2]);
			info.setOverload(row[3] == null ? 0 : Integer.parseInt(row[3].trim()));
			info.setArgumentName(row[4]);
			info.setType("OUT".equals(row[5]) ? ArgumentInfo.OUT : "IN/OUT".equals(row[5]) ? ArgumentInfo.IN_OUT : ArgumentInfo.IN);
			info.setDataType(row[6]);
			info.setDataLength(row[7]);
			infos[i] = info;
		}
		return infos;
	}
}
