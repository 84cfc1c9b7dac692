/*
 * Collects segment attributes through paired setters, each taking a value or its Ivd flag, and
 * renders them as DDL text on demand. getPhysAttrClause writes the block-level values in a fixed
 * order, then embeds whatever getStorageClause returns, then LOGGING or NOLOGGING. A value set
 * without its flag never reaches the output, and setters may be called in any order before
 * rendering. Flagged int values are written as stored, without range checks, so an unset one goes
 * out as 0.
 */
package com.m.toolcom;

/**
 * Physical attributes of a segment (table, index, materialized view): PCTFREE, PCTUSED,
 * INITRANS, MAXTRANS, the STORAGE values and LOGGING. Each value is written only when its Ivd
 * flag is set.
 */
public class PhysAttr {

	private int pctFree;
	private int pctUsed;
	private int iniTrans;
	private int maxTrans;
	private int initial;
	private int next;
	private int minExtents;
	/** A number or UNLIMITED. */
	private String maxExtents;
	private int pctIncrease;
	private int freeLists;
	private int freeListGroups;
	private String bufferPool;
	/**
	 * With ivdLogging set, true writes LOGGING and false writes NOLOGGING; without the flag
	 * neither word appears.
	 */
	private boolean logging;

	/**
	 * All flags start false, so a freshly built object renders an empty clause from both methods.
	 */
	private boolean ivdPctFree;
	private boolean ivdPctUsed;
	private boolean ivdIniTrans;
	private boolean ivdMaxTrans;
	private boolean ivdInitial;
	private boolean ivdNext;
	private boolean ivdMinExtents;
	private boolean ivdMaxExtents;
	private boolean ivdPctIncrease;
	private boolean ivdFreeLists;
	private boolean ivdFreeListGroups;
	private boolean ivdBufferPool;
	private boolean ivdLogging;

	/**
	 * @param dbType 2 for Oracle, another value for the Tibero family; both take the same clause
	 */
	public PhysAttr(int dbType) {
	}

	public void setPctFree(int pctFree) {
		this.pctFree = pctFree;
	}

	public void setIvdPctFree(boolean ivdPctFree) {
		this.ivdPctFree = ivdPctFree;
	}

	public void setPctUsed(int pctUsed) {
		this.pctUsed = pctUsed;
	}

	public void setIvdPctUsed(boolean ivdPctUsed) {
		this.ivdPctUsed = ivdPctUsed;
	}

	public void setIniTrans(int iniTrans) {
		this.iniTrans = iniTrans;
	}

	public void setIvdIniTrans(boolean ivdIniTrans) {
		this.ivdIniTrans = ivdIniTrans;
	}

	public void setMaxTrans(int maxTrans) {
		this.maxTrans = maxTrans;
	}

	public void setIvdMaxTrans(boolean ivdMaxTrans) {
		this.ivdMaxTrans = ivdMaxTrans;
	}

	public void setInitial(int initial) {
		this.initial = initial;
	}

	public void setIvdInitial(boolean ivdInitial) {
		this.ivdInitial = ivdInitial;
	}

	public void setNext(int next) {
		this.next = next;
	}

	public void setIvdNext(boolean ivdNext) {
		this.ivdNext = ivdNext;
	}

	public void setMinExtents(int minExtents) {
		this.minExtents = minExtents;
	}

	public void setIvdMinExtents(boolean ivdMinExtents) {
		this.ivdMinExtents = ivdMinExtents;
	}

	/**
	 * Kept as text, so setMaxExtents(100) and setMaxExtents("100") both write MAXEXTENTS 100.
	 */
	public void setMaxExtents(int maxExtents) {
		this.maxExtents = String.valueOf(maxExtents);
	}

	/**
	 * @param maxExtents a number, or UNLIMITED
	 */
	public void setMaxExtents(String maxExtents) {
		this.maxExtents = maxExtents;
	}

	public void setIvdMaxExtents(boolean ivdMaxExtents) {
		this.ivdMaxExtents = ivdMaxExtents;
	}

	public void setPctIncrease(int pctIncrease) {
		this.pctIncrease = pctIncrease;
	}

