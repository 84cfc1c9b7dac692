/*
 * Checks Table.getDdlStmt and getCommentStmt for tables built as the dialog or the extraction
 * would build them. The cases cover column definitions, key, unique and check constraints,
 * temporary and index-organized forms, storage, composite partitions, and the separate COMMENT
 * statements. Comments either come from getCommentStmt or, after showComments(true), follow the
 * CREATE. A table with an empty name makes getDdlStmt throw IllegalStateException.
 */
package com.m.toolcom.dbobject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.m.toolcom.Partition;
import com.m.toolcom.PhysAttr;
import com.m.toolcom.SubPartition;

class TableDdlTest {

	/** The values the Oracle table dialog sets for a new table. */
	@Test
	void createFromDialogQuotesMixedCaseNamesAndWritesStorage() {
		// The lower-case "emp" is expected in double quotes, while the owner SCOTT stays bare.
		Table table = new Table("SCOTT", "emp", 2);
		Column empno = new Column("EMPNO", "NUMBER", 2);
		// Precision 7 and scale 2, both flagged, give NUMBER(7,2).
		empno.setPrec(7);
		empno.setIvdPrec(true);
		empno.setScale(2);
		empno.setIvdScale(true);
		empno.setNullable("N");
		empno.setIvdNullable(true);
		Column ename = new Column("ENAME", "VARCHAR2", 2);
		ename.setLength(20);
		ename.setIvdLength(true);
		ename.setNullable("Y");
		ename.setIvdNullable(true);
		// The default expression is inserted as given. Nullable "Y" adds no NULL keyword, while
		// "N" above gives NOT NULL.
		ename.setDefaultExp("'NONE'");
		ename.setIvdDefault(true);
		table.setColumns(new Column[] { empno, ename });
		table.setIvdColList(true);
		PhysAttr attr = new PhysAttr(2);
		attr.setPctFree(10);
		attr.setIvdPctFree(true);
		attr.setInitial(65536);
		attr.setIvdInitial(true);
		table.setPhysAttr(attr);
		table.setIvdPhysAttr(true);
		// Property 2 gives CREATE GLOBAL TEMPORARY TABLE and the ON COMMIT PRESERVE ROWS line.
		table.setProperty(2);
		table.setIvdProperty(true);
		// Cache false, when flagged, is written as NOCACHE on the last line.
		table.setCache(false);
		table.setIvdCache(true);
		table.setTsName("USERS");
		table.setIvdTsName(true);

		assertEquals("CREATE GLOBAL TEMPORARY TABLE SCOTT.\"emp\"\n(\n  EMPNO NUMBER(7,2) NOT NULL,\n"
				+ "  ENAME VARCHAR2(20) DEFAULT 'NONE'\n)\nON COMMIT PRESERVE ROWS\nTABLESPACE USERS\n"
				+ "PCTFREE 10 STORAGE (INITIAL 65536)\nNOCACHE", table.getDdlStmt(true));

		// The single quote in the comment is doubled inside the literal, so "it's" becomes
		// 'it''s'.
		table.setComment("it's");
		table.setIvdComment(true);
		assertEquals("COMMENT ON TABLE SCOTT.\"emp\" IS 'it''s'", table.getCommentStmt());
	}

	/** The key, unique and check flags and the column comment the Oracle table dialog passes on. */
	@Test
	void createFromDialogWritesTheTickedKeyUniqueCheckAndColumnComment() {
		Table table = new Table("SYS", "PROJ", 2);
		Column id = new Column("ID", "NUMBER", 2);
		id.setPrec(5);
		id.setIvdPrec(true);
		// The check has no flag, yet it is expected as CHECK (ID > 0) after the type; the unique
		// setting below likewise has no flag and still writes UNIQUE.
		id.setCheck("ID > 0");
		Column title = new Column("TITLE", "VARCHAR", 2);
		title.setLength(50);
		title.setIvdLength(true);
		title.setUnique(true);
		title.setComment("project title");
		title.setIvdComment(true);
		table.setColumns(new Column[] { id, title });
		table.setIvdColList(true);
		// Without a constraint name the key is an unnamed PRIMARY KEY (ID) entry, written after
		// all columns.
		table.setPkColumns(new Column[] { id });
		table.setIvdPkColumns(true);

		assertEquals("CREATE TABLE SYS.PROJ\n(\n  ID NUMBER(5) CHECK (ID > 0),\n  TITLE VARCHAR(50) UNIQUE,\n"
				+ "  PRIMARY KEY (ID)\n)", table.getDdlStmt(true));
		assertEquals("COMMENT ON COLUMN SYS.PROJ.TITLE IS 'project title'", table.getCommentStmt());
	}

