package com.m.toolcom.dbobject;

import java.math.BigDecimal;

/**
 * A sequence. getDdlStmt(true) gives CREATE SEQUENCE with START WITH and each flagged option;
 * getDdlStmt(false) gives ALTER SEQUENCE with the flagged options only (a sequence's start
 * cannot be altered).
 */
public class Sequence extends DbObject {

	private long incrementBy;
	private BigDecimal minValue;
	private BigDecimal maxValue;
	private String cycle;
	private BigDecimal start;
	private long cache;
	private String order;

	private boolean ivdIncrementBy;
	private boolean ivdMinValue;
	private boolean ivdMaxValue;
	private boolean ivdCycle;
	private boolean ivdCache;
	private boolean ivdOrder;

	/**
	 * @param dbType 2 for Oracle, another value for the Tibero family
	 */
	public Sequence(String schema, String name, int dbType) {
		super(schema, name, dbType);
	}

	/** @param incrementBy the step; 0 leaves INCREMENT BY out */
	public void setIncrementBy(long incrementBy) {
		this.incrementBy = incrementBy;
	}

	public void setIvdIncrementBy(boolean ivdIncrementBy) {
		this.ivdIncrementBy = ivdIncrementBy;
	}

	/** @param minValue the minimum, or null for NOMINVALUE */
	public void setMinValue(BigDecimal minValue) {
		this.minValue = minValue;
	}

	public void setIvdMinValue(boolean ivdMinValue) {
		this.ivdMinValue = ivdMinValue;
	}

	/** @param maxValue the maximum, or null for NOMAXVALUE */
	public void setMaxValue(BigDecimal maxValue) {
		this.maxValue = maxValue;
	}

	public void setIvdMaxValue(boolean ivdMaxValue) {
		this.ivdMaxValue = ivdMaxValue;
	}

	/** @param cycle Y for CYCLE, anything else for NOCYCLE */
	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	public void setIvdCycle(boolean ivdCycle) {
		this.ivdCycle = ivdCycle;
	}

	/** @param start the first value, or null to leave START WITH out */
	public void setStart(BigDecimal start) {
		this.start = start;
	}

	/** @param cache the number of cached values; below 2 gives NOCACHE */
	public void setCache(long cache) {
		this.cache = cache;
	}

	public void setIvdCache(boolean ivdCache) {
		this.ivdCache = ivdCache;
	}

	/** @param order Y for ORDER, anything else for NOORDER */
	public void setOrder(String order) {
		this.order = order;
	}

	public void setIvdOrder(boolean ivdOrder) {
		this.ivdOrder = ivdOrder;
	}

	@Override
	protected String makeDdlStmt(boolean create) {
		StringBuffer sb = new StringBuffer(create ? "CREATE SEQUENCE " : "ALTER SEQUENCE ").append(getQualifiedName());
		if (ivdIncrementBy && incrementBy != 0) {
			sb.append("\nINCREMENT BY ").append(incrementBy);
		}
		if (create && start != null) {
			sb.append("\nSTART WITH ").append(start.toPlainString());
		}
		if (ivdMinValue) {
			sb.append(minValue == null ? "\nNOMINVALUE" : "\nMINVALUE " + minValue.toPlainString());
		}
		if (ivdMaxValue) {
			sb.append(maxValue == null ? "\nNOMAXVALUE" : "\nMAXVALUE " + maxValue.toPlainString());
		}
		if (ivdCycle) {
			sb.append("Y".equals(cycle) ? "\nCYCLE" : "\nNOCYCLE");
		}
		if (ivdCache) {
			sb.append(cache < 2 ? "\nNOCACHE" : "\nCACHE " + cache);
		}
		if (ivdOrder) {
			sb.append("Y".equals(order) ? "\nORDER" : "\nNOORDER");
		}
		return sb.toString();
	}
}
