/*
 * Chooses, on each call, which query manager implementation serves a database. getFamily turns the
 * configuration's database type code into a family. Most branching getters then only ask isOracle,
 * giving the Oracle class or the TB3 class. Many getters return the Oracle class whatever the
 * database, and getSessionQueryManager alone gives a different class to each family. Every getter
 * builds a new manager on each call, and the class itself keeps no state.
 */
package com.m.madmin.core.manager.factory;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.AbstractEditorQueryMgr;
import com.m.madmin.core.manager.ICompileQueryMgr;
import com.m.madmin.core.manager.IConstraintQueryMgr;
import com.m.madmin.core.manager.IDbLinkQueryMgr;
import com.m.madmin.core.manager.IIndexQueryMgr;
import com.m.madmin.core.manager.IJobQueryMgr;
import com.m.madmin.core.manager.ILibraryQueryMgr;
import com.m.madmin.core.manager.ILobEditDialogMgr;
import com.m.madmin.core.manager.IMViewLogQueryMgr;
import com.m.madmin.core.manager.IMViewQueryMgr;
import com.m.madmin.core.manager.IPSMQueryMgr;
import com.m.madmin.core.manager.IProcQueryMgr;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.ISchemaQueryMgr;
import com.m.madmin.core.manager.ISequenceQueryMgr;
import com.m.madmin.core.manager.ISynonymQueryMgr;
import com.m.madmin.core.manager.ITableQueryMgr;
import com.m.madmin.core.manager.ITriggerQueryMgr;
import com.m.madmin.core.manager.IViewQueryMgr;
import com.m.madmin.core.manager.oracle.CompileQueryMgr;
import com.m.madmin.core.manager.oracle.ConstraintQueryMgr;
import com.m.madmin.core.manager.oracle.DbLinkQueryMgr;
import com.m.madmin.core.manager.oracle.EditorQueryMgr;
import com.m.madmin.core.manager.oracle.IndexQueryMgr;
import com.m.madmin.core.manager.oracle.JobQueryMgr;
import com.m.madmin.core.manager.oracle.LibraryQueryMgr;
import com.m.madmin.core.manager.oracle.LobEditDialogMgr;
import com.m.madmin.core.manager.oracle.MViewLogQueryMgr;
import com.m.madmin.core.manager.oracle.MViewQueryMgr;
import com.m.madmin.core.manager.oracle.PSMQueryMgr;
import com.m.madmin.core.manager.oracle.ProcQueryMgr;
import com.m.madmin.core.manager.oracle.SchemaBrowserMgr;
import com.m.madmin.core.manager.oracle.SchemaQueryMgr;
import com.m.madmin.core.manager.oracle.SequenceQueryMgr;
import com.m.madmin.core.manager.oracle.SynonymQueryMgr;
import com.m.madmin.core.manager.oracle.TableQueryMgr;
import com.m.madmin.core.manager.oracle.TriggerQueryMgr;
import com.m.madmin.core.manager.oracle.ViewQueryMgr;
import com.m.madmin.core.manager.tibero.tb3.IndexQueryMgrTB3;
import com.m.madmin.core.manager.tibero.tb3.MViewLogQueryMgrTB3;
import com.m.madmin.core.manager.tibero.tb3.SchemaBrowserMgrTB3;
import com.m.madmin.core.manager.tibero.tb3.SchemaQueryMgrTB3;
import com.m.madmin.core.manager.tibero.tb3.TableQueryMgrTB3;
import com.m.madmin.core.manager.IParameterQueryMgr;
import com.m.madmin.core.manager.IRoleQueryMgr;
import com.m.madmin.core.manager.IRollSegQueryMgr;
import com.m.madmin.core.manager.ISecurityQueryMgr;
import com.m.madmin.core.manager.ISessionQueryMgr;
import com.m.madmin.core.manager.ISysPrivQueryMgr;
import com.m.madmin.core.manager.ITablespaceQueryMgr;
import com.m.madmin.core.manager.IUserQueryMgr;
import com.m.madmin.core.manager.oracle.ParameterQueryMgr;
import com.m.madmin.core.manager.oracle.RoleQueryMgr;
import com.m.madmin.core.manager.oracle.RollSegQueryMgr;
import com.m.madmin.core.manager.oracle.SecurityQueryMgr;
import com.m.madmin.core.manager.oracle.SessionQueryMgr;
import com.m.madmin.core.manager.oracle.SysPrivQueryMgr;
import com.m.madmin.core.manager.oracle.TablespaceQueryMgr;
import com.m.madmin.core.manager.oracle.UserQueryMgr;
import com.m.madmin.core.manager.tibero.nb3.SessionQueryMgrNB3;
import com.m.madmin.core.manager.tibero.tb2.SessionQueryMgrTB2;
import com.m.madmin.core.manager.tibero.tb3.ParameterQueryMgrTB3;
import com.m.madmin.core.manager.tibero.tb3.SessionQueryMgrTB3;
import com.m.madmin.core.manager.tibero.tb3.TablespaceQueryMgrTB3;
import com.m.madmin.core.manager.tibero.tb3.UserQueryMgrTB3;
import com.m.madmin.core.manager.tibero.tb4.SessionQueryMgrTB4;
import com.m.madmin.internal.core.IConfiguration;

