/*
 * Builds Index objects the way a dialog or a schema extraction would and checks the exact text
 * from getDdlStmt. The cases cover a CREATE INDEX with key columns, tablespace, physical
 * attributes and options, a follow-on primary key constraint, an edit-mode ALTER ... REBUILD, and
 * LOCAL or GLOBAL clauses built from IndexPartition objects. In the dialog-style cases each clause
 * is switched on by setting both its value and its Ivd flag. Clauses are expected on separate
 * lines in a fixed order that does not follow the order of the setter calls.
 */
package com.m.toolcom.dbobject;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.m.toolcom.IndexGlobalPartition;
import com.m.toolcom.IndexLocalPartition;
import com.m.toolcom.IndexPartition;
import com.m.toolcom.PhysAttr;

class IndexDdlTest {

	/** The Oracle index dialog joins column and order without a blank ("ENAMEASC"). */
	@Test
	void createFromDialogWritesKeyOrderAndOptions() {
		Index index = new Index("SCOTT", "EMP_IX", "SCOTT", "EMP", 2);
		// With index type 2 the expected statement starts with CREATE UNIQUE INDEX.
		index.setIndexType(2);
		index.setIvdIndexType(true);
		// "ENAMEASC" is expected split into ENAME ASC, and the mixed-case "hiredDESC" becomes
		// "hired" in double quotes followed by DESC.
		index.setColList(new ArrayList<String>(Arrays.asList("ENAMEASC", "hiredDESC")));
		index.setIvdColList(true);
		index.setTsName("USERS");
		index.setIvdTablespace(true);
		// With only PCTFREE flagged, the physical attributes give a bare PCTFREE 10 line with no
		// STORAGE clause.
		PhysAttr attr = new PhysAttr(2);
		attr.setPctFree(10);
		attr.setIvdPctFree(true);
		index.setPhysAttr(attr);
		index.setIvdPhysAttr(true);
		index.setIsLogging(true);
		index.setIvdLogging(true);
		index.setIsReverse(true);
		index.setIvdReverse(true);
		// Parallel needs both the flag and a degree; the expected line is PARALLEL 4.
		index.setIsParallel(true);
		index.setParalValue(4);
		index.setIvdParallel(true);

		assertEquals("CREATE UNIQUE INDEX SCOTT.EMP_IX ON SCOTT.EMP\n(ENAME ASC, \"hired\" DESC)\n"
				+ "TABLESPACE USERS\nPCTFREE 10\nLOGGING\nREVERSE\nPARALLEL 4", index.getDdlStmt(true));
	}

	/** A primary key index also adds the key constraint that uses it. */
	@Test
	void primaryIndexAddsKeyConstraint() {
		Index index = new Index("SCOTT", "PK_EMP", "SCOTT", "EMP", 2);
		// Index type 3 gives the same CREATE UNIQUE INDEX, then a ";", a blank line and an ALTER
		// TABLE that adds PK_EMP with the key column stripped of its ASC.
		index.setIndexType(3);
		index.setIvdIndexType(true);
		index.setColList(new ArrayList<String>(Arrays.asList("EMPNO ASC")));
		index.setIvdColList(true);

		assertEquals("CREATE UNIQUE INDEX SCOTT.PK_EMP ON SCOTT.EMP\n(EMPNO ASC);\n\n"
				+ "ALTER TABLE SCOTT.EMP ADD CONSTRAINT PK_EMP PRIMARY KEY (EMPNO) USING INDEX SCOTT.PK_EMP",
				index.getDdlStmt(true));
	}

	/** In edit mode a changed tablespace needs a rebuild. */
	@Test
	void alterRebuildsIntoNewTablespace() {
		// Table owner and name are null because only the edit-mode ALTER is read, and that
		// statement names only the index.
		Index index = new Index("SCOTT", "EMP_IX", null, null, 2);
		index.setTsName("TOOLS");
		index.setIvdTablespace(true);
		// Unlike PCTFREE in the create case, MAXEXTENTS is expected inside a STORAGE ( ) clause.
		PhysAttr attr = new PhysAttr(2);
		attr.setMaxExtents(100);
		attr.setIvdMaxExtents(true);
		index.setPhysAttr(attr);
		index.setIvdPhysAttr(true);

		assertEquals("ALTER INDEX SCOTT.EMP_IX REBUILD\nTABLESPACE TOOLS\nSTORAGE (MAXEXTENTS 100)",
				index.getDdlStmt(false));
	}

	@Test
	void extractedPartitionedIndexesGiveLocalAndGlobalClauses() {
		Index local = new Index("\"S\"", "\"IX1\"", "\"S\"", "\"T\"", 1);
		local.setColList(new ArrayList<String>(Arrays.asList("\"ID\" ASC")));
		local.setIvdColList(true);
		// The expected text shows this IndexPartition as LOCAL, with each partition description on
		// its own indented line inside parentheses.
		IndexPartition localPart = new IndexPartition(1, 1);
		IndexLocalPartition p1 = new IndexLocalPartition("\"P1\"");
		p1.setTablespaceName("\"USERS\"");
		localPart.getPartitionDesc().add(p1);
		local.setIndexPartition(localPart);
		assertEquals("CREATE INDEX \"S\".\"IX1\" ON \"S\".\"T\"\n(\"ID\" ASC)\nLOCAL\n(\n"
				+ "  PARTITION \"P1\" TABLESPACE \"USERS\"\n)", local.getDdlStmt(true));

		Index global = new Index("\"S\"", "\"IX2\"", "\"S\"", "\"T\"", 1);
		// A function expression used as the key is written exactly as given, with no ASC added.
		global.setColList(new ArrayList<String>(Arrays.asList("UPPER(\"NM\")")));
		global.setIvdColList(true);
		// With first argument 2, the IndexPartition is expected to give GLOBAL PARTITION BY RANGE
		// over its own key column list rather than the index columns.
		IndexPartition globalPart = new IndexPartition(2, 1);
		globalPart.setPartKeyColList(new ArrayList<String>(Arrays.asList("\"NM\"")));
		IndexGlobalPartition max = new IndexGlobalPartition(1);
		max.setPartitionName("\"PMAX\"");
		max.setBound("MAXVALUE");
		globalPart.getPartitionDesc().add(max);
		global.setIndexPartition(globalPart);
		assertEquals("CREATE INDEX \"S\".\"IX2\" ON \"S\".\"T\"\n(UPPER(\"NM\"))\n"
				+ "GLOBAL PARTITION BY RANGE (\"NM\")\n(\n  PARTITION \"PMAX\" VALUES LESS THAN (MAXVALUE)\n)",
				global.getDdlStmt(true));
	}
}
