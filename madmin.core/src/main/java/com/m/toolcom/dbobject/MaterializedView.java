package com.m.toolcom.dbobject;

import com.m.toolcom.PhysAttr;
import com.m.toolcom.Util;

/**
 * A materialized view. getDdlStmt(true) gives CREATE MATERIALIZED VIEW with its storage (or ON
 * PREBUILT TABLE), build mode, refresh clause, query rewrite and query, followed by its comment
 * statements; getDdlStmt(false) gives ALTER MATERIALIZED VIEW with the refresh clause and query
 * rewrite.
 */
public class MaterializedView extends DbObject {

	private String selectQuery;
	private String tsName;
	private int property;
	private PhysAttr physAttr;
	private boolean onPrebuiltTable;
	private boolean reducedPrecision;
	private boolean build;
	private String buildMode;
	private boolean refresh;
	private boolean neverRefresh;
	private String autoFast;
	private boolean onCommit;
	private boolean startWith;
	private String strStartWith;
	private String refreshDate;
	private String refreshTime;
	private boolean next;
	private String strNext;
	private String autoFun;
	private boolean withRowid;
	private boolean enableQueryRewrite;
	private int dop;
	private Column[] columns = new Column[0];

	private boolean ivdTsName;
	private boolean ivdPhysAttr;
	private boolean ivdWithRowId;
	private boolean ivdColList;

	/**
	 * @param dbType 2 for Oracle, another value for the Tibero family
	 */
	public MaterializedView(String schema, String name, int dbType) {
		super(schema, name, dbType);
	}

	public void setSelectQuery(String selectQuery) {
		this.selectQuery = selectQuery;
	}

	public void setTsName(String tsName) {
		this.tsName = tsName;
	}

	public void setIvdTsName(boolean ivdTsName) {
		this.ivdTsName = ivdTsName;
	}

	/** The kind of the container table (0 for a heap table). */
	public void setProperty(int property) {
		this.property = property;
	}

	public void setPhysAttr(PhysAttr physAttr) {
		this.physAttr = physAttr;
	}

	public boolean isIvdPhysAttr() {
		return ivdPhysAttr;
	}

	public void setIvdPhysAttr(boolean ivdPhysAttr) {
		this.ivdPhysAttr = ivdPhysAttr;
	}

	/** Whether the view is registered on an existing table of its name. */
	public void setOnPrebuiltTable(boolean onPrebuiltTable) {
		this.onPrebuiltTable = onPrebuiltTable;
	}

	public void setReducedPrecision(boolean reducedPrecision) {
		this.reducedPrecision = reducedPrecision;
	}

	/** Whether BUILD with the build mode is written. */
	public void setBuild(boolean build) {
		this.build = build;
	}

	/** @param buildMode IMMEDIATE or DEFERRED */
	public void setBuildMode(String buildMode) {
		this.buildMode = buildMode;
	}

	/** Whether a REFRESH clause is written. */
	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	/** NEVER REFRESH takes the place of the REFRESH clause. */
	public void setNeverRefresh(boolean neverRefresh) {
		this.neverRefresh = neverRefresh;
	}

	/** @param autoFast the refresh method: FAST, COMPLETE or FORCE */
	public void setAutoFast(String autoFast) {
		this.autoFast = autoFast;
	}

	/** ON COMMIT when true, ON DEMAND otherwise. */
	public void setOnCommit(boolean onCommit) {
		this.onCommit = onCommit;
	}

	/** Whether START WITH is written, from strStartWith or else the refresh date and time. */
	public void setStartWith(boolean startWith) {
		this.startWith = startWith;
	}

	/** @param strStartWith the START WITH expression, such as SYSDATE or a quoted date */
	public void setStrStartWith(String strStartWith) {
		this.strStartWith = strStartWith;
	}

	/** @param refreshDate the first refresh date, YYYY-MM-DD */
	public void setRefreshDate(String refreshDate) {
		this.refreshDate = refreshDate;
	}

	/** @param refreshTime the first refresh time, HH24:MI:SS */
	public void setRefreshTime(String refreshTime) {
		this.refreshTime = refreshTime;
	}

	/** Whether NEXT is written with strNext. */
	public void setNext(boolean next) {
		this.next = next;
	}

	/** @param strNext the NEXT expression, such as SYSDATE + 1 */
	public void setStrNext(String strNext) {
		this.strNext = strNext;
	}

	/** @param autoFun the refresh interval expression the dictionary keeps, written as NEXT */
	public void setAutoFun(String autoFun) {
		this.autoFun = autoFun;
	}

	/** WITH ROWID when true, WITH PRIMARY KEY otherwise. */
	public void setWithRowid(boolean withRowid) {
		this.withRowid = withRowid;
	}

	public void setIvdWithRowId(boolean ivdWithRowId) {
		this.ivdWithRowId = ivdWithRowId;
	}