/**
 * Hands out the query manager of the database's family. The family comes from the
 * configuration's database type code (see getFamily); the tibero families share one
 * implementation wherever their dictionary SQL is the same.
 */
public class QueryFactory {

	/** Families of database type codes. */
	static final int FAMILY_ORACLE = 0;
	/**
	 * FAMILY_TB2, FAMILY_TB3, FAMILY_TB4 and FAMILY_NB3 are told apart only by
	 * getSessionQueryManager; every other getter treats all four as not Oracle.
	 */
	static final int FAMILY_TB2 = 1;
	static final int FAMILY_TB3 = 2;
	static final int FAMILY_TB4 = 3;
	static final int FAMILY_NB3 = 4;

	/**
	 * The one mapping from database type code to family: 3 Oracle, 4 Tibero 3, 6 Tibero 2,
	 * 7 NB3; 0 (TIBERO_6X), 1 (TIBERO_5X), 2 (TIBERO_4X) and any other code Tibero 4.
	 */
	static int getFamily(IDatabase database) {
		// The type code is read from the configuration on every call, so the database and its
		// configuration must be non-null; a changed code takes effect on the next getter call.
		switch (database.getConfiguration().getDatabaseType()) {
		case IConfiguration.ORACLE:
			return FAMILY_ORACLE;
		// Example: code 4 gives FAMILY_TB3, so getSessionQueryManager returns SessionQueryMgrTB3
		// and getTableQueryManager returns TableQueryMgrTB3.
		case 4:
			return FAMILY_TB3;
		case 6:
			// Example: code 6 gives FAMILY_TB2, which gets SessionQueryMgrTB2, yet
			// getTablespaceQueryManager still returns TablespaceQueryMgrTB3, the shared non-Oracle
			// class.
			return FAMILY_TB2;
		case 7:
			return FAMILY_NB3;
		// Any code not matched above lands here, so an unknown type is treated as FAMILY_TB4
		// rather than rejected; for code 0, getSessionQueryManager returns SessionQueryMgrTB4.
		default:
			return FAMILY_TB4;
		}
	}

	/**
	 * True only for FAMILY_ORACLE; the TB2, TB3, TB4 and NB3 families all yield false, which is
	 * why they share the TB3 implementations in the getters below.
	 */
	static boolean isOracle(IDatabase database) {
		return getFamily(database) == FAMILY_ORACLE;
	}

	/**
	 * Non-Oracle databases of any family get the TB3 browser manager.
	 */
	public static ISchemaBrowserMgr getSchemaBrowserManager(IDatabase database) {
		return isOracle(database) ? new SchemaBrowserMgr() : new SchemaBrowserMgrTB3();
	}

	/**
	 * Same split as the browser: Oracle gets TableQueryMgr, every other family TableQueryMgrTB3.
	 */
	public static ITableQueryMgr getTableQueryManager(IDatabase database) {
		return isOracle(database) ? new TableQueryMgr() : new TableQueryMgrTB3();
	}

	public static IIndexQueryMgr getIndexQueryManager(IDatabase database) {
		return isOracle(database) ? new IndexQueryMgr() : new IndexQueryMgrTB3();
	}

	/**
	 * The database is not consulted: every family receives the Oracle ViewQueryMgr.
	 */
	public static IViewQueryMgr getViewQueryManager(IDatabase database) {
		return new ViewQueryMgr();
	}

	/**
	 * This getter and the others that take no branch ignore the database argument entirely and
	 * always return the Oracle class.
	 */
	public static ISequenceQueryMgr getSequenceQueryManager(IDatabase database) {
		return new SequenceQueryMgr();
	}

