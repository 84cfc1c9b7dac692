/*
 * Builds profile DDL text from a DbaProfileDetailInfoVO, with one method for ALTER PROFILE and one
 * for CREATE PROFILE that share the same body. That body is a header line followed by sixteen
 * LIMIT clauses. Each call starts a fresh buffer in the shared strSQL field and returns that
 * buffer, so the next call replaces the field without touching a result already handed out. Values
 * are inserted exactly as the getters return them, with no quoting, and no terminating semicolon
 * is added.
 */
package com.m.madmin.ui.views.dba.security.tree.query;

import com.m.madmin.core.dto.security.DbaProfileDetailInfoVO;

public class ProfileScriptSqlMarker {

	/**
	 * Scratch buffer that is replaced at the start of every call and carries nothing from one call
	 * to the next.
	 */
	private StringBuffer strSQL;

	/**
	 * ALTER PROFILE SQL 생성
	 */
	public StringBuffer getStringBufferByAlterSql(DbaProfileDetailInfoVO nextInfo) {
		strSQL = new StringBuffer();
		// Every value is written verbatim, and a null getter result appears as the word null
		// through string concatenation. For example, name APP with sessions 3 gives "ALTER PROFILE
		// APP LIMIT\n" and later " SESSIONS_PER_USER 3\n", with each clause on its own line after
		// a leading space.
		strSQL.append("ALTER PROFILE " + nextInfo.getName() + " LIMIT\n");
		strSQL.append(" COMPOSITE_LIMIT " + nextInfo.getComposite_limit() + "\n");
		strSQL.append(" SESSIONS_PER_USER " + nextInfo.getSessions_per_user() + "\n");
		strSQL.append(" CPU_PER_SESSION " + nextInfo.getCpu_per_session() + "\n");
		strSQL.append(" CPU_PER_CALL " + nextInfo.getCpu_per_call() + "\n");
		strSQL.append(" LOGICAL_READS_PER_SESSION " + nextInfo.getLogical_reads_per_session() + "\n");
		strSQL.append(" LOGICAL_READS_PER_CALL " + nextInfo.getLogical_reads_per_call() + "\n");
		strSQL.append(" IDLE_TIME " + nextInfo.getIdle_time() + "\n");
		strSQL.append(" CONNECT_TIME " + nextInfo.getConnect_time() + "\n");
		strSQL.append(" PRIVATE_SGA " + nextInfo.getPrivate_sga() + "\n");
		strSQL.append(" FAILED_LOGIN_ATTEMPTS " + nextInfo.getFailed_login_attempts() + "\n");
		strSQL.append(" PASSWORD_LIFE_TIME " + nextInfo.getPassword_life_time() + "\n");
		strSQL.append(" PASSWORD_REUSE_TIME " + nextInfo.getPassword_reuse_time() + "\n");
		strSQL.append(" PASSWORD_REUSE_MAX " + nextInfo.getPassword_reuse_max() + "\n");
		strSQL.append(" PASSWORD_VERIFY_FUNCTION " + nextInfo.getPassword_verify_function() + "\n");
		strSQL.append(" PASSWORD_LOCK_TIME " + nextInfo.getPassword_lock_time() + "\n");
		strSQL.append(" PASSWORD_GRACE_TIME " + nextInfo.getPassword_grace_time() + "\n");
		return strSQL;
	}

	/**
	 * CREATE PROFILE SQL 생성
	 */
	public StringBuffer getStringBufferByCreateSql(DbaProfileDetailInfoVO nextInfo) {
		strSQL = new StringBuffer();
		// Same clauses in the same order as the ALTER version; only the leading verb differs, so a
		// change to the clause list must be made in both methods.
		strSQL.append("CREATE PROFILE " + nextInfo.getName() + " LIMIT\n");
		strSQL.append(" COMPOSITE_LIMIT " + nextInfo.getComposite_limit() + "\n");
		strSQL.append(" SESSIONS_PER_USER " + nextInfo.getSessions_per_user() + "\n");
		strSQL.append(" CPU_PER_SESSION " + nextInfo.getCpu_per_session() + "\n");
		strSQL.append(" CPU_PER_CALL " + nextInfo.getCpu_per_call() + "\n");
		strSQL.append(" LOGICAL_READS_PER_SESSION " + nextInfo.getLogical_reads_per_session() + "\n");
		strSQL.append(" LOGICAL_READS_PER_CALL " + nextInfo.getLogical_reads_per_call() + "\n");
		strSQL.append(" IDLE_TIME " + nextInfo.getIdle_time() + "\n");
		strSQL.append(" CONNECT_TIME " + nextInfo.getConnect_time() + "\n");
		strSQL.append(" PRIVATE_SGA " + nextInfo.getPrivate_sga() + "\n");
		strSQL.append(" FAILED_LOGIN_ATTEMPTS " + nextInfo.getFailed_login_attempts() + "\n");
		strSQL.append(" PASSWORD_LIFE_TIME " + nextInfo.getPassword_life_time() + "\n");
		strSQL.append(" PASSWORD_REUSE_TIME " + nextInfo.getPassword_reuse_time() + "\n");
		strSQL.append(" PASSWORD_REUSE_MAX " + nextInfo.getPassword_reuse_max() + "\n");
		strSQL.append(" PASSWORD_VERIFY_FUNCTION " + nextInfo.getPassword_verify_function() + "\n");
		strSQL.append(" PASSWORD_LOCK_TIME " + nextInfo.getPassword_lock_time() + "\n");
		strSQL.append(" PASSWORD_GRACE_TIME " + nextInfo.getPassword_grace_time() + "\n");
		return strSQL;
	}
}
