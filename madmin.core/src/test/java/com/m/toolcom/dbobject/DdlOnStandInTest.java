/*
 * Starts a StandInServer once, connects through the internal thin driver as the admin user and
 * creates schema APP. Every test then shares that one connection and server, and disconnect closes
 * both. Each test builds dbobject model objects and asks getDdlStmt for create text with true or
 * alter text with false. It runs that text through run and checks the result by using the objects
 * or by reading dictionary views through query. Since the tests share one database in no fixed
 * order, each one uses object names of its own.
 */
package com.m.toolcom.dbobject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.m.madmin.core.exception.PasswordExpiredException;
import com.m.madmin.internal.core.Configuration;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.internal.core.JdbcManager;
import com.m.stubs.server.StandInServer;
import com.m.toolcom.DataFile;
import com.m.toolcom.PhysAttr;
import com.m.toolcom.Storage;

/**
 * Runs the dialogs' DDL (tables, columns, constraints, indexes, sequences, tablespaces, users,
 * roles) on the database stand-in, physical clauses included, and reads back what the dictionary
 * shows of it.
 */
class DdlOnStandInTest {

	/**
	 * Set in connect, shared by all tests and closed in disconnect.
	 */
	private static StandInServer server;
	private static Connection conn;

	@BeforeAll
	static void connect() throws Exception {
		// Integer.getInteger reads the standin.port system property and falls back to 0 when it is
		// absent.
		server = StandInServer.start(Integer.getInteger("standin.port", 0).intValue(), "Tibero", 6);
		// Loading the driver class registers it with java.sql.DriverManager, which getConnection
		// needs.
		Class.forName("com.m.internal.jdbc.MInternalDriver");
		conn = DriverManager.getConnection("jdbc:internal:thin:@127.0.0.1:" + server.getPort() + ":toolcom",
				StandInServer.ADMIN_USER, StandInServer.ADMIN_PASSWORD);
		try (Statement stmt = conn.createStatement()) {
			// APP is created once here, and the tests put their objects into it.
			stmt.execute("CREATE SCHEMA APP");
		}
	}

	@AfterAll
	static void disconnect() throws SQLException {
		// Each is checked for null because connect may have failed partway.
		if (conn != null)
			conn.close();
		if (server != null)
			server.stop();
	}

	/** Runs a DDL text statement by statement, as the dialogs do. */
	private static void run(String ddl) throws SQLException {
		try (Statement stmt = conn.createStatement()) {
			// Statements in the text are separated by a semicolon and a blank line, so splitting
			// on ";\n\n" gives them without their terminators. A text with one statement runs
			// whole. They run in order, and the first failure throws and skips the rest.
			for (String sql : ddl.split(";\n\n")) {
				stmt.execute(sql);
			}
		}
	}

	/**
	 * Builds a two-column table: EMPNO as NUMBER with precision 4, not nullable, and ENAME as
	 * VARCHAR2 of length 20, with char semantics "C" and default 'NONE'. The table and ENAME carry
	 * comments, and each value is paired with its setIvd flag.
	 */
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
		// "Emp" is mixed case, so the table exists only under the quoted name, and the statements
		// below must write APP."Emp".
		run(empTable("Emp").getDdlStmt(true));
		Index index = new Index("APP", "EMP_UX", "APP", "Emp", 1);
		index.setIndexType(2);
		index.setIvdIndexType(true);
		// The column entry carries its sort order in the same string.
		index.setColList(new ArrayList<String>(Arrays.asList("EMPNO ASC")));
		index.setIvdColList(true);
		run(index.getDdlStmt(true));

