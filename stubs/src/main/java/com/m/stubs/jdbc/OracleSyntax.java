/*
 * Stand-in for the server's reading of Oracle SQL that H2 has no syntax for or reads otherwise,
 * called by ServerSyntax on the queries and DML the stand-in drivers' connections are given:
 * - outer joins written with (+) in WHERE become LEFT JOINs: each table whose columns carry (+)
 *   is joined, after the tables its conditions name, on those conditions;
 * - a query with [START WITH s] CONNECT BY [NOCYCLE] ... PRIOR ... over one table or subquery
 *   becomes a recursive WITH whose rows carry LEVEL: START WITH's rows (or, without it, every
 *   row) at level 1, then the rows whose condition holds against a row of the level above, as a
 *   server walks them; WHERE, GROUP BY and ORDER BY apply to the rows walked. A chain that has
 *   come round to its start (a loop) stops after as many levels as the table has rows;
 * - DATE - DATE is a number of days (SYS.STANDIN_DAYS), DATE +/- n a DATE (a TIMESTAMP(0) in H2):
 *   the operands' types are asked of H2 by preparing them over the same FROM;
 * - DECODE whose first result is a string gives text, the other results written as VARCHAR;
 * - in ORDER BY, an unqualified name of a select list's column stands for that column;
 * - a column named INTERVAL, DATE, TIME or TIMESTAMP, which H2 reads as a literal's start, is quoted;
 * - CREATE VIEW's closing WITH READ ONLY / WITH CHECK OPTION [CONSTRAINT c] is dropped: H2's views
 *   take no INSERT, UPDATE or DELETE.
 * JSqlParser reads the statement; the rewritten one is its text again. A statement with none of
 * these, or one JSqlParser can't read, is left as written.
 */
package com.m.stubs.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.m.stubs.jdbc.ServerDdl.Tok;

import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.expression.NullValue;
import net.sf.jsqlparser.expression.OracleHierarchicalExpression;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.operators.arithmetic.Addition;
import net.sf.jsqlparser.expression.operators.arithmetic.Subtraction;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.relational.OldOracleJoinBinaryExpression;
import net.sf.jsqlparser.expression.operators.relational.ParenthesedExpressionList;
import net.sf.jsqlparser.expression.operators.relational.SupportsOldOracleJoinSyntax;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.parser.ParseException;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.util.TablesNamesFinder;
import net.sf.jsqlparser.util.deparser.ExpressionDeParser;
import net.sf.jsqlparser.util.deparser.SelectDeParser;
import net.sf.jsqlparser.util.deparser.StatementDeParser;

final class OracleSyntax {

	/** Words H2 reads as the start of a literal (INTERVAL '1' DAY, DATE '...') wherever they stand. */
	private static final Set<String> LITERAL_WORDS = new HashSet<String>(Arrays.asList("INTERVAL", "DATE", "TIME", "TIMESTAMP"));

	private static final Set<String> QUERY_VERBS = new HashSet<String>(Arrays.asList("SELECT", "WITH", "(", "INSERT", "UPDATE",
			"DELETE", "MERGE"));

	/** The parent row's alias in a walk's recursive step. */
	private static final String PARENT = "\"_P\"";

	private OracleSyntax() {
	}

	/** sql as H2 runs it; conn asks H2 the columns and types the rewriting needs. */
	static String rewrite(Connection conn, String sql) {
		List<Tok> t;
		try {
			t = ServerDdl.tokens(sql);
		} catch (SQLException e) {
			return sql;
		}
		if (t.isEmpty())
			return sql;
		if (t.get(0).is("CREATE"))
			return viewOptions(sql, t);
		if (!QUERY_VERBS.contains(t.get(0).up()) || !oracleShapes(t))
			return sql;
		try {
			Statement st = parse(sql);
			Walker found = new Walker();
			found.getTables(st);
			boolean changed = false;
			if (found.hierarchical)
				for (JdbcParameter p : found.parameters)
					p.setUseFixedIndex(true); // a walk repeats its table, and with it the table's parameters
			int walks = 0;
			for (PlainSelect ps : found.selects) {
				changed |= outerJoins(ps) | orderByNames(ps);
				if (ps.getOracleHierarchical() != null)
					changed |= walk(conn, ps, ++walks);
			}
			Walker rewritten = new Walker();
			rewritten.getTables(st);
			Map<Expression, Boolean> dates = new IdentityHashMap<Expression, Boolean>();
			for (Map.Entry<BinaryExpression, PlainSelect> e : rewritten.arithmetic.entrySet()) {
				Boolean days = dateArithmetic(conn, e.getKey(), e.getValue(), dates);
				if (days != null)
					dates.put(e.getKey(), days);
			}
			if (!changed && !found.otherwise && !rewritten.otherwise && dates.isEmpty())
				return sql;
			for (PlainSelect ps : rewritten.selects)
				labels(ps, dates);
			StringBuilder text = new StringBuilder();
			Printer printer = new Printer(dates, text);
			st.accept(new StatementDeParser(printer, (SelectDeParser) printer.getSelectVisitor(), text), null);
			return text.toString();
		} catch (Exception e) {
			return sql; // a statement JSqlParser can't read or walk: H2 says what's wrong with it
		}
	}

