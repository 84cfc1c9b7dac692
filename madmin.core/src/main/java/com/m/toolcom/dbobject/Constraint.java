package com.m.toolcom.dbobject;

import java.util.ArrayList;
import java.util.List;

import com.m.toolcom.Util;

/**
 * A constraint of a table: CHECK, PRIMARY KEY, UNIQUE, FOREIGN KEY (with the constraint it
 * references) or NOT NULL, added with ALTER TABLE. The constraint's name is written only for a
 * name the user gave (manual flag), so a system-named constraint gets a new system name.
 */
public class Constraint extends DbObject {

	public static final int CHECK = 1;
	public static final int PRIMARY_KEY = 2;
	public static final int UNIQUE = 3;
	public static final int FOREIGN_KEY = 4;
	public static final int NOT_NULL = 5;

	private final String objectName;
	private final int constType;
	private final int objType;

	private boolean enabled = true;
	private String condition;
	private boolean manualFlag = true;
	private List colList = new ArrayList();
	private Constraint refConst;
	private String deleteRule;

	private boolean ivdRefOwner;
	private boolean ivdDeleteRule;

	/**
	 * @param objectName the table the constraint belongs to
	 * @param constType CHECK, PRIMARY_KEY, UNIQUE, FOREIGN_KEY or NOT_NULL
	 * @param dbType 2 for Oracle, another value for the Tibero family
	 * @param objType the kind of object the constraint is on
	 */
	public Constraint(String name, String schema, String objectName, int constType, int dbType, int objType) {
		super(schema, name, dbType);
		this.objectName = objectName;
		this.constType = constType;
		this.objType = objType;
	}

	/** A disabled constraint is created DISABLE. */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** The search condition of a CHECK constraint. */
	public void setCondition(String condition) {
		this.condition = condition;
	}

	/** Whether the user named the constraint; only then is the name written. */
	public void setManualFlag(boolean manualFlag) {
		this.manualFlag = manualFlag;
	}

	/** @param colList the constraint's column names (String), in key order */
	public void setColList(List colList) {
		this.colList = colList == null ? new ArrayList() : colList;
	}

	public Constraint getRefConst() {
		return refConst;
	}

	/** The primary or unique key a foreign key references; its columns are the referenced ones. */
	public void setRefConst(Constraint refConst) {
		this.refConst = refConst;
	}

	/** Whether the referenced table is written with its owner. */
	public void setIvdRefOwner(boolean ivdRefOwner) {
		this.ivdRefOwner = ivdRefOwner;
	}

	/** @param deleteRule CASCADE or SET NULL */
	public void setDeleteRule(String deleteRule) {
		this.deleteRule = deleteRule;
	}

	public void setIvdDeleteRule(boolean ivdDeleteRule) {
		this.ivdDeleteRule = ivdDeleteRule;
	}

	private String getTableRef() {
		return ivdOwner ? Util.qualify(schema, objectName) : Util.quoteName(objectName);
	}

	private String getNamePart() {
		return manualFlag ? "CONSTRAINT " + Util.quoteName(name) + " " : "";
	}

	@Override
	public String getTableInfo() {
		return schema + "." + objectName;
	}

	@Override
	protected String makeDdlStmt(boolean create) {
		StringBuffer sb = new StringBuffer("ALTER TABLE ").append(getTableRef());
		if (!create) {
			sb.append(" MODIFY CONSTRAINT ").append(Util.quoteName(name)).append(enabled ? " ENABLE" : " DISABLE");
			return sb.toString();
		}
		if (constType == NOT_NULL) {
			String column = colList.isEmpty() ? "" : Util.quoteName((String) colList.get(0));
			sb.append(" MODIFY (").append(column).append(" ").append(getNamePart()).append("NOT NULL");
			if (!enabled) {
				sb.append(" DISABLE");
			}
			return sb.append(")").toString();
		}
		sb.append(" ADD ").append(getNamePart());
		switch (constType) {
		case CHECK:
			sb.append("CHECK (").append(Util.checkNull(condition).trim()).append(")");
			break;
		case PRIMARY_KEY:
			sb.append("PRIMARY KEY (").append(join(colList)).append(")");
			break;
		case UNIQUE:
			sb.append("UNIQUE (").append(join(colList)).append(")");
			break;
		default:
			sb.append("FOREIGN KEY (").append(join(colList)).append(")");
			if (refConst != null) {
				sb.append(" REFERENCES ").append(ivdRefOwner ? Util.qualify(refConst.schema, refConst.objectName)
						: Util.quoteName(refConst.objectName));
				sb.append(" (").append(join(refConst.colList)).append(")");
			}
			if (ivdDeleteRule && deleteRule != null) {
				sb.append(" ON DELETE ").append(deleteRule);
			}
			break;
		}
		if (!enabled) {
			sb.append(" DISABLE");
		}
		return sb.toString();
	}

	private static String join(List names) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < names.size(); i++) {
			sb.append(i == 0 ? "" : ", ").append(Util.quoteName((String) names.get(i)));
		}
		return sb.toString();
	}
}
