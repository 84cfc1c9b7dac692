package com.m.madmin.core.element;

import com.m.madmin.core.IContentFilter;
import com.m.madmin.core.IContentObserver;
import com.m.madmin.core.IForeignKeyRef;
import com.m.madmin.core.IIndex;
import com.m.madmin.core.IPrimaryKeyRef;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.preference.CorePreferences;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.internal.core.StateChangeEvent;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A table or view of a schema, or (dynamic) the result of a statement the user ran. The rows of
 * the last content read stay in an open result set until flush.
 */
public class Table extends Container implements ITable {

	/** The markers of LOB values in the content rows, which the table editor's grid parses. */
	private static final String BLOB_DATA = "@DataType:Blob"; //$NON-NLS-1$
	private static final String CLOB_DATA = "@DataType:Clob"; //$NON-NLS-1$
	private static final String NCLOB_DATA = "@DataType:NClob"; //$NON-NLS-1$

	private final Database database;
	private final Schema schema;
	private final int tableType;
	private final String sql;
	private List<IColumn> columns;
	private List<IIndex> indexes;
	private List<IPrimaryKeyRef> primaryKeyRefs;
	private List<IForeignKeyRef> foreignKeyRefs;
	private boolean hasContent;
	private int rowCount;
	private int updateCount = -1;
	private Statement statement;
	private ResultSet resultSet;

	public Table(Schema schema, String name, int tableType) {
		super(256, name, schema);
		this.database = (Database) schema.getDatabase();
		this.schema = schema;
		this.tableType = tableType;
		this.sql = null;
	}

	/**
	 * The result of running sql (a persisted query when kept).
	 */
	public Table(Database database, String sql) {
		super(265, sql, database);
		this.database = database;
		this.schema = null;
		this.tableType = 0;
		this.sql = sql;
	}

	public IDatabase getDatabase() {
		return database;
	}

	public String getCatalogName() {
		return null;
	}

	public String getSchemaName() {
		return schema != null ? schema.getName() : null;
	}

	public int getTableType() {
		return tableType;
	}

	public String getRemarks() {
		return null;
	}

	public boolean isDynamic() {
		return sql != null;
	}

	public String getCompleteName(boolean quoted) {
		if (sql != null)
			return sql;
		return quoted ? quote(schema.getName()) + '.' + quote(name) : schema.getName() + '.' + name;
	}

	/**
	 * Runs the statement of a dynamic table: a query keeps its result set open as the content,
	 * any other statement gives the update count.
	 */
	void executeStatement(String statementText) throws DataException {
		Connection conn = database.requireConnection();
		flush();
		Statement stmt = null;
		try {
			database.fireMessage(this, statementText);
			stmt = conn.createStatement();
			if (stmt.execute(statementText)) {
				ResultSet rs = stmt.getResultSet();
				synchronized (this) {
					statement = stmt;
					resultSet = rs;
					hasContent = true;
					columns = columnsOf(rs.getMetaData());
				}
				stmt = null;
			} else {
				updateCount = stmt.getUpdateCount();
				hasContent = false;
			}
		} catch (SQLException e) {
			throw new DataException(e.getMessage(), e, statementText);
		} finally {
			DbUtil.closeQuietly(stmt);
		}
	}