	public static ISynonymQueryMgr getSynonymQueryManager(IDatabase database) {
		return new SynonymQueryMgr();
	}

	public static IConstraintQueryMgr getConstraintQueryManager(IDatabase database) {
		return new ConstraintQueryMgr();
	}

	public static ITriggerQueryMgr getTriggerQueryManager(IDatabase database) {
		return new TriggerQueryMgr();
	}

	public static IProcQueryMgr getProcQueryManager(IDatabase database) {
		return new ProcQueryMgr();
	}

	public static IPSMQueryMgr getPSMQueryManager(IDatabase database) {
		return new PSMQueryMgr();
	}

	public static ICompileQueryMgr getCompileQueryManager(IDatabase database) {
		return new CompileQueryMgr();
	}

	public static IJobQueryMgr getJobQueryManager(IDatabase database) {
		return new JobQueryMgr();
	}

	public static ILibraryQueryMgr getLibraryQueryManager(IDatabase database) {
		return new LibraryQueryMgr();
	}

	public static IMViewQueryMgr getMViewQueryManager(IDatabase database) {
		return new MViewQueryMgr();
	}

	/**
	 * Materialized view logs split by isOracle, while getMViewQueryManager above does not:
	 * materialized views themselves always use the Oracle class.
	 */
	public static IMViewLogQueryMgr getMViewLogQueryManager(IDatabase database) {
		return isOracle(database) ? new MViewLogQueryMgr() : new MViewLogQueryMgrTB3();
	}

	public static IDbLinkQueryMgr getDbLinkQueryManager(IDatabase database) {
		return new DbLinkQueryMgr();
	}

	public static ILobEditDialogMgr getLobEditDialogManager(IDatabase database) {
		return new LobEditDialogMgr();
	}

	/**
	 * Schema queries split by isOracle, like tables and indexes.
	 */
	public static ISchemaQueryMgr getSchemaQueryManager(IDatabase database) {
		return isOracle(database) ? new SchemaQueryMgr() : new SchemaQueryMgrTB3();
	}

	public static AbstractEditorQueryMgr getEditorQueryManager(IDatabase database) {
		return new EditorQueryMgr();
	}

	/**
	 * Tablespace queries split by isOracle; non-Oracle families get TablespaceQueryMgrTB3.
	 */
	public static ITablespaceQueryMgr getTablespaceQueryManager(IDatabase database) {
		return isOracle(database) ? new TablespaceQueryMgr() : new TablespaceQueryMgrTB3();
	}

	/**
	 * Security queries do not branch: every family gets SecurityQueryMgr, unlike the user getter
	 * below.
	 */
	public static ISecurityQueryMgr getSecurityQueryMgr(IDatabase database) {
		return new SecurityQueryMgr();
	}

	/**
	 * User pages split by isOracle, although security, role and system privilege queries do not.
	 */
	public static IUserQueryMgr getUserQueryManager(IDatabase database) {
		return isOracle(database) ? new UserQueryMgr() : new UserQueryMgrTB3();
	}

	public static IRoleQueryMgr getRoleQueryManager(IDatabase database) {
		return new RoleQueryMgr();
	}

	public static ISysPrivQueryMgr getSysPrivQueryManager(IDatabase database) {
		return new SysPrivQueryMgr();
	}

	/**
	 * Rollback segment queries always use the Oracle class.
	 */
	public static IRollSegQueryMgr getRollSegQueryManager(IDatabase database) {
		return new RollSegQueryMgr();
	}

	/**
	 * The only getter with a class per family, because it switches on getFamily rather than on
	 * isOracle.
	 */
	public static ISessionQueryMgr getSessionQueryManager(IDatabase database) {
		switch (getFamily(database)) {
		case FAMILY_ORACLE:
			return new SessionQueryMgr();
		case FAMILY_TB2:
			return new SessionQueryMgrTB2();
		case FAMILY_TB3:
			return new SessionQueryMgrTB3();
		case FAMILY_NB3:
			return new SessionQueryMgrNB3();
		// Reached only for FAMILY_TB4, which getFamily also returns for every unmatched type code,
		// so unknown databases get the Tibero 4 session queries.
		default:
			return new SessionQueryMgrTB4();
		}
	}

	/**
	 * Parameter queries split by isOracle; every non-Oracle family uses ParameterQueryMgrTB3.
	 */
	public static IParameterQueryMgr getParameterQueryManager(IDatabase database) {
		return isOracle(database) ? new ParameterQueryMgr() : new ParameterQueryMgrTB3();
	}
}
