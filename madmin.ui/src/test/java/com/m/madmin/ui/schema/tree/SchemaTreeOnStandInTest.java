/*
 * Runs the schema tree model against a live connection from StandInDatabases. Setup creates user
 * HR with a table, index, view, sequence, synonym and procedure, plus a public database link. Each
 * test builds a new DataBaseConn root and walks down by node name or by folder class. The refresh
 * tests change the database after a node has listed its children, then check the list again. The
 * connection node is reloaded with an explicit setChildren() call, while folders are simply asked
 * for getChildren() again. All tests share one database, so each refresh test creates its own user
 * to keep its folders apart from the others.
 */
package com.m.madmin.ui.schema.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.madmin.core.element.Database;
import com.m.madmin.ui.StandInDatabases;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.internal.DataBaseConn;
import com.m.madmin.ui.schema.tree.model.internal.folder.DBLinkFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.IndexFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.MViewFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.ProcedureFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.SequenceFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.SynonymFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.TableFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.ViewFolder;

import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The schema tree browser's model on a database connected to the stand-in server (TIBERO_6X):
 * the connection node lists the schemas, a schema's folders list what was created in it, and a
 * refresh of the connection node picks up a schema created meanwhile.
 */
public class SchemaTreeOnStandInTest {

	private static StandInDatabases standIn;
	private static Database db;

	@BeforeAll
	static void connect() throws Exception {
		standIn = new StandInDatabases();
		// One connection serves every test and is closed only in stop(); the helpers below run SQL
		// through it directly, not through any tree node.
		db = standIn.connect(0, "tree");
		// The database link is public, so it is expected under the PUBLIC schema node rather than
		// under HR.
		execute("CREATE USER HR IDENTIFIED BY hr",
				"CREATE TABLE HR.EMP (EMPNO NUMBER(4) PRIMARY KEY, ENAME VARCHAR2(10), SAL NUMBER)",
				"CREATE INDEX HR.EMP_ENAME_IX ON HR.EMP (ENAME)",
				"CREATE VIEW HR.EMP_V AS SELECT EMPNO, ENAME FROM HR.EMP",
				"CREATE SEQUENCE HR.EMP_SEQ",
				"CREATE SYNONYM HR.STAFF FOR HR.EMP",
				"CREATE PUBLIC DATABASE LINK REMOTE CONNECT TO HR IDENTIFIED BY hr USING 'far'",
				"CREATE PROCEDURE HR.RAISE (P NUMBER) IS BEGIN UPDATE EMP SET ENAME = ENAME WHERE EMPNO = P; END RAISE;");
	}

	@AfterAll
	static void stop() throws Exception {
		db.disconnect();
		standIn.stop();
	}

	private static void execute(String... sqls) throws Exception {
		try (Statement stmt = db.getConnection().createStatement()) {
			// Statements run in the given order on one Statement that try-with-resources closes;
			// the first one that fails throws and the rest do not run.
			for (String sql : sqls)
				stmt.execute(sql);
		}
	}

	/**
	 * Keeps child order, which matters where the result is compared with List.of using
	 * assertEquals.
	 */
	private static List<String> names(IElementModel[] nodes) {
		return Arrays.stream(nodes).map(IElementModel::getNodeName).toList();
	}

	/**
	 * Takes the first child with exactly that name; findFirst().get() throws
	 * NoSuchElementException when none matches, which fails the test at that point.
	 */
	private static IElementModel child(IElementModel parent, String name) {
		return Arrays.stream(parent.getChildren()).filter(c -> c.getNodeName().equals(name)).findFirst().get();
	}

	/**
	 * Finds a folder by its class rather than by index, so a change in a schema's folder order
	 * does not break these lookups.
	 */
	private static <T extends IElementModel> T folder(IElementModel parent, Class<T> type) {
		return type.cast(Arrays.stream(parent.getChildren()).filter(type::isInstance).findFirst().get());
	}

	@Test
	void schemaFoldersListWhatWasCreatedInTheSchema() {
		DataBaseConn connection = new DataBaseConn(null, db);
		// containsAll rather than equality, because the server lists other schemas as well; the
		// message prints the actual names on failure.
		assertTrue(names(connection.getChildren()).containsAll(List.of("HR", "SYS")), names(connection.getChildren()).toString());
		IElementModel hr = child(connection, "HR");

		IElementModel emp = child(folder(hr, TableFolder.class), "EMP");
		IElementModel[] empFolders = emp.getChildren();
		// Column nodes are named "NAME (TYPE)", with length or precision only when the column
		// declared one: NUMBER(4) for EMPNO but plain NUMBER for SAL. They follow the table's
		// column order.
		assertEquals(List.of("EMPNO (NUMBER(4))", "ENAME (VARCHAR2(10))", "SAL (NUMBER)"), names(empFolders[0].getChildren()));
		// The table's own index folder, its second child, lists the index, and so does the
		// schema-wide IndexFolder; contains leaves any other indexes of EMP unchecked.
		assertTrue(names(empFolders[1].getChildren()).contains("EMP_ENAME_IX"));
		assertTrue(names(folder(hr, IndexFolder.class).getChildren()).contains("EMP_ENAME_IX"));
		assertEquals(List.of("EMP_V"), names(folder(hr, ViewFolder.class).getChildren()));
		assertEquals(List.of("EMP_SEQ"), names(folder(hr, SequenceFolder.class).getChildren()));
		assertEquals(List.of("STAFF"), names(folder(hr, SynonymFolder.class).getChildren()));
		// PSM: Function, Procedure, Package, Type
		IElementModel procedures = folder(hr, ProcedureFolder.class).getChildren()[1];
		assertEquals(List.of("RAISE"), names(procedures.getChildren()));
		// The link is looked up under PUBLIC, where it was created, not under HR.
		assertEquals(List.of("REMOTE"), names(folder(child(connection, "PUBLIC"), DBLinkFolder.class).getChildren()));
	}