	/** An extracted index-organized table with its key, overflow and column comments. */
	@Test
	void extractedIndexOrganizedTableKeepsKeyAndComments() {
		// This uses the four-argument constructor with a trailing 6, which the expected output
		// ties to ORGANIZATION INDEX together with the flag below.
		Table table = new Table("\"S\"", "\"T\"", 1, 6);
		Column id = new Column("\"ID\"", "NUMBER", 1);
		// The length 22 on a NUMBER column is not written; the expected type is a plain NUMBER.
		id.setLength(22);
		id.setIvdLength(true);
		id.setNullable("N");
		id.setIvdNullable(true);
		id.setComment("key");
		id.setIvdComment(true);
		Column name = new Column("\"NM\"", "VARCHAR", 1);
		name.setLength(10);
		name.setIvdLength(true);
		// Char semantics "C" gives VARCHAR(10 CHAR).
		name.setCharSemantics("C");
		table.setColumns(new Column[] { id, name });
		table.setIvdColList(true);
		table.setIvdIotType(true);
		table.setPkConstraint("PK_T");
		table.setIvdPkConstraint(true);
		// The key column comes from the five-argument constructor, and its name is written bare as
		// ID inside the named constraint.
		table.setPkColumns(new Column[] { new Column("\"S\"", "T", "ID", null, 1) });
		table.setIvdPkColumns(true);
		table.setTsName("\"USERS\"");
		table.setIvdTsName(true);
		table.setPctThreshold(Integer.valueOf(50));
		table.setIvdPctThreshold(true);
		table.setOverflowTsName("\"TS2\"");
		table.setIvdOverflowTsname(true);
		// showComments(true) puts the column comment after the CREATE, following ";" and a blank
		// line, with the quoted full name "S"."T"."ID".
		table.showComments(true);

		assertEquals("CREATE TABLE \"S\".\"T\"\n(\n  \"ID\" NUMBER NOT NULL,\n  \"NM\" VARCHAR(10 CHAR),\n"
				+ "  CONSTRAINT PK_T PRIMARY KEY (ID)\n)\nORGANIZATION INDEX\nTABLESPACE \"USERS\"\n"
				+ "PCTTHRESHOLD 50\nOVERFLOW TABLESPACE \"TS2\";\n\nCOMMENT ON COLUMN \"S\".\"T\".\"ID\" IS 'key'",
				table.getDdlStmt(true));
	}

	/** Range partitions with hash subpartitions; values equal to the partition's are left out. */
	@Test
	void partitionsGiveCompositePartitionClause() {
		Table table = new Table("\"S\"", "\"T\"", 1, 6);
		Column id = new Column("\"ID\"", "NUMBER", 1);
		table.setColumns(new Column[] { id });
		table.setIvdColList(true);
		// The bound "100" becomes VALUES LESS THAN (100), and the two numeric strings reappear as
		// PCTFREE 10 INITRANS 2 after the tablespace.
		Partition low = new Partition(new String[] { "\"ID\"" }, "RANGE", "\"P1\"", "100", "2", "10", "\"USERS\"",
				null, null);
		// The first subpartition's key list gives the SUBPARTITION BY HASH ("ID") header, and its
		// tablespace is written. The second has null values throughout and becomes a bare
		// SUBPARTITION "SP2".
		low.setSubPartition(new SubPartition[] {
				new SubPartition("HASH", "\"SP1\"", null, null, null, "\"TS2\"", new String[] { "\"ID\"" }),
				new SubPartition("HASH", "\"SP2\"", null, null, null, null, null) });
		// A partition without subpartitions gets no inner block, and MAXVALUE is written as the
		// bound.
		Partition high = new Partition(new String[] { "\"ID\"" }, "RANGE", "\"P2\"", "MAXVALUE", null, null, null,
				null, null);
		table.setPartition(new Partition[] { low, high });
		table.setIvdPartition(true);

		assertEquals("CREATE TABLE \"S\".\"T\"\n(\n  \"ID\" NUMBER\n)\nPARTITION BY RANGE (\"ID\")\n"
				+ "SUBPARTITION BY HASH (\"ID\")\n(\n"
				+ "  PARTITION \"P1\" VALUES LESS THAN (100) TABLESPACE \"USERS\" PCTFREE 10 INITRANS 2\n"
				+ "  (\n    SUBPARTITION \"SP1\" TABLESPACE \"TS2\",\n    SUBPARTITION \"SP2\"\n  ),\n"
				+ "  PARTITION \"P2\" VALUES LESS THAN (MAXVALUE)\n)", table.getDdlStmt(true));
	}

	@Test
	void tableWithoutNameHasNoDdl() {
		// An empty table name gives no statement; getDdlStmt throws IllegalStateException instead.
		assertThrows(IllegalStateException.class, () -> new Table("SCOTT", "", 2).getDdlStmt(true));
	}
}
