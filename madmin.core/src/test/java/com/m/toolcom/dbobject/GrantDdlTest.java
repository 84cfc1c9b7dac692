/*
 * Checks the DDL text that Schema, Role, SysPriv and ObjPriv build. For each object,
 * getDdlStmt(true) is compared with a CREATE or GRANT statement and getDdlStmt(false) with an
 * ALTER or REVOKE statement. Values are set through setters before the statement is read, so each
 * expected string shows which setters add which clause.
 */
package com.m.toolcom.dbobject;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Users, roles and privileges as the user and role dialogs set them. */
class GrantDdlTest {

	@Test
	void userCreatedWithTablespaceAndAlteredWithoutPassword() {
		// The lower-case name is expected back in double quotes, while the upper-case name below
		// is written bare; the password is written unquoted in both.
		Schema user = new Schema("scott", "tiger", 1);
		user.setTsName("USERS");
		user.setIvdTsName(true);
		assertEquals("CREATE USER \"scott\" IDENTIFIED BY tiger DEFAULT TABLESPACE USERS", user.getDdlStmt(true));

		// With an empty password the expected ALTER has no IDENTIFIED BY clause and carries only
		// the flagged tablespace.
		Schema unchanged = new Schema("SCOTT", "", 1);
		unchanged.setTsName("TOOLS");
		unchanged.setIvdTsName(true);
		assertEquals("ALTER USER SCOTT DEFAULT TABLESPACE TOOLS", unchanged.getDdlStmt(false));
	}

	@Test
	void rolePasswordIsQuotedWhenNotAName() {
		// "p@ss 1" holds a blank and an @, so it is expected in double quotes, whereas the plain
		// word "secret" stays bare.
		assertEquals("CREATE ROLE CLERK IDENTIFIED BY \"p@ss 1\"", new Role("CLERK", "p@ss 1", 2).getDdlStmt(true));
		assertEquals("ALTER ROLE CLERK IDENTIFIED BY secret", new Role("CLERK", "secret", 2).getDdlStmt(false));
	}

	@Test
	void systemPrivilegeGrantedWithAdminOptionAndRevoked() {
		SysPriv priv = new SysPriv("CREATE SESSION", "CLERK", 2);
		// With the option set to 4 the grant is expected to end in WITH ADMIN OPTION, while the
		// revoke ignores the option.
		priv.setOption(4);
		assertEquals("GRANT CREATE SESSION TO CLERK WITH ADMIN OPTION", priv.getDdlStmt(true));
		assertEquals("REVOKE CREATE SESSION FROM CLERK", priv.getDdlStmt(false));
	}

	/** Columns are written only for a privilege that can be granted on columns. */
	@Test
	void objectPrivilegeOnQuotedObject() {
		ObjPriv update = new ObjPriv("UPDATE", "CLERK", "\"SCOTT\"", "\"EMP\"", 2);
		update.setOption(1);
		update.setColList(Arrays.asList("SAL", "COMM"));
		assertEquals("GRANT UPDATE (SAL, COMM) ON \"SCOTT\".\"EMP\" TO CLERK WITH GRANT OPTION", update.getDdlStmt(true));
		// The revoke leaves out both the column list and WITH GRANT OPTION that the grant carried.
		assertEquals("REVOKE UPDATE ON \"SCOTT\".\"EMP\" FROM CLERK", update.getDdlStmt(false));

		ObjPriv select = new ObjPriv("SELECT", "CLERK", "\"SCOTT\"", "\"EMP\"", 2);
		select.setColList(Arrays.asList("SAL"));
		assertEquals("GRANT SELECT ON \"SCOTT\".\"EMP\" TO CLERK", select.getDdlStmt(true));
	}
}
