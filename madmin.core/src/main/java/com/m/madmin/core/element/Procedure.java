/*
 * Represents a stored procedure or function of a schema and reads its argument list on the first
 * getColumns call from JDBC getProcedureColumns. The list is cached until refresh clears it. Each
 * metadata row becomes a ProcedureColumn holding the driver's values, and columnType translates
 * the JDBC column kind into the interface's own codes.
 */
package com.m.madmin.core.element;

import com.m.madmin.core.IProcedure;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.util.DbUtil;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A procedure or function of a schema; its arguments come from the driver's metadata.
 */
public class Procedure extends DbElement implements IProcedure {

	private final Schema schema;
	/**
	 * Schema passes 3 for a FUNCTION and 2 for a PROCEDURE.
	 */
	private final int procedureType;
	/**
	 * Null until the first successful getColumns, and again after refresh.
	 */
	private IProcedureColumn[] columns;

	public Procedure(Schema schema, String name, int procedureType) {
		super(65536, name, schema);
		this.schema = schema;
		this.procedureType = procedureType;
	}

	public int getProcedureType() {
		return procedureType;
	}

	public String getRemarks() {
		return null;
	}

	/**
	 * Synchronized, so a second caller waits and then gets the cached array; every caller gets the
	 * same array instance.
	 */
	public synchronized IProcedureColumn[] getColumns(IProgressMonitor monitor) throws DataException {
		if (columns != null)
			return columns;
		List<IProcedureColumn> list = new ArrayList<IProcedureColumn>();
		ResultSet rs = null;
		try {
			Database database = (Database) schema.getDatabase();
			// The catalog is null, and the "%" pattern asks for all of the procedure's columns.
			rs = database.requireConnection().getMetaData().getProcedureColumns(null, schema.getName(), name, "%"); //$NON-NLS-1$
			while (rs.next()) {
				list.add(new ProcedureColumn(this, rs.getString("COLUMN_NAME"), columnType(rs.getShort("COLUMN_TYPE")), //$NON-NLS-1$ //$NON-NLS-2$
						rs.getInt("DATA_TYPE"), rs.getString("TYPE_NAME"), rs.getInt("LENGTH"), rs.getInt("SCALE"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						rs.getInt("RADIX"), rs.getShort("NULLABLE") != DatabaseMetaData.procedureNoNulls, //$NON-NLS-1$ //$NON-NLS-2$
						rs.getString("REMARKS"))); //$NON-NLS-1$
			}
		} catch (SQLException e) {
			// The cache stays null on failure, so the next call reads again.
			throw new DataException(e.getMessage(), e);
		} finally {
			// Closed whether the read succeeded or failed.
			DbUtil.closeQuietly(rs);
		}
		columns = list.toArray(new IProcedureColumn[list.size()]);
		return columns;
	}

	/**
	 * The column type codes of IProcedureColumn for JDBC's procedureColumn codes.
	 */
	static int columnType(short jdbcType) {
		// For example, procedureColumnOut gives 3, and procedureColumnUnknown or any other code
		// gives 1.
		switch (jdbcType) {
		case DatabaseMetaData.procedureColumnIn:
			return 2;
		case DatabaseMetaData.procedureColumnOut:
			return 3;
		case DatabaseMetaData.procedureColumnInOut:
			return 4;
		case DatabaseMetaData.procedureColumnReturn:
			return 5;
		case DatabaseMetaData.procedureColumnResult:
			return 6;
		default:
			return 1;
		}
	}

	public void refresh() {
		synchronized (this) {
			// Only drops the cache; the next getColumns queries the driver again.
			columns = null;
		}
	}

	public boolean isUpToDate(int type) {
		// Ignores type and says whether the argument list is loaded.
		return columns != null;
	}

	static class ProcedureColumn extends DbElement implements IProcedureColumn {

		private final int columnType;
		private final int dataType;
		private final String typeName;
		private final int length;
		private final int scale;
		private final int radix;
		private final boolean nullable;
		private final String remarks;

		ProcedureColumn(Procedure procedure, String name, int columnType, int dataType, String typeName, int length,
				int scale, int radix, boolean nullable, String remarks) {
			super(131072, name, procedure.schema);
			this.columnType = columnType;
			this.dataType = dataType;
			this.typeName = typeName;
			this.length = length;
			this.scale = scale;
			this.radix = radix;
			this.nullable = nullable;
			this.remarks = remarks;
		}

		public int getColumnType() {
			return columnType;
		}

		public int getDataType() {
			return dataType;
		}

		public String getTypeName() {
			return typeName;
		}

		public int getLength() {
			return length;
		}

		public int getScale() {
			return scale;
		}

		public int getRadix() {
			return radix;
		}

		public boolean isNullable() {
			return nullable;
		}

		public String getRemarks() {
			return remarks;
		}
	}
}
