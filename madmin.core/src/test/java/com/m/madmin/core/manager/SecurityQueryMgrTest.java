package com.m.madmin.core.manager;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.dto.schema.object.ObjGrantInfo;
import com.m.madmin.core.dto.schema.object.ObjectsInfo;
import com.m.madmin.core.dto.security.DbaProfileDetailInfoVO;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.internal.core.Configuration;

/**
 * Security manager, user, role and system privilege queries against the stand-in server, on a
 * user SCOTT with a table, a role APP_ROLE granted to SCOTT and privileges granted to the role.
 */
class SecurityQueryMgrTest {

	private static StandInDatabases databases;
	private static Database oracle;
	private static Database tibero;

	@BeforeAll
	static void connect() throws Exception {
		databases = new StandInDatabases();
		oracle = databases.connect(3, "SECURITY");
		tibero = databases.connect(0, "SECURITY");
		StandInDatabases.execute(oracle, "CREATE USER SCOTT PASSWORD 'tiger'",
				"CREATE TABLE SCOTT.EMP (EMPNO INT, ENAME VARCHAR(10))", "CREATE ROLE APP_ROLE",
				"GRANT APP_ROLE TO SCOTT", "GRANT SELECT ON SCOTT.EMP TO APP_ROLE", "GRANT ALTER ANY SCHEMA TO APP_ROLE");
	}

	@AfterAll
	static void disconnect() {
		oracle.disconnect();
		tibero.disconnect();
		databases.stop();
	}

	@Test
	void userDetailAndGrantedRoles() throws Exception {
		ISecurityQueryMgr mgr = QueryFactory.getSecurityQueryMgr(oracle);
		assertEquals("USR", mgr.getDbaUserDetailInfoVO(oracle, "SCOTT").getDefault_tablespace());
		List<String[]> roles = mgr.getDbaRolePrivs(oracle, "SCOTT");
		assertArrayEquals(new String[] { "1", "APP_ROLE", "NO", "YES" }, roles.get(0));
		assertTrue(Arrays.stream(mgr.getRoleList(oracle)).anyMatch(r -> r.getName().equals("APP_ROLE")));
	}

	/** DBA_PROFILES has one row per limit; the detail holds them all. */
	@Test
	void profileLimitsComeTogether() throws Exception {
		DbaProfileDetailInfoVO profile = QueryFactory.getSecurityQueryMgr(oracle).getDbaProfileDetailInfoVO(oracle, "DEFAULT");
		assertEquals("180", profile.getPassword_life_time());
		assertEquals("UNLIMITED", profile.getSessions_per_user());
	}

	/** A system privilege and a predefined role granted to a new user show until revoked. */
	@Test
	void systemPrivilegeAndConnectRoleAreGrantedAndRevoked() throws Exception {
		ISecurityQueryMgr mgr = QueryFactory.getSecurityQueryMgr(oracle);
		StandInDatabases.execute(oracle, "CREATE USER CLERK IDENTIFIED BY clerk", "GRANT CREATE TABLE TO CLERK WITH ADMIN OPTION",
				"GRANT CONNECT TO CLERK");
		assertArrayEquals(new String[] { "1", "CREATE TABLE", "YES" }, mgr.getDbaSysPrivs(oracle, "CLERK").get(0));
		assertArrayEquals(new String[] { "1", "CONNECT", "NO", "YES" }, mgr.getDbaRolePrivs(oracle, "CLERK").get(0));
		StandInDatabases.execute(oracle, "REVOKE CREATE TABLE FROM CLERK", "REVOKE CONNECT FROM CLERK");
		assertTrue(mgr.getDbaSysPrivs(oracle, "CLERK").isEmpty());
		assertTrue(mgr.getDbaRolePrivs(oracle, "CLERK").isEmpty());
	}