	private List<IColumn> columnsOf(ResultSetMetaData meta) throws SQLException {
		List<IColumn> list = new ArrayList<IColumn>();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			int length = meta.getPrecision(i) > 0 ? meta.getPrecision(i) : meta.getColumnDisplaySize(i);
			list.add(new Column(this, meta.getColumnLabel(i), meta.getColumnTypeName(i), meta.getColumnType(i), length,
					meta.getScale(i), meta.isNullable(i) != ResultSetMetaData.columnNoNulls, null, null));
		}
		return list;
	}

	public synchronized ResultSet getResultSet() {
		return resultSet;
	}

	public IColumn[] getColumns() throws DataException {
		return getColumns(null);
	}

	/**
	 * The columns from ALL_TAB_COLUMNS, with their key flags from ALL_CONSTRAINTS.
	 */
	public IColumn[] getColumns(IProgressMonitor monitor) throws DataException {
		synchronized (this) {
			if (columns != null)
				return columns.toArray(new IColumn[columns.size()]);
		}
		List<IColumn> list = new ArrayList<IColumn>();
		if (sql != null) {
			// a statement's result: the columns of its result set
			ResultSet rs = getResultSet();
			if (rs != null) {
				try {
					list = columnsOf(rs.getMetaData());
				} catch (SQLException e) {
					throw new DataException(e.getMessage(), e);
				}
			}
		} else {
			boolean showPrimaryKeys = CorePreferences.getBoolean(CorePreferences.SHOW_PRIMARY_KEYS);
			boolean showForeignKeys = CorePreferences.getBoolean(CorePreferences.SHOW_FOREIGN_KEYS);
			boolean showIndexes = CorePreferences.getBoolean(CorePreferences.SHOW_INDEXES);
			Map<String, String> keys = new HashMap<String, String>();
			List<Object[]> keyRows = database.query(
					"SELECT CC.COLUMN_NAME, C.CONSTRAINT_TYPE FROM ALL_CONSTRAINTS C, ALL_CONS_COLUMNS CC WHERE C.OWNER = ? AND C.TABLE_NAME = ? AND C.CONSTRAINT_TYPE IN ('P', 'R', 'U') AND CC.OWNER = C.OWNER AND CC.CONSTRAINT_NAME = C.CONSTRAINT_NAME", //$NON-NLS-1$
					schema.getName(), name);
			for (Object[] row : keyRows) {
				String old = keys.get(row[0]);
				keys.put((String) row[0], (old == null ? "" : old) + row[1]); //$NON-NLS-1$
			}
			List<Object[]> rows = database.query(
					"SELECT COLUMN_NAME, DATA_TYPE, DATA_LENGTH, DATA_PRECISION, DATA_SCALE, NULLABLE, DATA_DEFAULT FROM ALL_TAB_COLUMNS WHERE OWNER = ? AND TABLE_NAME = ? ORDER BY COLUMN_ID", //$NON-NLS-1$
					schema.getName(), name);
			for (Object[] row : rows) {
				String typeName = (String) row[1];
				int length = row[3] != null ? ((Number) row[3]).intValue() : row[2] != null ? ((Number) row[2]).intValue() : 0;
				int scale = row[4] != null ? ((Number) row[4]).intValue() : 0;
				Column column = new Column(this, (String) row[0], typeName, toJdbcType(typeName, scale), length, scale,
						"Y".equals(row[5]), row[6] != null ? String.valueOf(row[6]) : null, null); //$NON-NLS-1$
				String key = keys.get(row[0]);
				if (key != null)
					column.setKeys(showPrimaryKeys && key.indexOf('P') >= 0, showForeignKeys && key.indexOf('R') >= 0,
							showIndexes && (key.indexOf('U') >= 0 || key.indexOf('P') >= 0));
				list.add(column);
			}
		}
		synchronized (this) {
			if (columns == null)
				columns = list;
			return columns.toArray(new IColumn[columns.size()]);
		}
	}

	/**
	 * The java.sql.Types code of a data dictionary type name.
	 */
	public static int toJdbcType(String typeName, int scale) {
		if (typeName == null)
			return Types.OTHER;
		String t = typeName.toUpperCase();
		if (t.startsWith("TIMESTAMP")) //$NON-NLS-1$
			return Types.TIMESTAMP;
		if (t.startsWith("INTERVAL")) //$NON-NLS-1$
			return Types.OTHER;
		int paren = t.indexOf('(');
		if (paren > 0)
			t = t.substring(0, paren).trim();
		if (t.equals("VARCHAR2") || t.equals("VARCHAR")) return Types.VARCHAR; //$NON-NLS-1$ //$NON-NLS-2$
		if (t.equals("NVARCHAR2") || t.equals("NVARCHAR")) return Types.NVARCHAR; //$NON-NLS-1$ //$NON-NLS-2$
		if (t.equals("CHAR")) return Types.CHAR; //$NON-NLS-1$
		if (t.equals("NCHAR")) return Types.NCHAR; //$NON-NLS-1$
		if (t.equals("NUMBER") || t.equals("NUMERIC") || t.equals("DECIMAL")) return Types.NUMERIC; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (t.equals("INTEGER") || t.equals("INT")) return Types.INTEGER; //$NON-NLS-1$ //$NON-NLS-2$
		if (t.equals("FLOAT")) return Types.FLOAT; //$NON-NLS-1$
		if (t.equals("BINARY_FLOAT")) return Types.REAL; //$NON-NLS-1$
		if (t.equals("BINARY_DOUBLE")) return Types.DOUBLE; //$NON-NLS-1$
		if (t.equals("DATE")) return Types.DATE; //$NON-NLS-1$
		if (t.equals("TIME")) return Types.TIME; //$NON-NLS-1$
		if (t.equals("CLOB")) return Types.CLOB; //$NON-NLS-1$
		if (t.equals("NCLOB")) return Types.NCLOB; //$NON-NLS-1$
		if (t.equals("BLOB")) return Types.BLOB; //$NON-NLS-1$
		if (t.equals("RAW")) return Types.VARBINARY; //$NON-NLS-1$
		if (t.equals("LONG RAW")) return Types.LONGVARBINARY; //$NON-NLS-1$
		if (t.equals("LONG")) return Types.LONGVARCHAR; //$NON-NLS-1$
		if (t.equals("ROWID") || t.equals("UROWID")) return Types.ROWID; //$NON-NLS-1$ //$NON-NLS-2$
		return Types.OTHER;
	}

	public IIndex[] getIndexes() throws DataException {
		return getIndexes(null);
	}

	/**
	 * The indexes from ALL_INDEXES and ALL_IND_COLUMNS; the primary key's index has type 9.
	 */
	public IIndex[] getIndexes(IProgressMonitor monitor) throws DataException {
		synchronized (this) {
			if (indexes != null)
				return indexes.toArray(new IIndex[indexes.size()]);
		}
		List<IIndex> list = new ArrayList<IIndex>();
		if (sql == null) {
			List<Object[]> pk = database.query(
					"SELECT INDEX_NAME FROM ALL_CONSTRAINTS WHERE OWNER = ? AND TABLE_NAME = ? AND CONSTRAINT_TYPE = 'P'", //$NON-NLS-1$
					schema.getName(), name);
			String pkIndex = pk.isEmpty() ? null : (String) pk.get(0)[0];
			List<Object[]> rows = database.query(
					"SELECT I.INDEX_NAME, I.UNIQUENESS, I.DISTINCT_KEYS, I.LEAF_BLOCKS, C.COLUMN_NAME, C.COLUMN_POSITION, C.DESCEND FROM ALL_INDEXES I, ALL_IND_COLUMNS C WHERE I.TABLE_OWNER = ? AND I.TABLE_NAME = ? AND C.INDEX_OWNER = I.OWNER AND C.INDEX_NAME = I.INDEX_NAME ORDER BY I.INDEX_NAME, C.COLUMN_POSITION", //$NON-NLS-1$
					schema.getName(), name);
			IColumn[] cols = getColumns(monitor);
			Index current = null;
			for (Object[] row : rows) {
				String indexName = (String) row[0];
				if (current == null || !current.getName().equals(indexName)) {
					short indexType = indexName.equals(pkIndex) ? IIndex.PRIMARY_KEY_INDEX : java.sql.DatabaseMetaData.tableIndexOther;
					current = new Index(this, indexName, "UNIQUE".equals(row[1]), indexType, //$NON-NLS-1$
							row[2] != null ? ((Number) row[2]).intValue() : 0, row[3] != null ? ((Number) row[3]).intValue() : 0);
					list.add(current);
				}
				IColumn column = find(cols, (String) row[4]);
				current.addColumn((String) row[4], column, ((Number) row[5]).shortValue(), "DESC".equals(row[6]) ? 'D' : 'A'); //$NON-NLS-1$
			}
		}
		synchronized (this) {
			if (indexes == null)
				indexes = list;
			return indexes.toArray(new IIndex[indexes.size()]);
		}
	}

	static IColumn find(IColumn[] columns, String name) {
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].getName().equals(name))
				return columns[i];
		}
		return null;
	}

	/**
	 * The table's primary key, with the tables whose foreign keys refer to it.
	 */
	public IPrimaryKeyRef[] getPrimaryKeyRefs(IProgressMonitor monitor) throws DataException {
		synchronized (this) {
			if (primaryKeyRefs != null)
				return primaryKeyRefs.toArray(new IPrimaryKeyRef[primaryKeyRefs.size()]);
		}
		List<IPrimaryKeyRef> list = new ArrayList<IPrimaryKeyRef>();
		if (sql == null) {
			List<Object[]> rows = database.query(
					"SELECT CONSTRAINT_NAME, \"DEFERRABLE\", DEFERRED FROM ALL_CONSTRAINTS WHERE OWNER = ? AND TABLE_NAME = ? AND CONSTRAINT_TYPE = 'P'", //$NON-NLS-1$
					schema.getName(), name);
			for (Object[] row : rows) {
				KeyRef.PrimaryKeyRef ref = new KeyRef.PrimaryKeyRef(this, (String) row[0], KeyRef.deferrability(row[1], row[2]));
				ref.load();
				list.add(ref);
			}
		}
		synchronized (this) {
			if (primaryKeyRefs == null)
				primaryKeyRefs = list;
			return primaryKeyRefs.toArray(new IPrimaryKeyRef[primaryKeyRefs.size()]);
		}
	}

	/**
	 * The table's foreign keys, each with the table it refers to.
	 */
	public IForeignKeyRef[] getForeignKeyRefs(IProgressMonitor monitor) throws DataException {
		synchronized (this) {
			if (foreignKeyRefs != null)
				return foreignKeyRefs.toArray(new IForeignKeyRef[foreignKeyRefs.size()]);
		}
		List<IForeignKeyRef> list = new ArrayList<IForeignKeyRef>();
		if (sql == null) {
			List<Object[]> rows = database.query(
					"SELECT CONSTRAINT_NAME, R_OWNER, R_CONSTRAINT_NAME, DELETE_RULE, \"DEFERRABLE\", DEFERRED FROM ALL_CONSTRAINTS WHERE OWNER = ? AND TABLE_NAME = ? AND CONSTRAINT_TYPE = 'R' ORDER BY CONSTRAINT_NAME", //$NON-NLS-1$
					schema.getName(), name);
			for (Object[] row : rows) {
				KeyRef.ForeignKeyRef ref = new KeyRef.ForeignKeyRef(this, (String) row[0], (String) row[1], (String) row[2],
						KeyRef.deleteRule((String) row[3]), KeyRef.deferrability(row[4], row[5]));
				ref.load();
				list.add(ref);
			}
		}
		synchronized (this) {
			if (foreignKeyRefs == null)
				foreignKeyRefs = list;
			return foreignKeyRefs.toArray(new IForeignKeyRef[foreignKeyRefs.size()]);
		}
	}

	public IDbElement[] getChildren(IProgressMonitor monitor) throws DataException {
		return getColumns(monitor);
	}

	public synchronized boolean isUpToDate(int type) {
		switch (type & ~0xf) {
		case 1024:
			return indexes != null;
		case 2048:
			return primaryKeyRefs != null;
		case 4096:
			return foreignKeyRefs != null;
		default:
			return columns != null;
		}
	}

	public void refresh() throws DataException {
		synchronized (this) {
			if (sql == null)
				columns = null;
			indexes = null;
			primaryKeyRefs = null;
			foreignKeyRefs = null;
		}
	}

	/**
	 * Whether the table has rows to show: a table or view always, a statement's result when
	 * the statement was a query.
	 */
	public synchronized boolean hasContent() {
		return sql == null || hasContent;
	}

	public synchronized int getRowCount() {
		return rowCount;
	}

	public synchronized int getUpdateCount() {
		return updateCount;
	}

	public synchronized void flush() {
		DbUtil.closeQuietly(resultSet);
		DbUtil.closeQuietly(statement);
		resultSet = null;
		statement = null;
	}

	/**
	 * The select statement of getContent.
	 */
	String buildContentQuery(IContentFilter filter, boolean distinct, int[] sortIndexes, boolean[] ascendings) {
		StringBuilder sb = new StringBuilder("SELECT "); //$NON-NLS-1$
		if (distinct)
			sb.append("DISTINCT "); //$NON-NLS-1$
		String columnList = filter != null ? filter.getColumnList() : null;
		if (columnList != null && columnList.length() > 0)
			sb.append(columnList);
		else if (hasRowId(distinct))
			sb.append(getCompleteName(true)).append(".*, ROWID"); //$NON-NLS-1$
		else
			sb.append('*');
		sb.append(" FROM "); //$NON-NLS-1$
		if (sql != null)
			sb.append('(').append(sql).append(')');
		else
			sb.append(getCompleteName(true));
		String where = filter != null ? filter.getWhereClause() : null;
		if (where != null && where.trim().length() > 0)
			sb.append(" WHERE ").append(where); //$NON-NLS-1$
		if (sortIndexes != null && sortIndexes.length > 0) {
			sb.append(" ORDER BY "); //$NON-NLS-1$
			for (int i = 0; i < sortIndexes.length; i++) {
				if (i > 0)
					sb.append(", "); //$NON-NLS-1$
				sb.append(sortIndexes[i] + 1);
				if (ascendings != null && i < ascendings.length && !ascendings[i])
					sb.append(" DESC"); //$NON-NLS-1$
			}
		}
		return sb.toString();
	}

	/**
	 * Whether the rows of a whole-row content read end with the ROWID, which the table editor's
	 * LOB dialog writes back by: rows of a table (not a view or a statement's result), not
	 * distinct.
	 */
	private boolean hasRowId(boolean distinct) {
		return sql == null && tableType == 1 && !distinct;
	}

	/**
	 * The value the table editor shows for column i of the current row: LOBs as their marker
	 * ("@DataType:Blob", "@DataType:Clob" or "@DataType:NClob"; a CLOB's marker is followed by ':'
	 * and its first 100 characters when it is not null), the ROWID as text, anything else as
	 * read.
	 */
	private static Object contentValue(ResultSet rs, ResultSetMetaData meta, int i) throws SQLException {
		switch (meta.getColumnType(i)) {
		case Types.BLOB:
			return BLOB_DATA;
		case Types.CLOB:
		case Types.NCLOB:
			String marker = meta.getColumnType(i) == Types.NCLOB || "NCLOB".equals(meta.getColumnTypeName(i)) ? NCLOB_DATA : CLOB_DATA; //$NON-NLS-1$
			Clob clob = rs.getClob(i);
			if (clob == null)
				return marker;
			return marker + ':' + clob.getSubString(1, (int) Math.min(100, clob.length()));
		case Types.ROWID:
			return rs.getString(i);
		default:
			return rs.getObject(i);
		}
	}

	public void getContent(final IContentObserver observer, IContentFilter filter, boolean distinct,
			final int fromIndex, final int toIndex, int[] sortIndexes, boolean[] ascendings, final int maxRowCount,
			final boolean maxRowEnabled, boolean async) {
		final String query = buildContentQuery(filter, distinct, sortIndexes, ascendings);
		if (!async) {
			readContent(observer, query, fromIndex, toIndex, maxRowCount, maxRowEnabled);
			return;
		}
		Thread reader = new Thread("Table content " + getCompleteName(false)) { //$NON-NLS-1$
			public void run() {
				readContent(observer, query, fromIndex, toIndex, maxRowCount, maxRowEnabled);
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	/**
	 * Rows are numbered from 1; the first fromIndex rows are skipped and reading stops after row
	 * toIndex (when positive) or after maxRowCount rows read (when enabled). The row count is the
	 * number of rows the query gives.
	 */
	void readContent(IContentObserver observer, String query, int fromIndex, int toIndex, int maxRowCount,
			boolean maxRowEnabled) {
		int count = 0;
		try {
			Connection conn = database.requireConnection();
			flush();
			database.fireMessage(this, query);
			observer.subProcess(1);
			// scrollable: the LOB dialog moves the kept result set to the row it shows
			Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs;
			try {
				rs = stmt.executeQuery(query);
			} catch (SQLException e) {
				DbUtil.closeQuietly(stmt);
				throw e;
			}
			synchronized (this) {
				statement = stmt;
				resultSet = rs;
			}
			ResultSetMetaData meta = rs.getMetaData();
			int n = meta.getColumnCount();
			observer.subProcess(2);
			while (observer.isConnected() && rs.next()) {
				count++;
				if (count <= fromIndex)
					continue;
				Object[] row = new Object[n];
				for (int i = 0; i < n; i++)
					row[i] = contentValue(rs, meta, i + 1);
				observer.elementRetrieved(row);
				if (toIndex > 0 && count >= toIndex)
					break;
				if (maxRowEnabled && maxRowCount > 0 && count - Math.max(fromIndex, 0) >= maxRowCount)
					break;
			}
			count = rs.last() ? rs.getRow() : 0;
		} catch (SQLException e) {
			observer.handleException(new DataException(e.getMessage(), e, query));
		} catch (DataException e) {
			observer.handleException(e);
		} finally {
			synchronized (this) {
				rowCount = count;
			}
			observer.subProcess(3);
			observer.retrievalDone();
		}
	}

	private String dateExpression(IColumn column, Object value, List<String> formats) {
		if (!(value instanceof String) || formats == null)
			return "?"; //$NON-NLS-1$
		switch (column.getDataType()) {
		case Types.DATE:
			return formats.size() > 0 && formats.get(0) != null ? "TO_DATE(?, '" + formats.get(0).replace("'", "''") + "')" : "?"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		case Types.TIMESTAMP:
			return formats.size() > 1 && formats.get(1) != null ? "TO_TIMESTAMP(?, '" + formats.get(1).replace("'", "''") + "')" : "?"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		case Types.TIME:
			return formats.size() > 2 && formats.get(2) != null ? "TO_DATE(?, '" + formats.get(2).replace("'", "''") + "')" : "?"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		default:
			return "?"; //$NON-NLS-1$
		}
	}

	/**
	 * A statement's result can be changed once the SQL editor has named it owner.object, the one
	 * object its rows come from.
	 */
	private void checkChangeable() throws DataException {
		if (sql != null && name.equals(sql))
			throw new DataException(getName());
	}

	/** The object a change goes to: this table, or the object a statement's result is named by. */
	private String changedName() {
		if (sql == null)
			return getCompleteName(true);
		int dot = name.indexOf('.');
		return quote(name.substring(0, dot)) + '.' + quote(name.substring(dot + 1));
	}

	/**
	 * The condition that finds a row: the primary key columns, or all columns that can be compared
	 * (no LOBs) when there is none or the basic update setting is on. The values to bind are
	 * added to params.
	 */
	private String rowCondition(IColumn[] cols, Object[] row, List<Object> params) {
		List<Integer> keys = new ArrayList<Integer>();
		if (!CorePreferences.getBoolean(CorePreferences.BASIC_UPDATE)) {
			for (int i = 0; i < cols.length; i++) {
				if (cols[i].isPrimaryKey())
					keys.add(Integer.valueOf(i));
			}
		}
		if (keys.isEmpty()) {
			for (int i = 0; i < cols.length; i++) {
				int t = cols[i].getDataType();
				if (t != Types.BLOB && t != Types.CLOB && t != Types.NCLOB && t != Types.LONGVARBINARY && t != Types.LONGVARCHAR)
					keys.add(Integer.valueOf(i));
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Integer k : keys) {
			int i = k.intValue();
			if (sb.length() > 0)
				sb.append(" AND "); //$NON-NLS-1$
			sb.append(quote(cols[i].getName()));
			if (i >= row.length || row[i] == null) {
				sb.append(" IS NULL"); //$NON-NLS-1$
			} else {
				sb.append(" = ?"); //$NON-NLS-1$
				params.add(row[i]);
			}
		}
		return sb.toString();
	}

	private void executeUpdate(String statementText, List<Object> params) throws DataException {
		Connection conn = database.requireConnection();
		PreparedStatement pstmt = null;
		try {
			database.fireMessage(this, statementText);
			pstmt = conn.prepareStatement(statementText);
			for (int i = 0; i < params.size(); i++)
				pstmt.setObject(i + 1, params.get(i));
			int count = pstmt.executeUpdate();
			synchronized (this) {
				updateCount = count;
			}
		} catch (SQLException e) {
			throw new DataException(e.getMessage(), e, statementText);
		} finally {
			DbUtil.closeQuietly(pstmt);
		}
	}

	public void insertRow(Object[] values, ArrayList<String> formats) throws DataException {
		checkChangeable();
		IColumn[] cols = getColumns();
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		for (int i = 0; i < cols.length && i < values.length; i++) {
			if ("ROWID".equals(cols[i].getName())) // the row id a statement's result carries
				continue;
			if (names.length() > 0) {
				names.append(", "); //$NON-NLS-1$
				marks.append(", "); //$NON-NLS-1$
			}
			names.append(quote(cols[i].getName()));
			marks.append(dateExpression(cols[i], values[i], formats));
			params.add(values[i]);
		}
		executeUpdate("INSERT INTO " + changedName() + " (" + names + ") VALUES (" + marks + ")", params); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	public void update(int columnIndex, Object[] row, Object value, ArrayList<String> formats) throws DataException {
		checkChangeable();
		IColumn[] cols = getColumns();
		List<Object> params = new ArrayList<Object>();
		params.add(value);
		String set = quote(cols[columnIndex].getName()) + " = " + dateExpression(cols[columnIndex], value, formats); //$NON-NLS-1$
		String condition = rowCondition(cols, row, params);
		executeUpdate("UPDATE " + changedName() + " SET " + set + " WHERE " + condition, params); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public void deleteRow(Object[] row) throws DataException {
		checkChangeable();
		List<Object> params = new ArrayList<Object>();
		String condition = rowCondition(getColumns(), row, params);
		executeUpdate("DELETE FROM " + changedName() + " WHERE " + condition, params); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void delete() throws DataException {
		checkChangeable();
		executeUpdate((tableType == 2 ? "DROP VIEW " : "DROP TABLE ") + getCompleteName(true), new ArrayList<Object>()); //$NON-NLS-1$ //$NON-NLS-2$
		schema.tableDeleted(this);
		fireStateChanged(new StateChangeEvent(StateChangeEvent.DELETED, this));
	}

	/**
	 * The distinct values of one column, for IColumn.getContent.
	 */
	void getColumnContent(IColumn column, IContentObserver observer, IContentFilter filter, boolean distinct,
			int fromIndex, int toIndex, int maxRowCount, boolean maxRowEnabled, boolean async) {
		String where = filter != null ? filter.getWhereClause() : null;
		getContent(observer, new com.m.madmin.core.ContentFilter(quote(column.getName()), where), distinct, fromIndex,
				toIndex, new int[] { 0 }, new boolean[] { true }, maxRowCount, maxRowEnabled, async);
	}
}
