/*
 * Checks Sequence.getDdlStmt in both modes. One shared helper fills every option as a dialog
 * would, and each test then picks which Ivd flags to set; only the flagged options appear as
 * clauses.
 */
package com.m.toolcom.dbobject;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class SequenceDdlTest {

	/**
	 * Sets values without any Ivd flag, so the edit-mode case shows that these values alone add no
	 * clause.
	 */
	private static Sequence dialogSequence() {
		Sequence sequence = new Sequence("SCOTT", "EMP_SEQ", 1);
		sequence.setIncrementBy(1);
		sequence.setMinValue(new BigDecimal("1"));
		// A null max value is expected as NOMAXVALUE, cycle "N" as NOCYCLE, cache 1 as NOCACHE and
		// order "Y" as ORDER.
		sequence.setMaxValue(null);
		sequence.setCycle("N");
		sequence.setStart(new BigDecimal("100"));
		sequence.setCache(1);
		sequence.setOrder("Y");
		return sequence;
	}

	/** Create mode flags every option. */
	@Test
	void createWritesEveryOption() {
		Sequence sequence = dialogSequence();
		// START WITH has no flag, yet it is written in create mode right after INCREMENT BY.
		sequence.setIvdIncrementBy(true);
		sequence.setIvdMinValue(true);
		sequence.setIvdMaxValue(true);
		sequence.setIvdCycle(true);
		sequence.setIvdCache(true);
		sequence.setIvdOrder(true);

		assertEquals("CREATE SEQUENCE SCOTT.EMP_SEQ\nINCREMENT BY 1\nSTART WITH 100\nMINVALUE 1\nNOMAXVALUE\n"
				+ "NOCYCLE\nNOCACHE\nORDER", sequence.getDdlStmt(true));
	}

	/** Edit mode flags only what changed, and the start value is never altered. */
	@Test
	void alterWritesOnlyChangedOptions() {
		Sequence sequence = dialogSequence();
		// The 20-digit value is larger than a long can hold, which is why it is kept as a
		// BigDecimal and written back digit for digit.
		sequence.setMaxValue(new BigDecimal("99999999999999999999"));
		sequence.setIvdMaxValue(true);
		sequence.setCache(50);
		sequence.setIvdCache(true);

		assertEquals("ALTER SEQUENCE SCOTT.EMP_SEQ\nMAXVALUE 99999999999999999999\nCACHE 50", sequence.getDdlStmt(false));
	}
}