	public void setEnableQueryRewrite(boolean enableQueryRewrite) {
		this.enableQueryRewrite = enableQueryRewrite;
	}

	/** The parallel degree; above 1 it is written as PARALLEL n. */
	public void setDop(int dop) {
		this.dop = dop;
	}

	/** The view's columns; those with a comment get a COMMENT ON COLUMN statement. */
	public void setColumns(Column[] columns) {
		this.columns = columns == null ? new Column[0] : columns;
	}

	public void setIvdColList(boolean ivdColList) {
		this.ivdColList = ivdColList;
	}

	@Override
	protected String makeDdlStmt(boolean create) {
		return create ? getCreateStmt() : getAlterStmt();
	}

	private String getCreateStmt() {
		StringBuffer sb = new StringBuffer("CREATE MATERIALIZED VIEW ").append(getQualifiedName());
		if (onPrebuiltTable) {
			sb.append("\nON PREBUILT TABLE");
			if (reducedPrecision) {
				sb.append(" WITH REDUCED PRECISION");
			}
		} else {
			if (ivdTsName && tsName != null && tsName.length() > 0) {
				sb.append("\nTABLESPACE ").append(Util.quoteName(tsName));
			}
			if (ivdPhysAttr && physAttr != null) {
				String attr = physAttr.getPhysAttrClause();
				if (attr.length() > 0) {
					sb.append("\n").append(attr);
				}
			}
			if (dop > 1) {
				sb.append("\nPARALLEL ").append(dop);
			}
			if (build && buildMode != null) {
				sb.append("\nBUILD ").append(buildMode);
			}
		}
		String refreshClause = getRefreshClause();
		if (refreshClause.length() > 0) {
			sb.append("\n").append(refreshClause);
		}
		sb.append(enableQueryRewrite ? "\nENABLE QUERY REWRITE" : "\nDISABLE QUERY REWRITE");
		sb.append("\nAS\n").append(Util.checkNull(selectQuery).trim());

		String comments = getCommentStmt();
		if (comments.length() > 0) {
			sb.append(";\n\n").append(comments);
		}
		return sb.toString();
	}

	private String getAlterStmt() {
		StringBuffer sb = new StringBuffer("ALTER MATERIALIZED VIEW ").append(getQualifiedName());
		String refreshClause = getRefreshClause();
		if (refreshClause.length() > 0) {
			sb.append("\n").append(refreshClause);
		}
		sb.append(enableQueryRewrite ? "\nENABLE QUERY REWRITE" : "\nDISABLE QUERY REWRITE");
		return sb.toString();
	}

	/**
	 * NEVER REFRESH, or REFRESH [method] ON COMMIT|ON DEMAND [START WITH ..] [NEXT ..] [WITH ROWID
	 * | WITH PRIMARY KEY]; "" when there is no refresh clause.
	 */
	private String getRefreshClause() {
		if (neverRefresh) {
			return "NEVER REFRESH";
		}
		if (!refresh) {
			return "";
		}
		StringBuffer sb = new StringBuffer("REFRESH");
		if (autoFast != null && autoFast.length() > 0) {
			sb.append(" ").append(autoFast);
		}
		sb.append(onCommit ? " ON COMMIT" : " ON DEMAND");
		if (startWith) {
			if (strStartWith != null && strStartWith.length() > 0) {
				sb.append(" START WITH ").append(strStartWith);
			} else if (refreshDate != null && refreshDate.length() > 0) {
				boolean withTime = refreshTime != null && refreshTime.length() > 0;
				sb.append(" START WITH TO_DATE(").append(Util.literal(withTime ? refreshDate + " " + refreshTime : refreshDate));
				sb.append(withTime ? ", 'YYYY-MM-DD HH24:MI:SS')" : ", 'YYYY-MM-DD')");
			}
		}
		if (next && strNext != null && strNext.length() > 0) {
			sb.append(" NEXT ").append(strNext);
		} else if (autoFun != null && autoFun.length() > 0) {
			sb.append(" NEXT ").append(autoFun);
		}
		if (ivdWithRowId || withRowid) {
			sb.append(withRowid ? " WITH ROWID" : " WITH PRIMARY KEY");
		}
		return sb.toString();
	}

	/** COMMENT ON MATERIALIZED VIEW and COMMENT ON COLUMN statements; "" when there is none. */
	private String getCommentStmt() {
		StringBuffer sb = new StringBuffer();
		if (ivdComment && comment != null) {
			sb.append("COMMENT ON MATERIALIZED VIEW ").append(getQualifiedName()).append(" IS ").append(Util.literal(comment));
		}
		for (int i = 0; ivdColList && i < columns.length; i++) {
			if (columns[i].hasComments()) {
				nextStatement(sb);
				sb.append(columns[i].getCommentStmt(getQualifiedName()));
			}
		}
		return sb.toString();
	}
}
