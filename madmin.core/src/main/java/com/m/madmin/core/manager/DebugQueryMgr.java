package com.m.madmin.core.manager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import com.m.madmin.core.dto.psm.BreakpointInfo;
import com.m.madmin.core.dto.psm.PSMDebugInfo;
import com.m.madmin.core.dto.psm.PSMVariableInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

/**
 * The PSM debugger, through the server's DBMS_DEBUG package. The debugged (target) session
 * runs the program after DBMS_DEBUG.INITIALIZE and DEBUG_ON (see
 * AbstractEditorQueryMgr.getDbmsOutputList); this manager works on a second (debug) connection
 * attached to it: it sets breakpoints, lets the target run or step, and reads where it stopped,
 * its call stack and the watched variables.
 */
public class DebugQueryMgr extends QueryMgr {

	/** The editor's step flags (0 run to a breakpoint, 1 over, 2 into, 3 any return, 4 return, 7 abort). */
	private static final String[] BREAK_FLAGS = { "0", "DBMS_DEBUG.break_next_line", "DBMS_DEBUG.break_any_call",
			"DBMS_DEBUG.break_any_return", "DBMS_DEBUG.break_return", null, null, "DBMS_DEBUG.abort_execution" };

	/**
	 * Whether the server offers DBMS_DEBUG to the database's user. Any failure counts as no.
	 */
	public boolean checkDbmsDebugPackage(IDatabase database) {
		try {
			return selectInt(database, "SELECT COUNT(*) FROM ALL_OBJECTS WHERE OBJECT_NAME = 'DBMS_DEBUG'"
					+ " AND OBJECT_TYPE IN ('PACKAGE', 'SYNONYM')") > 0;
		} catch (Exception e) {
			Logger.error(e);
			return false;
		}
	}

	/**
	 * Attaches the debug connection to the target session named in the debug info.
	 */
	public void attachDebug(Connection conn, PSMDebugInfo debugInfo) throws DataException, SQLException {
		call(conn, "BEGIN DBMS_DEBUG.ATTACH_SESSION(?); END;", debugInfo.getDebugSessionId());
	}

	/**
	 * Sets the breakpoints of every editor's debug info, each on its own program (the body's
	 * namespace for a package body). Each breakpoint gets the server's number and the status
	 * ENABLED, or ERROR when the server refused it.
	 */
	public void addBreakpoint(Connection conn, ArrayList<PSMDebugInfo> debugInfos, String owner, String psmName, String psmType)
			throws DataException, SQLException {
		String sql = "DECLARE p DBMS_DEBUG.PROGRAM_INFO; n BINARY_INTEGER; r BINARY_INTEGER; BEGIN"
				+ " p.owner := ?; p.name := ?; p.namespace := CASE WHEN ? = 'PACKAGE BODY' OR ? = 'TYPE BODY'"
				+ " THEN DBMS_DEBUG.namespace_pkg_body ELSE DBMS_DEBUG.namespace_pkgspec_or_toplevel END;"
				+ " r := DBMS_DEBUG.SET_BREAKPOINT(p, ?, n, 0, 0); ? := r; ? := n; END;";
		for (PSMDebugInfo info : debugInfos) {
			if (info.getBreakpointInfos() == null) {
				continue;
			}
			for (BreakpointInfo breakpoint : info.getBreakpointInfos()) {
				CallableStatement cstmt = conn.prepareCall(sql);
				try {
					cstmt.setString(1, breakpoint.getOwner() != null ? breakpoint.getOwner() : info.getOwner());
					cstmt.setString(2, breakpoint.getPsmName() != null ? breakpoint.getPsmName() : info.getPsmName());
					cstmt.setString(3, info.getPsmType());
					cstmt.setString(4, info.getPsmType());
					cstmt.setInt(5, breakpoint.getLineNum());
					cstmt.registerOutParameter(6, Types.INTEGER);
					cstmt.registerOutParameter(7, Types.INTEGER);
					cstmt.execute();
					boolean set = cstmt.getInt(6) == 0;
					breakpoint.setNumber(cstmt.getInt(7));
					breakpoint.setStatus(set ? "ENABLED" : "ERROR");
				} finally {
					DbUtil.closeQuietly(cstmt);
				}
			}
		}
	}

	/**
	 * Enables (toggle 0) or disables (toggle 1) the breakpoints of the debug info.
	 */
	public void toggleBreakpoint(Connection conn, PSMDebugInfo debugInfo) throws DataException, SQLException {
		boolean enable = debugInfo.getToggle() == 0;
		if (debugInfo.getBreakpointInfos() == null) {
			return;
		}
		for (BreakpointInfo breakpoint : debugInfo.getBreakpointInfos()) {
			CallableStatement cstmt = conn.prepareCall("DECLARE r BINARY_INTEGER; BEGIN r := DBMS_DEBUG."
					+ (enable ? "ENABLE" : "DISABLE") + "_BREAKPOINT(?); ? := r; END;");
			try {
				cstmt.setInt(1, breakpoint.getNumber());
				cstmt.registerOutParameter(2, Types.INTEGER);
				cstmt.execute();
				breakpoint.setStatus(cstmt.getInt(2) != 0 ? "ERROR" : enable ? "ENABLED" : "DISABLED");
			} finally {
				DbUtil.closeQuietly(cstmt);
			}
		}
	}

