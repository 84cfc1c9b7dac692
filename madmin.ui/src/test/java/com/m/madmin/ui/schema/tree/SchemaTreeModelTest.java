/*
 * Builds schema-tree nodes by hand under a SchemaNode whose parent is a UserNode with no database,
 * and checks what they work out without a connection. It covers drop SQL text, the three folders a
 * table node creates, and the schema and connection a column reaches from deep in the tree. It
 * also checks the order TreeViewerSorter gives. Each table node is attached to the first child
 * folder of its schema, taken as the TableFolder.
 */
package com.m.madmin.ui.schema.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.ui.models.TreeViewerSorter;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.internal.SchemaNode;
import com.m.madmin.ui.schema.tree.model.internal.folder.ColumnFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.ConstraintFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.IndexFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.TableFolder;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.ColumnNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.TableNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.UserNode;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The schema tree's table and column nodes, built under a schema node without a database.
 */
public class SchemaTreeModelTest {

	/** Stands where the connection node is; it holds no database. */
	private final IElementModel connection = new UserNode(null, null);

	/**
	 * Each call makes a new SchemaNode under the same connection node, so one test can build
	 * schemas of different names.
	 */
	private SchemaNode schema(String name) {
		SchemaInfo info = new SchemaInfo();
		info.setSchemaName(name);
		return new SchemaNode(connection, info);
	}

	private static ObjectInfo object(String name) {
		ObjectInfo info = new ObjectInfo();
		info.setName(name);
		return info;
	}

	/**
	 * Relies on a SchemaNode creating its TableFolder first; if that order changes, the cast
	 * throws ClassCastException.
	 */
	private static TableFolder tableFolder(SchemaNode schema) {
		return (TableFolder) schema.getChildren()[0];
	}

	@Test
	public void dropStatementQuotesOnlyNamesWithLowerCaseOrBlanks() {
		SchemaNode hr = schema("HR");
		TableNode plain = new TableNode(tableFolder(hr), object("EMP"));
		// Upper-case names without blanks go into the statement unquoted, joined as schema.table.
		assertEquals("Drop Table HR.EMP", plain.makeDropSql().toString());

		SchemaNode mixed = schema("Hr");
		TableNode quoted = new TableNode(tableFolder(mixed), object("MY TAB"));
		// Schema Hr has lower-case letters and MY TAB has a blank, so here both parts are wrapped
		// in double quotes and the node reports case mode.
		assertEquals("Drop Table \"Hr\".\"MY TAB\"", quoted.makeDropSql().toString());
		assertTrue(quoted.hasCaseMode());
	}

	@Test
	public void tableHoldsColumnIndexAndConstraintFoldersAndColumnsReachTheirSchema() {
		SchemaNode hr = schema("HR");
		TableNode table = new TableNode(tableFolder(hr), object("EMP"));
		IElementModel[] folders = table.getChildren();
		// Folders come in the order columns, indexes, constraints; tests below take
		// getChildren()[0] as the column folder on that basis.
		assertEquals(3, folders.length);
		assertTrue(folders[0] instanceof ColumnFolder);
		assertTrue(folders[1] instanceof IndexFolder);
		assertTrue(folders[2] instanceof ConstraintFolder);

		ColumnInfo info = new ColumnInfo();
		info.setColumnName("ENAME");
		ColumnNode column = new ColumnNode(folders[0], info);
		// The column sits four levels below the schema, yet returns the same SchemaNode and the
		// same UserNode given as that schema's parent.
		assertSame(hr, column.getSchema());
		assertSame(connection, column.getDBConn());
		assertSame(hr, table.getSchema());
	}

	@Test
	public void sorterOrdersFolderObjectsByNameButKeepsColumnOrder() {
		TableFolder folder = tableFolder(schema("HR"));
		TableNode dept = new TableNode(folder, object("DEPT"));
		TableNode emp = new TableNode(folder, object("EMP"));
		TableNode bonus = new TableNode(folder, object("BONUS"));
		Object[] tables = { emp, dept, bonus };
		TreeViewerSorter sorter = new TreeViewerSorter();
		// compare is called with a null viewer; sorting EMP, DEPT, BONUS by it gives BONUS, DEPT,
		// EMP.
		Arrays.sort(tables, (a, b) -> sorter.compare(null, a, b));
		assertEquals(Arrays.asList(bonus, dept, emp), Arrays.asList(tables));

		IElementModel columnFolder = emp.getChildren()[0];
		ColumnInfo sal = new ColumnInfo();
		sal.setColumnName("SAL");
		ColumnInfo ename = new ColumnInfo();
		ename.setColumnName("ENAME");
		// SAL and ENAME compare as 0 even though SAL comes after ENAME by name, so a stable sort
		// leaves columns in the order they were added.
		assertEquals(0, sorter.compare(null, new ColumnNode(columnFolder, sal), new ColumnNode(columnFolder, ename)));
		// the fixed folders of a schema keep their order too
		IElementModel[] schemaFolders = folder.getParent().getChildren();
		// Comparing folder 1 with folder 0 also gives 0, so a schema's folders keep the order the
		// schema node created them in.
		assertEquals(0, sorter.compare(null, schemaFolders[1], schemaFolders[0]));
	}
}
