/*
 * Represents one schema of a database and lazily lists its tables and views, its procedures and
 * functions, and its user-defined types. Each getter checks its cache under the lock and runs the
 * query outside it. It then stores the list under the lock and returns an array copy. refresh
 * drops all three caches, and tableDeleted edits the table cache in place. Tables and procedures
 * come from data dictionary views through Database.query, and user types come from JDBC getUDTs.
 */
package com.m.madmin.core.element;

import com.m.madmin.core.IProcedure;
import com.m.madmin.core.IUserType;
import com.m.madmin.core.exception.DataException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A schema (a user) of a database with its tables, views, procedures and user types.
 */
public class Schema extends Container implements ISchema {

	private final Database database;
	/**
	 * Each list is null until loaded and is cached separately.
	 */
	private List<ITable> tables;
	private List<IProcedure> procedures;
	private List<IUserType> userTypes;

	public Schema(Database database, String name) {
		super(48, name, database);
		this.database = database;
	}

	public IDatabase getDatabase() {
		return database;
	}

	public String getCatalogName() {
		return null;
	}

	public String getCompleteName(boolean quoted) {
		return quoted ? quote(name) : name;
	}

	/**
	 * Tables (type 1) and views (type 2), from ALL_TABLES and ALL_VIEWS.
	 */
	public ITable[] getTables(IProgressMonitor monitor) throws DataException {
		// The check and the store are separate locked sections, so the query runs without the
		// lock; two threads may both query, and the later store wins.
		synchronized (this) {
			if (tables != null)
				return tables.toArray(new ITable[tables.size()]);
		}
		List<ITable> list = new ArrayList<ITable>();
		// The constant column tags rows 1 for tables and 2 for views, which becomes the Table's
		// type; ORDER BY 1 sorts the combined rows by name.
		List<Object[]> rows = database.query(
				"SELECT TABLE_NAME, 1 FROM ALL_TABLES WHERE OWNER = ? UNION ALL SELECT VIEW_NAME, 2 FROM ALL_VIEWS WHERE OWNER = ? ORDER BY 1", //$NON-NLS-1$
				name, name);
		for (Object[] row : rows)
			list.add(new Table(this, (String) row[0], ((Number) row[1]).intValue()));
		synchronized (this) {
			tables = list;
		}
		return list.toArray(new ITable[list.size()]);
	}

	public IProcedure[] getProcedures(IProgressMonitor monitor) throws DataException {
		synchronized (this) {
			if (procedures != null)
				return procedures.toArray(new IProcedure[procedures.size()]);
		}
		List<IProcedure> list = new ArrayList<IProcedure>();
		List<Object[]> rows = database.query(
				"SELECT OBJECT_NAME, OBJECT_TYPE FROM ALL_OBJECTS WHERE OWNER = ? AND OBJECT_TYPE IN ('PROCEDURE', 'FUNCTION') ORDER BY OBJECT_NAME", //$NON-NLS-1$
				name);
		for (Object[] row : rows)
			list.add(new Procedure(this, (String) row[0], "FUNCTION".equals(row[1]) ? 3 : 2)); //$NON-NLS-1$
		synchronized (this) {
			procedures = list;
		}
		return list.toArray(new IProcedure[list.size()]);
	}

	/**
	 * The user-defined types the driver reports for the schema.
	 */
	public IUserType[] getUserTypes(IProgressMonitor monitor) throws DataException {
		synchronized (this) {
			if (userTypes != null)
				return userTypes.toArray(new IUserType[userTypes.size()]);
		}
		List<IUserType> list = new ArrayList<IUserType>();
		Connection conn = database.requireConnection();
		ResultSet rs = null;
		try {
			// A null types argument asks for every user-defined type kind, and "%" matches all
			// type names.
			rs = conn.getMetaData().getUDTs(null, name, "%", null); //$NON-NLS-1$
			while (rs.next())
				list.add(new UserType(this, rs.getString("TYPE_NAME"), rs.getString("CLASS_NAME"), //$NON-NLS-1$ //$NON-NLS-2$
						rs.getInt("DATA_TYPE"), rs.getShort("BASE_TYPE"), rs.getString("REMARKS"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (SQLException e) {
			// The cache stays null, so the next call tries again.
			throw new DataException(e.getMessage(), e);
		} finally {
			com.m.madmin.core.util.DbUtil.closeQuietly(rs);
		}
		synchronized (this) {
			userTypes = list;
		}
		return list.toArray(new IUserType[list.size()]);
	}

	public IDbElement[] getChildren(IProgressMonitor monitor) throws DataException {
		// Only tables and views are children; procedures and types are read through their own
		// getters.
		return getTables(monitor);
	}

	public synchronized boolean isUpToDate(int type) {
		// The low four bits are masked off, so 65536|3 still reports procedures; 65536 is the
		// value Procedure passes to its super constructor, and any type not listed reports tables.
		switch (type & ~0xf) {
		case 65536:
			return procedures != null;
		case 262144:
			return userTypes != null;
		default:
			return tables != null;
		}
	}

	public void refresh() throws DataException {
		synchronized (this) {
			tables = null;
			procedures = null;
			userTypes = null;
		}
	}

	/**
	 * Table.delete calls this after the drop; when tables are not loaded nothing is removed, since
	 * the next load reads afresh.
	 */
	void tableDeleted(ITable table) {
		synchronized (this) {
			if (tables != null)
				tables.remove(table);
		}
	}
}