	/** JSqlParser's reading without its backtracking "complex" parsing, which can take minutes on a long WHERE. */
	private static Statement parse(String sql) throws ParseException {
		return CCJSqlParserUtil.newParser(sql).withAllowComplexParsing(false).Statement();
	}

	/** A select list's item written otherwise for H2 keeps the column label of the item as written. */
	private static void labels(PlainSelect ps, Map<Expression, Boolean> dates) {
		for (SelectItem<?> item : ps.getSelectItems()) {
			if (item.getAlias() != null || item.getExpression() instanceof AllColumns)
				continue;
			StringBuilder text = new StringBuilder();
			item.getExpression().accept(new Printer(dates, text), null);
			String written = item.getExpression().toString();
			if (!text.toString().equals(written))
				item.setAlias(new Alias(StandInConnection.quote(written.toUpperCase()), false));
		}
	}

	/** The statement has something of the shapes above: (+), CONNECT BY, DECODE, a literal's word, a binary + or -. */
	private static boolean oracleShapes(List<Tok> t) {
		for (int i = 0; i < t.size(); i++) {
			Tok tok = t.get(i);
			String next = i + 1 < t.size() ? t.get(i + 1).text : "";
			if (tok.text.equals("(") && next.equals("+") && i + 2 < t.size() && t.get(i + 2).text.equals(")"))
				return true;
			if (tok.is("CONNECT") && next.equalsIgnoreCase("BY") || tok.is("DECODE") && next.equals("("))
				return true;
			if (tok.kind == 'w' && LITERAL_WORDS.contains(tok.up()) && (i + 1 >= t.size() || t.get(i + 1).kind != 's'))
				return true;
			if ((tok.text.equals("+") || tok.text.equals("-")) && i > 0
					&& (t.get(i - 1).kind != 'p' || t.get(i - 1).text.equals(")")))
				return true;
		}
		return false;
	}

	/** CREATE [OR REPLACE] [NO]FORCE VIEW ... without its closing WITH READ ONLY / CHECK OPTION [CONSTRAINT c]. */
	private static String viewOptions(String sql, List<Tok> t) {
		int i = 1;
		if (i + 1 < t.size() && t.get(i).is("OR") && t.get(i + 1).is("REPLACE"))
			i += 2;
		if (i < t.size() && (t.get(i).is("FORCE") || t.get(i).is("NOFORCE")))
			i++;
		if (i >= t.size() || !t.get(i).is("VIEW"))
			return sql;
		int end = t.size();
		if (end - 2 > i && t.get(end - 2).is("CONSTRAINT"))
			end -= 2;
		if (end - 3 > i && t.get(end - 3).is("WITH")
				&& (t.get(end - 2).is("READ") && t.get(end - 1).is("ONLY") || t.get(end - 2).is("CHECK") && t.get(end - 1).is("OPTION")))
			return sql.substring(0, t.get(end - 3).start) + sql.substring(t.get(t.size() - 1).end);
		return sql;
	}

	/** The name a FROM item is known by in the query: its alias, else a table's name; null for neither. */
	private static String name(FromItem item) {
		if (item.getAlias() != null)
			return normal(item.getAlias().getName());
		return item instanceof Table ? normal(((Table) item).getName()) : null;
	}

	/** A name as H2 keeps it: quoted as written, else upper case. */
	private static String normal(String name) {
		if (name == null)
			return null;
		return name.startsWith("\"") ? name.substring(1, name.length() - 1) : name.toUpperCase();
	}

	// -------------------------------------------------------------------------------------------
	// (+) outer joins
	// -------------------------------------------------------------------------------------------

