/*
 * Builds Constraint objects by hand and compares the DDL text that getDdlStmt(true) writes for a
 * foreign key, a check and a not-null constraint.
 */
package com.m.toolcom.dbobject;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ConstraintDdlTest {

	private static ArrayList<String> names(String... names) {
		return new ArrayList<String>(Arrays.asList(names));
	}

	/** An extracted foreign key with its referenced key and delete rule. */
	@Test
	void foreignKeyReferencesKeyColumns() {
		// Names are passed already quoted, and the text written below keeps the quotes as they
		// are.
		Constraint fk = new Constraint("\"FK_EMP_DEPT\"", "\"S\"", "\"EMP\"", 4, 1, 2);
		fk.setColList(names("\"DEPTNO\""));
		fk.setDeleteRule("CASCADE");
		fk.setIvdDeleteRule(true);
		Constraint pk = new Constraint("\"PK_DEPT\"", "\"R\"", "\"DEPT\"", 2, 1, 2);
		pk.setColList(names("\"DEPTNO\""));
		fk.setRefConst(pk);
		fk.setIvdRefOwner(true);
		// The constraint is disabled, so the statement ends with DISABLE.
		fk.setEnabled(false);

		assertEquals("ALTER TABLE \"S\".\"EMP\" ADD CONSTRAINT \"FK_EMP_DEPT\" FOREIGN KEY (\"DEPTNO\") "
				+ "REFERENCES \"R\".\"DEPT\" (\"DEPTNO\") ON DELETE CASCADE DISABLE", fk.getDdlStmt(true));
		// getTableInfo joins owner and table with a dot and keeps their quotes.
		assertEquals("\"S\".\"EMP\"", fk.getTableInfo());
	}

	/** A system-named constraint is written without its name. */
	@Test
	void checkAndNotNullLeaveSystemNamesOut() {
		Constraint check = new Constraint("\"SYS_C1\"", "\"S\"", "\"EMP\"", 1, 1, 2);
		// The trailing space of the condition is gone in the written text.
		check.setCondition("SAL > 0 ");
		check.setManualFlag(false);
		assertEquals("ALTER TABLE \"S\".\"EMP\" ADD CHECK (SAL > 0)", check.getDdlStmt(true));

		Constraint notNull = new Constraint("\"NN_ENAME\"", "\"S\"", "\"EMP\"", 5, 1, 2);
		notNull.setColList(names("\"ENAME\""));
		// A not-null constraint is written as a MODIFY of its column, keeping its own name.
		assertEquals("ALTER TABLE \"S\".\"EMP\" MODIFY (\"ENAME\" CONSTRAINT \"NN_ENAME\" NOT NULL)",
				notNull.getDdlStmt(true));
	}
}
