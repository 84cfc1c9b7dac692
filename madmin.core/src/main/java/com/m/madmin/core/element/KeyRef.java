/*
 * Models a table's key constraints and their links to other tables, read from the ALL_CONSTRAINTS
 * and ALL_CONS_COLUMNS views through Database.query. A PrimaryKeyRef or ForeignKeyRef is built
 * from one constraint row, then load() must be called to fill its column pairs and RefTable
 * children; before that the getters give empty arrays or null. A RefTable pairs origin columns
 * with referring columns by position. Loaded results are assigned under the object's lock, and the
 * array getters return clones.
 */
package com.m.madmin.core.element;

import com.m.madmin.core.IColumnPair;
import com.m.madmin.core.IForeignKeyRef;
import com.m.madmin.core.IKeyRef;
import com.m.madmin.core.IPrimaryKeyRef;
import com.m.madmin.core.exception.DataException;

import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A key constraint of a table, read from ALL_CONSTRAINTS and ALL_CONS_COLUMNS.
 */
public abstract class KeyRef extends Container implements IKeyRef {

	protected final Table table;
	protected final short deferrability;

	protected KeyRef(int type, Table table, String name, short deferrability) {
		super(type, name, table);
		this.table = table;
		this.deferrability = deferrability;
	}

	public ITable getTable() {
		return table;
	}

	/**
	 * Reports no action for every key; only the delete rule varies.
	 */
	public short getUpdateRule() {
		return DatabaseMetaData.importedKeyNoAction;
	}

	public short getDeferrability() {
		return deferrability;
	}

	static short deleteRule(String rule) {
		// Compared with the literal first, so a null rule falls through to no action, e.g.
		// "CASCADE" gives importedKeyCascade and "RESTRICT" gives importedKeyNoAction.
		if ("CASCADE".equals(rule)) //$NON-NLS-1$
			return DatabaseMetaData.importedKeyCascade;
		if ("SET NULL".equals(rule)) //$NON-NLS-1$
			return DatabaseMetaData.importedKeySetNull;
		return DatabaseMetaData.importedKeyNoAction;
	}

	static short deferrability(Object deferrable, Object deferred) {
		// Any value other than "DEFERRABLE", null included, means not deferrable; ("DEFERRABLE",
		// "IMMEDIATE") gives initially immediate.
		if (!"DEFERRABLE".equals(deferrable)) //$NON-NLS-1$
			return DatabaseMetaData.importedKeyNotDeferrable;
		// The cast is needed because the DatabaseMetaData constants are ints.
		return (short) ("DEFERRED".equals(deferred) ? DatabaseMetaData.importedKeyInitiallyDeferred //$NON-NLS-1$
				: DatabaseMetaData.importedKeyInitiallyImmediate);
	}