	/** A user holding DBA, not the admin, is a DBA and reads every user, role and role grant, a direct grant held through a role too. */
	@Test
	void dbaUserSeesEveryUserRoleAndGrant() throws Exception {
		StandInDatabases.execute(oracle, "CREATE USER U8 IDENTIFIED BY u8", "GRANT DBA TO U8", "CREATE ROLE R8", "GRANT R8 TO U8",
				"CREATE ROLE A8_ROLE", "GRANT CONNECT TO A8_ROLE", "CREATE USER A8TST IDENTIFIED BY a8", "GRANT A8_ROLE TO A8TST",
				"GRANT CONNECT TO A8TST", "REVOKE A8_ROLE FROM A8TST");
		Database u8 = databases.connect(3, "SECURITY", "U8", "u8");
		try {
			assertTrue(((Configuration) u8.getConfiguration()).getDbaRole());
			ISchemaBrowserMgr mgr = QueryFactory.getSchemaBrowserManager(u8);
			assertEquals(QueryFactory.getSchemaBrowserManager(oracle).getUserCount(oracle), mgr.getUserCount(u8));
			assertEquals(QueryFactory.getSchemaBrowserManager(oracle).getRoleCount(oracle), mgr.getRoleCount(u8));
			List<String[]> roles = QueryFactory.getSecurityQueryMgr(u8).getDbaRolePrivs(u8, "A8TST");
			assertArrayEquals(new String[] { "1", "CONNECT", "NO", "YES" }, roles.get(0));
			assertEquals(1, roles.size());
		} finally {
			u8.disconnect();
		}
	}

	/** A role made with a quoted password, as the role dialog writes it, needs it until NOT IDENTIFIED. */
	@Test
	void roleWithAQuotedPasswordIsIdentifiedUntilAltered() throws Exception {
		ISecurityQueryMgr mgr = QueryFactory.getSecurityQueryMgr(oracle);
		StandInDatabases.execute(oracle, "CREATE ROLE AUDITOR  IDENTIFIED BY 'rp1' \n");
		assertEquals("PASSWORD", mgr.getDbaRoleDetailInfoVO(oracle, "AUDITOR").getAuthentication());
		StandInDatabases.execute(oracle, "ALTER ROLE AUDITOR  NOT IDENTIFIED \n");
		assertEquals("NONE", mgr.getDbaRoleDetailInfoVO(oracle, "AUDITOR").getAuthentication());
	}

	/** An object privilege granted WITH GRANT OPTION is grantable; granted anew without it after a revoke, it isn't. */
	@Test
	void objectGrantWithGrantOptionIsGrantable() throws Exception {
		IUserQueryMgr mgr = QueryFactory.getUserQueryManager(oracle);
		StandInDatabases.execute(oracle, "CREATE USER LEAD IDENTIFIED BY lead", "GRANT SELECT ON scott.emp TO lead WITH GRANT OPTION");
		assertEquals("Y", mgr.getGrantsReceived(oracle, "LEAD")[0].getAdmin());
		StandInDatabases.execute(oracle, "REVOKE SELECT ON scott.emp FROM lead", "GRANT SELECT ON scott.emp TO lead");
		assertEquals("N", mgr.getGrantsReceived(oracle, "LEAD")[0].getAdmin());
	}

	/** A user without objects is dropped as it is; one with a table only with CASCADE, which takes the table. */
	@Test
	void dropUserTakesItsObjectsOnlyWithCascade() throws Exception {
		ISecurityQueryMgr mgr = QueryFactory.getSecurityQueryMgr(oracle);
		StandInDatabases.execute(oracle, "CREATE USER GUEST IDENTIFIED BY guest", "CREATE USER ADAMS IDENTIFIED BY adams",
				"CREATE TABLE ADAMS.NOTES (ID INT)", "DROP USER GUEST");
		assertNull(mgr.getDbaUserDetailInfoVO(oracle, "GUEST"));
		assertThrows(SQLException.class, () -> StandInDatabases.execute(oracle, "DROP USER ADAMS"));
		StandInDatabases.execute(oracle, "DROP USER ADAMS CASCADE");
		assertNull(mgr.getDbaUserDetailInfoVO(oracle, "ADAMS"));
		assertEquals(0, QueryFactory.getSchemaBrowserManager(oracle).getTableCount(oracle, "ADAMS"));
	}

