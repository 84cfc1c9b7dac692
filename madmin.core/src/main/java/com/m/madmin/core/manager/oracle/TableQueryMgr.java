/*
 * Reads one table's columns, storage settings, statistics, indexes, foreign keys, grants and
 * partitions from the ALL_ dictionary views, which list what the connected user can access, and
 * maps each result row by position onto a DTO. Every query binds the owner and table name, and a
 * method returns null, or an empty array, when nothing matches. getTableScript chains
 * getTableInfo, getColumnList and getConstraintClauses, and getConstraintClauses calls
 * getConstraintColumnList once per key or foreign key constraint, so one script costs several
 * round trips. The protected hooks (setEncryption, getIndexColumnView, createSchemaQueryMgr,
 * getTablePartitionQuery, getConstraintClauses) are where a subclass can change a view or add
 * details while the mapping code stays shared.
 */
package com.m.madmin.core.manager.oracle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.dto.schema.object.ConstraintInfo;
import com.m.madmin.core.dto.schema.object.IndexColumnInfo;
import com.m.madmin.core.dto.schema.object.ObjectPrivInfo;
import com.m.madmin.core.dto.schema.object.TableInfo;
import com.m.madmin.core.dto.schema.object.TablePartitionInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ITableQueryMgr;
import com.m.madmin.core.manager.QueryMgr;

/**
 * A table's details from the Oracle dictionary (ALL_TABLES, ALL_TAB_COLUMNS, ALL_IND_COLUMNS,
 * ALL_CONSTRAINTS, ALL_TAB_PRIVS, ALL_TAB_PARTITIONS).
 */
public class TableQueryMgr extends QueryMgr implements ITableQueryMgr {

	/** Columns of a table or view with their key flags; binds owner, name. */
	protected static final String COLUMNS = "SELECT c.COLUMN_NAME, c.COLUMN_ID, c.DATA_TYPE, c.DATA_LENGTH,"
			+ " c.DATA_PRECISION, c.DATA_SCALE, c.NULLABLE, c.DATA_DEFAULT, m.COMMENTS,"
			+ " CASE WHEN EXISTS (SELECT 1 FROM ALL_CONSTRAINTS n, ALL_CONS_COLUMNS k WHERE n.OWNER = c.OWNER"
			+ " AND n.TABLE_NAME = c.TABLE_NAME AND n.CONSTRAINT_TYPE = 'P' AND k.OWNER = n.OWNER"
			+ " AND k.CONSTRAINT_NAME = n.CONSTRAINT_NAME AND k.COLUMN_NAME = c.COLUMN_NAME) THEN 'Y' ELSE 'N' END,"
			+ " CASE WHEN EXISTS (SELECT 1 FROM ALL_CONSTRAINTS n, ALL_CONS_COLUMNS k WHERE n.OWNER = c.OWNER"
			+ " AND n.TABLE_NAME = c.TABLE_NAME AND n.CONSTRAINT_TYPE = 'U' AND k.OWNER = n.OWNER"
			+ " AND k.CONSTRAINT_NAME = n.CONSTRAINT_NAME AND k.COLUMN_NAME = c.COLUMN_NAME) THEN 'Y' ELSE 'N' END"
			+ " FROM ALL_TAB_COLUMNS c LEFT OUTER JOIN ALL_COL_COMMENTS m ON m.OWNER = c.OWNER"
			+ " AND m.TABLE_NAME = c.TABLE_NAME AND m.COLUMN_NAME = c.COLUMN_NAME"
			+ " WHERE c.OWNER = ? AND c.TABLE_NAME = ? ORDER BY c.COLUMN_ID";

	/** Single-column check constraints a user wrote; binds owner, table. */
	protected static final String CHECKS = "SELECT k.COLUMN_NAME, n.SEARCH_CONDITION FROM ALL_CONSTRAINTS n, ALL_CONS_COLUMNS k"
			+ " WHERE n.OWNER = ? AND n.TABLE_NAME = ? AND n.CONSTRAINT_TYPE = 'C' AND n.GENERATED = 'USER NAME'"
			+ " AND k.OWNER = n.OWNER AND k.CONSTRAINT_NAME = n.CONSTRAINT_NAME";

