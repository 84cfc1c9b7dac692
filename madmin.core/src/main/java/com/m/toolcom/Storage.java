package com.m.toolcom;

/**
 * A STORAGE clause: initial and next extent (bytes), minimum and maximum extents and percent
 * increase. Only the values whose Ivd flag is set are written, and of those only values above
 * zero: the tablespace dialog flags all five and reads an empty field as 0.
 */
public class Storage {

	private int initial;
	private int next;
	private int minExtents;
	private int maxExtents;
	private int pctIncrease;

	private boolean ivdInitial;
	private boolean ivdNext;
	private boolean ivdMinExtents;
	private boolean ivdMaxExtents;
	private boolean ivdPctIncrease;

	/**
	 * @param dbType 2 for Oracle, another value for the Tibero family; both take the same clause
	 */
	public Storage(int dbType) {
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

	public void setMaxExtents(int maxExtents) {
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

	/**
	 * "STORAGE (INITIAL 65536 NEXT 65536)", or "" when no value is to be written.
	 */
	public String getStorageClause() {
		StringBuffer sb = new StringBuffer();
		if (ivdInitial && initial > 0) {
			sb.append(" INITIAL ").append(initial);
		}
		if (ivdNext && next > 0) {
			sb.append(" NEXT ").append(next);
		}
		if (ivdMinExtents && minExtents > 0) {
			sb.append(" MINEXTENTS ").append(minExtents);
		}
		if (ivdMaxExtents && maxExtents > 0) {
			sb.append(" MAXEXTENTS ").append(maxExtents);
		}
		if (ivdPctIncrease && pctIncrease > 0) {
			sb.append(" PCTINCREASE ").append(pctIncrease);
		}
		if (sb.length() == 0) {
			return "";
		}
		return "STORAGE (" + sb.substring(1) + ")";
	}
}
