package com.m.toolcom.dbobject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.m.stubs.server.StandInServer;

/**
 * Runs the table, index and sequence DDL on the database stand-in. The stand-in takes no storage
 * clauses, so the objects here carry none.
 */
class DdlOnStandInTest {

	private static StandInServer server;
	private static Connection conn;

	@BeforeAll
	static void connect() throws Exception {
		server = StandInServer.start(Integer.getInteger("standin.port", 0).intValue(), "Tibero", 6);
		Class.forName("com.m.internal.jdbc.MInternalDriver");
		conn = DriverManager.getConnection("jdbc:internal:thin:@127.0.0.1:" + server.getPort() + ":toolcom",
				StandInServer.ADMIN_USER, StandInServer.ADMIN_PASSWORD);
		try (Statement stmt = conn.createStatement()) {
			stmt.execute("CREATE SCHEMA APP");
		}
	}

	@AfterAll
	static void disconnect() throws SQLException {
		if (conn != null)
			conn.close();
		if (server != null)
			server.stop();
	}

	/** Runs a DDL text statement by statement, as the dialogs do. */
	private static void run(String ddl) throws SQLException {
		try (Statement stmt = conn.createStatement()) {
			for (String sql : ddl.split(";\n\n")) {
				stmt.execute(sql);
			}
		}
	}

	private static Table empTable(String name) {
		Table table = new Table("APP", name, 1);
		Column empno = new Column("EMPNO", "NUMBER", 1);
		empno.setPrec(4);
		empno.setIvdPrec(true);
		empno.setNullable("N");
		empno.setIvdNullable(true);
		Column ename = new Column("ENAME", "VARCHAR2", 1);
		ename.setLength(20);
		ename.setIvdLength(true);
		ename.setCharSemantics("C");
		ename.setDefaultExp("'NONE'");
		ename.setIvdDefault(true);
		ename.setComment("name");
		ename.setIvdComment(true);
		table.setColumns(new Column[] { empno, ename });
		table.setIvdColList(true);
		table.setComment("employees");
		table.setIvdComment(true);
		table.showComments(true);
		return table;
	}

	@Test
	void tableAndUniqueIndexWork() throws SQLException {
		run(empTable("Emp").getDdlStmt(true));
		Index index = new Index("APP", "EMP_UX", "APP", "Emp", 1);
		index.setIndexType(2);
		index.setIvdIndexType(true);
		index.setColList(new ArrayList<String>(Arrays.asList("EMPNO ASC")));
		index.setIvdColList(true);
		run(index.getDdlStmt(true));

		try (Statement stmt = conn.createStatement()) {
			stmt.execute("INSERT INTO APP.\"Emp\" (EMPNO) VALUES (7)");
			try (ResultSet rs = stmt.executeQuery("SELECT ENAME FROM APP.\"Emp\"")) {
				rs.next();
				assertEquals("NONE", rs.getString(1));
			}
			assertThrows(SQLException.class, () -> stmt.execute("INSERT INTO APP.\"Emp\" (EMPNO) VALUES (7)"));
			assertThrows(SQLException.class, () -> stmt.execute("INSERT INTO APP.\"Emp\" (ENAME) VALUES ('A')"));
		}
	}

	@Test
	void sequenceCreatedAndAltered() throws SQLException {
		Sequence sequence = new Sequence("APP", "EMP_SEQ", 1);
		sequence.setIncrementBy(5);
		sequence.setIvdIncrementBy(true);
		sequence.setStart(new BigDecimal("10"));
		sequence.setMinValue(new BigDecimal("1"));
		sequence.setIvdMinValue(true);
		sequence.setMaxValue(new BigDecimal("1000"));
		sequence.setIvdMaxValue(true);
		sequence.setCycle("N");
		sequence.setIvdCycle(true);
		sequence.setCache(20);
		sequence.setIvdCache(true);
		run(sequence.getDdlStmt(true));
		assertEquals(10, nextValue());
		assertEquals(15, nextValue());

		Sequence changed = new Sequence("APP", "EMP_SEQ", 1);
		changed.setIncrementBy(1);
		changed.setIvdIncrementBy(true);
		run(changed.getDdlStmt(false));
		long after = nextValue();
		assertEquals(after + 1, nextValue());
	}

	private static long nextValue() throws SQLException {
		try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery("SELECT APP.EMP_SEQ.NEXTVAL FROM DUAL")) {
			rs.next();
			return rs.getLong(1);
		}
	}
}
