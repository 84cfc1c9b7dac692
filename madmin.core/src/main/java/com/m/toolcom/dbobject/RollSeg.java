/*
 * Builds the DDL for a rollback segment from values given through its setters. Each value has a
 * matching ivd flag, and a value is written only when its flag is set and it is non-empty or above
 * 0, so the setters may be called in any order and nothing is built until makeDdlStmt runs. PUBLIC
 * and TABLESPACE belong to CREATE only; the four extent options are gathered apart and wrapped in
 * a single STORAGE clause for either form.
 */
package com.m.toolcom.dbobject;

import com.m.toolcom.Util;

/**
 * A rollback segment: CREATE [PUBLIC] ROLLBACK SEGMENT name TABLESPACE ts STORAGE (...), or
 * ALTER ROLLBACK SEGMENT name STORAGE (...) with the flagged extents. Extent sizes are in bytes;
 * a size or count of 0 (an empty field) is left out.
 */
public class RollSeg extends DbObject {

	private String tsName;
	private boolean isPublic;
	private int initExt;
	private int nextExt;
	private int minExt;
	private int maxExt;

	/**
	 * Each ivd flag decides whether the matching value above is written; with the flag unset the
	 * clause is left out even when the value is set.
	 */
	private boolean ivdTsName;
	private boolean ivdPublic;
	private boolean ivdInitExt;
	private boolean ivdNextExt;
	private boolean ivdMinExt;
	private boolean ivdMaxExt;

	/**
	 * @param dbType 2 for Oracle, another value for the Tibero family
	 */
	public RollSeg(String name, int dbType) {
		// No schema: the segment's name is quoted on its own with Util.quoteName instead of being
		// qualified.
		super(null, name, dbType);
	}

	public void setTsName(String tsName) {
		this.tsName = tsName;
	}

	public void setIvdTsName(boolean ivdTsName) {
		this.ivdTsName = ivdTsName;
	}

	public void setIsPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public void setIvdPublic(boolean ivdPublic) {
		this.ivdPublic = ivdPublic;
	}

	public void setInitExt(int initExt) {
		this.initExt = initExt;
	}

	public void setIvdInitExt(boolean ivdInitExt) {
		this.ivdInitExt = ivdInitExt;
	}

	public void setNextExt(int nextExt) {
		this.nextExt = nextExt;
	}

	public void setIvdNextExt(boolean ivdNextExt) {
		this.ivdNextExt = ivdNextExt;
	}

	public void setMinExt(int minExt) {
		this.minExt = minExt;
	}

	public void setIvdMinExt(boolean ivdMinExt) {
		this.ivdMinExt = ivdMinExt;
	}

	public void setMaxExt(int maxExt) {
		this.maxExt = maxExt;
	}

	public void setIvdMaxExt(boolean ivdMaxExt) {
		this.ivdMaxExt = ivdMaxExt;
	}

	@Override
	protected String makeDdlStmt(boolean create) {
		StringBuffer sb = new StringBuffer(create ? "CREATE " : "ALTER ");
		// Only CREATE may carry PUBLIC and TABLESPACE, so an ALTER drops them even when they are
		// flagged.
		if (create && ivdPublic && isPublic) {
			sb.append("PUBLIC ");
		}
		sb.append("ROLLBACK SEGMENT ").append(Util.quoteName(name));
		if (create && ivdTsName && tsName != null && tsName.length() > 0) {
			sb.append(" TABLESPACE ").append(Util.quoteName(tsName));
		}
		// Every option is added with a leading space, and substring(1) cuts the first one. For
		// example INITIAL 65536 with NEXT 0 gives " INITIAL 65536" and then "STORAGE (INITIAL
		// 65536)"; if no option is written, no STORAGE clause appears at all.
		StringBuffer storage = new StringBuffer();
		if (ivdInitExt && initExt > 0) {
			storage.append(" INITIAL ").append(initExt);
		}
		if (ivdNextExt && nextExt > 0) {
			storage.append(" NEXT ").append(nextExt);
		}
		if (ivdMinExt && minExt > 0) {
			storage.append(" MINEXTENTS ").append(minExt);
		}
		if (ivdMaxExt && maxExt > 0) {
			storage.append(" MAXEXTENTS ").append(maxExt);
		}
		if (storage.length() > 0) {
			sb.append(" STORAGE (").append(storage.substring(1)).append(")");
		}
		return sb.toString();
	}
}
