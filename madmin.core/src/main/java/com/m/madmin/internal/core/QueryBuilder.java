/*
 * Turns Java values and table metadata into SQL text. Every value enters the SQL through literal,
 * which picks a form by the value's class and the column's type code. The three createExpression
 * overloads build condition leaves and join them; a null from one drops out when joined.
 * buildCreateTableStatement and buildInsertStatement assemble whole statements from columns, keys
 * and values using typeOf and columnNames. The class holds no state.
 */
package com.m.madmin.internal.core;

import com.m.madmin.core.IColumnPair;
import com.m.madmin.core.IExpression;
import com.m.madmin.core.IForeignKeyRef;
import com.m.madmin.core.IPrimaryKeyRef;
import com.m.madmin.core.IQueryBuilder;
import com.m.madmin.core.element.DbElement;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.util.CoreUtil;

import java.sql.Types;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Builds the SQL of the Oracle dialect, which the internal family shares.
 */
public class QueryBuilder implements IQueryBuilder {

	/**
	 * Immutable holder of a condition's SQL text; getValue and toString both return it, and the
	 * joining overload concatenates getValue of both sides.
	 */
	private static class Expression implements IExpression {
		private final String value;

		Expression(String value) {
			this.value = value;
		}

		public Object getValue() {
			return value;
		}

		public String toString() {
			return value;
		}
	}

	/**
	 * Quoting goes through DbElement.quote, so identifiers here and in getCompleteName(quoted) are
	 * quoted the same way.
	 */
	private static String name(String name, boolean quoted) {
		return quoted ? DbElement.quote(name) : name;
	}

