/*
 * Builds Database objects that differ only in their type code and checks which family constant
 * QueryFactory.getFamily gives for each code, and that the index manager it returns follows that
 * family.
 */
package com.m.madmin.core.manager.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.m.madmin.core.element.Database;
import com.m.madmin.core.manager.tibero.tb3.IndexQueryMgrTB3;
import com.m.madmin.internal.core.Configuration;

/**
 * The database type code decides the family, and the family the manager.
 */
class QueryFactoryTest {

	/**
	 * Only databaseType varies; putting it into the name keeps each configuration distinct, and
	 * the other fields are fixed placeholders.
	 */
	private static Database database(int databaseType) {
		return new Database(null, null, new Configuration("type" + databaseType, null, "SYS", "127.0.0.1", "8629", "DB",
				null, null, null, null, databaseType, null));
	}

	@Test
	void typeCodesMapToFamilies() {
		assertEquals(QueryFactory.FAMILY_ORACLE, QueryFactory.getFamily(database(3)));
		assertEquals(QueryFactory.FAMILY_TB3, QueryFactory.getFamily(database(4)));
		assertEquals(QueryFactory.FAMILY_TB2, QueryFactory.getFamily(database(6)));
		assertEquals(QueryFactory.FAMILY_NB3, QueryFactory.getFamily(database(7)));
		// Four different codes all map to FAMILY_TB4.
		for (int type : new int[] { 0, 1, 2, 5 }) {
			assertEquals(QueryFactory.FAMILY_TB4, QueryFactory.getFamily(database(type)));
		}
		// Code 3, of FAMILY_ORACLE, gets some manager other than IndexQueryMgrTB3, while code 7,
		// of FAMILY_NB3, gets IndexQueryMgrTB3.
		assertFalse(QueryFactory.getIndexQueryManager(database(3)) instanceof IndexQueryMgrTB3);
		assertTrue(QueryFactory.getIndexQueryManager(database(7)) instanceof IndexQueryMgrTB3);
	}
}