	/** A profile has the limits given, DEFAULT for the others, the altered one anew, and is gone once dropped. */
	@Test
	void profileIsCreatedAlteredAndDropped() throws Exception {
		ISecurityQueryMgr mgr = QueryFactory.getSecurityQueryMgr(oracle);
		StandInDatabases.execute(oracle, "CREATE PROFILE CLERKS LIMIT SESSIONS_PER_USER 2 PASSWORD_LIFE_TIME 1/24",
				"ALTER PROFILE CLERKS LIMIT SESSIONS_PER_USER UNLIMITED");
		DbaProfileDetailInfoVO profile = mgr.getDbaProfileDetailInfoVO(oracle, "CLERKS");
		assertEquals("UNLIMITED", profile.getSessions_per_user());
		assertEquals("1/24", profile.getPassword_life_time());
		assertEquals("DEFAULT", profile.getIdle_time());
		StandInDatabases.execute(oracle, "DROP PROFILE CLERKS");
		assertFalse(Arrays.stream(mgr.getProfileList(oracle)).anyMatch(p -> p.getName().equals("CLERKS")));
	}

	/** MAX_BYTES -1 is an unlimited quota; a tablespace without a quota row has none. */
	@Test
	void quotasOfEveryPermanentTablespace() throws Exception {
		List<String[]> quotas = QueryFactory.getSecurityQueryMgr(oracle).getUserQqotas(oracle, "SCOTT");
		assertArrayEquals(new String[] { "SYSTEM", "<None>", "", "M" }, quotas.get(0));
		assertArrayEquals(new String[] { "USR", "Unlimited", "", "M" }, quotas.get(1));
		assertEquals(2, quotas.size());
	}

	/** Oracle names a user property by its column, Tibero by a label, as their user dialogs look for. */
	@Test
	void userPropertiesAreNamedPerFamily() throws Exception {
		assertEquals("USR", valueOf(QueryFactory.getUserQueryManager(oracle).getUserInfoList(oracle, "SCOTT"), "DEFAULT_TABLESPACE"));
		assertEquals("USR", valueOf(QueryFactory.getUserQueryManager(tibero).getUserInfoList(tibero, "SCOTT"), "Default Tablespace"));
	}

	@Test
	void userObjectsAndGrantsReceivedByTheRole() throws Exception {
		ObjectsInfo[] objects = QueryFactory.getUserQueryManager(oracle).getUserObjects(oracle, "SCOTT");
		assertTrue(Arrays.stream(objects).anyMatch(o -> o.getObjectName().equals("EMP") && o.getObjectType().equals("TABLE")));
		ObjGrantInfo[] grants = QueryFactory.getRoleQueryManager(oracle).getObjGrantList(oracle, "APP_ROLE");
		assertEquals("SELECT", grants[0].getPrivilege());
		assertEquals("EMP", grants[0].getObjName());
		assertEquals("N", grants[0].getAdmin());
		assertEquals("Y", grants[0].getGranted());
	}

	/** A grantee of a role that holds the privilege follows the role, with the role as parent. */
	@Test
	void privilegeGranteesFormATree() throws Exception {
		ISysPrivQueryMgr mgr = QueryFactory.getSysPrivQueryManager(oracle);
		GrantInfo[] grantees = mgr.getGranteesList(oracle, "ALTER ANY SCHEMA");
		assertEquals("APP_ROLE", grantees[0].getGrantee());
		assertEquals(null, grantees[0].getParentGrantee());
		assertEquals("ROLE", grantees[0].getType());
		GrantInfo scott = Arrays.stream(grantees).filter(g -> g.getGrantee().equals("SCOTT")).findFirst().get();
		assertEquals("APP_ROLE", scott.getParentGrantee());
		assertEquals("USER", scott.getType());
		assertTrue(mgr.getSysPrivScript(oracle, "ALTER ANY SCHEMA").contains("GRANT ALTER ANY SCHEMA TO APP_ROLE;"));
	}

	/** The SQL editor's completion lists: a schema's objects and an object's columns in order. */
	@Test
	void completionListsOfASchema() throws Exception {
		AdminQueryMgr mgr = new AdminQueryMgr();
		assertTrue(mgr.getSchemaObjectList(oracle, "SCOTT").contains("EMP"));
		assertEquals(Arrays.asList("EMPNO", "ENAME"), mgr.getObjectColumnList(oracle, "SCOTT", "EMP"));
	}

	private static String valueOf(ParameterInfo[] infos, String parameter) {
		return Arrays.stream(infos).filter(p -> p.getParameter().equals(parameter)).findFirst().get().getValue();
	}
}