	/**
	 * A value as an SQL literal for a column of the given java.sql.Types code.
	 */
	public static String literal(Object value, int dataType) {
		if (value == null)
			return "NULL"; //$NON-NLS-1$
		// Booleans come out as true or false unquoted.
		if (value instanceof Number || value instanceof Boolean)
			return String.valueOf(value);
		// Timestamp must be tested before Date because it extends java.util.Date; otherwise it
		// would fall into TO_DATE and lose its fractional seconds.
		if (value instanceof java.sql.Timestamp)
			return "TIMESTAMP '" + value + "'"; //$NON-NLS-1$ //$NON-NLS-2$
		// Plain dates are formatted to whole seconds in the JVM's default time zone and parsed
		// back with a matching Oracle mask.
		if (value instanceof java.util.Date)
			return "TO_DATE('" + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((java.util.Date) value) //$NON-NLS-1$ //$NON-NLS-2$
					+ "', 'YYYY-MM-DD HH24:MI:SS')"; //$NON-NLS-1$
		// Each byte becomes two uppercase hex digits, so {0x0A, 0xFF} gives HEXTORAW('0AFF');
		// masking with 0xff keeps negative bytes from sign-extending.
		if (value instanceof byte[]) {
			StringBuilder sb = new StringBuilder("HEXTORAW('"); //$NON-NLS-1$
			for (byte b : (byte[]) value)
				sb.append(String.format("%02X", b & 0xff)); //$NON-NLS-1$
			return sb.append("')").toString(); //$NON-NLS-1$
		}
		String text = String.valueOf(value);
		// A string bound for a numeric column is emitted unquoted only when it looks like a
		// number. For example, " 12.5 " gives 12.5, "1e3" gives 1e3, and "abc" falls through and
		// is quoted.
		if ((CoreUtil.isInteger(dataType) || CoreUtil.isFloatingPoint(dataType)) && text.trim().matches("[-+]?[0-9]*\\.?[0-9]+([eE][-+]?[0-9]+)?")) //$NON-NLS-1$
			return text.trim();
		// Every other value is quoted after CoreUtil.replace turns each single quote into two, so
		// O'Brien becomes 'O''Brien'.
		return '\'' + CoreUtil.replace(text, "'", "''", 0) + '\''; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public IExpression createExpression(IColumn column, Object value, int operator, boolean quoted) {
		String col = name(column.getName(), quoted);
		// A null value always gives a null test: IS NOT NULL for NOT_EQUAL and IS NULL for any
		// other operator, because = NULL never matches in SQL.
		if (value == null || operator == IS_NULL)
			return new Expression(col + (operator == NOT_EQUAL ? " IS NOT NULL" : " IS NULL")); //$NON-NLS-1$ //$NON-NLS-2$
		String lit = literal(value, column.getDataType());
		switch (operator) {
		case NOT_EQUAL:
			return new Expression(col + " <> " + lit); //$NON-NLS-1$
		case GREATER:
			return new Expression(col + " > " + lit); //$NON-NLS-1$
		case LESS:
			return new Expression(col + " < " + lit); //$NON-NLS-1$
		// LIKE takes the value as the pattern unchanged, so the caller supplies the wildcards; the
		// value is quoted as text whatever the column type.
		case LIKE:
			return new Expression(col + " LIKE " + literal(String.valueOf(value), Types.VARCHAR)); //$NON-NLS-1$
		// CONTAINS wraps the value in % on both sides, so a value of ab gives COL LIKE '%ab%'.
		case CONTAINS:
			return new Expression(col + " LIKE " + literal("%" + value + "%", Types.VARCHAR)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Every operator not listed, EQUAL included, falls back to equality, e.g. AGE with 5 gives
		// AGE = 5.
		default:
			return new Expression(col + " = " + lit); //$NON-NLS-1$
		}
	}

	public IExpression createExpression(IColumn column, Object value, int operator, int typeMask,
			boolean caseSensitive, boolean exactMatch, boolean quoted) {
		String col = name(column.getName(), quoted);
		String text = String.valueOf(value);
		switch (typeMask) {
		// Type masks 2 and 8 accept only number-shaped text. Anything else returns null, which the
		// joining overload then skips, so that column drops out of the search.
		case 2:
		case 8:
			if (!text.trim().matches("[-+]?[0-9]*\\.?[0-9]+([eE][-+]?[0-9]+)?")) //$NON-NLS-1$
				return null;
			return new Expression(col + " = " + text.trim()); //$NON-NLS-1$
		// For mask 4 the column's hex form is compared with the upper-cased search text: with =
		// when exactMatch is set, otherwise as LIKE '%TEXT%'.
		case 4:
			return new Expression("RAWTOHEX(" + col + ") " + (exactMatch ? "= " : "LIKE ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					+ literal(exactMatch ? text.toUpperCase() : "%" + text.toUpperCase() + "%", Types.VARCHAR)); //$NON-NLS-1$ //$NON-NLS-2$
		default:
			// Case-insensitive search upper-cases both sides, so smi with CONTAINS gives
			// UPPER(NAME) LIKE '%SMI%'.
			String left = caseSensitive ? col : "UPPER(" + col + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			String pattern = caseSensitive ? text : text.toUpperCase();
			// CONTAINS with exactMatch keeps LIKE but adds no wildcards, which behaves as equality
			// unless the text holds % or _.
			if (operator == CONTAINS && !exactMatch)
				pattern = "%" + pattern + "%"; //$NON-NLS-1$ //$NON-NLS-2$
			return new Expression(left + (operator == CONTAINS || operator == LIKE ? " LIKE " : " = ") //$NON-NLS-1$ //$NON-NLS-2$
					+ literal(pattern, Types.VARCHAR));
		}
	}

	public IExpression createExpression(IExpression left, IExpression right, int operator, boolean bracket) {
		// A null side yields the other side unchanged, so callers can fold a list of possibly null
		// conditions starting from null.
		if (left == null)
			return right;
		if (right == null)
			return left;
		String op = operator == OR ? " OR " : " AND "; //$NON-NLS-1$ //$NON-NLS-2$
		String text = left.getValue() + op + right.getValue();
		// Without bracket an OR join loses its grouping once it is ANDed further, so (A = 1 OR B =
		// 2) needs bracket set.
		return new Expression(bracket ? '(' + text + ')' : text);
	}

	/**
	 * The names are joined with ", "; an empty array gives an empty string.
	 */
	private static String columnNames(IColumn[] columns, boolean quoted) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < columns.length; i++) {
			if (i > 0)
				sb.append(", "); //$NON-NLS-1$
			sb.append(name(columns[i].getName(), quoted));
		}
		return sb.toString();
	}

	private static String typeOf(IColumn column) {
		String type = column.getTypeName();
		// Without a type name, the name is derived from the JDBC type code through
		// CoreUtil.getTypeString.
		if (type == null)
			type = CoreUtil.getTypeString(column.getDataType());
		// A type name that already carries a size, such as VARCHAR2(20 CHAR), is used as it is.
		if (type.indexOf('(') >= 0)
			return type;
		switch (column.getDataType()) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.VARBINARY:
			// Character and VARBINARY types always get their length, e.g. VARCHAR2 with length 30
			// gives VARCHAR2(30).
			return type + '(' + column.getLength() + ')';
		case Types.NUMERIC:
		case Types.DECIMAL:
			// NUMERIC and DECIMAL get a precision only when the length is positive; the scale is
			// added only when positive. Length 10 with scale 2 gives NUMBER(10,2), scale 0 gives
			// NUMBER(10), and length 0 gives the bare name.
			if (column.getLength() <= 0)
				return type;
			return type + '(' + column.getLength() + (column.getScale() > 0 ? "," + column.getScale() : "") + ')'; //$NON-NLS-1$ //$NON-NLS-2$
		default:
			return type;
		}
	}

	public String buildCreateTableStatement(ITable table, boolean withPrimaryKey, boolean withForeignKeys,
			boolean quoted, IProgressMonitor monitor) throws DataException {
		IColumn[] columns = table.getColumns(monitor);
		StringBuilder sb = new StringBuilder("CREATE TABLE "); //$NON-NLS-1$
		sb.append(table.getCompleteName(quoted)).append(" (\n"); //$NON-NLS-1$
		for (int i = 0; i < columns.length; i++) {
			if (i > 0)
				sb.append(",\n"); //$NON-NLS-1$
			sb.append("  ").append(name(columns[i].getName(), quoted)).append(' ').append(typeOf(columns[i])); //$NON-NLS-1$
			// The default text is trimmed and inserted raw, not passed through literal, because it
			// is already an SQL expression.
			if (columns[i].getDefaultValue() != null)
				sb.append(" DEFAULT ").append(columns[i].getDefaultValue().trim()); //$NON-NLS-1$
			if (!columns[i].isNullable())
				sb.append(" NOT NULL"); //$NON-NLS-1$
		}
		if (withPrimaryKey) {
			IPrimaryKeyRef[] pks = table.getPrimaryKeyRefs(monitor);
			for (int i = 0; i < pks.length; i++) {
				IColumnPair[] pairs = pks[i].getPairs();
				// A key without column pairs is skipped, since PRIMARY KEY () would be invalid
				// SQL.
				if (pairs.length == 0)
					continue;
				IColumn[] cols = new IColumn[pairs.length];
				for (int j = 0; j < pairs.length; j++)
					cols[j] = pairs[j].getReferrer();
				sb.append(",\n  CONSTRAINT ").append(name(pks[i].getName(), quoted)).append(" PRIMARY KEY (") //$NON-NLS-1$ //$NON-NLS-2$
						.append(columnNames(cols, quoted)).append(')');
			}
		}
		if (withForeignKeys) {
			IForeignKeyRef[] fks = table.getForeignKeyRefs(monitor);
			for (int i = 0; i < fks.length; i++) {
				IColumnPair[] pairs = fks[i].getPairs();
				// A foreign key is skipped when it has no pairs or its referenced key is unknown,
				// since no REFERENCES clause could be built.
				if (pairs.length == 0 || fks[i].getReference() == null)
					continue;
				IColumn[] referrers = new IColumn[pairs.length];
				IColumn[] origins = new IColumn[pairs.length];
				for (int j = 0; j < pairs.length; j++) {
					referrers[j] = pairs[j].getReferrer();
					origins[j] = pairs[j].getOrigin();
				}
				sb.append(",\n  CONSTRAINT ").append(name(fks[i].getName(), quoted)).append(" FOREIGN KEY (") //$NON-NLS-1$ //$NON-NLS-2$
						.append(columnNames(referrers, quoted)).append(") REFERENCES ") //$NON-NLS-1$
						.append(fks[i].getReference().getTable().getCompleteName(quoted)).append(" (") //$NON-NLS-1$
						.append(columnNames(origins, quoted)).append(')');
				// Only CASCADE and SET NULL delete rules are written; any other rule leaves the
				// clause out and so takes the database default.
				if (fks[i].getDeleteRule() == java.sql.DatabaseMetaData.importedKeyCascade)
					sb.append(" ON DELETE CASCADE"); //$NON-NLS-1$
				else if (fks[i].getDeleteRule() == java.sql.DatabaseMetaData.importedKeySetNull)
					sb.append(" ON DELETE SET NULL"); //$NON-NLS-1$
			}
		}
		// The statement ends with the closing parenthesis on its own line and no semicolon.
		sb.append("\n)"); //$NON-NLS-1$
		return sb.toString();
	}

	/**
	 * INSERT INTO table [(columns)] VALUES (literals)[;]
	 */
	public String buildInsertStatement(ITable table, Object[] values, boolean quoted, boolean withColumnNames,
			boolean withTerminator) throws DataException {
		IColumn[] columns = table.getColumns();
		// Pairing stops at the shorter array, so extra values or extra columns are dropped. Three
		// columns with values {1, "x"} give INSERT INTO T (A, B) VALUES (1, 'x').
		int n = Math.min(columns.length, values.length);
		StringBuilder sb = new StringBuilder("INSERT INTO "); //$NON-NLS-1$
		sb.append(table.getCompleteName(quoted));
		if (withColumnNames) {
			IColumn[] cols = new IColumn[n];
			// Only the first n columns are named, matching the number of literals.
			System.arraycopy(columns, 0, cols, 0, n);
			sb.append(" (").append(columnNames(cols, quoted)).append(')'); //$NON-NLS-1$
		}
		sb.append(" VALUES ("); //$NON-NLS-1$
		for (int i = 0; i < n; i++) {
			if (i > 0)
				sb.append(", "); //$NON-NLS-1$
			sb.append(literal(values[i], columns[i].getDataType()));
		}
		sb.append(')');
		if (withTerminator)
			sb.append(';');
		return sb.toString();
	}
}
