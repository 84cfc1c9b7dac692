/*
 * Reads one Oracle constraint from the dictionary and turns it into UI rows or into a DDL script.
 * getConstraintColumns runs a single join that yields one row per constrained column.
 * getConstraintScript builds its ALTER TABLE text from those rows: name, type, table, status and
 * deferral come from the first row, and the column lists come from all of them.
 * getConstraintDetailInfo works on its own, labelling each column of the constraint's
 * ALL_CONSTRAINTS row.
 */
package com.m.madmin.core.manager.oracle;

import java.util.List;

import com.m.madmin.core.dto.schema.object.ConstraintDetailInfo;
import com.m.madmin.core.dto.schema.object.ConstraintInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IConstraintQueryMgr;
import com.m.madmin.core.manager.QueryMgr;

/**
 * A constraint's details from ALL_CONSTRAINTS and ALL_CONS_COLUMNS.
 */
public class ConstraintQueryMgr extends QueryMgr implements IConstraintQueryMgr {

	/**
	 * The constraint's columns; for a foreign key each row also names the referenced column at
	 * the same position.
	 */
	public ConstraintInfo[] getConstraintColumns(IDatabase database, String schema, String constraintName) throws DataException {
		// The outer joins keep constraints that are not foreign keys: for them R_OWNER and
		// R_CONSTRAINT_NAME are null, so every p and pk column comes back null. Joining pk on
		// POSITION pairs the n-th key column with the n-th column of the referenced key, and ORDER
		// BY keeps the array in key order, which the script relies on.
		List<String[]> rows = select(database, "SELECT n.CONSTRAINT_NAME, n.CONSTRAINT_TYPE, n.OWNER, n.TABLE_NAME,"
				+ " k.COLUMN_NAME, k.POSITION, n.STATUS, n.DEFERRABLE, n.DEFERRED, n.DELETE_RULE, n.SEARCH_CONDITION,"
				+ " n.R_OWNER, n.R_CONSTRAINT_NAME, p.OWNER, p.TABLE_NAME, pk.COLUMN_NAME, pk.POSITION"
				+ " FROM ALL_CONSTRAINTS n JOIN ALL_CONS_COLUMNS k ON k.OWNER = n.OWNER AND k.CONSTRAINT_NAME = n.CONSTRAINT_NAME"
				+ " LEFT OUTER JOIN ALL_CONSTRAINTS p ON p.OWNER = n.R_OWNER AND p.CONSTRAINT_NAME = n.R_CONSTRAINT_NAME"
				+ " LEFT OUTER JOIN ALL_CONS_COLUMNS pk ON pk.OWNER = p.OWNER AND pk.CONSTRAINT_NAME = p.CONSTRAINT_NAME"
				+ " AND pk.POSITION = k.POSITION"
				+ " WHERE n.OWNER = ? AND n.CONSTRAINT_NAME = ? ORDER BY k.POSITION", schema, constraintName);
		// The row indexes below follow the SELECT list, so moving a column in the query means
		// renumbering here.
		ConstraintInfo[] infos = new ConstraintInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			String[] row = rows.get(i);
			ConstraintInfo info = new ConstraintInfo();
			info.setConstraintName(row[0]);
			info.setType(row[1]);
			info.setTableOwner(row[2]);
			info.setTableName(row[3]);
			info.setColumn(row[4]);
			info.setPosition(row[5]);
			info.setStatus(row[6]);
			info.setDeferrable(row[7]);
			info.setDeferred(row[8]);
			info.setDeleteRule(row[9]);
			info.setConstraintText(row[10]);
			info.setRefConsOwner(row[11]);
			info.setRefConsName(row[12]);
			info.setRefTableOwner(row[13]);
			info.setRefTableName(row[14]);
			info.setRefColumn(row[15]);
			info.setRefPosition(row[16]);
			infos[i] = info;
		}
		return infos;
	}

	/**
	 * Returns one label/value pair per selected column, or an empty array when no such constraint
	 * exists.
	 */
	public ConstraintDetailInfo[] getConstraintDetailInfo(IDatabase database, String schema, String constraintName) throws DataException {
		String sql = "SELECT OWNER, CONSTRAINT_NAME, CONSTRAINT_TYPE, TABLE_NAME, SEARCH_CONDITION, R_OWNER,"
				+ " R_CONSTRAINT_NAME, DELETE_RULE, STATUS, DEFERRABLE, DEFERRED, VALIDATED, GENERATED, LAST_CHANGE"
				+ " FROM ALL_CONSTRAINTS WHERE OWNER = ? AND CONSTRAINT_NAME = ?";
		// The labels match the SELECT list by position, since row[i] is labelled with names[i], so
		// both must keep the same length and order.
		String[] names = { "Owner", "Constraint Name", "Constraint Type", "Table Name", "Search Condition", "R Owner",
				"R Constraint Name", "Delete Rule", "Status", "Deferrable", "Deferred", "Validated", "Generated",
				"Last Change" };
		String[] row = selectRow(database, sql, schema, constraintName);
		if (row == null) {
			return new ConstraintDetailInfo[0];
		}
		ConstraintDetailInfo[] infos = new ConstraintDetailInfo[row.length];
		for (int i = 0; i < row.length; i++) {
			infos[i] = new ConstraintDetailInfo();
			infos[i].setParameter(names[i]);
			infos[i].setValue(row[i]);
		}
		return infos;
	}

	/**
	 * ALTER TABLE ... ADD CONSTRAINT with the constraint's clause, and DISABLE when it is off.
	 */
	public String getConstraintScript(IDatabase database, String schema, String constraintName) throws DataException {
		// An unknown constraint yields zero rows here, which becomes the exception below rather
		// than an empty script.
		ConstraintInfo[] columns = getConstraintColumns(database, schema, constraintName);
		if (columns.length == 0) {
			throw new DataException("Constraint not found: " + schema + "." + constraintName);
		}
		ConstraintInfo first = columns[0];
		StringBuffer sb = new StringBuffer("ALTER TABLE ").append(qualify(first.getTableOwner(), first.getTableName()));
		sb.append(" ADD CONSTRAINT ").append(quote(constraintName));
		// A check constraint writes its stored SEARCH_CONDITION text with no column list.
		// Otherwise P gives PRIMARY KEY, U gives UNIQUE and any other type gives FOREIGN KEY; for
		// example, P on columns A and B gives ADD CONSTRAINT name PRIMARY KEY (A, B), with each
		// name passed through quote.
		if ("C".equals(first.getType())) {
			sb.append(" CHECK (").append(first.getConstraintText()).append(')');
		} else {
			sb.append("P".equals(first.getType()) ? " PRIMARY KEY (" : "U".equals(first.getType()) ? " UNIQUE (" : " FOREIGN KEY (");
			for (int i = 0; i < columns.length; i++) {
				sb.append(i == 0 ? "" : ", ").append(quote(columns[i].getColumn()));
			}
			sb.append(')');
			if ("R".equals(first.getType())) {
				// The referenced table comes from the first row, while each referenced column
				// comes from its own row, in the same position order as the local columns.
				sb.append(" REFERENCES ").append(qualify(first.getRefTableOwner(), first.getRefTableName())).append(" (");
				for (int i = 0; i < columns.length; i++) {
					sb.append(i == 0 ? "" : ", ").append(quote(columns[i].getRefColumn()));
				}
				sb.append(')');
				// Only CASCADE and SET NULL are written; any other delete rule adds no ON DELETE
				// clause.
				if ("CASCADE".equals(first.getDeleteRule()))
					sb.append(" ON DELETE CASCADE");
				else if ("SET NULL".equals(first.getDeleteRule()))
					sb.append(" ON DELETE SET NULL");
			}
		}
		// DEFERRED holds the initial mode, so a deferrable constraint ends in, for example,
		// DEFERRABLE INITIALLY IMMEDIATE.
		if ("DEFERRABLE".equals(first.getDeferrable()))
			sb.append(" DEFERRABLE INITIALLY ").append(first.getDeferred());
		// Only a disabled constraint gets a state clause; an enabled one is scripted without
		// ENABLE.
		if ("DISABLED".equals(first.getStatus()))
			sb.append(" DISABLE");
		sb.append(";\n");
		return sb.toString();
	}
}