	@Test
	void refreshOfTheConnectionNodeShowsANewSchema() throws Exception {
		DataBaseConn connection = new DataBaseConn(null, db);
		// A new connection node built before the user exists does not list SALES.
		assertTrue(!names(connection.getChildren()).contains("SALES"));
		execute("CREATE USER SALES IDENTIFIED BY sales");
		// The same node is reloaded with setChildren() instead of being rebuilt, so this checks
		// the reload of an existing node.
		connection.setChildren();
		assertTrue(names(connection.getChildren()).contains("SALES"));
	}

	@Test
	void refreshAfterOneSchemaDroppedAndAnotherCreatedShowsOnlyTheNewOne() throws Exception {
		execute("CREATE USER OLDS IDENTIFIED BY olds");
		DataBaseConn connection = new DataBaseConn(null, db);
		assertTrue(names(connection.getChildren()).contains("OLDS"));
		execute("DROP USER OLDS", "CREATE USER NEWS IDENTIFIED BY news");
		connection.setChildren();
		List<String> names = names(connection.getChildren());
		// Both sides are checked: the reload has to drop the OLDS node, not only add NEWS.
		assertTrue(names.contains("NEWS") && !names.contains("OLDS"), names.toString());
	}

	@Test
	void refreshAfterOneViewDroppedAndAnotherCreatedShowsOnlyTheNewOne() throws Exception {
		execute("CREATE USER VWS IDENTIFIED BY vws", "CREATE VIEW VWS.OLD_V AS SELECT 1 X FROM DUAL");
		// The folder is fetched once here and reused after the DDL below.
		ViewFolder views = folder(child(new DataBaseConn(null, db), "VWS"), ViewFolder.class);
		assertEquals(List.of("OLD_V"), names(views.getChildren()));
		execute("DROP VIEW VWS.OLD_V", "CREATE VIEW VWS.NEW_V AS SELECT 1 X FROM DUAL");
		// There is no setChildren call: the same ViewFolder's getChildren() alone must drop OLD_V
		// and show NEW_V.
		assertEquals(List.of("NEW_V"), names(views.getChildren()));
	}

	@Test
	void refreshAfterTwoAdjacentTablesDroppedShowsNeither() throws Exception {
		execute("CREATE USER TABS IDENTIFIED BY tabs", "CREATE TABLE TABS.A (X NUMBER)", "CREATE TABLE TABS.B (X NUMBER)",
				"CREATE TABLE TABS.C (X NUMBER)");
		TableFolder tables = folder(child(new DataBaseConn(null, db), "TABS"), TableFolder.class);
		assertEquals(List.of("A", "B", "C"), names(tables.getChildren()));
		execute("DROP TABLE TABS.A", "DROP TABLE TABS.B");
		// A and B sit side by side at the front of the list; both must go, leaving only C.
		assertEquals(List.of("C"), names(tables.getChildren()));
	}

	@Test
	void refreshAfterATableAMaterializedViewAndAColumnReplacedShowsOnlyTheNewOnes() throws Exception {
		execute("CREATE USER SWAP IDENTIFIED BY swap", "CREATE TABLE SWAP.T1 (X NUMBER, Y NUMBER)", "CREATE TABLE SWAP.OLD_T (X NUMBER)",
				"CREATE MATERIALIZED VIEW SWAP.OLD_MV AS SELECT X FROM SWAP.T1");
		IElementModel swap = child(new DataBaseConn(null, db), "SWAP");
		TableFolder tables = folder(swap, TableFolder.class);
		IElementModel columns = child(tables, "T1").getChildren()[0];
		MViewFolder mviews = folder(swap, MViewFolder.class);
		assertEquals(List.of("X (NUMBER)", "Y (NUMBER)"), names(columns.getChildren()));
		assertEquals(List.of("OLD_MV"), names(mviews.getChildren()));
		// One batch renames a column, replaces a table and replaces a materialized view, so each
		// folder taken before it is asked again after several changes.
		execute("ALTER TABLE SWAP.T1 RENAME COLUMN Y TO Z", "DROP TABLE SWAP.OLD_T", "CREATE TABLE SWAP.NEW_T (X NUMBER)",
				"DROP MATERIALIZED VIEW SWAP.OLD_MV", "CREATE MATERIALIZED VIEW SWAP.NEW_MV AS SELECT X FROM SWAP.T1");
		// each count stays the same: the MV's container table is among the tables
		assertEquals(List.of("NEW_MV", "NEW_T", "T1"), names(tables.getChildren()).stream().sorted().toList());
		// T1's column folder, taken before the rename, now shows Z where Y was.
		assertEquals(List.of("X (NUMBER)", "Z (NUMBER)"), names(columns.getChildren()));
		assertEquals(List.of("NEW_MV"), names(mviews.getChildren()));
	}
}
