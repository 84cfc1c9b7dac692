package com.m.toolcom.dbobject;

import java.util.ArrayList;
import java.util.List;

import com.m.toolcom.PhysAttr;
import com.m.toolcom.Util;

/**
 * A materialized view log on a master table: CREATE MATERIALIZED VIEW LOG ON owner.table with
 * its tablespace, physical attributes, the WITH list (PRIMARY KEY, ROWID, SEQUENCE and filter
 * columns) and INCLUDING NEW VALUES. getDdlStmt(false) gives ALTER MATERIALIZED VIEW LOG with the
 * physical attributes.
 */
public class MaterializedViewLog extends DbObject {

	private String tsName;
	private PhysAttr physAttr;
	private boolean withPrimaryKey;
	private boolean withRowid;
	private boolean withSequence;
	private List columns = new ArrayList();
	private boolean includingNewValues;

	/**
	 * @param masterTable the table the log records
	 * @param dbType 2 for Oracle, another value for the Tibero family
	 */
	public MaterializedViewLog(String schema, String masterTable, int dbType) {
		super(schema, masterTable, dbType);
	}

	public void setTsName(String tsName) {
		this.tsName = tsName;
	}

	public void setPhysAttr(PhysAttr physAttr) {
		this.physAttr = physAttr;
	}

	public void setWithPrimaryKey(boolean withPrimaryKey) {
		this.withPrimaryKey = withPrimaryKey;
	}

	public void setWithRowid(boolean withRowid) {
		this.withRowid = withRowid;
	}

	public void setWithSequence(boolean withSequence) {
		this.withSequence = withSequence;
	}

	/** @param columns the filter column names (String) the log records */
	public void setColumns(List columns) {
		this.columns = columns == null ? new ArrayList() : columns;
	}

	public void setIncludingNewValues(boolean includingNewValues) {
		this.includingNewValues = includingNewValues;
	}

	@Override
	protected String makeDdlStmt(boolean create) {
		StringBuffer sb = new StringBuffer(create ? "CREATE" : "ALTER").append(" MATERIALIZED VIEW LOG ON ")
				.append(getQualifiedName());
		if (create && tsName != null && tsName.length() > 0) {
			sb.append("\nTABLESPACE ").append(Util.quoteName(tsName));
		}
		if (physAttr != null) {
			String attr = physAttr.getPhysAttrClause();
			if (attr.length() > 0) {
				sb.append("\n").append(attr);
			}
		}
		if (!create) {
			return sb.toString();
		}
		StringBuffer with = new StringBuffer();
		if (withPrimaryKey) {
			with.append(", PRIMARY KEY");
		}
		if (withRowid) {
			with.append(", ROWID");
		}
		if (withSequence) {
			with.append(", SEQUENCE");
		}
		if (!columns.isEmpty()) {
			with.append(", (");
			for (int i = 0; i < columns.size(); i++) {
				with.append(i == 0 ? "" : ", ").append(Util.quoteName((String) columns.get(i)));
			}
			with.append(")");
		}
		if (with.length() > 0) {
			sb.append("\nWITH ").append(with.substring(2));
		}
		if (includingNewValues) {
			sb.append("\nINCLUDING NEW VALUES");
		}
		return sb.toString();
	}
}