	/** The select's (+) conditions as LEFT JOINs; false if it has none or they can't be placed. */
	private static boolean outerJoins(PlainSelect ps) {
		if (ps.getWhere() == null || ps.getFromItem() == null)
			return false;
		List<FromItem> items = new ArrayList<FromItem>();
		items.add(ps.getFromItem());
		if (ps.getJoins() != null) {
			for (Join join : ps.getJoins()) {
				if (!join.isSimple())
					return false;
				items.add(join.getFromItem());
			}
		}
		List<String> names = new ArrayList<String>();
		for (FromItem item : items)
			names.add(name(item));
		List<Expression> conditions = new ArrayList<Expression>();
		conjuncts(ps.getWhere(), conditions);
		Map<Integer, List<Expression>> on = new LinkedHashMap<Integer, List<Expression>>();
		Map<Integer, Set<Integer>> after = new HashMap<Integer, Set<Integer>>();
		List<Expression> rest = new ArrayList<Expression>();
		List<OldOracleJoinBinaryExpression> marked = new ArrayList<OldOracleJoinBinaryExpression>();
		for (Expression condition : conditions) {
			Expression e = unwrap(condition);
			if (!(e instanceof OldOracleJoinBinaryExpression)
					|| ((OldOracleJoinBinaryExpression) e).getOldOracleJoinSyntax() == SupportsOldOracleJoinSyntax.NO_ORACLE_JOIN) {
				rest.add(condition);
				continue;
			}
			OldOracleJoinBinaryExpression join = (OldOracleJoinBinaryExpression) e;
			boolean leftOuter = join.getOldOracleJoinSyntax() == SupportsOldOracleJoinSyntax.ORACLE_JOIN_RIGHT;
			Set<Integer> outer = items(leftOuter ? join.getLeftExpression() : join.getRightExpression(), names);
			Set<Integer> others = items(leftOuter ? join.getRightExpression() : join.getLeftExpression(), names);
			if (outer.size() != 1 || outer.contains(-1))
				return false;
			Integer table = outer.iterator().next();
			others.remove(table);
			others.remove(-1);
			on.computeIfAbsent(table, k -> new ArrayList<Expression>()).add(e);
			after.computeIfAbsent(table, k -> new HashSet<Integer>()).addAll(others);
			marked.add(join);
		}
		if (on.isEmpty())
			return false;
		// the tables in their order, but each outer-joined one after the tables its conditions name
		List<Integer> order = new ArrayList<Integer>();
		while (order.size() < items.size()) {
			int next = -1;
			for (int i = 0; i < items.size() && next < 0; i++) {
				if (!order.contains(i) && (!on.containsKey(i) || !order.isEmpty() && order.containsAll(after.get(i))))
					next = i;
			}
			if (next < 0)
				return false;
			order.add(next);
		}
		for (OldOracleJoinBinaryExpression join : marked)
			join.setOldOracleJoinSyntax(SupportsOldOracleJoinSyntax.NO_ORACLE_JOIN);
		ps.setFromItem(items.get(order.get(0)));
		List<Join> joins = new ArrayList<Join>();
		for (int k = 1; k < order.size(); k++) {
			Join join = new Join();
			join.setFromItem(items.get(order.get(k)));
			if (on.containsKey(order.get(k))) {
				join.setLeft(true);
				join.setOnExpressions(Collections.singletonList(and(on.get(order.get(k)))));
			} else {
				join.setCross(true);
			}
			joins.add(join);
		}
		ps.setJoins(joins);
		ps.setWhere(rest.isEmpty() ? null : and(rest));
		return true;
	}

	/**
	 * ORDER BY reads an unqualified name as the select list's column of that name, as the server
	 * does, not as a column of the FROM items, where it may be ambiguous after a join: such a
	 * name gets the qualifier of the select list's column.
	 */
	private static boolean orderByNames(PlainSelect ps) {
		if (ps.getOrderByElements() == null)
			return false;
		Map<String, Table> named = new HashMap<String, Table>();
		for (SelectItem<?> item : ps.getSelectItems()) {
			if (item.getAlias() == null && item.getExpression() instanceof Column && ((Column) item.getExpression()).getTable() != null)
				named.put(normal(((Column) item.getExpression()).getColumnName()), ((Column) item.getExpression()).getTable());
		}
		boolean[] changed = { false };
		for (OrderByElement order : ps.getOrderByElements()) {
			order.getExpression().accept(new ExpressionVisitorAdapter<Void>() {
				@Override
				public <S> Void visit(Column column, S context) {
					Table table = named.get(normal(column.getColumnName()));
					if ((column.getTable() == null || column.getTable().getName() == null) && table != null) {
						column.setTable(table);
						changed[0] = true;
					}
					return null;
				}
			}, null);
		}
		return changed[0];
	}