	/**
	 * Lets the target run until the step the flag asks for (see BREAK_FLAGS) or the next
	 * breakpoint; flag 7 aborts the run.
	 */
	public void continueFunction(Connection conn, int breakflag) throws DataException, SQLException {
		String flag = breakflag >= 0 && breakflag < BREAK_FLAGS.length ? BREAK_FLAGS[breakflag] : null;
		if (flag == null) {
			throw new DataException("Unknown break flag: " + breakflag);
		}
		call(conn, "DECLARE i DBMS_DEBUG.RUNTIME_INFO; r BINARY_INTEGER; BEGIN r := DBMS_DEBUG.CONTINUE(i, " + flag
				+ ", 0); END;");
	}

	/**
	 * Where the target stopped: the program's owner, name and type ("" for an anonymous
	 * block), the line and the stack depth.
	 */
	public void getRuntimeInfo(Connection conn, PSMDebugInfo debugInfo) throws DataException, SQLException {
		CallableStatement cstmt = conn.prepareCall("DECLARE i DBMS_DEBUG.RUNTIME_INFO; r BINARY_INTEGER; BEGIN"
				+ " r := DBMS_DEBUG.GET_RUNTIME_INFO(DBMS_DEBUG.info_getStackDepth + DBMS_DEBUG.info_getLineinfo, i);"
				+ " ? := i.program.owner; ? := i.program.name; ? := i.line#; ? := i.stackdepth;"
				+ " ? := CASE i.program.libunittype WHEN DBMS_DEBUG.libunittype_procedure THEN 'PROCEDURE'"
				+ " WHEN DBMS_DEBUG.libunittype_function THEN 'FUNCTION' WHEN DBMS_DEBUG.libunittype_package THEN 'PACKAGE'"
				+ " WHEN DBMS_DEBUG.libunittype_package_body THEN 'PACKAGE BODY' WHEN DBMS_DEBUG.libunittype_trigger"
				+ " THEN 'TRIGGER' ELSE '' END; END;");
		try {
			cstmt.registerOutParameter(1, Types.VARCHAR);
			cstmt.registerOutParameter(2, Types.VARCHAR);
			cstmt.registerOutParameter(3, Types.INTEGER);
			cstmt.registerOutParameter(4, Types.INTEGER);
			cstmt.registerOutParameter(5, Types.VARCHAR);
			cstmt.execute();
			debugInfo.setOwner(cstmt.getString(1));
			debugInfo.setPsmName(cstmt.getString(2));
			debugInfo.setLineNum(cstmt.getInt(3));
			debugInfo.setStackdepth(cstmt.getInt(4));
			String type = cstmt.getString(5);
			debugInfo.setPsmType(type == null ? "" : type);
		} finally {
			DbUtil.closeQuietly(cstmt);
		}
	}

	/**
	 * The number of source lines of the program.
	 */
	public int getTotalLineNum(Connection conn, String owner, String psmName) throws DataException, SQLException {
		PreparedStatement pstmt = conn.prepareStatement("SELECT MAX(LINE) FROM ALL_SOURCE WHERE OWNER = ? AND NAME = ?");
		ResultSet rs = null;
		try {
			pstmt.setString(1, owner);
			pstmt.setString(2, psmName);
			rs = pstmt.executeQuery();
			return rs.next() ? rs.getInt(1) : 0;
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * The target's call stack, one frame a line.
	 */
	public String getBackTraceList(Connection conn, PSMDebugInfo debugInfo) throws DataException, SQLException {
		CallableStatement cstmt = conn.prepareCall("DECLARE l VARCHAR2(32767); BEGIN DBMS_DEBUG.PRINT_BACKTRACE(l); ? := l; END;");
		try {
			cstmt.registerOutParameter(1, Types.VARCHAR);
			cstmt.execute();
			return cstmt.getString(1);
		} finally {
			DbUtil.closeQuietly(cstmt);
		}
	}

	/**
	 * The watched variables of the debug info with their values in the current frame; a
	 * variable the server cannot read gets a null value.
	 */
	public List<PSMVariableInfo> getVariableList(Connection conn, PSMDebugInfo debugInfo) throws DataException, SQLException {
		List<PSMVariableInfo> variables = debugInfo.getVariableInfos();
		if (variables == null) {
			return null;
		}
		CallableStatement cstmt = conn.prepareCall("DECLARE v VARCHAR2(32767); r BINARY_INTEGER; BEGIN"
				+ " r := DBMS_DEBUG.GET_VALUE(?, 0, v, NULL); ? := r; ? := v; END;");
		try {
			for (PSMVariableInfo variable : variables) {
				cstmt.setString(1, variable.getVarName());
				cstmt.registerOutParameter(2, Types.INTEGER);
				cstmt.registerOutParameter(3, Types.VARCHAR);
				cstmt.execute();
				variable.setValue(cstmt.getInt(2) == 0 ? cstmt.getString(3) : null);
			}
		} finally {
			DbUtil.closeQuietly(cstmt);
		}
		return variables;
	}

	private static void call(Connection conn, String sql, Object... params) throws SQLException {
		CallableStatement cstmt = conn.prepareCall(sql);
		try {
			for (int i = 0; i < params.length; i++) {
				cstmt.setObject(i + 1, params[i]);
			}
			cstmt.execute();
		} finally {
			DbUtil.closeQuietly(cstmt);
		}
	}
}