	/**
	 * The columns and the check conditions come from two separate queries and are joined in memory
	 * through a map keyed by column name. If a column belongs to several check constraints, the
	 * row read last replaces the earlier ones, so only one condition is kept per column.
	 */
	public ColumnInfo[] getColumnList(IDatabase database, String schema, String tableName) throws DataException {
		List<String[]> rows = select(database, COLUMNS, schema, tableName);
		Map<String, String> checks = new HashMap<String, String>();
		for (String[] row : select(database, CHECKS, schema, tableName)) {
			checks.put(row[0], row[1]);
		}
		// The array has the same length and order as the COLUMNS rows, which are in COLUMN_ID
		// order. An unknown table gives an empty array, not null.
		ColumnInfo[] infos = new ColumnInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			String[] row = rows.get(i);
			ColumnInfo info = new ColumnInfo();
			info.setColumnName(row[0]);
			info.setColumnId(row[1]);
			info.setDataType(row[2]);
			info.setSize(row[3]);
			info.setPrecision(row[4]);
			info.setScale(row[5]);
			info.setNullAble(row[6]);
			// DATA_DEFAULT keeps the default exactly as it was written, so blanks or a trailing
			// newline around it are trimmed here; otherwise they would be copied into the DEFAULT
			// clause that getTableScript builds.
			info.setDataDefault(row[7] == null ? null : row[7].trim());
			info.setComment(row[8]);
			// row[9] and row[10] hold the 'Y'/'N' results of the two EXISTS cases in COLUMNS:
			// membership in the primary key and in a unique constraint.
			info.setIsPk(row[9]);
			info.setUnique(row[10]);
			// A column with no check constraint gets null from the map.
			info.setCheckConst(checks.get(row[0]));
			infos[i] = info;
		}
		// This runs only after every ColumnInfo is filled in, so an override sees the complete
		// array.
		setEncryption(database, schema, tableName, infos);
		return infos;
	}

	/**
	 * Marks the encrypted columns. The Oracle editors show no encryption, so this does nothing
	 * here.
	 */
	protected void setEncryption(IDatabase database, String schema, String tableName, ColumnInfo[] infos) throws DataException {
	}

	public int getColumnCount(IDatabase database, String schema, String tableName) throws DataException {
		return selectInt(database, "SELECT COUNT(*) FROM ALL_TAB_COLUMNS WHERE OWNER = ? AND TABLE_NAME = ?",
				schema, tableName);
	}

	/**
	 * The table's storage clause and comment. property is 1 for a temporary table
	 * that deletes its rows on commit, 2 for one that preserves them, else 0.
	 */
	public TableInfo getTableInfo(IDatabase database, String schema, String tableName) throws DataException {
		// ALL_TAB_COMMENTS is outer joined, so a table with no comment is still found and simply
		// has a null comment.
		String[] row = selectRow(database, "SELECT t.TABLE_NAME, m.COMMENTS, t.TABLESPACE_NAME, t.PCT_FREE, t.PCT_USED,"
				+ " t.INI_TRANS, t.MAX_TRANS, t.INITIAL_EXTENT, t.NEXT_EXTENT, t.MIN_EXTENTS, t.MAX_EXTENTS,"
				+ " t.PCT_INCREASE, t.FREELISTS, t.FREELIST_GROUPS, t.BUFFER_POOL,"
				+ " CASE WHEN t.TEMPORARY <> 'Y' THEN '0' WHEN t.DURATION = 'SYS$SESSION' THEN '2' ELSE '1' END"
				+ " FROM ALL_TABLES t LEFT OUTER JOIN ALL_TAB_COMMENTS m ON m.OWNER = t.OWNER AND m.TABLE_NAME = t.TABLE_NAME"
				+ " WHERE t.OWNER = ? AND t.TABLE_NAME = ?", schema, tableName);
		// A missing row means the table does not exist or the user cannot see it in ALL_TABLES.
		// getTableScript turns this null into an exception.
		if (row == null) {
			return null;
		}
		TableInfo info = new TableInfo();
		info.setName(row[0]);
		info.setComment(row[1]);
		info.setTablespace(row[2]);
		info.setPctFree(row[3]);
		info.setPctUsed(row[4]);
		info.setIniTrans(row[5]);
		info.setMaxTrans(row[6]);
		info.setInitExtent(row[7]);
		info.setNextExtent(row[8]);
		info.setMinExtents(row[9]);
		info.setMaxExtents(row[10]);
		info.setPctIncrease(row[11]);
		info.setFreelists(row[12]);
		info.setFreelistGroups(row[13]);
		info.setBufferPool(row[14]);
		info.setProperty(row[15]);
		return info;
	}

	public ParameterInfo[] getTableStatInfo(IDatabase database, String schema, String tableName) throws DataException {
		return selectParameters(database, "SELECT OWNER, TABLE_NAME, TABLESPACE_NAME, STATUS, LOGGING, NUM_ROWS, BLOCKS,"
				+ " EMPTY_BLOCKS, AVG_SPACE, CHAIN_CNT, AVG_ROW_LEN, SAMPLE_SIZE, LAST_ANALYZED, DEGREE, INSTANCES,"
				+ " CACHE, TEMPORARY, PARTITIONED FROM ALL_TABLES WHERE OWNER = ? AND TABLE_NAME = ?", schema, tableName);
	}

	/** The index column view of the family. */
	protected String getIndexColumnView() {
		return "ALL_IND_COLUMNS";
	}

	public IndexColumnInfo[] getIndexColumnList(IDatabase database, String schema, String tableName) throws DataException {
		// ALL_INDEXES is joined only for UNIQUENESS. Sorting by index name and then position keeps
		// each index's columns together and in key order. For example, index I1 on (B, A) gives
		// I1/B/1 followed by I1/A/2.
		List<String[]> rows = select(database, "SELECT c.INDEX_OWNER, c.INDEX_NAME, c.TABLE_OWNER, c.TABLE_NAME, c.COLUMN_NAME,"
				+ " c.COLUMN_POSITION, c.COLUMN_LENGTH, c.DESCEND, i.UNIQUENESS FROM " + getIndexColumnView() + " c, ALL_INDEXES i"
				+ " WHERE c.TABLE_OWNER = ? AND c.TABLE_NAME = ? AND i.OWNER = c.INDEX_OWNER AND i.INDEX_NAME = c.INDEX_NAME"
				+ " ORDER BY c.INDEX_NAME, c.COLUMN_POSITION", schema, tableName);
		IndexColumnInfo[] infos = new IndexColumnInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			String[] row = rows.get(i);
			IndexColumnInfo info = new IndexColumnInfo();
			info.setIndexOwner(row[0]);
			info.setIndexName(row[1]);
			info.setTableOwner(row[2]);
			info.setTableName(row[3]);
			info.setColumn(row[4]);
			info.setPosition(row[5]);
			// DESCEND (ASC or DESC) is the value stored as the column order.
			info.setLegnth(row[6]);
			info.setOrder(row[7]);
			info.setUnique(row[8]);
			infos[i] = info;
		}
		return infos;
	}

	public ParameterInfo[] getIndexDetailInfo(IDatabase database, String schema, String tableName, String indexOwner,
			String indexName) throws DataException {
		return selectParameters(database, "SELECT OWNER, INDEX_NAME, INDEX_TYPE, TABLE_OWNER, TABLE_NAME, UNIQUENESS,"
				+ " TABLESPACE_NAME, INI_TRANS, MAX_TRANS, INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS,"
				+ " PCT_INCREASE, PCT_FREE, LOGGING, BLEVEL, LEAF_BLOCKS, DISTINCT_KEYS, CLUSTERING_FACTOR, STATUS,"
				+ " NUM_ROWS, LAST_ANALYZED, PARTITIONED FROM ALL_INDEXES"
				+ " WHERE OWNER = ? AND INDEX_NAME = ? AND TABLE_OWNER = ? AND TABLE_NAME = ?",
				indexOwner, indexName, schema, tableName);
	}

	/** Foreign key columns with the key columns they point to; the where clause picks the side. */
	private static final String REFERENCES = "SELECT f.CONSTRAINT_NAME, f.CONSTRAINT_TYPE, f.OWNER, f.TABLE_NAME,"
			+ " fc.COLUMN_NAME, fc.POSITION, f.STATUS, f.DEFERRABLE, f.DEFERRED, f.DELETE_RULE,"
			+ " f.R_OWNER, f.R_CONSTRAINT_NAME, p.OWNER, p.TABLE_NAME, pc.COLUMN_NAME, pc.POSITION"
			+ " FROM ALL_CONSTRAINTS f, ALL_CONS_COLUMNS fc, ALL_CONSTRAINTS p, ALL_CONS_COLUMNS pc"
			+ " WHERE f.CONSTRAINT_TYPE = 'R' AND fc.OWNER = f.OWNER AND fc.CONSTRAINT_NAME = f.CONSTRAINT_NAME"
			+ " AND p.OWNER = f.R_OWNER AND p.CONSTRAINT_NAME = f.R_CONSTRAINT_NAME"
			+ " AND pc.OWNER = p.OWNER AND pc.CONSTRAINT_NAME = p.CONSTRAINT_NAME AND pc.POSITION = fc.POSITION";

	/**
	 * Outgoing keys are those where this table is the child side f. Each row pairs one foreign key
	 * column with the referenced key column at the same POSITION, so a two-column key (A, B)
	 * referencing (X, Y) gives two rows, A-X and B-Y.
	 */
	public ConstraintInfo[] getReferTableList(IDatabase database, String schema, String tableName) throws DataException {
		return toReferences(select(database, REFERENCES + " AND f.OWNER = ? AND f.TABLE_NAME = ?"
				+ " ORDER BY f.CONSTRAINT_NAME, fc.POSITION", schema, tableName));
	}

	/**
	 * Incoming keys are those where this table is the parent side p, so each row belongs to
	 * another table's foreign key. They are ordered by that child table and then by constraint and
	 * column position.
	 */
	public ConstraintInfo[] getReferedTableList(IDatabase database, String schema, String tableName) throws DataException {
		return toReferences(select(database, REFERENCES + " AND p.OWNER = ? AND p.TABLE_NAME = ?"
				+ " ORDER BY f.OWNER, f.TABLE_NAME, f.CONSTRAINT_NAME, fc.POSITION", schema, tableName));
	}

	/**
	 * This maps the sixteen REFERENCES columns by position, so any change to that select list has
	 * to be made in both places.
	 */
	private ConstraintInfo[] toReferences(List<String[]> rows) {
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
			info.setRefConsOwner(row[10]);
			info.setRefConsName(row[11]);
			info.setRefTableOwner(row[12]);
			info.setRefTableName(row[13]);
			info.setRefColumn(row[14]);
			info.setRefPosition(row[15]);
			infos[i] = info;
		}
		return infos;
	}

	public ObjectPrivInfo[] getGrantList(IDatabase database, String schema, String tableName) throws DataException {
		// Grant reading for a table is delegated to a new schema query manager of the same family
		// each time it is called.
		return createSchemaQueryMgr().getGrantList(database, schema, tableName);
	}

	/** The schema query manager of the same family, which reads object grants. */
	protected SchemaQueryMgr createSchemaQueryMgr() {
		return new SchemaQueryMgr();
	}

	/** The partitions of a table, name and bound, in order; binds owner, table. */
	protected String getTablePartitionQuery() {
		// An override has to return the partition name as the first column and the bound as the
		// second, and bind owner and then table, because getTablePartitionList reads the result
		// that way.
		return "SELECT PARTITION_NAME, HIGH_VALUE FROM ALL_TAB_PARTITIONS WHERE TABLE_OWNER = ? AND TABLE_NAME = ?"
				+ " ORDER BY PARTITION_POSITION";
	}

	/**
	 * One row per partition with the partitioning type and the key columns, comma separated.
	 * The partition name comes in double quotes, as a quoted identifier.
	 */
	public TablePartitionInfo[] getTablePartitionList(IDatabase database, String schema, String tableName) throws DataException {
		// For a table that is not partitioned, no row is found, so part is null and every
		// partition gets a null type.
		String[] part = selectRow(database, "SELECT PARTITIONING_TYPE FROM ALL_PART_TABLES WHERE OWNER = ? AND TABLE_NAME = ?",
				schema, tableName);
		StringBuffer columns = new StringBuffer();
		// The key columns are joined in position order, for example C1 and C2 become "C1, C2". The
		// same string is copied into every partition.
		for (String column : selectColumn(database, "SELECT COLUMN_NAME FROM ALL_PART_KEY_COLUMNS"
				+ " WHERE OWNER = ? AND NAME = ? ORDER BY COLUMN_POSITION", schema, tableName)) {
			if (columns.length() > 0)
				columns.append(", ");
			columns.append(column);
		}
		List<String[]> rows = select(database, getTablePartitionQuery(), schema, tableName);
		TablePartitionInfo[] infos = new TablePartitionInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			infos[i] = new TablePartitionInfo();
			// The name is wrapped in double quotes as it stands; no character inside it is
			// changed.
			infos[i].setPatitionName("\"" + rows.get(i)[0] + "\"");
			infos[i].setBound(rows.get(i)[1]);
			infos[i].setPatitionType(part == null ? null : part[0]);
			infos[i].setColName(columns.toString());
		}
		return infos;
	}

	/**
	 * CREATE [GLOBAL TEMPORARY] TABLE with the columns, the key, unique, check and foreign key
	 * constraints and the ON COMMIT or the tablespace, then the comments.
	 */
	public String getTableScript(IDatabase database, String schema, String tableName) throws DataException {
		// Unlike getTableInfo, which returns null, a missing table is an error here, because no
		// script can be built without it.
		TableInfo table = getTableInfo(database, schema, tableName);
		if (table == null) {
			throw new DataException("Table not found: " + schema + "." + tableName);
		}
		ColumnInfo[] columns = getColumnList(database, schema, tableName);
		// DURATION is read only when property is not "0", that is, for a temporary table. A null
		// duration therefore means an ordinary CREATE TABLE.
		String duration = !"0".equals(table.getProperty()) ? selectString(database,
				"SELECT DURATION FROM ALL_TABLES WHERE OWNER = ? AND TABLE_NAME = ?", schema, tableName) : null;
		StringBuffer sb = new StringBuffer();
		sb.append(duration != null ? "CREATE GLOBAL TEMPORARY TABLE " : "CREATE TABLE ").append(qualify(schema, tableName)).append("\n(");
		for (int i = 0; i < columns.length; i++) {
			ColumnInfo column = columns[i];
			// The first column gets no leading comma, so the column and constraint lines form one
			// comma-separated list.
			sb.append(i == 0 ? "\n\t" : ",\n\t").append(quote(column.getColumnName())).append(' ')
					.append(column.getDataTypeWithLength());
			// An empty default is left out as well as a null one, so no bare DEFAULT keyword is
			// written.
			if (column.getDataDefault() != null && column.getDataDefault().length() > 0)
				sb.append(" DEFAULT ").append(column.getDataDefault());
			// Only NULLABLE 'N' adds NOT NULL; any other value leaves the column nullable.
			if ("N".equals(column.getNullAble()))
				sb.append(" NOT NULL");
		}
		// Constraints are written inline after the last column, each behind a comma, so a table
		// with no columns would start with a comma here.
		for (String constraint : getConstraintClauses(database, schema, tableName)) {
			sb.append(",\n\t").append(constraint);
		}
		sb.append("\n)");
		// SYS$SESSION ends with SESSION and gives ON COMMIT PRESERVE ROWS; any other duration
		// gives DELETE ROWS. This matches property 2 and 1 of getTableInfo.
		if (duration != null)
			sb.append("\nON COMMIT ").append(duration.endsWith("SESSION") ? "PRESERVE" : "DELETE").append(" ROWS");
		if (table.getTablespace() != null)
			sb.append("\nTABLESPACE ").append(quote(table.getTablespace()));
		sb.append(";\n");
		// Single quotes inside a comment are doubled, so O'Brien is written as 'O''Brien' in the
		// SQL literal.
		if (table.getComment() != null)
			sb.append("\nCOMMENT ON TABLE ").append(qualify(schema, tableName)).append(" IS '")
					.append(table.getComment().replace("'", "''")).append("';\n");
		for (ColumnInfo column : columns) {
			if (column.getComment() != null)
				sb.append("\nCOMMENT ON COLUMN ").append(qualify(schema, tableName)).append('.')
						.append(quote(column.getColumnName())).append(" IS '")
						.append(column.getComment().replace("'", "''")).append("';\n");
		}
		return sb.toString();
	}

	/**
	 * The table's constraint clauses (key, unique, foreign key, user check), in name order.
	 */
	protected List<String> getConstraintClauses(IDatabase database, String schema, String tableName) throws DataException {
		// Only user-named check constraints are taken, which leaves out the ones the database
		// generates itself, such as NOT NULL checks; NOT NULL is written on the column instead.
		// Primary, unique and foreign keys are taken whatever their name.
		List<String[]> rows = select(database, "SELECT n.CONSTRAINT_NAME, n.CONSTRAINT_TYPE, n.SEARCH_CONDITION,"
				+ " n.R_OWNER, n.R_CONSTRAINT_NAME, n.DELETE_RULE FROM ALL_CONSTRAINTS n WHERE n.OWNER = ? AND n.TABLE_NAME = ?"
				+ " AND (n.CONSTRAINT_TYPE IN ('P', 'U', 'R') OR (n.CONSTRAINT_TYPE = 'C' AND n.GENERATED = 'USER NAME'))"
				+ " ORDER BY n.CONSTRAINT_NAME", schema, tableName);
		List<String> clauses = new ArrayList<String>();
		for (String[] row : rows) {
			StringBuffer sb = new StringBuffer("CONSTRAINT ").append(quote(row[0]));
			if ("C".equals(row[1])) {
				sb.append(" CHECK (").append(row[2]).append(')');
			} else {
				// Rows that are not type C can only be P, U or R, so the last branch covers R, the
				// foreign keys.
				sb.append("P".equals(row[1]) ? " PRIMARY KEY (" : "U".equals(row[1]) ? " UNIQUE (" : " FOREIGN KEY (");
				sb.append(getConstraintColumnList(database, schema, row[0])).append(')');
				if ("R".equals(row[1])) {
					// The referenced table is found through R_OWNER and R_CONSTRAINT_NAME. If that
					// constraint is not visible, ref is null and the REFERENCES part is left out,
					// while the FOREIGN KEY column list is still written.
					String[] ref = selectRow(database, "SELECT OWNER, TABLE_NAME FROM ALL_CONSTRAINTS"
							+ " WHERE OWNER = ? AND CONSTRAINT_NAME = ?", row[3], row[4]);
					if (ref != null)
						sb.append(" REFERENCES ").append(qualify(ref[0], ref[1])).append(" (")
								.append(getConstraintColumnList(database, row[3], row[4])).append(')');
					// Only CASCADE and SET NULL get a clause; NO ACTION, or any other rule, writes
					// nothing.
					if ("CASCADE".equals(row[5]))
						sb.append(" ON DELETE CASCADE");
					else if ("SET NULL".equals(row[5]))
						sb.append(" ON DELETE SET NULL");
				}
			}
			clauses.add(sb.toString());
		}
		return clauses;
	}

	/**
	 * The constraint's columns are quoted and comma-joined in POSITION order, for example "A",
	 * "B". A constraint with no visible columns gives an empty string.
	 */
	protected String getConstraintColumnList(IDatabase database, String owner, String constraintName) throws DataException {
		StringBuffer sb = new StringBuffer();
		for (String column : selectColumn(database, "SELECT COLUMN_NAME FROM ALL_CONS_COLUMNS"
				+ " WHERE OWNER = ? AND CONSTRAINT_NAME = ? ORDER BY POSITION", owner, constraintName)) {
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(quote(column));
		}
		return sb.toString();
	}
}