	private static void conjuncts(Expression e, List<Expression> into) {
		Expression inner = unwrap(e);
		if (inner instanceof AndExpression) {
			conjuncts(((AndExpression) inner).getLeftExpression(), into);
			conjuncts(((AndExpression) inner).getRightExpression(), into);
		} else {
			into.add(e);
		}
	}

	private static Expression unwrap(Expression e) {
		while (e instanceof ParenthesedExpressionList && ((ParenthesedExpressionList<?>) e).size() == 1)
			e = (Expression) ((ParenthesedExpressionList<?>) e).get(0);
		return e;
	}

	private static Expression and(List<Expression> conditions) {
		Expression all = conditions.get(0);
		for (int i = 1; i < conditions.size(); i++)
			all = new AndExpression(all, conditions.get(i));
		return all;
	}

	/** The FROM items whose columns e reads, by position; -1 for a column not qualified by one of them. */
	private static Set<Integer> items(Expression e, List<String> names) {
		Set<Integer> found = new HashSet<Integer>();
		e.accept(new ExpressionVisitorAdapter<Void>() {
			@Override
			public <S> Void visit(Column column, S context) {
				Table table = column.getTable();
				found.add(table == null || table.getName() == null ? -1 : names.indexOf(normal(table.getName())));
				return null;
			}
		}, null);
		return found;
	}

	// -------------------------------------------------------------------------------------------
	// CONNECT BY
	// -------------------------------------------------------------------------------------------