	public void setIvdPctIncrease(boolean ivdPctIncrease) {
		this.ivdPctIncrease = ivdPctIncrease;
	}

	public void setFreeLists(int freeLists) {
		this.freeLists = freeLists;
	}

	public void setIvdFreeLists(boolean ivdFreeLists) {
		this.ivdFreeLists = ivdFreeLists;
	}

	public void setFreeListGroups(int freeListGroups) {
		this.freeListGroups = freeListGroups;
	}

	public void setIvdFreeListGroups(boolean ivdFreeListGroups) {
		this.ivdFreeListGroups = ivdFreeListGroups;
	}

	public void setBufferPool(String bufferPool) {
		this.bufferPool = bufferPool;
	}

	public void setIvdBufferPool(boolean ivdBufferPool) {
		this.ivdBufferPool = ivdBufferPool;
	}

	public void setLogging(boolean logging) {
		this.logging = logging;
	}

	public void setIvdLogging(boolean ivdLogging) {
		this.ivdLogging = ivdLogging;
	}

	/**
	 * The attributes as one clause, for example "PCTFREE 10 INITRANS 2 STORAGE (INITIAL 65536
	 * MAXEXTENTS UNLIMITED) NOLOGGING"; "" when nothing is flagged.
	 */
	public String getPhysAttrClause() {
		StringBuffer sb = new StringBuffer();
		if (ivdPctFree) {
			// Every piece begins with a blank, so pieces join without checking what came before;
			// the single leading blank is cut at the return.
			sb.append(" PCTFREE ").append(pctFree);
		}
		if (ivdPctUsed) {
			sb.append(" PCTUSED ").append(pctUsed);
		}
		if (ivdIniTrans) {
			sb.append(" INITRANS ").append(iniTrans);
		}
		if (ivdMaxTrans) {
			sb.append(" MAXTRANS ").append(maxTrans);
		}
		// Reuses the storage builder so the STORAGE part reads the same here as when asked for
		// alone; an empty result adds nothing.
		String storage = getStorageClause();
		if (storage.length() > 0) {
			sb.append(" ").append(storage);
		}
		if (ivdLogging) {
			sb.append(logging ? " LOGGING" : " NOLOGGING");
		}
		// With only PCTFREE 10 and a false logging flagged, the buffer holds " PCTFREE 10
		// NOLOGGING" and substring(1) gives "PCTFREE 10 NOLOGGING".
		return sb.length() == 0 ? "" : sb.substring(1);
	}

	/**
	 * Only the STORAGE part: "STORAGE (NEXT 8192 MAXEXTENTS 100)", or "" when none of its values
	 * is flagged.
	 */
	public String getStorageClause() {
		StringBuffer sb = new StringBuffer();
		if (ivdInitial) {
			sb.append(" INITIAL ").append(initial);
		}
		if (ivdNext) {
			sb.append(" NEXT ").append(next);
		}
		if (ivdMinExtents) {
			sb.append(" MINEXTENTS ").append(minExtents);
		}
		// The null check keeps a flagged but never-set maxExtents from printing MAXEXTENTS null;
		// text such as UNLIMITED passes through unchanged.
		if (ivdMaxExtents && maxExtents != null) {
			sb.append(" MAXEXTENTS ").append(maxExtents);
		}
		if (ivdPctIncrease) {
			sb.append(" PCTINCREASE ").append(pctIncrease);
		}
		if (ivdFreeLists) {
			sb.append(" FREELISTS ").append(freeLists);
		}
		if (ivdFreeListGroups) {
			sb.append(" FREELIST GROUPS ").append(freeListGroups);
		}
		// A blank pool name is skipped as well as null, so a flagged but empty field writes
		// nothing.
		if (ivdBufferPool && bufferPool != null && bufferPool.length() > 0) {
			sb.append(" BUFFER_POOL ").append(bufferPool);
		}
		// With INITIAL 65536 and NEXT 8192 flagged the buffer is " INITIAL 65536 NEXT 8192",
		// giving "STORAGE (INITIAL 65536 NEXT 8192)".
		return sb.length() == 0 ? "" : "STORAGE (" + sb.substring(1) + ")";
	}
}