		try (Statement stmt = conn.createStatement()) {
			// Only EMPNO is given, so ENAME takes its default 'NONE'.
			stmt.execute("INSERT INTO APP.\"Emp\" (EMPNO) VALUES (7)");
			try (ResultSet rs = stmt.executeQuery("SELECT ENAME FROM APP.\"Emp\"")) {
				rs.next();
				assertEquals("NONE", rs.getString(1));
			}
			// A second 7 breaks the unique index, and a row without EMPNO breaks NOT NULL, so both
			// inserts must fail.
			assertThrows(SQLException.class, () -> stmt.execute("INSERT INTO APP.\"Emp\" (EMPNO) VALUES (7)"));
			assertThrows(SQLException.class, () -> stmt.execute("INSERT INTO APP.\"Emp\" (ENAME) VALUES ('A')"));
		}
	}

	@Test
	void sequenceCreatedAndAltered() throws SQLException {
		// Starting at 10 and stepping by 5, the first two NEXTVAL calls give 10 and then 15.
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

		// The alter text changes only the increment; the test doesn't fix which value comes next,
		// only that successive values now differ by 1.
		Sequence changed = new Sequence("APP", "EMP_SEQ", 1);
		changed.setIncrementBy(1);
		changed.setIvdIncrementBy(true);
		run(changed.getDdlStmt(false));
		long after = nextValue();
		assertEquals(after + 1, nextValue());
	}

	/** Every physical attribute flagged, as the storage pages of the dialogs can give them. */
	private static PhysAttr physAttr() {
		PhysAttr attr = new PhysAttr(1);
		attr.setPctFree(10);
		attr.setIvdPctFree(true);
		attr.setPctUsed(40);
		attr.setIvdPctUsed(true);
		attr.setIniTrans(2);
		attr.setIvdIniTrans(true);
		attr.setMaxTrans(255);
		attr.setIvdMaxTrans(true);
		attr.setInitial(65536);
		attr.setIvdInitial(true);
		attr.setNext(1048576);
		attr.setIvdNext(true);
		attr.setMinExtents(1);
		attr.setIvdMinExtents(true);
		// MAX_EXTENTS is given as the word UNLIMITED, the only size here passed as a String.
		attr.setMaxExtents("UNLIMITED");
		attr.setIvdMaxExtents(true);
		attr.setPctIncrease(0);
		attr.setIvdPctIncrease(true);
		attr.setFreeLists(1);
		attr.setIvdFreeLists(true);
		attr.setFreeListGroups(1);
		attr.setIvdFreeListGroups(true);
		attr.setBufferPool("DEFAULT");
		attr.setIvdBufferPool(true);
		attr.setLogging(false);
		attr.setIvdLogging(true);
		return attr;
	}

	/**
	 * A data file with a size, REUSE, and automatic extension by 1048576 with no upper limit, each
	 * value paired with its setIvd flag.
	 */
	private static DataFile dataFile(String name, long size) {
		DataFile file = new DataFile(name, 1);
		file.setIvdFileName(true);
		file.setFileSize(size);
		file.setIvdFileSize(true);
		file.setIsReuse(true);
		file.setIvdReuse(true);
		file.setIsAutoExtOn(true);
		file.setNextSize(1048576);
		file.setIvdNextSize(true);
		file.setIsUnlimited(true);
		file.setIvdAutoExt(true);
		return file;
	}

	/**
	 * Runs a query with string parameters bound in order and flattens the rows: values within a
	 * row are joined by a space and rows by "; ". For example, rows (A, 1) and (B, 2) give "A 1; B
	 * 2". A SQL NULL is appended as the word null, and no rows give "".
	 */
	private static String query(String sql, String... args) throws SQLException {
		try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				pstmt.setString(i + 1, args[i]);
			}
			try (ResultSet rs = pstmt.executeQuery()) {
				StringBuilder sb = new StringBuilder();
				int n = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					for (int i = 1; i <= n; i++) {
						// The separator depends on the position: nothing before the very first
						// value, "; " before the first value of each later row, and one space
						// before every other value.
						sb.append(i == 1 ? sb.length() == 0 ? "" : "; " : " ").append(rs.getString(i));
					}
				}
				return sb.toString();
			}
		}
	}

	@Test
	void tablespaceCreatedAndAltered() throws SQLException {
		Tablespace ts = new Tablespace("APP_DATA", 1);
		ts.setIsPerm(true);
		ts.setIvdPerm(true);
		ts.setDataFiles(new DataFile[] { dataFile("app01.dtf", 10485760) });
		ts.setIvdDataFile(true);
		ts.setMinExt(65536);
		ts.setIvdMinExt(true);
		ts.setBlockSize(8192);
		ts.setIvdBlockSize(true);
		ts.setIsLogging(true);
		ts.setIvdLogging(true);
		Storage storage = new Storage(1);
		storage.setInitial(131072);
		storage.setIvdInitial(true);
		storage.setMaxExtents(100);
		storage.setIvdMaxExtents(true);
		ts.setStorage(storage);
		ts.setIvdStorage(true);
		ts.setIsOnLine(true);
		ts.setIvdOnLine(true);
		ts.setIsLocal(true);
		ts.setIvdExtManage(true);
		ts.setIsAuto(true);
		ts.setIvdSegManage(true);
		// Created with one data file of 10485760 bytes, a storage clause of INITIAL 131072 and
		// MAXEXTENTS 100, and set online and logging.
		run(ts.getDdlStmt(true));
		// Force logging was never set, so it reads NO. The extent values come from the storage
		// clause, not from the 65536 given to setMinExt.
		assertEquals("PERMANENT ONLINE LOGGING NO 131072 100",
				query("SELECT CONTENTS, STATUS, LOGGING, FORCE_LOGGING, INITIAL_EXTENT, MAX_EXTENTS FROM DBA_TABLESPACES"
						+ " WHERE TABLESPACE_NAME = ?", "APP_DATA"));

		// The alter text adds app02.dtf, turns logging off, turns force logging on and takes the
		// tablespace offline.
		Tablespace changed = new Tablespace("APP_DATA", 1);
		changed.setIsPerm(true);
		changed.setDataFiles(new DataFile[] { dataFile("app02.dtf", 2097152) });
		changed.setIvdDataFile(true);
		changed.setIsLogging(false);
		changed.setIvdLogging(true);
		changed.setIsFrcLog(true);
		changed.setIvdFrcLog(true);
		changed.setIsOnLine(false);
		changed.setIvdOnLine(true);
		run(changed.getDdlStmt(false));
		assertEquals("OFFLINE NOLOGGING YES", query("SELECT STATUS, LOGGING, FORCE_LOGGING FROM DBA_TABLESPACES"
				+ " WHERE TABLESPACE_NAME = ?", "APP_DATA"));
		// Both files are listed in FILE_ID order with their own sizes, and both show
		// AUTOEXTENSIBLE YES and the same INCREMENT_BY, since dataFile gave them one next size.
		assertEquals("app01.dtf 10485760 YES 128; app02.dtf 2097152 YES 128", query("SELECT FILE_NAME, BYTES, AUTOEXTENSIBLE,"
				+ " INCREMENT_BY FROM DBA_DATA_FILES WHERE TABLESPACE_NAME = ? ORDER BY FILE_ID", "APP_DATA"));

		// a second tablespace of the same name, and the same file again, are refused
		assertThrows(SQLException.class, () -> run(ts.getDdlStmt(true)));
		// Another name that reuses app01.dtf must fail as well, and must leave no APP_OTHER row
		// behind.
		Tablespace other = new Tablespace("APP_OTHER", 1);
		other.setIsPerm(true);
		other.setDataFiles(new DataFile[] { dataFile("app01.dtf", 1048576) });
		other.setIvdDataFile(true);
		assertThrows(SQLException.class, () -> run(other.getDdlStmt(true)));
		assertEquals("", query("SELECT TABLESPACE_NAME FROM DBA_TABLESPACES WHERE TABLESPACE_NAME = ?", "APP_OTHER"));
	}

	@Test
	void physicalClausesTakenAndTablespaceShown() throws SQLException {
		// APP_TBS is created first so that the table and the index can be placed in it.
		Tablespace ts = new Tablespace("APP_TBS", 1);
		ts.setIsPerm(true);
		ts.setDataFiles(new DataFile[] { dataFile("tbs01.dtf", 1048576) });
		ts.setIvdDataFile(true);
		run(ts.getDdlStmt(true));

		Table table = empTable("DEPT");
		table.setTsName("APP_TBS");
		table.setIvdTsName(true);
		table.setPhysAttr(physAttr());
		table.setIvdPhysAttr(true);
		table.setCache(false);
		table.setIvdCache(true);
		table.setDop(4);
		run(table.getDdlStmt(true));

		Index index = new Index("APP", "DEPT_PK", "APP", "DEPT", 1);
		// Index.PRIMARY makes this text create the table's primary key, which the dictionary then
		// shows as constraint type P.
		index.setIndexType(Index.PRIMARY);
		index.setIvdIndexType(true);
		index.setColList(new ArrayList<String>(Arrays.asList("EMPNO")));
		index.setIvdColList(true);
		index.setTsName("APP_TBS");
		index.setIvdTablespace(true);
		index.setPhysAttr(physAttr());
		index.setIvdPhysAttr(true);
		index.setIsLogging(true);
		index.setIvdLogging(true);
		index.setIsOnline(true);
		index.setIvdOnline(true);
		index.setIsCompute(true);
		index.setIvdCompute(true);
		index.setIsSort(false);
		index.setIvdSort(true);
		index.setIsCompression(true);
		index.setIvdCompression(true);
		index.setIsParallel(true);
		index.setParalValue(2);
		index.setIvdParallel(true);
		run(index.getDdlStmt(true));

		// Alter texts follow: the table gets its physical attributes again plus caching, and the
		// index is given tablespace USR without logging.
		Table altered = new Table("APP", "DEPT", 1);
		altered.setPhysAttr(physAttr());
		altered.setIvdPhysAttr(true);
		altered.setCache(true);
		altered.setIvdCache(true);
		run(altered.getDdlStmt(false));
		Index rebuilt = new Index("APP", "DEPT_PK", "APP", "DEPT", 1);
		rebuilt.setTsName("USR");
		rebuilt.setIvdTablespace(true);
		rebuilt.setIsLogging(false);
		rebuilt.setIvdLogging(true);
		run(rebuilt.getDdlStmt(false));

		// The table stays in APP_TBS, while the index now reports USR.
		assertEquals("APP_TBS", query("SELECT TABLESPACE_NAME FROM ALL_TABLES WHERE OWNER = ? AND TABLE_NAME = ?", "APP", "DEPT"));
		assertEquals("USR", query("SELECT TABLESPACE_NAME FROM ALL_INDEXES WHERE OWNER = ? AND INDEX_NAME = ?", "APP", "DEPT_PK"));
		assertEquals("P", query("SELECT CONSTRAINT_TYPE FROM ALL_CONSTRAINTS WHERE OWNER = ? AND CONSTRAINT_NAME = ?", "APP", "DEPT_PK"));
		try (Statement stmt = conn.createStatement()) {
			// The primary key still refuses a duplicate after the index has been altered.
			stmt.execute("INSERT INTO APP.DEPT (EMPNO) VALUES (1)");
			assertThrows(SQLException.class, () -> stmt.execute("INSERT INTO APP.DEPT (EMPNO) VALUES (1)"));
		}
		// a physical clause of a table that isn't there fails as on the server
		Table missing = new Table("APP", "NO_SUCH", 1);
		missing.setPhysAttr(physAttr());
		missing.setIvdPhysAttr(true);
		assertThrows(SQLException.class, () -> run(missing.getDdlStmt(false)));
	}

	/** Global temporary tables of both ON COMMIT kinds: made, read back, their rows kept past a commit or not. */
	@Test
	void globalTemporaryTables() throws SQLException {
		// The property value ends up in each name, and the expected TEMP1 and TEMP2 below rely on
		// PROPERTY_TEMP_TRANSACTION being 1 and PROPERTY_TEMP_SESSION being 2.
		for (int property : new int[] { Table.PROPERTY_TEMP_TRANSACTION, Table.PROPERTY_TEMP_SESSION }) {
			Table table = empTable("TEMP" + property);
			table.setProperty(property);
			table.setIvdProperty(true);
			run(table.getDdlStmt(true));
		}
		assertEquals("TEMP1 Y SYS$TRANSACTION; TEMP2 Y SYS$SESSION", query("SELECT TABLE_NAME, TEMPORARY, DURATION FROM ALL_TABLES"
				+ " WHERE OWNER = ? AND TABLE_NAME LIKE ? ORDER BY TABLE_NAME", "APP", "TEMP%"));
		// Autocommit is turned off so both inserts fall into one transaction ended by the explicit
		// commit; finally turns it back on because the other tests share this connection.
		conn.setAutoCommit(false);
		try (Statement stmt = conn.createStatement()) {
			stmt.execute("INSERT INTO APP.TEMP1 (EMPNO) VALUES (1)");
			stmt.execute("INSERT INTO APP.TEMP2 (EMPNO) VALUES (2)");
			conn.commit();
		} finally {
			conn.setAutoCommit(true);
		}
		// After the commit, the transaction-scoped TEMP1 is empty while the session-scoped TEMP2
		// keeps its row, which gives "0 1".
		assertEquals("0 1", query("SELECT (SELECT COUNT(*) FROM APP.TEMP1), (SELECT COUNT(*) FROM APP.TEMP2) FROM DUAL"));
	}

	@Test
	void sequenceWithOrderAndNoCache() throws SQLException {
		Sequence sequence = new Sequence("APP", "ORD_SEQ", 1);
		sequence.setStart(new BigDecimal("3"));
		// Cache 0 and ORDER are both flagged, and the start of 3 must be the first value NEXTVAL
		// returns.
		sequence.setCache(0);
		sequence.setIvdCache(true);
		sequence.setOrder("Y");
		sequence.setIvdOrder(true);
		run(sequence.getDdlStmt(true));
		assertEquals("3", query("SELECT APP.ORD_SEQ.NEXTVAL FROM DUAL"));
	}

	@Test
	void userCreatedThenPasswordExpiredAndChangedAtLogin() throws SQLException {
		// Creates CLERK with a first password and default tablespace USR; the login just after
		// proves the account works.
		Schema user = new Schema("CLERK", "Secret1", 1);
		user.setTsName("USR");
		user.setIvdTsName(true);
		run(user.getDdlStmt(true));
		String url = "jdbc:internal:thin:@127.0.0.1:" + server.getPort() + ":toolcom";
		DriverManager.getConnection(url, "CLERK", "Secret1").close();

		// Expiring the password changes ACCOUNT_STATUS to EXPIRED, and the default tablespace
		// still reads USR.
		run("ALTER USER CLERK PASSWORD EXPIRE");
		assertEquals("EXPIRED USR", query("SELECT ACCOUNT_STATUS, DEFAULT_TABLESPACE FROM DBA_USERS WHERE USERNAME = ?", "CLERK"));
		// the core tells an expired password from other login failures
		Configuration config = new Configuration("toolcom", null, "CLERK", "127.0.0.1", String.valueOf(server.getPort()),
				"toolcom", null, null, null, null, IConfiguration.TIBERO_6X, null);
		// The project's own DriverManager is named in full because java.sql.DriverManager is
		// imported in this file.
		JdbcManager jdbc = new JdbcManager(new com.m.madmin.internal.core.DriverManager());
		assertThrows(PasswordExpiredException.class, () -> jdbc.openConnection(config, "Secret1", "toolcom"));
		Properties info = new Properties();
		info.setProperty("user", "CLERK");
		info.setProperty("password", "Secret1");
		// Logging in with the old password plus a new_password property changes the password
		// during login. After that the new password works and the account reads OPEN again.
		info.setProperty("new_password", "Secret2");
		DriverManager.getConnection(url, info).close();
		DriverManager.getConnection(url, "CLERK", "Secret2").close();
		assertEquals("OPEN", query("SELECT ACCOUNT_STATUS FROM DBA_USERS WHERE USERNAME = ?", "CLERK"));

		// The Schema alter text sets a third password, and the second one is refused from then on.
		run(new Schema("CLERK", "Secret3", 1).getDdlStmt(false));
		assertThrows(SQLException.class, () -> DriverManager.getConnection(url, "CLERK", "Secret2"));
		DriverManager.getConnection(url, "CLERK", "Secret3").close();
	}

	@Test
	void schemaDialogsDdlTaken() throws SQLException {
		// a role with a password, then without
		run(new Role("CLERKS", "Pw1", 1).getDdlStmt(true));
		assertEquals("YES", query("SELECT PASSWORD_REQUIRED FROM DBA_ROLES WHERE ROLE = ?", "CLERKS"));
		// The alter text with a null password drops the requirement, and giving a password again
		// brings it back.
		run(new Role("CLERKS", null, 1).getDdlStmt(false));
		assertEquals("NO", query("SELECT PASSWORD_REQUIRED FROM DBA_ROLES WHERE ROLE = ?", "CLERKS"));
		run(new Role("CLERKS", "Pw2", 1).getDdlStmt(false));
		assertEquals("YES", query("SELECT PASSWORD_REQUIRED FROM DBA_ROLES WHERE ROLE = ?", "CLERKS"));

		// a column added to a table a synonym points at
		Table table = new Table("APP", "STAFF", 1);
		Column id = new Column("ID", "NUMBER", 1);
		table.setColumns(new Column[] { id });
		table.setIvdColList(true);
		run(table.getDdlStmt(true));
		run(new Synonym("APP", "STAFF_SYN", "STAFF", "APP", 1).getDdlStmt(true));
		// This constructor carries owner and table, so its create text adds the column to the
		// existing STAFF table.
		Column bonus = new Column("APP", "STAFF", "BONUS", "NUMBER", 1);
		bonus.setNullable("N");
		bonus.setIvdNullable(true);
		run(bonus.getDdlStmt(true));
		assertEquals("ID; BONUS", query("SELECT COLUMN_NAME FROM ALL_TAB_COLUMNS WHERE OWNER = ? AND TABLE_NAME = ? ORDER BY COLUMN_ID",
				"APP", "STAFF"));
		assertEquals("STAFF_SYN", query("SELECT SYNONYM_NAME FROM ALL_SYNONYMS WHERE TABLE_OWNER = ? AND TABLE_NAME = ?", "APP", "STAFF"));
		// LIKE 'STAFF%' finds only STAFF, so the synonym isn't listed as a table.
		assertEquals("STAFF", query("SELECT TABLE_NAME FROM ALL_TABLES WHERE OWNER = ? AND TABLE_NAME LIKE ?", "APP", "STAFF%"));

		// a primary key on a nullable column makes it NOT NULL; a NOT NULL column has a check constraint
		Constraint pk = new Constraint("STAFF_PK", "APP", "STAFF", Constraint.PRIMARY_KEY, 1, 0);
		pk.setColList(new ArrayList<String>(Arrays.asList("ID")));
		run(pk.getDdlStmt(true));
		assertEquals("N", query("SELECT NULLABLE FROM ALL_TAB_COLUMNS WHERE OWNER = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?",
				"APP", "STAFF", "ID"));
		// Two rows come back, ordered by type: C for the generated NOT NULL check on BONUS, and P
		// for the user-named key on ID. The key has no search condition, so query writes null.
		assertEquals("C \"BONUS\" IS NOT NULL GENERATED NAME BONUS; P null USER NAME ID", query("SELECT C.CONSTRAINT_TYPE, C.SEARCH_CONDITION,"
				+ " C.GENERATED, K.COLUMN_NAME FROM ALL_CONSTRAINTS C JOIN ALL_CONS_COLUMNS K ON K.OWNER = C.OWNER"
				+ " AND K.CONSTRAINT_NAME = C.CONSTRAINT_NAME WHERE C.OWNER = ? AND C.TABLE_NAME = ? ORDER BY C.CONSTRAINT_TYPE", "APP", "STAFF"));

		// an index in a schema other than its table's
		run("CREATE SCHEMA IDX");
		// The index owner IDX differs from the table owner APP, and the dictionary row reports
		// both.
		Index index = new Index("IDX", "STAFF_IX", "APP", "STAFF", 1);
		index.setColList(new ArrayList<String>(Arrays.asList("BONUS")));
		index.setIvdColList(true);
		run(index.getDdlStmt(true));
		assertEquals("IDX APP", query("SELECT OWNER, TABLE_OWNER FROM ALL_INDEXES WHERE INDEX_NAME = ?", "STAFF_IX"));
		// Dropping IDX.STAFF_IX leaves no row, which shows the index was filed under IDX.
		run("DROP INDEX IDX.STAFF_IX");
		assertEquals("", query("SELECT OWNER FROM ALL_INDEXES WHERE INDEX_NAME = ?", "STAFF_IX"));
	}

	/** The SQL editor's :name and :1 markers are bound by position; one in a string or comment is text. */
	@Test
	void bindMarkersTakenByPosition() throws SQLException {
		// ':a' is a literal and -- :c a comment, so the only markers are :name and :1, bound as
		// parameters 1 and 2. The result joins ':a', x and y into ":axy".
		try (PreparedStatement pstmt = conn.prepareStatement("SELECT ':a' || :name || :1 FROM DUAL -- :c")) {
			pstmt.setString(1, "x");
			pstmt.setString(2, "y");
			try (ResultSet rs = pstmt.executeQuery()) {
				rs.next();
				assertEquals(":axy", rs.getString(1));
			}
		}
	}

	/**
	 * Takes one NEXTVAL from APP.EMP_SEQ each call, so every call moves the sequence on.
	 */
	private static long nextValue() throws SQLException {
		try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery("SELECT APP.EMP_SEQ.NEXTVAL FROM DUAL")) {
			rs.next();
			return rs.getLong(1);
		}
	}
}