	/** The select's walk as a recursive WITH (named "_Hn"); false if it reads more than one FROM item. */
	private static boolean walk(Connection conn, PlainSelect ps, int n) throws Exception {
		OracleHierarchicalExpression walk = ps.getOracleHierarchical();
		FromItem from = ps.getFromItem();
		if (from == null || ps.getJoins() != null && !ps.getJoins().isEmpty() || ps.isOracleSiblings()
				|| ps.getWithItemsList() != null && !ps.getWithItemsList().isEmpty())
			return false;
		if (from.getAlias() == null)
			from.setAlias(new Alias(from instanceof Table ? ((Table) from).getName() : "\"_C\"", false));
		String alias = from.getAlias().getName();
		StringBuilder columns = new StringBuilder();
		try (PreparedStatement pstmt = conn.prepareStatement("SELECT * FROM " + from)) {
			ResultSetMetaData md = pstmt.getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				if (md.getColumnLabel(i).equals("LEVEL"))
					return false;
				columns.append(StandInConnection.quote(md.getColumnLabel(i))).append(", ");
			}
		}
		String table = "\"_H" + n + "\"";
		Expression connect = walk.getConnectExpression();
		connect.accept(new ExpressionVisitorAdapter<Void>() {
			@Override
			protected <S> Void visitBinaryExpression(BinaryExpression e, S context) {
				if (e instanceof OldOracleJoinBinaryExpression) {
					OldOracleJoinBinaryExpression prior = (OldOracleJoinBinaryExpression) e;
					if (prior.getOraclePriorPosition() != SupportsOldOracleJoinSyntax.NO_ORACLE_PRIOR) {
						qualify(prior.getOraclePriorPosition() == SupportsOldOracleJoinSyntax.ORACLE_PRIOR_START
								? e.getLeftExpression() : e.getRightExpression(), null, PARENT);
						prior.setOraclePriorPosition(SupportsOldOracleJoinSyntax.NO_ORACLE_PRIOR);
					}
				}
				return super.visitBinaryExpression(e, context);
			}
		}, null);
		qualify(connect, alias, alias);
		String with = "WITH RECURSIVE " + table + " (" + columns + "LEVEL) AS (SELECT " + alias + ".*, 1 FROM " + from
				+ (walk.getStartExpression() != null ? " WHERE " + walk.getStartExpression() : "") + " UNION ALL SELECT " + alias
				+ ".*, " + PARENT + ".LEVEL + 1 FROM " + table + " " + PARENT + " JOIN " + from + " ON (" + connect + ") AND "
				+ PARENT + ".LEVEL < (SELECT COUNT(*) FROM " + from + ")) SELECT 1";
		ps.setWithItemsList(((Select) parse(with)).getWithItemsList());
		for (SelectItem<?> item : ps.getSelectItems()) {
			if (item.getExpression() instanceof AllColumns) // * is the table's columns, without LEVEL
				((AllColumns) item.getExpression()).setExceptKeyword("EXCEPT").addExceptColumn(new Column("LEVEL"));
		}
		ps.setOracleHierarchical(null);
		ps.setFromItem(new Table(table).withAlias(new Alias(alias, false)));
		return true;
	}

	/** Qualifies e's columns by to: those without a qualifier, or all when alias is null, or those qualified by alias. */
	private static void qualify(Expression e, String alias, String to) {
		e.accept(new ExpressionVisitorAdapter<Void>() {
			@Override
			public <S> Void visit(Column column, S context) {
				Table table = column.getTable();
				String name = table == null ? null : table.getName();
				if (alias == null || name == null || normal(name).equals(normal(alias)))
					column.setTable(new Table(to));
				return null;
			}
		}, null);
	}

	// -------------------------------------------------------------------------------------------
	// DATE arithmetic
	// -------------------------------------------------------------------------------------------

	/**
	 * For a - b or a + b in ps (null outside a select): TRUE when it is DATE - DATE (days), FALSE
	 * when DATE +/- a number (a DATE), null otherwise or when H2 can't type its operands there.
	 */
	private static Boolean dateArithmetic(Connection conn, BinaryExpression e, PlainSelect ps, Map<Expression, Boolean> dates) {
		PlainSelect probe = new PlainSelect();
		probe.addSelectItem(e.getLeftExpression());
		probe.addSelectItem(e.getRightExpression());
		if (ps != null) {
			probe.setFromItem(ps.getFromItem());
			probe.setJoins(ps.getJoins());
			probe.setWithItemsList(ps.getWithItemsList());
		}
		StringBuilder text = new StringBuilder();
		Printer printer = new Printer(dates, text);
		probe.accept(printer.getSelectVisitor(), null);
		try (PreparedStatement pstmt = conn.prepareStatement(text.toString())) {
			ResultSetMetaData md = pstmt.getMetaData();
			boolean left = date(md, 1);
			boolean right = date(md, 2);
			if (left && right)
				return e instanceof Subtraction ? Boolean.TRUE : null;
			if (left && number(md, 2) || right && number(md, 1) && e instanceof Addition)
				return Boolean.FALSE;
			return null;
		} catch (SQLException | ClassNotFoundException x) {
			return null;
		}
	}

	/**
	 * H2's types of the server's DATE: a column's TIMESTAMP(0), TO_DATE's and ADD_MONTHS'
	 * TIMESTAMP(9), LAST_DAY's and CURRENT_DATE's DATE (a TIMESTAMP(1..8) is the server's TIMESTAMP).
	 */
	private static boolean date(ResultSetMetaData md, int column) throws SQLException {
		int type = md.getColumnType(column);
		return type == Types.DATE || type == Types.TIMESTAMP && (md.getScale(column) == 0 || md.getScale(column) == 9);
	}

	private static boolean number(ResultSetMetaData md, int column) throws SQLException, ClassNotFoundException {
		return Number.class.isAssignableFrom(Class.forName(md.getColumnClassName(column)));
	}

	// -------------------------------------------------------------------------------------------
	// DECODE
	// -------------------------------------------------------------------------------------------

	/**
	 * DECODE(expr, search, result, ..., [default]) whose first result is a string and another
	 * isn't: the server gives text (the first result's type), H2 the others' type, failing on the
	 * string. The other results are then written as VARCHAR.
	 */
	private static boolean textDecode(Function f) {
		if (!"DECODE".equalsIgnoreCase(f.getName()) || f.getParameters() == null || f.getParameters().size() < 4
				|| !(f.getParameters().get(2) instanceof StringValue))
			return false;
		for (int i = 3; i < f.getParameters().size(); i++) {
			if ((i % 2 == 0 || i == f.getParameters().size() - 1) && !text((Expression) f.getParameters().get(i)))
				return true;
		}
		return false;
	}

	private static boolean text(Expression e) {
		return e instanceof StringValue || e instanceof NullValue;
	}

	// -------------------------------------------------------------------------------------------
	// walking and writing the statement
	// -------------------------------------------------------------------------------------------

	/** Finds the selects (inner ones first), the + and - and the select each stands in, the parameters; quotes literals' words. */
	private static final class Walker extends TablesNamesFinder<Void> {
		final List<PlainSelect> selects = new ArrayList<PlainSelect>();
		final Map<BinaryExpression, PlainSelect> arithmetic = new LinkedHashMap<BinaryExpression, PlainSelect>();
		final List<JdbcParameter> parameters = new ArrayList<JdbcParameter>();
		final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
		boolean hierarchical;
		/** A column name quoted, or a DECODE to write otherwise. */
		boolean otherwise;
		private PlainSelect scope;

		@Override
		public <S> Void visit(PlainSelect ps, S context) {
			PlainSelect outer = scope;
			scope = ps;
			super.visit(ps, context);
			if (ps.getOrderByElements() != null)
				for (OrderByElement order : ps.getOrderByElements())
					order.getExpression().accept(this, context);
			if (ps.getGroupBy() != null)
				for (Object group : ps.getGroupBy().getGroupByExpressionList())
					((Expression) group).accept(this, context);
			scope = outer;
			if (seen.add(ps)) {
				selects.add(ps);
				hierarchical |= ps.getOracleHierarchical() != null;
			}
			return null;
		}

		@Override
		public <S> Void visit(Subtraction e, S context) {
			super.visit(e, context);
			arithmetic.putIfAbsent(e, scope);
			return null;
		}

		@Override
		public <S> Void visit(Addition e, S context) {
			super.visit(e, context);
			arithmetic.putIfAbsent(e, scope);
			return null;
		}

		@Override
		public <S> Void visit(Function f, S context) {
			super.visit(f, context);
			otherwise |= textDecode(f);
			return null;
		}

		@Override
		public <S> Void visit(JdbcParameter p, S context) {
			if (seen.add(p))
				parameters.add(p);
			return null;
		}

		@Override
		public <S> Void visit(Column column, S context) {
			String name = column.getColumnName();
			if (!name.startsWith("\"") && LITERAL_WORDS.contains(name.toUpperCase())) {
				column.setColumnName(StandInConnection.quote(name.toUpperCase()));
				otherwise = true;
			}
			return null;
		}
	}

	/** Writes the statement with DATE - DATE as SYS.STANDIN_DAYS(a, b) and DATE +/- n cast to a DATE. */
	private static final class Printer extends ExpressionDeParser {
		private final Map<Expression, Boolean> dates;

		Printer(Map<Expression, Boolean> dates, StringBuilder text) {
			this.dates = dates;
			setBuilder(text);
			setSelectVisitor(new SelectDeParser(this, text));
		}

		@Override
		public <S> StringBuilder visit(Subtraction e, S context) {
			return arithmetic(e, context) ? getBuilder() : super.visit(e, context);
		}

		@Override
		public <S> StringBuilder visit(Addition e, S context) {
			return arithmetic(e, context) ? getBuilder() : super.visit(e, context);
		}

		@Override
		public <S> StringBuilder visit(Function f, S context) {
			if (!textDecode(f))
				return super.visit(f, context);
			List<?> args = f.getParameters();
			getBuilder().append(f.getName()).append('(');
			for (int i = 0; i < args.size(); i++) {
				Expression arg = (Expression) args.get(i);
				boolean result = i >= 2 && (i % 2 == 0 || i == args.size() - 1);
				getBuilder().append(i > 0 ? ", " : "").append(result && !text(arg) ? "CAST(" : "");
				arg.accept(this, context);
				getBuilder().append(result && !text(arg) ? " AS VARCHAR)" : "");
			}
			getBuilder().append(')');
			return getBuilder();
		}

		private <S> boolean arithmetic(BinaryExpression e, S context) {
			Boolean days = dates.get(e);
			if (days == null)
				return false;
			if (days) {
				getBuilder().append("SYS.STANDIN_DAYS(");
				e.getLeftExpression().accept(this, context);
				getBuilder().append(", ");
				e.getRightExpression().accept(this, context);
				getBuilder().append(')');
			} else {
				getBuilder().append("CAST(");
				e.getLeftExpression().accept(this, context);
				getBuilder().append(e instanceof Subtraction ? " - " : " + ");
				e.getRightExpression().accept(this, context);
				getBuilder().append(" AS TIMESTAMP(0))");
			}
			return true;
		}
	}
}