	/**
	 * The columns of a constraint in key order.
	 */
	static IColumn[] constraintColumns(Database database, String owner, String constraint, Table table)
			throws DataException {
		// ORDER BY POSITION keeps key order, which RefTable relies on when it pairs columns by
		// index.
		List<Object[]> rows = database.query(
				"SELECT COLUMN_NAME FROM ALL_CONS_COLUMNS WHERE OWNER = ? AND CONSTRAINT_NAME = ? ORDER BY POSITION", //$NON-NLS-1$
				owner, constraint);
		IColumn[] columns = table.getColumns();
		IColumn[] result = new IColumn[rows.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = Table.find(columns, (String) rows.get(i)[0]);
		return result;
	}

	static Table tableOf(Database database, String owner, String constraint) throws DataException {
		List<Object[]> rows = database.query("SELECT TABLE_NAME FROM ALL_CONSTRAINTS WHERE OWNER = ? AND CONSTRAINT_NAME = ?", //$NON-NLS-1$
				owner, constraint);
		// An unknown constraint gives null, and ForeignKeyRef.load then sets no reference.
		if (rows.isEmpty())
			return null;
		return (Table) database.getTable(null, owner, (String) rows.get(0)[0], null);
	}

	/**
	 * The table's primary key and the tables whose foreign keys refer to it.
	 */
	public static class PrimaryKeyRef extends KeyRef implements IPrimaryKeyRef {

		/**
		 * Empty rather than null, so getters called before load return empty arrays.
		 */
		private IColumnPair[] pairs = new IColumnPair[0];
		private IRefTable[] referenceTables = new IRefTable[0];

		public PrimaryKeyRef(Table table, String name, short deferrability) {
			super(2048, table, name, deferrability);
		}

		/**
		 * Reads the key's columns and the foreign keys of other tables that refer to it.
		 */
		void load() throws DataException {
			Database database = (Database) table.getDatabase();
			// Origin and referrer are the same column, so each own pair is named like "ID -> ID".
			IColumn[] origins = constraintColumns(database, table.getSchemaName(), name, table);
			IColumnPair[] own = new IColumnPair[origins.length];
			for (int i = 0; i < origins.length; i++)
				own[i] = new ColumnPair(this, origins[i], origins[i]);
			// Finds the 'R' constraints whose R_OWNER and R_CONSTRAINT_NAME point at this key, one
			// row per referring foreign key.
			List<Object[]> rows = database.query(
					"SELECT OWNER, TABLE_NAME, CONSTRAINT_NAME FROM ALL_CONSTRAINTS WHERE CONSTRAINT_TYPE = 'R' AND R_OWNER = ? AND R_CONSTRAINT_NAME = ? ORDER BY OWNER, TABLE_NAME", //$NON-NLS-1$
					table.getSchemaName(), name);
			List<IRefTable> list = new ArrayList<IRefTable>();
			for (Object[] row : rows) {
				Table referrer = (Table) database.getTable(null, (String) row[0], (String) row[1], null);
				// A referring table the database cannot resolve is skipped.
				if (referrer == null)
					continue;
				IColumn[] referrers = constraintColumns(database, (String) row[0], (String) row[2], referrer);
				list.add(new RefTable(this, referrer, origins, referrers));
			}
			// Assigned under the lock the getters take, so another thread sees both new arrays.
			synchronized (this) {
				pairs = own;
				referenceTables = list.toArray(new IRefTable[list.size()]);
			}
		}

		public short getDeleteRule() {
			return DatabaseMetaData.importedKeyNoAction;
		}

		public synchronized IColumnPair[] getPairs() {
			return pairs.clone();
		}

		public synchronized IRefTable[] getReferenceTables() {
			return referenceTables.clone();
		}

		public IDbElement[] getChildren(IProgressMonitor monitor) {
			return getReferenceTables();
		}
	}

	/**
	 * A foreign key of the table and the table it refers to.
	 */
	public static class ForeignKeyRef extends KeyRef implements IForeignKeyRef {

		private final String refOwner;
		private final String refConstraint;
		private final short deleteRule;
		/**
		 * Stays null until load finds the referenced constraint's table.
		 */
		private IRefTable reference;

		public ForeignKeyRef(Table table, String name, String refOwner, String refConstraint, short deleteRule,
				short deferrability) {
			super(4096, table, name, deferrability);
			this.refOwner = refOwner;
			this.refConstraint = refConstraint;
			this.deleteRule = deleteRule;
		}

		/**
		 * Reads the table the key refers to and the pairs of columns.
		 */
		void load() throws DataException {
			Database database = (Database) table.getDatabase();
			// The referenced key's own table supplies the origin columns.
			Table referenced = tableOf(database, refOwner, refConstraint);
			if (referenced == null)
				return;
			IColumn[] origins = constraintColumns(database, refOwner, refConstraint, referenced);
			// Both column arrays follow POSITION order, so entry i of each is one pair.
			IColumn[] referrers = constraintColumns(database, table.getSchemaName(), name, table);
			synchronized (this) {
				reference = new RefTable(this, referenced, origins, referrers);
			}
		}

		public short getDeleteRule() {
			return deleteRule;
		}

		public IColumnPair[] getPairs() {
			IRefTable ref = getReference();
			// Empty array when load found nothing, so callers never get null.
			return ref != null ? ref.getColumnPairs() : new IColumnPair[0];
		}

		public synchronized IRefTable getReference() {
			return reference;
		}

		public IDbElement[] getChildren(IProgressMonitor monitor) {
			IRefTable ref = getReference();
			return ref != null ? new IDbElement[] { ref } : new IDbElement[0];
		}
	}

	/**
	 * The table on the other side of a key, with the pairs of origin and referring columns.
	 */
	public static class RefTable extends Container implements IRefTable {

		private final ITable refTable;
		private final IColumnPair[] pairs;

		RefTable(KeyRef key, ITable refTable, IColumn[] origins, IColumn[] referrers) {
			super(16384, refTable.getName(), key);
			this.refTable = refTable;
			// The shorter side decides the count; 2 origins and 3 referrers give 2 pairs.
			int n = Math.min(origins.length, referrers.length);
			pairs = new IColumnPair[n];
			for (int i = 0; i < n; i++)
				pairs[i] = new ColumnPair(this, origins[i], referrers[i]);
		}

		public ITable getTable() {
			return refTable;
		}

		public IColumnPair[] getColumnPairs() {
			return pairs.clone();
		}

		public String getCompleteName(boolean quoted) {
			// Shows the full name of the table on the other side of the key.
			return refTable.getCompleteName(quoted);
		}

		public IDbElement[] getChildren(IProgressMonitor monitor) {
			return getColumnPairs();
		}
	}

	public static class ColumnPair extends DbElement implements IColumnPair {

		private final IColumn origin;
		private final IColumn referrer;

		ColumnPair(IContainer container, IColumn origin, IColumn referrer) {
			// Named "referrer -> origin" with "?" for a null column, e.g. "DEPT_ID -> ID".
			super(8192, (referrer != null ? referrer.getName() : "?") + " -> " + (origin != null ? origin.getName() : "?"), container); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			this.origin = origin;
			this.referrer = referrer;
		}

		public IColumn getOrigin() {
			return origin;
		}

		public IColumn getReferrer() {
			return referrer;
		}
	}
}
